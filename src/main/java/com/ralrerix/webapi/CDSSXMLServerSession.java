/*
 * Holds a version constant and declares one native method returning bytes.
 */
package com.ralrerix.webapi;

class CDSSXMLServerSession
{

    public static final String WEBAPI_VERSION = "10.5.0024.0041J";

    CDSSXMLServerSession()
    {
    }

    native byte[] collectThreadSID();
}
