/*
 * Singleton JavaScriptBundles set to read "jsBundles_build.xml"; getInstance returns the one
 * shared instance.
 */
package com.ralrerix.web.app.utils;

public class MkitJavaScriptBundles extends JavaScriptBundles {
	
	private static final MkitJavaScriptBundles singleton = new MkitJavaScriptBundles();
	
    private MkitJavaScriptBundles() {
		super();
		this.jsBundlesFileName = "jsBundles_build.xml";
	} 
    
    public static MkitJavaScriptBundles getInstance() {
		return singleton;
	}
    
}
