package com.lordania.eg_caller_dialer.stubs;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

/**
 * Stand-in for the device's call log and contacts providers, which the host (Robolectric) lacks.
 * Tests and the start register it under the authorities call_log and com.android.contacts and fill
 * it through ContentResolver.insert. Each instance keeps its rows in an in-memory SQLite database;
 * selection and sort order are handed to SQLite. As on a device, a query needs READ_CALL_LOG or
 * READ_CONTACTS.
 */
public class DeviceProvider extends ContentProvider {
    private static final String[] TABLES = {"calls", "contacts", "contacts", "phones"};
    private static final int CALLS = 0, CONTACTS = 1, CONTACT = 2, PHONES = 3;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CallLog.AUTHORITY, "calls", CALLS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#/" + Contacts.Photo.CONTENT_DIRECTORY, CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (" + Calls._ID + " INTEGER PRIMARY KEY, " + Calls.NUMBER + " TEXT, "
                + Calls.CACHED_NAME + " TEXT, " + Calls.TYPE + " INTEGER, " + Calls.DATE + " INTEGER, "
                + Calls.DURATION + " INTEGER, " + Calls.VOICEMAIL_URI + " TEXT)");
        db.execSQL("CREATE TABLE contacts (" + Contacts._ID + " INTEGER PRIMARY KEY, " + Contacts.DISPLAY_NAME + " TEXT, "
                + Contacts.HAS_PHONE_NUMBER + " INTEGER DEFAULT 0, " + Contacts.STARRED + " INTEGER DEFAULT 0, "
                + Contacts.Photo.PHOTO + " BLOB)");
        db.execSQL("CREATE TABLE phones (" + Phone._ID + " INTEGER PRIMARY KEY, " + Phone.CONTACT_ID + " INTEGER, "
                + Phone.NUMBER + " TEXT)");
        return true;
    }

    private int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        String permission = code == CALLS ? Manifest.permission.READ_CALL_LOG : Manifest.permission.READ_CONTACTS;
        if (getContext().checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission denial: reading " + uri + " requires " + permission);
        }
        if (code == CONTACT) {
            selection = DatabaseUtils.concatenateWhere(selection, Contacts._ID + "=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)});
        }
        return db.query(TABLES[code], projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Inserts here check no permission, whereas on a device writing the call log needs
     * WRITE_CALL_LOG and writing contacts needs WRITE_CONTACTS.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(TABLES[match(uri)], null, values));
    }

    /**
     * This stub gives null for every URI, while the device's call log and contacts providers
     * return a MIME type for the URIs they know.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Delete and update always throw in this stub; the device providers carry them out.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
