/*
 * Holds an ordered list of numbered, named properties, reads them from "pr" elements of XML and
 * writes them back either as a standalone "dlp" document or into a larger XML builder. The
 * mutators add, removeByName, removeByID, remove and clear first check the read-only flag and
 * throw UnsupportedOperationException when it is set; setReadOnly also passes the flag on to each
 * property already held. Parsing goes through the inner PrsHandler, which appends to the list
 * through addToPropertyListInternal, so it skips both the read-only check and the name matching
 * done by add. Most public methods trace entry and exit at FINE level.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebPropertiesImpl implements WebProperties{

   /**
    * Starts empty and writable; the property set name defaults to "WebProperties" and becomes the
    * n attribute of the first prs element written by getXML.
    */
   WebPropertiesImpl(WebObjectsFactory fact) {
      factory = fact;
      WRPList = new ArrayList<WebProperty>();
      readOnly = false;
      propertySetName = "WebProperties";
   }
   
	/**
	 * The handler is built once and then reused: the first call only constructs it with the sax
	 * support, and later calls push that same instance as the content handler. The attr argument
	 * is passed along but the two-argument constructor does not use it, and parsed entries are
	 * appended, not replaced.
	 */
	void 	handlePrs(SAXSupport sax, Attributes attr) throws SAXSupportException {
		if (prsHandler == null){
			prsHandler = new PrsHandler(sax, attr);
		}
		else{
			sax.pushContentHandler(prsHandler);
		}
	}
   /**
    * Writes a prs element with one child per property, even when the list is empty, and does not
    * split out the Indented property as getXML does; each entry must be a WebPropertyImpl or the
    * cast throws ClassCastException.
    */
   void buildXMLBody(WebXMLBuilder xml) {
      xml.addChild("prs"); 
      
      for (int i = 0; i < WRPList.size(); i++)
         ((WebPropertyImpl) WRPList.get(i)).buildXML(xml);
      
      xml.closeElement();
   }

   /**
    * Works as an update-or-insert keyed by name: add(7,"A","x") followed by add(9,"A","y") leaves
    * one property with id 7 and value "y", because a match only gets setValue. A new property goes
    * to the end of the list.
    */
   public WebProperty add(int id, String name, String value) throws UnsupportedOperationException {

      WebProperty webProperty = null;

      try {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME,
            "add",
            new Object[] { String.valueOf(id), name, value } );

         if( readOnly ) {
            UnsupportedOperationException msg;
            // The message is localized for the session's display locale; the other mutators build
            // the same message.
            msg = new UnsupportedOperationException( ErrorMsgLib.getAndFormatString( factory.getIServerSession().getDisplayLocale(), -2147205076 ) );
            Log.logger.logp(Level.SEVERE, CLASSNAME, "add", "EXCEPTION", msg );
            throw msg;
         }

         // The lookup is an exact, case-sensitive equals on the stored name.
         webProperty = getByName(name);

         if(webProperty != null) {
            webProperty.setValue(value);
         }
         else {
            //new property add
            webProperty = new WebPropertyImpl(factory, id, name, value, false);
            WRPList.add(webProperty);
         }

         return webProperty;
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME,
            "add",
            webProperty );
      }
   }

   public void removeByName(String name) throws UnsupportedOperationException {

      try {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME,
            "removeByName",
            new Object[] { name } );

         if( readOnly ) {
            UnsupportedOperationException msg;
            msg = new UnsupportedOperationException( ErrorMsgLib.getAndFormatString( factory.getIServerSession().getDisplayLocale(), -2147205076 ) );
            Log.logger.logp(Level.SEVERE, CLASSNAME, "removeByName", "EXCEPTION", msg );
            throw msg;
         }

         // Removes only the first property that getByName finds; an unknown name leaves the list
         // unchanged.
         WebProperty webProperty = getByName(name);

         if(webProperty != null) {
            WRPList.remove(webProperty);
         }
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME,
            "removeByName" );
      }
   }

   public void removeByID(int id) throws UnsupportedOperationException {

      try {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME,
            "removeByID",
            new Object[] { String.valueOf(id) } );

         if( readOnly ) {
            UnsupportedOperationException msg;
            msg = new UnsupportedOperationException( ErrorMsgLib.getAndFormatString( factory.getIServerSession().getDisplayLocale(), -2147205076 ) );
            Log.logger.logp(Level.SEVERE, CLASSNAME, "removeByID", "EXCEPTION", msg );
            throw msg;
         }

         // When read-only, getByID would throw as well, but the check above has already thrown by
         // then. An unknown id leaves the list unchanged.
         WebProperty webProperty = getByID(id);

         if(webProperty != null) {
            WRPList.remove(webProperty);
         }
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME,
            "removeByID" );
      }
   }

   public void remove(int idx) throws IndexOutOfBoundsException, UnsupportedOperationException {

      try {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME,
            "remove",
            new Object[] { String.valueOf(idx) } );

         if( readOnly ) {
            UnsupportedOperationException msg;
            msg = new UnsupportedOperationException( ErrorMsgLib.getAndFormatString( factory.getIServerSession().getDisplayLocale(), -2147205076 ) );
            Log.logger.logp(Level.SEVERE, CLASSNAME, "remove", "EXCEPTION", msg );
            throw msg;
         }

         // get throws IndexOutOfBoundsException for an index outside 0..size-1 before anything is
         // removed.
         WebProperty webProperty = get(idx);
         WRPList.remove(webProperty);
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME,
            "remove" );
      }
   }

   public void clear() throws UnsupportedOperationException {

      try {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME,
            "clear" );

         if( readOnly ) {
            UnsupportedOperationException msg;
            msg = new UnsupportedOperationException( ErrorMsgLib.getAndFormatString( factory.getIServerSession().getDisplayLocale(), -2147205076 ) );
            Log.logger.logp(Level.SEVERE, CLASSNAME, "clear", "EXCEPTION", msg );
            throw msg;
         }

         WRPList.clear();
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME,
            "clear" );
      }
   }

   public WebProperty get(int idx) throws IndexOutOfBoundsException {

      WebProperty webProperty = null;

      try {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME,
            "get",
            new Object[] { String.valueOf(idx) } );

         // ArrayList.get throws IndexOutOfBoundsException for a bad index; the finally block still
         // traces exit, with null.
         webProperty = WRPList.get(idx);

         return webProperty;
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME,
            "get",
            webProperty );
      }
   }

   public WebProperty getByID(int id) throws UnsupportedOperationException {

      WebProperty webProperty = null;

      try {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME,
            "getByID",
            new Object[] { String.valueOf(id) } );

         // Unlike getByName, this lookup throws on a read-only collection, and its message is a
         // fixed English string, not a localized one.
         if( readOnly ) {
            UnsupportedOperationException msg;
            msg = new UnsupportedOperationException( "This operation is not supported on this object." );
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getByID", "EXCEPTION", msg );
            throw msg;
         }

         // Linear scan that returns the first match; with no match the variable is reset to null
         // so the exit trace reports null and not the last property scanned.
         for (int i = 0; i < WRPList.size(); i++) {
            webProperty = WRPList.get(i);
            if (webProperty.getID() == id)
               return webProperty;
         }

         return webProperty = null;
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME,
            "getByID",
            webProperty );
      }
   }

   public WebProperty getByName(String name) {

      WebProperty webProperty = null;

      try {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME,
            "getByName",
            new Object[] { name } );

         for (int i = 0; i < WRPList.size(); i++) {
            webProperty = WRPList.get(i);
            if (webProperty.getName().equals(name))
               return webProperty;
         }

         return webProperty = null;
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME,
            "getByName",
            webProperty );
      }
   }

   public int size() {

      final int PROP_SIZE = WRPList.size();

      if (Log.logger.isLoggable(Level.FINE))
         Log.logger.logp( Level.FINE,
         CLASSNAME,
         "size",
         "Property value",
         String.valueOf(PROP_SIZE));

      return PROP_SIZE;
   }

   public boolean isEmpty() {

      final boolean IS_EMPTY = WRPList.isEmpty();

      if (Log.logger.isLoggable(Level.FINE))
         Log.logger.logp( Level.FINE,
         CLASSNAME,
         "isEmpty",
         "Property value",
         String.valueOf(IS_EMPTY) );

      return IS_EMPTY;
   }

   public void populate(String xml) throws WebObjectsException {

      try {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME,
            "populate",
            new Object[] { xml } );

         // Existing entries are dropped first, so parsed properties replace them; because clear
         // throws when read-only, populate also fails then. If parsing fails partway, the pr
         // elements read before the error stay in the list.
         clear();

         try {

            // Uses a fresh handler, separate from the one kept for handlePrs, and any SAXException
            // comes out wrapped in a WebObjectsException.
            PrsHandler handler = new PrsHandler();
            WebUtils.parseXML(xml, handler);
         }
         catch (SAXException se) {
            WebObjectsException we = new WebObjectsException(se.getMessage(), -2147205070);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "populate", "EXCEPTION", we );
            throw we;
         }
      }
      catch (WebObjectsException we){

         // Both the wrapped parse error and any WebObjectsException raised inside are traced as
         // thrown and then rethrown unchanged.
         Log.logger.throwing(CLASSNAME, "populate", we);
         throw we;
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME,
            "populate" );
      }
   }

   public String getXML() {

      String dlpXML = null;

      try {
         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME,
            "getXML" );
         
         // An empty collection gives the empty string, not an empty dlp document.
         if (WRPList.size()==0)
            return dlpXML="";

         StringBuffer prsSB = new StringBuffer(100);
         int size = WRPList.size();
         
         // The property set name is concatenated without escaping, so quotes or angle brackets
         // in it go into the output as written.
         prsSB.append("<dlp><prs n=\"" + propertySetName + "\">");
         
         // The "Indented" property is kept apart from the rest of the
         // properties and written into its own "Template Formatting"
         // property set.
         boolean indentPropertyFound 	= false;
         String indentProperty			= "";
         
         for (int i=0 ; i< size ; i++){	
            WebProperty webProp = WRPList.get(i);
            // Null entries in the list are skipped.
            if(webProp == null)
               continue;
            
            // We have the Indented property. Save its value and 
            // skip adding it to the buffer
            if(webProp.getID() == 5 && "Indented".equals(webProp.getName()) ){
               // Only an entry with both id 5 and the exact name "Indented" is moved out; if there
               // are several, all are left out of the first set and the last one's value is
               // written.
               indentPropertyFound = true;
               indentProperty = webProp.getValue();
               continue;
            }
            
            prsSB.append("<pr ");
            prsSB.append("id=\"" + webProp.getID()+ "\" ");
            // Name and value are escaped as attributes; a null name or value still comes out as
            // the text null, because escapeAttr passes null through and string concatenation
            // prints it.
            prsSB.append("n=\"" + escapeAttr(webProp.getName()) + "\" ");
            prsSB.append("dft=\"" +  escapeAttr(webProp.getValue()) + "\"");
            prsSB.append("/>");
         }
         
         // append the Indent property, if found.
         if(indentPropertyFound){
        	 // Closes the first set and opens a second. For example, properties (1,"A","x") and
        	 // (5,"Indented","1") give <dlp><prs n="WebProperties"><pr id="1" n="A"
        	 // dft="x"/></prs><prs n="Template Formatting"><pr id="5" n="Indented"
        	 // dft="1"/></prs></dlp>.
        	 prsSB.append("</prs><prs n=\"Template Formatting\">");
        	 prsSB.append("<pr id=\"5\" n=\"Indented\" dft=\"" +escapeAttr(indentProperty)+ "\"/>");
         }
         
         prsSB.append("</prs></dlp>");
         return dlpXML = prsSB.toString();
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME,
            "getXML",
            dlpXML );
      }      
   }

   public Enumeration elements() {
      // The enumeration runs over an iterator of the backing list, so changing the collection
      // while enumerating makes it throw ConcurrentModificationException.
      return Collections.enumeration(WRPList);
   }

   private static String escapeAttr(String s) {
      return s == null ? null : WebUtils.encodeXMLAttribute(s);
   }

   public String getReportStyleLocalizedName() {

      // The "SelectedAutostyle" property holds the selected report style name.
      final WebProperty WRPROP_REPORT_STYLE = getByName("SelectedAutostyle");

      // Read before the entry trace; gives null when there is no "SelectedAutostyle" property, and
      // otherwise the stored value as it stands.
      final String REPORT_STYLE_LOCALIZED_NAME = (WRPROP_REPORT_STYLE != null) ? WRPROP_REPORT_STYLE.getValue() : null;

      try {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering( CLASSNAME, "getReportStyleLocalizedName" );

         return REPORT_STYLE_LOCALIZED_NAME;
      }
      finally {

         if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting( CLASSNAME, "getReportStyleLocalizedName", REPORT_STYLE_LOCALIZED_NAME );
      }
   }

   /**
    * Specifies whether the properties in this collection can be changed.
    */
   void setReadOnly( boolean value ) {

      // Returns early when the flag is unchanged. Properties added later through add, addInternal
      // or parsing are not given the flag by this method.
      if( readOnly == value )
         return;

      readOnly = value;

      // Go through the collection and tell each property to become readonly.
      for( int i = 0; i < WRPList.size(); i++ ) {
         // Each entry must be a WebPropertyImpl for this cast to succeed.
         WebPropertyImpl webProperty = (WebPropertyImpl) WRPList.get(i);
         webProperty.setReadOnly( readOnly );
      }
   }

   /**
    * Get method for readonly.
    */
   boolean getReadOnly() {
      return readOnly;
   }

   /**
    * Set method for propertySetName.
    */
   void setPropertySetName( String name ) {
      propertySetName = name;
   }

   /**
    * Get method for propertySetName.
    */
   String getPropertySetName() {
      return propertySetName;
   }
   
   /**
    * True as soon as any one property reports dirty; an empty list gives false, and removing a
    * property does not by itself make the collection dirty.
    */
   boolean isDirty() {
      // Iterate through all Properties in this collection.
      for( int i = 0; i < WRPList.size(); i++ ) {
         WebProperty webProperty = WRPList.get(i);
         if( webProperty.isDirty() )
            return true;
      }
      return false;
   }
   
   /**
    * Builds a property with a type and name but no id, and appends it without the read-only check
    * or the name matching done by add. With useDefaultValue set, the value is stored as the
    * default and the use-default flag is set; otherwise it becomes the current value.
    */
   void addInternal( String name, String value, int type, boolean useDefaultValue ) {
      WebPropertyImpl webProperty = new WebPropertyImpl(factory);
      webProperty.setTypeImpl(type);
      webProperty.setName(name);
      
      if(useDefaultValue) {         
         webProperty.setDefaultValueImpl(value);
         webProperty.setUseDefaultImpl(useDefaultValue);
      }
      else {
         webProperty.setValueImpl(value);
      }
      addToPropertyListInternal( webProperty);
   }
   
   /**
    * Plain append with no read-only or duplicate-name checks, used by addInternal and by the
    * parser.
    */
   void addToPropertyListInternal( WebProperty webProperty ) {
      WRPList.add(webProperty);
   }
   
   private class PrsHandler extends AbstractHandler{
	   
	   PrsHandler()throws SAXSupportException{
		   super();
	   }
	   
	   PrsHandler(SAXSupport sax, Attributes attr) throws SAXSupportException{
		   super(sax);
	   }
   
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attr) throws SAXException {
			// Elements other than "pr", such as the enclosing prs, are ignored; each pr element's
			// attributes fill a new property, appended in document order.
			if ("pr".equals(localName)) {				
				WebPropertyImpl prop = new WebPropertyImpl(factory);
				prop.populate(attr);
				addToPropertyListInternal(prop);
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
		}
   }
   private static final String CLASSNAME = "com.ralrerix.web.objects.WebPropertiesImpl";
   /**
    * Insertion order is kept; index-based methods and both XML writers follow it.
    */
   private ArrayList<WebProperty> WRPList = null;
   protected WebObjectsFactory factory = null;
   private boolean readOnly;
   private String propertySetName;
   /**
    * Created by the first call to handlePrs and reused after that.
    */
   private PrsHandler prsHandler;
}
