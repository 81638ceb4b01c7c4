package com.calletro.customerservice.util;

public final class UrlConfig
{
    /**
     * The system property calletro.settings.url points the app at another server, such as a
     * local stand-in of the back end.
     */
    public static final String URL_SETTINGS = System.getProperty("calletro.settings.url",
            "https://app-host.example/apps/customer/cservice/settings_2_0.json");

    /**
     * Base URL of the e-mail directory lookup; the system property calletro.email.info.url
     * replaces it.
     */
    public static final String URL_EMAIL_INFO = System.getProperty("calletro.email.info.url",
            "https://www.center-directory.example/api/email_info/");


    /**
     * Holds only constants; the private constructor prevents instances.
     */
    private UrlConfig()
    {
    }

}
