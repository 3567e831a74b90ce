package com.daldario.gi2.mstr.acls;

import com.daldario.gi2.mstr.security.dumper.SecurityDumper;
import com.daldario.gi2.mstr.security.utils.ObjectsGrabber;
import com.daldario.gi2.mstr.security.utils.Param;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.beans.EditableObjectBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAccessControlEntry;
import com.ralrerix.web.objects.WebAccessControlList;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSecurity;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.admin.users.WebUserGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Element;

/**
 * Class operates and parses ACL of object and its container
 */
public class MSTRAclProcessor {

    /**
     * Users in MSTR environment
     */
    private final Map<String, WebUser> _allUsers;
    
    /**
     * User groups in MSTR environment
     */
    private final Map<String, WebUserGroup> _allUserGroups;
    /**
     * MSTR session
     */
    private final WebIServerSession _session;

    /**
     * Constructor
     * @param allUsers
     * @param allUserGroups
     * @param session 
     */
    public MSTRAclProcessor(
            Map<String, WebUser> allUsers, 
            Map<String, WebUserGroup> allUserGroups, 
            MstrSession session) {
        
        // Fail fast on an unusable session, since every save goes through it.
        if (session == null || session.getID() == null || session.getID().equals("")) {         
            throw new RuntimeException("MSTR session is not initialized.");
        } 
        
        if (allUsers == null || allUserGroups == null) {
            throw new RuntimeException("Users or user groups are not initialized.");
        }
        
        _allUsers = allUsers;
        _allUserGroups = allUserGroups;
        _session = session.getWrapped();
    }

    /**
     * Returns list with objects found on server by the search pattern.
     *
     * @param session MSTR session
     * @param searchPattern - pattern to find objects
     * @return {@link List} of {@link WebObjectInfo} with ACLs.
     * @throws com.ralrerix.web.objects.WebObjectsException
     * @throws java.lang.ClassCastException
     */
    public static List<WebObjectInfo> GrabAclObjectsFromServer(MstrSession session, String searchPattern) 
            throws WebObjectsException, ClassCastException {
        
        List<WebObjectInfo> objects;
        List<WebObjectInfo> result = new ArrayList<>();

        objects = ObjectsGrabber.GrabObjectsFromServer(session, -1, searchPattern);

        // A failed search and an empty one are both reported the same way and return an empty
        // list, never null.
        if (objects == null || objects.isEmpty()) {
            System.out.println("ACL objects searching is failed or there are no specified objects.");
        } else {
            
            /**
             * There can be some WebObjects, each of them should be populated
             */
            for (WebObjectInfo object : objects) {
                // Each object is populated before it is returned so its ACL can be read later.
                object.populate();
                result.add(object);
            }
        }

        return result;
    }
    
    /**
     * Set ACL for object 
     * @param object MSTR object
     * @param aclNode ACL with mappings
     * @return true if set was successful, false if it is not
     * @throws NumberFormatException
     * @throws WebObjectsException 
     */
    private boolean setObjectACL(WebObjectInfo object, Element aclNode) 
            throws NumberFormatException, WebObjectsException {
        
        if (aclNode == null || object == null) {
            return false;
        }
        object.populate();
        SecurityDumper.dumperLogger.info("        Object: " + object.getName());
        WebObjectSecurity security = object.getSecurity();
        WebAccessControlList acl = security.getACL();
        
        List<Element> groupNodes = aclNode.getChildren("group");
        List<Element> userNodes = aclNode.getChildren("user");
        
        String isRecursive = aclNode.getAttributeValue("recursive");
        
        // ACL management.
        acl.clear();

        if (userNodes != null) {
            for (Element userNode : userNodes) {
                String userLogin = userNode.getAttributeValue("login");
                if (userLogin == null) {
                    continue;
                }
                // Logins are looked up lower-cased, so the keys of the users map must be
                // lower-case too; group names below are looked up exactly as written.
                WebUser user = _allUsers.get(userLogin.toLowerCase());
                if (user == null) {
                    SecurityDumper.dumperLogger.error("        User, specified in ACL {" + userLogin + "} "
                            + "is not found on server. ACL of object: " + object.getDisplayName());
                    continue;
                }
                // Adding right.
                WebAccessControlEntry newACL = acl.add(1);
                newACL.setTrustee(user);
                newACL.setAccessDenied(new Param<>("accessDenied", userNode, false).getValue());
                newACL.setInheritable(new Param<>("inheritable", userNode, false).getValue());
                // The rights text is read as base-2, so "00000101" gives 5; a value with any digit
                // other than 0 or 1 throws NumberFormatException and stops the whole batch.
                newACL.setRights(Integer.parseInt((String) new Param("rights", userNode, "0").getValue(), 2));
            }
        }

        if (groupNodes != null) {
            for (Element groupNode : groupNodes) {
                String groupName = groupNode.getAttributeValue("name");
                if (groupName == null) {
                    continue;
                }
                // Group names are matched case-sensitively against the groups map, unlike user
                // logins.
                WebUserGroup group = _allUserGroups.get(groupName);
                if (group == null) {
                    SecurityDumper.dumperLogger.error("        Group, specified in ACL {" + groupName + "} "
                            + "is not found on server. ACL of object: " + object.getDisplayName());
                    continue;
                }
                // Adding right.
                WebAccessControlEntry newACL = acl.add(1);
                newACL.setTrustee(group);
                newACL.setAccessDenied(new Param<>("accessDenied", groupNode, false).getValue());
                newACL.setInheritable(new Param<>("inheritable", groupNode, false).getValue());
                // Same base-2 parsing as for users: the default "0" grants no rights, and a
                // non-binary string aborts processing.
                newACL.setRights(Integer.parseInt((String) new Param("rights", groupNode, "0").getValue(), 2));
            }
        }

        // Apply ACL recursively to every object from folder.
        if (object instanceof WebFolder && (
                isRecursive == null || isRecursive.equals("true"))) {
            applyAclRecursively(acl, (WebFolder) object);
        }
        
        return true;
    }
    
    /**
     * Apply certain ACL for every object in folder recursively.
     * @param acl ACL of parent folder.
     * @param folder Folder for processing.
     */
    private void applyAclRecursively(WebAccessControlList acl, WebFolder folder) throws WebObjectsException {
        if (folder == null || acl == null) {
            return;
        }
        for (int i = 0; i < folder.size(); i++) {
            WebObjectInfo object = folder.get(i);
            // Two flag bits are combined before populating each child; the sum is 0x41.
            object.setFlags(0x00000040 + 0x00000001); // Populate flags for the object.
            object.populate();
            if (object instanceof WebFolder) {
                // Set ACL.
                WebObjectSecurity objSecurity = object.getSecurity();
                // Subfolders receive the parent ACL through populateACL and are then descended
                // into before being saved, so deeper objects are saved before their folder.
                objSecurity.populateACL(acl, true);
                applyAclRecursively(acl, (WebFolder) object);
                saveObject(object);
            } else {
                // Non-folder children get only the inheritable entries of the parent, copied as
                // non-inheritable.
                applyAclAsChild(acl, object);
                saveObject(object);
            }
        }
    }

    /**
     * Apply ACL of target object to recipient. Only inheritable entries are applied,
     * and they are added as non-inheritable ones.
     * @param acl ACL of target object.
     * @param object Recipient of ACL.
     * @throws WebObjectsException 
     */
    private void applyAclAsChild(WebAccessControlList acl, WebObjectInfo object) throws WebObjectsException {
        if (acl == null || object == null) {
            return;
        }
        WebObjectSecurity objSecurity = object.getSecurity();
        WebAccessControlList oldAcl = objSecurity.getACL();
        // The child's own ACL is discarded first, so after this call it holds only the parent's
        // inheritable entries, or none if there are none.
        oldAcl.clear();
        for (int i = 0; i < acl.size(); i++) {
            WebAccessControlEntry aclEntry = acl.get(i);
            if (!aclEntry.isInheritable()) {
                continue;
            }
            // Adding right.
            WebAccessControlEntry newACL = oldAcl.add(1);
            newACL.setTrustee(aclEntry.getTrustee());
            newACL.setAccessDenied(aclEntry.isAccessDenied());
            newACL.setInheritable(false);
            newACL.setRights(aclEntry.getRights());
        }
    }
    
    /**
     * Set ACL for set of objects (beans)
     * @param beans objects set
     * @return true if set was successful, false if it is not
     * @throws NumberFormatException
     * @throws WebObjectsException
     * @throws WebBeanException 
     */
    public boolean setBeansACL(Map<EditableObjectBean, Element> beans)
            throws NumberFormatException, WebObjectsException, WebBeanException {
        
        if (beans == null) {
            return false;
        }

        for (Map.Entry<EditableObjectBean, Element> beansEntry : beans.entrySet()) {
            Element objectACL = beansEntry.getValue();
            EditableObjectBean bean = beansEntry.getKey();
            if (objectACL == null || bean == null) {
                continue;
            }
            WebObjectInfo object = bean.getObjectInfo();
            setObjectACL(object, objectACL);
            // The bean is saved and then the object is saved again through the object source.
            bean.save();
            // TODO: Should we save object here?
            saveObject(object);
        }
        return true;
    }
    
    /**
     * Set ACL for set of objects (WebObjectInfo)
     * @param objects objects set
     * @return true if set was successful, false if it is not
     * @throws NumberFormatException
     * @throws WebObjectsException
     * @throws WebBeanException 
     */
    public boolean setObjectsACL(LinkedHashMap<WebObjectInfo, Element> objects)
            throws NumberFormatException, WebObjectsException, WebBeanException {
        
        if (objects == null) {
            return false;
        }

        for (Map.Entry<WebObjectInfo, Element> objectsEntry : objects.entrySet()) {
            Element objectACL = objectsEntry.getValue();
            WebObjectInfo object = objectsEntry.getKey();
            if (objectACL == null || object == null) {
                continue;
            }
            setObjectACL(object, objectACL);
            saveObject(object);
        }
        return true;
    }

    /**
     * Create jdom2.Element with ACL for single object
     * @param object WebObjectInfo object
     * @return jdom2.Element with ACL
     * @throws WebObjectsException 
     */
    public static Element parseSingleObjectACL(WebObjectInfo object) throws WebObjectsException {
        Element securityNode = new Element("ACL");
        
        object.populate();
        
        WebAccessControlList acl = object.getSecurity().getACL();

        /**
         * Parsing of ACL
         */
        for (int i = 0; i < acl.size(); i++) {
            WebAccessControlEntry aclMember = acl.get(i);
            WebUserEntity user = aclMember.getTrustee();
            Element aclEntry;
            // The trustee is populated first so isGroup and the name or login are available;
            // groups are written by name, users by login.
            user.populate();
            if (user.isGroup()) {
                aclEntry = new Element("group");
                aclEntry.setAttribute("name", ((WebUserGroup) user).getName());
            } else {
                aclEntry = new Element("user");
                aclEntry.setAttribute("login", ((WebUser) user).getLoginName());
            }

            aclEntry.addContent(new Element("rights").setText(
                    String.format("%8s",
                            Integer.toBinaryString(aclMember.getRights())).replace(' ', '0')));
            aclEntry.addContent(new Element("inheritable").setText(Boolean.toString(aclMember.isInheritable())));
            aclEntry.addContent(new Element("accessDenied").setText(Boolean.toString(aclMember.isAccessDenied())));
            securityNode.addContent(aclEntry);
        }
        
        return securityNode;
    }

    /**
     * Function create XML from list of WebObjectInfo objects
     * @param objects List of WebObjectInfo objects
     * @param projectName Project name
     * @return Element with XML for this list of objects if list is not null,
     * create empty Element otherwise
     * @throws WebObjectsException 
     */
    public static Element CreateXMLNode(List<WebObjectInfo> objects, String projectName)
            throws WebObjectsException {
        Element acls = new Element("ACLs");
        
        // With a null list or project name the element is returned with no attributes or children.
        if (objects != null && projectName != null) {

            acls.setAttribute("project", projectName);
            for (WebObjectInfo object : objects) {
                Element objectNode = new Element("object");
                object.populate();
                String objectPath = buildFullPath(object);
                // buildFullPath never returns null, so an object with no ancestors gets an empty
                // fullPath element.
                if (objectPath != null) {
                    objectNode.addContent(new Element("fullPath").setText(objectPath));
                }
                objectNode.addContent(parseSingleObjectACL(object));
                acls.addContent(objectNode);
            }
        }

        return acls;
    }

    /**
     * Create full path of the specified object
     *
     * @param object MSTR object
     * @return String with object's full path on MSTR Project Source or empty
     * String, if the object has no ancestors
     * @throws WebObjectsException 
     */
    private static String buildFullPath(WebObjectInfo object) throws WebObjectsException {
        String pathPart;
        
        object.populate();
        
        StringBuilder path = new StringBuilder();
        SimpleList ancestors = object.getAncestors();

        // With no ancestors the result is an empty string, not the object name; otherwise it is
        // "/" joined ancestor names plus the object name, e.g. "/A/B/obj".
        if (ancestors != null) {

            for (int j = 0; j < ancestors.size(); j++) {
                pathPart = ((WebObjectInfo) ancestors.item(j)).getName();
                path.append("/");
                path.append(pathPart);
            }

            path.append("/");
            path.append(object.getName());
        }
        
        return path.toString();
    }
    
    /**
     * Save object in repository
     * @param object Object for saving
     * @throws WebObjectsException 
     */
    private void saveObject(WebObjectInfo object) throws WebObjectsException {
        WebObjectSource oSource = this._session.getFactory().getObjectSource();
        // Bit 1 of the object source flags is cleared before every save; the other flags are kept
        // as they are.
        oSource.setFlags(oSource.getFlags() & (~1));
        oSource.save(object);
    }
}
