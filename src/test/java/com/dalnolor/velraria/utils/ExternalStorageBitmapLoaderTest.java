/*
 * Checks ExternalStorageBitmapLoader's power-of-two subsampling on a 400×300 JPEG, and that a file
 * which is not an image ends in IOException instead of a null bitmap.
 */
package com.dalnolor.velraria.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalnolor.velraria.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExternalStorageBitmapLoaderTest {

	private final File dir = RuntimeEnvironment.getApplication().getCacheDir();

	@Test
	public void subsamplesOnlyWhileBothSidesStayWithinTheBounds() throws IOException {
		String path = MainActivityTest.writeJpeg(new File(dir, "photo.jpg"), Color.GREEN).getPath();
		Bitmap half = new ExternalStorageBitmapLoader().load(path, 100, 100);
		// With 100×100 bounds, halving once gives 200×150, both at least 100. Halving again would
		// give 100×75, and 75 is below 100, so the sample size stops at 2.
		assertEquals(200, half.getWidth());
		assertEquals(150, half.getHeight());
		// Halving 400 gives 200, already below 640, so the image loads at sample size 1 and full
		// width.
		assertEquals(400, new ExternalStorageBitmapLoader().load(path, 640, 640).getWidth());
	}

	@Test(expected = IOException.class)
	public void fileThatIsNoImageThrows() throws IOException {
		File text = new File(dir, "notes.txt");
		FileWriter writer = new FileWriter(text);
		writer.write("no image");
		writer.close();
		// The text cannot be decoded, so the loader gets a null bitmap and must throw IOException.
		new ExternalStorageBitmapLoader().load(text.getPath(), 100, 100);
	}
}
