/*
 * Fetches user-group objects from the server and turns them into a JDOM "userGroups" tree.
 * GrabGroupsFromServer searches through ObjectsGrabber, keeps only WebUserGroup results and
 * populates each one. CreateXMLNode then writes one "userGroup" element per group, in this order:
 * general fields, per-project role grants plus local privileges, ancestor groups, and the ACL
 * element built by MSTRAclProcessor. Groups should therefore be grabbed and populated before they
 * are serialized.
 */
package com.daldario.gi2.mstr.groups;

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
import com.ralrerix.web.objects.admin.users.WebUserGroup;
import com.ralrerix.web.objects.admin.users.WebUserSecurityRoles;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class MSTRGroupsProcessor {
	/**
	 * Any ancestor group whose ID equals this value is left out of a group's "groups" element.
	 */
	public final static String EVERYONE_GROUP_ID = "C82C6B1011D2894CC0009D9F29718E4F";

	public static List<WebUserGroup> GrabGroupsFromServer(MstrSession session, String searchPattern)
			throws WebObjectsException, ClassCastException {
		List<WebUserGroup> groups = new ArrayList<>();
		List<WebObjectInfo> userTypeObjects;

		// work with groups
		userTypeObjects = ObjectsGrabber.GrabObjectsFromServer(session, new Integer(34), searchPattern);
		// A null or empty search result only prints a message, and the method still returns the
		// empty list, so callers never get null.
		if (userTypeObjects == null || userTypeObjects.isEmpty()) {
			System.out.println("Groups searching is failed or there are no user groups on server.");
		} else {
			for (WebObjectInfo group : userTypeObjects) {
				// Results of any other type are skipped. Each kept group is populated before it is
				// added, so CreateXMLNode can read its details.
				if (group instanceof WebUserGroup) {
					((WebUserGroup)group).populate();
					groups.add((WebUserGroup)group);
				}
			}
		}

		return groups;
	}

	public static Element CreateXMLNode(List<WebUserGroup> groups) throws WebObjectsException, IndexOutOfBoundsException {
		// One counter is shared by the three index loops below, and each loop resets it to 0.
		int i;
		Element groupsNode = new Element("userGroups");
		for (WebUserGroup group : groups) {
			SecurityDumper.dumperLogger.info("      Group: " + group.getDisplayName());
			Element groupNode = new Element("userGroup");
			Element general = new Element("general");
			general.addContent(new Element("fullName").setText(group.getDisplayName()));
			general.addContent(new Element("description").setText(group.getDescription()));
			String[] longDescriptionStorage = group.getComments();
			// Only the first comment string becomes longDescription. Any further entries are
			// dropped, and the element is omitted when there are none.
			if (longDescriptionStorage != null && longDescriptionStorage.length != 0) {
				general.addContent(new Element("longDescription").setText(longDescriptionStorage[0]));
			}
			general.addContent(new Element("isHidden").setText(Boolean.toString(group.isHidden())));
			groupNode.addContent(general);

			Element projectAccess = new Element("projectAccess");
			WebProject[] projects = group.getAccessibleProjects();
			WebUserSecurityRoles allRoles = group.getSecurityRoles();
			// A project where the group holds no role gets no "project" element. For example, with
			// 3 accessible projects and roles granted in only 1, a single "project" element is
			// written.
			for (i = 0; i < projects.length; ++i) {
				WebProject project = projects[i];
				// The project is populated before its display name is read for the "name"
				// attribute.
				project.populate();
				WebSecurityRole[] grantedRoles = allRoles.getRoles(project);
				if (grantedRoles == null || grantedRoles.length == 0) {
					continue;
				}
				final Element projectNode = new Element("project").setAttribute("name", project.getDisplayName());
				for (int k = 0; k < grantedRoles.length; ++k) {
					final WebSecurityRole grantedRole = grantedRoles[k];
					grantedRole.populate();
					projectNode.addContent(
							new Element("role").setAttribute("name", grantedRole.getDisplayName())
					);
				}
				projectAccess.addContent(projectNode);
			}
			// now, we need to export explicit rights to XML.
			Element localRights = new Element("explicitRights");
			WebEditablePrivileges explicitPrivileges = group.getLocalPrivileges();
			// explicitRights is placed inside projectAccess after the project elements. Each
			// privilege type is written as a decimal string, so type 7 becomes type="7".
			for (i = 0; i < explicitPrivileges.size(); ++i) {
				WebPrivilegeEntry explicitPrivilege = explicitPrivileges.get(i);
				String privName = explicitPrivilege.getName();
				int privType = explicitPrivilege.getType();
				localRights.addContent(new Element("right").setAttribute("name", privName).setAttribute("type", Integer.toString(privType)));
			}
			projectAccess.addContent(localRights);
			groupNode.addContent(projectAccess);

			Element parentGroupsNode = new Element("groups");
			WebUserGroup[] parentGroups = group.getAncestorGroups();
			for (i = 0; i < parentGroups.length; ++i) {
				WebUserGroup parentGroup = parentGroups[i];
				// Each ancestor is populated first so that its ID and display name can be read for
				// the filter and the attribute.
				parentGroup.populate();
				// we do not add group "Everyone" to the list of parent groups.
				if (!parentGroup.getID().equals(EVERYONE_GROUP_ID)) {
					parentGroupsNode.addContent(
							(new Element("group")).setAttribute("name", parentGroup.getDisplayName())
					);
				}
			}
			groupNode.addContent(parentGroupsNode);

			// now we process explicit ACL.
			groupNode.addContent(MSTRAclProcessor.parseSingleObjectACL(group));

			groupsNode.addContent(groupNode);
		}
		return groupsNode;
	}
}
