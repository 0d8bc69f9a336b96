/*
 * Shows the device's contacts that have a phone number in a list, and narrows that list by name as
 * the user types in a search box. When the view is created, the fragment checks READ_CONTACTS at
 * runtime on Android M and later. If the permission is granted, or on older versions, it queries
 * the contacts provider at once; otherwise it requests the permission with code 1 and loads in
 * onRequestPermissionsResult after a grant. The loaded rows are kept in contactVOList, which feeds
 * both the full-list adapter and every filtered adapter that onQueryTextChange builds.
 */
package com.lordania.eg_caller_dialer;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnClickListener {

    RecyclerView recyclerViewContacts;
    /**
     * Holds the full, unfiltered load result. Filtering reads it but never changes it, so clearing
     * the search text brings every row back.
     */
    List<ContactItemVO> contactVOList = new ArrayList<>();
    SearchView searchView;
    TextView textViewEmptyContacts;
    /**
     * Replaced on each load and on each search change; only the newest one is attached to the
     * RecyclerView.
     */
    private ContactsRecyclerAdapter contactAdapter;

    public ContactsFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        recyclerViewContacts = (RecyclerView) view.findViewById(R.id.recyclerViewContacts);
        searchView = (SearchView) view.findViewById(R.id.search_View);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // Typing calls onQueryTextChange, which refilters the list, and a click on the box calls
        // onClick, which opens it.
        searchView.setOnQueryTextListener(this);
        searchView.setOnClickListener(this);
        textViewEmptyContacts = (TextView) view.findViewById(R.id.textView_no_contacts);
        // Runs last so that both the RecyclerView and the empty-state TextView are already found,
        // because getAllContacts can run right here and writes to both.
        viewContatctsAfterCheckingPermissions();

        return view;
    }
//this pieced of code is used to call getAllcontacts if permissions are already grated and if they arent asks you to grant it first

    private void viewContatctsAfterCheckingPermissions() {
        // Runtime permissions exist only from API 23; below that the permission is granted at
        // install, so the contacts load directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            /*
      Check if the permissions for reading contacts are already granted
    */
            Log.d("asked fro Permission", "******");
            String permissionRequested = Manifest.permission.READ_CONTACTS;

            if (getContext().checkSelfPermission(permissionRequested) == PackageManager.PERMISSION_GRANTED) {
                Log.w("**requestingPermissions", permissionRequested + " already granted");
                /*
        Permission already granted, load the contacts
         */
                getAllContacts();

            } else {
                // The rationale check only logs, and the request below is made either way.
                if (shouldShowRequestPermissionRationale(permissionRequested)) {
                    Log.w("**requestingPermissions", permissionRequested + "shouldShowRequestPermissionRationale(permissionRequested)");
                }
                // The user's answer arrives later in onRequestPermissionsResult, which matches on
                // this code 1 to load the contacts.
                requestPermissions(new String[]{permissionRequested}, 1);
            }
        } else {
            getAllContacts();
            //Non runtime permissions approach.
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only code 1, the one sent by viewContatctsAfterCheckingPermissions, is handled here;
        // other codes go to the superclass.
        if (requestCode == 1) {//if request is from requestPermissions() methoed
            String permissionRequested = "READ_CONTACTS ";

            // An empty array, which Android sends when the request is interrupted, and a denial
            // both only log, so the list stays unloaded.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.w("RequestPermissionResult", permissionRequested + "grantResults[0]==PackageManager.PERMISSION_GRANTED");
                /*
        Permission just granted, load the contacts
         */
                getAllContacts();
            } else {
                /*
        Permission not granted
         */
                Log.w("RequestPermissionResult", permissionRequested + "grantResults[0]!=PackageManager.PERMISSION_GRANTED");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks submit as handled, so the SearchView takes no default action;
        // filtering happens only on text changes.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Matches a substring of the name without regard to case, because both sides are
        // lowercased. For example, "an" keeps both "Anna" and "Dan", and an empty query keeps
        // every row.
        List<ContactItemVO> filteredList = new ArrayList<ContactItemVO>();
        for (ContactItemVO contactItemVO : contactVOList) {
            if (contactItemVO.contactName.toLowerCase().contains(newText.toLowerCase())) {
                filteredList.add(contactItemVO);
            }
        }
        // A new adapter is built over the filtered list on each change. It uses the same
        // ContactsFragment tag as the full list, so thumbnails stay hidden.
        contactAdapter = new ContactsRecyclerAdapter(filteredList, getContext(), "ContactsFragment");
        recyclerViewContacts.setAdapter(contactAdapter);
        contactAdapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("*********************", "onDestroy");

    }

    @Override
    public void onClick(View v) {
        // A click anywhere on the box expands it and gives the query field focus, not only a click
        // on the search icon.
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
    }


    private void getAllContacts() {

        ContentResolver contentResolver = getActivity().getContentResolver();
        // A null projection and selection return every contact with all columns; contacts without
        // a phone are dropped in the loop, not by the query.
        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

        // Rows arrive in ascending display-name order, and the list and any filtered view keep
        // that order.
        String id;
        String name;
        // A rebuilt view loads again, so the list starts empty.
        contactVOList.clear();
        while (cursor.moveToNext()) {
            // HAS_PHONE_NUMBER is read as a string and parsed. Only rows where it is above 0
            // become list items, so a contact with no number never appears.
            int hasPhoneNumber = Integer.parseInt(
                    cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
            if (hasPhoneNumber > 0) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Builds a content URI from the row id, for example id 42 gives .../contacts/42.
                // The adapter later passes it to SingleContactActivity when the row is tapped.
                Uri contactURI = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);
                ContactItemVO contactVO = new ContactItemVO();
                contactVO.setContactName(name);
                contactVO.setContactUri(contactURI);
                contactVOList.add(contactVO);
            }
        }

        contactAdapter = new ContactsRecyclerAdapter(contactVOList, getContext(), "ContactsFragment");
        // A linear layout manager lays the rows out in a single vertical column.
        recyclerViewContacts.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewContacts.setAdapter(contactAdapter);

        // This is zero when there are no contacts, or none of them has a phone number.
        if (contactAdapter.getItemCount() == 0) {

            // When the load yields no rows, this message is shown in place of the empty list.
            textViewEmptyContacts.setText(this.getResources().getString(R.string.contacts_empty_recyclerView));
            textViewEmptyContacts.setVisibility(View.VISIBLE);

        }
        // The cursor can be closed here because every needed value has already been copied into
        // ContactItemVO objects.
        cursor.close();


    }


}
