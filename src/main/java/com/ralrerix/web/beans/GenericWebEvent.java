package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.platform.DefaultHiddenInputBuilderImpl;
import com.ralrerix.web.platform.DefaultURIBuilderImpl;
import com.ralrerix.web.platform.ParameterBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * GenericWebEvent combined both information about the
 * static event (which is common to all instances) and
 * information about the current instance (such as argument values
 * and the name/path of the source component.
 */

public class GenericWebEvent implements WebEvent, WebEventTags, Cloneable
{
    // WebEvent interface methods and variables
    private static final String CLASSNAME = "com.ralrerix.web.beans.GenericWebEvent";

    public static String URL_EVENT_NAME = "evt";
    public static String URL_EVENT_ORDER_NAME = "evtorder";
    public static String URL_SOURCE_NAME = "src";
    public static String URL_DEFAULT_EVENT_LIST = "defaultevtlist";

    public void setTargetWindow(String windowName)
    {
        _window = windowName;
    }

    public String getTargetWindow()
    {
        return _window;
    }
    
    public void validateRequiredArguments()
    {
        Iterator it = _argList.keySet().iterator();
        while (it.hasNext())
        {
            Key key = (Key) it.next();
            GenericWebEvent.Argument arg = (GenericWebEvent.Argument)_argList.get(key);
            if(null != arg)
            {
                // A required value of 1 means this argument alone must be non-empty; a value above
                // 1 is a group id, checked by the overload below. Zero, meaning optional, matches
                // neither branch.
                if(1 == arg.getRequired())
                {
                    // Both null and empty count as missing, so an argument declared with an empty
                    // default still fails here.
                    if(StringUtils.isEmpty(arg._value))
                    {
                        Log.logger.logp(Level.WARNING, CLASSNAME, "validateRequiredArguments",
                                        "Validation failure for event '"
                                        + this.getName()
                                        + "': '" + arg._name + "' was required but missing");
                        throw new IllegalArgumentException("Malformed request");
                    }
                }
                else if(arg.getRequired() > 1) // a group ID
                    validateRequiredArguments(arg.getRequired());
            }
            else
            {
                // An entry whose value slot is null is treated as an undeclared argument and
                // rejects the whole request.
                Log.logger.logp(Level.WARNING, CLASSNAME, "validateRequiredArguments",
                                "Validation failure for event '"
                                + this.getName()
                                + "': '" + key._id + "' was not declared");
                throw new IllegalArgumentException("Malformed request");
            }
        }
    }
    
    void validateRequiredArguments(int reqGroup)
    {
        // Group ids 0 and 1 are reserved for "optional" and "required alone", so they are rejected
        // as group ids.
        if (reqGroup == 1 || reqGroup == 0)
        {
            Log.logger.logp(Level.WARNING, CLASSNAME,
                            "validateRequiredArguments",
                            "Event '" + this.getName()
                            + "' belongs to an invalid group ID (must be > 1): " + reqGroup);
            throw new IllegalArgumentException("Malformed request");
        }
        
        Iterator it = _argList.keySet().iterator();
        List candidateArguments = new ArrayList(); // keep a list of all arguments that belong to 'reqGroup'
        while (it.hasNext())
        {
            Key key = (Key) it.next();
            GenericWebEvent.Argument arg = (GenericWebEvent.Argument)_argList.get(key);
            // This assumes every value in the map is non-null; the public overload only calls this
            // after checking its own entry.
            if (arg.getRequired() != reqGroup) // skip arguments that do not belong to given group
                continue;
            candidateArguments.add(arg);
            // Returns as soon as one member of the group has a non-empty value; only then is the
            // group satisfied.
            if (!StringUtils.isEmpty(arg._value)) // we found one that is not missing
                return;
        }
        
        // found none not missing
        // if we found any at all, it's an error; if we did not, that's normal
        if (!candidateArguments.isEmpty())
        {
            Log.logger.logp(Level.WARNING, CLASSNAME,
                            "validateRequiredArguments",
                            "Validation failure for event '" + this.getName()
                            + "': at least one of the following arguments must be defined for group " + reqGroup + ": " + candidateArguments);
            throw new IllegalArgumentException("Malformed request");
        }
    }

    public GenericWebEvent()
    {
    }

    public GenericWebEvent(int id, String name)
    {
        _eventID = id;
        _eventName = name;
    }

    /** Initialize a GenericWebEvent with the static event definition. */
    protected void init(EventInfo info)
    {
        _eventID = info.getID();
        _eventName = info.getName();
        _window = info.getWindow();
        _deprecationMessage = info.getDeprecated();
        // extract all arguments
        EventArgumentInfoList args = info.getArguments();
        for (int i = 0; i < args.size(); i++)
        {
            EventArgumentInfo eai = (EventArgumentInfo) args.get(i);
            // Definitions from EventInfo are always stored at index 0 with a 0 index on the
            // argument itself.
            Key key = new Key(eai.getID(), 0);
            GenericWebEvent.Argument arg = new GenericWebEvent.Argument(
                eai.getID(), eai.getName(),
                eai.getValue(), 0, eai.getRequiredGroup(),
                eai.getType(), eai.getValidator());
            _argList.put(key, arg);
        }
    }

    /**
     * Return the event's ID.
     */
    public int getID()
    {
        int result = 0;
        result = _eventID;
        if(Log.logger.isLoggable(Level.FINEST)){
            Log.logger.logp(Level.FINEST, CLASSNAME, "getID","Property value",String.valueOf(result));
        }
        return result;
    }

    /**
     * Set the event's ID (not very user-friendly).
     */
    public void setID(int id)
    {
        if(Log.logger.isLoggable(Level.FINEST)){
            Log.logger.logp(Level.FINEST, CLASSNAME, "setID","Property value",new Object[]{String.valueOf(id)});
        }
        _eventID = id;
    }

    /**
     * Return the event's name.
     */
    public String getName()
    {
        String result = null;
        result = _eventName;
        if(Log.logger.isLoggable(Level.FINEST)){
            Log.logger.logp(Level.FINEST, CLASSNAME, "getName","Property value",result);
        }
        return result;
    }

    /**
     * Set the event's name.
     */
    protected void setName(String name)
    {
        if(Log.logger.isLoggable(Level.FINEST)){
            Log.logger.logp(Level.FINEST, CLASSNAME, "setName","Property value",new Object[]{name});
        }
        _eventName = name;
    }

    /**
     * Return the name for a given single value argument ID.
     */
    public String getArgumentName(int argID)
    {
        String result = null;
        result = getArgumentName(argID, 0);
        if(Log.logger.isLoggable(Level.FINEST)){
            Log.logger.logp(Level.FINEST, CLASSNAME, "getArgumentName","Property value",result);
        }
        return result;
    }

    /**
     * Return the name for a given multiple value (array) argument ID.
     */
    public String getArgumentName(int argID, int index)
    {
        String result = null;
        try
        {
            if(Log.logger.isLoggable(Level.FINEST)){
                Log.logger.entering(CLASSNAME,"getArgumentName",new Object[]{String.valueOf(argID), String.valueOf(index)});
            }
            Key key = new Key(argID, index);
            GenericWebEvent.Argument arg = (GenericWebEvent.Argument) _argList.get(key);
            if (arg != null)
            {
                result = arg.getName();
            }
            else
            {
                // No entry exists for this exact index, so a name is derived from the index-0
                // entry of the same id, e.g. base name "Arg" with index 3 gives "Arg_3". The key
                // is reused with its index reset to 0 for that lookup.
                if (index != 0)
                {
                    //If there is no entry in the table for the argument ID
                    //and an index other than 0, we need to check if there
                    // is an entry at index 0.
                    key._index = 0;
                    GenericWebEvent.Argument base = (GenericWebEvent.Argument) _argList.get(key);
                    if (base != null)
                    {
                        result = base.getName() + "_" + index;
                    }
                }
            }
            return result;
        }finally{
            if(Log.logger.isLoggable(Level.FINEST)){
                Log.logger.exiting(CLASSNAME,"getArgumentName",result);
            }
        }
    }

    /**
     * Sets the value of a given single value argument.
     */
    public void setArgumentValue(int argID, String argValue)
    {
        if(Log.logger.isLoggable(Level.FINEST)){
            Log.logger.logp(Level.FINEST,CLASSNAME, "setArgumentValue","Property value",new Object[]{String.valueOf(argID), argValue});
        }
        setArgumentValue(argID, 0, argValue);
    }

    /**
     * Sets the value of a given multiple value (array) argument.
     */
    public void setArgumentValue(int argID, int index, String argValue)
    {
        if(Log.logger.isLoggable(Level.FINEST)){
            Log.logger.logp(Level.FINEST, CLASSNAME, "setArgumentValue","Property value",new Object[]{String.valueOf(argID), String.valueOf(index), argValue});
        }
        Key key = new Key(argID, index);
        GenericWebEvent.Argument arg = (GenericWebEvent.Argument) _argList.get(key);
        if (arg != null)
        {
            arg._value = argValue;
        }
        else
        {
            String name = null;
            // Only non-zero indexes get a derived name; a new index-0 entry stays nameless, and so
            // does an indexed one whose id has no index-0 name.
            if (index != 0)
            {
                // If an entry doesn't exists for the given ID and index,
                // we need to construct a name.
                name = getArgumentName(argID);
                if (name != null)
                    name = name + "_" + index;
            }
            // The key still carries the index it was built with; the new argument is stored under
            // (argID, index), so a later get with the same pair finds it.
            key._index = index;
            arg = new GenericWebEvent.Argument(argID, name, argValue, index, 0, null, null);
            _argList.put(key, arg);
        }
    }

    /**
     * Create and store a new single value argument.
     * This is called by arguments that
     * never needed an explicit definition (usually the case for single
     * value arguments).
     * Example: obj.getEvent(WEBEVENT_TILELIST_SWITCHTILE).putArgument(TILELIST_ARG_TILENAME,"TileName");
     */
    public void putArgument(int argID, String name)
    {
        putArgument(argID, name, (String)null);
    }

    /**
     * Create and store a new single value argument without a value,
     * using the given required flag or group.
     */

    public void putArgument(int argID, String name, int isRequired)
    {
        Key key = new Key(argID, 0);
        GenericWebEvent.Argument arg = new GenericWebEvent.Argument(argID, name, null, 0, isRequired, null, null);
        _argList.put(key, arg);
    }

    /**
     * Create and store a new single value argument.
     * This is called by arguments that
     * never needed an explicit definition and assigns a default value to them
     * (usually the case for single value arguments).
     * Example: obj.getEvent(WEBEVENT_TILELIST_SWITCHTILE).putArgument(TILELIST_ARG_TILENAME,"TileName","Value");
     */

    public void putArgument(int argID, String name, String defValue)
    {
        Key key = new Key(argID, 0);
        GenericWebEvent.Argument arg = new GenericWebEvent.Argument(argID, name, defValue, 0, 0, null, null);
        _argList.put(key, arg);
    }

    /** Get the value of a single or multiple values argument.
     * Return null if there is no such argument.
     */
    public String getArgumentValue(int argID, int index)
    {
        Key key = new Key(argID, index);
        GenericWebEvent.Argument arg = (GenericWebEvent.Argument) _argList.get(key);
        return arg != null ? arg._value : null;
    }

    /** Get the value of a single value argument.
    * It's assumed index is 0
    * Return null if there is no such argument.
    */
    public String getArgumentValue(int argID)
    {
        return getArgumentValue(argID, 0);
    }

    /** Get the number of arguments corresponding to the given argument ID.
     * This is only valid for multiple value arguments, and is equal to
     * the number of actual values.
     */
    public int getArgumentValueCount(int id)
    {
        int count = 0;
        // Counts consecutive indexes from 0 and stops at the first gap or null value; e.g. values
        // at 0, 1 and 3 give a count of 2. The map size only bounds the loop.
        for (int i = 0; i < _argList.size(); i++)
        {
            Key key = new Key(id, i);
            GenericWebEvent.Argument arg = (GenericWebEvent.Argument) _argList.get(key);
            if (arg != null && arg.getValue() != null)
                count++;
            else
                break;
        }
        return count;
    }

    // get all event arguments from the request parameters/cookies
    public void initFromKeys(RequestKeys request)
    {
        // for each argument, retrieve the corresponding value
        ArrayList arrArgIDs = new ArrayList();
        // The ids are copied into a list first because setArgumentValue below adds entries to
        // _argList, and iterating the live values while the map grows is not allowed.
        Enumeration argsEnum = getArguments();
        while (argsEnum.hasMoreElements())
        {
            GenericWebEvent.Argument argument =
                (GenericWebEvent.Argument) argsEnum.nextElement();
            arrArgIDs.add(new Integer(argument.getID()));
        }
        Enumeration argIDs = Collections.enumeration(arrArgIDs);
        while (argIDs.hasMoreElements())
        {
            Integer id = null;
            id = (Integer) argIDs.nextElement();
            if(id != null)
            {
                String sArgName = getArgumentName(id.intValue());
                int nValuesCount = request.getValueCount(sArgName);
                // With several values under the plain name, they fill indexes 0 to n-1 and the
                // "name_i" keys are not read.
                if (nValuesCount > 1)
                {
                    // store a vector of string values
                    // and store it in the event
                    for (int i = 0; i < nValuesCount; i++)
                    {
                        setArgumentValue(id.intValue(), i,
                                         request.getValue(sArgName, i));
                    }
                    continue;
                }
                else if (nValuesCount == 1)
                {
                    // get the string value for this argument and store it in the event
                    setArgumentValue(id.intValue(), 0,
                                     request.getValue(sArgName, 0));
                }
                Enumeration otherKeys = null;
                // Keys such as "Arg_3" set index 3; with zero or one plain value these are read as
                // well and can overwrite index 0 when the suffix is 0 or does not parse.
                otherKeys = request.getKeyListByPrefix(sArgName + "_");
                while (otherKeys.hasMoreElements())
                {
                    String key = (String) otherKeys.nextElement();
                    int index = getIndexFromName(id.intValue(), key);
                    setArgumentValue(id.intValue(), index, request.getValue(key));
                }
            }
        }
        // Runs after the argument loop and always overwrites the source path, with whatever the
        // request gives for "src", including no value.
        setSourcePath(request.getValue(URL_SOURCE_NAME));
    }

    /** from an argument name get the argument array index.
     * The argument names that are valid for arrays have an index
     * appended at the end in the form of _[index], ex: "Arg_3"
     */
    private int getIndexFromName(int id, String name)
    {
        int index = 0;
        String argName = getArgumentName(id);
        if (name != null && argName != null) {
            // Requires the "name_" prefix and at least one more character. The index runs to the
            // next underscore or the end, so "Arg_3_x" gives 3.
            if (name.length() > argName.length() && name.startsWith(argName + "_"))
            {
                int indexStart = argName.length() + 1;
                int indexEnd = name.indexOf("_", indexStart);
                if (indexEnd < 0)
                    indexEnd = name.length();
                String indexString = name.substring(indexStart, indexEnd);
                if (indexString.length() > 0)
                {
                    // A suffix that does not parse, e.g. "Arg_x", leaves the index at 0, so its
                    // value lands on the base argument.
                    try
                    {
                        // convert the index string into an integer
                        index = Integer.parseInt(indexString);
                    }
                    catch (NumberFormatException e)
                    {
                        // ignore this exception
                    }
                }
            }
        }
        return index;
    }


    /**
     * Returns the Java object that is the source/target of the event.
     */
    public WebComponent getSource()
    {
        WebComponent result = null;
        result = _source;
        if(Log.logger.isLoggable(Level.FINER)){
            Log.logger.logp(Level.FINER, CLASSNAME, "getSource","Property value",result);
        }
        return result;
    }

    /**
     * Sets the Java object that is the source/target of the event.
    */
    public void setSource(WebComponent source)
    {
        if(Log.logger.isLoggable(Level.FINER)){
            Log.logger.logp(Level.FINER, CLASSNAME, "setSource","Property value",new Object[]{source});
        }
        _source = source;
    }

    public String getSourcePath()
    {
        String result = null;
        result = _sourcePath;
        // With no explicit path, the path is built from the source component: its path, a dot,
        // then the event id, e.g. "a.b" and id 7 give "a.b.7".
        if ((result == null) && (getSource() != null))
            result = getSource().getPath() + "." + getID();

        if(Log.logger.isLoggable(Level.FINER)){
            Log.logger.logp(Level.FINER, CLASSNAME, "getSourcePath","Property value",result);
        }
        return result;
    }

    public void setSourcePath(String sourcePath)
    {
        if(Log.logger.isLoggable(Level.FINER)){
            Log.logger.logp(Level.FINER, CLASSNAME, "setSourcePath","Property value",new Object[]{sourcePath});
        }
        _sourcePath = sourcePath;
    }

    // ----------------------------------------------------------------------
    // Helper Methods
    // ----------------------------------------------------------------------

    // Expands the anchor type bits (low four bits) into the matching parameter bits
    private int convertParameterTypeArgs(int argType, boolean hidden) {

        // With no low flag bits set, the value is taken as already expanded and returned
        // unchanged.
        if ((argType & 0xf) == 0) {
            return argType;
        }
        if (areAllBitsSet(argType, 0x1)) {
            argType |= 0x260;
        }
        if (areAllBitsSet(argType, 0x2)) {
            argType |= 0x100;
            if (!hidden) {
                argType |= 0x200;
            }
        }
        if (areAllBitsSet(argType, 0x4)) {
            argType |= 0x180;
            if (!hidden) {
                argType |= 0x200;
            }
        }
        if (areAllBitsSet(argType, 0x8)) {
            argType |= 0x160;
            argType &= ~0x200;
        }

        // This mask also drops every bit above the lowest 24.
        argType &= 0xfffff0;

        return argType;
    }

    static public boolean areAllBitsSet(int set, int test) {
        return (set & test) == test;
    }

    static public boolean isAnyBitSet(int set, int test) {
        return (set & test) != 0;
    }

    // ----------------------------------------------------------------------
    // WebEvent convenience methods
    // ----------------------------------------------------------------------

    /**
     * Get the string which allows the URL link to perform this event, with
     * the default argument types.
     */
    public String getURLLink()
    {
        String result = null;
        result = getURLLink(3, 0);
        if(Log.logger.isLoggable(Level.FINER)){
            Log.logger.logp(Level.FINER, CLASSNAME, "getURLLink","Property value",result);
        }
        return result;
    }

    /**
     * Get the string which allows the URL link to perform this event.  The
     * arguments to include in the result are given by argtyp.
     */
    public String getURLLink(int argtyp)
    {
        String result = null;
        result = getURLLink(argtyp,0);
        if(Log.logger.isLoggable(Level.FINER)){
            Log.logger.logp(Level.FINER, CLASSNAME, "getURLLink","Property value",result);
        }
        return result;
    }

    /**
     * Get the string which allows the URL link to perform this event.  The
     * arguments to include in the result are given by argtyp.
     */
    private String getURLLink(int argtyp, int argIndex)
    {
        String result = null;
        try
        {
            if(Log.logger.isLoggable(Level.FINER)){
                Log.logger.entering(CLASSNAME,"getURLLink",new Object[]{String.valueOf(argtyp), String.valueOf(argIndex)});
            }
            ParameterBuilder builder = getURIBuilder();
            // 0x10 is forced on so the link always carries the event name; getURLParameters clears
            // the same bit.
            int type = convertParameterTypeArgs(argtyp,false) | 0x10; //always want the event name associated
            builder.addEventInfo(this, type, argIndex);
            result = builder.toString();
            return result;
        } finally {
            if(Log.logger.isLoggable(Level.FINER)){
                Log.logger.exiting(CLASSNAME,"getURLLink",result);
            }
        }
    }

    private ParameterBuilder getURIBuilder()
    {
        return new DefaultURIBuilderImpl();
    }

    private ParameterBuilder getHiddenInputBuilder()
    {
        return new DefaultHiddenInputBuilderImpl();
    }

    public String getHiddenInputs(int argtyp, int argIndex)
    {
        String result= null;
        try
        {
            if(Log.logger.isLoggable(Level.FINER)){
                Log.logger.entering(CLASSNAME,"getHiddenInputs",new Object[]{String.valueOf(argtyp), String.valueOf(argIndex)});
            }
            ParameterBuilder builder = getHiddenInputBuilder();
            builder.addEventInfo(this, convertParameterTypeArgs(argtyp,true), argIndex);
            result = builder.toString();

            return result;
        } finally {
            if(Log.logger.isLoggable(Level.FINER)){
                Log.logger.exiting(CLASSNAME,"getHiddenInputs",result);
            }
        }
    }

    // XML initialization method
    public boolean initFromXML(String xmlDef)
    {
        boolean result = false;
        result = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINEST)){
                Log.logger.entering(CLASSNAME,"initFromXML",new Object[]{xmlDef});
            }
            try {
              Element root = DOMSupport.newInstance().parse(xmlDef).getDocumentElement();

              result = initFromXML(root);
              return result;
            } catch (XMLSupportException saxex) {
              result = false;
              return result;
            }
        } finally {
            if(Log.logger.isLoggable(Level.FINEST)){
                Log.logger.exiting(CLASSNAME,"initFromXML",String.valueOf(result));
            }
        }
    }

    // XML initialization method
    public boolean initFromXML(Element webEventElement)
    {
        boolean result = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINEST)){
                Log.logger.entering(CLASSNAME,"initFromXML",new Object[]{webEventElement});
            }
            // initialize id, window and event name from the root
            String attribute = null;
            // A non-empty numeric "id" attribute wins; otherwise the id is read from the static
            // field named by "enum". A non-numeric id ends parsing with a false result.
            attribute = webEventElement.getAttribute("id");
            if(null != attribute && attribute.length() > 0)
                _eventID = Integer.parseInt(attribute);
            else
                _eventID = WebBeanUtils.getStaticFieldValueInt(webEventElement.getAttribute("enum"));
            // DOM getAttribute gives an empty string for a missing attribute, so window and name
            // become "" rather than null when absent.
            _window = webEventElement.getAttribute("targetWindow");
            _eventName = webEventElement.getAttribute("name");
            setDeprecationMessage (webEventElement.getAttribute("deprecated"));
            // extract all arguments
            NodeList nlArgs = null;
            NodeList children = webEventElement.getChildNodes();
            // Only the first "arguments" child is read; without one the event still parses
            // successfully with no arguments.
            for (int i = 0; i < children.getLength(); i++)
                if ("arguments".equals(children.item(i).getNodeName()))
                {
                    nlArgs = children.item(i).getChildNodes();
                    break;
                }
            if (nlArgs == null)
            {
                result = true;
                return result;
            }
            String argName = null;
            String argValue = null;
            String argType = null;
            String argValidator = null;
            int argID = 0;
            int argRequired = 0;
            int argIndex = 0;
            for (int i = 0; i < nlArgs.getLength(); i++)
            {
                if ((nlArgs.item(i).getNodeName()).equals("argument"))
                {
                    Element elem = (Element) nlArgs.item(i);
                    String idAttribute = elem.getAttribute("id");
                    if(null != idAttribute && idAttribute.length() !=0)
                        argID = Integer.parseInt(idAttribute);
                    else
                        argID = WebBeanUtils.getStaticFieldValueInt(elem.getAttribute("enum"));
                    argName = elem.getAttribute("name");
                    argValue = null;
                    // hasAttribute is checked so an absent value stays null and stays apart from
                    // an explicit empty value.
                    if (elem.hasAttribute("value"))
                        argValue = elem.getAttribute("value");
                    argIndex = 0;
                    if (elem.hasAttribute("index"))
                        argIndex = Integer.parseInt(elem.getAttribute("index"));

                    // A missing or non-numeric "required" attribute means optional (0) rather than
                    // a parse failure.
                    try
                    {
                        argRequired = Integer.parseInt(elem.getAttribute("required"));
                    }
                    catch (java.lang.NumberFormatException ex)
                    {
                        argRequired = 0;
                    }
                    argType = elem.getAttribute("type");
                    argValidator = elem.getAttribute("validator");
                    // and now store all this in an EventArgument
                    Key key = new Key(argID, argIndex);
                    GenericWebEvent.Argument arg = new GenericWebEvent.Argument(argID, argName, argValue, argIndex, argRequired, argType, argValidator);
                    _argList.put(key, arg);
                }
            }
            result = true;
            return result;
        }catch (NumberFormatException nfe)
        {
            result = false;
            return result;
        }catch (WebBeanException ex)
        {
            result = false;
            return result;
        }finally{
            if(Log.logger.isLoggable(Level.FINEST)){
                Log.logger.exiting(CLASSNAME,"initFromXML",String.valueOf(result));
            }
        }
    }

    void copyArguments(GenericWebEvent srcEvent) {
        // go through arguments
        Iterator it = srcEvent._argList.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            // Entries are shared, not cloned, so a value later set through either event is seen by
            // both.
            _argList.put(entry.getKey(), entry.getValue());
        }
    }

    protected void setHandlerType(int type) {
        _handlerType = type;
    }

    protected int getHandlerType() {
        int result = 0;
        result = _handlerType;
        if(Log.logger.isLoggable(Level.FINER)){
            Log.logger.logp(Level.FINER, CLASSNAME, "getHandlerType","Property value",String.valueOf(result));
        }
        return result;
    }

    public String getURLParameters() {
        String result = null;
        result = getURLParameters(3);
        if(Log.logger.isLoggable(Level.FINER)){
            Log.logger.logp(Level.FINER, CLASSNAME, "getURLParameters","Property value",result);
        }
        return result;
    }

    public String getURLParameters(int type) {
        String result = null;
        try
        {
            if(Log.logger.isLoggable(Level.FINER)){
                Log.logger.entering(CLASSNAME,"getURLParameters",new Object[]{String.valueOf(type)});
            }
            // The type passed in is used with index 0.
            result = getURLParameters(type, 0);
            return result;
        } finally {
            if(Log.logger.isLoggable(Level.FINER)){
                Log.logger.exiting(CLASSNAME,"getURLParameters",result);
            }
        }
    }

    /** This method returns the string in the form parameterName1=parameterValue1&prameterName2=parameterValue2...
        <param name="type">Argument types to be included in the result string.</param>
        <param name="index">It is used to have argument names define in the form argumentName_index</param>
    **/
    public String getURLParameters(int type, int index) {
        ParameterBuilder builder = getURIBuilder();
        builder.addEventInfo(this, convertParameterTypeArgs(type,false) & ~0x10, index);
        return builder.toString();
    }

    public Object clone() {
        Object result = null;
        try
        {
            if(Log.logger.isLoggable(Level.FINER)){
               Log.logger.entering(CLASSNAME,"clone");
            }
            try {
                GenericWebEvent copy = (GenericWebEvent)super.clone();
                // The shallow map clone shares the Argument objects; each is replaced below with
                // its own clone so values set on the copy do not reach this event.
                copy._argList = (HashMap)_argList.clone();
                Iterator it = _argList.keySet().iterator();
                Object key = null;
                GenericWebEvent.Argument arg = null;
                while (it.hasNext())
                {
                    key = it.next();
                    arg = (GenericWebEvent.Argument)_argList.get(key);
                    if(null != arg)
                    {
                        arg = (GenericWebEvent.Argument)arg.clone();
                        copy._argList.put(key, arg);
                    }
                }
                result = copy;
                return result;
            } catch (CloneNotSupportedException e) {
                // If cloning fails, the result is null rather than an exception.
                result = null;
                return result;
            }
        } finally {
            if(Log.logger.isLoggable(Level.FINER)){
                Log.logger.exiting(CLASSNAME,"clone",result);
            }
        }
    }

    /** Iterate through arguments
     * @return Enumeration of GenericWebEvent$Argument
     */
    public Enumeration getArguments() {
        return Collections.enumeration(_argList.values());
    }

    /**
     * Return a String description of the event.
     * @return String
     */
    public String toString() {
        return new StringBuffer(50)
            .append("{")
            .append("WebEvent")
            .append(" id=").append(getID())
            .append(", name=").append(getName())
            .append(", handlerType=").append(getHandlerType())
            .append("}=").append(_argList)
            .toString();
    }

    // ----------------------------------------------------------------------
    // Inner classes (Key, GenericWebEvent.Argument)
    // ----------------------------------------------------------------------

    /** Keys to access elements in the hashtable containing the arguments */
    private static class Key
    {
        Key(int id, int index)
        {
            _id = id;
            _index = index;
        }

        public boolean equals(Object obj)
        {
            if (obj == null || !(obj instanceof Key))
                return false;
            Key other = (Key) obj;
            return (_id == other._id) && (_index == other._index);
        }

        /**
         * Hashes on the id alone, so every index of one argument falls in the same bucket; equals
         * still compares id and index, so (id, 0) and (id, 1) are distinct entries.
         */
        public int hashCode()
        {
            return _id;
        }

        public String toString()
        {
            return "(" + _id + ")";
        }

        int _id;
        int _index;
    }

    /** Inner class used to hold arguments. */
    private static class Argument implements WebEvent.Argument, Cloneable
    {
        /**
         * Everything but the value is final, so after construction only _value changes. Clones
         * share the same immutable fields.
         */
        final int _id;
        final int _index;
        final String _name;
        String _value;
        final String _type;
        final String _validator;
        private static final String CLASS_NAME = "com.ralrerix.web.beans.GenericWebEvent$Argument";
        final int _required;

        Argument(int id, String name, String value, int index, int isRequired, String strType, String strValidator)
        {
            _id = id;
            _name = name;
            _value = value;
            _index = index;
            _required = isRequired;
            _type = strType;
            _validator = strValidator;
        }

        /**
         * Return the argument's ID.
         *
         * @return int
         */
        public int getID()
        {
            return _id;
        }

        /**
         * Return the argument's name.
         *
         * @return String
         */
        public String getName()
        {
            return _name;
        }

        /**
         * Return the argument's current value.
         *
         * @return String
         */
        public String getValue()
        {
            return _value;
        }

        /**
        * Return the argument's index.
        *
        * @return int
        */
        public int getIndex() {
            return _index;
        }

        /**
        * Return the argument's isRequired.
        *
        * @return int
        */
        public int getRequired() {
            return _required;
        }

        /**
        * Return the whether argument is required.
        *
        * @return boolean
        */
        public boolean isRequired() {
            return _required != 0;
        }

        /**
        * Return the argument type.
        *
        * @return String
        */
        public String getType() {
            return _type;
        }

        /**
        * Return the argument validator.
        *
        * @return String
        */
        public String getValidator() {
            return _validator;
        }

        public Object clone() {
            Object result = null;
            try
            {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.entering(CLASS_NAME,"clone");
                }
                result = super.clone();
                return result;
            } catch (CloneNotSupportedException e) {
                result = null;
                return result;
            } finally {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.exiting(CLASS_NAME,"clone",result);
                }
            }
        }

        public String toString()
        {
            StringBuffer buffer = new StringBuffer();
            buffer.append(getName()).append("=").append(getValue());
            return buffer.toString();
        }
    }

    // ----------------------------------------------------------------------
    // Attributes
    // ----------------------------------------------------------------------

    private int _eventID;
    private String _eventName;
    // list of event arguments
    private HashMap _argList = new HashMap();

    private WebComponent _source; // Used by clients to store event source 
    private String _sourcePath; // holds the source identifier to be included in generated links
    private int _handlerType;
    private String _window;
    private String _deprecationMessage;
    public String getDeprecatedMessage() {
        return _deprecationMessage;
    }
    
    protected void setDeprecationMessage(String depMsg) {
        // Null and empty messages are both kept as null.
        _deprecationMessage = !StringUtils.isEmpty(depMsg) ? depMsg : null;
    }
    
    public String getFlatState() {
        FlatStateSerializer s = new FlatStateSerializer();
        
        Enumeration e = this.getArguments();
        // The state is the event id, the source path, then name and value pairs. Arguments with no
        // name or a null value are left out, and pairs follow map order.
        s.addStr(String.valueOf(_eventID));
        s.addStr(_sourcePath);
        
        while(e.hasMoreElements()) {
            WebEvent.Argument arg = (WebEvent.Argument)e.nextElement();
            if(StringUtils.isEmpty(arg.getName()) || arg.getValue() == null)
                continue;
            s.addStr(arg.getName());
            s.addStr(arg.getValue());
        }
        
        return s.getState();
    }
}
