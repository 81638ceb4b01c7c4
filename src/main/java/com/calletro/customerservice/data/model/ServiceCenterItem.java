/*
 * Holds one service center record built from a JSON object. The constructor hands the object to
 * setupWithContent, which copies into flat fields the coordinates, the address and phone data, a
 * center type, the first entry of the "contacts" array and the nested "airport" object. Callers
 * then read the fields through getters and may overwrite any of them through setters. equals and
 * hashCode both cover all thirty fields, so two items holding the same values compare equal and
 * hash alike. The nested CenterType enum separates main centers from satellite centers.
 */
package com.calletro.customerservice.data.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are Serializable, so every field, including the CenterType enum, travels with the
 * object when it is serialized.
 */
public class ServiceCenterItem implements Serializable{

    /**
     * Set only from the JSON "type" key through checkType, or later through setType.
     */
    private CenterType type;
    private String uid;
    /**
     * setupWithContent never assigns image, countryID, fax, aogTxt, aog2, aog2Txt or
     * airportWebsite, so they stay null unless a setter is called.
     */
    private String image;
    private String name;
    private String street;
    private String pobox;
    private String oangabe;
    private String countryName;
    private String countryID;
    private String phone;
    private String phone2;
    private String fax;
    private String aog;
    private String aogTxt;
    private String aog2;
    private String aog2Txt;
    private String email;
    private String website;
    private String airportName;
    private String airportWebsite;
    private String icao;
    private String iata;
    private String spName;
    private String spFName;
    private String spPosition;
    private String spPhone1;
    private String spPhone2;
    private String spMail;
    /**
     * Coordinates default to 0.0 when parsing stops before the "lng" and "lat" keys are read.
     */
    private double longitude;
    private double latitude;

    /**
     * Parsing errors are caught inside setupWithContent, so construction never fails on bad JSON,
     * but the object may come back partly filled.
     */
    public ServiceCenterItem(JSONObject item){
        setupWithContent(item);
    }

    /**
     * The match is exact and case-sensitive: "sat" gives CenterTypeSatellite, while "Sat",
     * "satellite" or "" all give CenterTypeMain.
     */
    private CenterType checkType(String type){
       if (type.equals("sat")){
           return CenterType.CenterTypeSatellite;
       }else{
           return CenterType.CenterTypeMain;
       }
    }

    @Override
    public boolean equals( Object o )
    {
        if ( this == o )
            return true;

        if ( o == null || getClass() != o.getClass() )
            return false;

        ServiceCenterItem item = (ServiceCenterItem) o;

        // Double.compare, unlike ==, treats NaN as equal to NaN and 0.0 as different from -0.0,
        // which keeps equals consistent with the doubleToLongBits hashing below.
        if ( Double.compare(item.latitude,latitude) != 0 )
            return false;
        if ( Double.compare(item.longitude,longitude) != 0 )
            return false;
        // Each string check treats two nulls as equal and a null against a non-null as unequal.
        if ( airportName != null ? !airportName.equals(item.airportName) : item.airportName != null )
            return false;
        if ( airportWebsite != null ? !airportWebsite.equals(item.airportWebsite) : item.airportWebsite != null )
            return false;
        if ( aog != null ? !aog.equals(item.aog) : item.aog != null )
            return false;
        if ( aog2 != null ? !aog2.equals(item.aog2) : item.aog2 != null )
            return false;
        if ( aog2Txt != null ? !aog2Txt.equals(item.aog2Txt) : item.aog2Txt != null )
            return false;
        if ( aogTxt != null ? !aogTxt.equals(item.aogTxt) : item.aogTxt != null )
            return false;
        if ( countryID != null ? !countryID.equals(item.countryID) : item.countryID != null )
            return false;
        if ( countryName != null ? !countryName.equals(item.countryName) : item.countryName != null )
            return false;
        if ( email != null ? !email.equals(item.email) : item.email != null )
            return false;
        if ( fax != null ? !fax.equals(item.fax) : item.fax != null )
            return false;
        if ( iata != null ? !iata.equals(item.iata) : item.iata != null )
            return false;
        if ( icao != null ? !icao.equals(item.icao) : item.icao != null )
            return false;
        if ( image != null ? !image.equals(item.image) : item.image != null )
            return false;
        if ( name != null ? !name.equals(item.name) : item.name != null )
            return false;
        if ( oangabe != null ? !oangabe.equals(item.oangabe) : item.oangabe != null )
            return false;
        if ( phone != null ? !phone.equals(item.phone) : item.phone != null )
            return false;
        if ( phone2 != null ? !phone2.equals(item.phone2) : item.phone2 != null )
            return false;
        if ( pobox != null ? !pobox.equals(item.pobox) : item.pobox != null )
            return false;
        if ( spFName != null ? !spFName.equals(item.spFName) : item.spFName != null )
            return false;
        if ( spMail != null ? !spMail.equals(item.spMail) : item.spMail != null )
            return false;
        if ( spName != null ? !spName.equals(item.spName) : item.spName != null )
            return false;
        if ( spPhone1 != null ? !spPhone1.equals(item.spPhone1) : item.spPhone1 != null )
            return false;
        if ( spPhone2 != null ? !spPhone2.equals(item.spPhone2) : item.spPhone2 != null )
            return false;
        if ( spPosition != null ? !spPosition.equals(item.spPosition) : item.spPosition != null )
            return false;
        if ( street != null ? !street.equals(item.street) : item.street != null )
            return false;
        // Enum constants are singletons, so reference comparison is enough here and also handles
        // null on either side.
        if ( type != item.type )
            return false;
        if ( uid != null ? !uid.equals(item.uid) : item.uid != null )
            return false;
        if ( website != null ? !website.equals(item.website) : item.website != null )
            return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        int result;
        long temp;
        // A null field adds 0 to the hash. Each later field multiplies the running value by 31
        // before adding its own hash, so the field order changes the result.
        result = ( type != null ? type.hashCode() : 0 );
        result = 31 * result + ( uid != null ? uid.hashCode() : 0 );
        result = 31 * result + ( image != null ? image.hashCode() : 0 );
        result = 31 * result + ( name != null ? name.hashCode() : 0 );
        result = 31 * result + ( street != null ? street.hashCode() : 0 );
        result = 31 * result + ( pobox != null ? pobox.hashCode() : 0 );
        result = 31 * result + ( oangabe != null ? oangabe.hashCode() : 0 );
        result = 31 * result + ( countryName != null ? countryName.hashCode() : 0 );
        result = 31 * result + ( countryID != null ? countryID.hashCode() : 0 );
        result = 31 * result + ( phone != null ? phone.hashCode() : 0 );
        result = 31 * result + ( phone2 != null ? phone2.hashCode() : 0 );
        result = 31 * result + ( fax != null ? fax.hashCode() : 0 );
        result = 31 * result + ( aog != null ? aog.hashCode() : 0 );
        result = 31 * result + ( aogTxt != null ? aogTxt.hashCode() : 0 );
        result = 31 * result + ( aog2 != null ? aog2.hashCode() : 0 );
        result = 31 * result + ( aog2Txt != null ? aog2Txt.hashCode() : 0 );
        result = 31 * result + ( email != null ? email.hashCode() : 0 );
        result = 31 * result + ( website != null ? website.hashCode() : 0 );
        result = 31 * result + ( airportName != null ? airportName.hashCode() : 0 );
        result = 31 * result + ( airportWebsite != null ? airportWebsite.hashCode() : 0 );
        result = 31 * result + ( icao != null ? icao.hashCode() : 0 );
        result = 31 * result + ( iata != null ? iata.hashCode() : 0 );
        result = 31 * result + ( spName != null ? spName.hashCode() : 0 );
        result = 31 * result + ( spFName != null ? spFName.hashCode() : 0 );
        result = 31 * result + ( spPosition != null ? spPosition.hashCode() : 0 );
        result = 31 * result + ( spPhone1 != null ? spPhone1.hashCode() : 0 );
        result = 31 * result + ( spPhone2 != null ? spPhone2.hashCode() : 0 );
        result = 31 * result + ( spMail != null ? spMail.hashCode() : 0 );
        // The double is hashed through its raw bits, which matches the Double.compare rule in
        // equals.
        temp = Double.doubleToLongBits(longitude);
        // Folding the high 32 bits onto the low 32 bits gives the same value as Double.hashCode.
        // For 0.0 all bits are zero, so it adds 0. For -0.0 the bits are 0x8000000000000000, which
        // folds to 0x80000000, that is Integer.MIN_VALUE.
        result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) ( temp ^ ( temp >>> 32 ) );
        return result;
    }

    public void setupWithContent(JSONObject item){
        // Fields are assigned in this order, and the first getter that throws ends the block.
        // Values already set are kept, and everything after that point stays null or 0.0. For
        // example, a missing "phone2" key leaves aog, website, all contact fields and all airport
        // fields unset.
        try{
            longitude = item.getDouble("lng");
            latitude = item.getDouble("lat");
            // "type" is "sat" for a satellite center; anything else, or none, is a main center.
            type = checkType(item.optString("type"));
            // The numeric id is stored as text, so an id of 42 becomes "42".
            uid = String.valueOf(item.getInt("id"));
            name = item.getString("company");
            street = item.getString("address");
            pobox = item.getString("zip");
            oangabe = item.getString("location");
            countryName = item.getString("country");
            phone = item.getString("phone");

            phone2 = item.getString("phone2");
            // A literal "null" text is turned into an empty string, so the getter gives "" rather
            // than the word null. Only phone2, aog, spPhone1 and spPhone2 get this mapping.
            phone2 = phone2.equals("null")?"":phone2;

            aog = item.getString("aog");
            aog = aog.equals("null")?"":aog;

            // website, like name, street and phone, is kept as read, so a "null" text value stays
            // as the four letters.
            website = item.getString("website");

            JSONArray spArr = item.getJSONArray("contacts");
            // Only the first contact is used. An empty "contacts" array makes getJSONObject(0)
            // throw, and the catch below then leaves every contact and airport field unset.
            JSONObject sp = spArr.getJSONObject(0);

            // email and spMail are both read from the same contact "email" key, so right after
            // parsing they hold the same value.
            email = sp.getString("email");
            spName = sp.getString("last_name");
            spFName = sp.getString("first_name");
            spPosition = sp.getString("position");

            spPhone1 = sp.getString("phone1");
            spPhone1 = spPhone1.equals("null")?"":spPhone1;

            spPhone2 = sp.getString("phone2");
            spPhone2 = spPhone2.equals("null")?"":spPhone2;

            spMail = sp.getString("email");

            // The airport object is read last, so any failure earlier in the block leaves
            // airportName, icao and iata null.
            JSONObject aport = item.getJSONObject("airport");
            airportName = aport.getString("name");
            icao = aport.getString("icao");
            iata = aport.getString("iata");

        } catch (JSONException e) {
            // The exception is only printed. It does not propagate, and the fields assigned before
            // the failure stay in place.
            e.printStackTrace();
        }
    }
    /**
     * Getters return the stored value unchanged, which may be null for any string field that
     * parsing did not reach or never assigns.
     */
    public String getWebsite (){
        return website;
    }
    /**
     * Returns null only if parsing failed before the "type" step, or if setType(null) was called.
     */
    public CenterType getType (){
        return type;
    }
    public String getUid (){
        return uid;
    }
    public String getImage (){
        return image;
    }
    public String getName (){
        return name;
    }
    public String getStreet (){
        return street;
    }
    public String getPobox (){
        return pobox;
    }
    public String getOangabe (){
        return oangabe;
    }
    public String getCountryName (){
        return countryName;
    }
    public String getCountryID (){
        return countryID;
    }
    public String getPhone (){
        return phone;
    }
    public String getPhone2 (){
        return phone2;
    }
    public String getFax (){
        return fax;
    }
    public String getAog (){
        return aog;
    }
    public String getAogTxt (){
        return aogTxt;
    }
    public String getAog2 (){
        return aog2;
    }
    public String getAog2Txt (){
        return aog2Txt;
    }
    public String getEmail (){
        return email;
    }
    public String getAirportName (){
        return airportName;
    }
    public String getAirportWebsite (){
        return airportWebsite;
    }
    public String getIcao (){
        return icao;
    }
    public String getIata (){
        return iata;
    }
    public String getSpName (){
        return spName;
    }
    public String getSpFName (){
        return spFName;
    }
    public String getSpPosition (){
        return spPosition;
    }
    public String getSpPhone1 (){
        return spPhone1;
    }
    public String getSpPhone2 (){
        return spPhone2;
    }
    public String getSpMail (){
        return spMail;
    }
    public double getLongitude (){
        return longitude;
    }
    public double getLatitude (){
        return latitude;
    }
    
    
    /**
     * Every field takes part in equals and hashCode, so changing one through a setter changes the
     * hash. An item that is already a HashSet element or a HashMap key can then no longer be found
     * there.
     */
    public void setWebsite (String website){
        this.website = website;
    }
    public void setType (CenterType type){
        this.type = type;
    }
    public void setUid (String uid){
        this.uid = uid;
    }
    public void setImage (String image){
        this.image = image;
    }
    public void setName (String name){
        this.name = name;
    }
    public void setStreet (String street){
        this.street = street;
    }
    public void setPobox (String pobox){
        this.pobox = pobox;
    }
    public void setOangabe (String oangabe){
        this.oangabe = oangabe;
    }
    public void setCountryName (String countryName){
        this.countryName = countryName;
    }
    public void setCountryID (String countryID){
        this.countryID = countryID;
    }
    public void setPhone (String phone){
        this.phone = phone;
    }
    public void setPhone2 (String phone2){
        this.phone2 = phone2;
    }
    public void setFax (String fax){
        this.fax = fax;
    }
    public void setAog (String aog){
        this.aog = aog;
    }
    public void setAogTxt (String aogTxt){
        this.aogTxt = aogTxt;
    }
    public void setAog2 (String aog2){
        this.aog2 = aog2;
    }
    public void setAog2Txt (String aog2Txt){
        this.aog2Txt = aog2Txt;
    }
    public void setEmail (String email){
        this.email = email;
    }
    public void setAirportName (String airportName){
        this.airportName = airportName;
    }
    public void setAirportWebsite (String airportWebsite){
        this.airportWebsite = airportWebsite;
    }
    public void setIcao (String icao){
        this.icao = icao;
    }
    public void setIata (String iata){
        this.iata = iata;
    }
    public void setSpName (String spName){
        this.spName = spName;
    }
    public void setSpFName (String spFName){
        this.spFName = spFName;
    }
    public void setSpPosition (String spPosition){
        this.spPosition = spPosition;
    }
    public void setSpPhone1 (String spPhone1){
        this.spPhone1 = spPhone1;
    }
    public void setSpPhone2 (String spPhone2){
        this.spPhone2 = spPhone2;
    }
    public void setSpMail (String spMail){
        this.spMail = spMail;
    }
    /**
     * Takes the value as given; nothing checks the range or rejects NaN.
     */
    public void setLongitude (double longitude){
        this.longitude = longitude;
    }
    public void setLatitude (double latitude){
        this.latitude = latitude;
    }

    /**
     * Built by checkType from the JSON "type" value: CenterTypeSatellite only for "sat",
     * CenterTypeMain for every other value.
     */
    public enum CenterType {
        CenterTypeMain,
        CenterTypeSatellite
    }
}
