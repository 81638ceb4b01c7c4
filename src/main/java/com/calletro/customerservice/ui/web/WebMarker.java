/*
 * Abstract class with no members, so there is nothing to implement or call.
 */
package com.calletro.customerservice.ui.web;

public abstract class WebMarker {}
