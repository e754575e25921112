/*
 * Full-screen, untitled screen that shows the frame images from the photo_frame_chooser layout.
 * Tapping a frame puts its bitmap in the static PhotoFrameEditActivity.chosenFrame, sets RESULT_OK
 * and closes the screen. Backing out sets no result, so the caller gets RESULT_CANCELED.
 */
package com.dalnolor.velraria;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.velraria.dettol.R;

/**
 * Shows the frames. A tap hands the frame's bitmap to PhotoFrameEditActivity.chosenFrame and
 * returns RESULT_OK; backing out leaves RESULT_CANCELED.
 */
public class PhotoFrameChooserActivity extends Activity {

	/**
	 * Only these views get a listener, and the click handler casts each one to ImageView and its
	 * drawable to BitmapDrawable, so every id here must meet both.
	 */
	private static final int[] FRAME_VIEW_IDS = { R.id.frame_red, R.id.frame_blue };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photo_frame_chooser);

		for (int frameViewId : FRAME_VIEW_IDS) {
			findViewById(frameViewId).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					ImageView frameView = (ImageView) view;
					// The chosen bitmap goes back through a static field, not through the result
					// Intent, so setResult carries only the code.
					PhotoFrameEditActivity.chosenFrame = ((BitmapDrawable) frameView.getDrawable()).getBitmap();
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}
}
