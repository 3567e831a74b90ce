/*
 * Collects name/value parameters, with an optional target prefix, base and suffix, into a shared
 * Parameters list kept for concrete subclasses. Encryption and the namespace encoder take effect
 * only after init receives a ContainerServices. addParameter then encrypts the values whose names
 * the configurable container flags. Parameters come from explicit calls, from parsing a query
 * string or a full URL, or from a WebEvent, where bit flags choose which event details are
 * written.
 */
package com.ralrerix.web.platform;

import com.ralrerix.web.beans.GenericWebEvent;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.beans.WebEvent;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

public abstract class AbstractParameterBuilder implements ParameterBuilder
{

    /**
     * Target parts start unset, and _initialSize is 1024 until setInitialSize changes it.
     */
    public AbstractParameterBuilder()
    {
        this._targetPrefix = null;
        this._targetBase = null;
        this._targetSuffix = null;
        this._parameters = new Parameters();
        this._initialSize = 1024;
    }
    
    /**
     * Any other object, null included, leaves the services and encoder as they were, so
     * addParameter keeps storing values unencrypted.
     */
    public void init(Object obj)
    {
        if(obj != null && (obj instanceof ContainerServices))
        {
            this._cs = (ContainerServices)obj;
            this._namespaceEncoder = ((ContainerServices)obj).newNamespaceEncoder();
        }
    }

    public void setInitialSize(int i)
    {
        this._initialSize = i;
    }

    public NamespaceEncoder getNamespaceEncoder()
    {
        return this._namespaceEncoder;
    }

    public void setNamespaceEncoder(NamespaceEncoder namespaceencoder)
    {
        this._namespaceEncoder = namespaceencoder;
    }

    /**
     * The value is swapped for its encrypted form only when init supplied configurable services
     * that flag this name; otherwise it is stored as given, null included.
     */
    public void addParameter(String s, String s1)
    {
        String s2 = s1;
        if(this._cs != null && (this._cs instanceof AbstractConfigurableContainerServices) && ((AbstractConfigurableContainerServices)this._cs).isEncryptedParameter(s))
            s2 = ((AbstractConfigurableContainerServices)this._cs).encrypt(s1);
        this._parameters.addParameter(s, s2);
    }

    public String getTargetBase()
    {
        return this._targetBase;
    }

    public String getTargetPrefix()
    {
        return this._targetPrefix;
    }

    public String getTargetSuffix()
    {
        return this._targetSuffix;
    }

    public void setTargetBase(String s)
    {
        this._targetBase = s;
    }

    public void setTargetPrefix(String s)
    {
        this._targetPrefix = s;
    }

    public void setTargetSuffix(String s)
    {
        this._targetSuffix = s;
    }

    public Iterator getParameters()
    {
        return this._parameters.getIterator();
    }

    /**
     * StringTokenizer drops empty tokens, so "a=1&&b=2" gives a:1 and b:2. The entry "a=" yields
     * one token and is added whole as the name "a=".
     */
    protected void parseURLParameterFragment(String s)
    {
        StringTokenizer stringtokenizer = new StringTokenizer(s, "&", false);
        while(stringtokenizer.hasMoreTokens())
        {
            String s1 = stringtokenizer.nextToken();
            StringTokenizer stringtokenizer1 = new StringTokenizer(s1, "=", false);
            // Entries that are not a single name=value pair are added whole, without a value.
            if(stringtokenizer1.countTokens() != 2)
            {
                addParameter(s1, null);
                continue;
            }
            addParameter(stringtokenizer1.nextToken(), stringtokenizer1.nextToken());
        }

    }

    /**
     * This is true when every bit of mask j is present in i: for i=48 and j=16, 48&16=16, so it is
     * true.
     */
    public static boolean areAllBitsSet(int i, int j)
    {
        return (i & j) == j;
    }

    /**
     * This is true when i shares at least one bit with j: for i=128 and j=384, 128&384=128, so it
     * is true.
     */
    public static boolean isAnyBitSet(int i, int j)
    {
        return (i & j) != 0;
    }

    /**
     * An explicit source path wins. Otherwise the component path is joined to the event ID with a
     * dot, so path "grid" and ID 7 give "grid.7". With neither, the result is the empty string.
     */
    private String getSourcePath(WebEvent webevent)
    {
        String s = "";
        if(webevent.getSourcePath() != null)
            s = webevent.getSourcePath();
        else
        if(webevent.getSource() != null)
            s = webevent.getSource().getPath() + "." + webevent.getID();
        return s;
    }

    /**
     * Bits of i work as follows. 16 sets the target base to the root component's name unless a
     * base already exists. 32 adds the event ID and 64 adds the source path. 128 or 256 walks the
     * arguments. 512 lets the root append child state, with j passed through.
     */
    public void addEventInfo(WebEvent webevent, int i, int j)
    {
        if(webevent != null)
        {
            WebComponent webcomponent = webevent.getSource();
            if(areAllBitsSet(i, 16) && webcomponent != null && this._targetBase == null)
                setTargetBase(webcomponent.getRoot().getName());
            if(areAllBitsSet(i, 32))
                addParameter(GenericWebEvent.URL_EVENT_NAME, String.valueOf(webevent.getID()));
            if(areAllBitsSet(i, 64))
                addParameter(GenericWebEvent.URL_SOURCE_NAME, getSourcePath(webevent));
            if(isAnyBitSet(i, 384))
            {
                Enumeration enumeration = webevent.getArguments();
                WebEvent.Argument argument = null;
                while(enumeration.hasMoreElements()) 
                {
                    WebEvent.Argument argument1 = (WebEvent.Argument)enumeration.nextElement();
                    addEventArgument(argument1, i);
                }
            }
            if(areAllBitsSet(i, 512) && webcomponent != null && webcomponent.getRoot() != null)
                webcomponent.getRoot().addChildStateInfo(this, j);
        }
    }

    /**
     * Bit 128 adds null-valued arguments with an empty string, and bit 256 adds arguments that
     * carry values, so 384 adds every argument.
     */
    private void addEventArgument(WebEvent.Argument argument, int i)
    {
        String s = argument.getName();
        String s1 = argument.getValue();
        if(s1 == null && areAllBitsSet(i, 128))
            addParameter(s, "");
        if(s1 != null && areAllBitsSet(i, 256))
            addParameter(s, s1);
    }

    /**
     * Text before '?' becomes the base only when '?' is past index 0. With no '?', indexOf returns
     * -1 and the whole string is parsed as parameters. "?a=1" parses "a=1" and leaves the base as
     * it was.
     */
    protected void parseEntireURLStringFragment(String s)
    {
        int i = s.indexOf('?');
        if(i > 0)
            setTargetBase(s.substring(0, i));
        parseURLParameterFragment(s.substring(i + 1));
    }

    protected NamespaceEncoder _namespaceEncoder;
    protected String _targetPrefix;
    protected String _targetBase;
    protected String _targetSuffix;
    protected Parameters _parameters;
    protected int _initialSize;
    /**
     * Only init sets this, and addParameter reads it to decide on encryption.
     */
    private ContainerServices _cs;
}
