/*
 * Lists the starred contacts, with their photos where the device allows. It uses the same
 * permission flow as the contacts list: READ_CONTACTS is checked on Android M and later and
 * requested with code 1 if missing. The load runs either at once or from
 * onRequestPermissionsResult after a grant. getFavoriteContacts queries the starred rows, calls
 * openPhoto for each one to read its stored photo bytes, and hands the resulting items to a
 * ContactsRecyclerAdapter. The adapter tag it passes decides whether the rows show a thumbnail
 * view.
 */
package com.lordania.eg_caller_dialer;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FavouriteFragment extends Fragment {

    private RecyclerView recyclerViewFavoriteContacts;
    /**
     * Rebuilt on every load from a fresh list.
     */
    ContactsRecyclerAdapter contactAdapter;
    TextView textViewEmptyFav;

    public FavouriteFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_favourite, container, false);
        recyclerViewFavoriteContacts = (RecyclerView) view.findViewById(R.id.recyclerViewFavoriteContacts);
        textViewEmptyFav = (TextView) view.findViewById(R.id.textView_no_fav_contacts);
        viewFavAfterCheckingPermissions();

        return view;
    }

    private void viewFavAfterCheckingPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            /*
      Check if the contacts permission is already granted
    */
            Log.d("asked fro Permission", "******");
            String permissionRequested = Manifest.permission.READ_CONTACTS;

            if (getContext().checkSelfPermission(permissionRequested) == PackageManager.PERMISSION_GRANTED) {
                Log.w("**requestingPermissions", permissionRequested + " already granted");
                /*
        Permission already granted, load the favourites
         */
                getFavoriteContacts();

            } else {
                if (shouldShowRequestPermissionRationale(permissionRequested)) {
                    Log.w("**requestingPermissions", permissionRequested + "shouldShowRequestPermissionRationale(permissionRequested)");
                }
                // The answer arrives later in onRequestPermissionsResult, which loads the
                // favourites when code 1 is granted.
                requestPermissions(new String[]{permissionRequested}, 1);
            }
        } else {
            getFavoriteContacts();
            //Non runtime permissions approach.
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 1) {//if request is from requestPermissions() methoed
            String permissionRequested = "READ_CONTACTS ";

            // A denial or an interrupted request (an empty array) only logs, so the list is never
            // loaded and the empty-state text is not shown.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.w("RequestPermissionResult", permissionRequested + "grantResults[0]==PackageManager.PERMISSION_GRANTED");
                /*
        Permission just granted, load the favourites
         */
                getFavoriteContacts();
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

    public void getFavoriteContacts() {
        // Starts as the ContactsFragment tag, which hides thumbnails in the adapter. Inside the
        // loop it changes to "FavFragment" on non-LENOVO devices, so thumbnails show only when at
        // least one starred row was loaded there.
        String fragmentName = "ContactsFragment";
        String device = Build.MANUFACTURER;
        List<ContactItemVO> contactVOList = new ArrayList<>();
        ContentResolver contentResolver = this.getActivity().getContentResolver();
        Uri queryUri = ContactsContract.Contacts.CONTENT_URI;
        // Only the id, name and starred columns are fetched. The selection keeps rows whose
        // starred flag is 1, and no sort order is given, so rows come in the provider's own order.
        String[] projection = new String[]{
                ContactsContract.Contacts._ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.Data.STARRED};
        String selection = ContactsContract.Data.STARRED + "='1'";
        Cursor cursor = contentResolver.query(
                queryUri,
                projection,
                selection,
                null,
                null);
        while (cursor.moveToNext()) {
            String contactID;
            contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Intent i = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactID));
            i.setData(uri);
            String title = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            // Reads the same id again to build the item's URI, for example .../contacts/42, which
            // a row tap later passes on.
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Uri contactURI = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id);

            ContactItemVO contactVO = new ContactItemVO();
            contactVO.setContactName(title);
            // photos are skipped on LENOVO devices
            if (!device.equals("LENOVO")) {
                // The text id is parsed to a long for openPhoto, which gives null when there is no
                // photo. A null bitmap on the item makes the adapter show the default icon.
                InputStream photo_stream2 = openPhoto(Long.parseLong(contactID));
                Bitmap my_btmp = BitmapFactory.decodeStream(new BufferedInputStream(photo_stream2));
                fragmentName = "FavFragment";
                contactVO.setBitmapContactThumbnail(my_btmp);
            }
            contactVO.setContactUri(contactURI);
            contactVOList.add(contactVO);
        }
        contactAdapter = new ContactsRecyclerAdapter(contactVOList, this.getContext(), fragmentName);


        recyclerViewFavoriteContacts.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewFavoriteContacts.setAdapter(contactAdapter);

        if (contactAdapter.getItemCount() == 0) {
            Log.d("***favouritRecycler", "contactAdapter.getItemCount()== 0");
            // Shown when the query matched no starred contacts.
            textViewEmptyFav.setText(this.getResources().getString(R.string.fav_empty_recyclerView));
            textViewEmptyFav.setVisibility(View.VISIBLE);

        }
        cursor.close();
    }

    /**
     * Builds the photo sub-URI under the contact, for example .../contacts/42/photo, and reads
     * only its PHOTO column.
     */
    public InputStream openPhoto(long contactId) {
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
        Cursor cursor = this.getActivity().getContentResolver().query(photoUri,
                new String[]{ContactsContract.Contacts.Photo.PHOTO}, null, null, null);
        // A null cursor, no row or a null blob all return null, so the caller must handle a
        // contact without a photo.
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                byte[] data = cursor.getBlob(0);
                if (data != null) {
                    // The blob is already a byte array in memory, so the stream stays readable
                    // after the finally block closes the cursor.
                    return new ByteArrayInputStream(data);
                }
            }
        } finally {
            cursor.close();
        }
        return null;
    }


}
