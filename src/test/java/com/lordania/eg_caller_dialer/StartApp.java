/*
 * Grants three permissions and seeds three call-log rows and two contacts before MainActivity
 * starts, so the data is in place when the activity comes up. It then walks each attached
 * fragment's view tree depth-first and prints every visible non-empty text in child order, under a
 * heading with the fragment's class name.
 */
package com.lordania.eg_caller_dialer;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static android.provider.CallLog.Calls.INCOMING_TYPE;
import static android.provider.CallLog.Calls.MISSED_TYPE;
import static android.provider.CallLog.Calls.OUTGOING_TYPE;

/**
 * The start (not one of the tests): runs MainActivity under Robolectric, the host here, with the
 * stubs' providers holding a few rows, and prints what each page shows.
 * mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Device.setUp(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        // Call dates are taken from one clock reading, so the rows lie exactly one minute, one
        // hour and two hours before it.
        long now = System.currentTimeMillis();
        Device.addCall("5551234", "Alice", OUTGOING_TYPE, now - 60000, 65);
        Device.addCall("5559876", null, MISSED_TYPE, now - 3600000, 0);
        Device.addCall("5550000", "Bob", INCOMING_TYPE, now - 7200000, 3725);
        Device.addContact("Alice", true, null, "5551234");
        Device.addContact("Bob", false, null, "5550000", "5550001");
        MainActivity app = Device.startApp().get();
        for (Fragment page : app.getSupportFragmentManager().getFragments()) {
            System.out.println("== " + page.getClass().getSimpleName());
            print(page.getView());
        }
    }

    private static void print(View view) {
        // A view that is INVISIBLE or GONE ends the walk there, so none of its children print
        // either, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only a TextView with text prints; an empty one prints nothing and is not descended into.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
