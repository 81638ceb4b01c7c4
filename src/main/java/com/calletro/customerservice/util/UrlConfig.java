package com.calletro.customerservice.util;

public final class UrlConfig
{
    public static final String URL_SETTINGS = "https://app-host.example/apps/customer/cservice/settings_2_0.json";


    /**
     * Holds only constants; the private constructor prevents instances.
     */
    private UrlConfig()
    {
    }

}
