package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 *   This class is used to instantiate all the auto-logged-on sessions.
 *
 *   Its usage is managed by the abstract base class
 *   <code>AbstractConfigurationElementList</code>.
 *   In addition to the methods in that base class, the following accessory
 *   methods are available:
 *   <ul>
 *       <li> A method called <code>getStaticSession</code> which accesses a session using
 *       a specified name.  </li>
 *
 *   </ul>
 *
 *   @see     StaticSession
 *   @see     com.ralrerix.utils.config.AbstractConfigurationElementList
 */
public class StaticSessionList extends AbstractConfigurationElementList
{
	/**
	 *   Constant: tag for the session list node.
	 */
	public static final String NODE_SESSIONS = "session-list";

	/**
	 *   Constant: name of the class for logging purposes.
	 */
	private static final String CLASS_NAME = "com.ralrerix.web.app.StaticSessionList";

    /**
     *   Constructor: creates a empty StaticSessionList instance.
     *   NODE_SESSIONS is used for the node name, and
     *   <code>StaticSession</code> is registered for the session elements.
     */
    public StaticSessionList()
    {
        super();
		setNodeName(NODE_SESSIONS);
        // Registering the class makes each "session" child node be built as a StaticSession.
        registerElementInList(StaticSession.NODE_SESSION, StaticSession.class);        
    }

    public StaticSessionList(Node node)
    {
        this();
        initFromXML(node);
    }

    public StaticSessionList(Document doc)
    {
        this();

        // A null document leaves the list empty instead of failing.
        if ( doc != null)
            initFromXML(doc.getDocumentElement());
    }
	
	/**
	 *   Return a StaticSession object for a
	 *   specified static session name.
	 * @param sessionName
	 *   @return The StaticSession object for the specified session name
	 *           or <code>null</code> if there is no StaticSession object
	 *           for the specified name.
	 */
	public StaticSession getStaticSession(String sessionName)
	{
		// The lookup uses the session's name attribute as the key. The cast assumes every element
		// was registered as StaticSession.
		return (StaticSession) get(sessionName);
	}
}
