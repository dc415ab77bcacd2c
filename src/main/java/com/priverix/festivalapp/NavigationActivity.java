/*
 * Hosts the app's main screen: a toolbar, a bottom bar that swaps fragments in one content frame,
 * and handling for images that arrive as a share intent or as a picker result. Every screen change
 * goes through openFragment, which tags each transaction and back stack entry with the fragment's
 * simple class name, and backTo relies on that name to pop back to an earlier screen. On each
 * resume the user id stored in Prefs is looked up on the server and, when a user comes back, kept
 * in appUser. Images are confirmed through an OK/Cancel dialog whose OK starts a
 * CloudinaryPostTakenPhoto chain.
 */
package com.priverix.festivalapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priverix.festivalapp.activity.base.BaseActivity;
import com.priverix.festivalapp.event.UserEventsFragment;
import com.priverix.festivalapp.home.HomeFragment;
import com.priverix.festivalapp.legacy.async.ServerAsync;
import com.priverix.festivalapp.legacy.discoverability.DiscoverabilityActivity;
import com.priverix.festivalapp.legacy.entity.LoggedUser;
import com.priverix.festivalapp.legacy.entity.User;
import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.entity.base.BaseRemoteEntityFactory;
import com.priverix.festivalapp.legacy.mediagallery.handlers.CloudinaryPostTakenPhoto;
import com.priverix.festivalapp.legacy.mediagallery.utils.PhotoAlbumUtil;
import com.priverix.festivalapp.more.MoreFragment;
import com.priverix.festivalapp.stars.StarsFragment;
import com.priverix.festivalapp.util.MyContextWrapper;
import com.priverix.festivalapp.util.Prefs;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.InstanceIdResult;

/**
 * The main screen
 */
public class NavigationActivity extends BaseActivity {

    private static final String TAG = "NavigationActivity";
    private static final String USER_STATE = "UserState";
    /**
     * Request code that onActivityResult checks before treating a result as a picked image.
     */
    public static int RESULT_LOAD_IMAGE = 2234;
    private PhotoAlbumUtil photoAlbumUtil;
    /**
     * Set only from the server callback in getUserFromFirebaseId, so it stays null until a lookup
     * returns a user and keeps the last user when a later lookup returns none or fails.
     */
    private LoggedUser appUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navigation);

        setSupportActionBar((Toolbar) findViewById(R.id.my_toolbar));

        // Switch screens from the bottom bar
        ((BottomNavigationView) findViewById(R.id.bottom_navigation)).setOnNavigationItemSelectedListener(
                item -> {
                    // Every branch returns true, including unknown ids, so the tapped item is
                    // always shown as selected; each tap builds a new fragment and pushes another
                    // back stack entry, even for the tab already shown.
                    switch (item.getItemId()) {
                        case R.id.more:
                            openFragment(new MoreFragment(), true, true);
                            return true;
                        case R.id.user_events:
                            openFragment(new UserEventsFragment(), true, true);
                            return true;
                        case R.id.stars:
                            openFragment(new StarsFragment(), true, true);
                            return true;
                        default:
                            return true;
                        case R.id.home:
                            openFragment(new HomeFragment(), true, true);
                            return true;
                    }
                });

        photoAlbumUtil = new PhotoAlbumUtil();

        // Home is opened with history, so its name is in the back stack and
        // backTo(HomeFragment.class) can find it. An activity rebuilt from its saved state (after
        // a rotation) gets its screens and their history back instead.
        if (savedInstanceState == null) {
            openFragment(new HomeFragment(), true, true);
        }

        // An image shared into the app is offered for upload.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            handleSendImage(getIntent());
        }
    }

    private static void logPushId(InstanceIdResult instanceIdResult) {
        System.out.println("pushId: " + instanceIdResult.getToken());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so appUser is refreshed each time the screen
        // comes back.
        getUserFromFirebaseId(Prefs.getInstance().getString(Prefs.USER_ID));
    }

    public void getUserFromFirebaseId(final String firebaseId) {
        final User user = new User();
        // The request user carries just the stored id and version "0"; the result arrives later in
        // the listener, not as a return value.
        user.setUserUuid(firebaseId);
        user.setVersion("0");

        new User.Factory().get(new ServerAsync(), MyContextWrapper.getActivity(), user, true, new BaseRemoteEntityFactory.Listener<User>() {
            @Override
            public void onResult(User user) {
                // A null result leaves appUser as it was.
                if (user == null) {
                    return;
                }

                LoggedUser.Factory loggedUserFactory = new LoggedUser.Factory();
                appUser = loggedUserFactory.storeFromMongo(user);
            }

            @Override
            public void onException(Exception e) {
            }
        });
    }

    public void openFragment(final Fragment fragment, boolean keepHistory, boolean slide) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (slide) {
            // The four animations are enter, exit, pop-enter and pop-exit, so the last two play
            // when this entry is popped.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_down, R.anim.slide_in_down, R.anim.slide_out_up);
        }
        // Tag and back stack name are both the simple class name, which is what backTo compares
        // against.
        fragmentTransaction.replace(R.id.content_frame, fragment, fragment.getClass().getSimpleName());
        if (keepHistory) {
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        // Any throwable from commit is swallowed, leaving the current screen in place with no
        // signal to the caller.
        try {
            fragmentTransaction.commit();
        } catch (Throwable t) {
        }
        // runOnUiThread runs at once when already on the UI thread and posts otherwise, so from
        // the UI thread the new fragment is attached before openFragment returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fragmentManager.executePendingTransactions();
            }
        });
    }

    /**
     * Go back until the fragment that is linked to fragmentClass
     * @param fragmentClass
     */
    public void backTo(Class<? extends Fragment> fragmentClass) {
        // Scans from the oldest entry, so with duplicates the oldest match wins. Example: stack
        // Home, Stars, More at 0 to 2; backTo(HomeFragment.class) matches i = 0 and pops from
        // entry 1 inclusive, leaving Home on top. No match pops nothing.
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            if (fragmentClass.getSimpleName().equals(getSupportFragmentManager().getBackStackEntryAt(i).getName())) {
                // Nothing to pop when the fragment is already on top
                if (i + 1 < getSupportFragmentManager().getBackStackEntryCount()) {
                    getSupportFragmentManager().popBackStack(getSupportFragmentManager().getBackStackEntryAt(i + 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                return;
            }
        }
    }

    public void gotoDiscoverability() {
        startActivity(new Intent(NavigationActivity.this, DiscoverabilityActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for this request code that carries data is handled; a cancelled
        // pick does nothing.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // A provider may give no cursor, no row or no path column: then there is no path to
            // upload and nothing is offered.
            if (cursor == null) return;
            boolean found = cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            // Closed before the null check so the cursor is released whether or not a path was
            // found.
            cursor.close();
            if (picturePath == null) return;

            // The path is saved before the dialog opens; the dialog's OK passes an empty
            // BaseEntity rather than the path itself.
            Prefs.getInstance().putData(Prefs.CURRENT_PHOTO_PATH, picturePath);

            showUploadPictureDialog();
        }
    }

    private void handleSendImage(Intent intent) {
        // EXTRA_STREAM holds the shared content Uri; a share without it shows no dialog.
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            showUploadPictureDialog(imageUri);
        }
    }

    public void showUploadPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyContextWrapper.getActivity());
        builder.setTitle(R.string.upload_picture);
        builder.setMessage(R.string.upload_picture_body);
        // A null listener lets Cancel just dismiss the dialog without uploading.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                new CloudinaryPostTakenPhoto().callChain(new BaseEntity());
            }
        });
        builder.create().show();
    }

    public void showUploadPictureDialog(final Uri imageUri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyContextWrapper.getActivity());
        builder.setTitle(R.string.upload_picture);
        builder.setMessage(R.string.upload_picture_body);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Same dialog as the no-argument version; only the chain's input differs, here the
                // shared Uri captured from the intent.
                new CloudinaryPostTakenPhoto().callChain(imageUri);
            }
        });
        builder.create().show();
    }

    /**
     * Returns the instance created in onCreate.
     */
    public PhotoAlbumUtil getPhotoAlbum() {
        return photoAlbumUtil;
    }
}
