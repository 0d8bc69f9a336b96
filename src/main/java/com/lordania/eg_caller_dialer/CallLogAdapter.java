/*
 * Binds call-log rows to a RecyclerView and turns taps on them into actions. The adapter holds the
 * caller's list and context, and onBindViewHolder fills each row from one CallLogItemVO, picking
 * the text color and icon from its call-type string. Each ViewHolder looks up its row's item by
 * adapter position at the moment of a tap. A plain tap dials the number, a long tap opens a popup
 * menu whose choices go to Methods helpers, and the info button opens ContactLogActivity for that
 * row. The activityString given at construction decides whether the info button is shown at all.
 */
package com.lordania.eg_caller_dialer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.ViewHolder> implements View.OnCreateContextMenuListener {
    /**
     * Screen tag from the creator: the value "ContactCallLog" hides each row's info button, and
     * any other non-null value shows it.
     */
    String activityString;
    /**
     * The list belongs to the creating screen and is read by reference, so rows that screen adds
     * or clears appear after a notify or a new adapter; positions index straight into it.
     */
    private List<CallLogItemVO> mListItem;
    /**
     * Used to start activities and show toasts, and passed on to every Methods helper.
     */
    Context context;



    public CallLogAdapter(List<CallLogItemVO> mListItem, Context context, String activityString) {
        this.mListItem = mListItem;
        this.context = context;
        this.activityString = activityString;
    }

    @Override
    public CallLogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_recycler_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        CallLogItemVO callLogItem = mListItem.get(position);

        // The contactName field holds the label the screen chose: a cached name or the number in
        // CallLogFragment, and always the number in ContactLogActivity.
        holder.phoneNumberOrName.setText(callLogItem.getContactName());
        // The duration was already formatted by Methods.convertToTime when the item was built;
        // only a trailing space is added here.
        holder.callDuration.setText(callLogItem.getCallDuration() + " ");
        holder.callDate.setText(callLogItem.getCallDate() + ", " + callLogItem.getCallTime());
        // The type strings come from string literals in CallLogFragment and ContactLogActivity.
        // The == checks below compare references, which match because Java interns identical
        // literals, so a type string built at run time would fall through to the last branch.
        String callTypeValue = callLogItem.getCallType();
        if (callTypeValue == "Missed") {
            // Only missed calls get a distinct text color. Every branch sets the color again
            // because a recycled holder keeps the color of the row it showed before.
            holder.phoneNumberOrName.setTextColor(Color.parseColor("#FFF20B0B"));
            holder.callType.setImageResource(R.drawable.ic_call_missed);
        } else if (callTypeValue == "Outgoing") {
            holder.phoneNumberOrName.setTextColor(Color.BLACK);
            holder.callType.setImageResource(R.drawable.ic_sent_call);
        } else if (callTypeValue == "Incoming") {
            holder.phoneNumberOrName.setTextColor(Color.BLACK);
            holder.callType.setImageResource(R.drawable.ic_call_received);
        } else {
            holder.phoneNumberOrName.setTextColor(Color.BLACK);
            holder.callType.setImageResource(R.drawable.ic_call_rejected);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return (mListItem == null) ? 0 : mListItem.size();
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle("select Action");
        menu.add(0, 0, 0, "Copy number");
        menu.add(0, 1, 0, "share number");
        menu.add(0, 2, 0, "share Via whatsapp");
        menu.add(0, 3, 0, "Call Via...");
    }

    /**
     * Holds one row's views and its click handlers; as an inner class it reads the adapter's list,
     * context and activityString directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, PopupMenu.OnMenuItemClickListener {
        ImageView callType;
        public TextView phoneNumberOrName;
        public TextView callDate;
        public TextView phoneNumber;
        public TextView callDuration;
        public Button callInfoButton;
        public View view;


        public ViewHolder(View itemView) {

            super(itemView);
            phoneNumberOrName = (TextView) itemView.findViewById(R.id.phoneNumberOrName);
            callDuration = (TextView) itemView.findViewById(R.id.callDuration);
            callDate = (TextView) itemView.findViewById(R.id.callDate);
            callType = (ImageView) itemView.findViewById(R.id.callType);
            callInfoButton = (Button) itemView.findViewById(R.id.ptnLogInfo);
            // Hiding the button on the per-contact screen keeps a row there from opening another
            // per-contact screen.
            if (activityString.equals("ContactCallLog")) {
                callInfoButton.setVisibility(View.GONE);
            } else {
                callInfoButton.setVisibility(View.VISIBLE);
            }

            callInfoButton.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      // The position is read at tap time, not at bind
                                                      // time, so the row's current item is used even after
                                                      // inserts or removals.
                                                      int position = getAdapterPosition();
                                                      CallLogItemVO callLogItem = mListItem.get(position);
                                                      Intent intent = new Intent(context, ContactLogActivity.class);
                                                      // ContactLogActivity matches rows with a cached name
                                                      // against this name and the other rows against the
                                                      // number, so both extras are needed.
                                                      intent.putExtra("contactName", callLogItem.getContactName());
                                                      intent.putExtra("phoneNumber", callLogItem.getPhoneNumber());
                                                      intent.putExtra("contactURI", callLogItem.getContactUri());
                                                      context.startActivity(intent);
                                                  }
                                              }
            );

            // The whole row handles tap and long tap, while the info button keeps its own listener
            // set above.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            CallLogItemVO callLogItem = mListItem.get(position);
            Methods.callNumber(callLogItem.getPhoneNumber(), context);
        }


        @Override
        public boolean onLongClick(View v) {
            // The popup is anchored to the pressed row and opens above it because of Gravity.TOP.
            PopupMenu popup = new PopupMenu(v.getContext(), v, Gravity.TOP);
            try {
                // This is a digits-only test after trimming: "0123" and an empty label match and
                // get the numeric menu, while "+20 123" fails on the plus sign and the inner space
                // and gets the other menu.
                String regexStr = "^[0-9]*$";
                String phoneNum = phoneNumberOrName.getText().toString();
                if (phoneNum.trim().matches(regexStr)) {
                    popup.inflate(R.menu.long_click_numeric_number_menu);
                } else popup.inflate(R.menu.long_click_number_menu);
            } catch (Exception e) {
                // If inflating fails, the error text is shown in a toast and the popup is still
                // shown below.
                Toast.makeText(context, e + "", Toast.LENGTH_SHORT).show();
            }
            popup.setOnMenuItemClickListener(this);
            popup.show();
            // Returning true consumes the long tap so the row's plain click does not also fire.
            return true;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The item is looked up by the current adapter position, as in onClick.
            CallLogItemVO callLogItem = mListItem.get(this.getAdapterPosition());
            // Each case passes the row's number, and the two share actions also pass its label.
            // Ids not listed here do nothing, but the click is still reported as handled.
            switch (item.getItemId()) {
                case R.id.item_id_callvia:
                    Methods.callNumberVia(callLogItem.getPhoneNumber(), context);
                    break;
                case R.id.item_id_sendMessag:
                    Methods.sendMessage(callLogItem.getPhoneNumber(), context);
                    break;
                case R.id.item_id_shareWhatsapp:
                    Methods.shareViaWhatsapp(callLogItem.getPhoneNumber(), callLogItem.getContactName(), context);
                    break;
                case R.id.item_id_share:
                    Methods.shareVia(callLogItem.getPhoneNumber(), callLogItem.getContactName(), context);
                    break;
                case R.id.item_id_copyclipboard:
                    Methods.copyToClipboard(callLogItem.getPhoneNumber(), context);
                    break;
                case R.id.item_id_addToExistingContact:
                    Methods.addToExistingContact(context, callLogItem.getPhoneNumber());
                    break;
                case R.id.item_id_CreateContact:
                    Methods.addNewContact(context, callLogItem.getPhoneNumber());
                    break;
            }
            Log.d("*****CallLogContext", context + "");
            return true;
        }

    }
}
