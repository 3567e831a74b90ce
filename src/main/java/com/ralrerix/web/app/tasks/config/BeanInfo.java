package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.BeanNotFoundException;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBean;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to represent metadata about the WebComponent/WebBean
 * associated with a bean task. 
 */
public class BeanInfo extends AbstractConfigurationElement
{
    // XML element name
    public static final String NODE_BEAN_INFO = "beanInfo";

    // XML property name
    private static final String ATT_NAME = "name";
    private static final String ATT_BEAN_TYPE = "bean-type";
    
    // Factory type used for the bean.
    private String factoryType = "md";		
    
    /**
     * Kept as a plain field, not an XML attribute, so it is not read from or written to the
     * configuration node.
     */
    private int outputFormat;
    
    // Determines if the bean task resolves to a Bean or Component.  This value
    // is cached once computed.
    private boolean usesWebBean;
    /**
     * Cache flag for usesWebBean; cleared whenever the bean type string changes so the cached
     * answer cannot go stale.
     */
    private boolean isUsesWebBeanSet = false;
	
    public BeanInfo() {
        super();
        setNodeName(NODE_BEAN_INFO);
        registerElement(StyleInfo.NODE_STYLE, StyleInfo.class, true);
    }
    
    /**
     * Returns the name of the WebComponent/WebBean.
     *
     * @return The registry-registerd WebComponent/WebBean name.
     */
    public String getBeanName() {
        return getStrAttribute(ATT_NAME);
    }
    
    /**
     * Sets the WebComponent/WebBean name.
     *
     * @param beanName The WebComponent/WebBean name.
     */
    public void setBeanName(String beanName) {
        setStrAttribute(ATT_NAME, beanName);
    }	
    
    /**
     * Returns the factory type.
     *
     * @return The factory to use to create the bean.
     */
    public String getFactoryType() {
        return factoryType;
    }

    /**
     * Returns the bean type string. It determines the 
     * class name for the object.
     *
     * @return The bean class name.
     */
    public String getBeanTypeStr() {
        return getStrAttribute(ATT_BEAN_TYPE);        	
    }
    
    /**
     * Sets the bean type string for the WebComponent/WebBean
     * associated with this bean task. This value refers to the
     * bean type used to create the bean.
     * 
     * @param beanType The bean class name.
     */
    public void setBeanTypeStr(String beanType) {
        setStrAttribute(ATT_BEAN_TYPE, beanType);
        // Forces usesWebBean to recreate the component for the new type on the next call.
        isUsesWebBeanSet = false;
    }
    
    /**
     * Returns the bean type. Always returns 0.
     * 
     * @return The bean class type.
     */
    public int getBeanType() {
        return 0;
    }
    
    /**
     * Has no effect.
     * 
     * @param beanType The bean class type.
     */
    public void setBeanType(int beanType) {
    }
    
    /**
     * Returns the output format of this bean.
     * 
     * @return The bean output format.
     */
    public int getOutputFormat()
    {
        return outputFormat;
    }
    
    /**
     * Sets the output format of this object
     * @param format The output format to set.
     */
    public void setOutputFormat(int format)
    {
        outputFormat = format;
    }
    
    /**
     * Returns a list of <code>ActualParameterInfo</code>
     * objects associated with this WebComponent/WebBean.
     * 
     * @return List of all <code>ActualParameterInfo</code>
     *         associated with this object.
     */
    public List getActualParameterInfos() {

        // Assumes a style element exists; with no style this cast result is null and the next call
        // throws NullPointerException.
        StyleInfo styleInfo = (StyleInfo)getElement(StyleInfo.NODE_STYLE);
        // Copies into a new list so callers can change it without touching the style's own
        // collection.
        ArrayList actualParameterInfos = new ArrayList();
        actualParameterInfos.addAll(styleInfo.getActualParameters().values());

        return actualParameterInfos;
    }
    
    /**
     * Adds an <code>ActualParameterInfo</code> parameter to a collection
     * to be managed by this bean task.
     * 
     * @param pi The <code>ActualParameterInfo</code> object to add.
     */
    public void addActualParameterInfo(ActualParameterInfo pi) {    	        
        StyleInfo style = (StyleInfo)getElement(StyleInfo.NODE_STYLE);
        style.addActualParameter(pi);
    }	
    
    /**
     * Resolves the style name for a given request by obtaining
     * the style name value from the <code>RequestKeys</code>
     * object.
     *
     * @param requestKeys The <code>RequestKeys</code> object
     *                     used to resolve the style name.
     * @return Style name that is registered to the application.     	
     * @see com.ralrerix.web.beans.RequestKeys
     */
    public String resolveStyleName(RequestKeys requestKeys) throws TaskRequestMalformedException {
        String styleName = null;
        
        StyleInfo style = (StyleInfo)getElement(StyleInfo.NODE_STYLE);
        // No style element means no style name, returned as null rather than an error.
        if (style == null) {
            return null;
        }        
        
        int styleType = style.getStyleSource();
        String name = style.getName();
        
        if (styleType == BeanTaskConstants.SOURCE_CONSTANT) {
            styleName = name;
        } else if (styleType == BeanTaskConstants.SOURCE_PARAMETER) {	        
            // For a "parameter" source the style name attribute is the request key to read.
            styleName = requestKeys.getValue(name);	            
        }
        
        return styleName;
    }
    
    /**
     * Returns the style source. The style source constant is
     * defined within <code>com.ralrerix.web.app.tasks.config.BeanTaskConstants</code>.
     * The style name can be provided as a value or derived
     * from the request once the developer has mapped the actual
     * parameter to a request parameters (i.e., a parameter of a 
     * web component/web bean is mapped to a URL parameter).
     * <p>
     * For example: BeanTaskConstants.SOURCE_CONSTANT
     * <p>
     * For example: BeanTaskConstants.SOURCE_PARAMETER
     * 
     * @return The style name source.     
     */
    public int getStyleSource() {
        return ((StyleInfo)getElement(StyleInfo.NODE_STYLE)).getStyleSource();        
    }
    
    /** 
     * Determines if this object is a WebBean by trying
     * to create the object using the bean type.
     * 
     * @return True if the bean is a <code>WebBean</code> object, else false.
     */
    public boolean usesWebBean() {
        if (!isUsesWebBeanSet) {
            // Builds a throwaway instance only to test its class; the result is cached through
            // setUsesWebBean.
            WebComponent component = createWebComponent(getStrAttribute(ATT_BEAN_TYPE));
            
            if (component == null) {
                final String msg = "Unable to create a WebComponent/WebBean of type: " + 
                getStrAttribute(ATT_BEAN_TYPE);
                
                throw new IllegalArgumentException(msg);
            }
            
            setUsesWebBean(component instanceof WebBean);
        }
        
        return usesWebBean;        
    }
    
    /**
     * Sets whether this object is a WebBean and marks the
     * value as known.
     * 
     * @param uwb True if the bean is a <code>WebBean</code>.
     * @see com.ralrerix.web.beans.WebBean
     * @see com.ralrerix.web.beans.WebComponent
     */
    public void setUsesWebBean(boolean uwb) {
        this.usesWebBean = uwb;
        this.isUsesWebBeanSet = true;
    }
    
    /**
     * Adds the given style information to the bean task.
     * This is used to specify a style name to be obtained
     * from an existing task parameter OR a style name to be
     * hardcoded.
     *
     * @param style The <code>StyleInfo</code> object to add
     *                  to this bean task.
     */
    public void setStyleInfo(StyleInfo style) {
        setElement(StyleInfo.NODE_STYLE, style);  
    }
    
    /**
     * Returns the style information stored for this bean task.
     * The style information provides the information necessary
     * to obtain the style name as well as a list of the actual
     * parameters mappings used on style.
     * 
     * @return The <code>StyleInfo</code> object for this bean task.    
     */
    public StyleInfo getStyleInfo() {
        return (StyleInfo)getElement(StyleInfo.NODE_STYLE);
    }    	
	
    /*
     * @see com.ralrerix.utils.config.AbstractConfigurationElement#getKeyAttribute()
     */
    protected String getKeyAttribute() {
        return ATT_NAME;
    }
	
    /**
     * Returns null instead of throwing when the factory cannot find or build the bean, so callers
     * decide how to report it.
     */
    private WebComponent createWebComponent(String beanClassName) {
        
        WebComponent component = null;        
        try {
            component = BeanFactory.getInstance().newBean(beanClassName);
        } catch (BeanNotFoundException b) {
            return null;
        } catch (MSTRUncheckedException m) {
            return null;
        }
        
        return component;
    }
}
