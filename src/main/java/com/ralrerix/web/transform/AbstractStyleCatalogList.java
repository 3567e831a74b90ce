package com.ralrerix.web.transform;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractElementList;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;

public abstract class AbstractStyleCatalogList extends AbstractElementList {

   private static final String CLASSNAME = "com.ralrerix.web.transform.AbstractStyleCatalogList";

   // ////////////////////////////////////////////////////////////////////
   //
   // Constructors and initialization
   //
   // ////////////////////////////////////////////////////////////////////

   /**
    * constructor
    */
   public AbstractStyleCatalogList() {
      super();
      // Called from the constructor, so subclass overrides run before that subclass's fields are
      // initialized.
      clearCaches();
   }

   /**
    * General method for adding new items to the list. Subclasses should define a
    * method to add new items that is appropriate for the list being edited.
    * 
    * @param name Each item in the list must have a unique name. Therefore, name
    *           should not already exist in the list.
    * @return A newly created list item.
    * @throws IllegalArgumentException If parameter name is empty or
    *            is an item that is already in the list.
    */
   protected AbstractStyleCatalogElement newItem(String name) throws IllegalArgumentException {

      // The empty name is checked before the duplicate. Both are logged at SEVERE and then thrown,
      // and the list is left unchanged.
      if (StringUtils.isEmpty(name)) {
         IllegalArgumentException ex = new IllegalArgumentException("Cannot create a new item with an empty name.");
         Log.logger.logp(Level.SEVERE, CLASSNAME, "newItem", "EXCEPTION", ex);
         throw ex;
      }
      else if (containsKey(name)) {
         IllegalArgumentException ex = new IllegalArgumentException("Item '" + name
               + "' already exists in our collection.");
         Log.logger.logp(Level.SEVERE, CLASSNAME, "newItem", "EXCEPTION", ex);
         throw ex;
      }

      // The child is built from the list's node name and class, which must produce an
      // AbstractStyleCatalogElement or the cast fails.
      AbstractStyleCatalogElement newChild = (AbstractStyleCatalogElement)
      newChildInstance(getListNodeName(), getListClass());
      // The name attribute is set before put, so the item's name matches its key in the list.
      newChild.setStrAttribute("name", name);
      put(name, newChild);
      return newChild;
   }


   public void remove(String name) {
      delete(name);
   }

   /**
    * A null item at the index is ignored. Otherwise removal goes by the item's key, like
    * remove(String).
    */
   public void remove(int index) {
      AbstractStyleCatalogElement item = (AbstractStyleCatalogElement) get(index);
      if (item != null) {
         delete(item.getKey());
      }
   }
   public int getCount() {
      return size();
   }


   // ////////////////////////////////////////////////////////////////////
   //
   // Collection support
   //
   // ////////////////////////////////////////////////////////////////////

   public void reload() throws ConfigException {
      super.reload();
      // Reload first, then clear caches, so derived data is rebuilt from the reloaded values.
      clearCaches();
   }

   protected void clearCaches() {
   }

   // ////////////////////////////////////////////////////////////////////
   //
   // Components
   //
   // ////////////////////////////////////////////////////////////////////

   /**
    * Gets the owning StyleCatalog. Can be <code>null</code> if this list is
    * not yet an element of the Style Catalog.
    * 
    * @return The generating {@link StyleCatalog}.
    */
   protected StyleCatalog getStyleCatalog() {
      return AbstractStyleCatalogElement.getStyleCatalog(this);
   }
   
}
