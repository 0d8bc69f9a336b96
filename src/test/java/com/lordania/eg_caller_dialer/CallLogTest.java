/*
 * Robolectric tests for the call log page. Each test fills the stub call log through Device,
 * starts MainActivity and checks what the call log list shows and which intents its taps, long
 * presses and info button start. Calls are placed an hour apart around ONE_PM, so their order by
 * date is fixed.
 */
package com.lordania.eg_caller_dialer;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;
import static android.provider.CallLog.Calls.REJECTED_TYPE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallLogTest {
    /**
     * Local time 13:05:09; HOUR is one hour in milliseconds, the unit CallLog.Calls.DATE uses.
     */
    static final long ONE_PM = new GregorianCalendar(2026, Calendar.MARCH, 2, 13, 5, 9).getTimeInMillis();
    static final long HOUR = 3600000;

    /**
     * The call log list is found from the main window's decor view because the pager keeps every
     * page attached.
     */
    private static View row(MainActivity app, int position) {
        return Device.row(app.getWindow().getDecorView(), R.id.recyclerViewCallLog, position);
    }

    @Test
    public void showsCallsNewestFirst() {
        Device.setUp(Manifest.permission.READ_CALL_LOG);
        // The cached names cover a name, null and an empty string; for the last two the row falls
        // back to the number.
        Device.addCall("111", "Alice", OUTGOING_TYPE, ONE_PM - 3 * HOUR, 65);
        Device.addCall("222", null, INCOMING_TYPE, ONE_PM - 2 * HOUR, 3725);
        Device.addCall("333", "", MISSED_TYPE, ONE_PM - HOUR, 0);
        Device.addCall("444", "Bob", REJECTED_TYPE, ONE_PM, 7);
        MainActivity app = Device.startApp().get();

        assertEquals(4, Device.rowCount(app.getWindow().getDecorView(), R.id.recyclerViewCallLog));
        // Newest first: Bob at ONE_PM, then 333, then 222, then Alice three hours earlier.
        // Durations are hh:mm:ss with a trailing space, e.g. 3725 seconds gives "01:02:05 ".
        String[] labels = {"Bob", "333", "222", "Alice"};
        String[] durations = {"00:00:07 ", "00:00:00 ", "01:02:05 ", "00:01:05 "};
        int[] icons = {R.drawable.ic_call_rejected, R.drawable.ic_call_missed, R.drawable.ic_call_received, R.drawable.ic_sent_call};
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], Device.text(row(app, i), R.id.phoneNumberOrName));
            assertEquals(durations[i], Device.text(row(app, i), R.id.callDuration));
            ImageView icon = row(app, i).findViewById(R.id.callType);
            // Each icon is checked by the drawable resource it was created from, one per call
            // type.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // Without the 12-hour setting, the time shows in 24-hour form.
        assertEquals("2026-03-02, 13:05:09", Device.text(row(app, 0), R.id.callDate));
        // The missed call's label is red, while the outgoing call's label stays black.
        assertEquals(Color.parseColor("#FFF20B0B"), ((TextView) row(app, 1).findViewById(R.id.phoneNumberOrName)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) row(app, 3).findViewById(R.id.phoneNumberOrName)).getCurrentTextColor());
    }

    @Test
    public void emptyLogShowsItsMessageUntilACallArrives() {
        Device.setUp(Manifest.permission.READ_CALL_LOG);
        ActivityController<MainActivity> app = Device.startApp();
        TextView message = app.get().findViewById(R.id.textView_no_call_log);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No calls in the log", message.getText().toString());

        Device.addCall("111", null, OUTGOING_TYPE, ONE_PM, 5);
        // Pausing and resuming makes the page read the log again, and idling lets that work finish
        // before the checks.
        app.pause().resume();
        Device.idle();
        assertEquals("111", Device.text(row(app.get(), 0), R.id.phoneNumberOrName));
        assertEquals(View.GONE, message.getVisibility());
    }

    @Test
    public void refusedPermissionLeavesTheLogUnread() {
        Device.setUp();
        Device.addCall("111", null, OUTGOING_TYPE, ONE_PM, 5);
        MainActivity app = Device.startApp().get();
        // READ_CALL_LOG is not granted, so no rows appear; rowCount treats a missing adapter as
        // zero.
        assertEquals(0, Device.rowCount(app.getWindow().getDecorView(), R.id.recyclerViewCallLog));
    }

    @Test
    public void tapCallsTheNumberOnlyWithPermission() {
        Device.setUp(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        Device.addCall("5551234", "Alice", OUTGOING_TYPE, ONE_PM, 5);
        MainActivity app = Device.startApp().get();
        ShadowActivity shadow = shadowOf(app);

        // With CALL_PHONE granted, a tap starts ACTION_CALL with the number as tel:5551234.
        row(app, 0).performClick();
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        // Once CALL_PHONE is denied, the same tap starts the permission request instead of a call.
        shadowOf(app.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        row(app, 0).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadow.getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void longPressMenuFitsTheLabelAndActsOnTheNumber() {
        Device.setUp(Manifest.permission.READ_CALL_LOG);
        Device.addCall("5551234", null, OUTGOING_TYPE, ONE_PM, 5);
        Device.addCall("5559876", "Alice", OUTGOING_TYPE, ONE_PM - HOUR, 5);
        MainActivity app = Device.startApp().get();
        ShadowActivity shadow = shadowOf(app);

        // Row 1 is Alice's call, an hour older; a call with a cached name gets five items.
        row(app, 1).performLongClick();
        assertEquals(Arrays.asList(R.id.item_id_callvia, R.id.item_id_sendMessag, R.id.item_id_shareWhatsapp,
                R.id.item_id_share, R.id.item_id_copyclipboard), Device.popupItemIds());
        // Row 0 has no cached name, so its menu adds the two contact-saving items.
        row(app, 0).performLongClick();
        assertEquals(Arrays.asList(R.id.item_id_callvia, R.id.item_id_sendMessag, R.id.item_id_shareWhatsapp,
                R.id.item_id_share, R.id.item_id_copyclipboard, R.id.item_id_addToExistingContact,
                R.id.item_id_CreateContact), Device.popupItemIds());

        // Send message acts on the raw number, giving smsto:5551234.
        Device.choosePopupItem(R.id.item_id_sendMessag);
        Intent message = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:5551234", message.getDataString());

        row(app, 0).performLongClick();
        Device.choosePopupItem(R.id.item_id_copyclipboard);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the number, not the label.
        assertEquals("5551234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(app, 1).performLongClick();
        Device.choosePopupItem(R.id.item_id_shareWhatsapp);
        Intent share = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // The shared text carries both the name and the number.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Alice"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("5559876"));
    }

    @Test
    public void infoButtonOpensTheContactsOwnLog() {
        Device.setUp(Manifest.permission.READ_CALL_LOG);
        Device.addCall("111", "Alice", OUTGOING_TYPE, ONE_PM, 5);
        Device.addCall("222", "Bob", INCOMING_TYPE, ONE_PM - HOUR, 5);
        // Two calls share 111, one of them missed, and Bob's call sits between them.
        Device.addCall("111", "Alice", MISSED_TYPE, ONE_PM - 2 * HOUR, 5);
        MainActivity app = Device.startApp().get();

        row(app, 0).findViewById(R.id.ptnLogInfo).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The info button's intent is replayed into a fresh ContactLogActivity, because
        // Robolectric only records started activities.
        ContactLogActivity log = Robolectric.buildActivity(ContactLogActivity.class, intent).setup().get();
        Device.idle();
        assertEquals("Alice", log.getSupportActionBar().getTitle());
        View root = log.getWindow().getDecorView();
        // Only Alice's two calls are listed, and rows in this log hide their own info button.
        assertEquals(2, Device.rowCount(root, R.id.recyclerSingelContactLog));
        for (int i = 0; i < 2; i++) {
            assertEquals("111", Device.text(Device.row(root, R.id.recyclerSingelContactLog, i), R.id.phoneNumberOrName));
            assertEquals(View.GONE, Device.row(root, R.id.recyclerSingelContactLog, i).findViewById(R.id.ptnLogInfo).getVisibility());
        }
    }
}
