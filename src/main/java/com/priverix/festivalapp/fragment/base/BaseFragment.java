/*
 * Keeps a single root view per fragment instance and runs initUI only when that view is first
 * inflated. Navigation helpers forward to NavigationActivity and do nothing under any other
 * activity. A fragment that implements Shareable gets a share menu item. That item checks the
 * storage permission, renders the Shareable view to a PNG on a background thread and opens a share
 * chooser. showException shows user-facing messages for EntityException.
 */
package com.priverix.festivalapp.fragment.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.activity.base.BaseActivity;
import com.priverix.festivalapp.legacy.entity.base.EntityException;
import com.priverix.festivalapp.util.Shareable;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;

public abstract class BaseFragment extends Fragment {
    /**
     * Request code passed to requestPermissions in share; after asking, share returns, and nothing
     * in this class starts the share again.
     */
    public final static int PERMISSION_SHARE_WRITE_EXTERNAL = 1337;
    /**
     * Nothing in this class assigns it; clearActionMode only finishes it when it is set.
     */
    protected ActionMode actionMode;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A later onCreateView, for example after returning from the back stack, reuses the same
        // view and skips initUI, so view state set earlier is kept.
        if (root == null) {

            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            root = inflater.inflate(getRootLayout(), container, false);
            initUI();
        }

        return root;
    }

    private View root;

    /**
     * Delegates to the cached root, so it must only be called after onCreateView; before that root
     * is null and the call throws NullPointerException.
     */
    public <T extends View> T findViewById(int id) {
        return root.findViewById(id);
    }

    public void initUI() {
        // Enabling the options menu is what makes onCreateOptionsMenu run and add the share item.
        if (this instanceof Shareable) setHasOptionsMenu(true);
    }

    public View getRoot() {
        return root;
    }

    public abstract int getRootLayout();

    public void clearActionMode() {
        if (actionMode != null) actionMode.finish();
    }

    /**
     * Opens onto the back stack with the last flag false, which the three-argument overload below
     * names animate.
     */
    public void replaceFragment(Fragment fragment) {
        if (getActivity() != null && getActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getActivity()).openFragment(fragment, true, false);
        }
    }

    public void openFragment(Fragment fragment) {
        if (getActivity() != null && getActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getActivity()).openFragment(fragment, true, true);
        }
    }

    public void openFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        if (getActivity() != null && getActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getActivity()).openFragment(fragment, addToBackStack, animate);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The cached root is detached from its old container so it can be returned again from
        // onCreateView; adding a view that still has a parent throws IllegalStateException.
        try {
            if (root != null) {
                ViewGroup rootParent = (ViewGroup) root.getParent();
                if (rootParent != null) rootParent.removeView(root);
            }
        } catch (Exception e) {
        }

        ((BaseActivity) getActivity()).handleFragmentBackStackNavigation();
    }

    @Override
    public synchronized void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is emptied before the visibility check, so a hidden or removing fragment leaves
        // an empty menu rather than stale items.
        try {
            menu.clear();
        } catch (Throwable e) {
        }

        if (!isVisible() || isRemoving()) return;

        menu.clear();
        if (this instanceof Shareable) {
            // Item id 1 with order 9998, so items added with a lower order value are placed before
            // the share item.
            MenuItem item = menu.add(Menu.NONE, 1, 9998, R.string.share);
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
            super.onCreateOptionsMenu(menu, inflater);
            item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // The app name is used both as the file prefix and after the app name in the
                    // subject; with an app name "Fest" the subject reads "Fest Fest".
                    share(getActivity(), ((Shareable) BaseFragment.this).getShareView(), getActivity().getString(R.string.app_name));
                    return true;
                }
            });
        }
    }

    /**
     * Only an EntityException produces a snackbar; an exception of any other type shows nothing.
     */
    public void showException(Exception exception) {
        if (exception instanceof EntityException) {
            Snackbar snackbar = Snackbar.make(getRoot(), ((EntityException) exception).getUserFriendlyError(), Snackbar.LENGTH_LONG);
            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
            tv.setTextColor(getResources().getColor(R.color.primary));
            snackbar.show();
        }
    }

    private void share(Activity activity, View view, String appName) {
        // Without the permission, the permission is requested and nothing is shared, so the user
        // has to tap share again.
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_SHARE_WRITE_EXTERNAL);
            return;
        }

        // Shown on the calling thread before the work starts; it is dismissed on the UI thread
        // after the try/catch block, on success and on failure alike.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.preparing_image_for_share));
        progressDialog.show();

        // Share action
        new Thread() {
            @Override
            public void run() {
                try {
                    // The bitmap matches the view's current size; a view with zero width or height
                    // makes createBitmap throw, and the catch below then ends the share with no
                    // file written.
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(bitmap);
                    view.draw(c);
                    // The file name is the app name plus the current epoch milliseconds, for
                    // example "Fest-1700000000000.png", so repeated shares do not overwrite each
                    // other.
                    File screenShot = new File(Environment.getExternalStorageDirectory().toString() + "/" + appName + "-" + System.currentTimeMillis() + ".png");
                    FileOutputStream outputStream = new FileOutputStream(screenShot);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    Uri imageUri = Uri.fromFile(screenShot);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + appName);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name) + " " + appName);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);

                    try {
                        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)));
                    } catch (ActivityNotFoundException e) {
                        showException(e);
                    }
                } catch (Throwable e) {
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }
        }.start();
    }

    /**
     * Never returns null: the fragment's own arguments when set, otherwise a new empty Bundle that
     * is not stored on the fragment.
     */
    public Bundle getForwardArguments() {
        Bundle bundle = super.getArguments();

        if (bundle == null) {
            bundle = new Bundle();
        }

        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
