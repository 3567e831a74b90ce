package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * Form sort.<br>
 * Sorts a target object (attribute, dimension member or consolidation) by one
 * of its attribute forms.
 */
class WebFormSortImpl extends WebSortImpl implements WebFormSort {
  
  /**
   * Optional until set; buildOis, buildBody and appendTypeSpecificDelta each skip the target when
   * it is null.
   */
  private WebObjectInfo targetOI = null;
  private WebAttributeForm formOI = null;
  
  private static final String CLASSNAME = "com.ralrerix.web.objects.WebFormSortImpl";
  
  /**
   * Valid sort types: 2 (attribute), 8 (dimension member), 24 (consolidation).
   */
  WebFormSortImpl(WebObjectsFactory factory, int sortType, WebSorts o) {
    // The sort type is not checked here; an unsupported value only fails later, when buildBody or
    // FormSortHandler switch on it.
    super(factory, sortType, o);
  }
  
  /**
   * Returns the target of this sort.
   * @return A WebObjectInfo object of the sort target, or null if no
   *         target is defined
   */
  public WebObjectInfo getTarget() {
    final String METHOD = "getTarget";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY");
    }
    
    // The finally block logs the value actually returned, after the return expression has been
    // evaluated.
    try {
      return targetOI;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN", targetOI);
      }
    }
  }
  
  /**
   * Sets the target of this sort.
   * @param value A WebObjectInfo object to use as the sort target.
   * @exception IllegalArgumentException Thrown when the input parameter is null.
   */
  public void setTarget(WebObjectInfo value)
  throws IllegalArgumentException {
    final String METHOD = "setTarget";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", value);
    }
    
    // Null is rejected, so the setter cannot clear a target; only parsing through FormSortHandler
    // can leave it null.
    if (value == null) {
      final IllegalArgumentException ex = new IllegalArgumentException("Target is null");
      Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION", ex);
      throw ex;
    }
    
    targetOI = value;
    // Flags the owning sorts as changed so the new target is picked up when the sorts are next
    // serialized or sent as a delta.
    setSortsModified(true);
  }
  
  /**
   * Returns the sort's target form.
   *
   * @return A WebAttributeForm object of the sort target form, or null if
   *         no target form is defined
   */
  public WebAttributeForm getForm() {
    final String METHOD = "getForm";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY");
    }
    
    try {
      return formOI;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN", formOI);
      }
    }
  }
  
  /**
   * Sets this sort's target form.
   *
   * @param value The WebAttributeForm object to use
   *
   * @exception IllegalArgumentException Thrown when input parameter is null
   */
  public void setForm(WebAttributeForm value)
  throws IllegalArgumentException {
    final String METHOD = "setForm";
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", value);
    }
    
    if (value == null) {
      final IllegalArgumentException ex =
        new IllegalArgumentException("input parameter is null");
      Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION", ex);
      throw ex;
    }
    
    formOI = value;
    setSortsModified(true);
  }
  
  /**
   * The handler takes effect through its constructor; the new instance is not kept, and parsing
   * writes straight into targetOI and formOI.
   */
  void handleSortChildren(SAXSupport sax, WebObjectInfoImpl dc) {
    new FormSortHandler(sax, dc);
  }
  
  void buildOis(WebXMLBuilder x) {
    WebObjectInfoImpl dc;
    
    super.buildOis(x);
    
    // Target and form go into the owner's shared dependent container, so buildBody can refer to
    // them by their "rfd" id alone.
    dc = this.getOwnerSorts().getDependentContainer();
    
    if (targetOI != null) {
      // The casts assume both objects come from this package's implementations; any other
      // WebObjectInfo throws ClassCastException.
      dc.addDependent(x, (WebObjectInfoImpl)targetOI);
    }
    if (formOI != null) {
      dc.addDependent(x, (WebObjectInfoImpl)formOI);
    }
  }
  
  void buildBody(WebXMLBuilder x) {
    String element;
    
    super.buildBody(x);
    
    // The element name must match the one FormSortHandler accepts, or a serialized sort would not
    // read its own target back in.
    switch (sortType) {
      case 2:
        element = "at";
        break;
        
      case 8:
        element = "dm";
        break;
        
      case 24:
        element = "con";
        break;
      default:
        // Thrown before anything is written for the target or form, though the superclass body has
        // already been added to the builder.
        final WebObjectsRuntimeException ex = new WebObjectsRuntimeException("Unexpected sort type in Form Sort. Type is " + sortType + ".");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "buildBody", "EXCEPTION", ex);
        throw ex;
    }
    
    if (targetOI != null) {
      x.addChild(element);
      // "rfd" refers to the dependent added in buildOis, so buildOis must run before buildBody for
      // the reference to resolve.
      x.addAttribute("rfd", ((WebObjectInfoImpl)targetOI).idAttr);
      x.addText(targetOI.getName());
      x.closeElements(element, true);
    }
    
    if (formOI != null) {
      x.addChild("fm");
      x.addAttribute("rfd", ((WebObjectInfoImpl)formOI).idAttr);
      x.addText(formOI.getName());
      x.closeElements("fm", true);
    }
  }
  
  void appendTypeSpecificDelta(WebXMLBuilder x) {
    if (targetOI != null) {
      // Delta options carry the raw ID and type rather than an "rfd" reference, so they stand on
      // their own without the dependent container.
      WebUtils.addTextOptionToBuilder(x, "unit_id", String.valueOf(targetOI.getID()));
      WebUtils.addTextOptionToBuilder(x, "unit_type", String.valueOf(targetOI.getType()));
    }
    
    if (formOI != null) {
      WebUtils.addTextOptionToBuilder(x, "form_id", String.valueOf(formOI.getID()));
    }
  }
  
  /**
   * A sort belongs to a working set only if its target is there and, for an attribute target, the
   * sorted form is shown too. Dimension-member and consolidation targets skip the form check.
   */
  boolean belongsTo(WebWorkingSetImpl n) {
    // check if target exists in working set
    if (n.getObjectInfoInWorkingSet(targetOI) == null) {
      return false;
    }
    
    // A null target fails the instanceof test, so the form check is never reached for it.
    if (targetOI instanceof WebAttribute) {
      // check if the form is on the working set
      if (!n.isFormOnWorkingSet((WebAttribute)targetOI, formOI)) {
        return false;
      }
    }
    
    return true;
  } // belongsTo()
  
  protected class FormSortHandler extends BasicSortHandler {
    
    final private static String CLASSNAME = "com.ralrerix.web.objects.WebFormSortImpl$FormSortHandler";
    
    String targetName;
    
    FormSortHandler(SAXSupport sax, WebObjectInfoImpl dc) {
      super(sax, dc);
      // Same type-to-element map as buildBody; keep the two in step.
      switch (sortType) {
        case 2:
          targetName = "at";
          break;
          
        case 8:
          targetName = "dm";
          break;
          
        case 24:
          targetName = "con";
          break;
        default:
          final WebObjectsRuntimeException ex = new WebObjectsRuntimeException("Unexpected sort type in Form Sort object. Type is " + sortType + ".");
          Log.logger.logp(Level.SEVERE, CLASSNAME, "<init>", "EXCEPTION", ex);
          throw ex;
      }
    }
    
    protected void doStartElement(String ns,
      String localname,
      String qname,
      AttributesXt attrs)
    throws SAXException {
      
      super.doStartElement(ns, localname, qname, attrs);
      
      // Depth 1 means direct children of the sort element; a nested element with the same name is
      // ignored.
      if (depth == 1) {
        if (targetName.equals(localname)) {
          // Writes the outer sort's fields directly, bypassing setTarget, so a parsed sort is not
          // marked modified and an unresolved id can leave the field null.
          targetOI = dependentContainer.getDependent(attrs.getStrValue("rfd"));
        }
        else if ("fm".equals(localname)) {
          // The dependent found under the "fm" id must be a WebAttributeForm, or this cast throws
          // ClassCastException during parsing.
          formOI = (WebAttributeForm)dependentContainer.getDependent(attrs.getStrValue("rfd"));
        }
      }
    } // doStartElement()
    
    protected void doEndElement(String ns, String localname, String qname)
    throws SAXException {
      super.doEndElement(ns, localname, qname);
    } // doEndElement()
  } // FormSortHandler
}
