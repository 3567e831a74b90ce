/*
 * Turns prompt question XML into an ordered, keyed collection of prompt objects, merges answers
 * back into it, and writes it out again as answer or saved-state XML. Parsing goes through a chain
 * of SAX handlers: RootHandler picks a handler by top-level element and mode, PromptsMiHandler
 * picks the "oi" groups, and PromptsOiHandler creates one prompt per nested "mi". Question mode
 * adds those prompts, while answer mode copies their answers onto the prompt with the same PIN.
 * The handlers share the prompts list and the extra-answer fields, which each answer parse resets.
 * Prompts must be populated before answers are merged, and answerPrompts sends the answers and
 * then closes every prompt and clears the extras.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class WebPromptsImpl implements WebPrompts {

	WebObjectsFactory factory;
	/**
	 * Initial size for each answer builder; after every answer build it is reset to the length of
	 * the output just made.
	 */
	private int answerXmlLength = 200;
	/**
	 * Initial size for full and saved-state builders, reset to the length of the last output from
	 * buildXML or saveState.
	 */
	private int xmlLength = 400;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebPromptsImpl";

	private WebResultSetInstanceImpl ownerInst;
	/**
	 * Holds the prompts in insertion order under their getKey() keys, so they can be read by index
	 * or by key.
	 */
	HashList prompts = new HashList();
	WebMessageImpl msg;
	int originalLocaleID;
	/**
	 * Raw "pa" fragments from a short answer parse that matched no prompt; they are appended to
	 * short answer XML only while longAnswers is false.
	 */
	String extraShortAnswers = "";
	/**
	 * Prompts from a long answer parse whose PIN matched no held prompt; getAnswerXMLEx writes
	 * each one in its own wrapper.
	 */
	List extraPrompts;
	/**
	 * Set to true by PromptsOiHandler and to false by ShortAnswerHandler, so it records the form
	 * of the last answer parse.
	 */
	boolean longAnswers;
	/**
	 * Filled from the "rit" element by ReportRootHandler; type 8 together with both cube values
	 * makes hasDataSources true.
	 */
	private boolean reportTypeKnown = false;
	private int reportType = 1;
	private String cubeID = null;
	private String cubeVersionID = null;
	
	/**
	 * Answer XML fetched by loadAnswers; getAnswersDebug returns it unchanged.
	 */
	String xml = null;

	static final int MODE_QUESTION = 1;
	static final int MODE_ANSWER = 2;
	static final int MODE_STATE = 3;

	/**
	 * No owner instance is set here, so answers sent from this collection go straight to the
	 * report server through sendAnswerXML.
	 */
	static WebPromptsImpl newOpenPromptsObject(WebObjectsFactory factory,
			WebMessageImpl msg, String questionXml) throws WebObjectsException {
		WebPromptsImpl inst = new WebPromptsImpl(factory, msg);
		inst.populate(questionXml);
		inst.setClosed(false);
		return inst;
	}

	/**
	 * The locale is read once at construction; a short answer with an "lcl" attribute can later
	 * overwrite it.
	 */
	WebPromptsImpl(WebObjectsFactory factory, WebMessageImpl msg) {
		this.factory = factory;
		this.msg = msg;
		ownerInst = null;
		originalLocaleID = this.factory.getIServerSession().getLocaleID();
	}

	WebPromptsImpl(WebObjectsFactory factory, WebMessageImpl msg,
			WebResultSetInstanceImpl ownerInst) {
		this.factory = factory;
		this.msg = msg;
		this.ownerInst = ownerInst;
		originalLocaleID = this.factory.getIServerSession().getLocaleID();
	}

	int getOriginalLocaleID() {
		return originalLocaleID;
	}

	public WebPrompt get(int index) throws IndexOutOfBoundsException {
		WebPrompt prompt = null;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "get",
						new Object[] { String.valueOf(index) });
			}

			// Range checks and the exception on a bad index come from HashList.
			prompt = (WebPrompt) prompts.get(index);
			return prompt;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "get", prompt);
			}
		}
	}

	public int size() {
		int size = prompts.size();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log
					.logger.logp(Level.FINE, CLASSNAME, "size", "Property value",
							String.valueOf(size));
		}

		return size;
	}

	public boolean isEmpty() {
		boolean isEmpty = prompts.isEmpty();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isEmpty",
					"Property value", String.valueOf(isEmpty));
		}

		return isEmpty;
	}

	public Enumeration elements() {
		return prompts.elements();
	}

	/**
	 * Scans linearly and returns the first prompt whose PIN equals the argument, or null;
	 * PromptsOiHandler uses it to match long answers to held prompts.
	 */
	public WebPrompt findPromptByPIN(int PIN) {
		WebPromptImpl prompt = null;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "findPromptByPIN",
						new Object[] { String.valueOf(PIN) });
			}

			Enumeration e = this.elements();

			while (e.hasMoreElements()) {
				WebPromptImpl candidate = (WebPromptImpl) e.nextElement();

				if (candidate.getPIN() == PIN) {
					prompt = candidate;
					return prompt;
				}
			}

			return null;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "findPromptByPIN", prompt);
			}
		}
	}

	public void validate() throws WebObjectsException {

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "validate");
			}

			// Prompts are checked in order, so the first one that throws stops the loop and the
			// exception is logged and rethrown.
			for (int i = 0, n = prompts.size(); i < n; i++) {
				WebPromptImpl prompt = (WebPromptImpl) (prompts.get(i));
				prompt.validate();
			}
		}

		catch (WebObjectsException e) {
			Log.logger.throwing(CLASSNAME, "validate", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "validate");
			}
		}
	}

	public void populateAnswers(String paXML) throws WebObjectsException {

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "populateAnswers",
						new Object[] { paXML });
			}

			try {
				// MODE_ANSWER lets both long "mi" answers and short "rsl" answers be parsed by the
				// same call.
				WebUtils.parseXML(paXML, new RootHandler(
						MODE_ANSWER));
			} catch (SAXException e) {
				e.printStackTrace();
				Exception ex = e.getException();

				if (ex != null) {
					e.printStackTrace();
				}

				// Only the message of the SAX exception is carried into the new exception; its
				// cause is not attached.
				WebObjectsException ex1 = new WebObjectsException(e
						.getMessage());
				Log.logger.logp(Level.SEVERE, CLASSNAME, "populateAnswers",
						"EXCEPTION", ex1);
				throw ex1;
			}

			// Reached only after a successful parse; every prompt is marked body-dirty, including
			// prompts the answer XML did not mention.
			for (int i = 0, n = prompts.size(); i < n; i++) {
				WebPromptImpl prompt = (WebPromptImpl) (prompts.get(i));
				prompt.setBodyDirty(true);
			}
		}

		catch (WebObjectsException e) {
			Log.logger.throwing(CLASSNAME, "populateAnswers", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "populateAnswers");
			}
		}
	}

	public String getXML() {
		return getXML(false);
	}

	public String getXML(boolean inUnicode) {
		String xml = null;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getXML",
						new Object[] { String.valueOf(inUnicode) });
			}

			// The builder is sized from the length of the previous full build.
			WebXMLBuilder builder = new WebXMLBuilder(xmlLength, inUnicode);
				buildXML(builder);
				xml = builder.getBuffer().toString();
			return xml;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getXML", xml);
			}
		}
	}

	void buildXML(WebXMLBuilder builder) {
		buildXML(builder, false);
	}

	// isState is set when building the saved state
	void buildXML(WebXMLBuilder builder, boolean isState) {
		// Output is "mi" with the current locale, then "in", then each prompt; each duplicate
		// group is wrapped in an element opened by addOi at its first prompt and closed after its
		// last.
		builder.addChild("mi");
		builder.addAttribute("lcl", String.valueOf(factory
				.getIServerSession().getLocaleID()));
		builder.addChild("in");

		for (int i = 0, n = prompts.size(); i < n; i++) {
			WebPromptImpl prompt = (WebPromptImpl) (prompts.get(i));

			if (prompt.firstDuplicateFlag) {
				prompt.addOi(builder, builder.getId(), false, true);
			}

			prompt.buildXML(builder, isState);

			if (prompt.lastDuplicateFlag) {
				builder.closeElement();
			}
		}

		// Closes every element still open up to and including "mi".
		builder.closeElements("mi", true);
		xmlLength = builder.getBuffer().length();
	}

	public final String getAnswerXML() {
		return getAnswerXML(false);
	}

	public final String getAnswerXML(boolean inUnicode) {
		return getAnswerXMLEx(inUnicode, false);
	}

	/**
	 * Only prompts for which buildAnswerXML(forced) returns true are written, so a duplicate
	 * group's wrapper is opened lazily at its first answered member and closed at the last member
	 * only if it was opened. Example: for a group A (first), B, C (last) where only B is answered,
	 * the flag is set at A, the wrapper opens before B and closes at C. If no member is answered,
	 * no wrapper is written.
	 */
	String getAnswerXMLEx(boolean inUnicode, boolean forced) {
		String answerXML = null;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getAnswerXMLEx",
						new Object[] { String.valueOf(inUnicode) });
			}

			WebXMLBuilder builder = new WebXMLBuilder(answerXmlLength, inUnicode);
			builder.addChild("mi");
			builder
					.addAttribute("lcl", String.valueOf(factory
							.getIServerSession().getLocaleID()));
			builder.addChild("in");
			boolean firstDupFound = false;
			boolean dupOpenElementFound = false;
			for (int i = 0, n = prompts.size(); i < n; i++) {
				WebPromptImpl prompt = (WebPromptImpl) (prompts.get(i));

				if (prompt.firstDuplicateFlag) {
					firstDupFound = true;
				}

				boolean isPromptAnswered = prompt.buildAnswerXML(forced);

				if(isPromptAnswered) {
					if (firstDupFound) {
						firstDupFound = false;
						dupOpenElementFound = true;
						// idAttr is cleared before addOi opens the wrapper with a fresh builder
						// id.
						prompt.idAttr = null;
						prompt.addOi(builder, builder.getId(), false, true);
					}

					prompt.buildEmbeddedAnswerXML(builder);
				}

				if (prompt.lastDuplicateFlag && dupOpenElementFound) {
					dupOpenElementFound = false;
					builder.closeElement();
				}
			}

			// extra answers
			if (extraPrompts != null) {
				// Each extra prompt gets a new builder id as its idAttr and its own wrapper, which
				// is closed right after its answer.
				for (int i = 0, n = extraPrompts.size(); i < n; i++) {
					WebPromptImpl prompt = (WebPromptImpl) extraPrompts.get(i);
					prompt.idAttr = builder.getId();
					prompt.addOi(builder, prompt.idAttr, false, true);
					prompt.buildEmbeddedAnswerXML(builder);
					builder.closeElement();
				}
			}

			builder.closeElements("mi", true);
			answerXmlLength = builder.getBuffer().length();
			answerXML = builder.getBuffer().toString();
			return answerXML;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getAnswerXMLEx", answerXML);
			}
		}
	}

	public void loadAnswers(String xmlFilePath) throws WebObjectsException {
		try {

			// With no owner instance the field keeps whatever answer XML it already holds.
			if (ownerInst != null)
				xml = ownerInst.getPromptAnswersXML(xmlFilePath);
			// The throwaway collection's message overrides handleExtendableParams and populate
			// with empty bodies, so parsing only builds prompts. Those prompts are then opened and
			// their short answer form is merged into this collection.
			WebPromptsImpl newPrompt = new WebPromptsImpl(factory,
					new WebMessageImpl(factory, xmlFilePath) {

						void handleExtendableParams(SAXSupport parser,
								Attributes attrs) {

						}

						public void populate() throws WebObjectsException {
						}
					});
			newPrompt.populate(xml);
			newPrompt.setClosed(false);
			this.populateAnswers(newPrompt.getShortAnswerXML());
		} catch (MSTRWebAPIException e) {
			// Errors from the owner instance or the parse are rethrown as WebObjectsException.
			throw new WebObjectsException(e);
		}
	}

	public void answerFromLink(String link) throws WebObjectsException {
		answerFromLink(link, null);
	}

	public void answerFromLink(String link, String configFilePath)
			throws WebObjectsException {

		// Parsing the link and applying its answers to this collection is left to
		// WebHyperLinkImpl.
		WebHyperLinkImpl webHyperlink = new WebHyperLinkImpl(factory);
		webHyperlink.answerPrompts(this, link, configFilePath);
	}

	String getAnswersDebug(String xmlFilePath) {
		return xml;
	}

	public String getShortAnswerXML() {
		return getShortAnswerXML(false);
	}

	public String getShortAnswerXML(boolean inUnicode) {
		return getShortAnswerXMLEx(inUnicode, false);
	}
	/**
	 * Builds an "rsl" element from each prompt's buildShortXML output, with no Unicode option, and
	 * appends the raw extra short answers under the same rule as getShortAnswerXMLEx.
	 */
	public String getShortXML(){
		String answerXML = null;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getShortAnswerXMLEx");
			}

			WebXMLBuilder builder = new WebXMLBuilder(answerXmlLength, false);
			builder.addChild("rsl");
			builder
					.addAttribute("lcl", String.valueOf(factory
							.getIServerSession().getLocaleID()));

			for (int i = 0, n = prompts.size(); i < n; i++) {
				WebPromptImpl prompt = (WebPromptImpl) (prompts.get(i));
				prompt.buildShortXML(builder);
			}

			// extra answers
			if (!longAnswers && extraShortAnswers.length() > 0) {
				builder.addRawXML(extraShortAnswers);
			}

			builder.closeElement(); // close rsl tag.

			answerXmlLength = builder.getBuffer().length();
			answerXML = builder.getBuffer().toString();
			return answerXML;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getShortAnswerXMLEx", answerXML);
			}
		}
	}
	/**
	 * srvEmptyAns is passed unchanged to each prompt's buildShortPa. The unmatched "pa" fragments
	 * are copied in raw so answers the collection could not place are still sent.
	 */
	String getShortAnswerXMLEx(boolean inUnicode, boolean srvEmptyAns) {
		String answerXML = null;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getShortAnswerXMLEx",
						new Object[] { String.valueOf(inUnicode) });
			}

			WebXMLBuilder builder = new WebXMLBuilder(answerXmlLength, inUnicode);
			builder.addChild("rsl");
			builder
					.addAttribute("lcl", String.valueOf(factory
							.getIServerSession().getLocaleID()));

			for (int i = 0, n = prompts.size(); i < n; i++) {
				WebPromptImpl prompt = (WebPromptImpl) (prompts.get(i));
				prompt.buildShortPa(builder, srvEmptyAns);
			}

			// extra answers
			if (!longAnswers && extraShortAnswers.length() > 0) {
				builder.addRawXML(extraShortAnswers);
			}

			// Closes "rsl"; no other element is left open by this method.
			builder.closeElement(); // close rsl tag.

			answerXmlLength = builder.getBuffer().length();
			answerXML = builder.getBuffer().toString();
			return answerXML;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getShortAnswerXMLEx", answerXML);
			}
		}
	}

	public void setCanceled() {

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setCanceled", "ENTRY");
			}

			// Each prompt is canceled in order; the collection itself keeps no canceled flag.
			for (int i = 0, n = prompts.size(); i < n; i++) {
				WebPromptImpl prompt = (WebPromptImpl) (prompts.get(i));
				prompt.setCanceled();
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setCanceled", "RETURN");
			}
		}
	}

	public void setClosed(boolean isClosed) {

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setClosed", "ENTRY",
						String.valueOf(isClosed));
			}

			// Opens or closes every held prompt; extra prompts are not touched.
			for (int i = 0, n = prompts.size(); i < n; i++) {
				WebPromptImpl wp = (WebPromptImpl) (prompts.get(i));
				wp.setClosed(isClosed);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setClosed", "RETURN");
			}
		}
	}

	private String getMessageID() {
		if (msg != null) {
			return msg.getID();
		} else {
			return null;
		}
	}

	public void answerPrompts() throws WebObjectsException {
         answerPrompts(0);
	}
	/**
	 * Nothing is sent unless at least one prompt reports notAnswered. The short form is chosen
	 * only when unmatched short fragments are pending from a short parse, otherwise the long form
	 * is used. After a successful send the prompts are closed, the extras cleared and the owner's
	 * cache flushed. If sending throws, none of that happens.
	 */
	public void answerPrompts(int RWDFlag) throws WebObjectsException {

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "answerPrompts",
						"ENTRY");
			}

			if (hasNotanswerdPrompts()) {
				String answersXML = null;

				if (extraShortAnswers.length() > 0 && !longAnswers) {
					answersXML = getShortAnswerXML();
				} else {
					answersXML = getAnswerXML();
				}

				sendAnswerXML(factory, ownerInst, getMessageID(),
						answersXML,RWDFlag);

				setClosed(true);

				extraShortAnswers = "";

				extraPrompts = null;

				notifyInstanceOnAnswer();
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "answerPrompts",
						"RETURN");
			}
		}
	}

	/**
	 * Returns true at the first prompt that reports notAnswered and false for an empty collection.
	 */
	private boolean hasNotanswerdPrompts() {
		for (int i = 0, n = size(); i < n; i++) {
			WebPromptImpl prompt = (WebPromptImpl) prompts.get(i);

			if (prompt.notAnswered()) {
				return true;
			}
		}

		return false;
	}

	static void sendAnswerXML(WebObjectsFactory oFactory,
			WebResultSetInstanceImpl ownerInst, String msgID,
			String answersXML) throws WebObjectsException {
		sendAnswerXML(oFactory,ownerInst,msgID, answersXML,0);
	}
	
	/**
	 * With an owner instance the answers and RWDFlag go to it. Otherwise a warning is logged and
	 * the report server's AnswerPrompt is called with the session ID, message ID, answers and
	 * RWDFlag; the other arguments are fixed and the instance ID is written into the IntWrapper.
	 */
	static void sendAnswerXML(WebObjectsFactory oFactory,
			WebResultSetInstanceImpl ownerInst, String msgID,
			String answersXML, int RWDFlag) throws WebObjectsException {
		if (ownerInst != null) {
			ownerInst.sendAnswerXML(answersXML,RWDFlag);
		} else {
			Log
					.logger
					.logp(
							Level.WARNING,
							CLASSNAME,
							"sendAnswerXML",
							"No Owner Instance associated with the Prompts collection");

			IntWrapper instanceID = new IntWrapper();
			IDSSXMLReportServer rs = WebUtils.getReportServer();
			
			try {
				rs.AnswerPrompt(oFactory.getIServerSession().getSessionID(),
						msgID, answersXML, RWDFlag, Integer.MIN_VALUE, "", "", "", null, instanceID);
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}

		}
	}

	WebResultSetInstanceImpl getOwnerInstance() {
		return ownerInst;
	}

	/**
	 * Flushes the owner's user cache after answers are sent; with no owner it does nothing.
	 */
	void notifyInstanceOnAnswer() {
		if (ownerInst != null) {
			ownerInst.flushUserCache();
		}
	}

	/**
	 * The owner is set before the prompt is stored under its key, so the prompt can reach this
	 * collection from then on.
	 */
	void addPrompt(WebPromptImpl wp) {
		wp.setOwnerPrompts(this);

		prompts.put(wp.getKey(), wp);
	}

	public void populate(String questionXML) throws WebObjectsException {
		populate(WebUtils.getReader(questionXML));
	}

	/**
	 * Any parse failure is turned into a WebObjectsException carrying only its message.
	 */
	void populate(Reader reader) throws WebObjectsException {
		try {
			WebUtils.parseXML(reader,
					new RootHandler(MODE_QUESTION));
		} catch (Exception e) {
			WebObjectsException webException = new WebObjectsException(
					e.getMessage());
			Log.logger.logp(Level.SEVERE, CLASSNAME, "populate",
					"EXCEPTION", webException);
			throw webException;
		}
	}

	// merge the new prompts
	void mergeNewPrompts(WebPromptsImpl newPrompts) {
		HashList oldPrompts = prompts;
		prompts = new HashList();

		for (int i = 0; i < newPrompts.size(); i++) {
			WebPrompt newPrompt = newPrompts.get(i);
			WebPrompt oldPrompt = null;

			for (int j = 0; j < oldPrompts.size(); j++) {
			    if (newPrompt.equals(oldPrompts.get(j))) {
			        oldPrompt = (WebPrompt) oldPrompts.get(j);
			    }
			}

			// no matching old prompt
			if (oldPrompt == null) {
				addPrompt((WebPromptImpl) newPrompt);
			}
			// keep the old prompt
			else {
				// reassign the PIN number
				((WebPromptImpl) oldPrompt).setPIN(newPrompt.getPIN());
				addPrompt((WebPromptImpl) oldPrompt);
			}
		}
	}

	void preSetPrevDefAsAnswer() {
		// Passes the call on to every prompt in order.
		for (int i = 0; i < prompts.size(); i++) {
			((WebPromptImpl) prompts.get(i)).preSetPrevDefAsAnswer();
		}
	}

	/**
	 * Handles only elements at depth 1 and chooses a sub-handler by element name and mode.
	 */
	private class RootHandler extends AbstractHandler {

		int mode;

		RootHandler(int mode) {
			super();
			this.mode = mode;
		}
		/**
		 * Attaches to a parse already in progress; restoreState(SAXSupport) uses it so the state
		 * section can be read from a larger document.
		 */
		RootHandler(SAXSupport parser, int mode) {
			super(parser);
			this.mode = mode;
		}
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1) {
				// "mi" is handled in every mode, with answer handling only in MODE_ANSWER. "rsl"
				// reads the locale and short answers in MODE_ANSWER, reads state in MODE_STATE,
				// and is ignored in MODE_QUESTION.
				if ("mi".equals(localName)) {
					new PromptsMiHandler(parser, mode == MODE_ANSWER);
				} else if ("rsl".equals(localName)) {
					if (mode == MODE_ANSWER) {
						originalLocaleID = attrs.getIntValue("lcl",
								originalLocaleID);
						new ShortAnswerHandler(parser);
					} else if (mode == MODE_STATE) {
						new TypicalStateHandler(parser);
					}
				}
			}
		}
		protected void doEndElement(String uri,
                String localName, String qName) throws SAXException {
		}
	}
	
	/**
	 * Scans report XML: at depth 2 it records whether "rsc" has a positive "pct", reads report
	 * type data from "rit" and passes "im" to the message. At depth 3 it hands an "rsl" section to
	 * RslHandler.
	 */
	private class ReportRootHandler extends AbstractHandler {

		boolean usePromptsImplPopulate = false;

		ReportRootHandler() {
			super();
		}
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			switch(depth){
				case 2: {
					if("rsc".equals(localName)) {
						int pct = SAXSupport.getIntAttribute("rsc", attrs, "pct", 0);
						if(pct > 0) {
							// Tells populateFromReport to parse the whole report text a second
							// time through populate.
							usePromptsImplPopulate = true;
						}
					}
					else if("rit".equals(localName)) {
						WebPromptsImpl.this.reportTypeKnown = true;
						WebPromptsImpl.this.reportType = attrs.getIntValue("rt", 1);
						if(reportType == 8) {
							cubeID = attrs.getStrValue("cube_id", null);
							cubeVersionID = attrs.getStrValue("cube_version", null);
						}
						// Repromptability is stored only when the owner is a report instance;
						// "repromptable" is read with no default.
						if(getOwnerInstance() instanceof WebReportInstanceImpl) {
							((WebReportInstanceImpl)getOwnerInstance()).isRepromptable = attrs.getBoolValue("repromptable");	
						}
					}
					else if("im".equals(localName) && msg != null) {
						msg.handle(parser, uri, localName, qName, attrs.getAttrs());
					}
					break;
				}
				case 3: {
					// the rsl section contained in the report
					if ("rsl".equals(localName)) {
						new RslHandler(parser);
	 				}
					break;
				}
				default:
					break;
			}
		}
		protected void doEndElement(String uri,
                String localName, String qName) throws SAXException {
		}
	}


	/**
	 * At depth 1 it passes "im" to the message. At depth 2 it starts a PromptsOiHandler for each
	 * "oi" that has no "mf" attribute and whose "tp" is 10; every other "oi" is skipped.
	 */
	private class PromptsMiHandler extends AbstractHandler {

		private boolean forAnswer;

		public PromptsMiHandler(SAXSupport parser, boolean forAnswer) {
			super(parser);
			this.forAnswer = forAnswer;
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			switch (depth) {
			case 1: {
				if ("im".equals(localName) && msg != null) {
					msg.handle(parser, uri, localName, qName, attrs.getAttrs());
				}
				break;
			}
			case 2: {
				if ("oi".equals(localName)) {
					String mf = attrs.getValue("mf");

					if (mf != null) {
						break;
					}

					int tp = attrs.getIntValue("tp");

					if (tp == 10) {
						new PromptsOiHandler(parser, attrs, forAnswer);
					}
				}
				break;
			}
			default:
				break;
			}
		}

		protected void doEndElement(String uri,
                String localName, String qName) throws SAXException {
		}
	}

	/**
	 * Treats one "oi" element as a group of duplicate prompts and creates a prompt for each "mi"
	 * at depth 1 inside it. In question mode the first prompt is flagged first and, when the "oi"
	 * closes, the last one created is flagged last; these flags drive the wrappers in buildXML and
	 * getAnswerXMLEx.
	 */
	private class PromptsOiHandler extends AbstractHandler {

		private boolean forAnswer;

		private WebPromptImpl prompt;

		private int stp;

		private String did;

		private boolean isFirstDuplicate = true;

		private String cont_did;

		private String cont_tp;

		public PromptsOiHandler(SAXSupport parser, Attributes attrs,
				boolean forAnswer) throws SAXException {
			super(parser);
			this.forAnswer = forAnswer;
			// get did, stp and cont_did, cont_tp
			stp = SAXSupport.getIntAttribute("oi", attrs,
					"stp");
			did = attrs.getValue("did");
			cont_did = attrs.getValue("cont_did");
			cont_tp = attrs.getValue("cont_tp");

			// A new long answer parse discards extras left by an earlier parse and marks the
			// answers as long form.
			extraShortAnswers = "";
			extraPrompts = null;
			longAnswers = true;
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 && "mi".equals(localName)) {
				prompt = createPrompt(did, stp, factory, getMessageID());
				prompt.setOwnerPrompts(WebPromptsImpl.this);
					// set the container info
					prompt.setContainerDid(cont_did);
					prompt.setContainType(cont_tp);
				// for answering dup questions
				if (isFirstDuplicate) {
					isFirstDuplicate = false;
					prompt.firstDuplicateFlag = true;
				}
					// The prompt's own parser takes over the rest of this "mi" subtree.
					prompt.getWebPromptParser().handleEmbeddedMi(parser, forAnswer);
				
			}
		}

		protected void doEndElement(String uri,
                String localName, String qName) throws SAXException {
			if (depth == 1) {
				if ("mi".equals(localName)) {
					// for answer
					if (forAnswer) {
						// In answer mode the parsed prompt is only a carrier: its answer, which
						// may be null, is copied to the held prompt with the same PIN, and an
						// unmatched prompt becomes an extra.
						int pin = prompt.getPIN();
						WebPromptImpl aprompt = (WebPromptImpl) findPromptByPIN(pin);

						// find the matching prompt
						if (aprompt != null) {
							aprompt.setAnswerOrNull(prompt.getAnswerOrNull());
						}
						// no matching prompt? -> set as extra
						else {
							addExtraPrompt(prompt);
						}
					}
					// for get question
					else {
						addPrompt(prompt);
					}
				}
			} else if (depth == 0 && forAnswer == false && prompt != null) {
				// the last duplicate prompt
				prompt.lastDuplicateFlag = true;
			}
		}
	}

	/**
	 * Each "pa" at depth 1 goes to the first prompt whose matchShortAnswer accepts its attributes.
	 * An unmatched "pa" is copied as text and appended to extraShortAnswers when it closes.
	 */
	private class ShortAnswerHandler extends AbstractHandler {

		private SAXXMLStringDumper stringDumper;

		public ShortAnswerHandler(SAXSupport parser) {
			super(parser);
			extraShortAnswers = "";
			extraPrompts = null;
			// Marks the answers as short form so the unmatched fragments are sent with the next
			// short answer XML.
			longAnswers = false;
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 && "pa".equals(localName)) {
				WebPromptImpl prompt = findPrompt(attrs);

				if (prompt != null) {
						prompt.getWebPromptParser().handleShortPa(parser, attrs);
				} else {
					stringDumper = new SAXXMLStringDumper(parser);
					stringDumper.addTopLevelNode(localName, attrs);
				}
			}
		}

		protected void doEndElement(String uri,
                String localName, String qName) throws SAXException {
			if (depth == 1 && "pa".equals(localName)
					&& stringDumper != null) {
				stringDumper.endTopLevelNode();
				extraShortAnswers += stringDumper.getString();
				stringDumper = null;
			}
		}
	}

	/**
	 * Parses every "mi" at depth 1 in question mode, so its prompts are added to the collection;
	 * used for the "rsl" section of a report and by handleRsl.
	 */
	private class RslHandler extends AbstractHandler {
		public RslHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 && "mi".equals(localName)) {
				PromptsMiHandler handler = new PromptsMiHandler(parser, false);
			}
		}

		protected void doEndElement(String uri,
                String localName, String qName) throws SAXException {
		}
	}

	/**
	 * Gives each "pif" at depth 1 to the matching prompt's parser; a "pif" that matches no prompt
	 * is skipped.
	 */
	private class TypicalStateHandler extends AbstractHandler {
		public TypicalStateHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if (depth == 1 && "pif".equals(localName)) {
				WebPromptImpl prompt = findPrompt(attrs);

				if (prompt != null) {
						prompt.getWebPromptParser().handleTypicalState(parser, attrs);
				}
			}
		}

		protected void doEndElement(String uri,
                String localName, String qName) throws SAXException {
		}
	}

	// find the prompt matching a short answer's attributes
	WebPromptImpl findPrompt(Attributes attrs) {
		// Returns the first prompt that accepts the attributes, or null when none does.
		for (int i = 0, n = prompts.size(); i < n; i++) {
			WebPromptImpl prompt = (WebPromptImpl) prompts.get(i);

			if (prompt.matchShortAnswer(attrs)) {
				return prompt;
			}
		}

		return null;
	}

	void addExtraPrompt(WebPrompt prompt) {
		// The list is created on first use, so null means there are no extras.
		if (extraPrompts == null) {
			extraPrompts = new ArrayList();
		}

		extraPrompts.add(prompt);
	}

	/**
	 * Asks the factory's object source for an object of type 10 with the given "did" and "stp",
	 * and tags it with the message ID. A WebObjectsException is wrapped in a SAXSupportException
	 * so it can leave a SAX callback.
	 */
	static WebPromptImpl createPrompt(String did, int stp,
			WebObjectsFactory factory, String id) throws SAXSupportException {
		WebObjectSource source = factory.getObjectSource();

		try {
			WebPromptImpl prompt = (WebPromptImpl) source.getObject(did,
					10, stp);
			prompt.setMessageID(id);
			return prompt;
		}

		catch (WebObjectsException e) {
			SAXSupportException sae = new SAXSupportException(e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "createPrompt",
					"EXCEPTION", sae);
			throw sae;
		}
	}

	public boolean isStale() {
		// True as soon as any prompt has dirty web state; false for an empty collection.
		for (int i = 0, n = prompts.size(); i < n; i++) {
			WebPromptImpl prompt = (WebPromptImpl) prompts.get(i);

			if (prompt.isWebStateDirty()) {
				return true;
			}
		}

		return false;
	}

	public void saveState(WebXMLBuilder builder, int mode)
			throws UnsupportedOperationException {
		// Mode 2 writes the full XML in state form, mode 1 writes the typical state of dirty
		// prompts only, and any other mode throws.
		if (mode == 2) {
			buildXML(builder, true);
		} else if (mode == 1) {
			buildTypicalState(builder);
		} else {
			throw new UnsupportedOperationException();
		}
	}

	public String saveState(int mode, boolean inUnicode) {
		String xml = null;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "saveState", new Object[] {
						String.valueOf(mode), String.valueOf(inUnicode) });
			}

			// Mode 0 returns an empty string without building anything; any other mode except 1
			// and 2 throws from the delegated call.
			if (mode == 0) {
				xml = "";
				return xml;
			}

				WebXMLBuilder builder = new WebXMLBuilder(xmlLength, inUnicode);

			saveState(builder, mode);

			xmlLength = builder.getBuffer().length();
			xml = builder.getBuffer().toString();
			return xml;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "saveState", xml);
			}
		}
	}

	void buildTypicalState(WebXMLBuilder builder) {
		// Writes an "rsl" element with the current locale that holds only prompts whose web state
		// is dirty.
		builder.addChild("rsl");
		builder.addAttribute("lcl", String.valueOf(factory
				.getIServerSession().getLocaleID()));

		for (int i = 0, n = prompts.size(); i < n; i++) {
			WebPromptImpl prompt = (WebPromptImpl) prompts.get(i);

			if (prompt.isWebStateDirty()) {
				prompt.buildTypicalState(builder);
			}
		}

		builder.closeElement();
	}

	public boolean restoreState(String xml) {
		try {
			// Returns false on any failure; prompts handled before the failure keep the state
			// already applied to them.
			WebUtils.parseXML(xml, new RootHandler(MODE_STATE));
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public boolean restoreState(SAXSupport parser) {
		try {
			new RootHandler(parser, MODE_STATE);
		} catch (Exception e) {
			return false;
		}

		return true;
	}
	
	public void populateFromReport(String reportXML) throws WebObjectsException {
		populateFromReport(WebUtils.getReader(reportXML));
	}

	/**
	 * The report is read fully into a string because it may be parsed twice: once to scan it and,
	 * if "rsc" had a positive "pct", again as question XML.
	 */
	void populateFromReport(Reader reportXML) throws WebObjectsException {
        try {		
        	ReportRootHandler parser = new ReportRootHandler();
			String reportText = readAll(reportXML);
			WebUtils.parseXML(reportText,
					parser);
			if(parser.usePromptsImplPopulate)
				populate(reportText);
		} catch (SAXException | IOException e) {
			WebObjectsException webException = new WebObjectsException(e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "populateFromReport",
					"EXCEPTION", webException);
			throw webException;
		}
	}

	/**
	 * Copies the reader one character at a time until end of stream; the reader is left open.
	 */
	private static String readAll(Reader reader) throws IOException {
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = reader.read()) != -1) {
			sb.append((char) c);
		}
		return sb.toString();
	}

	void handleRsl(SAXSupport parser) throws SAXException {
		RslHandler handler = new RslHandler(parser);
	}

	public WebPrompt get(String key) throws IllegalArgumentException {
		return (WebPrompt) prompts.get(key);
	}

	/**
	 * isShort picks the short or long form; quoted is used as the Unicode option, and allParams
	 * becomes srvEmptyAns for the short form or forced for the long form.
	 */
	public String getAnswerXML(boolean isShort, boolean quoted,
			boolean allParams) {
		if (isShort) {
			return getShortAnswerXMLEx(quoted, allParams);
		} else {
			return getAnswerXMLEx(quoted, allParams);
		}
	}
	
	public WebPrompt getById(String id) {
	    // Returns the first prompt whose ID equals id by StringUtils.isEqual, or null when none
	    // does.
	    for (int i=0, n = this.size(); i<n; i++) {
			WebPrompt prompt = this.get(i);
			if ( StringUtils.isEqual(id, prompt.getID()) ) {
		    	return prompt;
		    }
	    }
	    return null;
	}

	/**
	 * @return whether the report is a known cube report with a cube ID and version.
	 */
	boolean hasDataSources() {
		return reportTypeKnown && 
			    reportType == 8 &&
				cubeID != null && 
				cubeVersionID != null ;
	}

	/**
	 * @return the data sources XML for the cube.
	 */
	String getDataSourcesXML() {
		// Example: cube ID "C1" with version "V1" gives <dsrcs><dsrc cube_id="C1"
		// cube_version="V1" /></dsrcs>; the values are inserted as they are.
		StringBuffer sb = new StringBuffer();
		sb.append("<dsrcs>");
		sb.append("<dsrc cube_id=\"" + cubeID + "\" cube_version=\"" + cubeVersionID + "\" />");
		sb.append("</dsrcs>");
		return sb.toString();
	}
	
}
