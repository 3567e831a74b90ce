/*
 * Reads an XML dump file and recreates security objects on the server from it. Security roles,
 * then user groups, then users are created through one ObjectsConstructor, which maps each created
 * bean to the XML element it came from. Those maps, plus any distinct objects found under the
 * optional ACLs node, are then handed to MSTRAclProcessor to set ACLs. Last, each filter under the
 * optional securityFilters node is looked up and bound to user groups by name. The one session is
 * shared by every collaborator.
 */
package com.daldario.gi2.mstr.security.dumper;

import com.daldario.gi2.mstr.acls.MSTRAclProcessor;
import com.daldario.gi2.mstr.security.constructor.ObjectsConstructor;
import com.daldario.gi2.mstr.security.constructor.SecurityFilterAssigner;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.beans.EditableObjectBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserGroup;

import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class XMLUploader
{
	/**
	 * Session used by every server call in Upload; it is passed on to the constructor, the ACL
	 * processor and the filter assigner.
	 */
	private final MstrSession _session;
	
	/**
	 * <p>Initializes instance of <b>XMLUploader</b>.</p>
	 * 
	 * <p>Example:</p>
	 * <pre>
	 *    XMLUploader creator = new XMLUploader(session);
	 * </pre>
	 * 
	 * @param session <b>MstrSession</b> with initialized <b>WebIServerSession</b> object.
	 */
	public XMLUploader(MstrSession session) 
	{
		// Failing here means Upload can assume a non-null session.
		if (session == null)
			throw new RuntimeException("MSTR session is not initialized!");
		_session = session;
	}

	/**
	 * <p>Upload info about user groups, users, security roles, ACLs and objects from XML file to server</p>
	 * 
	 * @param _targetFile Target XML file with data...
	 * @return Returns <b>true</b> if XML was successfully uploaded, otherwise - <b>false</b>
	 * @throws JDOMException 
	 * @throws IOException 
	 * @throws ParseException 
	 * @throws SecurityException 
	 * @throws WebBeanException 
	 * @throws WebObjectsException 
	 */
	public boolean Upload(String _targetFile) 
			throws JDOMException, IOException, WebBeanException, SecurityException, ParseException, WebObjectsException
	{
		// Stays null when no path is given, and the method then returns false without touching the
		// server.
		Document xmlDump = null;
		
		// Check target file
		if (_targetFile != null)
		{
			// Open and parse the document, without resolving external entities or DTDs
			SAXBuilder builder = new SAXBuilder();
			// External general and parameter entities and external DTD loading are switched off,
			// so parsing reads only the named file and fetches nothing it references.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// A missing or unreadable file throws IOException and malformed XML throws
			// JDOMException, rather than returning false.
			xmlDump = builder.build(new FileReader(_targetFile));
	    
			// Check result
			if (xmlDump != null && xmlDump.hasRootElement())
			{
				// getChild returns only the first direct child of that name, or null; users,
				// userGroups and securityRoles are required below, ACLs is optional.
				Element usersNode = xmlDump.getRootElement().getChild("users");
				Element groupsNode = xmlDump.getRootElement().getChild("userGroups");
				Element rolesNode = xmlDump.getRootElement().getChild("securityRoles");
				Element aclObjectsNode = xmlDump.getRootElement().getChild("ACLs");

				// The same instance is later asked for all users and groups for the ACL step, so
				// it must not be replaced between stages.
				ObjectsConstructor objectsConstructor = new ObjectsConstructor(_session);
				
				// Objects are created in the following order:
				//   1) security roles
				//   2) user groups
				//   3) users
				// then ACLs are applied to them and to the ACL objects
				Map<EditableObjectBean, Element> createdRoles = null;
				Map<EditableObjectBean, Element> createdGroups = null;
				Map<EditableObjectBean, Element> createdUsers = null;
				LinkedHashMap<WebObjectInfo, Element> distinctObjects = null;
				
				// Create the roles
				if (rolesNode != null)
				{
					SecurityDumper.dumperLogger.info("Uploading security roles.");
					// Stage order matters. If a later required node is missing, the
					// RuntimeException leaves objects from earlier stages on the server, because
					// nothing here removes them.
					createdRoles = objectsConstructor.CreateObjectsOnServer(rolesNode);
					SecurityDumper.dumperLogger.info("Uploading is finished.");
				}
				else throw new RuntimeException("Node 'securityRoles' is not found in specified XML document: " + _targetFile);

				// Create the groups
				if (groupsNode != null)
				{
					SecurityDumper.dumperLogger.info("Uploading user groups.");
					createdGroups = objectsConstructor.CreateObjectsOnServer(groupsNode);
					SecurityDumper.dumperLogger.info("Uploading is finished");
				}
				else throw new RuntimeException("Node 'userGroups' is not found in specified XML document: " + _targetFile);
				
				// Create the users
				if (usersNode != null)
				{
					SecurityDumper.dumperLogger.info("Uploading users.");
					createdUsers = objectsConstructor.CreateObjectsOnServer(usersNode);
					SecurityDumper.dumperLogger.info("Uploading is finished");
				}
				else throw new RuntimeException("Node 'users' is not found in specified XML document: " + _targetFile);
					
				
				// Searching for 'distinct' objects
				if (aclObjectsNode != null)
				{
					SecurityDumper.dumperLogger.info("Searching distinct 'acl objects'.");
					// Without an ACLs node, distinctObjects stays null and the object ACL step
					// below is skipped.
					distinctObjects = objectsConstructor.searchDistinctObjects(aclObjectsNode);
					SecurityDumper.dumperLogger.info("Searching is finished.");					
				}
				
				// Setup ACLs...
				SecurityDumper.dumperLogger.info("Start of ACL setting.");
				
				// Create user and group maps
				Map<String, WebUser> allACLUsers = objectsConstructor.getAllUsers();
				Map<String, WebUserGroup> allACLGroups = objectsConstructor.getAllGroups();
				MSTRAclProcessor aclEditor = new MSTRAclProcessor(allACLUsers, allACLGroups, _session);
				// These null checks matter only if CreateObjectsOnServer returns null, since a
				// missing node has already thrown.
				if (createdRoles != null)
				{
					SecurityDumper.dumperLogger.info("    Setup security roles...");
					// The result is only logged; false neither stops the upload nor changes the
					// return value.
					boolean setupResult = aclEditor.setBeansACL(createdRoles);
					SecurityDumper.dumperLogger.info("    Result: " + setupResult);
				}
				if (createdGroups != null)
				{
					SecurityDumper.dumperLogger.info("    Setup user groups...");
					boolean setupResult = aclEditor.setBeansACL(createdGroups);
					SecurityDumper.dumperLogger.info("    Result: " + setupResult);
				}				
				if (createdUsers != null)
				{
					SecurityDumper.dumperLogger.info("    Setup users...");
					boolean setupResult = aclEditor.setBeansACL(createdUsers);
					SecurityDumper.dumperLogger.info("    Result: " + setupResult);
				}
				if (distinctObjects != null)
				{
					SecurityDumper.dumperLogger.info("    Setup distinct objects...");
					boolean setupResult = aclEditor.setObjectsACL(distinctObjects);
					SecurityDumper.dumperLogger.info("    Result: " + setupResult);
				}
				SecurityDumper.dumperLogger.info("ACL setting is finished.");
				
				// Assign security filters to user groups
				Element securityFilters = xmlDump.getRootElement().getChild("securityFilters");
				if (securityFilters != null)
				{
					SecurityDumper.dumperLogger.info("Applying security filters");
					for (Element filterNode : securityFilters.getChildren("filter"))
					{
						String filterName = filterNode.getAttributeValue("name");
						String projectName = filterNode.getAttributeValue("project");
						
						// Filter and project are resolved once per filter element and reused for
						// every userGroup child of it.
						WebMDSecurityFilter filter = SecurityFilterAssigner.findSecurityFilter(_session.getWrapped().getFactory().getObjectSource(), filterName);
						WebProject project = SecurityFilterAssigner.findProject(_session.getWrapped(), projectName);

						for (Element userGroupNode : filterNode.getChildren("userGroup"))
						{
							String userGroup = userGroupNode.getAttributeValue("name");						
							SecurityDumper.dumperLogger.info("Binding user group '" + userGroup + "' with filter '" + filterName + "'");
							// Binds the group by its name attribute, within the project resolved
							// above.
							SecurityFilterAssigner.assignSecurityFilter(_session, project, userGroup, filter);
						}
					}
					SecurityDumper.dumperLogger.info("Done security filters");
				}

				// Return success state
				return true;
			}
		}
		// Reached when the path is null or the parsed document has no root element.
		return false;
	}
}
