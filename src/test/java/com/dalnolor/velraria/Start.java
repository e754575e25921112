/*
 * Runnable entry that starts the app's launcher activity in Robolectric, as the manifest names it.
 * It prints the activity and application class names and the text of every visible button, then
 * draws the whole window into a PNG screenshot.
 */
package com.dalnolor.velraria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would: the launcher activity that the manifest names, under its
 * application. Run it with `mvn -q test -Dtest=Start`; the screenshot is target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class comes from the launch intent, so this follows the manifest, and
		// asSubclass fails if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("activity: " + activity.getClass().getName());
		System.out.println("application: " + activity.getApplication().getClass().getName());
		View root = activity.getWindow().getDecorView();
		printButtons(root);

		// Sized from the decor view after setup laid it out; Bitmap.createBitmap throws if either
		// side is zero.
		Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screenshot));
		// The path is relative to the working directory, so the target folder must already exist.
		FileOutputStream out = new FileOutputStream("target/start.png");
		screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/start.png");
	}

	/**
	 * Walks the view tree depth first; isShown is false when the view or any ancestor is hidden,
	 * so only visible buttons are printed.
	 */
	private static void printButtons(View view) {
		if (view instanceof Button && view.isShown()) {
			System.out.println("button: " + ((Button) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
