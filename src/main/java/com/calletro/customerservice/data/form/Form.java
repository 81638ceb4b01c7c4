/*
 * Implementations check their content with validate() and then post it through send().
 */
package com.calletro.customerservice.data.form;

public interface Form {

    boolean validate();

    void send(FormSender formSender);
}
