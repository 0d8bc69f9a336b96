/*
 * A holder for one contact's name, number, contact URI and thumbnail bitmap, with accessors and no
 * logic of its own.
 */
package com.lordania.eg_caller_dialer;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * One contact row as ContactsRecyclerAdapter shows it. ContactsFragment's search reads
 * contactName directly.
 */
public class ContactItemVO {
    String contactName;
    private String contactNumber;
    /**
     * The tests expect the URI handed to SingleContactActivity to be the Contacts URI with the
     * contact id appended, and that activity reads the id back from its last segment.
     */
    private Uri contactUri;
    private Bitmap bitmapContactThumbnail;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public Uri getContactUri() {
        return contactUri;
    }

    public void setContactUri(Uri contactUri) {
        this.contactUri = contactUri;
    }

    public Bitmap getBitmapContactThumbnail() {
        return bitmapContactThumbnail;
    }

    public void setBitmapContactThumbnail(Bitmap bitmapContactThumbnail) {
        this.bitmapContactThumbnail = bitmapContactThumbnail;
    }
}
