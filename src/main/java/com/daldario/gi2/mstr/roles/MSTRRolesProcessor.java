/*
 * Fetches security-role objects from the server and writes each one as a "securityRole" element
 * under a "securityRoles" root. GrabRolesFromServer runs the search through ObjectsGrabber and
 * populates the roles. CreateXMLNode writes each role's general fields, its privileges, and the
 * ACL element from MSTRAclProcessor, so roles are grabbed first and then passed in.
 */
package com.daldario.gi2.mstr.roles;

import com.daldario.gi2.mstr.acls.MSTRAclProcessor;
import com.daldario.gi2.mstr.security.dumper.SecurityDumper;
import com.daldario.gi2.mstr.security.utils.ObjectsGrabber;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebEditablePrivileges;
import com.ralrerix.web.objects.admin.users.WebPrivilegeEntry;
import com.ralrerix.web.objects.admin.users.WebSecurityRole;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class MSTRRolesProcessor {
	public static List<WebSecurityRole> GrabRolesFromServer(MstrSession session, String searchPattern) throws WebObjectsException {
		List<WebSecurityRole> roles = new ArrayList<>();
		List<WebObjectInfo> secRoleTypeObjects;
		secRoleTypeObjects = ObjectsGrabber.GrabObjectsFromServer(session, new Integer(44), searchPattern);
		// A null or empty result only prints a message, and an empty list is returned instead of
		// null.
		if (secRoleTypeObjects == null || secRoleTypeObjects.isEmpty()) {
			System.out.println("Security roles searching is failed or there are no security roles on server.");
		} else {
			for (WebObjectInfo role : secRoleTypeObjects) {
				// Populating here lets CreateXMLNode read filled-in names, comments and
				// privileges.
				if (role instanceof WebSecurityRole) {
					((WebSecurityRole) role).populate();
				}
				roles.add((WebSecurityRole) role);
			}
		}
		return roles;
	}

	public static Element CreateXMLNode(List<WebSecurityRole> roles) throws WebObjectsException {
		Element rolesNode = new Element("securityRoles");
		for (WebSecurityRole role : roles) {
			String name = role.getDisplayName();
			SecurityDumper.dumperLogger.info("      Security role: " + name);
			Element roleNode = new Element("securityRole");

			Element generalNode = new Element("general");
			generalNode.addContent(new Element("name").setText(name));
			generalNode.addContent(new Element("description").setText(role.getDescription()));
			String[] longDescriptionContainer = role.getComments();
			// Only the first comment string is written as longDescription, and the element is
			// skipped when the array is null or empty.
			if (longDescriptionContainer != null && longDescriptionContainer.length != 0) {
				generalNode.addContent(new Element("longDescription").setText(longDescriptionContainer[0]));
			}
			roleNode.addContent(generalNode);

			Element privilegesNode = new Element("privileges");
			WebEditablePrivileges privileges = role.getPrivileges();
			for (int i = 0; i < privileges.size(); ++i) {
				WebPrivilegeEntry privilege = privileges.get(i);
				Element privilegeNode = new Element("privilege");
				// The privilege type is written as a decimal string, for example type 12 becomes
				// type="12".
				privilegeNode.setAttribute("name", privilege.getName()).setAttribute("type", Integer.toString(privilege.getType()));
				privilegesNode.addContent(privilegeNode);
			}
			roleNode.addContent(privilegesNode);

			// The ACL element goes last, after general and privileges, which fixes the child order
			// inside each securityRole.
			roleNode.addContent(MSTRAclProcessor.parseSingleObjectACL(role));

			rolesNode.addContent(roleNode);
		}
		return rolesNode;
	}
}
