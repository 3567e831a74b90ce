package com.ralrerix.web.app;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.utils.HTTPHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 *   This class represents a session to auto-login to the RalreRix Intelligence Server.
 *   It is used as an element in the <code>StaticSessionList</code> class.
 *
 *   @see     StaticSessionList
 */
public class StaticSession extends AbstractConfigurationElement 
{
	/**
	 * Constant: tag for the session XML node.
	 */
	public static final String NODE_SESSION = "session";
	
    /**
     * Constant: the name of the XML attribute
     * whose value contains the authentication mode
     * for this session.
     */
	public static final String ATT_AUTH_MODE = "auth-mode";
	
	
	/**
	 * Constant: the name of the XML attribute
	 * whose value contains the password
	 * for this session.
	 */
	public static final String ATT_PASSWORD		= "password";
	
	/**
	 * Constant: the name of the XML attribute
	 * whose value contains the port number
	 * for this session.
	 */
	private static final String ATT_PORT = "port";
    
	/**
	 * Constant: the name of the XML attribute
	 * whose value contains the user name
	 * for this session.
	 */
	public static final String ATT_USER_NAME	= "user-name";
	
	/**
	 * Constant: the name of the XML attribute
	 * whose value contains the project name
	 * for this session.
	 */
	public static final String ATT_PROJECT_NAME	= "project-name";
	
	/**
	 * Constant: the name of the XML attribute
	 * whose value contains the server name
	 * for this session.
	 */
	public static final String ATT_SERVER_NAME	= "server-name";
	
	/**
	 * Constant: the name of the XML attribute
	 * whose value contains the session name.
	 */
	public static final String ATT_NAME			= "name";

    /***
     *  This flag field indicates that the user name is missing in the
     *  StaticSession that invoke the method getMissingFields.
     *
     *  @see  StaticSession#getMissingFields
     */
    public static final int USER_NAME_FIELD_MISSING = 1;
    
    /***
     *  This flag field indicates that the password is missing in the
     *  StaticSession that invoke the method getMissingFields.
     *
     *  @see  StaticSession#getMissingFields
     */
    public static final int PASSWORD_FIELD_MISSING = 2;
    
    /***
     *  This flag field indicates that the server name is missing in the
     *  StaticSession that invoke the method getMissingFields.
     *
     *  @see  StaticSession#getMissingFields
     */
    public static final int SERVER_NAME_FIELD_MISSING = 4;
    
    /***
     *  This flag field indicates that the project name is missing in the
     *  StaticSession that invoke the method getMissingFields.
     *
     *  @see  StaticSession#getMissingFields
     */
    public static final int PROJECT_NAME_FIELD_MISSING = 8;

    /***
     *  This flag field indicates that the port number is missing in the
     *  StaticSession that invoke the method getMissingFields.
     *
     *  @see  StaticSession#getMissingFields
     */
    public static final int PORT_NUMBER_FIELD_MISSING = 16;
    
    /***
     *  This flag field indicates that the authentication mode is missing in the
     *  StaticSession that invoke the method getMissingFields.
     *
     *  @see  StaticSession#getMissingFields
     */
    public static final int AUTH_MODE_FIELD_MISSING = 32;
	
	/**
	 * Constant: class name of this class, for logging purposes.
	 */
	private static final String CLASS_NAME	= "com.ralrerix.web.app.StaticSession";
	
	/**
	 * The node name is set here, so every other constructor must call this() first for its element
	 * to serialize under the "session" tag.
	 */
	public StaticSession() 
    {
        setNodeName(NODE_SESSION);
	}

    /***
     *  Returns the name of the attribute that identifies this session.
     *
     *  @return A <code>String</code> representing the name of the key
     *          attribute.
     */
    @Override
    protected String getKeyAttribute()
    {
        // Sessions are keyed by their name attribute, which is what
        // StaticSessionList.getStaticSession looks up.
        return ATT_NAME;
    }

	/**
	 * @param node
	 */
	public StaticSession(Node node) 
    {
		// this() must run before initFromXML so the node name is already set when the XML is read.
		this();
		initFromXML(node);
	}
	
	/**
	 * @param sessionName
	 * @param userName
	 * @param password
	 * @param serverName
	 * @param projectName
	 */
	public StaticSession(String sessionName, String userName, String password, String serverName, String projectName) 
    {
		// Port and authentication mode are left unset, so getPort returns 0, getAuthenticationMode
		// returns 1, and getMissingFields reports both PORT_NUMBER_FIELD_MISSING and
		// AUTH_MODE_FIELD_MISSING.
		this();
		setStrAttribute(ATT_NAME, sessionName);
		setStrAttribute(ATT_USER_NAME, userName);
		setStrAttribute(ATT_PASSWORD, password);
		setStrAttribute(ATT_SERVER_NAME, serverName);
		setStrAttribute(ATT_PROJECT_NAME, projectName);
	}
	
	/**
	 * The port argument is stored as the port attribute.
	 *
	 * @param sessionName
	 * @param serverName
	 * @param projectName
	 * @param port
	 */
	public StaticSession(String sessionName, String serverName, String projectName, int port) 
    {
		// The port argument is stored here, so getPort returns it and getMissingFields does not
		// set PORT_NUMBER_FIELD_MISSING.
		this();
		setStrAttribute(ATT_NAME, sessionName);
		setStrAttribute(ATT_SERVER_NAME, serverName);
		setStrAttribute(ATT_PROJECT_NAME, projectName);
		setPort(port);
	}
	
	/**
	 * Set the user name for this session.
	 *
	 * @param name The new user name. (The value of attribute
	 *             <code>ATT_USER_NAME</code> of this object
	 *             will be set to that string.)
	 */
	public void setUserName(String name) 
    {
		setStrAttribute(ATT_USER_NAME, name);
	}

	/**
	 * Return the user name for this session.
	 *
	 * @return The user name.
	 *
	 * @see     #setUserName
	 */
	public String getUserName() 
    {
		return getStrAttribute(ATT_USER_NAME);
	}

	/**
	 * @param password
	 */
	public void setPassword(String password) 
    {
		setStrAttribute(ATT_PASSWORD, password);
	}

	/**
	 * Return the user password for this session.
	 *
	 * @return The user password.
	 *
	 * @see     #setPassword
	 */
	public String getPassword() 
    {
		return getStrAttribute(ATT_PASSWORD);
	}
	
	/**
	 * Set the port for this session.
	 *
	 * @param port The new port. (The value of attribute
	 *             <code>ATT_PORT</code> of this object
	 *             will be set to that value.)
	 */
	public void setPort(int port) 
    {
		setIntAttribute(ATT_PORT, port);
	}

	/**
	 * Return the port for this session.
	 *
	 * @return The port, or 0 if none is set.
	 *
	 * @see     #setPort
	 */
	public int getPort() 
    {
        // The raw string is checked first so that a missing attribute reads as 0 rather than going
        // through getIntAttribute.
        return getStrAttribute(ATT_PORT) != null ? getIntAttribute(ATT_PORT) : 0;
	}

    public void setAuthenticationMode(int authMode)
    {
        setIntAttribute(ATT_AUTH_MODE, authMode);
    }
    
    public int getAuthenticationMode()
    {
        // A missing attribute reads as authentication mode 1, the same default that initFromXML
        // writes.
        return (getStrAttribute(ATT_AUTH_MODE) != null ? getIntAttribute(ATT_AUTH_MODE): 1);
    }

	/**
	 * @param serverName
	 */
	public void setServerName(String serverName) 
    {
		setStrAttribute(ATT_SERVER_NAME, serverName);
	}

	/**
	 * Return the server name for this session.
	 *
	 * @return The server name.
	 *
	 * @see     #setServerName
	 */
	public String getServerName() 
    {
		return getStrAttribute(ATT_SERVER_NAME);
	}
	

	/**
	 * @param projectName
	 */
	public void setProjectName(String projectName) 
    {
		setStrAttribute(ATT_PROJECT_NAME, projectName);
	}
	
	/**
	 * Return the project name for this session.
	 *
	 * @return The project name.
	 *
	 * @see     #setProjectName
	 */
	public String getProjectName() 
    {
		return getStrAttribute(ATT_PROJECT_NAME);
	}

	/**
	 * @param sessionName
	 */
	public void setSessionName(String sessionName) 
    {
		setStrAttribute(ATT_NAME, sessionName);
	}
	
	/**
	 * Return the name of this session.
	 *
	 * @return The name of this session.
	 *
	 * @see     #setSessionName
	 */
	public String getSessionName() 
    {
		return getStrAttribute(ATT_NAME);
	}

    /***
     *  This method checks the consistency of this StaticSession and return a
     *  flag vector indicating what field is missing. The following flags
     *  can be combined:
     *  <ul>
     *    <li> USER_NAME_FIELD_MISSING </li>
     *    <li> PASSWORD_FIELD_MISSING </li>
     *    <li> SERVER_NAME_FIELD_MISSING </li>
     *    <li> PROJECT_NAME_FIELD_MISSING </li>
     *    <li> PORT_NUMBER_FIELD_MISSING </li>
     *    <li> AUTH_MODE_FIELD_MISSING </li>
     *  </ul>
     *
     *  @return int Flag vector indicating what fields are missing.
     */
    public int getMissingFields()
    {
        // The flags are bits and can be ORed together. For example, a missing user name (1) plus a
        // missing port (16) gives 17.
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASS_NAME, "getMissingFields");
        
        String userName = getUserName();
        String password = getPassword();
        String serverName = getServerName();
        String projectName = getProjectName();
        // Auth mode and port are read as raw strings because their getters substitute defaults and
        // would never show them as absent.
        String auth = getStrAttribute(ATT_AUTH_MODE);
        String port = getStrAttribute(ATT_PORT);
        int flags = 0;

        if ((userName == null) || (userName.length() == 0))
            flags |= USER_NAME_FIELD_MISSING;

        // Only null counts as missing here, so an empty password is accepted. initFromXML stores
        // "" for an empty password element.
        if (password == null)
            flags |= PASSWORD_FIELD_MISSING;

        if ((serverName == null) || (serverName.length() == 0))
            flags |= SERVER_NAME_FIELD_MISSING;

        if ((projectName == null) || (projectName.length() == 0))
            flags |= PROJECT_NAME_FIELD_MISSING;
            
        // After initFromXML this flag is never set, because that method always writes an
        // authentication mode.
        if(auth == null)
            flags |= AUTH_MODE_FIELD_MISSING;            
        if(port == null)
             flags |= PORT_NUMBER_FIELD_MISSING;
            
        
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASS_NAME, "getMissingFields", Integer.toString (flags));
        
        return flags;
    }

	/**
	 * @param node
	 * @param documentName
	 * @param ci
	 */
	@Override
    protected void initFromXML(Node node, String documentName, CustomizationInfo ci)
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASS_NAME, "initFromXML", new Object [] { node });

        // The node must be a DOM Element or the cast below fails. Under the DOM standard,
        // getAttribute returns "" rather than null when the name attribute is absent.
        DOMSupport ds = DOMSupport.newInstance();
        
        // name: from the element's attribute
        setSessionName(((Element)node).getAttribute(ATT_NAME));
        
        // Other properties are nodes.
        Node child = null;
        
        // Each value is taken from the first child of its element only. An element with no child
        // leaves that property unchanged, except for password.
        if ((child = ds.getChild(node, ATT_SERVER_NAME)) != null)
        {
            Node value = null;
            
            if ((value = child.getFirstChild()) != null)
                setServerName(value.getNodeValue());
        }
        
        if ((child = ds.getChild(node, ATT_PROJECT_NAME)) != null)
        {
            Node value = null;
            
            if ((value = child.getFirstChild()) != null)
                setProjectName(value.getNodeValue());
        }

        if ((child = ds.getChild(node, ATT_USER_NAME)) != null)
        {
            Node value = null;
            
            if ((value = child.getFirstChild()) != null)
                setUserName(value.getNodeValue());
        }

        if ((child = ds.getChild(node, ATT_PASSWORD)) != null)
        {
            Node value = null;
            
            // An empty password element still stores "", so the password then counts as present in
            // getMissingFields.
            if ((value = child.getFirstChild()) != null)
                setPassword(value.getNodeValue());
            else
                setPassword("");
        }
        
        if((child = ds.getChild(node,ATT_PORT)) != null)
        {
            Node value = null;
            // The port is set only when the element has content. The text goes through
            // HTTPHelper.fixInt with 0 as the fallback.
            if((value = child.getFirstChild())!= null)
                setPort(HTTPHelper.fixInt(value.getNodeValue(), 0));
        }
        
        // Authentication mode is always written, taking 1 when the element is absent or empty.
        // This keeps AUTH_MODE_FIELD_MISSING clear for XML-loaded sessions.
        Node value = null;
        if((child = ds.getChild(node, ATT_AUTH_MODE)) != null && (value = child.getFirstChild()) != null)
        {
            setAuthenticationMode(HTTPHelper.fixInt(value.getNodeValue(), 1));
        }
        else
        {
            // default mode when the node is absent or empty
            setAuthenticationMode(1);
        }
        
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASS_NAME, "initFromXML");
	}
}
