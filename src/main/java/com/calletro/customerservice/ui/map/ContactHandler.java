/*
 * Builds one batch of contacts-provider inserts and applies it to add a single new raw contact,
 * either for a service center or for its contact person. Each public save method first calls
 * startContact, which clears the shared operation list and puts the raw contact insert at index 0.
 * It then adds data rows that point back to that index and applies the whole batch through
 * saveContact. The list is a field reused by every save, so saves on one handler must run one
 * after another.
 */
package com.calletro.customerservice.ui.map;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.calletro.customerservice.data.model.ServiceCenterItem;

import java.util.ArrayList;

/**
 * Writes a service center, or its contact person, to the device's contacts as one new contact.
 * The caller holds WRITE_CONTACTS. Empty fields are left out.
 */
public class ContactHandler {

    private final Context context;
    /**
     * Holds the batch being built. Its first element must be the raw contact insert, because every
     * data row takes its raw contact id from the result at index 0.
     */
    private final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    public ContactHandler(Context context) {
        this.context = context;
    }

    /**
     * keyValues are column and value pairs of one data row of the contact.
     */
    private void addData(String mimeType, Object... keyValues) {
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
        // Walks keyValues two at a time, so they must come in pairs; an odd count reads past the
        // end and throws. An empty string drops just that column, while a null or non-string value
        // is still written. Example: NUMBER "555", TYPE TYPE_WORK, LABEL null writes the number,
        // the type and then the label as null.
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] instanceof String && TextUtils.isEmpty((String) keyValues[i + 1])) {
                continue;
            }
            builder.withValue((String) keyValues[i], keyValues[i + 1]);
        }
        operations.add(builder.build());
    }

    private void addPhone(String number, int type, String label) {
        // Skips the whole phone row when the number is empty, so no row is added that carries only
        // a type and a label.
        if (!TextUtils.isEmpty(number)) {
            addData(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, CommonDataKinds.Phone.NUMBER, number,
                    CommonDataKinds.Phone.TYPE, type, CommonDataKinds.Phone.LABEL, label);
        }
    }

    private void addEmail(String address) {
        if (!TextUtils.isEmpty(address)) {
            addData(CommonDataKinds.Email.CONTENT_ITEM_TYPE, CommonDataKinds.Email.ADDRESS, address,
                    CommonDataKinds.Email.TYPE, CommonDataKinds.Email.TYPE_WORK);
        }
    }

    private void startContact() {
        // Clearing first keeps the rows of an earlier save out of this batch. The raw contact is
        // created with no account type or name set.
        operations.clear();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
    }

    private void saveContact() {
        try {
            // Errors are printed and dropped, so the caller is not told whether the contact was
            // written.
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    public void saveCenterContact(ServiceCenterItem item) {
        startContact();
        // The center's name serves as both the display name and the company.
        addData(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredName.DISPLAY_NAME, item.getName());
        addData(CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                CommonDataKinds.Organization.COMPANY, item.getName());
        // The postal row is always added. Its type is an int and so is never filtered, even when
        // every address field is empty.
        addData(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredPostal.STREET, item.getStreet(),
                CommonDataKinds.StructuredPostal.POSTCODE, item.getPobox(),
                CommonDataKinds.StructuredPostal.CITY, item.getOangabe(),
                CommonDataKinds.StructuredPostal.COUNTRY, item.getCountryName(),
                CommonDataKinds.StructuredPostal.TYPE, CommonDataKinds.StructuredPostal.TYPE_WORK);
        addPhone(item.getPhone(), CommonDataKinds.Phone.TYPE_WORK, null);
        addPhone(item.getPhone2(), CommonDataKinds.Phone.TYPE_OTHER, null);
        // A custom phone type takes its label from the LABEL column, here AOG.
        addPhone(item.getAog(), CommonDataKinds.Phone.TYPE_CUSTOM, "AOG");
        addEmail(item.getEmail());
        if (!TextUtils.isEmpty(item.getWebsite())) {
            addData(CommonDataKinds.Website.CONTENT_ITEM_TYPE, CommonDataKinds.Website.URL, item.getWebsite(),
                    CommonDataKinds.Website.TYPE, CommonDataKinds.Website.TYPE_WORK);
        }
        saveContact();
    }

    /**
     * Writes the person's given and family name, the center's name as company and the person's
     * position as job title. No address or website goes in.
     */
    public void savePersonContact(ServiceCenterItem item) {
        startContact();
        addData(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                CommonDataKinds.StructuredName.GIVEN_NAME, item.getSpFName(),
                CommonDataKinds.StructuredName.FAMILY_NAME, item.getSpName());
        addData(CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
                CommonDataKinds.Organization.COMPANY, item.getName(),
                CommonDataKinds.Organization.TITLE, item.getSpPosition());
        addPhone(item.getSpPhone1(), CommonDataKinds.Phone.TYPE_WORK, null);
        addPhone(item.getSpPhone2(), CommonDataKinds.Phone.TYPE_WORK_MOBILE, null);
        addEmail(item.getSpMail());
        saveContact();
    }
}
