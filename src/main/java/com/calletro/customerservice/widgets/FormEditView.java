/*
 * Form input row: an inflated layout holding an EditText and optional divider lines, configured
 * from XML attributes. The constructor reads the attributes, picks an EditType, sets divider
 * visibility and line mode, then setupHint gives the field a localized hint and, for a few types,
 * a keyboard type. The view watches its own EditText and, once setCallback has supplied a
 * callback, reports every text change with the view's id name, its type and the full current text.
 */
package com.calletro.customerservice.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.calletro.customerservice.R;

public class FormEditView extends RelativeLayout implements TextWatcher
{
    /**
     * Public so owners can read or fill it; a programmatic setText also triggers the callback.
     */
    public EditText editText;
    /**
     * Read once from the editType attribute; changing it later alters only the type passed to the
     * callback, not the hint or input type already applied.
     */
    public EditType type;

    /**
     * Null until setCallback is called; text changes before then are not reported.
     */
    private FormEditCallback callback;

    /**
     * Field kinds a form row can hold. The XML editType integer selects a constant by its
     * declaration position, not by its id.
     */
    public enum EditType
    {
        cf_unknown(0),
        cf_fname(1),
        cf_name(2),
        cf_company(3),
        cf_street(4),
        cf_city(5),
        cf_zip(6),
        cf_country(7),
        cf_phone(8),
        cf_fax(9),
        cf_email(10),
        cf_recommend(11),
        cf_message(12),
        cf_ac_serial(13),
        cf_ac_hours(14),
        cf_ac_cycles(15),
        cf_ac_home(16),
        cf_ac_center(17),
        cf_ac_insp(18),
        cf_flname(19),
        cf_contact_person(20),
        cf_function(21),
        cf_address_1(22),
        cf_address_2(23),
        cf_state(24),
        cf_ac_type(25),
        cf_ac_manufactsno(26),
        cf_ac_newregno(27),
        cf_ac_salesdate(28),
        cf_ac_salescenter(29),
        cf_ac_servicecenter(30),
        cf_ac_flighthrs(31),
        cf_ac_landings(32),
        cf_ac_engsn(33),
        cf_ac_engtsn(34),
        cf_ac_propsn(35),
        cf_ac_proptsn(36),
        cf_nameorig(37),
        cf_date(28),
        ;

        /**
         * Number handed out by getId(); nothing in this class reads it.
         */
        private final int id;

        EditType(int id)
        {
            this.id = id;
        }

        public int getId()
        {
            return id;
        }
    }

    public FormEditView(Context context)
    {
        // Passes null attributes, so every attribute takes its default below and type becomes
        // cf_unknown.
        this(context, null);
    }

    public FormEditView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // styleable indices of FormEditView attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormEditView,0,0);
        // Missing attributes fall back to the second argument, so a bare tag shows top and bottom
        // dividers, hides the top-off divider and stays single-line.
        boolean showDividerTop = a.getBoolean(R.styleable.FormEditView_dividerTop, true);
        boolean hideDividerTop = a.getBoolean(R.styleable.FormEditView_dividerTopOff, false);
        boolean showDividerBot = a.getBoolean(R.styleable.FormEditView_dividerBottom,true);
        boolean singleLine = a.getBoolean(R.styleable.FormEditView_editSingleLine,true);
        // Position lookup: editType 0 gives cf_unknown, 10 gives cf_email, 38 gives cf_date; a
        // value outside 0 to 38 throws ArrayIndexOutOfBoundsException.
        type = EditType.values()[a.getInt(R.styleable.FormEditView_editType,0)];
        // Recycled after the last read; the TypedArray must not be used after this.
        a.recycle();

        // Attaches the row layout to this view; it must contain edit, dividerTop, dividerTopOff
        // and dividerBot, or the lookups below return null and the visibility calls fail.
        LayoutInflater.from(context).inflate(R.layout.view_contact_edit, this, true);
        editText = findViewById(R.id.edit);
        // This view is its own watcher; only afterTextChanged acts.
        editText.addTextChangedListener(this);

        View dividerTop = findViewById(R.id.dividerTop);
        View dividerTopOff = findViewById(R.id.dividerTopOff);
        View dividerBot = findViewById(R.id.dividerBot);

        if (showDividerTop)
        {
            dividerTop.setVisibility(VISIBLE);
        } else
        {
            dividerTop.setVisibility(GONE);
        }
        // Checked after dividerTop, so dividerTopOff wins: with both attributes true the normal
        // top divider is hidden and the alternate one shown.
        if (hideDividerTop)
        {
            dividerTopOff.setVisibility(VISIBLE);
            dividerTop.setVisibility(GONE);
        } else
        {
            dividerTopOff.setVisibility(GONE);
        }
        if (showDividerBot)
        {
            dividerBot.setVisibility(VISIBLE);
        } else
        {
            dividerBot.setVisibility(GONE);
        }

        // singleLine defaults to true, so a multi-line field needs editSingleLine set to false.
        if (singleLine)
        {
            editText.setSingleLine(true);
        } else
        {
            editText.setSingleLine(false);
        }

        // Runs last because it needs both type and the inflated editText.
        setupHint();
    }


    /**
     * Each known type sets a hint from a string resource; zip, phone, fax and email also set a
     * keyboard input type, all others keep the layout's. cf_unknown changes nothing.
     */
    private void setupHint()
    {
        switch (type)
        {
            case cf_unknown:
                break;
            case cf_fname:
                editText.setHint(getContext().getString(R.string.cf_fname));
                break;
            case cf_name:
                editText.setHint(getContext().getString(R.string.cf_name));
                break;
            case cf_company:
                editText.setHint(getContext().getString(R.string.cf_company));
                break;
            case cf_street:
                editText.setHint(getContext().getString(R.string.cf_street));
                break;
            case cf_city:
                editText.setHint(getContext().getString(R.string.cf_city));
                break;
            case cf_zip:
                // Numeric input type, so the field accepts digits only.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                editText.setHint(getContext().getString(R.string.cf_zip));
                break;
            case cf_country:
                editText.setHint(getContext().getString(R.string.cf_country));
                break;
            case cf_phone:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.setHint(getContext().getString(R.string.cf_phone));
                break;
            case cf_fax:
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                editText.setHint(getContext().getString(R.string.cf_fax));
                break;
            case cf_email:
                // Text class plus the e-mail variation, which gives a keyboard suited to
                // addresses.
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText.setHint(getContext().getString(R.string.cf_email));
                break;
            case cf_recommend:
                editText.setHint(getContext().getString(R.string.cf_recommend));
                break;
            case cf_message:
                editText.setHint(getContext().getString(R.string.cf_message));
                break;
            case cf_ac_serial:
                editText.setHint(getContext().getString(R.string.cf_ac_serial));
                break;
            case cf_ac_hours:
                editText.setHint(getContext().getString(R.string.cf_ac_hours));
                break;
            case cf_ac_cycles:
                editText.setHint(getContext().getString(R.string.cf_ac_cycles));
                break;
            case cf_ac_home:
                editText.setHint(getContext().getString(R.string.cf_ac_home));
                break;
            case cf_ac_center:
                editText.setHint(getContext().getString(R.string.cf_ac_center));
                break;
            case cf_ac_insp:
                editText.setHint(getContext().getString(R.string.cf_ac_insp));
                break;
            case cf_flname:
                editText.setHint(getContext().getString(R.string.cf_flname));
                break;
            case cf_contact_person:
                editText.setHint(getContext().getString(R.string.cf_contact_person));
                break;
            case cf_function:
                editText.setHint(getContext().getString(R.string.cf_function));
                break;
            case cf_address_1:
                editText.setHint(getContext().getString(R.string.cf_address_1));
                break;
            case cf_address_2:
                editText.setHint(getContext().getString(R.string.cf_address_2));
                break;
            case cf_state:
                editText.setHint(getContext().getString(R.string.cf_state));
                break;
            case cf_ac_type:
                editText.setHint(getContext().getString(R.string.cf_ac_type));
                break;
            case cf_ac_manufactsno:
                editText.setHint(getContext().getString(R.string.cf_ac_manufactsno));
                break;
            case cf_ac_newregno:
                editText.setHint(getContext().getString(R.string.cf_ac_newregno));
                break;
            case cf_ac_salesdate:
                editText.setHint(getContext().getString(R.string.cf_ac_salesdate));
                break;
            case cf_ac_salescenter:
                editText.setHint(getContext().getString(R.string.cf_ac_salescenter));
                break;
            case cf_ac_servicecenter:
                editText.setHint(getContext().getString(R.string.cf_ac_sercivecenter));
                break;
            case cf_ac_flighthrs:
                editText.setHint(getContext().getString(R.string.cf_ac_flighthrs));
                break;
            case cf_ac_landings:
                editText.setHint(getContext().getString(R.string.cf_ac_landings));
                break;
            case cf_ac_engsn:
                editText.setHint(getContext().getString(R.string.cf_ac_enginesn));
                break;
            case cf_ac_engtsn:
                editText.setHint(getContext().getString(R.string.cf_ac_enginetsn));
                break;
            case cf_ac_propsn:
                editText.setHint(getContext().getString(R.string.cf_ac_propsn));
                break;
            case cf_ac_proptsn:
                editText.setHint(getContext().getString(R.string.cf_ac_proptsn));
                break;
            case cf_nameorig:
                editText.setHint(getContext().getString(R.string.cf_nameorig));
                break;
            case cf_date:
                editText.setHint(getContext().getString(R.string.cf_date));
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Without a callback, edits stay in the EditText but are not reported.
        if (callback != null)
        {
            // Reports the view's own XML id entry name, e.g. a row declared as @+id/city sends
            // "city"; a row without an id makes this throw Resources.NotFoundException.
            String resName = getResources().getResourceEntryName(getId());
            // Sends the full current text, not the changed range, on every keystroke and on
            // programmatic setText.
            callback.contactEditDidChangeText(resName, type, editText.getText().toString());
        }

    }

    /**
     * Replaces any earlier callback; passing null stops reporting.
     */
    public void setCallback(FormEditCallback callback)
    {
        this.callback = callback;
    }

}
