/*
 * Robolectric tests of the launcher MainActivity's two ways in, camera capture and gallery pick.
 * Each succeeds when PhotoFrameEditActivity is started with a MainActivity.PHOTO_PATH extra. A
 * fake provider under the "media" authority backs every media content URI. It hands out ids as
 * files are registered, opens their files, and answers queries with the path in DATA or in another
 * column. Tests click a button, take the Intent that was started, write a JPEG where it points,
 * then feed a result back through the activity's shadow.
 */
package com.dalnolor.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.velraria.dettol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics mode gives real Bitmap encoding and decoding, so written JPEGs decode at their
 * true 400 px width.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/** Plays MediaStore's provider: each row is a file, with or without a DATA column. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * When false, query names its only column "url" instead of DATA, so a lookup of DATA finds
		 * no file path.
		 */
		boolean withData = true;
		private final List<File> files = new ArrayList<File>();

		Uri add(File file) {
			files.add(file);
			// Ids are one-based and equal the list size after the add: the first file gets
			// .../media/1, the second .../media/2.
			return ContentUris.withAppendedId(Uri.parse("content://media/external/images/media"), files.size());
		}

		File file(Uri uri) {
			// Undoes add: id 1 maps to index 0. An id that was never added throws
			// IndexOutOfBoundsException.
			return files.get((int) ContentUris.parseId(uri) - 1);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Names the new file from the current count (media0.jpg first) and registers it. The
			// returned URI points at a file that exists only once a test writes it.
			return add(new File(getContext().getCacheDir(), "media" + files.size() + ".jpg"));
		}

		/** Android turns the camera's file:// EXTRA_OUTPUT into a content URI through this scan. */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
			return out;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
			// Opens the registered file in the requested mode, such as "r" or "w".
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 1;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// One row with one column holding the registered file's path; the uri must have come
			// from add.
			MatrixCursor cursor = new MatrixCursor(new String[] { withData ? MediaStore.Images.ImageColumns.DATA : "url" });
			cursor.addRow(new Object[] { file(uri).getPath() });
			return cursor;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}
	}

	private MediaProvider mediaProvider;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		mediaProvider = Robolectric.setupContentProvider(MediaProvider.class, "media");
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Built from the package's launch intent, so the manifest's launcher activity is what
		// starts; setup drives it through create, start and resume.
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
	}

	/**
	 * Writes a 400×300 JPEG in one solid colour at quality 90; the other test classes reuse it.
	 */
	public static File writeJpeg(File file, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private Intent click(int buttonId) {
		activity.findViewById(buttonId).performClick();
		// Each call takes one started Intent off the shadow's queue and returns null if none is
		// left.
		return shadowOf(activity).getNextStartedActivity();
	}

	private String editorPhotoPath() {
		Intent editor = shadowOf(activity).getNextStartedActivity();
		// Fails unless the next started Intent targets the editor, then returns the photo path it
		// carries.
		assertEquals(PhotoFrameEditActivity.class.getName(), editor.getComponent().getClassName());
		return editor.getStringExtra(MainActivity.PHOTO_PATH);
	}

	@Test
	public void launcherStartsUnderTheApplicationWithBothPhotoButtons() {
		assertEquals(MainActivity.class.getName(), activity.getIntent().getComponent().getClassName());
		assertTrue(activity.getApplication() instanceof PhotoFramesApplication);
		assertTrue(activity.findViewById(R.id.take_a_photo_button).isShown());
		assertTrue(activity.findViewById(R.id.select_a_photo_button).isShown());
	}

	@Test
	public void takenPhotoGoesThroughMediaStoreIntoTheEditor() throws IOException {
		Intent camera = click(R.id.take_a_photo_button);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera's output URI resolves through the fake provider to the file the activity
		// asked for; its parent folder must be PhotoFrames.
		File captured = mediaProvider.file(output);
		assertEquals("PhotoFrames", captured.getParentFile().getName());
		writeJpeg(captured, Color.GREEN);

		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

		Bitmap photo = BitmapFactory.decodeFile(editorPhotoPath());
		assertEquals(400, photo.getWidth());
		// The editor's file still decodes at 400 px while the camera's file is gone, so the photo
		// reaches the editor under a different path.
		assertFalse(captured.exists());
	}

	@Test
	public void takenPhotoStillOpensTheEditorWhenTheActivityIsRecreatedDuringCapture() throws IOException {
		Intent camera = click(R.id.take_a_photo_button);
		writeJpeg(mediaProvider.file((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), Color.GREEN);

		// Recreation rebuilds the activity, as a rotation during capture would. The result still
		// opens the editor, so the capture target outlives the first instance.
		activity = controller.recreate().get();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

		assertEquals(400, BitmapFactory.decodeFile(editorPhotoPath()).getWidth());
	}

	@Test
	public void cancelledCameraOrGalleryOrAMissingCaptureOpensNothing() {
		// An OK result with nothing written at the output location must start nothing.
		shadowOf(activity).receiveResult(click(R.id.take_a_photo_button), Activity.RESULT_OK, null);
		shadowOf(activity).receiveResult(click(R.id.take_a_photo_button), Activity.RESULT_CANCELED, null);
		shadowOf(activity).receiveResult(click(R.id.select_a_photo_button), Activity.RESULT_CANCELED, null);
		// click already took each camera or gallery Intent, so null here means none of the three
		// results started the editor.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pickedPhotoOpensTheEditorWithItsDataPath() throws IOException {
		Intent gallery = click(R.id.select_a_photo_button);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		File picked = writeJpeg(new File(activity.getCacheDir(), "picked.jpg"), Color.BLUE);

		// The pick result carries a provider URI whose DATA column holds the picked file's path.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(mediaProvider.add(picked)));

		assertEquals(picked.getPath(), editorPhotoPath());
	}

	@Test
	public void pickWithoutDataColumnShowsToastAndNoEditor() throws IOException {
		// With no DATA column the picked image has no local path, which the activity must report
		// with crash_toast_text instead of opening the editor.
		mediaProvider.withData = false;
		Uri picked = mediaProvider.add(new File(activity.getCacheDir(), "online.jpg"));

		shadowOf(activity).receiveResult(click(R.id.select_a_photo_button), Activity.RESULT_OK, new Intent().setData(picked));

		assertEquals(activity.getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
