/*
 * Serves Facebook login settings as a singleton. The bundle is loaded once, when the class
 * initializes, and each getter reads one fixed key from it.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.cache.ResourceBundleCache;

import java.util.ResourceBundle;

/**
 * This class provides access to facebook authentication provider configuration information.
 */
public class FacebookLoginConfig
{
    private final static String BUNDLE_NAME = "resources.facebookAuthProvider";
    private final static ResourceBundle RESOURCE_BUNDLE = ResourceBundleCache.getBundle(BUNDLE_NAME);
    /**
     * Created eagerly, and the private constructor blocks other instances.
     */
    private static FacebookLoginConfig _instance = new FacebookLoginConfig();

    public static FacebookLoginConfig getInstance() {
        return _instance;
    }

    private FacebookLoginConfig(){};

    public String getAppId(){
        // ResourceBundle.getString throws MissingResourceException when a key is absent, and this
        // applies to every getter here.
        return RESOURCE_BUNDLE.getString("AppId");
    }
    public String getOAuthURL(){
        return RESOURCE_BUNDLE.getString("OAuthURL");
    }
    public String getScope(){
        return RESOURCE_BUNDLE.getString("Scope");
    }
    public String getLogin(){
        return RESOURCE_BUNDLE.getString("Login");
    }
    public String getPassword(){
        return RESOURCE_BUNDLE.getString("Password");
    }
}
