/*
 * Base for style map clauses, holding a clause type fixed at construction and a changeable target
 * style name.
 */
package com.ralrerix.web.transform;

abstract class AbstractStyleMapClauseImpl extends AbstractStyleCatalogElement implements StyleMapClause {

   // type settable during construction
   private int type;
   
   /**
    * Null until setToStyle is called.
    */
   private String toStyle;
   
   AbstractStyleMapClauseImpl(int type) {
      super();
      this.type = type;
   }

   /* (non-Javadoc)
    * @see com.ralrerix.web.transform.StyleMapClause#getType()
    */
   public int getType() { return this.type; }

   /* (non-Javadoc)
    * @see com.ralrerix.web.transform.StyleMapClause#getToStyle()
    */
   public String getToStyle() { return this.toStyle; }

   /* (non-Javadoc)
    * @see com.ralrerix.web.transform.StyleMapClause#setToStyle(java.lang.String)
    */
   public void setToStyle(String newValue) { this.toStyle = newValue; }

   
}
