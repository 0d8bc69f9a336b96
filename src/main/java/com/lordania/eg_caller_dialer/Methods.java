/*
 * Static helpers that turn a phone number into a system intent (a call, a call through a chooser,
 * an SMS, a share, a clipboard copy or a contact insert) and that format call durations and times
 * of day. No state is kept between calls. Each method needs a Context that can start activities,
 * and callNumber also needs that context to be an Activity when the permission is missing.
 */
package com.lordania.eg_caller_dialer;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Calling, messaging, sharing and contact actions shared by the lists and the dial pad, and the
 * time formats the call logs show.
 */
public class Methods {

    /**
     * Calls the number. Without CALL_PHONE it asks for the permission instead (the context is
     * the activity) and places no call.
     */
    public static void callNumber(String number, Context context) {
        // The check runs on every call, so a permission revoked later leads back to the request;
        // request code 2 comes back with the user's answer.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 2);
            return;
        }
        // Uri.fromParts encodes the number as the scheme-specific part, so a character such as #
        // stays part of the number instead of being read as a URI fragment.
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
    }

    public static void callNumberVia(String number, Context context) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        // The chooser lets the user pick which app handles the call intent.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.call_via)));
    }

    public static void sendMessage(String number, Context context) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
    }

    private static Intent shareIntent(String number, String name) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the name, a newline, then the number, e.g. "Alice\n5559876".
        intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + number);
        return intent;
    }

    public static void shareVia(String number, String name, Context context) {
        context.startActivity(Intent.createChooser(shareIntent(number, name), context.getString(R.string.share)));
    }

    public static void shareViaWhatsapp(String number, String name, Context context) {
        Intent intent = shareIntent(number, name);
        // Restricting the intent to one package makes startActivity throw
        // ActivityNotFoundException when that app is absent, and the catch turns that into a
        // toast.
        intent.setPackage("com.whatsapp");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "WhatsApp is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public static void copyToClipboard(String number, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label "number" is only metadata; the clip text is the number itself.
        clipboard.setPrimaryClip(ClipData.newPlainText("number", number));
        Toast.makeText(context, "Number copied", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the system insert screen for a new raw contact, with the phone field prefilled.
     */
    public static void addNewContact(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        context.startActivity(intent);
    }

    /**
     * Lets the user pick a contact to edit, with the phone field prefilled.
     */
    public static void addToExistingContact(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        context.startActivity(intent);
    }

    /**
     * A duration in seconds as hh:mm:ss, so "65" gives "00:01:05".
     */
    public static String convertToTime(String seconds) {
        // Long.parseLong throws NumberFormatException for null or non-digit input, so callers must
        // pass the raw seconds string.
        long s = Long.parseLong(seconds);
        // Locale.US keeps ASCII digits whatever the device locale. For example, 3725 gives
        // 3725/3600 = 1 hour, 125/60 = 2 minutes and 5 seconds, so "01:02:05"; hours are not
        // capped at 24.
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /**
     * The time of day in 12-hour form, so 13:05:09 gives "01:05:09 PM".
     */
    public static String convertTo12Format(Time time, Context context) {
        // hh runs from 01 to 12, so noon prints as 12, and the AM/PM marker follows the device's
        // configured locale.
        return new SimpleDateFormat("hh:mm:ss a", context.getResources().getConfiguration().locale).format(time);
    }
}
