package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;

import com.mm.android.mobilecommon.entity.AddContact;

/**
 * Hands a contact from a web page to the phone's contacts app.
 */
public class ContactUtils {

    /**
     * Opens the contacts app's "new contact" screen filled with the contact's name and phone.
     */
    public static void saveContact(Activity activity, AddContact contact) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getName());
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, contact.getPhone());
        activity.startActivity(intent);
    }
}
