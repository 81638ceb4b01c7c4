/*
 * Bundles a second kind of form record. It holds free-text details such as serial numbers, engine
 * and propeller figures, landings and dates, the originator's contact fields, and three party
 * records that reuse FormContentItem. Four Boolean flags sit beside them. It only stores what its
 * setters receive and returns it unchanged.
 */
package com.calletro.customerservice.data.form;

import java.io.Serializable;

/**
 * Serialization reaches into owner, operator and other, which works because FormContentItem also
 * implements Serializable.
 */
public class FormOwnerItem implements Serializable {

    /**
     * All start null and hold whatever text was set; none is parsed, so dates, hours and landings
     * stay strings with no format check.
     */
    private String salesCenter, serviceCenter, serialNo, acType, newRegNo, propellerSN, propellerTSN,
            engineSN, engineTSN, landings, flighthrs, phone, nameOfOriginator, function, email,
            reason, salesDate, Date;

    /**
     * These start null. Each party is a separate FormContentItem reference, so setting the same
     * object as owner and operator makes edits to one show in the other.
     */
    private FormContentItem other, owner, operator;
    /**
     * The wrappers start at false rather than null, so the get and is accessors return a usable
     * value until a setter passes null. After that, unboxing such as if (item.getSendOwner())
     * throws NullPointerException.
     */
    private Boolean operatorSameOwner = false, sendOwner = false, sendOperator = false, sendOther = false;

    public String getAcType() {
        return acType;
    }

    public String getDate() {
        return Date;
    }

    public String getEmail() {
        return email;
    }

    public String getEngineSN() {
        return engineSN;
    }

    public String getEngineTSN() {
        return engineTSN;
    }

    public String getFlighthrs() {
        return flighthrs;
    }

    public String getFunction() {
        return function;
    }

    public String getLandings() {
        return landings;
    }

    public String getNameOfOriginator() {
        return nameOfOriginator;
    }

    public String getNewRegNo() {
        return newRegNo;
    }

    public FormContentItem getOperator() {
        return operator;
    }

    /**
     * Returns the same field as isOperatorSameOwner(); likewise, each getSend* matches its isSend*
     * twin.
     */
    public Boolean getOperatorSameOwner() {
        return operatorSameOwner;
    }

    public FormContentItem getOther() {
        return other;
    }

    public FormContentItem getOwner() {
        return owner;
    }

    public String getPhone() {
        return phone;
    }

    public String getPropellerSN() {
        return propellerSN;
    }

    public String getPropellerTSN() {
        return propellerTSN;
    }

    public String getReason() {
        return reason;
    }

    public String getSalesCenter() {
        return salesCenter;
    }

    public String getSalesDate() {
        return salesDate;
    }

    public Boolean getSendOperator() {
        return sendOperator;
    }

    public Boolean getSendOther() {
        return sendOther;
    }

    public Boolean getSendOwner() {
        return sendOwner;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getServiceCenter() {
        return serviceCenter;
    }

    public Boolean isOperatorSameOwner() {
        return operatorSameOwner;
    }

    public Boolean isSendOperator() {
        return sendOperator;
    }

    public Boolean isSendOther() {
        return sendOther;
    }

    public Boolean isSendOwner() {
        return sendOwner;
    }

    public void setAcType(String acType) {
        this.acType = acType;
    }

    /**
     * The parameter is stored in the field named Date, the one getDate() returns.
     */
    public void setDate(String date) {
        Date = date;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEngineSN(String engineSN) {
        this.engineSN = engineSN;
    }

    public void setEngineTSN(String engineTSN) {
        this.engineTSN = engineTSN;
    }

    public void setFlighthrs(String flighthrs) {
        this.flighthrs = flighthrs;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setLandings(String landings) {
        this.landings = landings;
    }

    public void setNameOfOriginator(String nameOfOriginator) {
        this.nameOfOriginator = nameOfOriginator;
    }

    public void setNewRegNo(String newRegNo) {
        this.newRegNo = newRegNo;
    }

    /**
     * Stores the reference as given, without copying, so later changes to the passed
     * FormContentItem show here.
     */
    public void setOperator(FormContentItem operator) {
        this.operator = operator;
    }

    /**
     * Accepts null, which replaces the false default; see the flag fields for what unboxing then
     * does.
     */
    public void setOperatorSameOwner(Boolean operatorSameOwner) {
        this.operatorSameOwner = operatorSameOwner;
    }

    public void setOther(FormContentItem other) {
        this.other = other;
    }

    public void setOwner(FormContentItem owner) {
        this.owner = owner;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPropellerSN(String propellerSN) {
        this.propellerSN = propellerSN;
    }

    public void setPropellerTSN(String propellerTSN) {
        this.propellerTSN = propellerTSN;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSalesCenter(String salesCenter) {
        this.salesCenter = salesCenter;
    }

    public void setSalesDate(String salesDate) {
        this.salesDate = salesDate;
    }

    public void setSendOperator(Boolean sendOperator) {
        this.sendOperator = sendOperator;
    }

    public void setSendOther(Boolean sendOther) {
        this.sendOther = sendOther;
    }

    public void setSendOwner(Boolean sendOwner) {
        this.sendOwner = sendOwner;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setServiceCenter(String serviceCenter) {
        this.serviceCenter = serviceCenter;
    }
}
