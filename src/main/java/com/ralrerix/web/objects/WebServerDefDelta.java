package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLUtils;

/**
 * The class manages the changes in the WebServerDef object. When a WebServerDef object is modified, the changes are
 * saved in an internal buffer and then converted into delta XML and sent to the server.
 */
class WebServerDefDelta {

	/**
	 * Buffer where the deltas are saved in XML format.
	 */
	private StringBuffer deltaXML;

	/**
	 * the WebServerDef object owning this delta object
	 */
	private WebServerDefImpl ownerServerDef;
	

	/**
	 * Accumulated delta XML for the fences
	 */
	private String webFenceDeltaXML = "";	

	/**
	 * Constructor for WebServerDefDelta, it initializes the internal buffer.
	 * 
	 * @param factory
	 * @param ownerServerDef
	 */
	WebServerDefDelta(WebObjectsFactory factory, WebServerDefImpl ownerServerDef) {
		// Holds the fragments that getDeltaXML wraps in the mi/serverdef_manipulations envelope.
		// Each append adds one complete serverdef_manipulation element.
		this.deltaXML = new StringBuffer(512);
		this.ownerServerDef = ownerServerDef;
	}

	/**
	 * Add a delta to register a project to the server
	 * 
	 * @param projectGuid
	 *            The GUID of the project to be registered to the server.
	 * @param loadAtStartup
	 *            Indicates whether to load the project into memory when the server starts up.
	 */
	void appendRegisterProject(String projectGuid, int loadAtStartup) {
		// Method code 1 registers a project. Each code is paired with a fixed child layout.
		deltaXML.append("<serverdef_manipulation>");
		deltaXML.append("<serverdef_manipulation_method>");
		// Method codes in this class: 1 register, 2 unregister, 3 load flag, 4 server setting, 5
		// project setting, 6 communication, 10 statistics table, 11 delivery notification, 12
		// statistics and database role, 13/14/15 new/modified/deleted fence.
		deltaXML.append(1);
		deltaXML.append("</serverdef_manipulation_method>");
		deltaXML.append("<project_guid>").append(projectGuid).append("</project_guid>");
		deltaXML.append("<load_at_startup>").append(loadAtStartup).append("</load_at_startup>");
		deltaXML.append("</serverdef_manipulation>");
	}

	/**
	 * Add a delta to unregister a project from the server
	 * 
	 * @param projectGuid
	 *            The GUID of the project to be unregistered from the server
	 */
	void appendUnregisterProject(String projectGuid) {
		deltaXML.append("<serverdef_manipulation>");
		deltaXML.append("<serverdef_manipulation_method>");
		deltaXML.append(2);
		deltaXML.append("</serverdef_manipulation_method>");
		deltaXML.append("<project_guid>").append(projectGuid).append("</project_guid>");
		deltaXML.append("</serverdef_manipulation>");
	}

	/**
	 * Add a delta to change the load flag of the project
	 * 
	 * @param projectGuid
	 *            The GUID of the project.
	 * @param loadAtStartup
	 *            Indicates if the project should be loaded when the server starts up.
	 */
	void appendChangeProjectLoadFlag(String projectGuid, int loadAtStartup) {
		deltaXML.append("<serverdef_manipulation>");
		deltaXML.append("<serverdef_manipulation_method>");
		deltaXML.append(3);
		deltaXML.append("</serverdef_manipulation_method>");
		deltaXML.append("<project_guid>").append(projectGuid).append("</project_guid>");
		deltaXML.append("<load_at_startup>").append(loadAtStartup).append("</load_at_startup>");
		deltaXML.append("</serverdef_manipulation>");
	}

	/**
	 * Add a delta to set a piece of project setting
	 * 
	 * @param projectGuid
	 *            iServer server management framework object id that represent a project
	 * @param settingIndex
	 *            The index of the setting
	 * @param dataType
	 *            Datatype of the property under consideration
	 * @param value
	 *            Value of the setting
	 */
	void appendSetProjectSetting(String projectGuid, int settingIndex, int dataType, String value) {
		deltaXML.append("<serverdef_manipulation>");
		deltaXML.append("<serverdef_manipulation_method>");
		deltaXML.append(5);
		deltaXML.append("</serverdef_manipulation_method>");
		deltaXML.append("<project_guid>").append(projectGuid).append("</project_guid>");
		// A null value is written as the literal text "null" in the v attribute.
		deltaXML.append("<pss cn=\"1\"><ps ix=\"" + settingIndex + "\" dt=\"" + dataType + "\" v=\""
				+ (value == null ? null : XMLUtils.escapeString(value)) + "\" /></pss>");
		deltaXML.append("</serverdef_manipulation>");
	}

	/**
	 * Add a delta to modify a configuration of the specified communication.
	 * 
	 * @param name
	 *            Name of Connection
	 * @param type
	 *            Communication Type
	 * @param mcs
	 *            Minimum Compatibility Set
	 */
	void appendModifyCommunicationSetting(String name, int type, int mcs) {
		deltaXML.append("<serverdef_manipulation>");
		deltaXML.append("<serverdef_manipulation_method>");
		deltaXML.append(6);
		deltaXML.append("</serverdef_manipulation_method>");
		// The name is placed in the attribute without escaping.
		deltaXML.append("<cns cn=\"1\"><cn n=\"" + name + "\" tp=\"" + type + "\" mcs=\"" + mcs + "\" /></cns>");
		deltaXML.append("</serverdef_manipulation>");
	}

	/**
	 * Add a delta to set the server setting
	 * 
	 * @param settingIndex
	 *            The index of the setting
	 * @param dataType
	 *            Datatype of the property under consideration
	 * @param value
	 *            The value of the setting
	 */
	void appendSetServerSetting(int settingIndex, int dataType, String value) {
		deltaXML.append("<serverdef_manipulation>");
		deltaXML.append("<serverdef_manipulation_method>");
		deltaXML.append(4);
		deltaXML.append("</serverdef_manipulation_method>");
		// Unlike the project variant, this method has no null guard on value before escaping.
		deltaXML.append("<ss cn=\"1\"><s ix=\"" + settingIndex + "\" dt=\"" + dataType + "\" v=\""
				+ XMLUtils.escapeString(value) + "\" /></ss>");
		deltaXML.append("</serverdef_manipulation>");
	}

	/**
	 * Set a piece of project statistics table settings for a specific project.
	 * 
	 * @param projectGuid
	 *            iServer GUID that represents a project.
	 * @param settingIndex
	 *            The index of the setting
	 * @param dataType
	 *            Datatype of the property under consideration
	 * @param value
	 *            The value of the setting
	 */
	void appendSetProjectStatisticsTableSetting(String projectGuid, int settingIndex, int dataType, String value) {
		deltaXML.append("<serverdef_manipulation>");
		deltaXML.append("<serverdef_manipulation_method>");
		deltaXML.append(10);
		deltaXML.append("</serverdef_manipulation_method>");
		deltaXML.append("<project_guid>").append(projectGuid).append("</project_guid>");
		deltaXML.append("<stat_tbl_settings cn=\"1\"><stat_tbl_setting ix=\"" + settingIndex + "\" dt=\"" + dataType
				+ "\" v=\"" + (value == null ? null : XMLUtils.escapeString(value)) + "\" /></stat_tbl_settings>");
		deltaXML.append("</serverdef_manipulation>");
	}

	/**
	 * Set a piece of project statistics setting. This method updates modified settings for the project specified.
	 * 
	 * @param projectGuid
	 *            iServer server management framework object id that represents a project
	 * @param settingIndex
	 *            The index of the setting
	 * @param dataType
	 *            Datatype of the property under consideration
	 * @param value
	 *            The value of the setting
	 * @param moduleId
	 *            The module in use
	 * @see #appendSetProjectStatisticsTableSetting
	 */
	void appendSetProjectStatisticsSetting(String projectGuid, int settingIndex, int dataType, String value,
			int moduleId) {
		deltaXML.append("<serverdef_manipulation>");
		deltaXML.append("<serverdef_manipulation_method>");
		// Statistics settings share method 12 with appendSetProjectStatDBRole, and the server
		// tells them apart by their child elements. The dataType parameter is not written here.
		deltaXML.append(12);
		deltaXML.append("</serverdef_manipulation_method>");
		deltaXML.append("<project_guid>").append(projectGuid).append("</project_guid>");
		deltaXML.append("<statsss cn=\"1\">");
		deltaXML.append("<smdl cn=\"1\" mdlid=\"" + moduleId + "\">");
		deltaXML.append("<statss mdlid=\"" + moduleId + "\" ix=\"" + settingIndex + "\" v=\""
				+ XMLUtils.escapeString(value) + "\" />");
		deltaXML.append("</smdl>");
		deltaXML.append("</statsss>");
		deltaXML.append("</serverdef_manipulation>");
	}

	/**
	 * Set a piece of delivery notification setting of a specified project. This method updates modified settings for the
	 * project specified.
	 * 
	 * @param projectGuid
	 *            iServer server management framework object id that represents a project
	 * @param settingIndex
	 *            The index of the setting
	 * @param dataType
	 *            Datatype of the property under consideration
	 * @param value
	 *            The value of the setting
	 * @param moduleId
	 *            The module in use
	 */
	void appendSetProjectDeliveryNotificationSetting(String projectGuid, int settingIndex, int dataType, String value,
			int moduleId) {
		deltaXML.append("<serverdef_manipulation>");
		deltaXML.append("<serverdef_manipulation_method>");
		deltaXML.append(11);
		deltaXML.append("</serverdef_manipulation_method>");
		deltaXML.append("<project_guid>").append(projectGuid).append("</project_guid>");
		deltaXML.append("<delivery_notification_settings cn=\"1\">");
		deltaXML.append("<delivery_notification_module cn=\"1\" mdlid=\"" + moduleId + "\">");
		deltaXML.append("<delivery_notification_setting mdlid=\"" + moduleId + "\" ix=\"" + settingIndex + "\" dt=\""
				+ dataType + "\" v=\"" + XMLUtils.escapeString(value) + "\" />");
		deltaXML.append("</delivery_notification_module>");
		deltaXML.append("</delivery_notification_settings>");
		deltaXML.append("</serverdef_manipulation>");
	}

	/**
	 * Set the database role id
	 * 
	 * @param projectGuid
	 *            iServer server management framework object id that represent the project
	 * @param dbRoleId
	 *            The database role id
	 */
	void appendSetProjectStatDBRole(String projectGuid, String dbRoleId) {
		deltaXML.append("<serverdef_manipulation>");
		deltaXML.append("<serverdef_manipulation_method>");
		deltaXML.append(12);
		deltaXML.append("</serverdef_manipulation_method>");
		deltaXML.append("<project_guid>").append(projectGuid).append("</project_guid>");
		// With an empty role ID, a manipulation with only the project GUID is still appended.
		if (StringUtils.isNotEmpty(dbRoleId)) {
			deltaXML.append("<dbr did= \"").append(dbRoleId).append("\" />");
		}
		deltaXML.append("</serverdef_manipulation>");
	}

	/**
	 * Appends to webFenceDeltaXML and returns the running total, so each call repeats fences
	 * already emitted by earlier calls.
	 */
	String buildWebFencesDelta() throws WebObjectsException{
		WebFences fences = this.ownerServerDef.getFences();
		
		for(int j = 0 ; j < fences.size() ; j ++){
			WebFence fence = fences.get(j);
			//build new fence		
			WebXMLBuilder xb = new WebXMLBuilder();
			// New takes priority over modified, and modified over deleted. Fences with no flag
			// contribute only what closeAll emits for an empty builder.
			if(((WebFenceImpl)fence).getIsNew()){
				((WebFenceImpl)fence).buildBody(xb , 13);
			}
			//build modified fence
			else if(((WebFenceImpl)fence).getIsModified()){
				((WebFenceImpl)fence).buildBody(xb , 14);
			}
			//build deleted fence
			else if(((WebFenceImpl)fence).getIsDeleted()){
				xb.addChild("serverdef_manipulation");
				xb.addChild("serverdef_manipulation_method").addText(String.valueOf(15));
				xb.closeElement();
				xb.addChild("fence_name").addText(fence.getFenceName());
			}
			xb.closeAll();
			webFenceDeltaXML += xb.getBuffer().toString();			
		}
		return webFenceDeltaXML;
	}
	/**
	 * Generate the whole delta XML which can be used by the <i>DssServerDefManipulate</i> method. This method returns an
	 * empty string if there are no changes.
	 * 
	 * @return the delta XML
	 * @throws WebObjectsException
	 */
	String getDeltaXML() throws WebObjectsException {

		WebLDAPSettingsImpl LDAPSettings = (WebLDAPSettingsImpl) this.ownerServerDef.getLDAPSettings();
		WebSimpleSecurityPluginSettingsImpl sspSettings = (WebSimpleSecurityPluginSettingsImpl) this.ownerServerDef.getSimpleSecurityPluginSettings();
		String specialProperty = "";

		// if there is no change for fences either, the fence XML is not built
		boolean empty =  deltaXML.length() == 0 && !LDAPSettings.isModified() && !sspSettings.isModified();
		WebFences fences = this.ownerServerDef.getFences();
		if(empty && (fences == null || !((WebFencesImpl)fences).isFenceModified())){
			return "";
		}

		if (LDAPSettings.isModified()) {
			// LDAP settings are sent as server setting index 72, and the plugin settings as index
			// 112, each as one string value.
			specialProperty = buildSpecialPropertyDelta(72, LDAPSettings.getXML());
		}
		
		if (sspSettings.isModified()) {
			specialProperty += buildSpecialPropertyDelta(112, sspSettings.getXML());
		}

		//build web fence delta
		if(((WebFencesImpl)this.ownerServerDef.getFences()).isFenceModified()){
			// Fence XML goes into the buffer itself, so calling getDeltaXML again before clear()
			// repeats the fence manipulations.
			deltaXML.append(this.buildWebFencesDelta());
		}
		
		// Special-property deltas come after all buffered manipulations, including fences.
		return "<mi><serverdef_manipulations>" + this.deltaXML.toString() + specialProperty
				+ "</serverdef_manipulations></mi>";
	}

	/**
	 * Build the delta XML for changing special properties
	 * 
	 * @param settingType
	 *            The setting type of the special property
	 * @param settingValue
	 *            The setting value of the special property
	 * @return the delta XML
	 */
	private String buildSpecialPropertyDelta(int settingType, String settingValue) {
		String delta = "<serverdef_manipulation>";
		delta += "<serverdef_manipulation_method>" + 4;
		delta += "</serverdef_manipulation_method>";
		delta += "<ss cn=\"1\"><s ix=\"";
		// data type 8 is a string
		delta += settingType + "\" dt=\"" + 8 + "\" v=\"";
		// Setting XML is nested inside an attribute, so it is attribute-encoded here.
		delta += WebUtils.encodeXMLAttribute(settingValue) + "\" /></ss>";
		delta += "</serverdef_manipulation>";
		return delta;
	}

	/**
	 * Clean up the buffer
	 */
	void clear() {
		// Fence XML accumulated in webFenceDeltaXML is reset here as well.
		deltaXML = new StringBuffer(512);
		webFenceDeltaXML = "";
	}

	/**
	 * Unlike getDeltaXML, this ignores simple security plugin and fence changes.
	 */
	boolean isEmpty() {
		WebLDAPSettingsImpl LDAPSettings = (WebLDAPSettingsImpl) this.ownerServerDef.getLDAPSettings();
		return (deltaXML.length() == 0 && !LDAPSettings.isModified());
	}
}
