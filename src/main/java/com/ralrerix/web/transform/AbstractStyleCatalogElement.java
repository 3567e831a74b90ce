/*
 * Base for style catalog configuration elements. It adds a clearCaches hook that runs after
 * construction and after each reload, a walk up the parent chain to the owning StyleCatalog, and
 * copying of another element through XML.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.xml.DOMSupport;

public abstract class AbstractStyleCatalogElement extends AbstractConfigurationElement {

   // ////////////////////////////////////////////////////////////////////
   //
   // Constructors and initialization
   //
   // ////////////////////////////////////////////////////////////////////

   public AbstractStyleCatalogElement() {
      super();
      // Runs inside the constructor, so a subclass override executes before that subclass's own
      // field initializers.
      clearCaches();
   }

   protected void setStrAttribute(String name, String value) {
      super.setStrAttribute(name, value);
   }

   // ////////////////////////////////////////////////////////////////////
   //
   // Collection support
   //
   // ////////////////////////////////////////////////////////////////////

   protected boolean hasChanged() {
      return isDirty();
   }

   protected void resetChanged() {
      // Changes can be read through hasChanged but cannot be reset through this class.
      throw new UnsupportedOperationException();
   }

   protected void clearCaches() {

   }

   /*
    * (non-Javadoc)
    * 
    * @see com.ralrerix.utils.config.AbstractConfigurationElement#reload()
    */
   public void reload() throws ConfigException {
      super.reload();
      // Caches are cleared after the reload so they are not left holding values from before it.
      clearCaches();
   }

   // ////////////////////////////////////////////////////////////////////
   //
   // Navigation
   //
   // ////////////////////////////////////////////////////////////////////

   /**
    * Gets the owning StyleCatalog. Can be <code>null</code> if this
    * element is not yet an element of the Style Catalog.
    * 
    * @return The generating {@link StyleCatalog}.
    */
   protected StyleCatalog getStyleCatalog() {
      return getStyleCatalog(this);
   }

   /**
    * Recurses through getParent until a StyleCatalog or null is reached; e.g. element, then
    * parent, then catalog returns on the third call, and a chain without a catalog yields null.
    */
   static StyleCatalog getStyleCatalog(AbstractConfigurationElement start) {
      if (start instanceof StyleCatalog) {
         return (StyleCatalog) start;
      }
      if (start == null) {
         return null;
      }
      else {
         return getStyleCatalog(start.getParent());
      }
   }

   public void copyContents(AbstractStyleCatalogElement other) {
      // The other element is written into a fresh DOM document, and this element is then
      // initialized from that XML.
      initFromXML(other.toXML(DOMSupport.newInstance().newDocument()));
   }

}
