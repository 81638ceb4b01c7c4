/*
 * Wraps an Android Spinner in a form row that shows the current choice in its own text view, plus
 * a hint chosen by spinner type and optional top and bottom dividers. The constructor reads XML
 * attributes, inflates the row and can fill the spinner from a string-array resource; callers may
 * instead load countries or another array later. Each selection is copied into the value text and
 * reported to a registered callback, together with the view's resource entry name and the spinner
 * type. spinnerItems, and for the country type countryItems, must stay in the same order as the
 * adapter, because the listener and setupValue index them by spinner position.
 */
package com.calletro.customerservice.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calletro.customerservice.R;
import com.calletro.customerservice.data.model.CountryItem;

import java.util.ArrayList;

public class FormSpinnerView extends RelativeLayout implements AdapterView.OnItemSelectedListener {

    private FormSpinnerCallback callback;

    /**
     * Order matters: the spinnerType XML integer indexes values(), so each constant's position
     * must match the integer the attribute uses for it.
     */
    public enum SpinnerType {
        cf_unknown(0),
        cf_prefix(1),
        cf_country(2),
        cf_contact(3),
        cf_position(4),
        cf_ac_model(5),
        cf_oo_reason(6),
        cf_ac_type(7),
        ;

        private final int id;

        SpinnerType(int id) { this.id = id; }

        public int getId() { return id; }

    }

    public Spinner spinner;
    private TextView hintView;
    public SpinnerType type;

    private TextView valueTV;
    private String[] spinnerItems;
    private ArrayList<CountryItem> countryItems;


    public FormSpinnerView(Context context) {
        this(context, null);
    }

    public FormSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormSpinnerView, 0, 0);
        boolean dividerTop = a.getBoolean(R.styleable.FormSpinnerView_dividerTop, true);
        boolean dividerTopOff = a.getBoolean(R.styleable.FormSpinnerView_dividerTopOff, false);
        boolean dividerBot = a.getBoolean(R.styleable.FormSpinnerView_dividerBottom, true);
        int arrayResourceId = a.getResourceId(R.styleable.FormSpinnerView_spinnerEntries, -1);
        // The integer is used as an index, so 0 (the default) gives cf_unknown and 2 gives
        // cf_country; only values 0 to 7 map to a constant.
        type = SpinnerType.values()[a.getInt(R.styleable.FormSpinnerView_spinnerType, 0)];

        a.recycle();

        LayoutInflater.from(context).inflate(R.layout.view_contact_spinner, this, true);
        spinner = findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);
        valueTV = findViewById(R.id.value);
        hintView = findViewById(R.id.hint);
        // The whole row acts as a button: a click on it is forwarded to the spinner, which opens
        // its dropdown.
        findViewById(R.id.spinnerBtn).setOnClickListener(v -> spinner.performClick());

        View dividerTopView = findViewById(R.id.dividerTop);
        View dividerTopOffView = findViewById(R.id.dividerTopOff);
        View dividerBotView = findViewById(R.id.dividerBot);

        if (dividerTop) {
            dividerTopView.setVisibility(VISIBLE);
        } else {
            dividerTopView.setVisibility(GONE);
        }
        // This runs after the dividerTop branch, so a true dividerTopOff hides the normal top
        // divider even when dividerTop is also true.
        if (dividerTopOff) {
            dividerTopOffView.setVisibility(VISIBLE);
            dividerTopView.setVisibility(GONE);
        } else {
            dividerTopOffView.setVisibility(GONE);
        }
        if (dividerBot) {
            dividerBotView.setVisibility(VISIBLE);
        } else {
            dividerBotView.setVisibility(GONE);
        }

        // Resources are not loaded in the layout editor's preview.
        if (!isInEditMode()) {
            // With no spinnerEntries attribute the id is -1, so the spinner stays empty and
            // spinnerItems stays null until a setAdapter method is called.
            if (arrayResourceId  > 0) {
                spinnerItems = getContext().getResources().getStringArray(arrayResourceId);
                // The first entry is shown before any selection event arrives, which requires a
                // non-empty array.
                valueTV.setText(spinnerItems[0]);

                ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, arrayResourceId,
                        android.R.layout.simple_spinner_item);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            }
        }
        setupHint();
    }

    private void setupHint() {
        // cf_unknown has no case, so its hint keeps whatever text the inflated layout holds.
        switch (type) {
            case cf_prefix:
                hintView.setText(getContext().getString(R.string.cf_prefix_title));
                break;
            case cf_country:
                hintView.setText(getContext().getString(R.string.cf_country));
                break;
            case cf_contact:
                hintView.setText(getContext().getString(R.string.cf_contact_title));
                break;
            case cf_position:
                hintView.setText(getContext().getString(R.string.cf_position_title));
                break;
            case cf_ac_model:
                hintView.setText(getContext().getString(R.string.cf_ac_model_title));
                break;
            case cf_oo_reason:
                hintView.setText(getContext().getString(R.string.cf_oo_reason_title));
                break;
            case cf_ac_type:
                hintView.setText(getContext().getString(R.string.cf_ac_type_title));
                break;

        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // position indexes spinnerItems directly, which is why that array must match the adapter's
        // entries one to one.
        valueTV.setText(spinnerItems[position]);
        // Callbacks identify the view by its XML id name: a view with id countrySpinner reports
        // "countrySpinner". The lookup needs the view to have a resource id.
        String viewId = getResources().getResourceEntryName(getId());
        if (callback != null) {
            if (type == SpinnerType.cf_country) {
                // The callback receives the full CountryItem at the same position. This relies on
                // setAdapterForCountries filling countryItems and spinnerItems in the same order.
                CountryItem item = countryItems.get(position);
                callback.contactSpinnerDidSelectCountry(viewId, type, item);
            } else {
                callback.contactSpinnerDidSelect(viewId, type, spinnerItems[position]);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {

    }

    public void setAdapterForCountries(ArrayList<CountryItem> countries) {
        countryItems = countries;
        spinnerItems = new String[countries.size()];
        // Defaults to the first country unless one has country code "190". If several match, the
        // last one wins because the loop keeps overwriting selection.
        int selection = 0;
        for (int i = 0; i < countries.size(); i++) {
            spinnerItems[i] = countries.get(i).getName();
            if (countries.get(i).getCountryCode().equals("190")) {
                selection = i;
            }
        }
        // The first name is shown at once; onItemSelected replaces it when the spinner reports the
        // preselected position.
        valueTV.setText(spinnerItems[0]);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(selection);
    }

    public void setAdapterForRessourceID(int resourceID) {
        spinnerItems = getContext().getResources().getStringArray(resourceID);
        String viewId = getResources().getResourceEntryName(getId());
        // The first entry is reported to the callback straight away, so its listener has a default
        // value before the user picks anything. The callback must be set before this call.
        callback.contactSpinnerDidSelect(viewId, type, spinnerItems[0]);
        valueTV.setText(spinnerItems[0]);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), resourceID,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void setCallback(FormSpinnerCallback callback) {
        this.callback = callback;
    }

    public void setupValue(String curValue) {
        // Null or empty values leave the current selection unchanged, and so does a value that
        // matches no entry.
        if (curValue == null) return;
        if (curValue.length() == 0) return;
        // Matching uses exact string equality and selects the first match. The spinner then
        // reports any change through onItemSelected.
        for (int i = 0; i < spinnerItems.length; i++) {
            if (spinnerItems[i].equals(curValue)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    public void setupValue(CountryItem curItem) {
        if (curItem == null) return;
        // This searches countryItems, so it only works after setAdapterForCountries. The first
        // item equal to curItem is selected.
        for (int i = 0; i < countryItems.size(); i++) {
            if (curItem.equals(countryItems.get(i))) {
                spinner.setSelection(i);
                break;
            }
        }
    }
}
