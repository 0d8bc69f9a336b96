/*
 * Shows the call history of one contact or number, picked by the extras that CallLogAdapter's info
 * button sends. onCreate reads those extras, sets the toolbar title to the name and calls
 * getNumberCallLogDetails once. That method reads the entire call log newest first and keeps only
 * the matching rows, building each CallLogItemVO the same way CallLogFragment does. Its adapters
 * carry the "ContactCallLog" tag, so the rows hide their own info button. The load time is logged
 * in milliseconds.
 */
package com.lordania.eg_caller_dialer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;

public class ContactLogActivity extends AppCompatActivity {

    /**
     * Collects only the matched rows; it is filled once per activity instance, with no reload on
     * resume.
     */
    ArrayList<CallLogItemVO> callLogItemsList = new ArrayList<>();
    RecyclerView recyclerViewLog;
    RecyclerView.Adapter adapterLog;
    RecyclerView.LayoutManager layoutManagerLog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_log);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent contactIntentExtra = getIntent();
        // Either extra is null if the sender did not put it in the intent.
        String contactNameStr = contactIntentExtra.getStringExtra("contactName");
        String phoneNumberStr = contactIntentExtra.getStringExtra("phoneNumber");
        // Because of the try, a failure while setting the title is only printed and the list still
        // loads.
        try{getSupportActionBar().setTitle(contactNameStr);}catch(Exception e){e.printStackTrace();}

        recyclerViewLog = (RecyclerView) findViewById(R.id.recyclerSingelContactLog);
        recyclerViewLog.setHasFixedSize(true);

        layoutManagerLog = new LinearLayoutManager(this);
        recyclerViewLog.setLayoutManager(layoutManagerLog);
        registerForContextMenu(recyclerViewLog);

        // The name and number given here drive the filter in getNumberCallLogDetails.
        getNumberCallLogDetails(contactNameStr,phoneNumberStr);


    }

    private void getNumberCallLogDetails(String contactNameStr, String phNumString) {

        // Start time for the load-duration log at the end of the method.
        long time=System.currentTimeMillis();
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String phNum = null, callTypeCode = null, strcallDate = null, callDuration = null, contactName = null, phoneNumberOrName = null;
        String contactUri;


        String strOrder = CallLog.Calls.DATE + " DESC";
        // No selection is passed, so every row in the log is read and filtered in the loop below;
        // the DESC order leaves the matched rows newest first.
        Cursor managedCursor = this.getContentResolver().query(
                CallLog.Calls.CONTENT_URI, null, null, null, strOrder);

        int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);

        int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
        int uri = managedCursor.getColumnIndex(CallLog.Calls.VOICEMAIL_URI);
        int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);


        while (managedCursor.moveToNext()) {

            contactName = managedCursor.getString(name);
            phNum = managedCursor.getString(number);

            // rows with a cached name match by name, the rest by number
            if (contactName != null) {
                Log.w("fromQueryContactName", "contactName!=null:  " + contactName);
                // A row whose cached name differs is skipped, even if its number equals the one
                // passed in.
                if (contactName.equals(contactNameStr)) {
                    callTypeCode = managedCursor.getString(type);
                    strcallDate = managedCursor.getString(date);
                    contactUri = managedCursor.getString(uri);
                    // This is the same epoch-millisecond conversion as in CallLogFragment:
                    // java.sql.Date gives the day and java.sql.Time gives hours, minutes and
                    // seconds in the default time zone.
                    Date callDate = new Date(Long.valueOf(strcallDate));
                    Time callTime = new Time(Long.valueOf(strcallDate));
                    callDuration = managedCursor.getString(duration);

                    String callType = null;

                    int callcode = Integer.parseInt(callTypeCode);

                    switch (callcode) {
                        case CallLog.Calls.OUTGOING_TYPE:
                            callType = "Outgoing";
                            break;
                        case CallLog.Calls.INCOMING_TYPE:
                            callType = "Incoming";
                            break;

                        case CallLog.Calls.MISSED_TYPE:
                            callType = "Missed";
                            break;
                    }

                    // Codes other than outgoing, incoming and missed are labelled "Rejected",
                    // which the adapter shows with the rejected-call icon.
                    if (callType == null) try {
                        callType = "Rejected";

                    } catch (Exception e) {
                        Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
                    }

                    // Both branches assign the number, so every row on this screen is labelled
                    // with the number, while the toolbar carries the name.
                    if (contactName == null || contactName.isEmpty()) {

                        phoneNumberOrName = phNum;
                    } else {
                        phoneNumberOrName = phNum;
                    }

                    CallLogItemVO callLogItem = new CallLogItemVO();

                    callLogItem.setPhoneNumber(phNum);
                    callLogItem.setContactName(phoneNumberOrName);
                    callLogItem.setContactUri(contactUri);
                    callLogItem.setCallDate(String.valueOf(callDate));
                    if (!sharedPrefs.getBoolean("check_box_use_12h_format", false)) {

                        callLogItem.setCallTime(String.valueOf(callTime));
                    } else {
                        callLogItem.setCallTime(Methods.convertTo12Format(callTime, this));
                    }

                    callLogItem.setCallType(callType);
                    callLogItem.setCallDuration(Methods.convertToTime(callDuration));
                    callLogItemsList.add(callLogItem);

                    // An adapter over the same list is built and set after each matched row, so
                    // the last one set shows all the matches. With no match, no adapter is set and
                    // the list stays blank.
                    adapterLog = new CallLogAdapter(callLogItemsList, this, "ContactCallLog");
                    recyclerViewLog.setAdapter(adapterLog);
                }
            }
             else if(phNum.equals(phNumString))
                {Log.w("fromQueryContactName", "phNum.equals(phNumString):  " + contactName);
                callTypeCode = managedCursor.getString(type);
                strcallDate = managedCursor.getString(date);
                contactUri = managedCursor.getString(uri);
                Date callDate = new Date(Long.valueOf(strcallDate));
                Time callTime = new Time(Long.valueOf(strcallDate));
                callDuration = managedCursor.getString(duration);

                String callType = null;

                int callcode = Integer.parseInt(callTypeCode);

                switch (callcode) {
                    case CallLog.Calls.OUTGOING_TYPE:
                        callType = "Outgoing";
                        break;
                    case CallLog.Calls.INCOMING_TYPE:
                        callType = "Incoming";
                        break;

                    case CallLog.Calls.MISSED_TYPE:
                        callType = "Missed";
                        break;
                }

                if (callType == null) try {
                    callType = "Rejected";

                } catch (Exception e) {
                    Toast.makeText(this, "" + e, Toast.LENGTH_SHORT).show();
                }


                // As in the name branch, the label ends up as the number whichever way this test
                // goes.
                if (contactName == null || contactName.isEmpty()) {

                    phoneNumberOrName = phNum;
                } else {
                    phoneNumberOrName = phNum;
                }

                CallLogItemVO callLogItem = new CallLogItemVO();

                callLogItem.setPhoneNumber(phNum);
                callLogItem.setContactName(phoneNumberOrName);
                callLogItem.setContactUri(contactUri);
                callLogItem.setCallDate(String.valueOf(callDate));
                if (!sharedPrefs.getBoolean("check_box_use_12h_format", false)) {

                    callLogItem.setCallTime(String.valueOf(callTime));
                } else {
                    callLogItem.setCallTime(Methods.convertTo12Format(callTime, this));
                }

                callLogItem.setCallType(callType);
                callLogItem.setCallDuration(Methods.convertToTime(callDuration));

                callLogItemsList.add(callLogItem);

                // This is the same per-row adapter replacement as in the name branch.
                adapterLog = new CallLogAdapter(callLogItemsList, this, "ContactCallLog");
                recyclerViewLog.setAdapter(adapterLog);
            }
        }
        Log.d("NOT ERROR - DEV", "filledLogEnded");
        // The cursor is closed after the scan, since each needed value has already been copied
        // into the list.
        managedCursor.close();
        long timeend=System.currentTimeMillis();
        // Logs how many milliseconds the full scan and filter took.
        Log.w("ContactLogActivity","LoadTime"+(timeend-time));
    }
}
