/*
 * Provides user and group services on top of the WebObjectsFactory given at construction:
 * duplicating entities, fetching named users, listing security filters and roles, saving users and
 * groups, and lazily creating a contacts source. Named-user lookup and save both send user account
 * service XML to the config server through SubmitUserDelta, using the factory session's ID. The
 * reply is parsed by UserDeltaResultMainHandler, whose nested UserDeltaResultsHandler reads the
 * returned uid and loads that object through the factory's object source. save follows a fixed
 * order: create or copy call, then pending deltas with ids rewritten, then the object save, then
 * security roles and contacts.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.EnumWebNamedUsers;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserSearch;
import com.ralrerix.web.objects.admin.users.WebUserServicesSource;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLConfigServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.SAXException;

/*
 * package access implementation for the WebUserServicesSource interface.
 */

class WebUserServicesSourceImpl implements WebUserServicesSource
{
	/**
	 * Used as the source class name in every log record written here.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebUserServicesSourceImpl";
	/**
	 * Id of the folder getSecurityRoles loads; every entry in it is cast to WebSecurityRole.
	 */
	private static final String SECURITY_ROLES_FOLDER_ID = "73F7482411D3596C60001B8F67019608";
	
	/**
	 * Supplies the server session, the object source and the factory passed to every entity,
	 * handler and search created here.
	 */
	private WebObjectsFactory _factory;
	/**
	 * Built on the first getContactsSource call and returned by every later call.
	 */
	private WebContactsSource _contactsSource;
	
	/*
	 * creates the user services source for the given factory
	 * */
	public WebUserServicesSourceImpl(WebObjectsFactory factory)
	{
		_factory = factory;
	}


	
	/* (non-Javadoc)
	 * Client-side implementation creating an unsaved copy of the given user or group
	 * 
	 * @see com.ralrerix.web.objects.admin.users.WebUserServicesSource#duplicateUser(com.ralrerix.web.objects.admin.users.WebUserEntity)
	 */
	public WebUserEntity duplicateUser(WebUserEntity user) throws WebObjectsException 
	{
		String serverVer="";
		try
		{
			// Any failure while fetching the version is ignored, and the support check below still
			// runs on whatever value serverVer holds.
			serverVer = WebUtils.getServerVersion(_factory.getIServerSession());
		}
		catch(Exception exc)
		{}
		// The support check runs before any object is built, so an unsupported server gets an
		// exception and no copy.
		if (!WebObjectSourceImpl.serverSupportsServerAdmin(serverVer))
		{
			throw new WebObjectsException("Server version " + serverVer + " does not support saving WebObjectInfo objects.");
		}
		if( Log.logger.isLoggable(Level.FINE) )
			Log.logger.logp( Level.FINE, CLASSNAME, "duplicateUser", "ENTRY", user );
		WebUserEntityImpl result = null;
		try 
		{
			// The source's group flag picks the concrete class, so a group is copied into a group
			// and a user into a user; copyInto then fills the new object.
			if(user.isGroup())
			{
				result = new WebUserGroupImpl(_factory);
			}
			else
			{
				result = new WebUserImpl(_factory);
			}
			((WebUserEntityImpl)user).copyInto(result);
		} finally
		{
			// Runs even when construction or copyInto throws, in which case null is logged as the
			// result.
			if( Log.logger.isLoggable(Level.FINE) )
				Log.logger.logp( Level.FINE, CLASSNAME, "duplicateUser", "RETURN", String.valueOf( result ) );
		}
		return result;
	}

	/* (non-Javadoc)
	 * Client-side implementation of function returning default user methods.
         * @param userType one of the WebUserServicesSource user types
         * @return a WebUserEntity object with loaded, available properties
         * @throws WebObjectsException
	 * @see WebUserServicesSource#getNamedUser(int)
	 */
	public WebUserEntity getNamedUser(int userType) throws WebObjectsException
	{
		WebUserEntity result = null;
		try
		{
			if( Log.logger.isLoggable(Level.FINE) )
				Log.logger.entering( CLASSNAME, "getNamedUser", new Object[]{String.valueOf(userType)} );
			// The object source returns a WebObjectInfo; this cast assumes it is a user entity,
			// and null passes through unchanged.
			result = (WebUserEntity)getNamedUserFromServer(userType);
		}
		finally
		{
			if( Log.logger.isLoggable(Level.FINE) )
				Log.logger.exiting( CLASSNAME, "getNamedUser", result);
		}
		return result;  		
  	
	}

	/* package access method asking the server for a default user or group
	 * @throws WebObjectsException
	 */
	WebObjectInfo getNamedUserFromServer(int userType) throws WebObjectsException
	{
		// The config server comes from the shared class factory, while the session ID sent with
		// the request comes from this factory's session.
		IDSSXMLConfigServer config = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
		UserDeltaResultMainHandler handler;
		StringBuffer docBuf = new StringBuffer();
		String response;
		int returnSubtype;
    	// The request is a fixed envelope whose method element carries a code chosen by userType.
    	docBuf.append("<mi><user_acct_svcs><user_acct_svc><user_acct_svc_method>");		
		// Each named user type maps to a method code and to the subtype used to load the returned
		// id; for example Everyone writes 12 and loads the uid as a user group. Any other type
		// throws IllegalArgumentException before a request is sent.
		switch(userType)
		{
			case EnumWebNamedUsers.Administrator:
				docBuf.append(11);
				returnSubtype = EnumDSSXMLObjectSubTypes.DssXmlSubTypeUser;
				break;
			case EnumWebNamedUsers.Everyone:
				docBuf.append(12);
				returnSubtype = EnumDSSXMLObjectSubTypes.DssXmlSubTypeUserGroup;
				break;
			case EnumWebNamedUsers.Public:
				docBuf.append(13);
				returnSubtype = 8705;
				break;
			case EnumWebNamedUsers.SystemAdmins:
				docBuf.append(14);
				returnSubtype = EnumDSSXMLObjectSubTypes.DssXmlSubTypeUserGroup;
				break;
			case EnumWebNamedUsers.SystemMonitors:
				docBuf.append(15);
				returnSubtype = 8705;
				break;
			default:
				throw new IllegalArgumentException("Invalid user type: " + userType);
		}
        docBuf.append("</user_acct_svc_method></user_acct_svc></user_acct_svcs></mi>");
        try
        {
            // A server failure is rethrown as WebObjectsException, so callers handle a single
            // exception type.
            response = config.SubmitUserDelta(_factory.getIServerSession().getSessionID(), docBuf.toString());
        } catch( MSTRWebAPIException exc )
        {
			throw new WebObjectsException( exc );        	
        }
        // The subtype is stored in the handler so the child handler can load the returned uid with
        // it.
        handler = new UserDeltaResultMainHandler( returnSubtype );
        try {
			handler.handleStandalone( response );
		} catch (Exception e) 
		{
			throw new WebObjectsException(e);
		}
		// Null when the reply holds no uid at depth 2 or when loading that uid failed.
		return handler.getResultOI();
	}
	
	/*
	 * handler class for processing result of UserDelta Server MI Call which can return
	 * 	various sub-types of MI objects, depending on the request
	 */
	
	class UserDeltaResultMainHandler extends WebObjectInfoImpl
	{
		/**
		 * Set by the child UserDeltaResultsHandler once it has loaded the object named by the
		 * reply.
		 */
		private WebObjectInfo resultOI;
		/**
		 * Subtype passed to getObject when the returned uid is loaded.
		 */
		private int subType;

		UserDeltaResultMainHandler(int subtype)
		{
			super(_factory, 0);
			subType = subtype;
		}

		void handleBody(SAXSupport support, String localName, AttributesXt attrs) throws SAXException
		{
			// Only the user_acct_svc_results element is acted on; other elements are ignored here.
			if(localName.equals("user_acct_svc_results"))
			{
				// the child handler loads the object named by the returned uid
				new UserDeltaResultsHandler( support, this );
			}
		}
		
		WebObjectInfo getResultOI()
		{
			return resultOI;
		}
		void setResultOI(WebObjectInfoImpl newOi)
		{
			resultOI = newOi;
		}
		
	}	
	
	/**
	 * Reads the uid from the results element and hands the loaded object to its container.
	 */
	private class UserDeltaResultsHandler extends AbstractHandler
	{
		UserDeltaResultMainHandler dependentContainer;
		
		UserDeltaResultsHandler(SAXSupport s, UserDeltaResultMainHandler container)
		{
			super(s);
			dependentContainer = container;
		}
		
		/**
		 * No start-element work is needed; the uid is read from the collected text when its
		 * element ends.
		 */
		protected void doStartElement( String uri, String localName, String qName,
				AttributesXt attrs) throws SAXException
		{
		}
		protected void doEndElement(String uri, String localName, String qName) throws SAXException
		{
			// Only a uid element at depth 2 is read; uid elements at other depths are ignored.
			if(depth == 2 && "uid".equals(localName))
			{
				String uid = getText();
				try
				{
					// The uid is loaded as a user type with the container's subtype; a load
					// failure is swallowed, leaving the result unset.
					WebObjectInfoImpl newOi = (WebObjectInfoImpl)_factory.getObjectSource().getObject(uid, EnumDSSXMLObjectTypes.DssXmlTypeUser, dependentContainer.subType, false);
					dependentContainer.setResultOI(newOi);
				} catch (WebObjectsException e)
				{
					// the result stays unset
				}
			}
		}
	}

	/**
	 * Searches on a copy of the current session, so setting the project name never changes the
	 * caller's session; the copy is closed whatever happens.
	 */
	public WebMDSecurityFilter[] getSecurityFilters(WebProjectInstance projInstance) throws WebObjectsException
		{
		if (Log.logger.isLoggable(Level.FINE))
		Log.logger.entering(CLASSNAME, "getSecurityFilters",
						new Object[]{projInstance});
				
		WebMDSecurityFilter [] result = null;
		try
		{
			//Create a new temporary session
			WebIServerSession newsession = _factory.getIServerSession().createCopy();
			
			try
			{
				// The factory of the copied session is used, so the search runs in the copy's
				// project.
				WebObjectsFactory newsessionfactory = newsession.getFactory();			
				newsession.setProjectName(projInstance.getProjectName());
				
				// The returned ID is unused; only the call on the copied session matters.
				newsession.getSessionID();
				WebObjectSource objSource = newsessionfactory.getObjectSource();
				WebSearch sf = objSource.getNewSearchObject();
				
				
				sf.setDomain(3);
		
				sf.types().add(58);
				// A synchronous search means getResults right after submit reads finished results.
				sf.setAsync(false);
				
				sf.submit();
		
				WebFolder oi = sf.getResults();
		
				int fsize = oi.size();
		
				// The array is sized to the result folder and each entry is cast to
				// WebMDSecurityFilter; an empty folder gives an empty array.
				result = new WebMDSecurityFilter[fsize];
				for (int i = 0 ; i < fsize ; i++)
					result[i] = (WebMDSecurityFilter)oi.get(i);
			}
			finally
			{
				try
				{
					// A close failure is only logged at WARNING, so it neither replaces the result
					// nor hides an exception from the search.
					newsession.closeSession();
				}
				catch (WebObjectsException e)
				{
					Log.logger.logp(Level.WARNING,CLASSNAME, "getSecurityFilters", "Error in closing temporary session.");					
				}				
			}			
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting( CLASSNAME, "getSecurityFilters", result);
		}
					
		return result;					
	}
	
	/**
	 * Create a new user (or usergroup) search object.
	 * 
	 * @return WebUserSearch the instance created for this search
	 */
	
	public WebUserSearch getNewUserSearchObject()
	{
		WebUserSearchImpl obj = null;
		// A new search object bound to the factory is made on each call; nothing is cached.
		obj = new WebUserSearchImpl(_factory);
		if( Log.logger.isLoggable(Level.FINE) )
			Log.logger.logp( Level.FINE, CLASSNAME, "getNewUserSearchObject", "Property value", obj);
		return obj;
	}
	
	/**
	 * commits user and user group changes to the server.
	 * 
	 * @param wue the user or group to save
	 * @param newName (null if not changing the name)
	 * @param copyFolder not used
	 * @return the saved user or group
	 * @throws WebObjectsException
	 */
	WebUserEntity save(WebUserEntityImpl wue, String newName, WebFolder copyFolder) throws WebObjectsException
	{
		// Set only by the create or copy branch; when both are non-null, the old id in the pending
		// delta XML is replaced with the new one.
		String dssId = null;
		String oldDssId = null;
		
		// A rename marks the user XML modified, so the object save below runs even if nothing else
		// changed.
		if(newName!=null)
		{
			wue.setNameImpl(newName);
			wue.setUserXMLModified(true);
		}
		// A new entity is first created on the server, which returns its real id.
		if(wue.isNewUser())
		{
			WebXMLBuilder builder = new WebXMLBuilder();
			builder.addChild("mi");
			builder.addChild("in");
			builder.closeElement();
			builder.addChild("user_acct_svcs");
			builder.addChild("user_acct_svc");
			builder.addChild("user_acct_svc_method");
			// Method code 8 is sent for a group and 1 for a user.
			builder.addText(String.valueOf(wue.isGroup() ? 8 : 1));
			builder.closeElement();
			// Groups send their full name in a name element and users in user_full_name.
			if(wue.isGroup())
			{
				builder.addChild("name");
			} else 
			{
				builder.addChild("user_full_name");
			}
			builder.addText(wue.getFullName());
			builder.closeElement();	
			
			if(!wue.isGroup())
			{
				builder.addChild("user_login_name");
				builder.addText(((WebUser)wue).getLoginName());
				builder.closeElement();				
			}
			// wlogin and the warehouse password are sent only when their properties are marked
			// modified.
			if(wue.mainProps.isModified("wlogin"))
			{
				builder.addChild("wlogin");
				builder.addText(wue.mainProps.get("wlogin"));
				builder.closeElement();								
			}
			if(wue.mainProps.isModified("user_warehouse_password"))
			{
				builder.addChild("user_warehouse_password");
				builder.addText(wue.mainProps.get("user_warehouse_password"));
				builder.closeElement();								
			}
			// The entity appends the rest of its own XML before every open element up to mi is
			// closed.
			wue.buildXMLBody(builder);
			builder.closeElements("mi",true);
			IDSSXMLConfigServer config = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
			UserDeltaResultMainHandler handler;
			String response = "";
	        try
            {
	        	response = config.SubmitUserDelta(_factory.getIServerSession().getSessionID(), builder.getRawBuffer().toString());
            } catch( MSTRWebAPIException exc )
            {
    			throw new WebObjectsException( exc );        	
            }
            handler = new UserDeltaResultMainHandler( wue.getSubType() );
            try 
            {
            	handler.handleStandalone( response );
            } catch (Exception e) 
            {
    			throw new WebObjectsException(e);
    		}
            // The id from the server replaces the local id, and the old id is kept so the deltas
            // below can be rewritten.
            dssId = handler.getResultOI().getID();
            oldDssId = wue.getID();
            wue.overrideDSSID(handler.getResultOI().getID());
            // The entity keeps its whole state, so the save below writes its changed attributes
            // (its description) rather than the empty shell of an object not yet read.
            wue.setPopulated(true);
            // The creation request already carried the user XML, so it is not resent unless the
            // object info is dirty.
            wue.setUserXMLModified(false);
            wue.clearNewOrCopy();
		}
		else if(wue.isCopiedUser())
		{
			// The check comes before any request, so an undistinguished copy is rejected without a
			// server call.
			if(!wue.isCopyDistinguished())
			{
				throw new WebObjectsException(
					"Error in user duplication: A copy of a user/group object must have its full name and (for a user) login name changed before saving.");
			}
			WebXMLBuilder builder = new WebXMLBuilder();
			builder.addChild("mi");
			builder.addChild("user_acct_svcs");
			builder.addChild("user_acct_svc");
			builder.addChild("user_acct_svc_method");
			// Method code 10 is sent for a group and 6 for a user; the u element's did attribute
			// carries the id of the entity copied from.
			builder.addText(String.valueOf(wue.isGroup() ? 10 : 6));
			builder.closeElement();
			builder.addChild("u");
			builder.addAttribute("did", wue.getCopyID());
			builder.closeElement();
			if(wue.isGroup())
			{
				builder.addChild("name");
			} else 
			{
				builder.addChild("user_full_name");
			}
			builder.addText(wue.getFullName());
			builder.closeElement();	
			if(!wue.isGroup())
			{
				builder.addChild("user_login_name");
				builder.addText(((WebUser)wue).getLoginName());
				builder.closeElement();				
			}
			builder.closeElements("mi", true);
			IDSSXMLConfigServer config = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
			UserDeltaResultMainHandler handler;
			String response = "";
	        try
            {
	        	response = config.SubmitUserDelta(_factory.getIServerSession().getSessionID(), builder.getRawBuffer().toString());
            } catch( MSTRWebAPIException exc )
            {
    			throw new WebObjectsException( exc );        	
            }
            handler = new UserDeltaResultMainHandler( wue.getSubType() );
            try {
            	handler.handleStandalone( response );
            } catch (Exception e) 
            {
    			throw new WebObjectsException(e);
    		}
            // Like the create branch, the server's id becomes the entity's id, and the old one is
            // kept for rewriting deltas.
            dssId = handler.getResultOI().getID();
            oldDssId = wue.getID();
            wue.overrideDSSID(handler.getResultOI().getID());
            wue.setUserXMLModified(false);
            wue.clearNewOrCopy();
		} 
		// All pending deltas go in one request, the reply is not parsed, and deltas are cleared
		// only if the submission does not throw.
		if(wue.hasDelta())
		{
			String deltaXML = wue.getDeltaXml();
			// For example, a delta written while the entity had a local id X would, after the
			// server returned Y, have each X in its text replaced by Y.
			if(dssId!=null&&oldDssId!=null)
			{
				deltaXML = StringUtils.replaceString(deltaXML, oldDssId, dssId);
			}
			String cmd = "<mi><user_acct_svcs>"+deltaXML+"</user_acct_svcs></mi>";
			IDSSXMLConfigServer config = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
	        try
            {
	        	config.SubmitUserDelta(_factory.getIServerSession().getSessionID(), cmd);
            } catch( MSTRWebAPIException exc )
            {
    			throw new WebObjectsException( exc );        	
            }
            wue.clearDeltas();
		}
        // The low bit of the object source flags is set when the user XML is modified and cleared
        // otherwise, and the old flags are restored after the save.
        if(wue.isUserXMLModified()||wue.isOiDirty())
        {
    		WebObjectSourceImpl os = (WebObjectSourceImpl)_factory.getObjectSource();
    		int oldFlags = os.getFlags();
    		if(wue.isUserXMLModified())
    		{ 
    			os.setFlags(oldFlags | 1);
    		}
    		else
    		{
    			os.setFlags(oldFlags & (~1));
    		}
    		os.saveObject(wue);
    		os.setFlags(oldFlags);
    		wue.setUserXMLModified(false);
        }
	
    	// Security roles are saved on every call, even when nothing above ran; contacts are saved
    	// only for users.
    	WebUserSecurityRolesImpl securityRoles =
    		(WebUserSecurityRolesImpl)wue.getSecurityRoles();
    	securityRoles.save();
    	if(!wue.isGroup())
    	{
    		((WebUserImpl)wue).saveContacts();
    	}
    	return wue;
	}

	/**
	 * get a WebPrivilegeCategories object for the given WebUserEntity object
	 * @throws WebObjectsException 
	 */

	public WebPrivilegeCategories getPrivilegeCategories(WebUserEntity uo) throws WebObjectsException
	{
		// Delegates to the entity, assuming it is a WebUserEntityImpl.
		return ((WebUserEntityImpl)uo).getPrivilegeCategories();
	}
	
	/**
	 * get a WebPrivilegeCategories object for the given WebSecurityRole object
	 * @throws WebObjectsException 
	 */
	public WebPrivilegeCategories getPrivilegeCategories(WebSecurityRole role) throws WebObjectsException
	{
		return ((WebSecurityRoleImpl)role).getPrivilegeCategories();
	}	

	/**
	 * query the iServer for all SecurityRoles defined in the project/metadata
	 * @throws WebObjectsException
	 */
	
	public WebSecurityRole[] getSecurityRoles() throws WebObjectsException
	{
		// The roles folder is loaded by its fixed id with type 8 and true as the last argument.
		WebFolder roleFolder =
			(WebFolder)_factory.getObjectSource().getObject(
				SECURITY_ROLES_FOLDER_ID,
				8,
				true);
		// Each folder entry is cast to WebSecurityRole, so a folder holding any other kind of
		// object throws ClassCastException.
		WebSecurityRole[] securityRoles = new WebSecurityRole[roleFolder.size()];
		for (int i=0;i<roleFolder.size();i++)
		{
			securityRoles[i] = (WebSecurityRole)roleFolder.get(i);
		}
			
		return securityRoles;
	}
	

    /*
     * (non-Javadoc)
     * @see WebUserServicesSource#getContactsSource()
     */
	public WebContactsSource getContactsSource()
	{
		try
		{
			if( Log.logger.isLoggable(Level.FINE) )
				Log.logger.entering( CLASSNAME, "getContactsSource" );
			// Built lazily, and the same instance is returned afterwards.
			if(_contactsSource==null)
			{
				_contactsSource = new WebContactsSourceImpl(_factory);
			}
		} finally
		{
			if( Log.logger.isLoggable(Level.FINE) )
				Log.logger.exiting( CLASSNAME, "getContactsSource", _contactsSource);
		}
		return _contactsSource;
	}

}
