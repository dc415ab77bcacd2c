/*
 * Lists the photo files in the personal album directory as a two-column grid, newest first, and
 * lets the user upload those whose names still start with "local". Confirming the upload dialog
 * renames the file's path from local to upload and stores the new path under CURRENT_PHOTO_PATH in
 * Prefs. It then reloads the grid and starts CloudinaryPostTakenPhoto. refreshPersonalPhotoAlbum
 * rereads the directory and passes the list to the adapter through itemAddedToList.
 * MomentzFragment also calls showUploadPictureDialog and refreshPersonalPhotoAlbum, setting
 * CURRENT_PHOTO_PATH first.
 */
package com.priverix.festivalapp.legacy.mediagallery.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.legacy.entity.base.BaseEntity;
import com.priverix.festivalapp.legacy.mediagallery.handlers.CloudinaryPostTakenPhoto;
import com.priverix.festivalapp.legacy.mediagallery.utils.PhotoAlbumUtil;
import com.priverix.festivalapp.legacy.mediagallery.viewholder.EventPersonalAlbumViewHolder;
import com.priverix.festivalapp.util.Prefs;
import com.priverix.festivalapp.util.ui.AdapterSection;
import com.priverix.festivalapp.util.ui.AdvancedRecyclerViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PersonalMomentzFragment extends BaseTitleFragment {
    /**
     * Replaced by a new list on each refresh; null until the first refresh runs.
     */
    private List<File> personalPhotosList;

    /**
     * Created along with the fragment, so a refresh can fill it even before initUIAfterActionBar
     * attaches it to the RecyclerView.
     */
    MediaListAdapter mediaListAdapter = new MediaListAdapter();

    @Override
    public void initUIAfterActionBar() {
        RecyclerView personalRecyclerView = (RecyclerView)findViewById(R.id.personal_photos_list);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        personalRecyclerView.setLayoutManager(layoutManager);
        personalRecyclerView.setAdapter(mediaListAdapter);
    }

    //Asks the user to confirm uploading the current photo
    public void showUploadPictureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.upload_picture);
        builder.setMessage(R.string.upload_picture_body);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Rename current photo path
                String currentPhotoPath = Prefs.getInstance().getString("CURRENT_PHOTO_PATH");
                // replaceFirst takes a regex and changes the first "local" anywhere in the full
                // path, e.g. /photos/local_12.jpg becomes /photos/upload_12.jpg.
                String uploadPhotoPath = currentPhotoPath.replaceFirst("local", "upload");

                //Rename the actual file so it is marked as uploaded
                File photoFile = new File(currentPhotoPath);
                // Only the name changes; once the file no longer starts with "local", its upload
                // button is hidden on the next bind.
                photoFile.renameTo(new File(uploadPhotoPath));

                //Store reference to current photo (for upload)
                Prefs.getInstance().putData("CURRENT_PHOTO_PATH", uploadPhotoPath);

                //Notify personal views
                refreshPersonalPhotoAlbum();
                // Prefs already holds the upload path when the post chain below is started.
                mediaListAdapter.notifyDataSetChanged();

                //Post photo to personal album
                new CloudinaryPostTakenPhoto().callChain(new BaseEntity());
            }
        });
        builder.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPersonalPhotoAlbum();
    }

    /**
     * Example: files modified at times 10, 20 and 30 sort to [10, 20, 30], and inserting each at
     * index 0 yields [30, 20, 10].
     */
    public void refreshPersonalPhotoAlbum() {
        personalPhotosList = new ArrayList<>();
        String personalAlbumDir = PhotoAlbumUtil.getParentDir();
        // listFiles returns null when the directory does not exist or cannot be listed; the
        // adapter is then left with its previous sections.
        File[] files = new File(personalAlbumDir).listFiles();
        if (files != null) {
            //Sort ascending by date; inserting at the front puts the newest photos first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.valueOf(o1.lastModified()).compareTo(o2.lastModified());
                }
            });

            for (int i = 0; i < files.length; ++i) {
                personalPhotosList.add(0, files[i]);
            }
            itemAddedToList();
        }
    }

    public void itemAddedToList() {
        // The whole list goes in as one section, replacing whatever sections the adapter held
        // before.
        mediaListAdapter.setSections(Collections.singletonList(new AdapterSection<>(personalPhotosList)));

        //Show the empty view only when there are no photos
        try {
            findViewById(R.id.empty).setVisibility((mediaListAdapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
        }
        catch (Exception e) {
            //Ignored when the view is not available
        }
    }

    public void openPersonalPhoto(File file) {
        // getUriForFile builds a content URI under this authority and throws
        // IllegalArgumentException for a file outside the provider's configured paths; the
        // read-grant flag lets the viewing app open that URI.
        Uri uri = FileProvider.getUriForFile(getActivity(), "com.priverix.festivalapp.fileprovider", file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        startActivity(intent);
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_personal_event_album;
    }

    @Override
    public int getTitle() {
        return R.string.my_momentz_title;
    }



    private class MediaListAdapter extends AdvancedRecyclerViewAdapter<EventPersonalAlbumViewHolder, File> {
        public MediaListAdapter() {
            super(false);
        }

        @Override
        public EventPersonalAlbumViewHolder onCreateContentViewHolder(ViewGroup parent) {
            return new EventPersonalAlbumViewHolder(parent);
        }

        @Override
        public void onBindContentViewHolder(EventPersonalAlbumViewHolder holder, File item) {
            holder.bindContent(PersonalMomentzFragment.this, item);

            // Only names starting with "local" show the button; INVISIBLE hides it but keeps its
            // layout space.
            holder.itemView.findViewById(R.id.upload).setVisibility(item.getName().startsWith("local") ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //Change data to point to current photo path
                    Prefs.getInstance().putData("CURRENT_PHOTO_PATH", item.getAbsolutePath());

                    //Show dialog to continue uploading the picture
                    showUploadPictureDialog();
                }
            });
        }
    }


}
