/*
 * Holds one project's entry in a server definition: its name, DSS ID, numeric ID, load flag,
 * metadata version and cache lifetimes, plus four settings stores. Those stores are a flat project
 * settings list, a statistics table list, and statistics and delivery notification groups made of
 * numbered modules. They are filled either with defaults by initProperties or from prjref XML by
 * the inner PrjRefHandler. buildXMLBody writes the same data back in that element layout. Changes
 * made through setLoadFlag and setStatisticsDBRole are also recorded as deltas on the owning
 * collection or server definition.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLProjectConfigurationSettingType;

import org.xml.sax.SAXException;

class WebProjectReferenceImpl implements WebProjectReference {
	/**
	 * This factory resolves objects and is handed to every settings object the reference creates.
	 */
	private WebObjectsFactory factory;

	private String name;

	private String id;

	private int loadFlag;

	/**
	 * This numeric ID is separate from the DSS ID string kept in id.
	 */
	private int projectID;

	private int metadataVersion;

	private WebServerDefImpl ownerServerDef;

	/**
	 * This is null after clearOwnerCollection, or when none is given at construction; setLoadFlag
	 * then refuses to work.
	 */
	private WebProjectReferencesImpl ownerCollection;

	private WebProjectSettingsImpl settings;

	private WebProjectSettingsImpl statTableSettings;

	private WebProjectSettingsGroupImpl statSettings;

	private WebProjectSettingsGroupImpl deliveryNotificationSettings;

	/**
	 * The three lifetimes start at 0 and are only written out as the oclt, eclt and rclt
	 * attributes.
	 */
	private int objectCacheLifetime;

	private int elementCacheLifetime;

	private int reportCacheLifetime;

	private WebDBRole statisticDB;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectReferenceImpl";

	WebProjectReferenceImpl(WebObjectsFactory factory, WebServerDefImpl ownerServerDef,
			WebProjectReferencesImpl ownerCollection) {

		this.factory = factory;
		this.ownerCollection = ownerCollection;
		this.ownerServerDef = ownerServerDef;
		settings = new WebProjectSettingsImpl(this.factory);
		statTableSettings = new WebProjectSettingsImpl(this.factory);
		statSettings = new WebProjectSettingsGroupImpl(this.factory);
		deliveryNotificationSettings = new WebProjectSettingsGroupImpl(this.factory);
		// This default holds until setMetadataVersion is called.
		metadataVersion = 6;
		objectCacheLifetime = 0;
		elementCacheLifetime = 0;
		reportCacheLifetime = 0;
	}

	void setName(String name) {
		this.name = name;
	}

	void setProjectDSSID(String id) {
		this.id = id;
	}

	/**
	 * This sets the flag without recording a delta, unlike the public setLoadFlag.
	 */
	void setLoadFlagInternal(int loadFlag) {
		this.loadFlag = loadFlag;
	}

	void setID(int id) {
		projectID = id;
	}

	public String getName() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getName", "Property value", name);
		}
		return name;
	}

	public String getProjectDSSID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getProjectDSSID", "Property value", id);
		}
		return id;
	}

	public int getLoadFlag() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getLoadFlag", "Property value", String.valueOf(loadFlag));
		}
		return loadFlag;
	}

	public void setLoadFlag(int flag) throws UnsupportedOperationException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setLoadFlag", "ENTRY", String.valueOf(flag));
		}
		try {
			if (ownerCollection == null) {
				throw new UnsupportedOperationException(
						"Cannot set load flag of a project reference which does not belong to a ServerDef object.");
			}
			// The delta is recorded before the field changes, so if appending fails the old flag
			// is kept.
			ownerCollection.appendLoadFlagDelta(this, flag);
			loadFlag = flag;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setLoadFlag", "RETURN");
			}
		}
	}

	public WebObjectInfo getProjectInfo() throws WebObjectsException {
		WebObjectInfo result = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getProjectInfo", "ENTRY");
		}
		try {
			// The lookup uses the DSS ID string, not the numeric projectID.
			result = factory.getObjectSource().getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeProject, true);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getProjectInfo", "RETURN", result);
			}
		}
		return result;
	}

	public int getID() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getID", "Property value", String.valueOf(projectID));
		}
		return projectID;
	}

	public WebProjectSettings getProjectSettings()

	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getProjectSettings", "Property value", settings);
		}
		return settings;
	}

	public WebDBRole getStatisticsDBRole() {
		// This stays null until setStatDBRoleId or setStatisticsDBRole assigns a role.
		return statisticDB;
	}

	public int getMetadataVersion() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMetadataVersion", "Property value",
					String.valueOf(metadataVersion));
		}
		return metadataVersion;
	}

	/**
	 * Initialize the properties for the settings object.
	 */
	void initProperties() {
		// This creates indices 0 through 152, each becoming a setting whose ID is its index, and
		// appends them to settings in order.
		for (int i = 0; i < 153; i++) {
			WebProjectSettingImpl item;
			// these settings get data type 8 and an empty value, all others
			// data type 3 and "0".
			if ((i == 31)
					|| (i == 38)
					|| (i == 24)
					|| (i == 68)) {
				item = new WebProjectSettingImpl(factory, ownerServerDef, this, i,
						8,
						"");

			} else {

				item = new WebProjectSettingImpl(factory, ownerServerDef, this, i,
						3,
						"0");

			}
			settings.add(item);
		}
	}

	void setMetadataVersion(int version) {
		metadataVersion = version;
	}

	void setObjectCacheLifetime(int obj) {
		objectCacheLifetime = obj;
	}

	void setElementCacheLifetime(int elem) {
		elementCacheLifetime = elem;
	}

	void setReportCacheLifetime(int repLife) {
		reportCacheLifetime = repLife;
	}

	void handlePrjRef(SAXSupport support)

	{
		// The handler receives the SAXSupport and is not kept here; it adds parsed settings to
		// this object through its outer-instance access.
		new PrjRefHandler(support);
	}

	void buildXMLBody(WebXMLBuilder xml) {
		// The output is a prjref element with identity attributes, then a pss block listing every
		// project setting with ix, v and dt, then the statistics and delivery notification groups,
		// and last the stat_tbl_settings block.
		xml.addChild("prjref");
		xml.addAttribute("n", getName());
		xml.addAttribute("oclt", objectCacheLifetime);
		xml.addAttribute("eclt", elementCacheLifetime);
		xml.addAttribute("rclt", reportCacheLifetime);
		xml.addAttribute("plf", getLoadFlag());
		xml.addAttribute("iprjid", getID());
		xml.addAttribute("pgd", getProjectDSSID());
		xml.addAttribute("metadata_version", getMetadataVersion());

		xml.addChild("pss");
		xml.addAttribute("cn", settings.size());

		for (int s = 0; s < settings.size(); s++) {
			addSettingXML(xml, "ps", settings.get(s), true);
		}

		// This closes the pss element opened above.
		xml.closeElement();

		// Statistics module settings are written without dt, while delivery notification settings
		// include it.
		addSettingGroupXML(xml, "smdl", "statss", false, EnumDSSXMLProjectConfigurationSettingType.DssXmlProjectConfigurationSettingTypeStatistics);
		addSettingGroupXML(xml, "delivery_notification_module", "delivery_notification_setting", true,
				EnumDSSXMLProjectConfigurationSettingType.DssXmlProjectConfigurationSettingTypeDeliveryNotification);
		xml.addChild("stat_tbl_settings");
		// The stat_tbl_settings block is written from statTableSettings, with data type.
		addSettingsXML(xml, "stat_tbl_setting", statTableSettings, true);
		xml.closeElement();
		xml.closeElements("prjref", true);
	}

	private void addSettingGroupXML(WebXMLBuilder xml, String elemName1, String elemName2, boolean addDataType,
			int groupType) {
		WebProjectSettingsGroup sgroup = null;
		// The type only selects which group to write; any other type throws
		// IllegalArgumentException before anything is written.
		switch (groupType) {
			case EnumDSSXMLProjectConfigurationSettingType.DssXmlProjectConfigurationSettingTypeStatistics:
				sgroup = statSettings;
				break;
			case EnumDSSXMLProjectConfigurationSettingType.DssXmlProjectConfigurationSettingTypeDeliveryNotification:
				sgroup = deliveryNotificationSettings;
				break;
			default:
				throw new IllegalArgumentException("Type " + groupType + " not a recognized type of settings group");
		}
	
		// The outer element uses elemName2 and carries the module count, and the settings inside
		// each module reuse elemName2. For example, one statistics module 5 with two settings
		// gives <statss cn='1'><smdl mdlid='5' cn='2'><statss …/><statss …/></smdl></statss>.
		xml.addChild(elemName2).addAttribute("cn", sgroup.size());
		for (int s = 0; s < sgroup.size(); s++) {
			WebProjectSettingsModule stats = sgroup.get(s);
			addSettingModuleXML(xml, elemName1, stats.getModuleID(), elemName2, stats, addDataType);
		}
		xml.closeElement();
	}

	private void addSettingXML(WebXMLBuilder xml, String elemName, WebProjectSetting setting, boolean addDataType) {
		xml.addChild(elemName);
		xml.addAttribute("ix", String.valueOf(setting.getID()));
		xml.addAttribute("v", String.valueOf(setting.getValue()));
		// dt is written only when addDataType is set, so a reader must not depend on it for the
		// statistics group.
		if (addDataType)
			xml.addAttribute("dt", String.valueOf(setting.getDataType()));
		xml.closeElement();
	}

	private void addSettingModuleXML(WebXMLBuilder xml, String elemName, int moduleID, String elemName2,
			WebProjectSettings setting, boolean addDataType) {
		xml.addChild(elemName);
		xml.addAttribute("mdlid", moduleID);
		xml.addAttribute("cn", setting.size());
		addSettingsXML(xml, elemName2, setting, addDataType);
		xml.closeElement();
	}

	private void addSettingsXML(WebXMLBuilder xml, String elemName, WebProjectSettings setting, boolean addDataType) {
		for (int s = 0; s < setting.size(); s++) {
			// addDataType is passed on to each setting.
			addSettingXML(xml, elemName, setting.get(s), addDataType);
		}
	}

	public WebProjectSettings getConfigurationSettingsFromModule(int type,int moduleID)
	{
		WebProjectSettings setting = null;
		
		// Project settings and statistics table settings ignore moduleID; the two grouped types
		// look up the module with that ID, and an unrecognized type throws
		// IllegalArgumentException.
		switch (type) {
			case EnumDSSXMLProjectConfigurationSettingType.DssXmlProjectConfigurationSettingTypeStatistics:
				setting = statSettings.getItemByModuleID(moduleID);
				break;
			case EnumDSSXMLProjectConfigurationSettingType.DssXmlProjectConfigurationSettingTypeStatisticsTable:
				setting = statTableSettings;
				break;
			case EnumDSSXMLProjectConfigurationSettingType.DssXmlProjectConfigurationSettingTypeDeliveryNotification:
				setting = deliveryNotificationSettings.getItemByModuleID(moduleID);
				break;
			case EnumDSSXMLProjectConfigurationSettingType.DssXmlProjectConfigurationSettingTypeProjectSettings:
				setting = settings;
				break;
			default:
				throw new IllegalArgumentException("Configration setting type  " + type + " is not recognized");
		}

		return setting;
	}

	public WebProjectSettings getConfigurationSettings(int type) {
		return getConfigurationSettingsFromModule(type, 0);
	}
	
	protected void setStatDBRoleId(String id) throws WebObjectsException {
		// This resolves the role through the object source without recording a delta, unlike
		// setStatisticsDBRole.
		statisticDB = (WebDBRole) factory.getObjectSource().getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeDBRole);
	}

	/**
	 * This method is responsible of setting the project's statistics database
	 * connection role
	 * 
	 * @param role
	 *            Database role
	 * @throws WebObjectsException
	 *             will be thrown if the new role could not be set
	 */
	public void setStatisticsDBRole(WebDBRole role) throws WebObjectsException {

		this.statisticDB = role;
		// The field is set first, then the change is recorded under this project's DSS ID, with a
		// null role sent as an empty ID string.
		ownerServerDef.getServerDefDelta()
				.appendSetProjectStatDBRole(getProjectDSSID(), statisticDB == null ? "" : statisticDB.getID());
	}
	
	void clearOwnerCollection() {
		// Once detached, a later setLoadFlag throws UnsupportedOperationException instead of
		// recording a delta.
		ownerCollection = null;
	}
	
	private class PrjRefHandler extends AbstractHandler {
		/**
		 * These hold the most recently opened module, and later module settings attach to it, so
		 * in the XML a module must come before its settings.
		 */
		int moduleID;

		WebProjectSettingsModuleImpl module;

		PrjRefHandler(SAXSupport support) {
			super(support);
		}

		protected void doStartElement(String p1, String localName, String p3, AttributesXt attrs) throws SAXException

		{
			// Setting
			if (depth == 2) {
				// Only ps and stat_tbl_setting elements two levels deep are read as flat settings,
				// and dt is read with no fallback here.
				if (localName.equals("ps") || localName.equals("stat_tbl_setting")) {
					int ix = attrs.getIntValue("ix");
					int dt = attrs.getIntValue("dt");
					String v = attrs.getValue("v");

					if (localName.equals("stat_tbl_setting")) {
						WebProjectStatisticsTableSettingImpl item = new WebProjectStatisticsTableSettingImpl(factory,
								ownerServerDef,WebProjectReferenceImpl.this,  ix, dt, v);
						
						statTableSettings.add(item);
					} else {
						WebProjectSettingImpl item = new WebProjectSettingImpl(factory, ownerServerDef,WebProjectReferenceImpl.this,  ix,
								dt, v);
						
						settings.add(item);
					}
				}

			}

			// new settings module
			if (localName.equals("smdl") || localName.equals("delivery_notification_module")) {
				moduleID = attrs.getIntValue("mdlid");
				module = new WebProjectSettingsModuleImpl(factory, moduleID);
				if (localName.equals("smdl")) {
					statSettings.add(module);
				} else {
					deliveryNotificationSettings.add(module);
				}
			}

			// new settings setting object
			if (localName.equals("statss") || localName.equals("delivery_notification_setting")) {
				int ix = attrs.getIntValue("ix");
				// Module settings fall back to data type 3 when dt is absent.
				int dt = attrs.getIntValue("dt", 3);
				String v = attrs.getValue("v");

				WebProjectSettingImpl item;
				if (localName.equals("statss")) {
					item = new WebProjectStatisticsSettingImpl(factory, ownerServerDef,WebProjectReferenceImpl.this,  ix, dt, v, moduleID);
				} else {
					item = new WebProjectDeliveryNotificationSettingImpl(factory, ownerServerDef,WebProjectReferenceImpl.this,  ix, dt, v, moduleID);
				}

				// The setting goes into whichever module was opened last.
				module.add(item);
			}
		}

		/**
		 * Nothing is reset on end tags, so module stays set until the next module element.
		 */
		protected void doEndElement(String p1, String p2, String p3) throws SAXException {
		}

	}

}
