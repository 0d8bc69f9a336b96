/*
 * Reads the whole device call log through the content resolver and shows it in a RecyclerView
 * backed by CallLogAdapter. On Android M and later, loading goes through a permission check. A
 * grant, whether already held or returned to onRequestPermissionsResult, leads to
 * getCallLogDetails. Each load empties the shared callLogItemsList, fills it from a cursor sorted
 * newest first, builds a fresh adapter over it and shows or hides the empty-log message. The
 * 12-hour preference is read on every load, so a changed setting appears on the next resume.
 */
package com.lordania.eg_caller_dialer;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;

/**
 * Shows the whole device call log, newest first. The list is rebuilt from scratch on every load,
 * and both onCreateView and onResume trigger a load once READ_CALL_LOG is granted.
 */
public class CallLogFragment extends Fragment {
    /**
     * The one list used by every load: it is cleared and refilled rather than replaced, and each
     * new adapter is handed this same object.
     */
    ArrayList<CallLogItemVO> callLogItemsList = new ArrayList<>();
    RecyclerView recyclerViewLog;
    TextView textViewCallLog;
    /**
     * Null until the first load completes, then replaced by a new CallLogAdapter on every load.
     */
    RecyclerView.Adapter adapterLog;
    RecyclerView.LayoutManager layoutManagerLog;
    String simOrange, simVodafone, simEtisalat, simOther;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_log, container, false);

        recyclerViewLog = (RecyclerView) view.findViewById(R.id.recyclerViewCallLog);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // measuring itself again when rows change.
        recyclerViewLog.setHasFixedSize(true);
        textViewCallLog = (TextView) view.findViewById(R.id.textView_no_call_log);

        layoutManagerLog = new LinearLayoutManager(getContext());
        recyclerViewLog.setLayoutManager(layoutManagerLog);
        registerForContextMenu(recyclerViewLog);

        viewCallLogAfterCheckingPermissions();

        return view;
    }



    /**
     * The list is emptied before the notify, so old rows are dropped even on the first load, when
     * adapterLog is still null and the notify call throws into the caller's try.
     */
    private void clearData() {
        callLogItemsList.clear();
        adapterLog.notifyDataSetChanged();
        Log.e("DEV - NOT ERROR", "Recycler LOG Cleared");
    }

    private void viewCallLogAfterCheckingPermissions() {
        // Runtime permission checks exist only from Android M. On older versions the permission
        // was granted at install, so the log is read directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d("asked fro Permission", "******");
            String permissionRequested = Manifest.permission.READ_CALL_LOG;
            if (getContext().checkSelfPermission(permissionRequested) == PackageManager.PERMISSION_GRANTED) {
                Log.w("**requestingPermissions", permissionRequested + " already granted");
                getCallLogDetails();

            } else {
                // The rationale check only writes a log entry; the request is made either way.
                if (shouldShowRequestPermissionRationale(permissionRequested))
                    Log.w("**requestingPermissions", permissionRequested + "shouldShowRequestPermissionRationale(permissionRequested)");
                // Request code 1 is the code onRequestPermissionsResult tests for. The answer
                // arrives there, not here, and that method resumes the load.
                requestPermissions(new String[]{permissionRequested}, 1);
            }
        } else {
            getCallLogDetails();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            String permissionRequested = "read call log ";
            // an interrupted request delivers an empty result array
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.w("RequestPermissionResult", permissionRequested + "grantResults[0]==PackageManager.PERMISSION_GRANTED");
                getCallLogDetails();
            } else {
                Log.w("RequestPermissionResult", permissionRequested + "grantResults[0]!=PackageManager.PERMISSION_GRANTED");
            }
        } else {
            // Other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void getCallLogDetails() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String phNum = null, callTypeCode = null, strcallDate = null, callDuration = null, contactName = null, phoneNumberOrName = null;
        String contactUri;

        try {

            // Clearing first keeps rows from an earlier load, such as the one in onCreateView
            // before onResume, from being listed twice.
            clearData();


        } catch (Exception e) {
            e.printStackTrace();
        }

        String strOrder = CallLog.Calls.DATE + " DESC";
        // A null projection returns all columns and a null selection returns every row, so the
        // whole log is read, newest first, and the list keeps that order.
        Cursor managedCursor = getActivity().getContentResolver().query(
                CallLog.Calls.CONTENT_URI, null, null, null, strOrder);

        int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);

        int name = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
        int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
        int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
        // The voicemail URI column is the value stored as the item's contact URI.
        int uri = managedCursor.getColumnIndex(CallLog.Calls.VOICEMAIL_URI);
        int duration = managedCursor.getColumnIndex(CallLog.Calls.DURATION);


        Log.d("NOT ERROR - DEV", "filledLogStarted");

        while (managedCursor.moveToNext()) {

            phNum = managedCursor.getString(number);
            contactName = managedCursor.getString(name);
            callTypeCode = managedCursor.getString(type);
            strcallDate = managedCursor.getString(date);
            contactUri = managedCursor.getString(uri);
            // DATE holds epoch milliseconds as text. java.sql.Date prints it as year-month-day and
            // java.sql.Time as hours:minutes:seconds in the default time zone, so a value of 0
            // prints as the epoch day and midnight under UTC.
            Date callDate = new Date(Long.valueOf(strcallDate));
            Time callTime = new Time(Long.valueOf(strcallDate));
            callDuration = managedCursor.getString(duration);

            String callType = null;

            // TYPE is read as text and parsed back into its integer code for the switch.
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

            // Every code not matched above is labelled "Rejected", and the adapter shows the
            // rejected-call icon for it.
            if (callType == null) try {
                callType = "Rejected";

            } catch (Exception e) {
                Toast.makeText(getContext(), "" + e, Toast.LENGTH_SHORT).show();
            }

            // A null or empty cached name falls back to the number, so the row shows the number
            // when no contact name was cached.
            if (contactName == null || contactName.isEmpty()) {

                phoneNumberOrName = phNum;
            } else {
                phoneNumberOrName = contactName;

                Log.d("contactNameNotNull", contactName);
            }


            CallLogItemVO callLogItem = new CallLogItemVO();

            callLogItem.setPhoneNumber(phNum);
            callLogItem.setContactName(phoneNumberOrName);
            callLogItem.setContactUri(contactUri);
            callLogItem.setCallDate(String.valueOf(callDate));
            // The preference defaults to false, which gives the 24-hour java.sql.Time text; when
            // it is checked, Methods.convertTo12Format produces the time instead.
            if (!sharedPrefs.getBoolean("check_box_use_12h_format", false)) {

                callLogItem.setCallTime(String.valueOf(callTime));
            } else {
                callLogItem.setCallTime(Methods.convertTo12Format(callTime, getContext()));
            }

            callLogItem.setCallType(callType);
            callLogItem.setCallDuration(Methods.convertToTime(callDuration));

            callLogItemsList.add(callLogItem);
        }
        // A new adapter over the same list replaces the old one, so the rebuilt rows show without
        // a separate notify, and the "CallLog" tag keeps each row's info button visible.
        adapterLog = new CallLogAdapter(callLogItemsList, getActivity(),"CallLog");
        recyclerViewLog.setAdapter(adapterLog);
        // The empty-log message shows while the log is empty and is hidden once rows arrive.
        try{if (adapterLog.getItemCount() == 0) {
            Log.d("***Log Recycler", "contactAdapter.getItemCount()== 0");
            textViewCallLog.setText(getResources().getString(R.string.log_empty_recyclerView));
            textViewCallLog.setVisibility(View.VISIBLE);
        } else textViewCallLog.setVisibility(View.GONE);
        }catch(Exception e){e.printStackTrace();}
            // The cursor is closed only after every row has been copied into the list.
            managedCursor.close();


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("onResume","CallLogOnResume");

        // Reloads on every resume so calls made while away appear. This also runs on first
        // display, right after the load in onCreateView. Until READ_CALL_LOG is granted the
        // log is not read.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)
            getCallLogDetails();

    }
}
