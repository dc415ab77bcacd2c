/*
 * Hosts the event photo screen as two tabs in a non-swipeable pager, a public album at index 0 and
 * a personal album at index 1. initUIAfterActionBar builds both child fragments, gives them to
 * DetailsPagerAdapter and links the tab strip. It also shows an info dialog while a Prefs flag is
 * unset. Camera and gallery results arrive in onActivityResult, which works through the
 * CURRENT_PHOTO_PATH Prefs entry shared with PersonalMomentzFragment. That path either names a
 * photo to delete or a picked file to offer in the personal tab's upload dialog. Resuming and
 * selecting index 1 both reload the personal album.
 */
package com.priverix.festivalapp.legacy.mediagallery.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.legacy.mediagallery.adapters.NonSwipeableViewPager;
import com.priverix.festivalapp.legacy.mediagallery.utils.PhotoAlbumUtil;
import com.priverix.festivalapp.util.Prefs;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MomentzFragment extends BaseTitleFragment {
    private PublicMomentzFragment publicMomentzFragment;
    private PersonalMomentzFragment personalMomentzFragment;

    /**
     * The same list object is handed to DetailsPagerAdapter, so its order fixes the tab positions:
     * public at 0, personal at 1.
     */
    private List<BaseTitleFragment> tabs = new ArrayList<>();

    public MomentzFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //A photo has been taken and saved in the app's local storage
        if (requestCode == PhotoAlbumUtil.REQUEST_TAKE_PHOTO) {
            // Index 1 is the personal tab, where the newly saved photo is listed.
            if (resultCode == Activity.RESULT_OK) {
                //Move to the personal album list view
                ((NonSwipeableViewPager)findViewById(R.id.pager)).setCurrentItem(1, true);
            }
            else {
                // Any result other than OK deletes the file named by CURRENT_PHOTO_PATH, so the
                // personal album does not list it.
                File photoFile = new File(Prefs.getInstance().getString("CURRENT_PHOTO_PATH"));
                photoFile.delete();
            }
        }
        //A photo has been selected in the browser
        //Requires further action by the user to actually upload the photo
        if (requestCode == PhotoAlbumUtil.RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            String[] projection = { MediaStore.Images.Media.DATA };
            // An answer without a cursor, a row or the column names no file: the cursor is closed
            // and nothing is offered for upload.
            Cursor cursor = getActivity().getContentResolver().query(imageUri, projection, null, null, null);
            if (cursor == null) {
                return;
            }
            boolean hasRow = cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(projection[0]);
            String filePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (filePath == null) {
                return;
            }

            Log.e("Momentz", "image browsed");
            Log.e("Momentz", filePath);

            // The path must be stored before the dialog opens, because the dialog's OK handler
            // reads CURRENT_PHOTO_PATH to rename and upload the file.
            Prefs.getInstance().putData("CURRENT_PHOTO_PATH", filePath);
            personalMomentzFragment.showUploadPictureDialog();
        }
    }

    @Override
    public void initUIAfterActionBar() {
        // Clearing first keeps a repeated call from appending duplicate tabs to the list the
        // adapter shares.
        tabs.clear();

        Bundle data = new Bundle();

        publicMomentzFragment = new PublicMomentzFragment();
        publicMomentzFragment.setArguments(data);

        personalMomentzFragment = new PersonalMomentzFragment();
        personalMomentzFragment.setArguments(data);

        tabs.add(publicMomentzFragment);
        // After both adds the list holds two tabs, and that count becomes the pager's offscreen
        // page limit, so neither child is torn down while the other is shown.
        tabs.add(personalMomentzFragment);

        ((NonSwipeableViewPager)findViewById(R.id.pager)).setOffscreenPageLimit(tabs.size());
        ((NonSwipeableViewPager)findViewById(R.id.pager)).addOnPageChangeListener(pageChangeListener);
        ((NonSwipeableViewPager)findViewById(R.id.pager)).setAdapter(new DetailsPagerAdapter(getChildFragmentManager(), tabs));

        // Linking the tab strip runs in a posted Runnable, so it happens later on the view's
        // message queue rather than inside this call.
        findViewById(R.id.tabs).post(new Runnable() {
            @Override
            public void run() {
                ((TabLayout)findViewById(R.id.tabs)).setupWithViewPager((NonSwipeableViewPager)findViewById(R.id.pager));
            }
        });

        // The flag is saved before the dialog is shown, so the dialog will not appear again on
        // later loads, even if it is dismissed at once.
        if (!Prefs.getInstance().getBoolean("HAS_SHOWN_MOMENTZ_INFO_DIALOG")) {
            Prefs.getInstance().putData("HAS_SHOWN_MOMENTZ_INFO_DIALOG", true);
            showInfoDialog();
        }
    }

    @Override
    public synchronized void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_starz, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.info) {
            showInfoDialog();
        }

        // Returns the superclass result even after showing the dialog; this method itself never
        // reports the item as handled.
        return super.onOptionsItemSelected(item);
    }

    private void showInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.momentz_title);
        builder.setMessage(R.string.album_info_body);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }


    /**
     * Needs personalMomentzFragment, which only initUIAfterActionBar assigns, so that method must
     * have run before onResume calls this.
     */
    public void updateUI() {
        personalMomentzFragment.refreshPersonalPhotoAlbum();

    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_momentz;
    }

    @Override
    public int getTitle() {
        return R.string.momentz_title;
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 1 is the personal tab in the order set by initUIAfterActionBar.
            if (position == 1) {
                //Refresh personal photo album so that it can show the newly uploaded photo
                personalMomentzFragment.refreshPersonalPhotoAlbum();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Serves pages straight from the supplied fragment list instead of creating fragments by
     * position.
     */
    public class DetailsPagerAdapter extends FragmentPagerAdapter {
        List<BaseTitleFragment> tabs;

        public DetailsPagerAdapter(FragmentManager fm, List<BaseTitleFragment> tabs) {
            super(fm);

            this.tabs = tabs;
        }

        @Override
        public int getItemPosition(Object object) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == object) {
                    return i;
                }
            }
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return tabs.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each tab supplies its own title string resource through getTitle.
            return getString(tabs.get(position).getTitle());
        }

        @Override
        public int getCount() {
            return tabs.size();
        }
    }
}
