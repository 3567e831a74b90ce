/*
 * Represents one shortcut event as a configuration element. It holds string attributes such as
 * action, event id, base bean, state and state level, plus a keyed list of argument children. An
 * event is built empty, from an XML string parsed with DOMSupport, from a DOM node or from a
 * document. Each constructor first runs the no-arg constructor, so the node name and argument list
 * are registered before initFromXML reads any children. getKey, setKey and isKeyAttribute share
 * one rule: the key is the merge id when that is non-empty, and otherwise the event id.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.app.utils.HTTPHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ShortcutEvent extends AbstractConfigurationElement
{
	private static final String CLASS_NAME = ShortcutEvent.class.getName();
	
    //Node identifiers
    public static final String NODE_EVENT = "event";
    
    public static final String ATT_BASE_BEAN = "base-bean";
    public static final String ATT_ACTION = "action";
    public static final String ATT_FEATURE_ID = "feature-id";
    public static final String ATT_STATE_LEVEL = "state-level";
    public static final String ATT_STATE = "state";
    /**
     * Merge ID of this object, used as its key when present
     */
    public static final String ATT_XMLMERGE_ID = "XMLmerge_id";
    public static final String ATT_EVENT_ID = "event-id";

    
    /**
     * Create a new instance
     */
    public ShortcutEvent()
    {
        super();
        setNodeName(NODE_EVENT);
        
        // Registers argument child nodes as a list of ShortcutArgument objects, which
        // getEventArgumentList and addShortcutArgument rely on.
        registerElementList(ShortcutArgument.NODE_ARGUMENT, com.ralrerix.web.app.ShortcutArgument.class);
    }
    
 
    protected void initDefaultAttributes()
    {
        // The default is a qualified enumeration name rather than a number, so getStateLevel must
        // resolve it through reflection instead of parsing it.
        setStrAttribute(ATT_STATE_LEVEL, "com.ralrerix.utils.serialization.EnumWebPersistableState.MINIMAL_STATE_INFO");
    }

    
    /**
     * Construct an Event from the specified XML String.
     */
    public ShortcutEvent(String xml ) 
    {
        this();

        try
        {
            DOMSupport parser = DOMSupport.newInstance();
            
            // parse the string
            Document doc = parser.parse(xml);
            // A null document from the parser leaves the instance with nothing read from the XML.
            if(doc != null)
            {
                initFromXML(doc.getDocumentElement());
            }
        }
        catch (XMLSupportException xse)
        {
            Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASS_NAME, "<init>","(" + xse.getErrorCode() + ") " +  "Error parsing the xml information for initializing this instance" + ": " + xse.getMessage());
            Log.logger.logp(com.ralrerix.utils.log.Level.INFO, CLASS_NAME, "<init>", "XML Contents that failed parsing: " + xml);
            // After the error code and the rejected XML are logged, the failure is rethrown
            // unchecked, so no partly built event is returned.
            throw new WebAppConfigurationRuntimeException(xse);
        }
    }

    
    /**
     * Construct an Event from the specified XML node.
     */
    public ShortcutEvent(Node node)
    {
        this();

        // A null node gives an empty event instead of an exception.
        if(node != null)
        {
            initFromXML(node);
        }
    }

    /**
     * Construct an Event from the specified XML Document.
     */
    public ShortcutEvent(Document doc)
    {
        this();

        if(doc != null)
        {
            initFromXML(doc.getDocumentElement());
        }
    }

    
    public void setEventId(String id)
    {
        setStrAttribute(ATT_EVENT_ID, id);
    }
    public void setXmlMergeId(String xmlMergeID)
    {
        setStrAttribute(ATT_XMLMERGE_ID, xmlMergeID);
    }
    public void setBaseBean(String baseBean)
    {
        setStrAttribute(ATT_BASE_BEAN, baseBean);
    }
    public void setState(String stateName)
    {
        setStrAttribute(ATT_STATE, stateName);
    }
    /**
     * The int is stored as decimal text; for example, 3 becomes "3", which getStateLevel later
     * parses directly.
     */
    public void setStateLevel(int level)
    {
        setStrAttribute(ATT_STATE_LEVEL, String.valueOf(level));
    }
    public void setFeatureID(String id)
    {
        setStrAttribute(ATT_FEATURE_ID, id);
    }
    
    public String getEventId()
    {
        return getStrAttribute(ATT_EVENT_ID);
    }
    public String getXmlMergeId()
    {
        return getStrAttribute(ATT_XMLMERGE_ID);
    }
    public String getBaseBean()
    {
        return getStrAttribute(ATT_BASE_BEAN);
    }
    public String getState()
    {
        return getStrAttribute(ATT_STATE);
    }

    /**
     * Returns 0 when the attribute is unset. A numeric value such as "3" is parsed directly. Any
     * other text, such as the default enumeration name, is first resolved by ReflectionHelper and
     * then converted with 0 as the fallback.
     */
    public int getStateLevel()
    {
    	String levelStr = getStrAttribute(ATT_STATE_LEVEL);
    	if(levelStr == null)
    	{
    		return 0;
    	}
    	else
    	{
        	if (isInteger(levelStr))
        	{
        		return Integer.parseInt(levelStr);
        	}
        	else
        	{
        		String tmpStr = ReflectionHelper.getEnumerationValue(levelStr);
        		return HTTPHelper.fixInt(tmpStr, 0);
        	}
    	}
    }

    /**
     * Tries a full parse and treats NumberFormatException as false, so "12" and "-4" pass while
     * "1.5" or an enum name do not.
     */
    private boolean isInteger(String input)
    {
        try
        {
            Integer.parseInt(input);
            return true;
        }
        catch(NumberFormatException e)
        {
            return false;
        }
    }
    
    
    public String getFeatureID()
    {
        return getStrAttribute(ATT_FEATURE_ID);
    }

    public HashList getEventArguments()
    {
        return getEventArgumentList().getElements();
    }
    public FilteredList getEventArgumentList()
    {
  		return getList(ShortcutArgument.NODE_ARGUMENT);
    }

    
    public void addShortcutArgument(ShortcutArgument shortcutArgument)
    {
        if(shortcutArgument == null)
        {
            return;
        }
        
        // A null argument is ignored. An argument whose key is null gets the next key from
        // getNextKey, so it still lands in the list.
        setElement(shortcutArgument.getKey() != null ? shortcutArgument.getKey() : getNextKey(),
                   shortcutArgument);
    }
    
    public void setAction(String action)
    {
        setStrAttribute(ATT_ACTION, action);
    }
    
    public String getAction()
    {
        return getStrAttribute(ATT_ACTION);
    }

    /**
     * There is no single key attribute; the key comes from getKey() and setKey().
     */
    protected String getKeyAttribute()
    {
    	return null;
    }

    /**
     * Used for the key when writing the xml. If the XMLmerge_id is present,
     * it is used instead of the event id.
     */
    public Object getKey()
    {
    	// The merge id takes precedence when non-empty: with XMLmerge_id "m1" and event-id "e5"
    	// the key is "m1", while an empty merge id gives "e5".
    	String key = getStrAttribute(ATT_XMLMERGE_ID);
    	if(StringUtils.isNotEmpty(key))
    	{
    		return key;
    	}
    	else
    	{
    		return getEventId();
    	}
    }
 
    /**
     * Used for the key when writing the xml. If the XMLmerge_id is present,
     * it is used instead of the event id.
     */
    protected void setKey(Element e)
    {
    	// Writes exactly one of the two key attributes onto the element, with the same precedence
    	// as getKey.
    	String key = getStrAttribute(ATT_XMLMERGE_ID);
    	if(StringUtils.isNotEmpty(key))
    	{
    		e.setAttribute(ATT_XMLMERGE_ID,key);
    	}
    	else
    	{
    		e.setAttribute(ATT_EVENT_ID,getEventId());
    	}
    }
    
    /**
     * Used for the key when reading the xml. Returns true if the attribute is one of the keys.
     */
    protected boolean isKeyAttribute(String attName)
    {
    	// Both names count as key attributes when reading, since setKey may have written either
    	// one.
    	return ATT_XMLMERGE_ID.equals(attName) || ATT_EVENT_ID.equals(attName);
    }


}
