/*
 * Reads the contact URI extra and queries the contact's display name for the title. It then
 * queries the phone data rows whose contact id equals the URI's last path segment and lists those
 * numbers. A tap calls the number at the tapped position through Methods.callNumber, which asks
 * for CALL_PHONE first if it is missing.
 */
package com.lordania.eg_caller_dialer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows one contact, passed by ContactsRecyclerAdapter under the extra "contactUri": its name as
 * the title and its phone numbers, each called with a tap.
 */
public class SingleContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_contact);

        // The URI must end in the contact id, as a Contacts URI with the id appended does, because
        // the phone query below reuses its last path segment.
        Uri contactUri = getIntent().getParcelableExtra("contactUri");
        Cursor cursor = getContentResolver().query(contactUri,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
        // The title is set only if the contact row exists; otherwise the default title stays.
        if (cursor.moveToFirst()) {
            setTitle(cursor.getString(0));
        }
        cursor.close();

        // Final so the click listener can index it; list positions follow the order in which the
        // phone rows come back.
        final ArrayList<String> numbers = new ArrayList<>();
        cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                new String[]{contactUri.getLastPathSegment()}, null);
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(0));
        }
        cursor.close();

        ListView listView = (ListView) findViewById(R.id.listPhoneNumbers);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, numbers));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Methods.callNumber(numbers.get(position), SingleContactActivity.this);
            }
        });
    }
}
