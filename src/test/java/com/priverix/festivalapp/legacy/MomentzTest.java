/*
 * Tests the photo screen opened from an event's More screen. It has a card stack of other users'
 * public photos and a personal album on the second pager page, and it handles uploads of shared
 * and camera images and a gallery pick whose file is gone. Each test signs in, opens Soundwave,
 * enters the screen through openMomentz and leaves it through leave. Effects on other users are
 * checked by signing in as another user and counting cards with publicPhotos, and uploads are run
 * by hand through runUploads. Robolectric shadows supply the storage permission, a camera
 * activity, the media provider and the dialogs.
 */
package com.priverix.festivalapp.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.IntentFilter;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.priverix.festivalapp.NavigationActivity;
import com.priverix.festivalapp.R;
import com.priverix.festivalapp.legacy.mediagallery.fragments.MomentzFragment;
import com.priverix.festivalapp.legacy.mediagallery.viewholder.EventPersonalAlbumViewHolder;
import com.priverix.festivalapp.util.Prefs;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.google.firebase.auth.FirebaseAuth;
import com.wenchao.cardstack.CardStack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class MomentzTest extends Screens {

	@Test
	public void othersPublicPhotosAreSavedOrSkipped() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The count is taken before the app starts, so the final check allows threads that were
		// already alive.
		long before = volleyThreads();
		NavigationActivity navigation = startSignedIn("photos");
		openEvent(navigation, "Soundwave");
		openMomentz(navigation);
		CardStack cards = navigation.findViewById(R.id.container);
		// the seed's three public photos of others, and those that tests uploaded before
		waitFor(() -> cards.getAdapter().getCount() >= 3 && "0".equals(((TextView) cards.getChildAt(2).findViewById(R.id.heart_text)).getText().toString()));
		// The count may include photos uploaded by earlier tests, so later checks work from this
		// number and not from a fixed one.
		int count = cards.getAdapter().getCount();
		// Child 2 shows item 0; after two swipes take out items 0 and 1, item 2 should come first,
		// e.g. with count 5 the reopened stack holds 3 and starts with it.
		Object kept = cards.getAdapter().getItem(2);
		// One drag right and one drag left of 200 pixels; both cards are expected to be gone when
		// the screen reopens.
		swipe(cards, 200);
		swipe(cards, -200);
		waitForLegacyCalls();

		((ViewPager) navigation.findViewById(R.id.pager)).setCurrentItem(1);
		RecyclerView album = navigation.findViewById(R.id.personal_photos_list);
		// Exactly one of the two swipes adds a photo to this user's personal album.
		waitFor(() -> rows(album, EventPersonalAlbumViewHolder.class).size() == 1);

		// Leaving and reopening the screen reloads the stack into a new adapter instead of reading
		// the old one.
		navigation.onBackPressed();
		openMomentz(navigation);
		CardStack again = navigation.findViewById(R.id.container);
		waitFor(() -> again.getAdapter().getCount() == count - 2 && kept.equals(again.getAdapter().getItem(0)));
		leave(navigation);
		// the photo list requests have ended the threads they started
		waitFor(() -> volleyThreads() <= before);
	}

	@Test
	public void reportedPhotoIsNotShownAgain() throws Exception {
		NavigationActivity navigation = startSignedIn("reporter");
		openEvent(navigation, "Soundwave");
		openMomentz(navigation);
		CardStack cards = navigation.findViewById(R.id.container);
		waitFor(() -> cards.getAdapter().getCount() >= 3);
		int count = cards.getAdapter().getCount();
		// The report on child 2 (item 0) removes one card, so with count 5 the reopened stack
		// holds 4 and starts with the old item 1.
		Object next = cards.getAdapter().getItem(1);
		cards.getChildAt(2).findViewById(R.id.report).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForLegacyCalls();

		navigation.onBackPressed();
		openMomentz(navigation);
		CardStack again = navigation.findViewById(R.id.container);
		waitFor(() -> again.getAdapter().getCount() == count - 1 && next.equals(again.getAdapter().getItem(0)));
		leave(navigation);
	}

	@Test
	public void sharedImageIsUploadedForTheCurrentEvent() throws Exception {
		startSignedIn("viewer");
		// The viewer's email is kept for signing in again later, and its card count before the
		// share is the baseline.
		String viewer = FirebaseAuth.getInstance().getCurrentUser().getEmail();
		int before = publicPhotos(viewer);

		// Clears the first user's stored prefs before the sharer signs in.
		Prefs.getInstance().clearAll();
		// Opening Soundwave before the share makes it the current event for the upload.
		openEvent(startSignedIn("sharer"), "Soundwave");
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A second NavigationActivity is built from an ACTION_SEND intent for the PNG, as when
		// another app shares an image; its dialog is then confirmed.
		Robolectric.buildActivity(NavigationActivity.class, new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image))).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		runUploads();

		// One more public photo seen by the viewer shows that the shared image reached the server
		// under another user.
		assertEquals(before + 1, publicPhotos(viewer));
	}

	@Test
	public void takenPhotoIsKeptInTheAlbumAndUploaded() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		startSignedIn("watcher");
		String watcher = FirebaseAuth.getInstance().getCurrentUser().getEmail();
		int before = publicPhotos(watcher);

		Prefs.getInstance().clearAll();
		NavigationActivity navigation = startSignedIn("photographer");
		openEvent(navigation, "Soundwave");
		openMomentz(navigation);
		// the device: its public Pictures folder lies in its external storage (not so in Robolectric); its camera app
		ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
		// The camera activity gets an IMAGE_CAPTURE filter in the default category, which an
		// implicit intent needs in order to resolve to it.
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
		shadowOf(navigation.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capturing.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(navigation.getPackageManager()).addIntentFilterForActivity(camera, capturing);
		navigation.findViewById(R.id.add_photo).performClick();
		navigation.findViewById(R.id.camera_button).performClick();
		// The intent is taken from the started-for-result record, so that the same intent can be
		// answered through receiveResult.
		Intent capture = shadowOf(navigation).getNextStartedActivityForResult().intent;
		// the camera writes the photo where the app's FileProvider address points ("pictures" = <storage>/Pictures)
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The URI path is "/pictures/<name>", and dropping the nine characters of "/pictures"
		// leaves "/<name>" under the public Pictures folder.
		try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				output.getPath().substring("/pictures".length())))) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The result carries an empty intent, so the photo can only come from the output location
		// the app chose.
		shadowOf(navigation).receiveResult(capture, Activity.RESULT_OK, new Intent());

		RecyclerView album = navigation.findViewById(R.id.personal_photos_list);
		waitFor(() -> rows(album, EventPersonalAlbumViewHolder.class).size() == 1);
		// The single album row's upload button, followed by the confirm dialog.
		rows(album, EventPersonalAlbumViewHolder.class).get(0).itemView.findViewById(R.id.upload).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Uploads run before leave, and the watcher counts only after that.
		runUploads();
		leave(navigation);

		assertEquals(before + 1, publicPhotos(watcher));
	}

	@Test
	public void photoPickedButGoneFromTheGalleryIsLetGo() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		NavigationActivity navigation = startSignedIn("picker");
		openEvent(navigation, "Soundwave");
		openMomentz(navigation);
		navigation.findViewById(R.id.add_photo).performClick();
		navigation.findViewById(R.id.browse_gallery).performClick();
		Intent pick = shadowOf(navigation).getNextStartedActivityForResult().intent;
		// the device's media store: the picked photo was deleted before the app asked for its file
		MatrixCursor answer = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
		// The provider is registered under the "media" authority and answers any query with the
		// same cursor, whose DATA column has no rows.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override public boolean onCreate() { return true; }
			@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return answer; }
			@Override public String getType(Uri uri) { return "image/png"; }
			@Override public Uri insert(Uri uri, ContentValues values) { return null; }
			@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
			@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});
		shadowOf(navigation).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// isClosed shows that the app closed the empty cursor once it found no file.
		assertTrue(answer.isClosed());
		leave(navigation);
	}

	/** The number of public photos of others that the user sees for Soundwave. */
	static int publicPhotos(String email) throws Exception {
		// Signs in again as email and counts once at least three cards are there; the count is
		// taken at that moment and can be higher.
		NavigationActivity navigation = startSignedInAgain(email);
		openEvent(navigation, "Soundwave");
		openMomentz(navigation);
		CardStack cards = navigation.findViewById(R.id.container);
		waitFor(() -> cards.getAdapter().getCount() >= 3);
		int count = cards.getAdapter().getCount();
		// Leaving before returning ends the polling of the public tab.
		leave(navigation);
		return count;
	}

	/** The running threads of Volley's request queues. */
	static long volleyThreads() {
		// Counts live threads whose class name starts with Volley's package.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
	}

	/** As the system runs the jobs that are due: the uploads that Cloudinary's SDK scheduled. */
	static void runUploads() throws Exception {
		// Waits until at least one job is scheduled, then runs each request directly through
		// JobProxy.Common instead of waiting for the system to run it.
		waitFor(() -> !JobManager.instance().getAllJobRequests().isEmpty());
		for (JobRequest job : JobManager.instance().getAllJobRequests()) {
			new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat("jobs"), job.getJobId()).executeJobRequest(job, null);
		}
	}

	static MomentzFragment openMomentz(NavigationActivity navigation) throws Exception {
		navigation.findViewById(R.id.more).performClick();
		// The Momentz row is tapped only once its text shows, and the fragment is returned only
		// once it is shown.
		waitFor(() -> findShownText(navigation.findViewById(R.id.content_frame), "Momentz") != null);
		tap(navigation.findViewById(R.id.content_frame), "Momentz");
		waitFor(() -> shown(navigation, MomentzFragment.class) != null);
		return shown(navigation, MomentzFragment.class);
	}

	/** Leaves the photos (their public tab polls the server while it is shown). */
	static void leave(NavigationActivity navigation) throws Exception {
		navigation.findViewById(R.id.home).performClick();
		waitFor(() -> shown(navigation, MomentzFragment.class) == null);
	}

	/** Drags the top card sideways by dx pixels. */
	static void swipe(CardStack cards, float dx) {
		// All four events share one timestamp; the pointer goes down at (150, 150), moves half of
		// dx and then all of it, and lifts there, e.g. dx 200 ends at x 350.
		long now = SystemClock.uptimeMillis();
		cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 150, 150, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150 + dx / 2, 150, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150 + dx, 150, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150 + dx, 150, 0));
	}
}
