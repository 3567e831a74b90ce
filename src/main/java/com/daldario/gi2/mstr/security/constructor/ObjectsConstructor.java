/*
 * Creates, updates, lists and deletes server-side users, user groups and security roles, either
 * from plain arguments or from XML elements, and finds the objects whose ACL elements are to be
 * applied. The constructor fills three lookup caches from the session's object source: roles by
 * name, users by lowercased login and groups by name. Every create-or-update path reads these
 * caches to choose between editing a stored object and starting a new one. The XML path adds newly
 * created objects to the caches, so later elements can refer to them. XML users and groups pass
 * through createUserEntityObject, which applies general fields, then project roles and local
 * privileges, then parent-group membership; group elements are first ordered into layers so
 * parents come before children. The administrator account is never deleted and its project access
 * is never changed; an attempt to reuse its login creates a new user with a numeric suffix, unless
 * CreateSimpleUser runs with CsvParser.isGod set.
 */
package com.daldario.gi2.mstr.security.constructor;

import com.daldario.gi2.mstr.csv.parser.CsvParser;
import com.daldario.gi2.mstr.security.utils.Param;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.EditableObjectBean;
import com.ralrerix.web.beans.SecurityRoleBean;
import com.ralrerix.web.beans.UserEntityBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectInstances;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.web.objects.WebSubscriptionAddress;
import com.ralrerix.web.objects.admin.users.WebEditablePrivileges;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebStandardLoginInfo;
import com.ralrerix.web.objects.admin.users.WebSubscriptionUserAddresses;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserGroup;
import com.ralrerix.web.objects.admin.users.WebUserSecurityRoles;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom2.Element;

import static com.daldario.gi2.mstr.security.dumper.SecurityDumper.dumperLogger;

public class ObjectsConstructor {
	
    /**
     * Compared against user IDs, in some checks case-insensitively, to keep the administrator
     * account from being overwritten, deleted or given new project access.
     */
    private static final String ADMIN_USER_ID = "54F3D26011D2896560009A8E67019608";
    /**
     * Name and device ID given to each email address that CreateSimpleUser adds to a user.
     */
    private static final String ADDRESS_NAME = "EMail";
    private static final String GENERIC_EMAIL_DEVICE = "1D2E6D168A7711D4BE8100B0D04B6F0B";

    private final MstrSession _session;
	private final WebObjectSource oSource;
	/**
	 * Role cache keyed by role name; filled in the constructor and extended by
	 * CreateObjectsOnServer when a role is created.
	 */
	private Map<String, WebSecurityRole> allRoles;
	/**
	 * User cache keyed by lowercased login name, so every lookup lowercases the login first;
	 * CreateSimpleUser and DeleteSimpleUser leave it unchanged.
	 */
	private Map<String, WebUser> allUsers;
	/**
	 * Group cache keyed by the name returned by getName; parent groups are resolved only through
	 * this map.
	 */
	private Map<String, WebUserGroup> allGroups;
	
	public ObjectsConstructor(MstrSession session) throws WebObjectsException {
		// Precondition: a non-null session with a non-empty ID; otherwise an unchecked
		// RuntimeException is thrown before any server call.
		if(session == null || session.getID() == null || session.getID().isEmpty())
			throw new RuntimeException("MSTR Session is not initialized!");
		
		_session = session;
   	 	oSource = _session.getWrapped().getFactory().getObjectSource();
        
		// Flags are set and the search engine is started on the shared source before the user and
		// group caches are filled by searches run on it.
		oSource.setFlags(127);
   	 	oSource.startSearchEngine();
   	 	
   	 	// Roles are loaded first, then users and groups; all later lookups dereference these maps,
   	 	// so construction must finish before any other call.
   	 	updateRolesContent();
	 	updateUsersNGroupsContent();
	}
	
    /**
     * Creates or updates a standard-login user from plain values and adds it to the named groups.
     * Returns true when everything succeeded, false when any group was missing or could not be
     * saved (the user itself is still saved), and null when a WebObjectsException stopped the user
     * work.
     */
    public Boolean CreateSimpleUser(String login, String password, String fullName, String email,
    			String description, List<String> groups, Logger logger) {
		
    	Boolean result = true;

		try {
			// A null or empty full name falls back to the login.
			if(fullName == null || fullName.isEmpty()) {
				fullName = login;
			}

			// existingUser keeps the cached object so that the identity check after saving can
			// tell a new user from an update.
			WebUser existingUser = allUsers.get(login.toLowerCase());
			WebUser user = existingUser;

			if(user != null) {
	    		if(!user.getID().equalsIgnoreCase(ADMIN_USER_ID)) {
	    			logger.info("User '" + login + "' already exists. Updating properties.");
	    		} else {
                    // With CsvParser.isGod set, the administrator account itself is updated, its
                    // password included; otherwise a new user is made under a free login.
                    if(CsvParser.isGod) {
                        logger.info("User '" + login + "' already exists. Updating properties.");
                    } else {
                        // Finds the smallest suffix i from 1 whose lowercased login+i is not
                        // cached: if 'admin1' is taken and 'admin2' is not, i ends at 2. The
                        // suffix is added to the login as given, so 'Admin' is saved as 'Admin2'.
                        String originalLogin = login;
                        int i = 1;
                        WebUser checkFreeName = allUsers.get(login.toLowerCase() + i);
                        while(checkFreeName != null) {
                            checkFreeName = allUsers.get(login.toLowerCase() + ++i);
                        }
                        login = login + i;

                        logger.warn("Warning! Attempt to rewrite the administrator login by user '" +
                        		originalLogin + "'! New user will be saved with login '" + login + "'!");

                        user = (WebUser)oSource.getNewObject(34, 8704);
                    }
                }
			} else {
				user = (WebUser)oSource.getNewObject(34, 8704);
			}

            // Login, abbreviation, password and full name are written in every case, overwriting
            // an existing user's values; password expiry is always turned off here.
            WebStandardLoginInfo loginInfo = user.getStandardLoginInfo();

            // set login information
            user.setLoginName(login);
            user.setAbbreviation(login);
            loginInfo.setPassword(new Param<String>("password", password, "").getValue());
            loginInfo.setPasswordExpiresAutomatically(false);
            user.setFullName(fullName);

            // The description is cut to at most 249 characters: a 300- or exactly 250-character
            // text keeps its first 249, a 249-character text stays whole. The full text still goes
            // into the comments.
            String descr = description.length() < 250 ? description : description.substring(0, 249);
            user.setDescription(descr);
            user.setComments(new String[] {description});
            user.setEnabled(true);

            // An address is added only when no existing address has exactly the same value; the
            // loop leaves i equal to addrSize only when nothing matched, for example with no
            // addresses at all (addrSize 0).
            if (email != null && !email.isEmpty()) {

                WebSubscriptionUserAddresses userAddresses = user.getAddresses();
                int i = 0;
                int addrSize = userAddresses.size();
                for(; i < addrSize; i++) {
                	if(userAddresses.get(i).getValue().equals(email)) {
                		break;
                	}
                }
                if(i == addrSize) {
	                 WebSubscriptionAddress addr = userAddresses.addNewAddress(1);
	                 addr.setName(ADDRESS_NAME);
	                 addr.setValue(email);
	                 addr.setDevice(GENERIC_EMAIL_DEVICE);
	                 // The new address is saved and registered with the address collection before
	                 // the user itself is saved below.
	                 addr.save();
	             	userAddresses.saveAddress(addr);
                }
            }

            // store into MSTR
            oSource.save(user);

            // Object identity differs only when a new user was made, either because the login was
            // unknown or because it clashed with the administrator.
            if(existingUser != user) {
            	logger.info("Created user '" + login + "'.");
            }

            // "Everyone" entries are skipped, and every other group must already be in allGroups.
            // The group is saved even when the user was already a member. A failure on one group
            // sets result to false, and the loop goes on to the next group.
            for(String group : groups) {
            	if(!group.equals("Everyone")) {
					WebUserGroup webUserGroup = allGroups.get(group);
            		if(webUserGroup != null) {
            			try {
            				if(!webUserGroup.getMembers().contains(user)) {
								webUserGroup.getMembers().add(user);
								logger.info("Added user '" + login + "' to group '" + group + "'.");
            				} else {
								logger.info("User '" + login + "' is already in group '" + group + "'.");
            				}
		                     oSource.save(webUserGroup);
            			} catch (WebObjectsException exc) {
            				logger.error(exc.getMessage(), exc);
            				logger.error("Failed to add user '" + login + "' to group '" + group + "'.");
        					logger.error("Make sure '" + _session.getWrapped().getLogin() +
        							"' has all necessary security rights.");
        					logger.error("Skipped processing user '" + login + "'...");
        					result = false;
            			}
            		} else {
						logger.error("No group '" + group + "' found to add user '" + login + "'.");
            			result = false;
            		}
            	}
            }
            	
		} catch (WebObjectsException exc) {
			// Any WebObjectsException outside the group loop ends the work and makes the method
			// return null rather than false.
			logger.error("An error occured while user '" + login + "' creating: " + exc.getMessage());
			result = null; 
		}
		
		return result;
	}
	
	/**
	 * Deletes the cached user with this login, matched case-insensitively. Returns true only when
	 * the server deletion succeeded. An unknown login, the administrator (matched by exact ID) or
	 * a failed delete give false.
	 */
	public boolean DeleteSimpleUser(String login, Logger logger) {
		WebUser user = allUsers.get(login.toLowerCase());

		if(user == null) {
			logger.info("User '" + login + "' does not exists in BOE. No need to delete.");
			return false;
		} else {
			if(user.getID().equals(ADMIN_USER_ID)) {
				logger.error("It is impossible to delete administrator user. Skipping.");
				return false;
			} else {
				try {
					oSource.deleteObject(user);
				} catch (WebObjectsException exc) {
					logger.error("Error occured during deletion process: " + exc.getMessage());
					return false;
				}
				logger.info("User '" + login + "' deleted from BOE.");
				return true;
			}
		}
	}
	
	/**
	 * Logs the groups returned by getAncestorGroups for the cached user. Returns false only when
	 * the login is unknown or a group could not be loaded.
	 */
	public boolean ListSimpleUser(String login, Logger logger) {
		WebUser user = allUsers.get(login.toLowerCase());
		if(user == null) {
			logger.info("User '" + login + "' not found.");
			return false;
		} else {
			String log = "User '" + login + "' found and in groups: ";
			try {
				for(WebUserGroup group : user.getAncestorGroups()) {
					// Each ancestor group is populated before its full name is read; "Everyone" is
					// left out of the logged list.
					group.setFlags(1);
					group.populate();
					String groupName = group.getFullName(); 
					log += groupName.equals("Everyone") ? "" : "'" + groupName + "', "; 
				}
			} catch (WebObjectsException exc) {
				logger.error("Error occured during getting '" + login + "`s' groups: " + exc.getMessage());
				return false;
			}
			// Drops the ", " after the last listed group and ends the sentence: "...groups: 'A',
			// 'B', " becomes "...groups: 'A', 'B'."
			log = log.substring(0, log.length() - 2) + ".";
			logger.info(log);
			return true;
		}
	}
	
	/**
	 * Dispatches on the element name, ignoring case, to create or update users ('user' children),
	 * user groups ('userGroup' children) or security roles ('securityRole' children). Each
	 * successfully built bean is mapped to its element's ACL child, which may be null. A null
	 * element or an unknown name gives an empty map.
	 */
	public Map<EditableObjectBean, Element> CreateObjectsOnServer(Element xmlNode)
            throws WebBeanException, SecurityException, ParseException, WebObjectsException {

		Map<EditableObjectBean, Element> resultObjects = new HashMap<EditableObjectBean, Element>();
		
		if(xmlNode != null) {
			String objectsType = xmlNode.getName();
			
			if(objectsType.equalsIgnoreCase("Users")) {
				
				List<Element> usersNodes = xmlNode.getChildren("user");
				if(usersNodes != null) {
					dumperLogger.info("    Users creation.");
					int usersCreated = 0;
					int usersUpdated = 0;
					for(Element userNode: usersNodes) {
						
						Element general = userNode.getChild("general");
						Element projectAccess = userNode.getChild("projectAccess");
						Element groups = userNode.getChild("groups");
						Element ACL = userNode.getChild("ACL");
						
						// Project access and groups are applied inside createUserEntityObject, so
						// the roles and groups they name must already be cached.
						UserEntityBean createdBean = createUserEntityObject("User", general, projectAccess, groups);
						
						if(createdBean != null) {
							WebUserEntity user = createdBean.getUserEntityObject();
							if(user != null) {
								resultObjects.put(createdBean, ACL);
								// Counted as updated when the saved login was already cached;
								// otherwise it is cached and counted as created. A user renamed
								// because of an administrator clash therefore counts as created.
								if(allUsers.containsKey(((WebUser)user).getLoginName().toLowerCase())) {
									usersUpdated++;
								} else {
									allUsers.put(((WebUser)user).getLoginName().toLowerCase(), (WebUser)user);
									usersCreated++;
								}
							} else {
								dumperLogger.error("            User creation is failed.");
							}
						} else {
							dumperLogger.error("            User creation is failed.");
						}

					}
					dumperLogger.info("    Users created: " + usersCreated);
					dumperLogger.info("    Users updated: " + usersUpdated);
				}
				
			} else if(objectsType.equalsIgnoreCase("UserGroups")) {
				
				List<Element> groupsNodes = xmlNode.getChildren("userGroup");
				if(groupsNodes != null) {
					dumperLogger.info("    Groups creation.");
					int groupsCreated = 0;
					int groupsUpdated = 0;
					// Groups are handled layer by layer, so a parent group defined in the same XML
					// is created and cached before any child naming it, and setGroups then finds
					// it in allGroups.
					List<Element>[] groupsByLayers = separateGroups(groupsNodes);
					for(int i = 0; i < groupsByLayers.length; i++) {
						List<Element> layer = groupsByLayers[i];
						for(Element groupNode : layer) {
							Element general = groupNode.getChild("general");
							Element projectAccess = groupNode.getChild("projectAccess");
							Element groups = groupNode.getChild("groups");
							Element ACL = groupNode.getChild("ACL");

							UserEntityBean createdBean = createUserEntityObject("UserGroup", general, projectAccess, groups);

							if(createdBean != null) {
								WebUserEntity group = createdBean.getUserEntityObject();
								if(group != null) {
									resultObjects.put(createdBean, ACL);
									// Counting and caching use getName, the same key allGroups
									// uses for lookups.
									if(allGroups.containsKey(group.getName())) {
										groupsUpdated++;
									} else {
										allGroups.put(group.getName(), (WebUserGroup)group);
										groupsCreated++;
									}
								} else {
									dumperLogger.error("            UserGroup creation is failed!");
								}
							} else {
								dumperLogger.error("            UserGroup creation is failed!");
							}
						}
					}
					dumperLogger.info("    UserGroups created: " + groupsCreated);
					dumperLogger.info("    UserGroups updated: " + groupsUpdated);
				}
				
			} else if(objectsType.equalsIgnoreCase("securityRoles")) {

				List<Element> rolesNodes = xmlNode.getChildren("securityRole");
				if(rolesNodes != null) {
					dumperLogger.info("    Security roles creation.");
					int secRolesCreated = 0;
					int secRolesUpdated = 0;
					for(Element rolesNode: rolesNodes) {
						

						Element general = rolesNode.getChild("general");
						Element privileges = rolesNode.getChild("privileges");
						Element ACL = rolesNode.getChild("ACL");
						
						// A role created here is cached by name, so users built in a later call
						// can be given it through setProjectAccess.
						SecurityRoleBean createdBean = createSecurityRoleObject(general, privileges);
					
						if(createdBean != null) {
							WebSecurityRole role = createdBean.getSecurityRole();
							
							if(role != null) {
								resultObjects.put(createdBean, ACL);
								if(allRoles.containsKey(role.getName())) {
									secRolesUpdated++;
								} else {
									allRoles.put(role.getName(), role);
									secRolesCreated++;
								}
							} else {
								dumperLogger.error("            Role creation is failed!");
							}
						} else {
							dumperLogger.error("            Role creation is failed!");
						}
					}
					dumperLogger.info("    Security roles created: " + secRolesCreated);
					dumperLogger.info("    Security roles updated: " + secRolesUpdated);
				}
			} else {
				dumperLogger.info("Unknown XML node: " + objectsType );
			}
		}
		return resultObjects;
	}
	
	/**
	 * Builds a role bean, initializes it from the general element (a cached role by name or a new
	 * one), replaces its privileges and saves it. The bean is returned even when setGeneral
	 * failed, in which case it is not saved. A WebBeanException is logged and the value assigned
	 * so far, possibly null, is returned.
	 */
	private SecurityRoleBean createSecurityRoleObject(Element generalNode,
			Element privilegesNode) {
		SecurityRoleBean object = null;
		
		try {
			WebIServerSession sessionInfo = _session.getWrapped();
			object = (SecurityRoleBean)BeanFactory.getInstance().newBean("SecurityRoleBean");
			
			if(object != null) {
				object.setSessionInfo(sessionInfo);

				if(setGeneral(object, generalNode)) {
					dumperLogger.info("        Security Role: " + object.getDisplayName());
					
					// Without a privileges element the role is still saved: a stored role keeps
					// its privileges, and a new one gets none.
					if(!setPrivileges(object, privilegesNode)) {
						dumperLogger.warn("        Role is created without privileges.");
					}
					object.save();
				} else {
					dumperLogger.error("        Error. Skip.");
				}
			}
			
		} catch (WebBeanException exc) {
			dumperLogger.warn(exc.getMessage());
		}
		return object;
	}

	/**
	 * Writes name, description and long description onto a cached role with that name, or onto a
	 * new one. Returns false when 'name' is missing or a server call fails. general must not be
	 * null, since it is read without a check.
	 */
	private boolean setGeneral(SecurityRoleBean object, Element general) {
		String name = general.getChildText("name");
		String description = new Param<String>("description", general, "").getValue();
		String longDescription = new Param<String>("longDescription", general, "").getValue();
		
		WebSecurityRole webSecurityRole = null;
		
		try {
			if(name != null) {
				WebSecurityRole existingRole = allRoles.get(name);
				if(existingRole != null) {
					// For a cached name the bean gets the stored role's ID and is initialized from
					// it; otherwise it is initialized as new. Both paths populate the role before
					// fields are set.
					object.setIsNew(false);
					object.setObjectID(existingRole.getID());
					object.initBean();
					webSecurityRole = object.getSecurityRole();
					webSecurityRole.populate();
				} else {
					object.InitAsNew();
					webSecurityRole = object.getSecurityRole();
					webSecurityRole.populate();
				}
				
				webSecurityRole.setName(name);
				webSecurityRole.setDescription(description);
				webSecurityRole.setComments(new String[] {longDescription});
				return true;
			} else {
				dumperLogger.error("        Security role object has no general section. ");	
			}
		} catch (WebObjectsException exc) {
			dumperLogger.warn(exc.getMessage());
		}
		
		return false;
	}

	/**
	 * Revokes every privilege of the role and then grants each numeric 'type' attribute, so the
	 * role ends with exactly the listed privileges. Non-numeric types are logged and skipped, and
	 * missing or empty ones are ignored. Returns true whenever both arguments are non-null, even
	 * if nothing was granted.
	 */
	private boolean setPrivileges(SecurityRoleBean object, Element privilegesNode) {
		if(object != null && privilegesNode != null) {
			
			WebSecurityRole webSecurityRole = object.getSecurityRole();
			WebEditablePrivileges objectPrivileges = webSecurityRole.getPrivileges();
			
			objectPrivileges.revokeAll();
			
			List<Element> privilegesNodes = privilegesNode.getChildren("privilege");
			for(Element privilegeNode : privilegesNodes) {
				String privilegeType = privilegeNode.getAttributeValue("type");
				
				if (privilegeType != null && !privilegeType.isEmpty()) {
					try {
						objectPrivileges.grant(Integer.parseInt(privilegeType));
					} catch(NumberFormatException exc) {
						dumperLogger.error("        Wrong format of privilege type: " + privilegeType);
					}
				}
			}
			
			return true;
		} else {
			dumperLogger.error("        'privileges' node is not found in object`s definition. ");
		}
		
		return false;
	}

	/**
	 * Creates or updates a "User" or "UserGroup" bean, chosen by the bean name objectName +
	 * "Bean". The bean is saved after the general fields are set and saved again after project
	 * access and groups are applied. A failure in project access or groups only logs a warning.
	 * Null is returned when setGeneral failed.
	 */
	private UserEntityBean createUserEntityObject(String objectName, Element generalNode,
			Element projectAccessNode, Element groupsNode) {

		UserEntityBean object = null; 
		String objectBeanName = objectName + "Bean";

		WebIServerSession sessionInfo = _session.getWrapped();
        
		try {
			object = (UserEntityBean)BeanFactory.getInstance().newBean(objectBeanName);
			
			if(object != null) {
				
				object.setSessionInfo(sessionInfo);
				
				if(setGeneral(object, generalNode)) {
					 dumperLogger.info("        " + objectName + ": " + object.getDisplayName());
					
					// save general user`s information before processing user`s projectAccess
					object.save();
					
					if(!setProjectAccess(object, projectAccessNode)) {
						dumperLogger.warn("            Error. Project access settings skipping... ");
					}
					if(!setGroups(object, groupsNode)) {
						dumperLogger.warn("            Error. Groups settings skipping...");
					}

					// The second save stores the roles and local privileges set by
					// setProjectAccess; membership is saved separately on each parent group by
					// setGroups.
					object.save();

				} else {
					dumperLogger.error("            Error. Object creation is skipped...");
					// Returning null instead of the unsaved bean is what makes the caller log a
					// failure.
					object = null;
				}
			}
			
		} catch (WebBeanException | SecurityException exc) {
			dumperLogger.warn(exc.getMessage());
		}
		
		return object;
	}

	/**
	 * Points the bean at a cached user or group, or initializes a new one, and copies the general
	 * fields from XML. Groups are matched by fullName in allGroups and users by lowercased
	 * developerLogin in allUsers. Users also receive login, password and expiry settings. Returns
	 * false when general or fullName is missing, or when any caught exception occurs.
	 */
	private boolean setGeneral(UserEntityBean user, Element general) {
		try {
			if(general != null) {
				String login = general.getChildText("developerLogin");
				String fullName = general.getChildText("fullName");
				WebUserEntity webUserEntity = null;

				if(fullName != null) {
					if(user.isGroup()) {
						WebUserGroup existingGroup = allGroups.get(fullName);
						if(existingGroup != null) {
							user.setIsNew(false);
							user.setObjectID(existingGroup.getID());
							user.initBean();
							webUserEntity = user.getUserEntityObject();
							webUserEntity.populate();
						} else {
							user.InitAsNew();
							webUserEntity = user.getUserEntityObject();
							webUserEntity.populate();
						}
						webUserEntity.setAbbreviation(fullName);
					} else {
						// For users, developerLogin must be present whenever fullName is, because
						// it is lowercased here without a null check.
						WebUser existingUser = allUsers.get(login.toLowerCase());
						if(existingUser != null) {
							if(!existingUser.getID().equalsIgnoreCase(ADMIN_USER_ID)) {
								user.setIsNew(false);
								user.setObjectID(existingUser.getID());
								user.initBean();
								webUserEntity = user.getUserEntityObject();
								webUserEntity.populate();
			
								((WebUser)webUserEntity).setEnabled(new Param<Boolean>
									("enabled", general, false).getValue());
							} else {
								dumperLogger.warn("        User: " + login);
								
								// Same free-login search as in CreateSimpleUser: the first unused
								// login+1, login+2, ... is taken, and fullName is replaced by that
								// new login.
								int i = 1;
								WebUser checkFreeName = allUsers.get(login.toLowerCase() + i);
								while(checkFreeName != null) {
									checkFreeName = allUsers.get(login.toLowerCase() + ++i);
								}
								login = login + i;
								fullName = login;

								dumperLogger.warn("            Attempt to rewrite the administrator login! " +
										"User will be saved with login '" + login + "'!");

								user.InitAsNew();
								webUserEntity = user.getUserEntityObject();
								webUserEntity.populate();
							}
						} else {
							user.InitAsNew();
							webUserEntity = user.getUserEntityObject();
							webUserEntity.populate();
						}
						WebUser webUser = (WebUser) webUserEntity;
						if(login != null) {
							WebStandardLoginInfo loginInfo = webUser.getStandardLoginInfo();

							webUser.setLoginName(login);
							webUser.setAbbreviation(login);
							loginInfo.setPasswordModifiable(new Param<Boolean>
								("canChangePassword", general, true).getValue());
							loginInfo.setRequiresNewPassword(new Param<Boolean>
								("mustChangePassword", general, false).getValue());
							loginInfo.setStandardAuthAllowed(new Param<Boolean>
								("standardAuthentificationEnabled", general, true).getValue());
					    	loginInfo.setPassword(new Param<String>("password", general, "").getValue());

					    	// Without a passwordExpires element expiry is turned off. With one,
					    	// its 'value' attribute decides, and only a true value reads
					    	// expirationDate and expirationFrequency.
					    	Element passExpiresNode = general.getChild("passwordExpires");
					    	if(passExpiresNode != null) {
						    	Param<Boolean> passExpiresParam = new Param<Boolean>("passwordExpires",
						    			passExpiresNode.getAttributeValue("value"), false);
						    	loginInfo.setPasswordExpiresAutomatically(passExpiresParam.getValue());
						    	if(passExpiresParam.getValue()) {
							    	Param<String> expirationDateParam = new Param<String>("expirationDate",
							    			passExpiresNode, DateFormat.getInstance().format(new Date()));
							    	Date expirationDate = DateFormat.getInstance().parse(expirationDateParam.getValue());
							    	loginInfo.setPasswordExpirationDate(expirationDate);

							    	// The frequency text is parsed as an int, with "90" passed as
							    	// the fallback value.
							    	String expFreq = new Param<String>("expirationFrequency", passExpiresNode, "90").getValue();
							    	loginInfo.setPasswordExpirationFrequency(Integer.parseInt(expFreq));
							    }
					    	} else {
					    		loginInfo.setPasswordExpiresAutomatically(false);
					    	}
						}
				    }
					
					// Full name, description, long description and hidden flag are written for
					// users and groups alike; after an administrator clash fullName is the new
					// login.
					webUserEntity.setFullName(fullName);

					Param<String> descParam = new Param<String>("description", general, "");
					webUserEntity.setDescription(descParam.getValue());

					Param<String> commParam = new Param<String>("longDescription", general, "");
					webUserEntity.setComments(new String[]{commParam.getValue()});
					
					Param<Boolean> isHiddenParam = new Param<Boolean>("isHidden", general, false);
					webUserEntity.setHidden(isHiddenParam.getValue());
					
					return true;
				} else {
					dumperLogger.error("        Object description has no 'name' field.");
				}
			} else {
				dumperLogger.error("        Object description has no general section.");
			}
			
		} catch (WebBeanException | SecurityException | ParseException | WebObjectsException exc) {
			dumperLogger.warn(exc.getMessage());
		}
		
		return false;
	}

	/**
	 * Replaces the roles of a non-administrator entity for each listed project and, when present,
	 * its explicit local privileges. Returns false for a null bean, the administrator ID, a
	 * missing projectAccess element or a caught exception, and true otherwise.
	 */
	private boolean setProjectAccess(UserEntityBean user, Element projAccess) {

		try {
			if(user != null && !user.getObjectID().equals(ADMIN_USER_ID) && projAccess != null) {
				WebObjectsFactory webFactory = user.getSessionInfo().getFactory();
				WebProjectInstances allProjects = webFactory.getProjectSource().getProjects();
				WebUserEntity webEntity = user.getUserEntityObject();
				WebUserSecurityRoles localRoles = webEntity.getSecurityRoles();

				List<Element> projects = projAccess.getChildren("project");
				if(projects != null) {
					for(Element projectNode : projects) {
						List<Element> roles = projectNode.getChildren("role");
						String projectName = projectNode.getAttributeValue("name"); 
						// Projects with no 'role' children are left untouched. For the others, all
						// roles in that project are removed first, so the project ends with
						// exactly the listed roles that exist in allRoles.
						if(roles != null && roles.size() != 0) {
							WebProjectInstance project = findProject(allProjects, projectName);
							if(project != null) {
									
								localRoles.removeAllRoles(project.getProjectInfo());
								
								for(Element roleNode : roles) {
									String roleName = roleNode.getAttributeValue("name");
			                        WebSecurityRole role = allRoles.get(roleName);
					                if(role != null) {
										try {
					                        localRoles.addRole(project.getProjectInfo(), role);
										} catch (WebObjectsException exc) {
											// a role that cannot be assigned is silently skipped
										}
					                } else {
										dumperLogger.error("            Role with name '" + roleName +
					                    		"' is not found on server. Skipping this role.");
					                }
								}
							} else {
								dumperLogger.error("            Project with name '" + projectName +
			        					"' is not found on server. Roles for this project are not set.");
							}
						}
					}
				}

				// An explicitRights element revokes all local privileges, even when it lists no
				// rights.
				Element explicitRights = projAccess.getChild("explicitRights");
				if(explicitRights != null) {
					WebEditablePrivileges localPrivileges = webEntity.getLocalPrivileges();
					localPrivileges.revokeAll();
					List<Element> rights = explicitRights.getChildren("right");
					if(rights != null && rights.size() != 0) {
						for(Element rightNode: rights) {
							int privilegeType = -1;
							String privTypeStr = rightNode.getAttributeValue("type");
							if(privTypeStr != null) {
								try {
									privilegeType = Integer.parseInt(privTypeStr);
								} catch(NumberFormatException exc) {
									dumperLogger.error("        Privilege type has wrong format: " + privTypeStr);
									continue;
								}
								// Only types from 1 to 259 are granted: "0" and "260" are dropped
								// without a log entry, while "abc" is logged and skipped.
								if(privilegeType > 0 && privilegeType < 260) {
									localPrivileges.grant(privilegeType);
								}
							} else {
								dumperLogger.error("        Node 'type' is not found in 'right' node.");
							}
						}
						
						return true;
					}
				}
				return true;
			} else {
				dumperLogger.error("        There is no section 'projectAccess' in object`s description.");
			}
		} catch (WebBeanException | WebObjectsException exc) {
			dumperLogger.warn(exc.getMessage());
		}
		
		return false;
	}

	/**
	 * Linear scan with an exact, case-sensitive match on project name; returns null when nothing
	 * matches, also for a null name.
	 */
	private WebProjectInstance findProject(WebProjectInstances projects, String project2Find) {
		for(int i = 0; i < projects.size(); i++) {
			WebProjectInstance project = projects.get(i);
			if(project.getProjectName().equals(project2Find)) {
				return project;
			}
		}
		return null;
	}

	/**
	 * Adds the entity to each named parent group found in allGroups, skipping "Everyone", and
	 * saves every such group even when membership did not change. Memberships not named in the XML
	 * are kept. Returns true whenever the groups element exists, even if some groups were missing
	 * or failed.
	 */
	private boolean setGroups(UserEntityBean user, Element groupsNode) {
		if(groupsNode != null) {
			List<Element> groups = groupsNode.getChildren("group");
			if(groups != null) {
				for(Element group: groups) {
					String groupName = group.getAttributeValue("name");
                    if(!groupName.equals("Everyone")) {
                        WebUserGroup webUserGroup = allGroups.get(groupName);
                        if(webUserGroup != null) {
                            try {
                                if(!webUserGroup.getMembers().contains(user.getUserEntityObject())) {
                                    webUserGroup.getMembers().add(user.getUserEntityObject());
                                }
                                oSource.save(webUserGroup);
                            } catch (WebBeanException | WebObjectsException exc) {
                                dumperLogger.error("        Binded group '" + groupName +
                                        "' processing error! Skip. ");
                            }
                        } else {
                            dumperLogger.warn("            Parent group '" + groupName +
                                    "' is not found on server. Skip.");
                        }
                    }
				}
			}
			return true;
		} else {
			dumperLogger.error("        There is no section 'groups' in object`s definition.");
		}
		return false;
	}

	/**
	 * Each call replaces the fields with new maps, so maps handed out earlier by getAllUsers or
	 * getAllGroups keep their old contents.
	 */
	private void updateUsersNGroupsContent() throws WebObjectsException {
		findAllUsers();
        findAllGroups();
	}
	
	private void updateRolesContent() throws WebObjectsException {
		allRoles = getAllSecurityRoles();
	}

	/**
	 * Populates every security role from the user services source and keys it by name; when two
	 * roles share a name, the later one wins.
	 */
	private Map<String, WebSecurityRole> getAllSecurityRoles() throws WebObjectsException {
		Map<String, WebSecurityRole> foundRoles = new HashMap<String, WebSecurityRole>();

    	WebSecurityRole[] secRoles = oSource.getUserServicesSource().getSecurityRoles();
    	for(int i = 0; i < secRoles.length; i++) {
    		WebSecurityRole result = secRoles[i];
			result.populate();
			foundRoles.put(result.getName(), result);
		}
		
        return foundRoles;
	}
	
	/**
	 * Runs a synchronous wildcard search and keeps only WebUser results, keyed by lowercased
	 * login; logins that differ only in case collapse to the last one found.
	 */
	private void findAllUsers() throws WebObjectsException {
        Map<String, WebUser> foundUsers = new HashMap<String, WebUser>();

        WebSearch search = oSource.getNewSearchObject();
        search.setSearchFlags(1);
        search.setName("*");
        search.setAsync(false);
        search.setDomain(4);
        search.types().add(34);
        search.submit();
        WebFolder results = search.getResults();
        

        for (int i = 0; i < results.size(); i++) {
            WebUserEntity user = (WebUserEntity)results.get(i);
            user.populate();
            if (user instanceof WebUser) {
                foundUsers.put(((WebUser)user).getLoginName().toLowerCase(), (WebUser)user);
            }
        }
        allUsers = foundUsers;
	}
	
	/**
	 * Runs the same search as findAllUsers but keeps only WebUserGroup results, keyed by getName.
	 */
	private void findAllGroups() throws WebObjectsException {
        Map<String, WebUserGroup> foundUserGroups = new HashMap<String, WebUserGroup>();

        WebSearch search = oSource.getNewSearchObject();
        search.setSearchFlags(1);
        search.setName("*");
        search.setAsync(false);
        search.setDomain(4);
        search.types().add(34);
        search.submit();
        WebFolder results = search.getResults();
        for (int i = 0; i < results.size(); i++) {
            WebUserEntity userGroup = (WebUserEntity)results.get(i);
            userGroup.populate();
            if (userGroup instanceof WebUserGroup) {
                foundUserGroups.put(userGroup.getName(), (WebUserGroup)userGroup);
            }
        }
        allGroups = foundUserGroups;
	}
	
	/**
	 * Orders group elements into layers. Layer 0 holds groups with no parent entries. Each later
	 * pass takes every remaining group whose parents defined in this XML already sit in an earlier
	 * layer; parents not defined here are ignored. Example: A with no parent, B under A and C
	 * under B give [A], [B], [C], while a group whose parents are all outside the XML lands in
	 * layer 1. Every element needs general/fullName and a groups child.
	 */
	private List<Element>[] separateGroups(List<Element> groupsNodes) {
		List<Element>[] results = new LinkedList[1];
		results[0] = new LinkedList<Element>();
		List<String> allXmlGroups = new ArrayList<String>();
		List<Element> copiedGroupsNodes = new LinkedList<Element>();
		copiedGroupsNodes.addAll(groupsNodes);
		
		for(Element groupNode : groupsNodes) {
			// Full names of every group defined in this XML, used to decide which parents have to
			// be placed first.
			allXmlGroups.add(groupNode.getChild("general").getChildText("fullName"));
		}

		ListIterator<Element> listIterator = copiedGroupsNodes.listIterator();
		
		while(listIterator.hasNext()) {
			Element groupNode = listIterator.next();
			List<Element> parents = groupNode.getChild("groups").getChildren("group"); 

			if(parents == null || parents.size() == 0) {
				results[0].add(groupNode);
				listIterator.remove();
			}
		}

		while(!copiedGroupsNodes.isEmpty()) {
			List<Element> newResultsLayer = new LinkedList<Element>();
			
			listIterator = copiedGroupsNodes.listIterator();
			
			while(listIterator.hasNext()) {
				Element groupNode = listIterator.next();

				boolean isNodeInCurrentLayer = true;
				List<Element> parents = groupNode.getChild("groups").getChildren("group"); 
				
				for(Element parent : parents) {
					// isParentInLayers sees only finished layers, not newResultsLayer, so when B
					// and C are both left, only B moves in this pass and C waits for the next one.
					isNodeInCurrentLayer &= allXmlGroups.contains(parent.getAttributeValue("name")) ?
								isParentInLayers(parent, results) : true;
				}
					
				if(isNodeInCurrentLayer) {
					newResultsLayer.add(groupNode);
					listIterator.remove();
				}
			}
			
			// The layer array grows by one slot per pass, keeping earlier layers in order.
			List<Element>[] resultsData = new LinkedList[results.length + 1];
			
			for(int i = 0; i < results.length; i++) {
				resultsData[i] = results[i];
			}
			
			resultsData[results.length] = newResultsLayer;
			results = resultsData;
		}

		return results;
	}
	
	/**
	 * True when any group in any of the given layers has a fullName equal to the parent's 'name'
	 * attribute.
	 */
	private boolean isParentInLayers(Element parent, List<Element>[] layers) {
		for(List<Element> layer : layers) {
			for(Element group : layer) {
				if(group.getChild("general").getChildText("fullName")
						.equals(parent.getAttributeValue("name"))) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Switches the session to the project named by the 'project' attribute, then resolves each
	 * 'object' child, keeping XML order. The project switch stays in effect after the call.
	 * Objects with a missing or non-numeric objectType, objects not found and objects without an
	 * ACL child are logged and left out.
	 */
	public LinkedHashMap<WebObjectInfo, Element> searchDistinctObjects(Element aclsNode)
			throws WebObjectsException {
		LinkedHashMap<WebObjectInfo, Element> result = new LinkedHashMap<WebObjectInfo, Element>();
		
		if(aclsNode != null) {
			String project = aclsNode.getAttributeValue("project");
			if(project != null && !project.isEmpty()) {

				_session.getWrapped().setProjectName(project);
				WebObjectSource objSource = _session.getWrapped().getFactory().getObjectSource();

				List<Element> objects = aclsNode.getChildren("object");
				for(Element objectNode : objects) {
					String objectPath = objectNode.getChildText("fullPath");
					String objectID = objectNode.getChildText("ID");
					String objectType = objectNode.getChildText("objectType");
					int objType = -1;
					
					if(objectType != null) {
						try {
							objType = Integer.parseInt(objectType);
						} catch (NumberFormatException exc) {
							dumperLogger.error("    Object type is incorrect {" + objectType + "}. Object skipping...");
							continue;
						}
					} else {
						dumperLogger.error("    Object type is not specified. Object skipping...");
						continue;
					}
					
					Element aclNode = objectNode.getChild("ACL");
					WebObjectInfo object = null;

					try {
						// fullPath takes precedence over ID when both are given; with neither,
						// object stays null and the entry is also rejected below.
						if(objectPath != null) {
							object = objSource.getObjectByPath(objectPath, objType);
						} else if (objectID != null) {
							object = objSource.getObject(objectID, objType);
						} else {
							dumperLogger.error("    Object`s definition does not contain path or ID.");
						}
					} catch (WebObjectsException exc) {
						dumperLogger.error("    Specified Object is not found: " + objectPath);
						continue;
					}
					
					if(object != null && aclNode != null) {
						// Populated with the same flag value as the shared source before its
						// display name is logged.
						object.setFlags(127);
						object.populate();
						dumperLogger.info("    Found '" + object.getDisplayName() + "'");
						result.put(object, aclNode);
					} else {
						dumperLogger.error("    Found object is null or there are not ACL node in objects description.");
					}
				}
			} else {
				dumperLogger.error("    Project is not specified in 'ACLs' node attributes! Skipping...");
			}
		}
		return result;
	}

	/**
	 * Returns the cache map itself, so changes made by callers affect later lookups in this class.
	 */
	public Map<String, WebUser> getAllUsers() {
		return allUsers;
	}

	/**
	 * Returns the group cache map itself, so changes made by callers affect later lookups in this
	 * class.
	 */
	public Map<String, WebUserGroup> getAllGroups() {
		return allGroups;
	}

}
