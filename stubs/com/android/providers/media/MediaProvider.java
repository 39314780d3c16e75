// Stand-in for the device's media store, which Robolectric lacks in a form that takes _data:
// keeps inserted rows in memory and deletes them by the "_data=?" selection.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaProvider extends ContentProvider {
	public final Map<Long, ContentValues> rows = new LinkedHashMap<Long, ContentValues>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.put(nextId, new ContentValues(values));
		return ContentUris.withAppendedId(uri, nextId++);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleted = 0;
		for (Iterator<ContentValues> it = rows.values().iterator(); it.hasNext(); ) {
			if (it.next().getAsString(MediaStore.MediaColumns.DATA).equals(selectionArgs[0])) {
				it.remove();
				deleted++;
			}
		}
		return deleted;
	}

	@Override
	public String getType(Uri uri) {
		ContentValues row = rows.get(ContentUris.parseId(uri));
		return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Gives null for every query; the device's media store returns a cursor instead.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates nothing and gives 0, unlike the media store.
		return 0;
	}
}
