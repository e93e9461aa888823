package com.mm.android.lc.common;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's media store as an app that targets SDK 28 sees it (legacy storage): a
 * file is registered under its path (_data) and found again by it. Robolectric's own media
 * provider refuses a path, as a phone does only for an app that targets SDK 30 or later.
 */
public class PhoneMediaStore extends ContentProvider {
    /** Each row's table (its content address) and path; a row's id is its place here plus one. */
    private final List<String[]> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            if (!row[0].equals(uri.toString()) || (selectionArgs != null && !selectionArgs[0].equals(row[1]))) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                values[c] = MediaStore.MediaColumns._ID.equals(columns[c]) ? (Object) (i + 1L)
                        : MediaStore.MediaColumns.DATA.equals(columns[c]) ? row[1] : null;
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        rows.add(new String[]{uri.toString(), values.getAsString(MediaStore.MediaColumns.DATA)});
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
