/*
 * Shows the current event's public photos as a swipeable card stack where the user can save,
 * ignore, like or report each photo, or add their own with the camera or gallery. refreshImpl
 * fetches the photo list and drops ids the user already reported, uploaded, ignored or downloaded.
 * It then fills publicImages and the card adapter in the same order, and the swipe listener relies
 * on that order to map a discarded card back to its URL. When few cards remain, a background
 * thread calls refreshImpl every ten seconds until enough arrive, the fetch handler says stop, or
 * the fragment stops. Saving and the add-photo actions first pass a storage permission check, and
 * its request code decides which action resumes in storagePermissionWasGranted.
 */
package com.priverix.festivalapp.legacy.mediagallery.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.cloudinary.Transformation;
import com.cloudinary.android.MediaManager;
import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.RefreshFragment;
import com.priverix.festivalapp.legacy.entity.LoggedUser;
import com.priverix.festivalapp.legacy.mediagallery.entities.CloudinaryImage;
import com.priverix.festivalapp.legacy.mediagallery.entities.CloudinaryImageList;
import com.priverix.festivalapp.legacy.mediagallery.entities.DownloadedImage;
import com.priverix.festivalapp.legacy.mediagallery.entities.DownloadedImagesList;
import com.priverix.festivalapp.legacy.mediagallery.entities.IgnoredImage;
import com.priverix.festivalapp.legacy.mediagallery.entities.IgnoredImagesList;
import com.priverix.festivalapp.legacy.mediagallery.entities.ReportedImage;
import com.priverix.festivalapp.legacy.mediagallery.entities.ReportedImagesList;
import com.priverix.festivalapp.legacy.mediagallery.entities.UploadedImage;
import com.priverix.festivalapp.legacy.mediagallery.entities.UploadedImagesList;
import com.priverix.festivalapp.legacy.mediagallery.handlers.DownloadPhoto;
import com.priverix.festivalapp.legacy.mediagallery.handlers.GetEventPublicPhotos;
import com.priverix.festivalapp.legacy.mediagallery.handlers.GetPhotoLikes;
import com.priverix.festivalapp.legacy.mediagallery.handlers.IgnorePhoto;
import com.priverix.festivalapp.legacy.mediagallery.handlers.ReportPhoto;
import com.priverix.festivalapp.legacy.mediagallery.handlers.StorePublicPhoto;
import com.priverix.festivalapp.legacy.mediagallery.listeners.CardStackListenerInterface;
import com.priverix.festivalapp.legacy.mediagallery.utils.PhotoAlbumUtil;
import com.priverix.festivalapp.util.PermissionUtility;
import com.priverix.festivalapp.util.Prefs;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.wenchao.cardstack.CardStack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PublicMomentzFragment extends RefreshFragment implements PermissionUtility.StoragePermissionRequestListener {
    /**
     * Passes every activity result to the parent fragment, including the gallery pick and camera
     * capture started here. This fragment must therefore be nested, since getParentFragment
     * returns null otherwise and the call fails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getParentFragment().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Milliseconds the polling thread sleeps between refreshes.
     */
    private static final long POLLING_INTERVAL = 10000;
    /**
     * Polling turns on when the fetched list, or the count of cards left after a swipe, falls
     * below this.
     */
    private static final int POLLING_THRESHOLD = 4;
    /**
     * Request codes passed to the storage permission check; storagePermissionWasGranted branches
     * on them to resume the matching action.
     */
    public static final int BROWSE_IMAGE_REQUEST = 1470;
    public static final int LOCAL_IMAGE_REQUEST = 5678;
    private static final int CAMERA_REQUEST = 1234;
    FloatingActionButton addPhotoButton;
    FloatingActionButton cameraButton;
    FloatingActionButton browseGalleryButton;
    /**
     * URL of the card last swiped for saving, kept so the save can run once storage permission is
     * granted.
     */
    private String imageToBeStored;
    /**
     * Kept in the same order as the adapter's items, so a discarded card's index can be turned
     * back into its URL.
     */
    private List<String> publicImages = new ArrayList<>();
    /**
     * Set just before a button calls discardTop and cleared after every discard, so discarded can
     * tell a button-driven discard from a hand swipe.
     */
    private boolean autoSwipe = false;
    private boolean isFABOpen = false;
    /**
     * Last toast shown, kept so a new one can cancel it.
     */
    private Toast toast;
    /**
     * Non-null while a polling thread runs; the null check in startPolling keeps it to one thread.
     */
    private Thread pollingThread;


    @Override
    public void initUIAfterRefresh() {
        addPhotoButton = (FloatingActionButton) findViewById(R.id.add_photo);
        cameraButton = (FloatingActionButton) findViewById(R.id.camera_button);
        browseGalleryButton = (FloatingActionButton) findViewById(R.id.browse_gallery);
        // Toggles the two secondary buttons in and out; isFABOpen decides which way the next tap
        // goes.
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestStoragePermissionForCamera();
            }
        });
        browseGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermissionForBrowseImage();
            }
        });

        ((CardStack) findViewById(R.id.container)).setContentResource(R.layout.swipeable_photo_card);
        ((CardStack) findViewById(R.id.container)).setAdapter(new CardsDataAdapter(getActivity(), 0));
        ((CardStack) findViewById(R.id.container)).setListener(new CardStackListenerInterface() {


            // Counts the swipe only when it travelled more than an eighth of the screen width. On
            // a 1080-pixel-wide display the limit is 1080 / 8 = 135, so a distance of 135 returns
            // false and 136 returns true.
            @Override
            public boolean swipeEnd(int section, float distance) {
                Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                return !(distance <= size.x / 8);
            }

            @Override
            public boolean swipeStart(int section, float distance) {
                return false;
            }

            @Override
            public boolean swipeContinue(int section, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void discarded(int index, int direction) {
                // Directions 1 and 3 save the card, and 0 and 2 ignore it. The heart button
                // discards with 1 and the report dialog with 0, so a like saves and a report also
                // ignores.
                if (direction == 1 || direction == 3) {
                    // A hand swipe reads the URL one position before the given index, while a
                    // button-driven discard reads it at the index itself. For example, index 3 by
                    // hand gives publicImages entry 2.
                    imageToBeStored = publicImages.get(index - (autoSwipe ? 0 : 1));
                    requestStoragePermission();
                    showToast(R.layout.toast_saved);
                } else if (direction == 0 || direction == 2) {
                    IgnorePhoto.ignore(publicImages.get(index - (autoSwipe ? 0 : 1)));
                    showToast(R.layout.toast_ignored);
                }
                autoSwipe = false;
                // Polls for more when fewer than four cards remain past this index; with 10 cards
                // and index 7, 10 - 7 = 3 is below the threshold.
                if (((CardStack) findViewById(R.id.container)).getAdapter().getCount() - index < POLLING_THRESHOLD) {
                    startPolling();
                }
            }

            @Override
            public void topCardTapped() {
                downloadPublicPhotosInfo();
            }
        });
    }

    private void showFABMenu() {
        // Spins the main button one full turn and slides the gallery button left and the camera
        // button right by the same dimension.
        isFABOpen = true;
        addPhotoButton.animate().rotationBy(360);
        browseGalleryButton.animate().translationX(-getResources().getDimension(R.dimen.standard_55));
        cameraButton.animate().translationX(getResources().getDimension(R.dimen.standard_55));
    }

    private void closeFABMenu() {
        // Reverses showFABMenu, spinning back and returning both buttons to their resting place.
        isFABOpen = false;
        addPhotoButton.animate().rotationBy(-360);
        browseGalleryButton.animate().translationX(0);
        cameraButton.animate().translationX(0);
    }

    private void startPolling() {
        // Creates a thread only when none is recorded, so repeated calls while cards are low don't
        // start extra threads.
        if(pollingThread == null) {
            pollingThread = new Thread() {
                @Override
                public void run() {
                    // Sleeps first, so the first polled refresh comes a full interval after the
                    // start. An interrupt during the sleep ends the loop, and one that arrives
                    // during a refresh is caught by the isInterrupted check.
                    while (!this.isInterrupted()) {
                        try {
                            Thread.sleep(POLLING_INTERVAL);
                        } catch (InterruptedException e) {
                            break;
                        }
                        // Each polled refresh replaces the whole stack with the newly fetched
                        // list.
                        refreshImpl(false, getActivity());
                    }
                }
            };

            pollingThread.start();
        }
    }

    /**
     * Interrupts the thread and clears the field in either case, so a later startPolling creates a
     * fresh thread.
     */
    private void stopPolling() {
        if(pollingThread != null) {
            pollingThread.interrupt();
        }
        pollingThread = null;
    }

    @Override
    public void refreshImpl(boolean cacheAllowed, Activity activity) {
        new GetEventPublicPhotos().get(LoggedUser.getInstance(), new GetEventPublicPhotos.PublicMomentzListCallback() {
            @Override
            public void setUrls(CloudinaryImageList images, ReportedImagesList reported, UploadedImagesList uploaded, IgnoredImagesList ignored, DownloadedImagesList downloaded) {
                // Rebuilt from scratch on each result so its order matches the adapter reloaded
                // below.
                publicImages.clear();
                // Collects ids of photos the user has reported, uploaded, ignored or downloaded;
                // any photo with one of these ids is left out of the stack.
                List<String> idToIgnore = new ArrayList<>();
                for (ReportedImage image : reported.getReportedImages()) {
                    idToIgnore.add(image.getImageId());
                }
                for (UploadedImage image : uploaded.getUploadedImages()) {
                    idToIgnore.add(image.getImageId());
                }
                for (IgnoredImage image : ignored.getIgnoredImages()) {
                    idToIgnore.add(image.getImageId());
                }
                for (DownloadedImage image : downloaded.getDownloadedImages()) {
                    idToIgnore.add(image.getImageId());
                }
                for (CloudinaryImage image : images.getCloudinaryImages()) {
                    // Keeps only images whose visibility is exactly "public" and whose public id
                    // is not collected above. With "a" reported and public images "a" and "b",
                    // only "b" becomes a card.
                    if (image.getVisibility().equals("public") && !idToIgnore.contains(image.getPublicId())) {
                        // The public id may carry escaped slashes. It becomes a path with a ".jpg"
                        // suffix before the Cloudinary URL is built with automatic pixel ratio,
                        // low automatic quality and version 1, after whose "v1/" the handlers read
                        // the id (the SDK leaves it out for ids that hold a "v" and a digit).
                        String url = image.getPublicId().replace("\\/", "/");
                        url = url.concat(".jpg");
                        url = MediaManager.get().url().version(1).transformation(new Transformation().dpr("auto").quality("auto:low")).generate(url);
                        publicImages.add(url);
                    }
                }
                ((CardStack) findViewById(R.id.container)).getAdapter().clear();
                ((CardStack) findViewById(R.id.container)).getAdapter().addAll(publicImages);

                // With three usable photos polling stays on; with four or more it stops.
                if (publicImages.size() < POLLING_THRESHOLD) {
                    startPolling();
                } else {
                    stopPolling();
                }
            }

            @Override
            public void handlePolling(boolean shouldPoll) {
                if (shouldPoll) {
                    startPolling();
                } else {
                    stopPolling();
                }
            }
        });
    }

    private void showToast(int layout) {
        // Cancelling the earlier toast means rapid swipes show only the latest result.
        if (toast != null) toast.cancel();
        toast = new Toast(getContext());
        // Converts 64 density-independent pixels to pixels and lifts the toast that far above the
        // bottom edge.
        float pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                getResources().getDisplayMetrics());
        toast.setGravity(Gravity.BOTTOM, 0, (int) pixels);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(getLayoutInflater().inflate(layout, null, false));
        toast.show();
    }

    /**
     * Binds each photo URL to the card view CardStack supplies from swipeable_photo_card. getView
     * never inflates a view and fills the contentView it is given, so that view must not be null.
     */
    class CardsDataAdapter extends ArrayAdapter<String> {
        Picasso picasso;

        public CardsDataAdapter(Context context, int resource) {
            super(context, resource);
            picasso = Picasso.get();
            picasso.setIndicatorsEnabled(false);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ImageView imageView = contentView.findViewById(R.id.public_picture);
            TextView heartText = contentView.findViewById(R.id.heart_text);
            // Blanks the like count so the card shows no number until setLikes supplies one.
            heartText.setText("");
            GetPhotoLikes.getPhotoLikes(getItem(position), new GetPhotoLikes.LikesInterface() {
                @Override
                public void setLikes(int number) {
                    TextView heartText = contentView.findViewById(R.id.heart_text);
                    heartText.setText(String.valueOf(number));
                }
            });
            // Loads the photo scaled and center-cropped to 250 by 250 pixels.
            picasso.load(getItem(position))
                    .resize(250, 250)
                    .centerCrop()
                    .into(imageView);
            // The heart discards the top card with direction 1, which discarded treats as a save.
            // autoSwipe is set first so the index is read without the hand-swipe offset.
            contentView.findViewById(R.id.heart_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoSwipe = true;
                    ((CardStack) findViewById(R.id.container)).discardTop(1);
                }
            });
            contentView.findViewById(R.id.report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reporting asks for confirmation in a dialog before anything is sent.
                    reportImageDialog(getItem(position));
                }
            });

            return contentView;
        }
    }

    /**
     * Shows an informational dialog whose text includes the current event name, read from Prefs
     * under CURRENT_EVENT_NAME.
     */
    public void downloadPublicPhotosInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.card_stack_info_title);
        builder.setMessage(getActivity().getResources().getString(R.string.card_stack_info_body, Prefs.getInstance().getString("CURRENT_EVENT_NAME")));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    private void requestStoragePermission() {
        // From API 23 storage access is granted at runtime, so the save waits for
        // storagePermissionWasGranted with LOCAL_IMAGE_REQUEST, while older versions save straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtility.checkStoragePermissions(this, LOCAL_IMAGE_REQUEST);
        } else {
            // Below API 23 a failed store is passed over and the download still runs.
            try {
                new StorePublicPhoto().imageDownload(imageToBeStored);
            } catch (IOException e) {
            }

            DownloadPhoto.download(imageToBeStored);
        }
    }

    @Override
    public void storagePermissionWasGranted(int requestCode) {
        // Resumes whichever action asked for the permission, matched by request code; other codes
        // do nothing.
        if (requestCode == CAMERA_REQUEST) {
            dispatchTakePictureIntent();
        } else if (requestCode == LOCAL_IMAGE_REQUEST) {
            try {
                new StorePublicPhoto().imageDownload(imageToBeStored);
                DownloadPhoto.download(imageToBeStored);
            } catch (IOException e) {
                // If storing fails, the permission check runs again and DownloadPhoto is not
                // called for this attempt.
                requestStoragePermission();
            }
        } else if (requestCode == BROWSE_IMAGE_REQUEST) {
            dispatchBrowseGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's answer to PermissionUtility, which calls back into this fragment as
        // the listener.
        PermissionUtility.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    private void requestStoragePermissionForCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtility.checkStoragePermissions(this, CAMERA_REQUEST);
        } else {
            dispatchTakePictureIntent();
        }
    }

    private void requestStoragePermissionForBrowseImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionUtility.checkStoragePermissions(this, BROWSE_IMAGE_REQUEST);
        } else {
            dispatchBrowseGallery();
        }
    }

    private void dispatchBrowseGallery() {
        // Opens the system picker over external images; its result goes to onActivityResult and so
        // to the parent fragment.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PhotoAlbumUtil.RESULT_LOAD_IMAGE);
    }

    private void dispatchTakePictureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                ((NavigationActivity) getActivity()).getPhotoAlbum();
                photoFile = PhotoAlbumUtil.createImageFile("local");
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match the FileProvider declared for the app, or getUriForFile
                // throws.
                Uri photoURI = FileProvider.getUriForFile(getActivity(),
                        "com.priverix.festivalapp.fileprovider",
                        photoFile);
                // EXTRA_OUTPUT makes the camera write the full-size image into the new file, and
                // the capture result then reaches the parent fragment.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(intent, PhotoAlbumUtil.REQUEST_TAKE_PHOTO);
            }
        }
    }

    @Override
    public void onStop() {
        // Ends polling so no refresh runs while the fragment is stopped.
        stopPolling();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // stopPolling only clears the field when no thread exists, so calling it again after
        // onStop is harmless.
        stopPolling();
        super.onDestroy();
    }

    private void reportImageDialog(final String photoUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.report_title);
        builder.setMessage(R.string.report_body);
        builder.setNegativeButton(android.R.string.cancel, null);
        // On confirmation the photo is reported and the top card is discarded with direction 0,
        // which discarded also records as ignored.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ReportPhoto.report(photoUrl);
                autoSwipe = true;
                ((CardStack) findViewById(R.id.container)).discardTop(0);
            }
        });

        builder.create().show();
    }

    /**
     * RefreshFragment hooks that supply this instance, the root layout and the title string.
     */
    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public int getRootLayout() {
        return R.layout.fragment_event_public_album;
    }

    @Override
    public int getTitle() {
        return R.string.discover_momentz_title;
    }
}
