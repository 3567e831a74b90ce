/*
 * Base for RW execution details: most getters read straight from the execution message that each
 * subclass supplies through getMessage. Job ID, modified time, server name and parent folder come
 * from parsed XML instead. They are filled only when a subclass's SAX handler passes element
 * attributes to handleCommonAttributes and handleParentFolder, so they read as null before
 * parsing.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.DateTimeConverter;
import com.ralrerix.utils.WebUtilsException;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWDetails;

import org.xml.sax.SAXException;

/**
 * Base for RWDetails classes
 *
 */
abstract class RWDetailsImpl implements RWDetails {
	protected RWInstanceImpl rwInstance;
	private String jobId;
	private String objectModifiedTime;
	private String serverName;
	private WebFolderImpl parentFolder;
	/**
	 * Public constructor
	 * @param rwInstance
	 */
	public RWDetailsImpl(RWInstanceImpl rwInstance) {
		this.rwInstance = rwInstance;
	}

	public String getName() {
		return getMessage().getDisplayName();
	}

	/**
	 * Returns the name of the dependent container of the instance, if available.
	 * Otherwise, returns the display name of the message.
	 * @return {@link java.lang.String}.
	 */
	public String getObjectName() {
		// Prefers the dependent container's name and falls back to the message's display name when
		// the instance has no container.
		WebObjectInfoImpl objInfo = rwInstance.getDependentContainer();
		if( objInfo != null ){
			return objInfo.getName();
		}
		return getMessage().getDisplayName();
	}

	/**
	 * The delegating getters call methods on this result with no null check, so it must return a
	 * non-null message.
	 */
	protected abstract WebMessage getMessage();

	public String getDescription() {
		return getMessage().getObjectDescription();
	}

	public String getOwner() {
		return getMessage().getObjectCreator();
	}

	public String getModifiedTime() {
		return objectModifiedTime;
	}

	public String getProjectName() {
		return getMessage().getProjectName();
	}

	public WebFolder getParentFolder() {
		return parentFolder;
	}

	public String getMessageStartTime() {
		return getMessage().getRequestStartTime();
	}

	public String getMessageFinishTime() {
		return getMessage().getRequestFinishTime();
	}

	public String getJobId() {
		return jobId;
	}

	public String getMessageId() {
		return getMessage().getID();
	}

	public String getId() {
		return getMessage().getObjectID();
	}

	public int getMessageStatus() {
		return getMessage().getStatus();
	}

	public String getMessageModificationTime() {
		return getMessage().getModificationTime();
	}

	public String getMessageCreationTime() {
		return getMessage().getCreationTime();
	}

	public int getRequestStatus() {
		return getMessage().getRequestStatus();
	}

	public String getServerName() {
		return serverName;
	}

	void handleCommonAttributes(AttributesXt attrs) {
		// These three fields keep their previous values until a parsed element's attributes reach
		// this method; the modified time passes through the session's date converter first.
		jobId = attrs.getValue("jid");
		objectModifiedTime = getConvertedTimeString(attrs.getValue("nmdt"));
		serverName = attrs.getValue("server_name");
	}

	void handleParentFolder(SAXSupport parser, WebObjectInfoImpl oiImpl, AttributesXt attrs) throws SAXException {
		String folderID = SAXSupport.getStrAttribute("fd", attrs, "rfd");
		// The folder is looked up by ID in the shared object map, then takes over the parser so it
		// can read its own nested elements.
		parentFolder = (WebFolderImpl) oiImpl.getDependent(folderID);
		parentFolder.handleEmbedded(parser);

	}

	private String getConvertedTimeString(String strToConvert){

		WebIServerSessionImpl iSession = ((WebIServerSessionImpl)rwInstance.factory.getIServerSession());
		DateTimeConverter converter = iSession.getDateTimeConverter();
		String result = null;
		try {
			result = converter.convert(strToConvert);
		} catch (WebUtilsException ex) {
			//failed conversion - return unconverted value
			result = strToConvert;
		}
		return result;
	}


}
