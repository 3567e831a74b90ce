package com.ralrerix.web.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Sets up the credentials of a session for the authentication modes that take them from
 * the web container rather than from the user.
 */
public class BaseAuthenticationHelper
{
    private static final String CLASS_NAME = "com.ralrerix.web.tasks.BaseAuthenticationHelper";

    /**
     * Sets up trusted authentication on the session: the login and LDAP distinguished
     * name are read from the request headers that the security provider's properties
     * ("resources.&lt;provider&gt;_security") name, and the trust token from the token file.
     *
     * @param trustedAuthProvider the provider, as the "trustedAuthProvider" preference
     * gives it: 1 Tivoli, 2 SiteMinder (also for a missing or unknown value), 3 custom,
     * 4 Oblix; 5 (Usher) takes no trust information from the container
     * @param trustTokenPath the real path of the file holding the trust token
     */
    public static void setupTrustInformation(WebIServerSession session, ContainerServices containerServices, String trustedAuthProvider,
            String trustTokenPath)
    {
        String providerKey;
        try
        {
            switch (Integer.parseInt(trustedAuthProvider))
            {
                case 1:
                    providerKey = "tivoli_security";
                    break;
                case 3:
                    providerKey = "custom_security";
                    break;
                case 4:
                    providerKey = "oblix_security";
                    break;
                case 5:
                    Log.logger.logp(Level.WARNING, CLASS_NAME, "setupTrustInformation", "Usher provides no trust information");
                    return;
                default:
                    providerKey = "siteminder_security";
            }
        }
        catch (NumberFormatException e)
        {
            providerKey = "siteminder_security";
        }
        ResourceBundle properties = ResourceBundleCache.getBundle("resources." + providerKey);
        String encodingMethod = "";
        try
        {
            encodingMethod = properties.getString("EncodingMethod");
        }
        catch (MissingResourceException e)
        {
            // no encoding: header values are used as they are
        }
        session.setLogin(getHeaderValue(containerServices, properties.getString("LoginParam"), encodingMethod));
        session.setLDAPDistinguishedName(getHeaderValue(containerServices, properties.getString("DistinguishedName"), encodingMethod));
        session.setTrustToken(readTrustToken(trustTokenPath));
    }

    /**
     * @return the value of the first of the comma-separated headers that the request
     * holds, decoded with the encoding method if there is one; "" if none
     */
    private static String getHeaderValue(ContainerServices containerServices, String headerNames, String encodingMethod)
    {
        StringTokenizer names = new StringTokenizer(headerNames, ",");
        while (names.hasMoreTokens())
        {
            String value = containerServices.getHeaderValue(names.nextToken());
            if (StringUtils.isNotEmpty(value))
            {
                if (StringUtils.isNotEmpty(encodingMethod))
                {
                    try
                    {
                        value = WebURLDecoder.decode(value, encodingMethod);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // the value is used undecoded
                    }
                }
                return value;
            }
        }
        return "";
    }

    /**
     * @return the trust token held in the file (UTF-16LE), or <code>null</code> if it
     * cannot be read
     */
    private static String readTrustToken(String path)
    {
        if (path == null)
        {
            return null;
        }
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(file);
            int read = 0;
            while (read < bytes.length)
            {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0)
                {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-16LE");
        }
        catch (IOException e)
        {
            Log.logger.logp(Level.WARNING, CLASS_NAME, "readTrustToken", "Unable to read the trust token: " + e.getMessage());
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException e)
                {
                    // ignored
                }
            }
        }
    }
}
