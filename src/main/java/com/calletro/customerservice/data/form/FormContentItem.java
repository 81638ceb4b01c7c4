/*
 * Carries one person's form entries as plain strings plus a chosen country. ContactForm, ENewsForm
 * and MyCalletroForm share it, and each reads a different subset and sends it under its own keys.
 * Nothing here checks or trims values: each form's validate() decides what counts as present, and
 * the setters store whatever they get, including null.
 */
package com.calletro.customerservice.data.form;

import com.calletro.customerservice.data.model.CountryItem;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, the JVM derives one from the class shape, so adding, removing
 * or renaming a field makes copies serialized before the change fail to load.
 */
public class FormContentItem implements Serializable {

    /**
     * Every field starts null. Forms call length() and FormBody.add on these, so set each one a
     * form reads, using "" for blanks. The ap* values go out under different keys per form:
     * apSerial is ap-serial in ContactForm, serial in ENewsForm and asn in MyCalletroForm.
     */
    private String fName, lName, company, mail, message, position, phone, prefix, zip,
            street, city, fax, apModel, apSerial, apHours, apCycles, apHome, apCenter, apInspection,
            recommend, contact;

    /**
     * Null until set. ContactForm and ENewsForm send its name; MyCalletroForm sends its country
     * code.
     */
    private CountryItem country;

    public String getApCenter() {
        return apCenter;
    }

    public String getApCycles() {
        return apCycles;
    }

    public String getApHome() {
        return apHome;
    }

    public String getApHours() {
        return apHours;
    }

    public String getApInspection() {
        return apInspection;
    }

    public String getApModel() {
        return apModel;
    }

    public String getApSerial() {
        return apSerial;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public String getContact() {
        return contact;
    }

    /**
     * May be null; each form's validate() tests it for null before its send() would dereference
     * it.
     */
    public CountryItem getCountry() {
        return country;
    }

    public String getFax() {
        return fax;
    }

    /**
     * Read by every form's email check, which requires an address that fits Android's email
     * pattern, not merely one that is non-empty.
     */
    public String getMail() {
        return mail;
    }

    public String getMessage() {
        return message;
    }

    public String getPhone() {
        return phone;
    }

    public String getPosition() {
        return position;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    /**
     * Every form's validate() calls length() on this first, so it must be set before validation.
     */
    public String getfName() {
        return fName;
    }

    public String getlName() {
        return lName;
    }

    public void setApCenter(String apCenter) {
        this.apCenter = apCenter;
    }

    public void setApCycles(String apCycles) {
        this.apCycles = apCycles;
    }

    public void setApHome(String apHome) {
        this.apHome = apHome;
    }

    public void setApHours(String apHours) {
        this.apHours = apHours;
    }

    public void setApInspection(String apInspection) {
        this.apInspection = apInspection;
    }

    public void setApModel(String apModel) {
        this.apModel = apModel;
    }

    public void setApSerial(String apSerial) {
        this.apSerial = apSerial;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * With a null country, none of the three forms' validate() can return true.
     */
    public void setCountry(CountryItem country) {
        this.country = country;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * ContactForm and ENewsForm send this value once, while MyCalletroForm sends it twice, as
     * email and conemail.
     */
    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }
}
