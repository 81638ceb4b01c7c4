/*
 * Holds one country's name, code and short code read from a JSON object. OwnerForm posts the code
 * from getCountryCode.
 */
package com.calletro.customerservice.data.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryItem implements Serializable
{
    private String name;
    private String countryCode;
    private String shortCode;

    // region Constructor

    public CountryItem (JSONObject jsonObject)
    {
        super ();

        setupWithContent (jsonObject);
    }

    // endregion

    // region Getter / Setter

    public String getCountryCode()
    {
        return countryCode;
    }

    public String getName() {
        return name;
    }

    public String getShortCode() {
        return shortCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    // endregion

    // region Content setup

    public void setupWithContent (JSONObject jsonObject)
    {
        // Each key is optional, and a missing one leaves its field as it was, which is null for a
        // new item. A JSONException is only printed, so the constructor never throws it and may
        // yield a partly filled item.
        try
        {
        	if (jsonObject.has ("gc_id"))
        	{
        		countryCode = jsonObject.getString ("gc_id");
        	}
        	if (jsonObject.has("gc_shortcode"))
            {
                shortCode = jsonObject.getString("gc_shortcode");
            }
        	if (jsonObject.has("gcn_name"))
        	{
        		name = jsonObject.getString ("gcn_name");
        	}
        }
        catch (JSONException e)
        {
            e.printStackTrace ();
        }
    }

    // endregion
    
    @Override
    public boolean equals (Object o)
    {
        if (this == o) return true;
        if (o == null || getClass () != o.getClass ()) return false;
        
        CountryItem that = (CountryItem) o;
        
        // Two items are equal when all three fields match, with null matching null. hashCode uses
        // the same three fields.
        if (countryCode != null ? !countryCode.equals (that.countryCode) : that.countryCode != null) return false;
        if (name != null ? !name.equals (that.name) : that.name != null) return false;
        if (shortCode != null ? !shortCode.equals(that.shortCode) : that.shortCode != null) return false;
        
        return true;
    }

    @Override
    public int hashCode() {
        // A null field adds 0, so an item built from an empty JSON object hashes to 0.
        int result = name != null ? name.hashCode () : 0;
        result = 31 * result + (countryCode != null ? countryCode.hashCode () : 0);
        result = 31 * result + (shortCode != null ? shortCode.hashCode() : 0);
        return result;
    }
}
