/*
 * Binds a list of ContactItemVO items to RecyclerView rows that show a name, a phone number and an
 * optional thumbnail. Tapping a row opens SingleContactActivity for the contact it shows. The list
 * reference given to the constructor is read by both binding and click handling, so the rows
 * reflect the caller's list. The activityString tag decides in each new view holder whether the
 * thumbnail view is shown at all.
 */
package com.lordania.eg_caller_dialer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ContactsRecyclerAdapter extends RecyclerView.Adapter<ContactsRecyclerAdapter.Contacts_View_Holder> {


    private List<ContactItemVO> contactItemVOList;
    private Context context;
    /**
     * Compared with "ContactsFragment" in each new view holder; any other value leaves the
     * thumbnail view visible.
     */
    private String activityString;

    public ContactsRecyclerAdapter(List<ContactItemVO> contactItemVOList, Context context, String activityString) {
        this.contactItemVOList = contactItemVOList;
        this.context = context;
        this.activityString = activityString;
    }

    @Override
    public Contacts_View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout parameters on the row's root are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.contacts_recycler_row, null);
        Contacts_View_Holder holder = new Contacts_View_Holder(view);
        return holder;

    }

    @Override
    public void onBindViewHolder(Contacts_View_Holder holder, int position) {

        ContactItemVO contactItemVO = contactItemVOList.get(position);
        holder.contactPhoneNumbertxt.setText(contactItemVO.getContactNumber());
        holder.contactNametxt.setText(contactItemVO.getContactName());
        Bitmap thumbnail = contactItemVO.getBitmapContactThumbnail();
        // With no bitmap, the row falls back to the ic_contact drawable. Setting it every time
        // also replaces a bitmap left over from a recycled row.
        if (thumbnail != null) {
            holder.contactThumbnail.setImageBitmap(thumbnail);
            Log.d("*******ROBIN******", "thumbnail != null");
        } else {
            holder.contactThumbnail.setImageResource(R.drawable.ic_contact);
            Log.d("*******ROBIN******", "thumbnail == null");
        }


    }

    @Override
    public int getItemCount() {
        return contactItemVOList.size();
    }

    public class Contacts_View_Holder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        TextView contactPhoneNumbertxt;
        TextView contactNametxt;
        ImageView contactThumbnail;

        public Contacts_View_Holder(View itemView) {
            super(itemView);

            contactNametxt = (TextView) itemView.findViewById(R.id.tvContactName);
            contactPhoneNumbertxt = (TextView) itemView.findViewById(R.id.tvPhoneNumber);
            contactThumbnail = (ImageView) itemView.findViewById(R.id.ivContactImage);

            // thumbnails are only shown outside the plain contacts list
            if (activityString.equals("ContactsFragment"))
                contactThumbnail.setVisibility(View.GONE);
            else
                contactThumbnail.setVisibility(View.VISIBLE);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The holder's current index in the list is used to find the contact that the tapped
            // row shows.
            int position = getAdapterPosition();
            ContactItemVO contactItemVO = contactItemVOList.get(position);

            Intent intent = new Intent(context, SingleContactActivity.class);
            // The contact URI travels as the "contactUri" extra; Uri is Parcelable, so it can be
            // put into the intent directly.
            intent.putExtra("contactUri", contactItemVO.getContactUri());

            context.startActivity(intent);

        }

        @Override
        public boolean onLongClick(View v) {


            // Returning false leaves the long press unconsumed, so it has no effect of its own.
            return false;
        }


    }

}
