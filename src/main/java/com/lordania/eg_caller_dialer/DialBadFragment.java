/*
 * Provides a dial pad that builds a phone number as text in a TextView. Each digit, # and * button
 * appends its character. The X button deletes the last character on a tap and clears the whole
 * text on a long press. The + button opens a popup menu whose two items pass the current text to
 * Methods, either for an existing contact or for a new one. The TextView holds the only state, and
 * every handler reads or rewrites its text.
 */
package com.lordania.eg_caller_dialer;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class DialBadFragment extends Fragment {


    /**
     * Holds the number being typed; it is the only state the key handlers share.
     */
    TextView textViewPhoneNumber;

    public DialBadFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_dial_bad, container, false);
        textViewPhoneNumber = (TextView) view.findViewById(R.id.textViewNumber);

        // A click on the pad's background only logs.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.w("*****dialFragmnet", "view clicked");
            }
        });


        final Button btn_1 = (Button) view.findViewById(R.id.dial_1);
        final Button btn_2 = (Button) view.findViewById(R.id.dial_2);
        final Button btn_3 = (Button) view.findViewById(R.id.dial_3);
        final Button btn_4 = (Button) view.findViewById(R.id.dial_4);
        final Button btn_5 = (Button) view.findViewById(R.id.dial_5);
        final Button btn_6 = (Button) view.findViewById(R.id.dial_6);
        final Button btn_7 = (Button) view.findViewById(R.id.dial_7);
        final Button btn_8 = (Button) view.findViewById(R.id.dial_8);
        final Button btn_9 = (Button) view.findViewById(R.id.dial_9);
        final Button btn_0 = (Button) view.findViewById(R.id.dial_0);
        final Button btn_X = (Button) view.findViewById(R.id.dial_X);
        final Button btn_add = (Button) view.findViewById(R.id.dial_add);
        final Button btn_asterisk = (Button) view.findViewById(R.id.dial_astrisk);
        final Button btn_hash = (Button) view.findViewById(R.id.dial_hash);


        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends by joining the current text with the key's character, so "12" becomes
                // "123". Every key below follows the same pattern.
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "1");
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "2");
            }
        });
        btn_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "3");
            }
        });
        btn_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "4");
            }
        });
        btn_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "5");
            }
        });
        btn_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "6");
            }
        });
        btn_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "7");

            }
        });
        btn_8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "8");
            }
        });
        btn_9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "9");
            }
        });
        btn_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "0");
            }
        });
        btn_hash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // # and * are appended the same way as the digits, so the text is not limited to
                // digits.
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "#");
            }
        });
        btn_asterisk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewPhoneNumber.setText(textViewPhoneNumber.getText() + "*");
            }
        });

        btn_X.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String numberAfterErasing = textViewPhoneNumber.getText().toString();
                    // Drops the last character, so "123" becomes "12". On empty text, substring(0,
                    // -1) throws StringIndexOutOfBoundsException, and the catch below handles it,
                    // so X with nothing typed leaves the text as it is.
                    numberAfterErasing = numberAfterErasing.substring(0, numberAfterErasing.length() - 1);
                    textViewPhoneNumber.setText(numberAfterErasing);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btn_X.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press clears the whole number. Returning true consumes the press, so the
                // single-character erase on click does not also fire.
                textViewPhoneNumber.setText("");
                return true;
            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The popup is anchored to the + button that was clicked, so the menu appears
                // beside it.
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                popup.inflate(R.menu.menu_save_number);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the two ids from menu_save_number are acted on; any other item
                        // still returns true, as handled.
                        switch (item.getItemId()) {


                            case R.id.menu_add_contact_existing:

                                // The text is read when the item is chosen, not when the popup
                                // opened, and is passed as it is, even when empty.
                                Methods.addToExistingContact(getContext(), textViewPhoneNumber.getText().toString());
                                break;
                            case R.id.menu_add_contact_new:
                                Methods.addNewContact(getContext(), textViewPhoneNumber.getText().toString());

                                break;


                        }
                        return true;
                    }
                });

                popup.show();
            }
        });
        return view;

    }

    /**
     * Opens the system contact editor for a new raw contact, with the phone field prefilled with
     * the given number.
     */
    private void addNewContactFromDialPad(String phoneNumberString) {
        Intent contactIntent = new Intent(Intent.ACTION_INSERT);
        contactIntent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
                phoneNumberString);
        startActivity(contactIntent);
    }

    /**
     * ACTION_INSERT_OR_EDIT with the contact item type lets the user pick an existing contact to
     * add the number to, or create a new one.
     */
    private void addToExistingContactFromDialPad(String phoneNumberString) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumberString);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        startActivity(intent);
    }
}
