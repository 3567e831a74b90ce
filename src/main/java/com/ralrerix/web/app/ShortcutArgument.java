package com.ralrerix.web.app;

import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.config.AbstractConfigurationElement;

import java.util.StringTokenizer;

import org.w3c.dom.Node;

/**
 * Configuration element for one shortcut argument, keyed by its name attribute.
 */
public class ShortcutArgument extends AbstractConfigurationElement
{
    /**
     * Node name for an argument
     */
    public static final String NODE_ARGUMENT = "argument";    
    public static final String ATT_ENUMNAME = "enumname";
    public static final String ATT_SOURCE = "source";
    public static final String ATT_VALUE = "value";
    public static final String ATT_SYS_BEAN = "sys-bean";
    public static final String ATT_BASE_BEAN = "base-bean";
    public static final String ATT_NAME = "name";
    
    /**
     * Cache for resolveValue; null means not yet resolved, so a null result is recomputed on every
     * call.
     */
    private String _resolvedValue = null;
    
    
    public ShortcutArgument()
    {
        super();
        setNodeName(NODE_ARGUMENT);
    }

    protected String getKeyAttribute()
    {
        return ATT_NAME;
    }

    
    public ShortcutArgument(String name, String value)
    {
        this();
        setName(name);
        setValue(value);
    }

    
    public ShortcutArgument(String name, String value, String baseBean, String sysBean)
    {
        this(name, value);
        
        setBaseBean(baseBean);
        setSysBean(sysBean);
    }
    

    /**
     * Creates an argument whose value is derived from enumeration names rather than a literal
     * value.
     */
    public ShortcutArgument(String name, String source, String enumName)
    {
        this();
        
        setName(name);
        setSource(source);
        setEnumName(enumName);
    }

    
    /**
     * Construct a ShortcutArgument using the specified XML node.
     * 
     * 
     * @param node DOM node that you want to construct this shortcut argument from
     */
    public ShortcutArgument(Node node)
    {
        this();
        initFromXML(node);
    }

    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }
    public void setName(String title)
    {
        setStrAttribute(ATT_NAME, title);
    }


    public void setBaseBean(String s)
    {
        setStrAttribute(ATT_BASE_BEAN, s);
    }

    public String getBaseBean()
    {
        return getStrAttribute(ATT_BASE_BEAN);
    }


    public void setValue(String value)
    {
        setStrAttribute(ATT_VALUE, value);
    }
    public String getValue()
    {
        return getStrAttribute(ATT_VALUE);
    }
    

    /**
     * Resolves the value of this argument once and caches it. With source "enum"
     * the enumeration values of the ';'-separated enum names are concatenated;
     * with source "action" the enumeration value of the value is used.
     */
    public String resolveValue()
    {
        // The cached value is never cleared, so attribute changes made after the first call are
        // not reflected.
        if(_resolvedValue == null)
        {
            // Starts from the literal value, which stays the result when source is absent or
            // neither "enum" nor "action".
            _resolvedValue = getStrAttribute(ATT_VALUE);

            // determine where the value should come from
            String source = getStrAttribute(ATT_SOURCE);
            String enumName = getStrAttribute(ATT_ENUMNAME);

            if(source != null)
            {
                // Source names are compared ignoring case, so "ENUM" and "Enum" both match.
                if(source.equalsIgnoreCase("enum" ))
                {
                    //use enum to get the value.
                    if(enumName != null)
                    {
                        StringBuffer b = new StringBuffer();
                        // Each ';'-separated name is resolved on its own and the results are
                        // joined with no separator, e.g. "A;B" gives the value of A followed by
                        // the value of B.
                        StringTokenizer st = new StringTokenizer(enumName,";");
                        while(st.hasMoreElements())
                        {
                            b.append(ReflectionHelper.getEnumerationValue((String)st.nextElement()));
                        }
                        // With source "enum" but no enum name, the literal value is kept.
                        _resolvedValue = b.toString();
                    }
                }
                else if(source.equalsIgnoreCase("action") )
                {
                    // append an underscore to the action's enumeration value
                    _resolvedValue = ReflectionHelper.getEnumerationValue(_resolvedValue) + "_";
                }
            }
        }
        return _resolvedValue;
    }
    

    public void setSysBean(String b)
    {
        setStrAttribute(ATT_SYS_BEAN, b);
    }
    public String getSysBean()
    {
        return getStrAttribute(ATT_SYS_BEAN);
    }
    
    
    public void setSource(String b)
    {
        setStrAttribute(ATT_SOURCE, b);
    }
    public String getSource()
    {
        return getStrAttribute(ATT_SOURCE);
    }

    public void setEnumName(String b)
    {
        setStrAttribute(ATT_ENUMNAME, b);
    }
    public String getEnumName()
    {
        return getStrAttribute(ATT_ENUMNAME);
    }

}
