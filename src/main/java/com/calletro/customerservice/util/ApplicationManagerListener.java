/*
 * Receives ServiceApplication's unit-system and favorites change broadcasts.
 */
package com.calletro.customerservice.util;

public interface ApplicationManagerListener
{
    void applicationListenerDidUpdateUnits(boolean metric);
    void applicationListenerDidUpdateFavorites();
}
