/*
 * Holds one instance created when the class loads, and that instance returns the same shared
 * XMLJSONConverter on every call.
 */
package com.ralrerix.web.app.tasks.architect;

public class XMLJSONFactory {
	  private static XMLJSONFactory singleton = new XMLJSONFactory( );		 
	  private XMLJSONConverter xmljsonConverter;
	  
	  private XMLJSONFactory()
	  {	xmljsonConverter = new XMLJSONConverter();	}
	 
	  public static XMLJSONFactory getInstance( ) {
	      return singleton;
	  }
	 
	  public XMLJSONConverter getXMLJSONConverter()
	  { return xmljsonConverter;	}
}
