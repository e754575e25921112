/*
 * Robolectric tests of PhotoFrameEditActivity, opened on a green 400×300 photo in external
 * storage. choose plays the frame chooser the editor started: it taps a frame or backs out, then
 * returns the result code to the editor. A chosen frame adds a PhotoEditView at the front of the
 * edit layout. The tests drive that view with synthetic touches, read its private transform
 * fields, and check the share and save files and toasts.
 */
package com.dalnolor.velraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.dalnolor.velraria.utils.BitmapFromViewLoader;
import com.velraria.dettol.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameEditActivityTest {

	/**
	 * The red frame's colour, matched with a tolerance by assertColor.
	 */
	private static final int RED_FRAME = Color.rgb(211, 47, 47);
	private PhotoFrameEditActivity editor;
	private LinearLayout layout;

	@Before
	public void setUp() throws IOException {
		// Storage must report mounted, because the photo is written to the external root and
		// saving checks the state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
		MainActivityTest.writeJpeg(photo, Color.GREEN);
		editor = Robolectric.buildActivity(PhotoFrameEditActivity.class,
				new Intent().putExtra(MainActivity.PHOTO_PATH, photo.getPath())).setup().get();
		layout = (LinearLayout) editor.findViewById(R.id.frame_with_photo_edit_layout);
	}

	/** Plays the chooser that the editor started, taps a frame there (or backs out) and hands the result back. */
	private int choose(int frameViewId) {
		Intent chooserIntent = shadowOf(editor).getNextStartedActivity();
		assertEquals(PhotoFrameChooserActivity.class.getName(), chooserIntent.getComponent().getClassName());
		Activity chooser = Robolectric.buildActivity(PhotoFrameChooserActivity.class, chooserIntent).setup().get();
		// frameViewId 0 means backing out without a tap, so the chooser's result code stays
		// RESULT_CANCELED.
		if (frameViewId != 0) {
			chooser.findViewById(frameViewId).performClick();
			assertTrue(chooser.isFinishing());
		}
		int resultCode = shadowOf(chooser).getResultCode();
		shadowOf(editor).receiveResult(chooserIntent, resultCode, null);
		// Running the main looper's pending work lets the editor finish handling the result before
		// the test looks at the layout.
		shadowOf(Looper.getMainLooper()).idle();
		return resultCode;
	}

	private PhotoEditView chooseFrame(int frameViewId) {
		assertEquals(Activity.RESULT_OK, choose(frameViewId));
		// After an OK result the new PhotoEditView sits at index 0 of the edit layout.
		return (PhotoEditView) layout.getChildAt(0);
	}

	private static void assertColor(int expected, int actual) {
		// A difference below 8 per channel absorbs rounding from image encoding; the failure
		// message shows the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 8
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
	}

	@Test
	public void chosenFrameShowsThePhotoUnderItAndAnotherChoiceReplacesIt() {
		assertEquals(Activity.RESULT_CANCELED, choose(0));
		// Backing out adds no view, so the layout keeps its two original children.
		assertEquals(2, layout.getChildCount());

		// Share and save before any frame each open the chooser again; a frame is then picked in both.
		editor.findViewById(R.id.send_to_email_button).performClick();
		assertEquals("Choose your Frame", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.show_frame_chooser).performClick();
		// The two picks answer the choosers started by the share and save clicks, in that order.
		PhotoEditView red = chooseFrame(R.id.frame_red);
		PhotoEditView blue = chooseFrame(R.id.frame_blue);
		assertNotSame(red, blue);
		// Still 3 children after the second pick, so the blue view replaced the red one rather
		// than being added beside it.
		assertEquals(3, layout.getChildCount());
		assertEquals(blue.getWidth(), blue.getHeight());
		View buttonRow = (View) editor.findViewById(R.id.show_frame_chooser).getParent();
		// The button row must stay laid out inside the edit layout after the square photo view is
		// added.
		assertTrue(buttonRow.getHeight() > 0 && buttonRow.getBottom() <= layout.getHeight());
	}

	/**
	 * Builds a MotionEvent with one pointer per (x, y) pair, pointer ids 0, 1, … in order, and
	 * hands it straight to the view's onTouchEvent.
	 */
	private static void touch(View view, int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Sleeping advances the clock, so each event gets a later timestamp than the one before.
		SystemClock.sleep(10);
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Reads a private float by name, so renaming that field in PhotoEditView breaks these tests.
	 */
	private static float field(PhotoEditView view, String name) {
		return (Float) ReflectionHelpers.getField(view, name);
	}

	@Test
	public void dragMovesPinchStopsAtFiveTimesAndTwistTurnsTheFingersWay() {
		PhotoEditView view = chooseFrame(R.id.frame_red);
		// Pointer index 1 is shifted into the action bits, so these events are about the second
		// finger.
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);

		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 150, 130);
		touch(view, MotionEvent.ACTION_MOVE, 200, 160);
		touch(view, MotionEvent.ACTION_UP, 200, 160);
		assertEquals(100, field(view, "movePositionX"), 0.01);
		// The finger moved from (100, 100) to (200, 160), so the offsets add up to 100 and 60.
		assertEquals(60, field(view, "movePositionY"), 0.01);

		touch(view, MotionEvent.ACTION_DOWN, 0, 200);
		touch(view, secondDown, 0, 200, 200, 200);
		touch(view, MotionEvent.ACTION_MOVE, 0, 200, 300, 200);
		touch(view, MotionEvent.ACTION_MOVE, 0, 200, 1800, 200);
		touch(view, secondUp, 0, 200, 1800, 200);
		touch(view, MotionEvent.ACTION_UP, 0, 200);
		// The finger span grows from 200 to 1800, nine times, yet the scale ends at 5, so the zoom
		// is capped there.
		assertEquals(5, field(view, "scaleFactor"), 0.001);

		// Both fingers turn 30 degrees clockwise on screen about their midpoint, the span kept.
		BitmapFromViewLoader.loadBitmapFromView(view, view.getWidth());
		// Drawing the view first clears its dirty flag, so isDirty below shows that the twist
		// itself invalidated it.
		touch(view, MotionEvent.ACTION_DOWN, 100, 200);
		touch(view, secondDown, 100, 200, 300, 200);
		// The line between the fingers goes from flat to dx 173.2, dy 100, which is atan2(100,
		// 173.2) ≈ 30°; the midpoint stays at (200, 200) and the span at 200.
		touch(view, MotionEvent.ACTION_MOVE, 113.4f, 150, 286.6f, 250);
		assertEquals(30, field(view, "rotationFactor"), 0.1);
		assertTrue(view.isDirty());
	}

	@Test
	public void shareWritesTheFramedPictureAndOffersItToSend() {
		chooseFrame(R.id.frame_red);
		editor.findViewById(R.id.send_to_email_button).performClick();

		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap shared = BitmapFactory.decodeFile(stream.getPath());
		// Pixel (2, 2) lies in the red frame's border, and the centre shows the green photo
		// through the frame.
		assertColor(RED_FRAME, shared.getPixel(2, 2));
		assertColor(Color.GREEN, shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2));
	}

	@Test
	public void saveWritesATimeStampedPictureInTheGalleryFolder() {
		chooseFrame(R.id.frame_blue);
		// Once a frame is chosen, this button saves instead of opening the chooser.
		editor.findViewById(R.id.show_frame_chooser).performClick();

		assertEquals("Save in Gallery Success!", ShadowToast.getTextOfLatestToast());
		String[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/VelraRia").list();
		assertEquals(1, saved.length);
		// The saved name is VelraRia- followed by a 14-digit time stamp and .png, and exactly one
		// file is written.
		assertTrue(saved[0], saved[0].matches("VelraRia-\\d{14}\\.png"));
	}

	@Test
	public void writeFailureShowsTheSdcardError() {
		chooseFrame(R.id.frame_blue);
		// Unmounting after the frame is chosen makes only the save step fail.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		editor.findViewById(R.id.show_frame_chooser).performClick();
		assertEquals(editor.getString(R.string.sdcard_write_error), ShadowToast.getTextOfLatestToast());
	}
}
