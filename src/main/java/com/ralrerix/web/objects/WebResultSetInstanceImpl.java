package com.ralrerix.web.objects;

import com.ralrerix.utils.DateTimeConverter;
import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebStatsHelper;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.WebUtilsException;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.IContentConsumer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.FileOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Base implementation of WebResultSetInstance. The saveAs method is implemented here and delegates the actual save
 * to the doSaveAs method of the subclasses.
 */
abstract class WebResultSetInstanceImpl extends WebViewInstanceImpl implements WebResultSetInstance
{
	/**
	 * The diagnostics are turned on only by the presence of the system property, whatever its
	 * value, and this is read once when the class loads.
	 */
	private static final boolean DISPLAY_CACHING_DIAGS = System.getProperty("mstrdiag.isrvrcache") != null;

	private static final String PROPERTY_STATISTICS_ADVANCED_LOGGER = "advLogger";
	private static final String PROPERTY_VALUE_STATISTICS_ADVANCED_LOGGER_XMLAPI = "1";

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebResultSetInstanceImpl";
	WebMessageImpl inboxMessage;
	int resultFlags;
	/**
	 * This sentinel marks a status that has not yet been fetched or restored. getStatus and
	 * isReprompted check for it before calling the server.
	 */
	static final int NOSTATUS = -9483;
	int status = NOSTATUS;
	int saveAsFlags;
	/**
	 * The polling interval is passed to sleep between graph reloads. A maxWait of -1 means polling
	 * has no time limit.
	 */
	int pollingFrequency = 50;
	int maxWait = -1;
	boolean async = false;
	String styleXSL = "";
	EnumTriStateIndicator isPrompted = EnumTriStateIndicator.MAYBE;
	WebPromptsImpl prompts;
	/**
	 * These flags record that callers may have changed the prompts or the message. doMessageState
	 * writes the message only when messageAccessed is set.
	 */
	boolean promptsAccessed; // prompt were accessed and may be changed
	boolean messageAccessed; // message was accessed and may be changed
	int promptCountForRefresh;
	boolean isRefreshRepromptCalled = false;

	private String _cacheID;
	private String _cacheLastUpdate;
	private int _cacheType;

	static final boolean DEBUG_XML_API = System.getProperty("DEBUG_XML_API") != null;

	public WebResultSetInstanceImpl(WebObjectsFactory objectsFactory, String str1) {
		super(objectsFactory);
	}

	// ///////////////////////////////////////////////
	// WebResultSetInstance INTERFACE METHODS
	// ///////////////////////////////////////////////

	/**
	 * Method getMessageID.
	 * 
	 * @return String
	 * @see com.ralrerix.web.objects.WebResultSetInstance#getMessageID()
	 */
	public String getMessageID() {
		String id = inboxMessage.getID();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getMessageID", "Property value", id);
		return id;
	}

	/**
	 * Method isAsync.
	 * 
	 * @return boolean
	 * @see com.ralrerix.web.objects.WebResultSetInstance#isAsync()
	 */
	public boolean isAsync() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "isAsync", "Property value", String.valueOf(async));
		return async;
	}

	/**
	 * Method setAsync.
	 * 
	 * @param async
	 * @see com.ralrerix.web.objects.WebResultSetInstance#setAsync(boolean)
	 */
	public void setAsync(boolean async) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setAsync", "Property value", String.valueOf(async));
		this.async = async;
	}

	/**
	 * Method setSaveAsFlags.
	 * 
	 * @param saveAsFlags
	 */
	public void setSaveAsFlags(int saveAsFlags) {
		this.saveAsFlags = saveAsFlags;
	}

	/**
	 * Method getSaveAsFlags.
	 * 
	 * @return int
	 */
	public int getSaveAsFlags() {
		return saveAsFlags;
	}

	public void setSaveAsDisplayMode(int i) {
		throw new UnsupportedOperationException();
	}

	public int getSaveAsDisplayMode() {
		throw new UnsupportedOperationException();
	}

	public WebObjectInfo saveAs(WebFolder folder) throws WebObjectsException {
		return saveAs(folder, "");
	}

	public WebObjectInfo saveAs(WebFolder folder, String str1) throws WebObjectsException {
		return saveAs(folder, str1, "");
	}

	/**
	 * <p>
	 * Package-level method setResultFlags.
	 * 
	 * @param flags
	 */
	void setResultFlags(int flags) {
		// A flush happens only when the new flags ask for a bit the old ones lacked. For example,
		// old 0x3 and new 0x1 keeps the cache, while old 0x1 and new 0x3 flushes it. The field is
		// assigned in both cases, so narrowing the flags still takes effect.
		if ((this.resultFlags & flags) != flags) // if not subset
		{
			flushUserCache();
		}
		this.resultFlags = flags;
	}

	/**
	 * <p>
	 * Package-level method getResultFlags.
	 * 
	 * @return int - result flags
	 */
	int getResultFlags() {
		return this.resultFlags;
	}

	boolean isGraphViewMode() {
		// graph view flag
		return (resultFlags & 0x400) != 0;
	}

	abstract WebMessageImpl getMessageObject(boolean writable) throws WebObjectsException;

	/**
	 * <p>
	 * Package-level method setStatus.
	 * 
	 * @param status
	 */
	void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Method getMaxWait.
	 * 
	 * @return int
	 * @see com.ralrerix.web.objects.WebResultSetInstance#getMaxWait()
	 */
	public int getMaxWait() {
		Log.logger.logp(Level.FINE, CLASSNAME, "getMaxWait", "Property value", String.valueOf(maxWait));
		return maxWait;
	}

	/**
	 * Method setMaxWait.
	 * 
	 * @param maxWait
	 * @see com.ralrerix.web.objects.WebResultSetInstance#setMaxWait(int)
	 */
	public void setMaxWait(int maxWait) {
		Log.logger.logp(Level.FINE, CLASSNAME, "setMaxWait", "Property value", String.valueOf(maxWait));
		this.maxWait = maxWait;
	}

	/**
	 * Method getPollingFrequency.
	 * 
	 * @return int
	 * @see com.ralrerix.web.objects.WebResultSetInstance#getPollingFrequency()
	 */
	public int getPollingFrequency() {
		Log.logger.logp(Level.FINE, CLASSNAME, "getPollingFrequency", "Property value", String
				.valueOf(pollingFrequency));
		return pollingFrequency;
	}

	/**
	 * Method setPollingFrequency.
	 * 
	 * @param pollingFrequency
	 * @see com.ralrerix.web.objects.WebResultSetInstance#setPollingFrequency(int)
	 */
	public void setPollingFrequency(int pollingFrequency) {
		Log.logger.logp(Level.FINE, CLASSNAME, "setPollingFrequency", "Property value", String
				.valueOf(pollingFrequency));
		this.pollingFrequency = pollingFrequency;
	}

	/**
	 * @return Returns the styleXSL.
	 */
	public String getStyleXSL() {
		Log.logger.logp(Level.FINE, CLASSNAME, "getStyleXSL", "Property value", styleXSL);
		return styleXSL;
	}

	/**
	 * @param styleXSL The styleXSL to set.
	 */
	public void setStyleXSL(String styleXSL) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setStyleXSL", "ENTRY", styleXSL);
		try {
			
			// flush the cache since the style XSL changes
			flushUserCache();
			this.styleXSL = styleXSL;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "setStyleXSL", "RETURN");
		}
	}

	/**
	 * <p>
	 * Method saveAs.
	 * 
	 * @param folder
	 * @param name
	 * @param comment
	 * @return WebObjectInfo
	 */
	public WebObjectInfo saveAs(WebFolder folder, String name, String comment) throws WebObjectsException {
		WebObjectInfoImpl newObject = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "saveAs", "ENTRY", new Object[] { folder, name, comment });
		}

		try {
			try {
				WebObjectSource objectSource = factory.getObjectSource();
				objectSource.validateObjectName(name);

				String objectID = doSaveAs(folder, name, comment);
				// Only a 32-character ID counts as a saved object. Any other result, including
				// null, makes this return null without touching the folder.
				if (objectID != null && objectID.length() == 32) {
					// if display flags set, create proper type of object.
					int objectType;
					// The rwd bit is tested before the vi bit, so when both are set the object is
					// typed as 1. With neither bit set, the type is 55.
					if ((saveAsFlags & 0x400) != 0) // rwd
					// instance
					{
						objectType = 1;
					} else if ((saveAsFlags & 0x800) != 0) // vi
					// instance
					{
						objectType = 2;
					} else
						objectType = 55;

					// return new object
					newObject = (WebObjectInfoImpl) objectSource.getObject(objectID, objectType, false);
					newObject.setNameImpl(name);

					// A folder that has already been populated is briefly made writable so the new
					// object shows up without reloading it. An unpopulated folder is left alone
					// and will pick the object up when it loads.
					if (folder.isPopulated()) {
						((WebFolderImpl) folder).setReadOnly(false);
						folder.add(newObject);
						((WebFolderImpl) folder).setReadOnly(true);
					}
					return newObject;
				}
				return null;
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "saveAs", "RETURN", newObject);
			}
		}
	}

	/**
	 * Method getStatus.
	 * 
	 * @return int
	 * @throws WebObjectsException
	 * @see com.ralrerix.web.objects.WebResultSetInstance#getStatus()
	 */
	public int getStatus() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getStatus", "ENTRY");
		try {
			// The server is asked only while no status has been stored. After a stored or restored
			// status, this returns it without a round trip.
			if (status == NOSTATUS) {
				// temporarily switch to asynchronous, status-only execution
				boolean oldAsync = async;
				int oldFlags = this.resultFlags;
				this.async = true;

				// Async mode and this extra flag are forced on only for the status request. The
				// finally block puts both fields back even if doGetStatus throws, so the caller's
				// settings are never left changed.
				this.resultFlags |= 0x2000000;
				try {
					doGetStatus();
				} finally {
					this.async = oldAsync;
					this.resultFlags = oldFlags;
				}
			}
			return status;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getStatus", "RETURN", String.valueOf(status));
		}
	}

	/**
	 * <p>
	 * Protected method doFlatState.
	 * 
	 * @param ssdb
	 * @param stateType
	 * @param br
	 */
	protected void doFlatState(FlatStateSerializer ssdb, int stateType, FlatStateTokenizer br) {
		// A single routine both writes and reads the flat state. The order of fields here is the
		// wire format, so any new field must be added in the same place on both branches, or a
		// restore will shift every later token.
		boolean parsing = br != null;
		if (parsing) {
			status = br.nextInt();
		} else {
			ssdb.addInt(status);
		}

		if (parsing) {
			resultFlags = br.nextInt();
		} else {
			ssdb.addInt(resultFlags);
		}

		if (parsing) {
			async = br.nextBoolean();
		} else {
			ssdb.addBoolean(async);
		}

		if (parsing) {
			pollingFrequency = br.nextInt();
		} else {
			ssdb.addInt(pollingFrequency);
		}

		if (parsing) {
			maxWait = br.nextInt();
		} else {
			ssdb.addInt(maxWait);
		}

		if (parsing) {
			isPrompted = EnumTriStateIndicator.mapFromInt(br.nextInt());
		} else {
			ssdb.addInt(isPrompted.mapToInt());
		}

		if (parsing) {
			promptCountForRefresh = br.nextInt();
		} else {
			ssdb.addInt(promptCountForRefresh);
		}
		if (parsing) {
			isRefreshRepromptCalled = br.nextBoolean();
		} else {
			ssdb.addBoolean(isRefreshRepromptCalled);
		}

		// The display name token is present only while inboxMessage is non-null on both the
		// writing and the reading side. If one side has a message and the other does not, the
		// token stream falls out of step.
		if (inboxMessage != null) {
			if (parsing) {
				String displayName = br.nextStr();
				// An empty token leaves the current display name in place. A decoding failure is
				// swallowed, so a bad token also keeps the old name.
				if (StringUtils.isNotEmpty(displayName)) {
					try {
						inboxMessage.setDisplayName(WebURLDecoder.doubleDecode(displayName, "UTF-8"));
					} catch (Exception ex) {
					}
				}
			} else {
				try {
					// The name is double-encoded so it survives as a single token. If encoding
					// fails, the raw name is written, and the reader's decode is then tried on raw
					// text.
					ssdb.addStr(WebURLEncoder.doubleEncode(inboxMessage.getDisplayName(false), "UTF-8"));
				} catch (Exception ex) {
					ssdb.addStr(inboxMessage.getDisplayName(false));
				}
			}
		}
	}

	// ///////////////////////////////////////////////
	// ABSTRACT METHODS
	// ///////////////////////////////////////////////

	public abstract int pollStatus() throws WebObjectsException;

	public abstract int getStateID();

	abstract String doSaveAs(WebFolder parent, String name, String comment) throws WebObjectsException,
			MSTRWebAPIException;

	abstract void doGetStatus() throws WebObjectsException;

	abstract void flushUserCache();

	public abstract boolean isPrompted() throws WebObjectsException;

	// //////////// XML SERIALIZATION ///////////////////

	protected void saveXMLState(WebXMLBuilder xmlSource, int mode) {
		// Mode 0 is refused outright. Only modes 1 and 2 go on to build XML, and the builder is
		// checked only after the mode.
		if (mode == 0)
			throw new UnsupportedOperationException("WebReportInstance does not support this method for howMuchState = "
					+ mode);
		if (mode != 1 && mode != 2)
			throw new IllegalArgumentException(
					"Input parameter for howMuchState should be a value in EnumWebPersistableState.");
		if (xmlSource == null)
			throw new IllegalArgumentException("Input parameter for builder is null.");

		// The root element is opened before its attributes are added and closed after the subclass
		// content has been written. Attributes have to go in before any child element is added.
		xmlSource.addChild(getStateXmlRootTag());
		addRootTagAttributes(xmlSource);
		doXMLState(xmlSource, mode);
		xmlSource.closeElements(getStateXmlRootTag(), true);
	}

	void addRootTagAttributes(WebXMLBuilder xmlSource) {
		// inboxMessage must be non-null here, because both IDs are read from it without a check.
		xmlSource.addAttribute("messageID", inboxMessage.getID());
		xmlSource.addAttribute("stateID", inboxMessage.getStateID());
		xmlSource.addAttribute("status", status);
		xmlSource.addAttribute("resultFlags", resultFlags);
		xmlSource.addAttribute("async", WebUtils.convertBooleanToInt(async));
		xmlSource.addAttribute("pollingFrequency", pollingFrequency);
		xmlSource.addAttribute("maxWait", maxWait);
		xmlSource.addAttribute("isPrompted", isPrompted.mapToInt());
		xmlSource.addAttribute("promptCount", promptCountForRefresh);
		xmlSource.addAttribute("isRefreshRepromptCalled", WebUtils.convertBooleanToInt(isRefreshRepromptCalled));
	}

	abstract String getStateXmlRootTag();

	abstract void doXMLState(WebXMLBuilder xmlSource, int mode);

	/**
	 * Writes the message tag
	 * 
	 * @param handler
	 * @param mode
	 */
	void doMessageState(WebXMLBuilder handler, int mode) throws UnsupportedOperationException {
		// only written for mode 2 when the message exists and was accessed
		if (mode == 2 && inboxMessage != null && messageAccessed) {
			handler.addChild("msg");
			inboxMessage.appendState(handler);
			handler.closeElement(); // msg
		}
	}

	void buildPromptsState(WebXMLBuilder xmlSource, int mode) throws UnsupportedOperationException {
		// Mode 1 is written in the "sa" style and any other mode as "xml". handlePromptsState uses
		// the same style tag to choose how to restore.
		String style = mode == 1 ? "sa" : "xml";
		xmlSource.addChild("prompts");
		xmlSource.addAttribute("t", style);
		xmlSource.addRawXML(prompts.saveState(mode, false));
		xmlSource.closeElement(); // prompts
	}

	void handlePromptsState(SAXSupport handler, String localName, Attributes attributes) throws SAXException {
		String style = attributes.getValue("t");

		// With style "sa" the prompts have to come from the server first, so polling and
		// getPrompts run before their answers are restored. Any other style rebuilds them from the
		// XML alone.
		if ("sa".equals(style)) {
			try {
				// get the prompts from the server before restoring
				pollStatus();
				prompts = (WebPromptsImpl) getPrompts();
			} catch (WebObjectsException e) {
				Log.logger.logp(Level.SEVERE, CLASSNAME, "handlePromptsState", "EXCEPTION", e);
				throw new SAXSupportException(e);
			}
			prompts.restoreState(handler);
		} else {
			prompts = new WebPromptsImpl(factory, inboxMessage, this);
			prompts.restoreState(handler);
		}
	}

	/**
	 * Method getPrompts.
	 * 
	 * @return WebPrompts
	 * @throws WebObjectsException
	 * @see com.ralrerix.web.objects.WebResultSetInstance#getPrompts()
	 */
	public WebPrompts getPrompts() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getPrompts", "ENTRY");

		// This is set before the lookup, so that even a failed population marks the prompts as
		// touched.
		promptsAccessed = true;

		try {
			// don't need to do anything if already set.
			if (prompts == null) {
				prompts = new WebPromptsImpl(factory, inboxMessage, this);
				populatePrompts();
				adjustIsPrompted();
			}
			return prompts;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getPrompts", "RETURN", prompts);
		}
	}

	abstract void populatePrompts() throws WebObjectsException;

	/**
	 * returns the prompts as they are, without creating them
	 */
	WebPromptsImpl getPromptsImpl() {
		return prompts;
	}

	/**
	 * Method getPrompts.
	 * 
	 * @param dataAnswer
	 * @return WebPrompts
	 * @throws WebObjectsException
	 * @see com.ralrerix.web.objects.WebResultSetInstance#getPrompts(String)
	 */
	public WebPrompts getPrompts(String dataAnswer) throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getPrompts", "ENTRY", dataAnswer);
		try {
			// A null or empty answer string falls back to the cached prompts. Any other value
			// always discards them and repopulates from that data.
			if (dataAnswer == null || dataAnswer.length() == 0)
				getPrompts(); // existing prompts are kept
			else {
				promptsAccessed = true;

				// drop old and re-create even if its present
				prompts = new WebPromptsImpl(factory, inboxMessage, this);
				populatePrompts(prompts, dataAnswer);
				adjustIsPrompted();
			}
			return prompts;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getPrompts", "RETURN", prompts);
		}
	}

	void populatePrompts(WebPromptsImpl prompts, String data) throws WebObjectsException {
		if (prompts != null)
			prompts.populate(data);
	}

	void adjustIsPrompted() {
		// once the prompts are known, an undecided 'isPrompted' follows the prompt count
		if (isPrompted == EnumTriStateIndicator.MAYBE) {
			if (prompts.size() > 0)
				isPrompted = EnumTriStateIndicator.YES;
			else
				isPrompted = EnumTriStateIndicator.NO;
		}
	}

	public void schedule(WebScheduleTrigger trigger) throws WebObjectsException {
		schedule(trigger, false, false);
	}

	public WebSchedule createNewSchedule(WebScheduleTrigger trigger) throws WebObjectsException {
		return ((WebScheduleSourceImpl) factory.getScheduleSource()).createNewSchedule(this, trigger);
	}

	public void schedule(WebScheduleTrigger trigger, boolean locked, boolean runImmediate) throws WebObjectsException {
		((WebScheduleSourceImpl) factory.getScheduleSource()).schedule(this, trigger, locked, runImmediate);
	}

	public void schedule(WebScheduleTrigger trigger, boolean locked, boolean runImmediate,
			boolean isRecurrentSchedule) throws WebObjectsException {
		((WebScheduleSourceImpl) factory.getScheduleSource()).schedule(this, trigger, locked, runImmediate,
				isRecurrentSchedule);
	}

	// //////////////////////////////////////////
	// XML Parsing methods
	// //////////////////////////////////////////

	/**
	 * @param localName
	 * @param attributes
	 * @throws SAXSupportException
	 */
	void restorePropertiesFromState(String localName, Attributes attributes) throws SAXSupportException {
		inboxMessage.setID(attributes.getValue("messageID"));
		int stateID = SAXSupport.getIntAttribute(localName, attributes, "stateID");
		inboxMessage.setStateID(stateID);
		// A stateID of -1 also freezes the message's state ID so that it is not changed later.
		if (stateID == -1)
			inboxMessage.setStateIDImmutable(true);

		// The status itself is not restored from these attributes, so it keeps its current value,
		// which is NOSTATUS on a new instance.
		resultFlags = SAXSupport.getIntAttribute(localName, attributes, "resultFlags");
		async = SAXSupport.getBoolAttribute(attributes, "async");
		pollingFrequency = SAXSupport.getIntAttribute(localName, attributes, "pollingFrequency");
		maxWait = SAXSupport.getIntAttribute(localName, attributes, "maxWait");
		isPrompted = EnumTriStateIndicator.mapFromInt(SAXSupport.getIntAttribute(localName, attributes, "isPrompted"));
		promptCountForRefresh = SAXSupport.getIntAttribute(localName, attributes, "promptCount");
		isRefreshRepromptCalled = SAXSupport.getBoolAttribute(attributes, "isRefreshRepromptCalled");
	}

	// ///////////////////////////////////////////////////////////
	// GRAPH METHODS
	// ///////////////////////////////////////////////////////////

	/**
	 * Returns the result set represented by this web result set instance, populated under the conditions stored in this
	 * instance's properties.
	 * 
	 * @return the populated web result set
	 * @throws WebObjectsException if an error occurs during this method's execution
	 */
	abstract WebResultSetInstanceImpl getPopulatedInstance() throws WebObjectsException;

	/**
	 * <p>
	 * Method getDefinitionObjectImpl.
	 * 
	 * @return WebObjectInfoImpl
	 */
	abstract WebObjectInfoImpl getDefinitionObjectImpl() throws WebObjectsException;

	abstract int getStatusFromServer() throws WebObjectsException;

	abstract void sendAnswerXML(String strClientAnswerXML) throws WebObjectsException;

	abstract void sendAnswerXML(String strClientAnswerXML, int timeout) throws WebObjectsException;

	/**
	 * returns the Graph data in a byte array which can be written to disk.
	 * 
	 * @param sizex
	 * @param sizey
	 * @param xml
	 * @param resolution
	 * @return the graph data
	 */
	byte[] getGraphData(int sizex, String sizey, String xml, int resolution) throws WebObjectsException {
		// create the client status structure
		IntWrapper clientStatusWrapper = new IntWrapper();
		String xmlSettingsForLoad = getWindowSettingsXML();
		byte[] graphData;

		// A single load is done first. In async mode the loop body never runs and the first status
		// decides the outcome. Statuses 1, 2 and 3 stop polling, and only 1 counts as success.
		for (graphData = loadGraph(sizex, sizey, xmlSettingsForLoad, xml, resolution, clientStatusWrapper); !isAsync();) {

			int status = clientStatusWrapper.getInt();

			// 1, 3 and 2 end the polling
			if ((status == 1) || (status == 3) || (status == 2))
				break;

			int msWaited = 0;
			// Polling stops when the status becomes terminal or when the wait time used up reaches
			// getMaxWait(). A maxWait of -1 means no limit. The elapsed time is measured around
			// both the sleep and the reload, so slow loads use up the budget too.
			for (; (status != 1) && (status != 3) && (status != 2)
					&& ((msWaited < this.getMaxWait()) || (this.getMaxWait() == -1)); status = clientStatusWrapper
					.getInt()) {
				// wait and try again
				long start = System.currentTimeMillis();
				WebStatsHelper.sleep(getPollingFrequency(), CLASSNAME, "getGraphData");
				graphData = loadGraph(sizex, sizey, xmlSettingsForLoad, xml, resolution, clientStatusWrapper);
				msWaited += (System.currentTimeMillis() - start);
			}
			// The outer loop never runs more than once. It only gives the isAsync() test a place
			// to sit before the polling starts.
			break;
		}
		// finally, if the graph data is good, return it! otherwise, we couldnt and we are in a bad way
		if (clientStatusWrapper.getInt() == 1) {
			return graphData;
		} else {
			String errorMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
					-2147205114, new String[] { String.valueOf(1),
							String.valueOf(clientStatusWrapper.getInt()) });
			WebObjectsException wex = new WebObjectsException(errorMsg, -2147205114);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getGraphData", "EXCEPTION", wex);
			throw wex;
		}
	}

	/**
	 * Use this method to fetch graph data from the XML API incrementally and avoid reading the data into memory. The
	 * data is passed to the content consumer.
	 * 
	 * @param sizex
	 * @param sizey
	 * @param xml
	 * @param resolution
	 * @param consumer
	 * @throws WebObjectsException
	 */
	void getGraphData(int sizex, String sizey, String xml, int resolution, IContentConsumer consumer)
			throws WebObjectsException

	{
		// create the client status structure
		String xmlSettingsForLoad = getWindowSettingsXML();
		int clientStatus;

		clientStatus = loadGraph(sizex, sizey, xmlSettingsForLoad, xml, resolution, consumer);

		while (!isAsync()) {
			// 1, 3 and 2 end the polling
			if ((clientStatus == 1) || (clientStatus == 3) || (clientStatus == 2))
				break;

			int msWaited = 0;
			// In this variant every reload happens in the for-update step, after the sleep. Each
			// reload pushes more data into the consumer, so the consumer may receive output from
			// several attempts.
			for (; (clientStatus != 1) && (clientStatus != 3) && (clientStatus != 2)
					&& ((msWaited < this.getMaxWait()) || (this.getMaxWait() == -1)); clientStatus = loadGraph(sizex,
					sizey, xmlSettingsForLoad, xml, resolution, consumer)) {
				// wait and try again
				long start = System.currentTimeMillis();
				WebStatsHelper.sleep(getPollingFrequency(), CLASSNAME, "getGraphData");
				msWaited += (System.currentTimeMillis() - start);
			}
			break;
		}
		// fail unless the graph data is good
		if (clientStatus != 1) {
			String errorMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
					-2147205114, new String[] { String.valueOf(1),
							String.valueOf(clientStatus) });
			WebObjectsException wex = new WebObjectsException(errorMsg, -2147205114);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getGraphData", "EXCEPTION", wex);
			throw wex;
		}
		return;
	}

	abstract int loadGraph(int sizex, String sizey, String xmlSettingsForLoad, String xml, int resolution,
			IContentConsumer resultConsumer) throws WebObjectsException;

	/**
	 * saves graph data to disk. If graphByteData is null, the graph data is loaded first.
	 * 
	 * @param fileName
	 * @param graphByteData
	 * @param sizex
	 * @param sizey
	 * @param formatType
	 * @param resolution
	 * @throws WebObjectsException
	 */

	void saveToDisk(String fileName, byte[] graphByteData, int sizex, String sizey, String formatType, int resolution)
			throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "saveToDisk", new Object[] { fileName, String.valueOf(sizex), sizey });
			if (graphByteData == null) {
				String xmlSettingsForLoad = getWindowSettingsXML();
				IntWrapper statusWrapper = new IntWrapper();
				graphByteData = loadGraph(sizex, sizey, xmlSettingsForLoad, formatType, resolution, statusWrapper);
				// A single load is done with no polling. Any status other than 1 or 21 fails, even
				// one that would have settled if it had been polled.
				if (!isResultStatus(statusWrapper.getInt())) {
					String errorMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
							-2147205040, new String[] { String.valueOf(statusWrapper
									.getInt()) });
					WebObjectsException wex = new WebObjectsException(errorMsg,
							-2147205040);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "saveToDisk", "EXCEPTION", wex);
					throw wex;
				}
			}

			// This check also catches loaded data that came back null together with a result
			// status.
			if (graphByteData == null)
				throw new WebObjectsException("Null Graph Data");

			FileOutputStream fos = null;
			try {
				// The file is overwritten if it already exists. If close fails, the error is
				// ignored once the write has succeeded.
				fos = new FileOutputStream(fileName);
				fos.write(graphByteData);
			} catch (IOException ioe) {
				WebObjectsException wex = new WebObjectsException(ioe);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "saveToDisk", "EXCEPTION", wex);
				throw wex;
			} finally {
				if (fos != null)
					try {
						fos.close();
					} catch (IOException ioe) { // ignore
					}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "saveToDisk");
		}
	}

	abstract byte[] loadGraph(int sizex, String sizey, String xmlSettingsForLoad, String xml, int resolution,
			IntWrapper clientStatus) throws WebObjectsException;

	abstract String getExecutionResults(int requestedInfoBits, String strViewXML, String strAnswerXML,
			IntWrapper jobReference) throws MSTRWebAPIException, WebObjectsException;

	abstract String getGraphPropertiesXML(String userName) throws WebObjectsException;

	abstract WebTemplate getTemplate(String userName) throws WebObjectsException;

	/**
	 * Derived classes may override this
	 */
	String getWindowSettingsXML() {
		return "";
	}

	String getResultXMLForFlags(int requestedInfoBits, String resultImage, String answerFrag, boolean throwExcOnFail)
			throws WebObjectsException {
		String resultXML = null;

		IntWrapper statusWrapper = new IntWrapper();
		try {
			resultXML = getExecutionResults(requestedInfoBits, resultImage, answerFrag, statusWrapper);
		} catch (MSTRWebAPIException wex) {
			throw new WebObjectsException(wex);
		}
		// The server's status always replaces the stored one, even when throwExcOnFail is false
		// and the result will not be checked.
		status = statusWrapper.getInt();

		if (throwExcOnFail) {
			if (!isResultStatus()) {
				// The first message argument lists the accepted statuses, for example "1,21", and
				// the second is the status that was actually received.
				String errorMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
						-2147205114, new String[] {
								String.valueOf(1) + ","
										+ 21, String.valueOf(status) });
				WebObjectsException wex = new WebObjectsException(errorMsg,
						-2147205114);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getResultXMLForFlags", "EXCEPTION", wex);
				throw wex;
			}

			if (resultXML == null) {
				String errorMsg = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
						-2147205059);
				WebObjectsException wex = new WebObjectsException(errorMsg,
						-2147205059);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getResultXMLForFlags", "EXCEPTION", wex);
				throw wex;
			}
		}

		return resultXML;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// METHODS THAT WORK TO SUPPORT getStatus AND getPrompts
	// //////////////////////////////////////////////////////////////////////////////

	abstract String getPromptAnswersXML(String resultXML) throws MSTRWebAPIException, WebObjectsException;

	public void CancelReprompt() throws WebObjectsException {

		try {
			StringWrapper promptAnswersXML = new StringWrapper();

			// nothing to do without prompt answers
			if (!hasPromptAnswer(inboxMessage.getID(), promptAnswersXML))
				return;
			if (prompts == null) {
				// An existing prompts object is reused and only its list is cleared, so references
				// held by others stay valid.
				prompts = new WebPromptsImpl(factory, inboxMessage);

			} else {
				// drop the prompts that are already present
				prompts.prompts.clear();

			}
			prompts.populate(promptAnswersXML.getString());

			// pre set the previous answers before answering the prompts
			prompts.preSetPrevDefAsAnswer();
			prompts.answerPrompts();

			// The server is polled synchronously until it has returned at least as many prompts as
			// it did at refresh time. Nothing bounds this loop except that count.
			while (prompts.size() < promptCountForRefresh) {

				boolean oldAsync = this.async;
				try {
					this.async = false;
					this.pollStatus();
					prompts.answerPrompts();
				} finally {
					this.async = oldAsync;
				}
			}

			// The count is reset so that later calls do not wait for the refresh prompts again.
			promptCountForRefresh = 0;
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}

	}

	abstract boolean hasPromptAnswer(String msgID, StringWrapper promptAnswersXML) throws MSTRWebAPIException,
			WebObjectsException;

	public boolean isReprompted() {
		// Without a pending refresh reprompt or an original message ID, the instance is never seen
		// as reprompted, and no server call is made.
		if (!isRefreshRepromptCalled && !hasOriginalMessage()) {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "isReprompted", "Property value", String
						.valueOf(isRefreshRepromptCalled));
			return false;
		}
		// This flag stays set only while the status is not one of the ready values 1, 3 or 21.
		isRefreshRepromptCalled = !isReadyStatus();

		if (status == NOSTATUS) {
			try {
				// A failed status check is ignored, so the method returns false while the status
				// is still unknown.
				status = checkStatus();
			} catch (WebObjectsException e) {
			}
		}
		return status == 2;
	}

	private boolean hasOriginalMessage() {
		if (inboxMessage != null) {
			return inboxMessage.getOriginalMessageID() != null;
		}
		return false;
	}

	private boolean isReadyStatus() {
		// Status 3 counts as ready here but not as a result status.
		return status == 3 || status == 21 || status == 1;
	}

	/**
	 * Returns the user preferences by deriving the current session information.
	 * 
	 * @return Preferences
	 */
	Preferences getUserPreferences() throws WebObjectsException {
		Preferences userPrefs = null;

		WebIServerSession webISession = factory.getIServerSession();
		if (webISession != null) {
			userPrefs = webISession.getUserPreferences();
		}

		return userPrefs;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// STATUS CONVENIENCE METHODS
	// ////////////////////////////////////////////////////////////////////////////

	/**
	 * Convenience method to validate if server status is resolved
	 * 
	 * @return boolean - true if status resolution occurred
	 */
	public boolean isResolved() throws WebObjectsException {
		return isResultStatus(checkStatus());
	}

	/**
	 * checks if the status returned indicates that state result processing work is done by the server
	 */
	public boolean isResultStatus() {
		return isResultStatus(status);
	}

	/**
	 * checks if the status shows that state result processing work is done by the server
	 */
	public boolean isResultStatus(int status) {
		return status == 1 || status == 21;
	}

	/**
	 * check if the prompted status has been asserted
	 */
	public boolean isPromptStatus() {
		return isPromptStatus(status);
	}

	public boolean isPromptStatus(int status) {
		return status == 2;
	}

	/**
	 * checks if a prompted status or a "ready" status is indicated
	 */
	public boolean isResultOrPromptStatus(int status) {
		// Status 2 means prompted, and 1 or 21 means results are ready.
		return isResultStatus(status) || isPromptStatus(status);
	}

	/**
	 * checks if we should continue querying the server for the status. returns true if the status does not indicate a
	 * final result AND the max wait time has not been reached
	 */
	boolean keepPolling(int status, long startTime) {
		// Despite its name, startTime is compared with maxWait as time already elapsed. For
		// example, a startTime of 300 with maxWait 500 keeps polling, and a maxWait of -1 never
		// times out.
		return !gotResults(status) && (startTime < maxWait || maxWait == -1);
	}

	private boolean gotResults(int status) {
		// whether we've acquired a terminal status
		return this.isResultOrPromptStatus(status) || status == 3;
	}

	abstract int checkStatus() throws WebObjectsException;

	public String getCacheID() {
		return _cacheID;
	}

	public int getCacheType() {
		return _cacheType;
	}

	public String getCacheLastUpdate() {
		return _cacheLastUpdate;
	}

	public void readCacheProperties(AttributesXt att) {
		int cacheType = -1;
		String dateTime = null;

		String rt = SAXSupport.getStrAttribute(att, "rt", "");
		String cacheId = SAXSupport.getStrAttribute(att, "cid", "");
		String utm = SAXSupport.getStrAttribute(att, "utm", "");

		if (DISPLAY_CACHING_DIAGS) {
			System.out.format("WebResultSetInstanceImpl for msgid=%s: rt=%s, cid=%s, utm=%s%n", getMessageID(), rt,
					cacheId, utm);
		}

		// in case the Result has no cache, the "cid" Id is 32 0s
		cacheId = (cacheId != null && (cacheId.equals("") || cacheId.equals("00000000000000000000000000000000"))) ? null
				: cacheId;

		// The rt value is compared as text. "8" maps to type 3, "1" maps to type 1, and anything
		// else, including an empty value, maps to 2.
		if (rt.equals(String.valueOf(8)))
			cacheType = 3;
		else if (rt.equals(String.valueOf(1)))
			cacheType = 1;
		else
			cacheType = 2;

		// The time is converted only when utm is present. A conversion error keeps the original
		// text.
		if (StringUtils.isNotEmpty(utm))
			dateTime = convertGMTTimeUsingDateTimeFormatter(utm);

		_cacheID = cacheId;
		// The type and update time are kept only while there is a cache ID. Without one, the type
		// is 0 and the time is null, whatever rt or utm said.
		_cacheType = (_cacheID == null) ? 0 : cacheType;
		_cacheLastUpdate = (_cacheID == null) ? null : dateTime;
	}

	/**
	 * Converts the time stamp to the locale and time zone of the session.
	 * 
	 * @param origTimeStamp
	 * @return the converted time stamp, or the original one if the conversion fails
	 */
	private String convertGMTTimeUsingDateTimeFormatter(String origTimeStamp) {
		String updatedTimeStamp = null;
		DateTimeConverter converter = new DateTimeConverter();

		WebIServerSession webIServerSession = getWebObjectsFactory().getIServerSession();
		// The result follows the session's locale and time zone, so the same utm value can display
		// differently in different sessions.
		converter.setLocaleID(webIServerSession.getLocaleID());
		converter.setTimeZoneID(webIServerSession.getTimeZoneID());

		updatedTimeStamp = origTimeStamp;
		try {
			updatedTimeStamp = converter.convert(origTimeStamp);
		} catch (WebUtilsException e) {
			// there is an exception, so updatedTimeStamp is the origTimeStamp,
			// do nothing
		}

		if (DISPLAY_CACHING_DIAGS) {
			System.out.format("WebResultSetIntanceImpl: origTimeStamp=%s, updatedTimeStamp=%s%n", origTimeStamp,
					updatedTimeStamp);
		}

		return updatedTimeStamp;
	}

	boolean useSteaming() {
		// The diagnostic system property turns streaming off before the preferences are ever read.
		if (DEBUG_XML_API) {
			return false;
		}

		Preferences preferences = null;
		try {
			preferences = PreferencesMgr.getInstance().getSysDefaultPreferences();
		} catch (Exception ex) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "getAdminPreferences",
					"System Preferences could not be obtained: " + ex.getMessage(), ex);
		}
		if (preferences != null) {
			Object advLoggerValue = preferences.getValue(PROPERTY_STATISTICS_ADVANCED_LOGGER);
			// When the system default preference advLogger is "1", streaming is turned off. If the
			// preferences cannot be loaded, streaming stays on.
			if (PROPERTY_VALUE_STATISTICS_ADVANCED_LOGGER_XMLAPI.equals(advLoggerValue)) {
				return false;
			}
		}

		return true;
	}
}
