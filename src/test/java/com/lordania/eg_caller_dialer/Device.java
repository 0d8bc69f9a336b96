/*
 * Test helpers that stand in for the phone. setUp registers DeviceProvider under the call log and
 * contacts authorities and grants the given permissions. addCall and addContact insert rows
 * through the application's ContentResolver, and the remaining methods start MainActivity and read
 * rows and popup menus from the views. setUp must run before any insert or start, since inserts go
 * to the providers it registers.
 */
package com.lordania.eg_caller_dialer;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordania.eg_caller_dialer.stubs.DeviceProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device for the tests and the start: registers the stubs' providers, fills them through the
 * ContentResolver, grants permissions, starts the app and reads what it shows.
 */
class Device {

    static void setUp(String... grantedPermissions) {
        Robolectric.setupContentProvider(DeviceProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(DeviceProvider.class, ContactsContract.AUTHORITY);
        // Only the listed permissions are granted; called with none, every runtime permission
        // stays refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grantedPermissions);
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    static void addCall(String number, String cachedName, int type, long date, int seconds) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        // The cached name may be null or empty to model a call with no known contact.
        values.put(CallLog.Calls.CACHED_NAME, cachedName);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, seconds);
        resolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    static long addContact(String name, boolean starred, byte[] photo, String... numbers) {
        ContentValues values = new ContentValues();
        values.put(Contacts.DISPLAY_NAME, name);
        // HAS_PHONE_NUMBER follows from the count of numbers, so a contact given none counts as
        // one without a number.
        values.put(Contacts.HAS_PHONE_NUMBER, numbers.length > 0 ? 1 : 0);
        values.put(Contacts.STARRED, starred ? 1 : 0);
        values.put(Contacts.Photo.PHOTO, photo);
        // The id comes from the URI the insert returns, and it links each phone row below to this
        // contact.
        long id = ContentUris.parseId(resolver().insert(Contacts.CONTENT_URI, values));
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put(Phone.CONTACT_ID, id);
            phone.put(Phone.NUMBER, number);
            resolver().insert(Phone.CONTENT_URI, phone);
        }
        return id;
    }

    static ActivityController<MainActivity> startApp() {
        // setup drives the activity through create, start and resume and makes it visible; idling
        // then runs work posted to the main thread.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(View root, int recyclerId, int position) {
        RecyclerView recyclerView = root.findViewById(recyclerId);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // throws for a position off screen.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rowCount(View root, int recyclerId) {
        RecyclerView.Adapter adapter = ((RecyclerView) root.findViewById(recyclerId)).getAdapter();
        // A list that never got an adapter counts as empty.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The ids of the items in the support PopupMenu shown last. */
    static List<Integer> popupItemIds() {
        ListAdapter items = popupList().getAdapter();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            ids.add(((MenuItem) items.getItem(i)).getItemId());
        }
        return ids;
    }

    /** Chooses the item of that id in the support PopupMenu shown last. */
    static void choosePopupItem(int id) {
        // indexOf returns -1 for an id that is not in the menu.
        int position = popupItemIds().indexOf(id);
        popupList().performItemClick(null, position, position);
        idle();
    }

    private static ListView popupList() {
        // The latest popup's content view is the ListView of its items, and each item is a
        // MenuItem.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
