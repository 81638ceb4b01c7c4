package com.calletro.customerservice.widgets;

import com.calletro.customerservice.data.model.CountryItem;

/**
 * Receives selections from FormSpinnerView, with a separate callback for country items.
 */
public interface FormSpinnerCallback
{
    //default way to handle selections in a spinner
    void contactSpinnerDidSelect(String fieldName, FormSpinnerView.SpinnerType spinnerType, String value);
    //selection of a country item
    void contactSpinnerDidSelectCountry(String fieldName, FormSpinnerView.SpinnerType spinnerType, CountryItem country);
}
