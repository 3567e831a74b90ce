package com.ralrerix.web.app.utils;

import com.ralrerix.utils.StringUtils;

public class JavaScriptHelper
{
    public JavaScriptHelper()
    {
    }
    /**
     * Encode the javaScript code for backslash, quote etc.
     */
    public static String encodeJSCode(String javaScriptCode)
    {
        String jsCodeEncoded = javaScriptCode;
        if (javaScriptCode != null)
        {
            // Escape backslashes first so the escapes added below are not doubled.
            jsCodeEncoded = StringUtils.replaceString(javaScriptCode, "\\", "\\\\");
            
            // Escape both kinds of quotes.
            jsCodeEncoded = StringUtils.replaceString(jsCodeEncoded, "\"", "\\\"");
            jsCodeEncoded = StringUtils.replaceString(jsCodeEncoded, "'", "\\'");
            
            // Replace "/" with "\/".
            jsCodeEncoded = StringUtils.replaceString(jsCodeEncoded, "/", "\\/");
        }
        return jsCodeEncoded;
    }
}
