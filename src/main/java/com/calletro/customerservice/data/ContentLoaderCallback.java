/*
 * Receives a ContentLoader's loaded list or its failure.
 */
package com.calletro.customerservice.data;

import java.util.ArrayList;

public interface ContentLoaderCallback {
    void contentLoaderDidFinish(ArrayList itemList);
    void contentLoaderDidFail();
}
