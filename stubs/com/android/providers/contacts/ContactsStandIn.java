package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts). It holds the phone
 * rows it is given in memory and answers a query of them, filtered by a "column= ?" selection.
 */
public class ContactsStandIn extends ContentProvider {

    static final String[] COLUMNS = {"display_name", "data1", "account_type", "photo_thumb_uri", "photo_uri"};
    static final List<String[]> rows = new ArrayList<>();

    /** Adds one phone row: name, number, account type and photo URI (each may be null). */
    public static void addContact(String name, String number, String accountType, String photoUri) {
        rows.add(new String[]{name, number, accountType, photoUri, photoUri});
    }

    public static void clear() {
        rows.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int column = -1;
        if (selection != null) {
            String name = selection.replaceAll("\\s*=\\s*\\?\\s*$", "").trim();
            column = Arrays.asList(COLUMNS).indexOf(name);
            if (column < 0 || name.equals(selection.trim())) {
                throw new IllegalArgumentException("Unsupported selection: " + selection);
            }
        }
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : COLUMNS);
        for (String[] row : rows) {
            if (column >= 0 && !selectionArgs[0].equals(row[column])) {
                continue;
            }
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String col : cursor.getColumnNames()) {
                builder.add(row[Arrays.asList(COLUMNS).indexOf(col)]);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
