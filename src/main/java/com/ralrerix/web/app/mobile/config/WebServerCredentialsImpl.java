/*
 * Credentials for the web server itself: the shared credentials base with a default auth mode of 1
 * and a copy method that returns this subtype.
 */
package com.ralrerix.web.app.mobile.config;

class WebServerCredentialsImpl extends CredentialsImpl
{

    WebServerCredentialsImpl()
    {
    }

    private WebServerCredentialsImpl(WebServerCredentialsImpl other)
    {
        super(other);
    }

    WebServerCredentialsImpl getCopy()
    {
        return new WebServerCredentialsImpl(this);
    }

    int getDefaultAuthMode()
    {
        return 1;
    }
}
