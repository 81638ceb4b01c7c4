/*
 * Displays a ContactItem as a header: setupHeaderWithItem fills the inflated layout's text views,
 * prefixing phone and fax with labels, and picks two or three address lines depending on which of
 * street and pobox are filled.
 */
package com.calletro.customerservice.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.customerservice.R;
import com.calletro.customerservice.data.model.ContactItem;

public class FormHeaderView extends RelativeLayout
{
    public FormHeaderView(Context context)
    {
        this(context, null);
    }

    public FormHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_contact_header, this, true);
    }

    public void setupHeaderWithItem(ContactItem item)
    {
        // Looked up on every call; the layout inflated in the constructor must hold all nine ids.
        TextView htypeTV = findViewById(R.id.header_type);
        TextView hregionTV = findViewById(R.id.header_region);
        TextView nameTV = findViewById(R.id.header_name);
        TextView addr1TV = findViewById(R.id.header_address1);
        TextView addr2TV = findViewById(R.id.header_address2);
        TextView addr3TV = findViewById(R.id.header_address3);
        TextView countryTV = findViewById(R.id.header_country);
        TextView phoneTV = findViewById(R.id.header_phone);
        TextView faxTV = findViewById(R.id.header_fax);

        htypeTV.setText(item.getDepartment());
        hregionTV.setText(item.getTitle());
        nameTV.setText(item.getName());
        countryTV.setText(item.getCountry());
        // Plain concatenation, so a null phone or fax shows as the word null after the label.
        phoneTV.setText("Phone: "+item.getPhone());
        faxTV.setText("Fax: "+item.getFax());

        // Street must be non-null. Example: street "Main 1" with an empty pobox takes the second
        // branch, showing Main 1 then getOangabe().
        if (item.getStreet().length()>0 && item.getPobox().length()>0)
        {
            addr1TV.setText(item.getStreet());
            addr2TV.setText(item.getPobox());
            addr3TV.setText(item.getOangabe());
        }
        else if (item.getStreet().length()>0)
        {
            addr1TV.setText(item.getStreet());
            addr2TV.setText(item.getOangabe());
            addr3TV.setVisibility(GONE);
        }
        else
        {
            addr1TV.setText(item.getPobox());
            addr2TV.setText(item.getOangabe());
            addr3TV.setVisibility(GONE);
        }


    }
}
