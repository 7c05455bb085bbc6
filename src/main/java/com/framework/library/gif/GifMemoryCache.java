package com.framework.library.gif;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

/**
 * GIF drawables by uri, least recently used dropped first once their pixels pass maxSize bytes.
 */
public class GifMemoryCache {
	private static GifMemoryCache defaultCache;
	private final int maxSize;
	private int size;
	private final LinkedHashMap<String, GifDrawable> map = new LinkedHashMap<String, GifDrawable>(0, 0.75f, true);

	public GifMemoryCache(int maxSize) {
		this.maxSize = maxSize;
	}

	public static GifMemoryCache getDefault() {
		return defaultCache;
	}

	public static void setDefault(GifMemoryCache cache) {
		defaultCache = cache;
	}

	public synchronized GifDrawable get(String uri) {
		return map.get(uri);
	}

	public synchronized void put(String uri, GifDrawable drawable) {
		GifDrawable old = map.put(uri, drawable);
		if (old != null) {
			size -= sizeOf(old);
		}
		size += sizeOf(drawable);
		Iterator<Map.Entry<String, GifDrawable>> it = map.entrySet().iterator();
		while (size > maxSize && it.hasNext()) {
			Map.Entry<String, GifDrawable> eldest = it.next();
			if (eldest.getValue() != drawable) {
				size -= sizeOf(eldest.getValue());
				it.remove();
			}
		}
	}

	private static int sizeOf(GifDrawable drawable) {
		return drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4;
	}
}
