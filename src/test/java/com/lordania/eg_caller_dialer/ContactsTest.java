/*
 * Robolectric tests for the contacts and favourites pages and for SingleContactActivity. Each test
 * seeds stub contacts through Device.addContact, starts MainActivity and reads the listed names,
 * empty messages, photos and started intents. names collects the name text of every row in one
 * list.
 */
package com.lordania.eg_caller_dialer;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static List<String> names(MainActivity app, int recyclerId) {
        View root = app.getWindow().getDecorView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < Device.rowCount(root, recyclerId); i++) {
            names.add(Device.text(Device.row(root, recyclerId, i), R.id.tvContactName));
        }
        return names;
    }

    private static void setUp() {
        Device.setUp(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void listsContactsWithNumbersByNameAndSearchesThem() {
        setUp();
        // The contacts are inserted out of name order, and Bob has no number.
        Device.addContact("Carol", false, null, "333");
        Device.addContact("Bob", false, null);
        Device.addContact("Alice", false, null, "111");
        Device.addContact("Alan", false, null, "444");
        MainActivity app = Device.startApp().get();
        // Bob is left out for lacking a number, and the rest sort by name.
        assertEquals(Arrays.asList("Alan", "Alice", "Carol"), names(app, R.id.recyclerViewContacts));

        // The pager rebuilds a page's view by detaching and attaching its fragment.
        FragmentManager pages = app.getSupportFragmentManager();
        // Index 2 is the contacts page, matching the pager's order.
        Fragment contacts = pages.getFragments().get(2);
        pages.beginTransaction().detach(contacts).commitNow();
        pages.beginTransaction().attach(contacts).commitNow();
        Device.idle();
        // After the rebuild the list neither doubles nor drops rows.
        assertEquals(Arrays.asList("Alan", "Alice", "Carol"), names(app, R.id.recyclerViewContacts));

        ((SearchView) app.findViewById(R.id.search_View)).setQuery("aR", false);
        Device.idle();
        // The query matches case-insensitively anywhere in the name: "aR" is found in "Carol" but
        // in neither "Alan" nor "Alice".
        assertEquals(Arrays.asList("Carol"), names(app, R.id.recyclerViewContacts));
    }

    @Test
    public void contactsWithoutNumbersShowTheEmptyMessage() {
        setUp();
        // Bob is starred but has no number, so the contacts list stays empty.
        Device.addContact("Bob", true, null);
        MainActivity app = Device.startApp().get();
        TextView message = app.findViewById(R.id.textView_no_contacts);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No contacts with a phone number", message.getText().toString());
    }

    @Test
    public void emptyProviderShowsTheEmptyMessages() {
        setUp();
        MainActivity app = Device.startApp().get();
        // With no contacts at all, both the contacts page and the favourites page show their
        // messages.
        assertEquals(View.VISIBLE, app.findViewById(R.id.textView_no_contacts).getVisibility());
        TextView favourites = app.findViewById(R.id.textView_no_fav_contacts);
        assertEquals(View.VISIBLE, favourites.getVisibility());
        assertEquals("No favourite contacts", favourites.getText().toString());
    }

    @Test
    public void favouritesShowStarredContactsWithTheirPhotosOnceReadingIsGranted() {
        Device.setUp(Manifest.permission.WRITE_CONTACTS);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A 3 by 3 PNG, so the width checked below shows that this photo was decoded and
        // displayed.
        Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        Device.addContact("Alice", true, photo.toByteArray(), "111");
        Device.addContact("Bob", false, null, "222");
        Device.addContact("Carol", true, null);
        MainActivity app = Device.startApp().get();
        // On Android 8+ granting WRITE_CONTACTS leaves READ_CONTACTS refused, so the page asks for it.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(app).getLastRequestedPermission().requestedPermissions);
        shadowOf(app.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A fresh start after the grant, so the pages read the provider while holding
        // READ_CONTACTS.
        app = Device.startApp().get();
        // Only starred contacts are listed, and Carol shows even though she has no number; Bob is
        // not starred.
        assertEquals(Arrays.asList("Alice", "Carol"), names(app, R.id.recyclerViewFavoriteContacts));

        View root = app.getWindow().getDecorView();
        ImageView alice = Device.row(root, R.id.recyclerViewFavoriteContacts, 0).findViewById(R.id.ivContactImage);
        assertEquals(View.VISIBLE, alice.getVisibility());
        assertEquals(3, ((BitmapDrawable) alice.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tappingAContactShowsItsNumbersToCall() {
        setUp();
        // The returned id is the one the contact's URI must end in.
        long id = Device.addContact("Alice", false, null, "111", "222");
        MainActivity app = Device.startApp().get();
        Device.row(app.getWindow().getDecorView(), R.id.recyclerViewContacts, 0).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The extra is the Contacts URI with the id appended, which SingleContactActivity splits
        // again for its phone query.
        assertEquals(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id), intent.getParcelableExtra("contactUri"));

        SingleContactActivity contact = Robolectric.buildActivity(SingleContactActivity.class, intent).setup().get();
        assertEquals("Alice", contact.getTitle().toString());
        ListView numbers = contact.findViewById(R.id.listPhoneNumbers);
        assertEquals(2, numbers.getCount());
        assertEquals("111", numbers.getItemAtPosition(0));
        assertEquals("222", numbers.getItemAtPosition(1));

        // Position 1 is the second number, so the call goes to tel:222.
        numbers.performItemClick(null, 1, 1);
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());
    }
}
