/*
 * Fetches users matching a pattern from the server and turns them into a "users" XML element for a
 * security dump. GrabUsersFromServer runs an ObjectsGrabber search for user objects, keeps only
 * WebUser results and populates each one. CreateXMLNode then reads each user's login info, project
 * roles, explicit privileges, ancestor groups and ACL into a "user" element, logging each name as
 * it goes. Populated users from the first method are the input the second expects.
 */
package com.daldario.gi2.mstr.users;

import com.daldario.gi2.mstr.acls.MSTRAclProcessor;
import com.daldario.gi2.mstr.security.dumper.SecurityDumper;
import com.daldario.gi2.mstr.security.utils.ObjectsGrabber;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.admin.users.WebEditablePrivileges;
import com.ralrerix.web.objects.admin.users.WebPrivilegeEntry;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;
import com.ralrerix.web.objects.admin.users.WebStandardLoginInfo;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserGroup;
import com.ralrerix.web.objects.admin.users.WebUserSecurityRoles;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class MSTRUsersProcessor {
	
	public static List<WebUser> GrabUsersFromServer(MstrSession session, 
			String searchPattern) throws WebObjectsException, ClassCastException {
		// An empty result, never null, is returned when the search finds nothing; the failure is
		// only logged.
		List<WebUser> users = new ArrayList<WebUser>();
		// 34 is the RalreRix object type of a user
		List<WebObjectInfo> userTypeObjects = ObjectsGrabber.GrabObjectsFromServer(
				session, new Integer(34),searchPattern);
		if (userTypeObjects != null && !userTypeObjects.isEmpty()) {
			for (WebObjectInfo user : userTypeObjects)
				if (user instanceof WebUser) {
					((WebUser) user).populate();
					users.add((WebUser) user);
				}	
		} else
			SecurityDumper.dumperLogger.error("Users searching is failed or there are no users on server.");
		return users;	
	}
	
	/**
	 * Any server error while reading one user aborts the whole call, and the partly built element
	 * is lost.
	 */
	public static Element CreateXMLNode(List<WebUser> users, String defaultPassword) throws WebObjectsException{
		Element usersNode = new Element("users");
		for (WebUser user : users) {
			WebStandardLoginInfo loginInfo = user.getStandardLoginInfo();
			Element userNode = new Element("user");
			SecurityDumper.dumperLogger.info("      User: " + user.getDisplayName());
			Element general = new Element("general");
			general.addContent(new Element("developerLogin")
				.setText(user.getLoginName()));
			general.addContent(new Element("fullName")
				.setText(user.getDisplayName()));
			general.addContent(new Element("description")
				.setText(user.getDescription()));
			// Only the first comment is written; with no comments, the element is omitted
			// entirely.
			String[] longDescriptionStorage = user.getComments();
			if (longDescriptionStorage != null && longDescriptionStorage.length != 0)
				general.addContent(new Element("longDescription")
					.setText(longDescriptionStorage[0]));
			// Every user gets the same defaultPassword text here, not a value read from the
			// server.
			general.addContent(new Element("password")
				.setText(defaultPassword));
			general.addContent(new Element("canChangePassword")
				.setText(Boolean.toString(loginInfo.isPasswordModifiable())));
			general.addContent(new Element("mustChangePassword")
				.setText(Boolean.toString(loginInfo.getRequiresNewPassword())));
			Element passExpiration = new Element("passwordExpires");
			// The "value" attribute is always set, but the child elements appear only when expiry
			// is automatic.
			if (loginInfo.getPasswordExpiresAutomatically()) {
				passExpiration.setAttribute("value", "true");
				// The date and the frequency elements are both kept as children.
				passExpiration.setContent(new Element("expirationDate")
					.setText(DateFormat.getInstance().format(loginInfo.getPasswordExpirationDate())));
				passExpiration.addContent(new Element("expirationFrequency")
					.setText(Integer.toString(loginInfo.getPasswordExpirationFrequency())));
			}
			else
				passExpiration.setAttribute("value", "false");
			general.addContent(passExpiration);
			general.addContent(new Element("enabled")
				.setText(Boolean.toString(user.isEnabled())));			
			general.addContent(new Element("standardAuthentificationEnabled")
				.setText(Boolean.toString(loginInfo.isStandardAuthAllowed())));
			general.addContent(new Element("isHidden")
				.setText(Boolean.toString(user.isHidden())));
			userNode.addContent(general);
			Element projectAccess = new Element("projectAccess");
			WebProject[] projects = user.getAccessibleProjects();
			WebUserSecurityRoles allRoles = user.getSecurityRoles();
			// A "project" element is written only for projects where the user holds at least one
			// role; accessible projects without roles are left out.
			for (int i=0; i<projects.length; i++) {
				WebProject project = projects[i];
				project.populate();
				WebSecurityRole[] grantedRoles = allRoles.getRoles(project);
				if (grantedRoles !=null && grantedRoles.length !=0) {
					Element projectNode = new Element("project")
						.setAttribute("name", project.getDisplayName());
					for (int k=0;k<grantedRoles.length;k++) {
						WebSecurityRole grantedRole = grantedRoles[k];
						grantedRole.populate();
						projectNode.addContent(new Element("role")
							.setAttribute("name", grantedRole.getDisplayName()));
					}
					projectAccess.addContent(projectNode);
				}
			}
			// Explicit rights are written under projectAccess, after all the project elements,
			// with the privilege type as a number.
			Element localRights = new Element("explicitRights");
			WebEditablePrivileges explicitPrivileges = user.getLocalPrivileges();
			for (int i=0; i<explicitPrivileges.size(); i++) {
				WebPrivilegeEntry explicitPrivilege = explicitPrivileges.get(i);
				String privName =  explicitPrivilege.getName();
				int privType = explicitPrivilege.getType();
				localRights.addContent(new Element("right")
					.setAttribute("name", privName)
					.setAttribute("type", Integer.toString(privType)));
			}
			projectAccess.addContent(localRights);
			userNode.addContent(projectAccess);
			Element groupsNode = new Element("groups");
			WebUserGroup[] groups = user.getAncestorGroups();
			for(int i=0; i<groups.length; i++) {
				WebUserGroup group = groups[i];
				group.populate();
				// The group with this fixed ID is omitted from the output; every other ancestor
				// group is listed by display name.
				if (!group.getID().equals("C82C6B1011D2894CC0009D9F29718E4F"))	
					groupsNode.addContent(new Element("group")
						.setAttribute("name", group.getDisplayName()));
			}
			userNode.addContent(groupsNode);	
			// The user's ACL element, built by MSTRAclProcessor, is appended last.
			userNode.addContent(MSTRAclProcessor.parseSingleObjectACL(user));
			usersNode.addContent(userNode);
		}
		return usersNode;
	}

}
