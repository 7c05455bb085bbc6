/*
 * Serves MediaStore's authority in tests. Each inserted item gets a numbered URI and a file path
 * under CacheManager.SD_IMAGE_DIR, which a query returns as the DATA column, the column code reads
 * to turn a content URI into a file. install registers the provider. Items from add and from the
 * app's own inserts share one counter and one map, so path works on any URI the app got back.
 */
package com.mivitra.yimiba;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.mivitra.yimiba.logic.manager.CacheManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Test support: the system's media provider, which Robolectric lacks. An insert gets a file path
 * (where a camera app writes); a query answers that path as the DATA column.
 */
public class TestMediaStore extends ContentProvider {
	private final Map<Uri, String> paths = new HashMap<>();
	/**
	 * Ids only grow from 1, so an id freed by delete is never handed out again.
	 */
	private long nextId = 1;

	public static TestMediaStore install() {
		return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
	}

	/** A file in the store, as the gallery lists it. */
	public Uri add(String extension) {
		ContentValues values = new ContentValues();
		values.put("extension", extension);
		return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	public String path(Uri uri) {
		return paths.get(uri);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = nextId++;
		Uri item = ContentUris.withAppendedId(uri, id);
		// For example, add(".png") on a new store gives item 1 with the path
		// SD_IMAGE_DIR/media_1.png. An insert with empty or null values, as a camera request
		// makes, gets ".jpg".
		String extension = values != null && values.containsKey("extension") ? values.getAsString("extension") : ".jpg";
		paths.put(item, CacheManager.SD_IMAGE_DIR + "/media_" + id + extension);
		return item;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
		// Projection, selection and order are ignored. An unknown URI gives a cursor that has the
		// DATA column but no rows.
		if (paths.containsKey(uri)) {
			cursor.addRow(new Object[] { paths.get(uri) });
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return paths.remove(uri) == null ? 0 : 1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Items are never changed, and 0 rows are reported.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
