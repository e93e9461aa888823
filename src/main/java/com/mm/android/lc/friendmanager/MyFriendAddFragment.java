/*
 * Lets the user type an account and ask the friend service to check and add it, or fill that field
 * from a phone contact. onCreateView finds the views, and onViewCreated (which needs them) wires
 * the title bar, input filter, watcher and the phone list. Submitting runs a self-check, then an
 * asynchronous FriendManager2 call whose handler reports the result and may close the activity.
 * The contacts title button asks for READ_CONTACTS and then launches the system picker.
 * onActivityResult turns the contact's numbers into phoneEntries, shared with FriendPhoneAdapter;
 * one number fills the field directly, while several open a bottom dialog whose row click fills
 * it.
 */
package com.mm.android.lc.friendmanager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.business.friend.FriendManager2;
import com.mm.android.lc.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.base.BusinessHandler;
import com.mm.android.mobilecommon.errorcode.ErrorMessages;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.util.ArrayList;

public class MyFriendAddFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener{

    CommonTitle titleBar;
    ClearEditText friendInput;
    TextView addButton;
    /**
     * Created lazily by showPhoneDialog and reused afterwards; the footer and row clicks dismiss
     * it only when it exists.
     */
    private AlertDialog contactDialog;
    private ListView phoneListView;
    private FriendPhoneAdapter phoneAdapter;
    private View phoneListLayout;
    /**
     * Filled in place by onActivityResult and read by FriendPhoneAdapter, so the adapter must be
     * told to refresh after each fill.
     */
    private ArrayList<PhoneEntry> phoneEntries = new ArrayList<PhoneEntry>();
    PermissionHelper permissionHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_friend_add,container,false);
       initViews(view);
       return view;
    }

    private void initViews(View view) {
        titleBar = (CommonTitle) view.findViewById(R.id.title);
        friendInput = (ClearEditText) view.findViewById(R.id.friend_add_edt);
        addButton = (TextView) view.findViewById(R.id.friend_add_btn);
        addButton.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreateView because it uses titleBar, friendInput and
        // addButton, which initViews has just looked up.
        setupTitleAndFilters();
        permissionHelper = new PermissionHelper(this);
        phoneAdapter = new FriendPhoneAdapter();
        phoneListLayout = LayoutInflater.from(getActivity()).inflate(R.layout.phone_list_layout, null);
        View friendPhoneListLayoutFootView = LayoutInflater.from(getActivity()).inflate(R.layout.phone_list_layout_footview, null);
        // The footer is a plain row at the end of the number list; tapping it closes the dialog
        // without choosing a number.
        friendPhoneListLayoutFootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(contactDialog!=null){
                    contactDialog.dismiss();
                }
            }
        });
        phoneListView = (ListView) phoneListLayout.findViewById(R.id.phone_list);
        // The footer is added before setAdapter, the order older ListView versions require for
        // footers.
        phoneListView.addFooterView(friendPhoneListLayoutFootView);
        phoneListView.setAdapter(phoneAdapter);
    }

    private void setupTitleAndFilters() {
        titleBar.setButtons(R.drawable.common_title_back, R.drawable.icon_contacts, R.string.friend_add_title1);
        titleBar.setOnTitleClickListener(this);

        // inputWatcher is a field initializer, so it already exists when this runs during
        // onViewCreated.
        friendInput.addTextChangedListener(inputWatcher);
        // Starts disabled; only inputWatcher turns it on, once the text is at least one character
        // long.
        addButton.setEnabled(false);

        // The pattern is a negated class that matches any character other than ASCII letters,
        // digits, '-', '_', '@' and '.'; setFilters replaces any filters the view already had.
        InputFilter legal = new RegexInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]");
        friendInput.setFilters(new InputFilter[]{legal});
    }

    public void submit() {
        String accountName = ProviderFactory.getAccountProvider().getAccountName();
        String accountNumber = ProviderFactory.getAccountProvider().getPhoneNumber();
        String friendName = friendInput.getText().toString();
        // Blocks adding yourself: if the input equals the logged-in account name or its phone
        // number (e.g. both "abc"), it shows a toast and no request is sent.
        if(TextUtils.equals(accountName, friendName) || TextUtils.equals(accountNumber, friendName)) {
            toast(R.string.friend_add_yourself);
            return;
        }

        addFriend(friendName);
    }

    public void addFriend(final String account) {
        // The progress dialog stays up until the handler below runs and dismisses it.
        showProgressDialog(R.layout.common_progressdialog_layout);
        FriendManager2.getInstance().checkFriendByAccount(account, new BusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {

                // The reply arrives asynchronously; isAdded() is tested first, so getActivity() is
                // only called while the fragment is attached.
                if(!isAdded() || getActivity().isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                // Only what == 1 with a Boolean true in obj toasts and closes the screen; a false
                // value just leaves the screen open.
                if(msg.what==1) {
                    if((Boolean)msg.obj){
                        toast(R.string.friend_add_apply);
                        getActivity().finish();
                    }
                } else {
                    // Error code 9001 gets its own message and then a hasFriend call whose handler
                    // is empty, so that call's result is ignored; every other code is turned into
                    // text by ErrorMessages.
                    if(msg.arg1 == 9001){
                        toast(R.string.friend_add_friend_not_exists);
                        FriendManager2.getInstance().hasFriend(account, new BusinessHandler() {
                            @Override
                            public void handleBusiness(Message msg) {
                            }
                        });
                    }else {
                        toast(ErrorMessages.getErrorMessage(msg.arg1, getActivity()));
                    }
                }
            }
        });

    }


    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                // The activity can already be gone when the click arrives, so finish is called
                // only when it exists.
                if(getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case CommonTitle.ID_RIGHT:
                // The picker opens only from onPermissionGranted; no other callback is overridden,
                // so a refusal does nothing here.
                requestContactsPermission();
                break;
        }
    }

    private void requestContactsPermission() {
        permissionHelper.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                new PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        pickContact();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.friend_add_btn:
                submit();
                break;
        }
    }


    private final SimpleTextWatcher inputWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // Enables the add button for any non-empty text, including text put in by the
            // contact-fill code.
            addButton.setEnabled(s.toString().length() >= 1);
        }
    };


    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The picked contact URI comes back through onActivityResult with request code 1000.
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (resultCode == Activity.RESULT_OK && getActivity() != null) {
            ContentResolver resolver = getActivity().getContentResolver();
            Uri contactData = data.getData();

            String contactId;
            Cursor managedCursor = null;
            Cursor phoneCursor = null;
            try {
                // The first query only reads the picked contact's _ID; its phone numbers come from
                // a second query keyed on that id.
                managedCursor = getActivity().managedQuery(contactData, null, null, null, null);
                if(managedCursor == null || managedCursor.getCount() == 0) {
                    // An empty or missing cursor ends the handler, though the finally block below
                    // still runs.
                    return;
                }
                managedCursor.moveToFirst();
                contactId = managedCursor.getString(managedCursor.getColumnIndex(ContactsContract.Contacts._ID));
            } catch (Exception e) {
                e.printStackTrace();
                // After an exception contactId is left empty and the phone query below still runs
                // with it.
                contactId = "";
            } finally {
                // A managed cursor belongs to the activity, so from Ice Cream Sandwich on it is
                // left for the activity to handle and only closed here on older versions.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && managedCursor != null) {
                    managedCursor.close();
                }
            }
            try {
                phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID+" = ?", new String[]{contactId}, null);
                if(phoneCursor == null) {
                    return;
                }
                // Cleared only once the phone query returned a cursor; a null cursor returns first
                // and leaves the previous entries in place.
                phoneEntries.clear();
                while(phoneCursor.moveToNext()) {
                    PhoneEntry entry = new PhoneEntry();
                    String number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // keep only the digits, at most the last 11 of them
                    StringBuilder temp = new StringBuilder();
                    // Keeps only the digits, then the last 11 of them: "+00 123-4567-8901" gives
                    // "0012345678901" (13 digits), trimmed to "12345678901"; shorter numbers are
                    // kept whole.
                    for(int i = 0; i < number.length(); i++) {
                        if(number.charAt(i) >= '0' && number.charAt(i) <= '9') {
                            temp.append(number.charAt(i));
                        }
                    }
                    entry.number = (temp.length()>11?new StringBuilder(temp.substring(temp.length()-11,temp.length())):temp).toString();
                    int phoneType = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                    String[] phoneTypes = getResources().getStringArray(R.array.phone_type);
                    // Type 1 takes the first label of R.array.phone_type and type 3 the second;
                    // every other type gets the third, so the array needs at least three entries.
                    switch (phoneType) {
                        case 1:
                            entry.type = phoneTypes[0];
                            break;
                        case 3:
                            entry.type = phoneTypes[1];
                            break;
                        default:
                            entry.type = phoneTypes[2];
                            break;
                    }
                    phoneEntries.add(entry);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(phoneCursor != null) {
                    phoneCursor.close();
                }
            }
            // More than one number lets the user choose in the dialog; exactly one fills the field
            // at once; none changes nothing.
            if(phoneEntries.size() > 1)
                showPhoneDialog();
            else if(phoneEntries.size() == 1) {
                String phoneNumber = phoneEntries.get(0).number;
                // Removes every occurrence of the format_phone_prefix_china string before filling
                // the field; setText also fires inputWatcher, which enables the add button.
                phoneNumber = phoneNumber.replace(getString(R.string.format_phone_prefix_china), "");
                friendInput.setText(phoneNumber);
                // Puts the cursor at the end of the filled number.
                friendInput.setSelection(phoneNumber.length());
            }

        }
    }

    private void showPhoneDialog() {
        if(contactDialog == null) {
            // Built only once around the single phoneListLayout instance, so that view is never
            // placed in a second dialog.
            contactDialog = new AlertDialog.Builder(getActivity(),R.style.NoTitleAppBaseTheme).setView(phoneListLayout).create();
            Window window = contactDialog.getWindow();
            if(window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
        }

        // phoneEntries was changed in place, so the adapter is told to refresh before the dialog
        // shows.
        phoneAdapter.notifyDataSetChanged();
        contactDialog.show();
    }

    /**
     * One row of the number dialog: the label chosen from the phone type and the digits-only
     * number.
     */
    private static class PhoneEntry {
        String type;
        String number;
    }

    /**
     * Shows phoneEntries as rows in the dialog; a row click copies that number into the input
     * field and closes the dialog.
     */
    class FriendPhoneAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public FriendPhoneAdapter() {
            // Built in onViewCreated, while the fragment is attached, so getActivity() gives the
            // activity's inflater.
            inflater = LayoutInflater.from(getActivity());
        }
        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }
        @Override
        public int getCount() {
            return phoneEntries.size();
        }
        public PhoneEntry getEntry(int position) {
            // Position equal to the count, one past the last entry, gives null; positions beyond
            // that are passed to ArrayList.get.
            if (position == getCount()) {
                return null;
            }
            return (phoneEntries != null) ? phoneEntries.get(position) : null;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PhoneViewHolder holder;

            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.list_phone_item, null);
                holder = new PhoneViewHolder();
                holder.layout = (LinearLayout) convertView.findViewById(R.id.phone_click);
                holder.typeView = (TextView) convertView.findViewById(R.id.phone_type);
                holder.numberView = (TextView) convertView.findViewById(R.id.phone_number);

                convertView.setTag(holder);
            } else {
                holder = (PhoneViewHolder) convertView.getTag();
            }

            final PhoneEntry entry = getEntry(position);

            holder.typeView.setText(entry.type);
            holder.numberView.setText(entry.number);
            // The listener is set on every bind, so a recycled row always acts on the entry it
            // currently shows.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phoneNumber = entry.number;
                    // Strips the same prefix as the single-number case before filling the field
                    // and placing the cursor at the end.
                    phoneNumber=phoneNumber.replace(getString(R.string.format_phone_prefix_china), "");
                    friendInput.setText(phoneNumber);
                    friendInput.setSelection(phoneNumber.length());
                    if(contactDialog!=null){
                        contactDialog.dismiss();
                    }
                }
            });
            return convertView;
        }
        class PhoneViewHolder {
            LinearLayout layout;
            TextView typeView;
            TextView numberView;
        }
    }
}
