package com.priverix.festivalapp.legacy.discoverability.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.activity.base.BaseActivity;
import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.entity.EventVisitor;
import com.priverix.festivalapp.legacy.entity.PendingFriendRequest;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.util.ImageUtil;
import com.priverix.festivalapp.util.MyContextWrapper;

/**
 * Shows a visitor's name and avatar and lets the current user send that visitor a friend request.
 */
public class UserProfile extends BaseActivity {

    public static final String USER_EXTRA = "com.priverix.festivalapp.user.extra";
    public static final String USER_OBJ = "com.priverix.festivalapp.user.obj";
    public static final String VISIT_PROFILE = "com.priverix.festivalapp.visit.profile";

    EventVisitor visitorInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry a bundle under USER_EXTRA holding a serializable
        // EventVisitor under USER_OBJ; without it this screen cannot open.
        Bundle bundle = getIntent().getBundleExtra(USER_EXTRA);
        visitorInfo = (EventVisitor) bundle.getSerializable(USER_OBJ);

        TextView fullName = findViewById(R.id.full_name);
        fullName.setText(visitorInfo.getFullName());

        // The avatar loads asynchronously, so the view is looked up when the bitmap arrives.
        ImageUtil.getBitmapFromUrl(MyContextWrapper.getActivityContext(), visitorInfo.getPhotoUrl(), new ImageUtil.BitmapListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                ImageView avatar = findViewById(R.id.avatar);
                avatar.setImageBitmap(bitmap);
            }

            @Override
            public void onException(Exception e) {
                // If the avatar cannot be loaded, the app icon is shown instead.
                Bitmap srcBmp = BitmapFactory.decodeResource(MyContextWrapper.getAppInstance().getResources(), R.drawable.appicon);
                ImageView avatar = findViewById(R.id.avatar);
                avatar.setImageBitmap(srcBmp);
            }
        });

        Button addFriendBtn = (Button) findViewById(R.id.add_friend);
        addFriendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFriendRequest();
            }
        });
    }

    private void sendFriendRequest() {
        // The request is addressed to the visitor's user id.
        final PendingFriendRequest newFriendRequest = new PendingFriendRequest.Factory().createFriendRequestFromId(visitorInfo.getUserId());
        PendingFriendRequest.Factory factory = new PendingFriendRequest.Factory();
        // Neither outcome is reported to the user, and each tap posts another request.
        factory.post(new ServerAsync(), MyContextWrapper.getActivity(), newFriendRequest, new BaseRemoteEntityFactory.Listener<PendingFriendRequest>() {
            @Override
            public void onException(Exception e) {

            }

            @Override
            public void onResult(PendingFriendRequest pendingFriendRequest) {

            }
        });
    }
}
