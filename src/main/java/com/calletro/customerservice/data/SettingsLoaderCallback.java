/*
 * Notified on the main thread when remote settings load or fail.
 */
package com.calletro.customerservice.data;

public interface SettingsLoaderCallback {
    void settingsLoaderDidFinish();
    void settingsLoaderDidFail();
}
