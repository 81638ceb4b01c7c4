/*
 * Holds one contact record parsed from a JSON object whose keys start with cc_, together with a
 * position and a ContactType. The constructor fills every field except type through
 * setupWithContent, so type stays null until setType is called. equals and hashCode use the same
 * fields and both leave out the coordinates, so the item can serve as a key in hash-based
 * collections. The class is Serializable, and all its fields are strings, doubles and one enum.
 */
package com.calletro.customerservice.data.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactItem implements Serializable {

    /**
     * Which of the two kinds a contact is. It is not read from JSON and is set only through
     * setType.
     */
    public enum ContactType {
        ContactTypePC12,
        ContactTypePC6
    }

    private ContactType type;

    /**
     * uid is compared like any other field, so two items with the same cc_id but one other
     * differing field are not equal.
     */
    private String uid;
    private String title;
    private String name;
    private String department;
    private String pobox;
    private String street;
    private String oangabe;
    private String gcid;
    private String phone;
    private String fax;
    private String email;
    private String glid;
    private String selector;
    private String country;
    /**
     * Taken from cc_koordinaten_x, while latitude comes from cc_koordinaten_y.
     */
    private double longitude;
    private double latitude;

    /**
     * Only jsonObject is used to fill the fields. A missing key throws, so no half-filled item is
     * made.
     */
    public ContactItem(JSONObject jsonObject, MainMenuItem menuItem) throws JSONException {
        super();

        this.setupWithContent(jsonObject);
    }

    public String getCountry() {
        return country;
    }
    public String getDepartment() {
        return department;
    }
    public String getEmail() {
        return email;
    }
    public String getFax() {
        return fax;
    }
    public String getGcid() {
        return gcid;
    }
    public String getGlid() {
        return glid;
    }
    public double getLatitude() {
        return latitude;
    }
    public double getLongitude() {
        return longitude;
    }
    public String getName() {
        return name;
    }
    public String getOangabe() {
        return oangabe;
    }
    public String getPhone() {
        return phone;
    }
    public String getPobox() {
        return pobox;
    }
    public String getSelector() {
        return selector;
    }
    public String getStreet() {
        return street;
    }
    public String getTitle() {
        return title;
    }
    public ContactType getType() {
        return type;
    }
    public String getUid() {
        return uid;
    }

    public void setCountry(String country) {
        this.country = country;
    }
    public void setDepartment(String department) {
        this.department = department;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setFax(String fax) {
        this.fax = fax;
    }
    public void setGcid(String gcid) {
        this.gcid = gcid;
    }
    public void setGlid(String glid) {
        this.glid = glid;
    }
    /**
     * Changing latitude or longitude leaves equals and hashCode unchanged, so an item can be moved
     * while it sits in a HashSet or serves as a HashMap key. Changing any other field alters its
     * hash, and the collection would no longer find it.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setOangabe(String oangabe) {
        this.oangabe = oangabe;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setPobox(String pobox) {
        this.pobox = pobox;
    }
    public void setSelector(String selector) {
        this.selector = selector;
    }
    public void setStreet(String street) {
        this.street = street;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setType(ContactType type) {
        this.type = type;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Reading stops at the first missing key, and the JSONException is passed on to the caller. A
     * coordinate string that is not a number throws NumberFormatException, which is not caught
     * here either.
     */
    public void setupWithContent(JSONObject jsonObject) throws JSONException {
        try {
            // Coordinates are read as strings and parsed, so "7.5" becomes 7.5. If this is called
            // on an existing item and a later key is missing, the fields assigned before it keep
            // their new values and the rest keep their old ones.
            this.longitude = Double.valueOf(jsonObject.getString("cc_koordinaten_x"));
            this.latitude = Double.valueOf(jsonObject.getString("cc_koordinaten_y"));

            this.uid = jsonObject.getString("cc_id");
            this.title = jsonObject.getString("cc_title");
            this.name = jsonObject.getString("cc_name");
            this.department = jsonObject.getString("cc_department");
            this.pobox = jsonObject.getString("cc_pobox");
            this.street = jsonObject.getString("cc_street");
            this.oangabe = jsonObject.getString("cc_oangabe");
            this.gcid = jsonObject.getString("cc_gcid");
            this.phone = jsonObject.getString("cc_phone");
            this.fax = jsonObject.getString("cc_fax");
            this.email = jsonObject.getString("cc_email");
            this.glid = jsonObject.getString("cc_glid");
            this.selector = jsonObject.getString("cc_selector");
            this.country = jsonObject.getString("cc_country");
        } catch (JSONException e) {
            // The trace is printed and the same exception is rethrown, so the failure is logged
            // and still reaches the caller.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Compares every string field, the type and the uid. Longitude and latitude are ignored, so
     * two records differing only in position are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass is used rather than instanceof, so an instance of a subclass is never equal to
        // a plain ContactItem.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ContactItem that = (ContactItem) o;

        // Each field test treats two nulls as equal and a null against a non-null as different.
        if (country != null ? !country.equals(that.country) : that.country != null) {
            return false;
        }
        if (department != null ? !department.equals(that.department) : that.department != null) {
            return false;
        }
        if (email != null ? !email.equals(that.email) : that.email != null) {
            return false;
        }
        if (fax != null ? !fax.equals(that.fax) : that.fax != null) {
            return false;
        }
        if (gcid != null ? !gcid.equals(that.gcid) : that.gcid != null) {
            return false;
        }
        if (glid != null ? !glid.equals(that.glid) : that.glid != null) {
            return false;
        }
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        if (oangabe != null ? !oangabe.equals(that.oangabe) : that.oangabe != null) {
            return false;
        }
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) {
            return false;
        }
        if (pobox != null ? !pobox.equals(that.pobox) : that.pobox != null) {
            return false;
        }
        if (selector != null ? !selector.equals(that.selector) : that.selector != null) {
            return false;
        }
        if (street != null ? !street.equals(that.street) : that.street != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        // Enum constants are singletons, so == compares them, and two null types also match.
        if (type != that.type) {
            return false;
        }
        if (uid != null ? !uid.equals(that.uid) : that.uid != null) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same fields as equals and also skips the coordinates, keeping equal items' hashes
     * equal.
     */
    @Override
    public int hashCode() {
        // Uses the usual multiply-by-31 hash, where a null field adds 0, so an item with every
        // field null hashes to 0. The field order differs from equals, which does not affect the
        // result.
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + (uid != null ? uid.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (department != null ? department.hashCode() : 0);
        result = 31 * result + (pobox != null ? pobox.hashCode() : 0);
        result = 31 * result + (street != null ? street.hashCode() : 0);
        result = 31 * result + (oangabe != null ? oangabe.hashCode() : 0);
        result = 31 * result + (gcid != null ? gcid.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (fax != null ? fax.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (glid != null ? glid.hashCode() : 0);
        result = 31 * result + (selector != null ? selector.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        return result;
    }


}
