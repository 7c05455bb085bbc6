/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif): the served AAR needs a native library
 * that can't load on the JVM. It shows the file's first frame.
 */
package pl.droidsonroids.gif;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
	public GifDrawable(File file) throws IOException {
		super(null, BitmapFactory.decodeFile(file.getPath()));
		if (getBitmap() == null) {
			throw new IOException("not an image: " + file);
		}
	}
}
