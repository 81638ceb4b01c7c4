/*
 * Receives a send's outcome from FormSender, always on the main thread.
 */
package com.calletro.customerservice.data.form;

public interface FormSenderCallback {

    void formSenderDidFinish();

    void formSenderDidFail();
}
