/*
 * Wraps one user or user group object as a bean. It loads the WebUserEntity lazily, builds a
 * collection bean of the entity's parent groups, and saves and restores its state as flat tokens
 * or XML. Accessors call collectData and then updateInfo, which repopulates the object info only
 * in view mode 2, and fullyPopulate turns the entity's parents list into child UserGroupBeans.
 * doFlatState, EmbeddedStateHandler and fullyPopulate share the _restoringState flag, so parents
 * already restored are not rebuilt. Subclasses add their own XML attributes and child nodes
 * through the abstract hooks called from saveXMLState and EmbeddedStateHandler.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserList;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

abstract class UserEntityBeanImpl extends AbstractEditableObjectBean implements UserEntityBean{
	private static final String CLASSNAME = "com.ralrerix.web.beans.UserEntityBeanImpl";
	private boolean _isGroup;
	/**
	 * Collection bean of parent groups, built by fullyPopulate; clean, reset and updateInfo set it
	 * back to null.
	 */
	private UserEntitiesBeanImpl _parents;
	 
	/**
	 * setViewMode accepts only 1 or 2. Mode 2 is the default and makes updateInfo repopulate the
	 * object info; in mode 1 doFlatState writes and reads nothing.
	 */
	private int _viewMode;

	/**
	 * Holds the same object as _objectInfo, cast to WebUserEntity; it stays null until populate or
	 * fullyPopulate sets it.
	 */
	private WebUserEntity _accountObj;
	
	/**
	 * Becomes true once fullyPopulate has run, which stops the accessors from calling updateInfo
	 * again.
	 */
	protected boolean _fullyPopulated;
	/**
	 * True while state is being restored, so fullyPopulate keeps the parents already present
	 * instead of building new ones.
	 */
	protected boolean _restoringState;
	
	protected int _objectSubType;
	// Two beans are equal when they refer to the same object ID.
	public boolean equals(Object obj) {
		if (obj instanceof UserEntityBean) {
			try {
				// A null ID, or a WebBeanException while reading the ID, makes the result false.
				if (getObjectID() != null) {
					return getObjectID().equals(((UserEntityBean)obj).getObjectID());
				} else {
					return false;
				}
			} catch (WebBeanException e) {
				return false;
			}
			
		} else {
			return false;
		}
	}
	
	/**
	 * Hashes the object ID to match equals; a bean with no ID, or whose ID lookup fails, hashes to
	 * 0.
	 */
	public int hashCode() {
		try {
			if (getObjectID() != null) {
				return getObjectID().hashCode();
			} else {
				return 0;
			}
		} catch (WebBeanException e) {
			return 0;
		}
	}
	
	
	UserEntityBeanImpl(boolean isGroup) {
		this(isGroup, true);
	}

	/**
	 * The bean starts as a user-type object in view mode 2, with no entity or parents loaded. The
	 * subtype is chosen from isGroup, and bit 2 of _flags is set, which reset sets again.
	 */
	UserEntityBeanImpl(boolean isGroup, boolean supportFlatState) {
		super(supportFlatState);
		_isGroup = isGroup;

		_parents = null;

		_viewMode = 2;

		_accountObj = null;
		
		_objectType = EnumDSSXMLObjectTypes.DssXmlTypeUser;
		
		_flags |= 2;

		_objectSubType = isGroup ? EnumDSSXMLObjectSubTypes.DssXmlSubTypeUserGroup
				: EnumDSSXMLObjectSubTypes.DssXmlSubTypeUser;
		_fullyPopulated = false;
		_restoringState = false;
		setDefaultStateLevel(1);
	}

	/**
	 * Collects data first. If parents are still missing and the bean is not fully populated, it
	 * forces updateInfo(true) so that fullyPopulate builds them. The result stays null when there
	 * is no object info.
	 */
	public UserEntitiesBean getParentGroups() throws WebBeanException {
		if (!_hasCollectedData) {
			collectData();
		}
		if (_parents == null && !_fullyPopulated) {
			updateInfo(true);
		}
		return _parents;
	}

	public boolean isGroup() {
		return _isGroup;
	}

	/**
	 * Switching into mode 2 marks the bean stale, so the next collectData repopulates the object;
	 * switching to 1, or passing the current mode, changes nothing else.
	 */
	public void setViewMode(int viewMode) {
		if (viewMode != 1
				&& viewMode != 2) {
			throw new IllegalArgumentException(
					"input value only can be VIEWMODE_BROWSE or VIEWMODE_EDIT.");
		}
		if (viewMode != _viewMode) {
			_viewMode = viewMode;
			if (_viewMode == 2) {
				setStale(true);
			}

		}
	}

	/**
	 * After the base class fetch, updateInfo runs, and it forces a full populate only in view mode
	 * 2.
	 */
	public WebObjectInfo getObjectInfo() throws WebBeanException {
		super.getObjectInfo();

		if (!_fullyPopulated) {
			updateInfo();
		}
		return _objectInfo;
	}


	public WebUserEntity getUserEntityObject() throws WebBeanException {
		if (!_hasCollectedData) {
			collectData();
		}
		if (_accountObj == null && !_fullyPopulated) {
			updateInfo(true);
		}

		return _accountObj;
	}

	/**
	 * Copies the bean's flags onto the object info and returns true only when they differed;
	 * updateInfo treats that as a reason to repopulate.
	 */
	protected boolean applyBeanSettings() throws WebBeanException {
		if (_objectInfo != null && _objectInfo.getFlags() != _flags) {
			_objectInfo.setFlags(_flags);
			return true;
		}
		return false;
	}

	/**
	 * The bean also counts as stale when its parents collection is stale, so changes to parent
	 * groups cause a refresh.
	 */
	public boolean isStale() {
		return super.isStale() || (_parents != null && _parents.isStale());
	}

	protected void clean() {
		super.clean();
		_accountObj = null;
		_parents = null;
		_fullyPopulated = false;
	}

	/**
	 * Unlike clean, reset also sets bit 2 of _flags again after the base reset.
	 */
	protected void reset() {
		super.reset();
		_accountObj = null;
		_parents = null;
		_fullyPopulated = false;
		
		_flags |= 2;
	}

	/**
	 * Takes over an entity that is already loaded, with no server call. reset drops the cached
	 * state first, then the identity fields are copied from the entity. fullyPopulate uses this
	 * for each parent group.
	 */
	protected void populate(WebUserEntity objectInfo) {
		reset();
		_objectInfo = objectInfo;
		_accountObj = objectInfo;
		_objectName = objectInfo.getName();
		_objectID = objectInfo.getID();
		_objectType = objectInfo.getType();
		_objectSubType = objectInfo.getSubType();
	}

	protected void update() throws WebBeanException {
		updateInfo(true);
	}
	
	protected String getDeletedMessage() {
		return "User has been deleted.";
	}
	
	/**
	 * @param forceUpdate
	 *            The ObjectInfo is populated only when forceUpdate is true.
	 * 
	 * @throws WebBeanException
	 */
	protected void updateInfo(boolean forceUpdate) throws WebBeanException {
		// Whatever the flag, the cached entity and parents are dropped after the base update, so
		// without forceUpdate they stay null until a later forced call.
		super.update();
		
		_accountObj = null;
		_parents = null;
		_fullyPopulated = false;
		
		if (forceUpdate) {
			try {
				if (_objectInfo != null && !_objectInfo.isNew()) {
					// New objects are not populated. Existing ones are populated only when the
					// flags changed, data is missing, or the bean is stale. Because
					// applyBeanSettings comes first in the condition, the flags are always
					// applied.
					if (applyBeanSettings() || !_objectInfo.isPopulated() || isStale()) {
						_objectInfo.populate();
					}
				}
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
			
			fullyPopulate();
		}
	}

	/**
	 * Marks the bean populated. It then builds a UserEntitiesBean named pueb, with persist mode 1,
	 * that holds one UserGroupBean for each parent of the entity. ParentsObjWrapper makes add,
	 * remove and clear on that collection act on the entity's own parents list.
	 */
	protected void fullyPopulate() throws WebBeanException {
		if (_objectInfo != null) {
			_fullyPopulated = true;
			_accountObj = (WebUserEntity) _objectInfo;
			
			// While restoring state, keep the parents that were already restored.
			if (_restoringState && _parents != null) {
				return;
			}
			
			_parents = (UserEntitiesBeanImpl) BeanFactory.getInstance().newBean(
					"UserEntitiesBean");// $NON-NLS$
			_parents.setName("pueb");// $NON-NLS$
			_parents.setParent(this);
			_parents.setOutputFormat(getOutputFormat());
			_parents.setPersistMode(1);
			_parents.setCollectObject(new ParentsObjWrapper((WebUserEntity) _objectInfo));
			
			WebUserList wul = ((WebUserEntity) _objectInfo).getParents();
			for (Enumeration epar = wul.elements(); epar.hasMoreElements();) {
				WebUserEntity par = wul.next(epar);
				// Each parent becomes a UserGroupBean that shares this bean's session and is
				// filled directly from the parent entity.
				UserEntityBeanImpl ueb = (UserGroupBeanImpl) BeanFactory.getInstance().newBean("UserGroupBean");
				ueb.setSessionInfo(getSessionInfo());
				ueb.populate(par);
				_parents.addInternally(ueb);
	
			}
			_parents.setExpandedInternally(true);
		}
	}
	
	/**
	 * Runs one synchronous search on name for the given type and returns the first object in the
	 * result folder, or null when the folder is empty.
	 */
	protected WebObjectInfo searchObject(String name, int type) throws WebObjectsException {
		WebSearch webSearch = getObjectSource().getNewSearchObject();
		webSearch.setDomain(3);
		webSearch.setBlockCount(1);
	    webSearch.setSearchFlags(265);
		webSearch.setNamePattern(name);
		webSearch.setFlags(_flags);
		webSearch.types().add(type);
		webSearch.setAsync(false);
		
		webSearch.submit();
		WebFolder result = webSearch.getResults();
		
		WebObjectInfo info = null;
		if (result.size() > 0) {
			info = result.get(0);
		}
		
		return info;
	}
	
    /**
     * Loads the object info through getObjectInfo, then parses its XML into a DOM. It returns null
     * when there is no object or no XML, and wraps parse failures in WebBeanException.
     */
    public Document getDocument() throws WebBeanException {
        Document doc = null;

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getDocument"); // $NON-NLS$
            }
            
            getObjectInfo();
            if (_objectInfo != null) {
	            try {
	                String xml = _objectInfo.getXML();
	                if (xml != null) {
	                    doc = DOMSupport.newInstance().parse(xml);
	                }
	            } catch (XMLSupportException e) {
	                throw new WebBeanException(e);
	            }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getDocument", doc); // $NON-NLS$
            }
        }
        return doc;
    }
    
	/**
	 * Refreshes only when stale, clearing any earlier error first, then sets XML status 3 whether
	 * or not a refresh took place.
	 */
	protected void doCollectData() throws WebBeanException {
		if (isStale()) {
			setErrorInfo(null);
			updateInfo();
		}
		setXMLStatus(3);
	}

	/**
	 * Turns the view mode into the force flag: mode 2 forces a full populate, and any other mode
	 * only clears the cached data.
	 */
	private void updateInfo() throws WebBeanException {
		if (_viewMode == 2) {
			updateInfo(true);
		} else {
			updateInfo(false);
		}
	}

	
	/**
	 * One method both writes and reads, depending on whether a tokenizer is passed. Fields must be
	 * read in the order they are written: bean name, view mode, type, subtype, object name, object
	 * ID. In view mode 1 nothing is written or read, but _restoringState is still set.
	 */
	protected void doFlatState(FlatStateSerializer serializer, int flags, FlatStateTokenizer tokenizer) {
		_restoringState = (tokenizer != null);
		if (_viewMode == 1) {
			return;
		}
		if (_restoringState) {
			setName(XMLUtils.escapeString(tokenizer.nextStr()));
		} else {
			serializer.addStr(getName());
		}
		if (_restoringState) {
			_viewMode = tokenizer.nextInt();
		} else {
			serializer.addInt(_viewMode);
		}
		if (_restoringState) {
			_objectType = tokenizer.nextInt();
		} else {
			serializer.addInt(_objectType);
		}

		if (_restoringState) {

			_objectSubType= tokenizer.nextInt();
		} else {
			serializer.addInt(_objectSubType);
		}

		if (_restoringState) {
			_objectName = tokenizer.nextStr();
		} else {
			serializer.addStr(_objectName);
		}

		if (_restoringState) {

			_objectID = tokenizer.nextStr();
		} else {
			serializer.addStr(_objectID);
		}

	}
	
	
	 /**
	  * Writes a userEntityBean element whose attributes match what EmbeddedStateHandler reads
	  * back, with booleans stored as 1 or 0. The ID and name are left out when null. The entity's
	  * saved state is written as raw XML before the subclass child nodes.
	  */
	 protected void saveXMLState(XMLStateSerializer ss, int flags) {
         ss.addChild("userEntityBean");// $NON-NLS$
         ss.addAttribute("vm", _viewMode);// $NON-NLS$
         ss.addAttribute("isStale", isStale() ? "1" : "0");// $NON-NLS$ //$NON-NLS-1$ //$NON-NLS-2$
         ss.addAttribute("isGroup", _isGroup ? "1" : "0");// $NON-NLS$ //$NON-NLS-1$ //$NON-NLS-2$
        
  
         
         if (_objectID != null) {
             ss.addAttribute("did", _objectID);// $NON-NLS$
         }
     
         if(_objectName!= null){
           ss.addAttribute("objName", _objectName);//  $NON-NLS$     
         }
         
         ss.addAttribute("beanName", getName());// $NON-NLS$
         
         ss.addAttribute("fullyPopulated", _fullyPopulated ? "1" : "0" );// $NON-NLS$ //$NON-NLS-1$ //$NON-NLS-2$
         ss.addAttribute("hasCollectedData", _hasCollectedData ? "1" : "0" );// $NON-NLS$ //$NON-NLS-1$ //$NON-NLS-2$
         ss.addAttribute("isNew", _isNew ? "1" : "0" );// $NON-NLS$ //$NON-NLS-1$ //$NON-NLS-2$
         addOtherAttributes(ss);
         
         // write out the WebObject's xml
         if (_objectInfo != null ){
         	 
         	ss.addRawXML(((WebUserEntity)_objectInfo).saveState(flags));
         	
         }
         // see if there is other elements needed by derived class
         addAccountChildNodes(ss, flags);
         
         ss.closeElement();
     }

	 protected abstract void addAccountChildNodes(XMLStateSerializer ss, int flags);
	 
	 protected abstract void handleAccountChildNode(SAXSupport uds, String uri, String localName, String qName,Attributes attributes);
	 
	 
	 protected abstract void postParsing(String uri, String localName, String qName);
	 
	 /**
	  * Sub-class can add necessary attributes to this node.
	  * 
	  * @param ss
	  */
	 protected abstract void addOtherAttributes(XMLStateSerializer ss);
	 
	 
	 
	 protected abstract void handleOtherAttributes(Attributes attrs);
	 
	 
	 /**
	  * Creates an EmbeddedStateHandler for this element. The handler reads the attributes at once
	  * and finishes the restore at the closing tag.
	  */
	 public boolean restoreState(SAXSupport uds, String uri, String localName, String qName, Attributes attributes) {
		 new EmbeddedStateHandler(uds, uri, localName, qName,attributes);
		 return true;
	 }
	 

	 
	 /**
	  * Restores from the element written by saveXMLState: attributes in the constructor, the
	  * entity in doStartElement, and final population in doEndElement.
	  */
	 private class EmbeddedStateHandler extends AbstractHandler  {
		 boolean isGroup ;
		 boolean objRestored;
		 
		 EmbeddedStateHandler(SAXSupport uds,String uri, String localName,String qName,Attributes attributes)
		 {
			 super( uds);
			 // reset drops the cached entity and parents before the attributes are applied.
			 // _restoringState stays true until the closing tag. The subtype comes from isGroup,
			 // not from a stored value.
			 reset();
			 _restoringState = true;
			 isGroup = false;
			 objRestored = false;
			 _viewMode = Integer.parseInt(attributes.getValue("vm"));//$NON-NLS-1$
			 isGroup = "1".equals(attributes.getValue("isGroup") ); //$NON-NLS-1$ //$NON-NLS-2$
             

             _objectID = attributes.getValue("did");//$NON-NLS-1$
             _objectName = attributes.getValue("objName");//$NON-NLS-1$
             setName(attributes.getValue("beanName"));//$NON-NLS-1$
             
             _fullyPopulated = "1".equals(attributes.getValue("fullyPopulated") );//$NON-NLS-1$ //$NON-NLS-2$
             _hasCollectedData = "1".equals(attributes.getValue("hasCollectedData") );//$NON-NLS-1$ //$NON-NLS-2$
             _isNew = "1".equals(attributes.getValue("isNew") );//$NON-NLS-1$ //$NON-NLS-2$
             setStale("1".equals(attributes.getValue("isStale")));//$NON-NLS-1$ //$NON-NLS-2$
             if (isGroup ) {
				   _objectSubType = EnumDSSXMLObjectSubTypes.DssXmlSubTypeUserGroup;
			   } else {
				   _objectSubType = EnumDSSXMLObjectSubTypes.DssXmlSubTypeUser;
			   }
			   _objectType = EnumDSSXMLObjectTypes.DssXmlTypeUser;
               
             handleOtherAttributes(attributes);
		 }

		/**
		 * At the closing userEntityBean tag at depth 0, a bean saved as fully populated is
		 * rebuilt. The entity is populated from the server only if no mi element restored it, then
		 * fullyPopulate builds parents unless restored ones exist. _restoringState is cleared even
		 * when this fails.
		 */
		protected void doEndElement(String uri, String localName, String name) throws SAXException{
			if (depth == 0 && "userEntityBean".equals(localName)) {//$NON-NLS-1$
				try {
					if (_fullyPopulated) {
						if (_objectInfo != null && !objRestored) {
							applyBeanSettings();
							_objectInfo.populate();
						}
						fullyPopulate();
					}
					
					postParsing(uri, localName, name);
				} catch (WebBeanException e) {
					throw new SAXException(e);
				} catch (WebObjectsException e) {
					throw new SAXException(e);
				} finally {
					_restoringState = false;
				}
			}
		}

		/**
		 * A state element at depth 1 supplies the object ID, and the entity is loaded with user
		 * type and the subtype chosen by isGroup; if the lookup throws, the exception is ignored.
		 * Other depth-1 elements go to the subclass. An mi element at depth 2 restores the
		 * entity's saved state and marks it restored.
		 */
		protected void doStartElement(String uri, String localName, String name,
				AttributesXt attrs) {
			if (depth == 1)
			{
				if ("state".equals(localName))//$NON-NLS-1$
				{
					String objectID;
					objectID = attrs.getValue("did");//$NON-NLS-1$
					try {
						if (isGroup ) {
							_objectInfo = getWebObjectsFactory()
							.getObjectSource().getObject(objectID, EnumDSSXMLObjectTypes.DssXmlTypeUser,
									EnumDSSXMLObjectSubTypes.DssXmlSubTypeUserGroup);	
						} else {
							_objectInfo = getWebObjectsFactory()
							.getObjectSource().getObject(objectID, EnumDSSXMLObjectTypes.DssXmlTypeUser,
									EnumDSSXMLObjectSubTypes.DssXmlSubTypeUser);
						}
					} catch (Exception e) {
						// fail to restore state
					}
				} else {
					handleAccountChildNode(parser, uri, localName, name, attrs);
				}
			}
			
			if (depth == 2 && "mi".equals(localName)) {//$NON-NLS-1$
				((WebUserEntity) _objectInfo)
				.restoreState(parser, uri, localName, name, attrs);
				objRestored = true;
			}
		}
		 
	 }
	 
	 
	  /**
	   * Top-level handler returned by getStateHandler. It watches only for userEntityBean at depth
	   * 1 and passes that element to EmbeddedStateHandler.
	   */
	  private class StateHandler extends AbstractHandler {

		    protected void doStartElement(String uri, String localName, String name, AttributesXt attributes) {
	               
		        if (depth == 1 && "userEntityBean".equals(localName)) {//$NON-NLS-1$
		        	new EmbeddedStateHandler(parser, uri, localName, name, attributes);
		        }
		        
		    }

		    protected void doEndElement(String uri, String localName, String name) throws SAXException {
		 	}
	  }
	    protected AbstractHandler getStateHandler() {
		    return new StateHandler();
		}


	    
	    
	    
		public int getViewMode() {
			return _viewMode;
		}
		
		
		/**
		 * Loads the entity only when none is held. It looks the entity up by ID when one is known,
		 * otherwise by a name search, which is given _objectSubType as its type.
		 */
		protected void getMinimumObjectInfo()  throws IllegalArgumentException,WebBeanException 
		{
		       try {
		            if (_objectInfo == null) {
		                if (_objectID != null) {
		                    _objectInfo = getObjectSource().getObject(_objectID, _objectType,_objectSubType,false );
		                }
		                else if (_objectName != null) {
		                    _objectInfo =  searchObject(_objectName, _objectSubType);
		                }
		            }
		        } catch (WebObjectsException e) {
		            throw new WebBeanException(e);
		        }
		       
		} 
		
		protected WebObjectInfo createNewObject() {
			return getObjectSource().getNewObject(_objectType,_objectSubType);
		}
		
		protected WebObjectInfo createDuplicatedObject() throws WebObjectsException {
			return getObjectSource().getUserServicesSource().duplicateUser((WebUserEntity) this._objectInfo);
		}
		
		/**
		 * Goes through getUserEntityObject, so the entity is collected and populated before its
		 * privilege categories are fetched.
		 */
		public WebPrivilegeCategories getPrivilegeCategories() throws WebBeanException {
			try {
				return getWebObjectsFactory().getObjectSource().getUserServicesSource().getPrivilegeCategories(getUserEntityObject());
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
		}
		/**
		 * Adapter given to the parents collection so that its add, remove and clear change the
		 * owner entity's parents list directly.
		 */
		private class ParentsObjWrapper extends UserEntitiesBeanImpl.AccountCollectionObj {
			private WebUserEntity _owner;
			ParentsObjWrapper(WebUserEntity owner) {
				_owner = owner;
			}
			void add(WebUserEntity obj) {
				_owner.getParents().add(obj);
			}
			void remove(WebUserEntity obj) {
				_owner.getParents().remove(obj);
			}
			void clear() {
				_owner.getParents().clear();
			}
		}

	
}
