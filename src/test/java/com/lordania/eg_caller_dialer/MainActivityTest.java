/*
 * Robolectric tests of MainActivity as a whole: the four page titles and views, the dial pad's
 * typing, deleting and add-contact menu, and how the settings screen switches the call log's time
 * format.
 */
package com.lordania.eg_caller_dialer;

import android.Manifest;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithFourTitledPages() {
        Device.setUp();
        MainActivity app = Device.startApp().get();
        ViewPager pager = app.findViewById(R.id.viewPager);
        String[] titles = {"Dial pad", "Call log", "Contacts", "Favourites"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // Views from all four pages are found at once because the pager keeps every page alive.
        assertNotNull(app.findViewById(R.id.textViewNumber));
        assertNotNull(app.findViewById(R.id.recyclerViewCallLog));
        assertNotNull(app.findViewById(R.id.search_View));
        assertNotNull(app.findViewById(R.id.recyclerViewFavoriteContacts));
    }

    @Test
    public void dialPadTypesDeletesAndClears() {
        Device.setUp();
        MainActivity app = Device.startApp().get();
        TextView number = app.findViewById(R.id.textViewNumber);
        app.findViewById(R.id.dial_1).performClick();
        app.findViewById(R.id.dial_2).performClick();
        app.findViewById(R.id.dial_hash).performClick();
        assertEquals("12#", number.getText().toString());
        // A click on X removes the last character, a long press clears the number, and a click on
        // an empty number leaves it empty.
        app.findViewById(R.id.dial_X).performClick();
        assertEquals("12", number.getText().toString());
        app.findViewById(R.id.dial_X).performLongClick();
        assertEquals("", number.getText().toString());
        app.findViewById(R.id.dial_X).performClick();
        assertEquals("", number.getText().toString());
    }

    @Test
    public void dialPadAddSavesTheNumberAsANewContact() {
        Device.setUp();
        MainActivity app = Device.startApp().get();
        app.findViewById(R.id.dial_5).performClick();
        app.findViewById(R.id.dial_7).performClick();
        app.findViewById(R.id.dial_add).performClick();
        // The add button opens a two-item menu; choosing the new-contact item starts the insert
        // screen with the typed number "57".
        assertEquals(Arrays.asList(R.id.menu_add_contact_existing, R.id.menu_add_contact_new), Device.popupItemIds());
        Device.choosePopupItem(R.id.menu_add_contact_new);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, intent.getAction());
        assertEquals(ContactsContract.RawContacts.CONTENT_TYPE, intent.getType());
        assertEquals("57", intent.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void settingsSwitchTheCallLogTo12HourTimes() {
        Device.setUp(Manifest.permission.READ_CALL_LOG);
        Device.addCall("5551234", null, CallLog.Calls.OUTGOING_TYPE, CallLogTest.ONE_PM, 5);
        ActivityController<MainActivity> app = Device.startApp();
        assertEquals("2026-03-02, 13:05:09", Device.text(Device.row(app.get().getWindow().getDecorView(), R.id.recyclerViewCallLog, 0), R.id.callDate));

        // The menu click's intent is replayed into a real SettingsActivity while MainActivity is
        // stopped, as if the settings screen covered it.
        shadowOf(app.get()).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(app.get()).getNextStartedActivity();
        app.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        Device.idle();
        // Clicking the first preference turns on the 12-hour setting in the default
        // SharedPreferences.
        settings.get().getListView().performItemClick(null, 0, 0);
        settings.pause().stop().destroy();
        // Restarting and resuming makes the call log read the setting again, so the same call now
        // shows as 01:05:09 PM.
        app.restart().resume();
        Device.idle();

        assertEquals("2026-03-02, 01:05:09 PM", Device.text(Device.row(app.get().getWindow().getDecorView(), R.id.recyclerViewCallLog, 0), R.id.callDate));
    }
}
