package com.ralrerix.web.app;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.utils.ExportBeanHelper;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.ParameterBuilder;

import org.w3c.dom.Node;

/************************* 
 *  SHORTCUT ATTRIBUTES
 ************************* 
 *	name || String required || A unique string identifier for the Shortcut.
 *	href || String optional || A href to set on the shortcut when rendering it.  It is used as the url when the shortcut has no events.
 *	target || String optional || An optional target for the given link.
 * 	extra-url || String optional || An additional url fragment for the request.  
 *  desc || String optional || The description string for the shortcut.
 *  desc-id || String optional || A message id used instead of desc when messages are available.
 *  key-shortcut-desc || String optional || The description string for the keyboard shortcut.
 *  key-shortcut-desc-id || String optional || The descriptor id for the keyboard shortcut.
 *	location || String optional || Specifies where in the list this shortcut should be added: prefix | suffix | default.
 *	type || String optional || Specifies the type of shortcut this is: default | button | combo | pulldown ...
 *	img-src || String optional || Specifies the src attribute to use for the image...
 *	img-height || String optional || Specifies the height attribute to use for the image...
 *	img-width || String optional || Specifies the width attribute to use for the image...
 *	base-bean || String optional || The name of the bean, searched from the root of the passed in component, that this shortcut refers to.
 *	scope || String optional || The scope of a pageby item, as specified in the xml config. This is not applicable for other item types. 
 */
public class Shortcut extends AbstractConfigurationElement {
    
    protected String getKeyAttribute() {
        return Shortcut.ATT_NAME;
    }

    // the name for the shortcut node...
	public static final String NODE_SHORCUT = "shortcut";
	
	// the shortcut attribute names...
	public static final String ATT_BASE_BONE = "base-bone";
	public static final String ATT_DHTML_ENABLED = "dhtml-enabled";
	public static final String ATT_DHTML_CHECKED = "dhtml-checked";
	public static final String ATT_DHTML_SHOW = "dhtml-show";
	public static final String ATT_KEY_SHORTCUT_DESC_ID = "key-shortcut-desc-id";
	public static final String ATT_KEY_SHORTCUT_DESC = "key-shortcut-desc";
	public static final String ATT_USE_WINDOW_OPEN = "use-window-open";
	public static final String ATT_IFRAME="iframe";
	public static final String ATT_TARGET="target";
	public static final String ATT_EXTRA_URL="extra-url";
	public static final String ATT_APPEND_STATE="append-state";
	public static final String ATT_ONCLICK = "onclick";
	public static final String ATT_HREF = "href";
	public static final String ATT_SELECTED = "selected";
	public static final String ATT_FEATURE_TARGET = "feature-target";
	public static final String ATT_ENABLE_FEATURE_ID = "enable-feature-id";
	public static final String ATT_CHECK_FEATURE_ID = "check-feature-id";
	public static final String ATT_ACTIVE_FEATURE_ID = "active-feature-id";
	public static final String ATT_FEATURE_ID = "feature-id";
	public static final String ATT_LOCATION = "location";
	public static final String ATT_BASE_BEAN = "base-bean";
	public static final String ATT_IMG_WIDTH = "img-width";
	public static final String ATT_IMG_HEIGHT = "img-height";
	public static final String ATT_IMG_SRC = "img-src";
	public static final String ATT_DESC_ID = "desc-id";
	public static final String ATT_DESC = "desc";
	public static final String ATT_BUILDER_CLASS_NAME = "builder-class-name";
	public static final String ATT_SHORTCUT_CLASS_NAME = "shortcut-class-name";
	public static final String ATT_TYPE = "type";
	public static final String ATT_NAME = "name";
	public static final String ATT_DYN_SUBMENU = "dyn-menu";
	public static final String ATT_DYN_ALL_SUBMENU = "dyn-all";
	public static final String ATT_SCOPE = "scope";
	public static final String ATT_TEXTCOMBO_TOOLTIP_DESC_ID = "textCombo-tooltip-desc-id";
	
	private static final String CLASS_NAME = "com.ralrerix.web.app.Shortcut";
    
    // Only internal export window shortcuts have this special target...
    public static final String SHORTCUT_TARGET_TYPE_EXPORT_WINDOW = "mstrExportWindow";
    
    // flag to tell if this shortcut instance is from global shortcuts or not...
    private boolean _fromDefault = false;
    
    // instance of a delta builder to modify shortcuts, if defined...
    private Object _builder = null;
	
	/**
	 * Registration declares which child nodes initFromXML and getElement/getList can produce. It
	 * must run before any attribute or child access, so the other constructors chain to this one
	 * first.
	 */
	public Shortcut() {
		super();
		setNodeName(NODE_SHORCUT);
		registerElement("attributes", WebAttributeList.class);
		registerElement("properties", WebBeanPropertyList.class);
		registerElement("shortcut-list", ShortcutList.class);
		registerElementList(NODE_SHORCUT, Shortcut.class);
		registerElementList("event", ShortcutEvent.class);
	}
    
	/** This "simple constructor" builds a new shortcut. */
	public Shortcut(String name, String href, String desc) {
        // An empty descriptor id means getString falls back to desc.
        this(name,href,desc,"", false);
    }

    /** This constructor builds a new shortcut. */
    public Shortcut(String name, String href, String desc, String descId, boolean selected) {
		this();
        setStrAttribute(ATT_NAME, name);
        setStrAttribute(ATT_HREF, href);
        setStrAttribute(ATT_DESC, desc);
        setStrAttribute(ATT_DESC_ID, descId);
        setBoolAttribute(ATT_SELECTED, selected);
    }
    
    /** This creates a shortcut for the given element. */
	public Shortcut (Node elem) {
		this();
		initFromXML(elem);
	}
	
	/** This: <ol> <li>Retrieves this descriptor's textual storage string (given it's language key). </li>
	* <li>If this descriptor has a descriptorID defined, it is used in the query of the messages file. </li>
	* <li>If no descriptor ID exists, the actual descriptor text is returned. </li></ol> */
	public String getString(Messages SHOW_messages) {
        
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME, "getString", SHOW_messages);
        // The message lookup is used only when messages are given and the descriptor id is
        // non-empty. Otherwise the plain desc attribute is returned, which may be null.
        if (SHOW_messages != null && getDescriptorID() != null && getDescriptorID().length() > 0) {
            String ret = SHOW_messages.getString(getDescriptorID());
            if(Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME, "getString", ret);
			return ret;
		}
		String ret = getDescriptor();
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME, "getString", ret);
		return ret;
	}
	
	 /** This: <ol> <li>Retrieves short cut's keyboard binding description string </li>
	* <li>If KeyShortcutDescID has a descriptorID defined, it is used in the query of the messages file. </li>
	* <li>If no descriptor ID exists, the actual descriptor text is returned. </li></ol> */
	public String getKeyShortcutString(Messages SHOW_messages) {
        
		String ret;
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME, "getKeyShortcutString", SHOW_messages);
        // Same rule as getString, using the key-shortcut id and text attributes.
        if (SHOW_messages != null && getKeyShortcutDescID() != null && getKeyShortcutDescID().length() > 0) {
            ret = SHOW_messages.getString(getKeyShortcutDescID());
            if(Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME, "getKeyShortcutString", ret);
			return ret;
		} else {
			ret = getKeyShortcutDesc();
            if(Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME, "getKeyShortcutString", ret);
			return ret;
		}
	}
    
    /** This returns the "target" attribute */
    public String getTarget() {
        return getStrAttribute(ATT_TARGET);
    }
    
    /** This returns the current target given the passed in component.  
        The export window target is resolved to the export anchor target of the component.
        @param component the component to resolve the target for */
	public String getTarget(WebComponent component) {
		return resolveTarget(component);
	}
    
    /** This resolves the "target" attribute for the given component. */
    public String resolveTarget(WebComponent component) {
        String ret = getTarget();
        // Only the special export window target is rewritten, compared ignoring case. A null
        // component keeps the literal target string.
        if (ret != null && component != null && SHORTCUT_TARGET_TYPE_EXPORT_WINDOW.equalsIgnoreCase(ret)) {
            // Special case...
			ret = ExportBeanHelper.getExportAnchorTarget(component);
        }
        return ret;
	}
    
    /** This sets the "target" attribute */
    public void setTarget(String target) {
		setStrAttribute(ATT_TARGET,target);
	}
	
	/** This returns the type of this shortcut. */
	public int getType() {
		return getTypeKey(getStrAttribute(ATT_TYPE));
	}
	
	/** This sets the type of this shortcut */
    public void setType(int type) {
	    if(Log.logger.isLoggable(Level.FINE)) Log.logger.logp(Level.FINE,CLASS_NAME,"setType","Property value",Integer.valueOf(type));
		setStrAttribute(ATT_TYPE,getTypeName(type));
	}
    
    /** This: <ol> <li>gets the "shortcutClassName" attribute.</li></ol> */
    public String getShortCutClassName() {
        return getStrAttribute(ATT_SHORTCUT_CLASS_NAME);
    }
    
    /** This: <ol> <li>sets the "shortcutClassName" attribute.</li></ol> */
    public void setShortCutClassName(String type) {
        setStrAttribute(ATT_SHORTCUT_CLASS_NAME,type);
    }
	
	/** This: <ol> <li>gets the "builderClassName" attribute.</li></ol> */
	public String getBuilderClassName() {
		return getStrAttribute(ATT_BUILDER_CLASS_NAME);
	}
	
	/** This: <ol> <li>sets the "builderClassName" attribute.</li></ol> */
	public void setBuilderClassName(String type) {
		setStrAttribute(ATT_BUILDER_CLASS_NAME,type);
        
        // if you reset the builder class name => recreate the builder if need be...
        _builder = null;
	}
    
    /** This: <ol> <li>gets the "location" attribute.</li></ol> */
    public int getLocation() {
        return getLocationKey(getStrAttribute(ATT_LOCATION));
    }

    /** This: <ol> <li>sets the "location" attribute.</li></ol> */
    public void setLocation(int location) {
        setStrAttribute(ATT_LOCATION,getLocationName(location));
    }
	
	/** This: <ol> <li>gets the "feature-target" attribute.</li></ol> */
	public String getFeatureTarget() {
		return getStrAttribute(ATT_FEATURE_TARGET);
	}
	
	/** This: <ol> <li>sets the "feature-target" attribute.</li></ol> */
	public void setFeatureTarget(String targetFeatureId) {
		setStrAttribute(ATT_FEATURE_TARGET,targetFeatureId);
	}
	
	/** This: <ol> <li>gets the "onclick" attribute.</li></ol> */
	public String getOnclick(){
		return getStrAttribute(ATT_ONCLICK);
	}
	
	/** This: <ol> <li>sets the "onclick" attribute str.</li></ol> */
	public void setOnclick(String onclick){
		setStrAttribute(ATT_ONCLICK,onclick);
	}
	
	/** This: <ol> <li>gets the "keyShortcutDesc" attribute.</li></ol> */
	public String getKeyShortcutDesc(){
		return getStrAttribute(ATT_KEY_SHORTCUT_DESC);
	}
	
	/** This: <ol> <li>sets the "keyShortcutDesc" attribute str.</li></ol> */
	public void setKeyShortcutDesc(String value){
		setStrAttribute(ATT_KEY_SHORTCUT_DESC,value);
	}
	
	/** This: <ol> <li>gets the "keyShortcutDescId" attribute.</li></ol> */
	public String getKeyShortcutDescID(){
		return getStrAttribute(ATT_KEY_SHORTCUT_DESC_ID);
	}
	
	/** This: <ol> <li>sets the "keyShortcutDescId" attribute str.</li></ol> */
	public void setKeyShortcutDescID(String value){
		setStrAttribute(ATT_KEY_SHORTCUT_DESC_ID,value);
	}
	
	/** This: <ol> <li>gets the DHTML dhtmlShow attribute.</li></ol> */
	public String getDhtmlShow(){
		return getStrAttribute(ATT_DHTML_SHOW);
	}
	
	public void setDynamicSubMenu(String menuName){
		setStrAttribute(ATT_DYN_SUBMENU,menuName);
	}
	
	public String getDynamicSubMenu(){
		return getStrAttribute(ATT_DYN_SUBMENU);
	}
	
	public void setDynamicAllSubMenu(boolean dynAll){
		setBoolAttribute(ATT_DYN_ALL_SUBMENU,dynAll);
	}
	
	public boolean getDynamicAllSubMenu(){
		return getBoolAttribute(ATT_DYN_ALL_SUBMENU);
	}
	
	/** This: <ol> <li>sets the scope attribute if applicable</li></ol> */
	public void setScope(String scope) {
		setStrAttribute(ATT_SCOPE, scope);
	}
	
	/** This: <ol> <li>gets the scope attribute if applicable</li></ol> */
	public String getScope() {
		return getStrAttribute(ATT_SCOPE);
	}
	
	/** This: <ol> <li>sets the DHTML dhtmlShow attribute.</li></ol> */
	public void setDhtmlShow(String dhtmlShow){
		setStrAttribute(ATT_DHTML_SHOW, dhtmlShow);
	}
	
	/** This: <ol> <li>gets the DHTML dhtmlCheck attribute.</li></ol> */
	public String getDhtmlChecked(){
		return getStrAttribute(ATT_DHTML_CHECKED);
	}
	
	/** This: <ol> <li>sets the DHTML dhtml checked attribute.</li></ol> */
	public void setDhtmlChecked(String dhtmlChecked){
		setStrAttribute(ATT_DHTML_CHECKED, dhtmlChecked);
	}
	
	/** This: <ol> <li>gets the DHTML dhtmlEnabled attribute.</li></ol> */
	public String getDhtmlEnabled(){
		return getStrAttribute(ATT_DHTML_ENABLED);
	}
	
	/** This: <ol> <li>sets the DHTML dhtml enabled attribute.</li></ol> */
	public void setDhtmlEnabled(String dhtmlEnabled){
		setStrAttribute(ATT_DHTML_ENABLED, dhtmlEnabled);
	}
	
	/** This: <ol> <li>gets the DHTML dhtml baseBone attribute.</li></ol> */
	public String getBaseBone(){
		return getStrAttribute(ATT_BASE_BONE);
	}
	
	/** This: <ol> <li>sets the DHTML dhtml baseBone attribute.</li></ol> */
	public void setBaseBone(String base){
		setStrAttribute(ATT_BASE_BONE,base);
	}
	
	/** This: <ol> <li>The HREF property sets a target for the shortcut.</li></ol> */
    public String getHREF()  {
        return getStrAttribute(ATT_HREF);
    }
    
	/** This: <ol> <li>The HREF property sets a target for the shortcut.</li></ol> */
    public void setHREF(String href)  {
		setStrAttribute(ATT_HREF,href);
    }
    
    /** This: <ol> <li>The name property sets the name for the shortcut...</li></ol> */
    public String getName()  {
        return getStrAttribute(ATT_NAME);
    }
    
    /** This: <ol> <li>The name property sets the name for the shortcut...</li></ol> */
    public void setName(String name)  {
		setStrAttribute(ATT_NAME,name);
    }
	
	/** This: <ol> <li>tells whether this shortcut is an iframe...</li></ol> */
	public boolean isIframe(){
		return getBoolAttribute(ATT_IFRAME);
	}
	
	/** This: <ol> <li>sets whether this shortcut is an iframe...</li></ol> */
	public void setIsIframe(boolean iframe){
		setBoolAttribute(ATT_IFRAME,iframe);
	}

	/** This: <ol> <li>Tells if this shortcut's target URL supports passing state</li></ol> */
	public boolean appendState(){
		// An explicit append-state attribute always wins. Without one, a real href (non-empty and
		// not "#") defaults to no state. For example, href "report.jsp" gives false, while href
		// "#" or no href gives true.
		String tmp=getStrAttribute(ATT_APPEND_STATE);
		if (tmp == null) {
			String href = getHREF();
			if(StringUtils.isNotEmpty(href) && ! "#".equals(href)) {
				tmp = "false";
			}
		}
		// Any value other than "false", ignoring case, counts as true, so a null or unrecognised
		// value means append state.
		return ! "false".equalsIgnoreCase(tmp);
	} 
	 
	/** This: <ol> <li>Tells if this shortcut's target should be targeted to use window.open model</li></ol> */
	public boolean useWindowOpen(){
		return getBoolAttribute(ATT_USE_WINDOW_OPEN);
	} 
	
	/** This: <ol> <li>set if this shortcut's target should be targeted to use window.open model</li></ol> */
	public void setUseWindowOpen(boolean uwo){
		setBoolAttribute(ATT_USE_WINDOW_OPEN, uwo);
	} 
	 
	/** This: <ol> <li>set whether this shortcut's href supports passing state</li></ol> */
	public void setAppendState(boolean append){
		setBoolAttribute(ATT_APPEND_STATE, append);
	}
	
	/** This: <ol> <li>tells whether this shortcut is selected...</li></ol> */
	public boolean isSelected() {
		return getBoolAttribute(ATT_SELECTED);
	}
	
	/** This: <ol> <li>sets whether this shortcut is selected...</li></ol> */
	public void setIsSelected(boolean select) {
		setBoolAttribute(ATT_SELECTED, select);
	}
	
	/** This: <ol> <li>gets the shortcut featureId (used to decide whether the shortcut is available or not)...</li></ol> */
	public String getFeatureId() {
		return getStrAttribute(ATT_FEATURE_ID);
	}
	
	/** This: <ol> <li>sets the shortcut featureId (used to decide whether the shortcut is available or not)...</li></ol> */
	public void setFeatureId(String featureId) {
		setStrAttribute(ATT_FEATURE_ID,featureId);
	}
	
	/** This: <ol> <li>gets the shortcut checkFeatureId...</li></ol> */
	public String getCheckFeatureId() {
		return getStrAttribute(ATT_CHECK_FEATURE_ID);
	}
	
	/** This: <ol> <li>sets the shortcut checkFeatureId (used to decide whether the shortcut is checked or not)...</li></ol> */
	public void setCheckFeatureId(String featureId) {
		setStrAttribute(ATT_CHECK_FEATURE_ID,featureId);
	}
	
	/** This: <ol> <li>gets the shortcut enable featureId...</li></ol> */
	public String getEnableFeatureId() {
		return getStrAttribute(ATT_ENABLE_FEATURE_ID);
	}
	
	/** This: <ol> <li>sets the shortcut enablefeatureId (used to decide whether the shortcut is enabled or not)...</li></ol> */
	public void setEnableFeatureId(String featureId) {
		setStrAttribute(ATT_ENABLE_FEATURE_ID,featureId);
	}
	
	/** This: <ol> <li>gets the shortcut active featureId...</li></ol> */
	public String getActiveFeatureId() {
		return getStrAttribute(ATT_ACTIVE_FEATURE_ID);
	}
	
    /** This: <ol> <li>sets the shortcut active featureId (used to decide whether the shortcut is active or not)...</li></ol> */
	public void setActiveFeatureId(String featureId) {
		setStrAttribute(ATT_ACTIVE_FEATURE_ID,featureId);
	}
	
	/** This: <ol> <li>Returns the descriptor text used when no descriptor ID is set</li></ol> */
    public String getDescriptor()  {
        return getStrAttribute(ATT_DESC);
    }
    
	/** This: <ol> <li>Allows you to set the descriptor manually if you are not using the messages file functionality</li></ol> */
    public void setDescriptor(String descriptor)  {
		setStrAttribute(ATT_DESC,descriptor);
    }
    
	/** This: <ol> <li>Returns the descriptor ID used to look up the descriptor in the messages.</li></ol> */
    public String getDescriptorID()  {
        return getStrAttribute(ATT_DESC_ID);
    }
    
	/** This: <ol> <li>Allows you to override the default descriptor with one from the messages.</li></ol> */
    public void setDescriptorID(String descriptorID)  {
		setStrAttribute(ATT_DESC_ID,descriptorID);
    }
	
	/** This: <ol> <li>Returns the textCombo tooltip descriptor ID.</li></ol> */
    public String getTooltipDescriptorID()  {
        return getStrAttribute(ATT_TEXTCOMBO_TOOLTIP_DESC_ID);
    }
    
	/** This: <ol> <li>Allows you to override the textCombo tooltip.</li></ol> */
    public void setTooltipDescriptorID(String toolTipDescID)  {
		setStrAttribute(ATT_TEXTCOMBO_TOOLTIP_DESC_ID, toolTipDescID);
    }
	
	/** This: <ol> <li>Returns the "imgSrc" attribute if any exists. </li></ol> */
    public String getImgSrc() {
        return getStrAttribute(ATT_IMG_SRC);
    }
    
    /** This: <ol> <li>Sets the "imgSrc" attribute. </li></ol> */
    public void setImgSrc(String src) {
		setStrAttribute(ATT_IMG_SRC,src);
    }
	
	/** This: <ol> <li>Sets the "imgWidth" attribute. </li></ol> */
    public void setImgWidth(String src) {
		setStrAttribute(ATT_IMG_WIDTH,src);
    }
	
	/** This: <ol> <li>Sets the "imgHeight" attribute. </li></ol> */
    public void setImgHeight(String src) {
		setStrAttribute(ATT_IMG_HEIGHT,src);
    }
	
	/** This: <ol> <li>Returns the "imgWidth" attribute if any exists. </li></ol> */
   	public String getImgWidth() {
		return getStrAttribute(ATT_IMG_WIDTH);
   	}
    
    /** This: <ol> <li>Returns the "imgHeight" attribute if any exists. </li></ol> */
   	public String getImgHeight() {
		return getStrAttribute(ATT_IMG_HEIGHT);
   	}
    
    /** This: <ol> <li>Sets the "baseBean" attribute. </li></ol> */
    public void setBaseBean(String bean) {
		setStrAttribute(ATT_BASE_BEAN,bean);
    }
    
    /** This: <ol> <li>Returns the "baseBean" attribute if any exists. </li></ol> */
   	public String getBaseBean() {
		return getStrAttribute(ATT_BASE_BEAN);
   	}
     
	/** This: <ol> <li>Gets the shortcut events of this shortcut that apply to the given checked state.</li></ol> */
    public HashList getEvents(boolean checked){
        // Events whose state is empty always apply. "checked" applies only when checked is true,
        // and "unchecked" only when it is false. The comparison is case-sensitive, so any other
        // state value is dropped.
        HashList eventList = new HashList();
        FilteredList events = getShortcutEvents();
        
        for(int i = 0; i<events.size();i++){
            
            ShortcutEvent e = (ShortcutEvent)events.get(i);
            String eventState = e.getState();
            if (StringUtils.isEmpty(eventState)) 
            {
                // The event is added at its original index i. Skipped events leave gaps, so the
                // result is not a dense 0..n list.
                eventList.add(i,e);
            } else if("checked".equals(eventState) 
                        && checked)
            {
                eventList.add(i,e);
            } else if("unchecked".equals(eventState) 
                        && !checked)
            {
                eventList.add(i,e);
            }
            
        }
        return eventList;
    }
	
 	/** This: <ol> <li>Gets the URL for this shortcut.</li><li>This method builds a representative URL string constructed from the Shortcut event's params,
	* the href and the extra url set in the shortcut (if anything is set).</li></ol> */
	public String getTargetUrl(WebComponent component, boolean checked, WebFeatures fe) {
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME,"getTargetUrl",new Object[]{component,String.valueOf(checked),fe});
        String ret = getTargetUrl(component,checked, true, fe);
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME,"getTargetUrl",ret);
        return ret;
    }

	/** This: <ol> <li>Gets the parameters (minus the object ID) that apply to the target URL for this shortcut.</li></ol> */
	public String getTargetUrlParameters(WebComponent component, boolean checked, boolean augmentState, WebFeatures fe) {
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME,"getTargetUrlParameters",new Object[]{component,String.valueOf(checked),String.valueOf(augmentState), fe});
        String ret = getTargetUrlInformation(component,checked, augmentState,fe,false);
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME,"getTargetUrlParameters",ret);
        return ret;
    }
	
	/** This: <ol> <li>Gets the URL for this shortcut.</li><li>This method builds a representative URL string constructed from the Shortcut event's params,
	* the href and the extra url set in the shortcut (if anything is set).</li></ol> */
	public String getTargetUrl(WebComponent component, boolean checked, boolean appendState, WebFeatures fe) {
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME,"getTargetUrl",new Object[]{component,String.valueOf(checked),String.valueOf(appendState),fe});
        String ret = getTargetUrlInformation(component,checked, appendState,fe,true);
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME,"getTargetUrl",ret);
        return ret;
    }
	
	/** This: Builds an actual string representation of the URL with the parameter map */
	private String getTargetUrlInformation(WebComponent component, boolean checked, boolean appendState, WebFeatures fe, boolean fullUrl) {
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME,"getTargetUrlInformation",new Object[]{component,String.valueOf(checked),String.valueOf(appendState),fe,String.valueOf(fullUrl)});
        StringBuilder url = new StringBuilder();
		/*
		* If the shortcut event has a base bean, use it.  If not, use the bean
		* to which this shortcut is associated.
		*/
		WebComponent targetBean = null;
		// Stays 1 until the first usable event has been added to the builder. That first event
		// gets the richer flag set and the state level; every later event gets the plain set 352
		// with level 0.
		int newLine = 1;
		
		// This can return null when the component's bean context is not an AppContext or has no
		// container services. The event branch below then dereferences pb without a check.
		ParameterBuilder pb = newURIBuilder(component);
		
		HashList events = getEvents(checked);
        
      	// The href is used only when no event applies for the given checked state; once any event
      	// applies, the URL comes from the parameter builder and the href is ignored.
      	if ( getHREF() != null && getHREF().length() > 0 && (events == null || events.size()==0)) url.append(getHREF());
        if (events != null && events.size()>0){
            
            for(int i = 0; i<events.size();i++){
                
                ShortcutEvent e = (ShortcutEvent)events.get(i);
			if (e != null) {
          		String eventID = e.getEventId();
			
				if (StringUtils.isNotEmpty(eventID)) {
					String eventBase = e.getBaseBean();
					// A base bean that names the component itself is not searched; the associated
					// bean is used instead. A name found nowhere under the root leaves targetBean
					// null, and the event is then skipped.
					if (StringUtils.isNotEmpty(eventBase) && !eventBase.equals(component.getName())) {
						targetBean = component.getRoot().searchChild(eventBase);
					} else {
						targetBean = getAssociatedBean(component);
					}
					// isEventAvailable treats a null bean as available, so the explicit null test
					// is what keeps a missing bean from being used.
					if (isEventAvailable(targetBean, e) && targetBean != null) {
						// Do this only if is a valid event for a valid target bean...
						WebEvent event = targetBean.getWebEvent(HTTPHelper.fixInt(ReflectionHelper.getEnumerationValue(eventID),0),true);
						
						if (event != null) {
							FilteredList al = e.getEventArgumentList();
				
							if (al != null) {
								for (int k = 0; k < al.size();k++) {
									ShortcutArgument a = (ShortcutArgument)al.get(k);
									// The argument's list key is resolved to an enumeration value
									// and parsed as an int. A key that does not resolve to digits
									// throws NumberFormatException, which is not caught here.
									String argKey = (String)al.getKey(k);
									String value = a.resolveValue();
									
									String bb = a.getBaseBean();
									if (StringUtils.isNotEmpty(bb)) {
										// If there is a base bean given, resolve the bean, then get its value...
                                        WebComponent b = component.getRoot().searchChild(bb);
                                        try {
                                            // When a base bean is given, the argument value is
                                            // treated as a property name read from that bean. A
                                            // bean that is not found sets a null argument value
                                            // and logs nothing.
                                            Object valData = (b == null ? null : ReflectionHelper.get(b,value));
                                            String arg = valData == null ? null : valData.toString();
                                            
                                            event.setArgumentValue(Integer.parseInt(ReflectionHelper.getEnumerationValue(argKey)), arg);
                                        }catch(MSTRUncheckedException unable) {
                                            Log.logger.logp(Level.WARNING, CLASS_NAME, "getTargetUrlInformation", "Unable to get argument value for argument: "+argKey+" for bean: " + bb, unable);
                                        }
									} else {
										// Simply set it to the value directly...
										event.setArgumentValue(Integer.parseInt(ReflectionHelper.getEnumerationValue(argKey)), value);
									}
								}// End for loop for args
							} // End args not null
							
							// only the first added event carries the state (or the full url parameters)...
							if (appendState && appendState()) {
								if (newLine == 1) {
									if (fullUrl)
										pb.addEventInfo(event, 880, e.getStateLevel());
									else
										pb.addEventInfo(event, 864, e.getStateLevel());
									
									newLine = 0;
								} else {
									pb.addEventInfo(event, 352, 0);
								}
							} else if (newLine == 1 && fullUrl) {
								pb.addEventInfo(event, 368, 0);
								newLine = 0;
							} else {
								pb.addEventInfo(event, 352, 0);
							}
						} // end event copy made
					}
				}
			}
            }
            
            // If there are multiple event IDs to be sent for this shortcut, add them all in...
            if (events.size() > 1){
                for(int i = 0; i<events.size();i++){
					
                    ShortcutEvent e = (ShortcutEvent)events.get(i);
					
					if (isEventAvailable(targetBean, e))
						pb.addParameter(ReflectionHelper.getEnumerationValue(e.getEventId()),"1");
                }
            }
            
            // An extra-url that does not start with "#" becomes a fragment inside the builder's
            // output. One that does start with "#" is appended after the builder string, so it
            // stays at the end as an anchor.
            if ( getExtraUrl() != null && getExtraUrl().length() > 0 && ! getExtraUrl().startsWith("#")) 
            	pb.addFragment(getExtraUrl());
			url.append(pb.toString());
           	if ( getExtraUrl() != null && getExtraUrl().length() > 0 && getExtraUrl().startsWith("#")) 
            	url.append(getExtraUrl());
		} // End if (events.size > 0
		else 
			if ( getExtraUrl() != null && getExtraUrl().length() > 0) url.append(getExtraUrl());
        
        if(Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME,"getTargetUrlInformation",url.toString());
		return url.toString();   
	}

	/** This: tells whether this event is available... */
	private boolean isEventAvailable(WebComponent targetBean, ShortcutEvent event) {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME, "isEventAvailable", new Object[]{targetBean,event});
        boolean ret = true;
		// Tests to see if this is a valid event that should be fired for this bean...
		if (event == null) {
            ret = false;
		} else {
		  	String eventID=event.getEventId();
		  	if (StringUtils.isEmpty(eventID)) {
		        ret = false;
		  	} else {				
				if (targetBean != null && StringUtils.isNotEmpty(event.getFeatureID())) {
                    ret = targetBean.isFeatureAvailable(event.getFeatureID());
    			}
		  	}
		}
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME, "isEventAvailable", String.valueOf(ret));
        return ret;
	}

	/** This: Determines whether the shortcut feature is available... */		
	public boolean isShortcutAvailable(WebFeatures fe, WebComponent component) {
		boolean available = true;
		
		WebComponent ab = getAssociatedBean(component);
		
		// A missing feature id means available. The check also runs against the parent when no
		// base bean resolves.
		if (getFeatureId() != null && getFeatureId().length() > 0) {
			if (ab != null) {
				available = ab.isFeatureAvailable(getFeatureId());
			}
		}
		
		return available;
	}
		
	/** This: Determines whether the shortcut is checked or not...
	 *  The shortcut is checked if and only if its checkFeatureId is set and available on the associated bean. */		
	public boolean isShortcutChecked(WebFeatures fe, WebComponent component) {
        
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME, "isShortcutChecked", new Object[]{fe,component});
        boolean ret = false;	
		
		WebComponent b = getAssociatedBean(component);
		
		// This runs only when a check feature id is set. getAssociatedBean returns the parent, so
		// a null component throws here.
		if (getCheckFeatureId() != null && getCheckFeatureId().length() > 0) {
			ret = b.isFeatureAvailable(getCheckFeatureId());
		}
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME, "isShortcutChecked", String.valueOf(ret));
        return ret;
	}
	
	/** This: Determines whether the shortcut target is available... */		
	public boolean isShortcutTargetAvailable(WebFeatures fe, WebComponent component) {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME, "isShortcutTargetAvailable", new Object[]{fe,component});
        boolean ret = false;
        
        // targetCount is never read in this method.
        int targetCount = 0;
		
		WebComponent ab = getAssociatedBean(component);
		
		// A feature-target decides availability by itself. Otherwise any non-empty resolved
		// target, including the rewritten export target, counts as available.
		if (getFeatureTarget() != null && getFeatureTarget().length() > 0) {
			ret = ab.isFeatureAvailable(getFeatureTarget());
		} else {
			String targ = resolveTarget(ab);
			if (StringUtils.isNotEmpty(targ)) {
				ret = true;
			}
		}
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME, "isShortcutTargetAvailable", String.valueOf(ret));
        return ret;
	}
	
	/** This: Determines whether the shortcut is enabled... */		
	public boolean isShortcutEnabled(WebFeatures fe, WebComponent component) {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME, "isShortcutEnabled", new Object[]{fe,component});
        boolean ret = true;
		
		WebComponent ab = getAssociatedBean(component);
		
		if (getEnableFeatureId() != null && getEnableFeatureId().length() > 0) {
			ret = ab.isFeatureAvailable(getEnableFeatureId());
		}
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME, "isShortcutEnabled", String.valueOf(ret));
        return ret;
	}
	
	/** This: Determines whether the shortcut is active... */		
	public boolean isShortcutActive(WebFeatures fe, WebComponent component) {
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.entering(CLASS_NAME, "isShortcutActive", new Object[]{fe,component});
        boolean ret = true;
		WebComponent ab = getAssociatedBean(component);
		
		if (getActiveFeatureId() != null && getActiveFeatureId().length() > 0) {
			ret = ab.isFeatureAvailable(getActiveFeatureId());
		}
        if (Log.logger.isLoggable(Level.FINE)) Log.logger.exiting(CLASS_NAME,"isShortcutActive",String.valueOf(ret));
        return ret;
	}
	
	/** This: gets the associated bean for this shortcut given a known parent... */	
	private WebComponent getAssociatedBean(WebComponent parent) {
		// A base bean that names the parent itself, or is found nowhere under the parent's root,
		// falls back to the parent. The result is therefore never null for a non-null parent.
		// parent must not be null when a base bean is set.
		String baseBean = getBaseBean();
		WebComponent ret = null;
		if (baseBean != null && baseBean.length() > 0) {
			// Only assign the associated bean if it isn't the actual parent given.
			if (!baseBean.equals(parent.getName())) {
				ret = parent.getRoot().searchChild(baseBean);
			}
		}
		if (ret == null) {
			ret = parent;
		}
		return ret;
	}

	/** This: <ol> <li>See if this shortcut has sub items, either in its shortcut list or as nested shortcuts...</li></ol> */
    public boolean hasSubItems() {
		// The registered "shortcut-list" element is assumed to exist; the cast and size call fail
		// if it is absent.
		ShortcutList lsl = (ShortcutList)getElement("shortcut-list");
		if (lsl.size() > 0) {
			return true;
		}
        FilteredList sil = getList(NODE_SHORCUT);
        if (sil.size() > 0) {
        	return true;
        } 
		return false;
    }
	
	/** This: <ol> <li>Gets the shortcut list for the sub items of this shortcut, merging the shortcut list and the nested shortcuts...</li></ol> */
	public ShortcutList getSubitemList() {
		ShortcutList sl = null;
		boolean slExists = false;
		boolean shortcutsExist = false;
		ShortcutList lsl = (ShortcutList)getElement("shortcut-list");
		// The merged case copies the shortcut-list and then adds the nested shortcuts to a new
		// list, so changes to it do not reach this shortcut. The shortcut-list-only and empty
		// cases return the live registered element.
		if (! lsl.isEmpty()) {
			slExists = true;
		}
		FilteredList sil = getList(NODE_SHORCUT);
		if (sil.size() > 0) {
			shortcutsExist = true;
		}
		if (shortcutsExist && slExists) {
			sl = new ShortcutList();
			sl.populate((ShortcutList)getElement("shortcut-list"));
			FilteredList l = getList(NODE_SHORCUT);
			for (int i = 0; i < l.size();i++) {
				AbstractConfigurationElement s2 = l.get(i);
				sl.put(s2);
			}
			
		} else if (slExists) {
			sl = (ShortcutList)getElement("shortcut-list");
		} else if (shortcutsExist) {
			sl = new ShortcutList();
			sl.replaceList(getList(NODE_SHORCUT));
		} else {
			sl = (ShortcutList)getElement("shortcut-list");
		}
		return sl;
	}
	
	/** This: <ol> <li>Same as getSubitemList()...</li></ol> */
	public ShortcutList getSubtemList() {
		return getSubitemList();
	}
	
    /** This adds a shortcutItem to this shortcut's submenu. */
    public void addSubItem(Shortcut shortcutItem) {
        // A sub item is stored under its own key among this element's children. A second item with
        // the same key replaces the first.
        setElement(shortcutItem.getKey(), shortcutItem);
    }

    /** This sets all the sub items for this shortcut...  the list should be a shortcutList */
    public void setShortcutList(ShortcutList sl){
        setElement("shortcut-list",sl);
    }
	
    public void removeShortcutList(Object id) {
        ShortcutList sl = (ShortcutList)getElement("shortcut-list");
        // The list is replaced only when its name equals id. An empty or null name never matches.
        if (StringUtils.isNotEmpty(sl.getName()) && sl.getName().equals(id)) {
            setShortcutList(new ShortcutList());
        }
    }
    /** this removes a shortcut list item. */
    public void removeSubItem(Object key) {
        ShortcutList sl = (ShortcutList)getElement("shortcut-list");
        // A key present in the shortcut-list is removed there. Otherwise it is deleted from this
        // element's own children, which is where nested shortcuts and events live.
        if (sl.get(key) != null) {
            sl.remove(key);
        } else {
            delete(key);
        }
    }

	/** This returns a list of events that will be fired for this shortcut in order of array index. */
	public FilteredList getShortcutEvents() {
		return getList("event");
	}

	/** This: <ol> <li>A type safe method to add an event to this shortcut.</li><li>Events without a key get the next free key.</li></ol> */
	public void addShortcutEvent(ShortcutEvent e) {
		if (e == null) return;
		// An event without a key is stored under the next free key. An event with a key replaces
		// any existing element with that key.
		setElement(e.getKey() == null ? getNextKey() : e.getKey(),e);
	}

	/** This: Get all the Events for this Shortcut... */
	public HashList getEvents() {
		FilteredList sel = getShortcutEvents();
		return sel.getElements();
	}
    
	/** this sets an optional flag to tell if this shortcut has been loaded from a default xml location... */
	public void setFromDefault(boolean flag){
        _fromDefault = flag;
	}
    
    /** This is a convenience method to tell if this shortcut has been loaded from a default location... */
	public boolean fromDefault(){
		return _fromDefault;
	}
    
	/** This returns the extra url of this shortcut: an extra url fragment added to the url built for the shortcut events,
	* or used as the url when there are no events. */
	public String getExtraUrl() {
		return getStrAttribute(ATT_EXTRA_URL);
	}
    
	/** This sets the Extra Url of this shortcut: <span class="note"><u>NOTE:</u>
	* extra-url is an extra url fragment, it is somewhat different from HREF...</span>. */
	public void setExtraUrl(String extraUrl) {
		setStrAttribute(ATT_EXTRA_URL,extraUrl);
	}
	
    /** This returns the attribute list of this shortcut. */
    public WebAttributeList getAttributeList() {
        return (WebAttributeList)getElement("attributes");
    }
    
	/** This returns the extended properties list of this shortcut. */
	public WebBeanPropertyList getExtendedPropertiesList() {
		return (WebBeanPropertyList)getElement("properties");
	}
    
    protected ParameterBuilder newURIBuilder(WebComponent component) {
        BeanContext bctx = component.getBeanContext();
        // The instanceof test already rejects a null context. A null component throws before it.
        if(bctx != null && bctx instanceof AppContext) {
            ContainerServices svcs = ((AppContext)bctx).getContainerServices();
            if(svcs == null) return null;
            return	svcs.newURIParameterBuilder();
        }

        return null;
    }
     //constants related to the shortcut object type... 
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_BUTTON = 1;
	public static final int TYPE_COMBO = 2;
	public static final int TYPE_PULLDOWN = 3;
	public static final int TYPE_TEXTBOX = 4;
	public static final int TYPE_CHECKBOX = 5;
	public static final int TYPE_RADIO = 6;
	public static final int TYPE_BEAN = 7;
	public static final int TYPE_CAPTION = 8;
	public static final int TYPE_COLOR_PICKER_PANE = 9;
	public static final int TYPE_PICKER = 10;
	public static final int TYPE_TEXT_COMBO = 11;
	public static final int TYPE_PICKER_OPTION = 12;
	public static final int TYPE_BUTTON_LABEL = 13;
	public static final int TYPE_LABEL = 14;

	//constants related to the shortcut location... 
	public static final int LOCATION_DEFAULT = 0;
	public static final int LOCATION_PREFIX = 1;
	public static final int LOCATION_SUFFIX = 2;
		
	private String getTypeName(int type) {
		// Unknown type codes map to "default". The name strings must match those in getTypeKey so
		// a set and get round-trip keeps the code.
		String ret = "default";
		switch (type) {
			case (TYPE_DEFAULT):
				ret = "default";
				break;
			case (TYPE_BUTTON):
					ret = "button";
					break;
			case (TYPE_COMBO):
				ret = "combo";
				break;
			case (TYPE_TEXT_COMBO):
				ret = "textcombo";
				break;
			case (TYPE_PULLDOWN):
				ret = "pulldown";
				break;
			case (TYPE_CHECKBOX):
				ret = "checkbox";
				break;
			case (TYPE_TEXTBOX):
				ret = "textbox";
				break;
			case (TYPE_RADIO):
				ret = "radio";
				break;
			case (TYPE_BEAN):
				ret = "bean";
				break;
			case (TYPE_CAPTION):
				ret = "caption";
				break;
			case (TYPE_COLOR_PICKER_PANE):
				ret = "colorpicker";
				break;
			case (TYPE_PICKER):
				ret = "picker";
				break;
			case (TYPE_PICKER_OPTION):
				ret = "pickeroption";
				break;
			case (TYPE_BUTTON_LABEL):
				ret = "buttonLabel";
				break;
			case (TYPE_LABEL):
				ret = "label";
				break;

		}
		return ret;
	}
	

	private int getTypeKey(String type) {
		// Matching ignores case, and null or unknown names give TYPE_DEFAULT, so an unrecognised
		// type in the XML quietly becomes a default shortcut.
		int ret = TYPE_DEFAULT;
		if ("button".equalsIgnoreCase(type)) {
			ret =TYPE_BUTTON;
		} else if ("label".equalsIgnoreCase(type)) {
			ret = TYPE_LABEL;
		} else if ("buttonLabel".equalsIgnoreCase(type)) {
			ret = TYPE_BUTTON_LABEL;
		} else if ("combo".equalsIgnoreCase(type)) {
			ret = TYPE_COMBO;
		} else if ("textcombo".equalsIgnoreCase(type)) {
			ret = TYPE_TEXT_COMBO;
		} else if ("caption".equalsIgnoreCase(type)) {
			ret = TYPE_CAPTION;
		} else if ("pulldown".equalsIgnoreCase(type)) {
			ret = TYPE_PULLDOWN;
		} else if ("checkbox".equalsIgnoreCase(type)) {
			ret = TYPE_CHECKBOX;
		} else if ("textbox".equalsIgnoreCase(type)) {
			ret = TYPE_TEXTBOX;
		} else if ("radio".equalsIgnoreCase(type)) {
			ret = TYPE_RADIO;
		} else if ("bean".equalsIgnoreCase(type)) {
			ret = TYPE_BEAN;
		} else if ("colorpicker".equalsIgnoreCase(type)) {
			ret = TYPE_COLOR_PICKER_PANE;
		}else if ("picker".equalsIgnoreCase(type)) {
			ret = TYPE_PICKER;
		} else if ("pickeroption".equalsIgnoreCase(type)) {
			ret = TYPE_PICKER_OPTION;
		}
		return ret;
	}
	
	private String getLocationName(int location) {
		// LOCATION_DEFAULT and unknown codes store an empty string. getLocationKey maps that back
		// to LOCATION_DEFAULT.
		String ret = "";
		switch (location) {
			case(LOCATION_DEFAULT):
				break;
			case(LOCATION_PREFIX):
				ret = "prefix";
				break;
			case(LOCATION_SUFFIX):
				ret = "suffix";
				break;
		}
		return ret;
	}
	
	private int getLocationKey(String location) {
		int ret = LOCATION_DEFAULT;
		if ("prefix".equalsIgnoreCase(location)) {
			ret = LOCATION_PREFIX;
		} else if ("suffix".equalsIgnoreCase(location)) {
			ret = LOCATION_SUFFIX;
		}
		return ret;
	}
    
	/** This method creates an instance of a delta builder.
    * The builder is created the
    * first time it's requested with the following contract:<br>
    *  <ol>
    *  <li> try class(Shortcut) => the builder gets this shortcut.
    *  <li> try class()
    *  <li> fail if neither version found.
	* </ol>
    */
    public Object getBuilder() {
        // only create once!!
        if(_builder == null && StringUtils.isNotEmpty(getBuilderClassName())) {
            try {
                try {
                    // The constructor that takes this Shortcut is tried first. Only
                    // NoSuchMethodException falls back to the no-argument constructor. A missing
                    // class is logged as severe and rethrown as a configuration runtime exception.
                    _builder = ReflectionHelper.newInstance(getBuilderClassName(),new Class[]{Shortcut.class},new Object[]{this});
                }catch(NoSuchMethodException ex) {
                    _builder = ReflectionHelper.newInstance(getBuilderClassName());
                }
            }catch(ClassNotFoundException ex) {
                Log.logger.logp(Level.SEVERE, CLASS_NAME, "getBuilder","Builder class (" + getBuilderClassName() +
                    ") not found for shortcut '" + getName() + "'.",ex);
                throw new WebAppConfigurationRuntimeException(ex);
            }
        }
        // The instance is cached until setBuilderClassName clears it. It stays null when no
        // builder class name is set.
        return _builder;
    }
}
