/*
 * Told by FormEditView after each text change, with its id name.
 */
package com.calletro.customerservice.widgets;

public interface FormEditCallback
{
    void contactEditDidChangeText(String fieldName, FormEditView.EditType editType, String text);
}
