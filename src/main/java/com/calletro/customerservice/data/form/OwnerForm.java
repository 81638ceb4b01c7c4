/*
 * Turns one FormOwnerItem into a URL-encoded form post and checks it for required values. validate
 * reads the item and returns false if any required value is null or empty. send copies every value
 * under fixed keys, including the owner, operator and other contact blocks. It then hands the body
 * to the FormSender, with the URL stored under MAILER_URL in the default shared preferences. The
 * two methods share only the item and the preferences, and send does not call validate, so a
 * caller that wants only complete forms must call validate first.
 */
package com.calletro.customerservice.data.form;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import okhttp3.FormBody;

/**
 * Implements Form, so callers can validate and send it without knowing its fields.
 */
public class OwnerForm implements Form
{
    private Context context;
    /**
     * Default shared preferences of the given context. They are read at each send, so a MAILER_URL
     * changed after construction is still picked up.
     */
    private SharedPreferences preferences;
    /**
     * Source of every value sent and checked. send reads its getOwner, getOperator and getOther
     * blocks whatever the send flags say, so none of them may be null.
     */
    private FormOwnerItem ownerItem;

    // region Constructor

    public OwnerForm (Context context, FormOwnerItem item)
    {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences (context);
        this.ownerItem = item;
    }

    // endregion

    // region Form protocol

    @Override
    public void send (FormSender formSender)
    {
        // Each getter result goes in as it is. The three send flags and operator_address_same are
        // Boolean values turned into text with toString, so a true flag is sent as "true", and a
        // null flag would throw here. The contact blocks map the same way for owner, operator and
        // revision: the second address line comes from getCompany and the state from getRecommend.
        FormBody.Builder formBody = new FormBody.Builder ()
                .add ("mailer_type", "information")
                .add ("information_reason", ownerItem.getReason ())
                .add ("information_originator", ownerItem.getNameOfOriginator ())
                .add ("information_function", ownerItem.getFunction ())
                .add ("information_date", ownerItem.getDate ())
                .add ("information_phone", ownerItem.getPhone ())
                .add ("information_email", ownerItem.getEmail ())
                .add ("aircraft_type", ownerItem.getAcType ())
                .add ("aircraft_serial_no", ownerItem.getSerialNo ())
                .add ("aircraft_reg_no", ownerItem.getNewRegNo ())
                .add ("aircraft_sales_date", ownerItem.getSalesDate ())
                .add ("aircraft_sales_center", ownerItem.getSalesCenter ())
                .add ("aircraft_service_center", ownerItem.getServiceCenter ())
                .add ("aircraft_flight_hrs", ownerItem.getFlighthrs ())
                .add ("aircraft_landings", ownerItem.getLandings ())
                .add ("aircraft_engine_sn", ownerItem.getEngineSN ())
                .add ("aircraft_engine_tsn", ownerItem.getEngineTSN ())
                .add ("aircraft_propeller_sn", ownerItem.getPropellerSN ())
                .add ("aircraft_propeller_tsn", ownerItem.getPropellerTSN ())
                .add ("owner_name", ownerItem.getOwner ().getfName ())
                .add ("owner_contact_person", ownerItem.getOwner ().getContact ())
                .add ("owner_function", ownerItem.getOwner ().getPosition ())
                .add ("owner_address_1", ownerItem.getOwner ().getStreet ())
                .add ("owner_address_2", ownerItem.getOwner ().getCompany ())
                .add ("owner_city", ownerItem.getOwner ().getCity ())
                .add ("owner_zip", ownerItem.getOwner ().getZip ())
                .add ("owner_state", ownerItem.getOwner ().getRecommend ())
                .add ("owner_phone", ownerItem.getOwner ().getPhone ())
                .add ("owner_fax", ownerItem.getOwner ().getFax ())
                .add ("owner_email", ownerItem.getOwner ().getMail ())
                .add ("operator_address_same", ownerItem.getOperatorSameOwner ().toString ())
                .add ("operator_name", ownerItem.getOperator ().getfName ())
                .add ("operator_contact_person", ownerItem.getOperator ().getContact ())
                .add ("operator_function", ownerItem.getOperator ().getPosition ())
                .add ("operator_address_1", ownerItem.getOperator ().getStreet ())
                .add ("operator_address_2", ownerItem.getOperator ().getCompany ())
                .add ("operator_city", ownerItem.getOperator ().getCity ())
                .add ("operator_zip", ownerItem.getOperator ().getZip ())
                .add ("operator_state", ownerItem.getOperator ().getRecommend ())
                .add ("operator_phone", ownerItem.getOperator ().getPhone ())
                .add ("operator_fax", ownerItem.getOperator ().getFax ())
                .add ("operator_email", ownerItem.getOperator ().getMail ())
                .add ("revision_send_owner", ownerItem.getSendOwner ().toString ())
                .add ("revision_send_operator", ownerItem.getSendOperator ().toString ())
                .add ("revision_send_other", ownerItem.getSendOther ().toString ())
                .add ("revision_name", ownerItem.getOther ().getfName ())
                .add ("revision_contact_person", ownerItem.getOther ().getContact ())
                .add ("revision_function", ownerItem.getOther ().getPosition ())
                .add ("revision_address_1", ownerItem.getOther ().getStreet ())
                .add ("revision_address_2", ownerItem.getOther ().getCompany ())
                .add ("revision_city", ownerItem.getOther ().getCity ())
                .add ("revision_zip", ownerItem.getOther ().getZip ())
                .add ("revision_state", ownerItem.getOther ().getRecommend ())
                .add ("revision_phone", ownerItem.getOther ().getPhone ())
                .add ("revision_fax", ownerItem.getOther ().getFax ())
                .add ("revision_email", ownerItem.getOther ().getMail ());

        // Country is the one value that may be absent. With no CountryItem the key is still sent
        // with an empty value, so the body always holds the same set of keys. Otherwise the
        // CountryItem's code, read from gc_id, is sent. The three country keys come after all
        // others in the encoded body.
        if (ownerItem.getOwner().getCountry() == null)
        {
            formBody.add("owner_country", "");
        } else {
            formBody.add("owner_country", ownerItem.getOwner ().getCountry ().getCountryCode ());
        }

        if (ownerItem.getOperator().getCountry() == null)
        {
            formBody.add("operator_country", "");
        } else {
            formBody.add("operator_country", ownerItem.getOperator ().getCountry ().getCountryCode ());
        }

        if (ownerItem.getOther().getCountry() == null)
        {
            formBody.add("revision_country", "");
        } else {
            formBody.add("revision_country", ownerItem.getOther ().getCountry ().getCountryCode ());
        }

        // If MAILER_URL was never stored, null is passed as the URL, and what happens then is up
        // to the FormSender.
        formSender.sendRequest (preferences.getString ("MAILER_URL", null), formBody.build ());
    }

    /**
     * Every check runs even after one has failed, and each can only set isValid to false, so the
     * result is the AND of all checks. A value counts as present when its length is above zero, so
     * a single space passes. Reason, sales and service centre, landings and the engine and
     * propeller values are sent but never required.
     */
    @Override
    public boolean validate ()
    {
        boolean isValid = true;

        // information
        // information - originator
        if(ownerItem.getNameOfOriginator () == null || ownerItem.getNameOfOriginator ().length () == 0)
        {
            isValid = false;
        }
        // information - function
        if(ownerItem.getFunction () == null || ownerItem.getFunction ().length () == 0)
        {
            isValid = false;
        }
        // information - date
        if(ownerItem.getDate () == null || ownerItem.getDate ().length () == 0)
        {
            isValid = false;
        }
        // information - phone
        if(ownerItem.getPhone () == null || ownerItem.getPhone ().length () == 0)
        {
            isValid = false;
        }
        // information - email
        if(ownerItem.getEmail () == null || ownerItem.getEmail ().length () == 0)
        {
            isValid = false;
        }

        // aircraft
        // aircraft_type
        if(ownerItem.getAcType () == null || ownerItem.getAcType ().length () == 0)
        {
            isValid = false;
        }
        // aircraft_serial_no
        if(ownerItem.getSerialNo () == null || ownerItem.getSerialNo ().length () == 0)
        {
            isValid = false;
        }
        // aircraft_reg_no
        if(ownerItem.getNewRegNo () == null || ownerItem.getNewRegNo ().length () == 0)
        {
            isValid = false;
        }
        // aircraft_sales_date
        if(ownerItem.getSalesDate () == null || ownerItem.getSalesDate ().length () == 0)
        {
            isValid = false;
        }
        // aircraft_flight_hrs
        if(ownerItem.getFlighthrs () == null || ownerItem.getFlighthrs ().length () == 0)
        {
            isValid = false;
        }

        // revision owner
        if(ownerItem.getSendOwner ())
        {
            FormContentItem content = ownerItem.getOwner ();

            if(content.getfName () == null || content.getfName ().length () == 0)
            {
                isValid = false;
            }
            if(content.getContact () == null || content.getContact ().length () == 0)
            {
                isValid = false;
            }
            if(content.getPosition () == null || content.getPosition ().length () == 0)
            {
                isValid = false;
            }
            if(content.getStreet () == null || content.getStreet ().length () == 0)
            {
                isValid = false;
            }
            if(content.getCity () == null || content.getCity ().length () == 0)
            {
                isValid = false;
            }
            if(content.getZip () == null || content.getZip ().length () == 0)
            {
                isValid = false;
            }
            if(content.getRecommend () == null || content.getRecommend ().length () == 0)
            {
                isValid = false;
            }
            if(content.getPhone () == null || content.getPhone ().length () == 0)
            {
                isValid = false;
            }
            if(content.getMail () == null || content.getMail ().length () == 0)
            {
                isValid = false;
            }
        }
        // revision operator
        if(ownerItem.getSendOperator () && !ownerItem.getOperatorSameOwner ())
        {
            FormContentItem content = ownerItem.getOperator ();

            if(content.getfName () == null || content.getfName ().length () == 0)
            {
                isValid = false;
            }
            if(content.getContact () == null || content.getContact ().length () == 0)
            {
                isValid = false;
            }
            if(content.getPosition () == null || content.getPosition ().length () == 0)
            {
                isValid = false;
            }
            if(content.getStreet () == null || content.getStreet ().length () == 0)
            {
                isValid = false;
            }
            if(content.getCity () == null || content.getCity ().length () == 0)
            {
                isValid = false;
            }
            if(content.getZip () == null || content.getZip ().length () == 0)
            {
                isValid = false;
            }
            if(content.getRecommend () == null || content.getRecommend ().length () == 0)
            {
                isValid = false;
            }
            if(content.getPhone () == null || content.getPhone ().length () == 0)
            {
                isValid = false;
            }
            if(content.getMail () == null || content.getMail ().length () == 0)
            {
                isValid = false;
            }
        }
        // revision other
        if(ownerItem.getSendOther ())
        {
            FormContentItem content = ownerItem.getOther ();

            if(content.getfName () == null || content.getfName ().length () == 0)
            {
                isValid = false;
            }
            if(content.getContact () == null || content.getContact ().length () == 0)
            {
                isValid = false;
            }
            if(content.getPosition () == null || content.getPosition ().length () == 0)
            {
                isValid = false;
            }
            if(content.getStreet () == null || content.getStreet ().length () == 0)
            {
                isValid = false;
            }
            if(content.getCity () == null || content.getCity ().length () == 0)
            {
                isValid = false;
            }
            if(content.getZip () == null || content.getZip ().length () == 0)
            {
                isValid = false;
            }
            if(content.getRecommend () == null || content.getRecommend ().length () == 0)
            {
                isValid = false;
            }
            if(content.getPhone () == null || content.getPhone ().length () == 0)
            {
                isValid = false;
            }
            if(content.getMail () == null || content.getMail ().length () == 0)
            {
                isValid = false;
            }
        }

        // True only if no check above cleared the flag.
        return isValid;
    }

    // endregion
}
