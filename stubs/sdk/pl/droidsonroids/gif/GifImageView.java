/*
 * Stand-in for android-gif-drawable (pl.droidsonroids.gif): the served AAR needs a native library
 * that can't load on the JVM. The view is a plain ImageView.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
