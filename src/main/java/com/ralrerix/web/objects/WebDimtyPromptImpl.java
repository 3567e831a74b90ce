/*
 * Implements a dimensionality prompt over the inherited answers array: slot 0 holds the current
 * answer, 1 the previous, 2 the default (all WebDimtyImpl), and 3 the suggested-answer folder. A
 * search restriction is kept beside them. getAnswer and getDefaultAnswer create empty dimties on
 * demand, and setAnswer stores the result of createClone. On output, buildOis assigns searchRfd
 * and buildTypeSpecificXML refers to it, so buildOis must run first. WebDimtyPromptParser fills
 * the same slots and the search field directly when reading XML.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Node;

class WebDimtyPromptImpl extends WebPromptImpl implements WebDimtyPrompt {

	/**
	 * Left package-visible so WebDimtyPromptParser can assign it; null means no restriction until
	 * validatePrompt adds a default.
	 */
	WebSearchImpl search = null;
	/**
	 * Set by buildOis and read by buildTypeSpecificXML; stays null until buildOis has run with a
	 * search present.
	 */
	private String searchRfd = null;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebDimtyPromptImpl";
	private static final String PROMPT_LEVEL_CART_STYLE = "PromptLevel_cart"; //$NON-NLS-1$

	WebDimtyPromptImpl(WebObjectsFactory factory, String id) {
		super(factory, EnumWebPromptType.WebPromptTypeDimty, id);
	}

	public WebDimty getAnswer() {
		WebDimty p = null;

		// Creating an empty answer on demand means getAnswer never returns null, and the new
		// object stays in slot 0.
		if (answers[0] == null) {
			answers[0] = new WebDimtyImpl(factory);
		}
		p = (WebDimty) answers[0];
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getAnswer",
					"Property value", p);

		return p;
	}

	public WebDimty setAnswer(WebDimty p) {
		WebDimty clone = null;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "setAnswer", new Object[] { p });

		try {
			// Passing the object already in slot 0 returns it unchanged, with no clone and no
			// dirty mark. Any other dimty is replaced by its createClone result, which is stored
			// and returned, so callers should keep using the returned object.
			if (p == answers[0]) {
				clone = p;
			} else {
				clone = ((WebDimtyImpl) p).createClone();
				answers[0] = clone;
				setBodyDirty(true);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "setAnswer", clone);
		}

		return clone;
	}

	public WebDimty getDefaultAnswer() {
		WebDimty p = null;

		// The empty default is created only when messageId is null. When messageId is set and
		// nothing has been parsed into slot 2, this returns null.
		if (messageId == null && answers[2] == null) {
			answers[2] = new WebDimtyImpl(factory);
		}

		p = (WebDimty) answers[2];
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultAnswer",
					"Property value", p);
		return p;
	}

	public boolean hasDefaultAnswer() {
		WebDimty answer = getDefaultAnswer();
		// Allows for a null default. When messageId is null, calling this can create and keep an
		// empty default.
		return answer != null && answer.size() > 0;
	}

	public WebDimty getPreviousAnswer() {
		WebDimty p = (WebDimty) answers[1];
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getPreviousAnswer",
					"Property value", p);
		return p;
	}

	public WebFolder getSuggestedAnswers() {
		return getSuggestedAnswers(false);
	}

	public WebFolder getSuggestedAnswers(boolean allowCreation) {
		WebFolder p = null;
		// Only a true flag allocates a folder. The no-argument overload never creates one, which
		// is why validatePrompt and getDisplayHelper can see null.
		if (allowCreation && answers[3] == null) {
			answers[3] = new WebFolderImpl(factory);
		}

		p = (WebFolder) answers[3];
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getSuggestedAnswers",
					"Property value", p);
		return p;
	}

	public WebSearch getSearchRestriction() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getSearchRestriction",
					"Property value", search);
		return search;
	}

	public void setSearchRestriction(WebSearch p) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setSearchRestriction",
					"Property value", p);
		// The dirty check compares references before assigning, so setting the same object again
		// does not mark the body dirty. The cast requires a WebSearchImpl or null.
		if (this.search != p) {
			setBodyDirty(true);
		}
        this.search = (WebSearchImpl)p;
	}

	void validateAnswer(Object answer) throws WebObjectsException {
		int numElements = 0;
		// A null answer counts as zero units, so validateMinMax alone decides whether an empty
		// answer is allowed.
		WebDimty dimty = (WebDimty) answer;

		if (dimty != null)
			numElements = dimty.size();

		validateMinMax(numElements);
	}

	void validateDefinition() throws WebObjectsException {
	}

	public boolean isAnswerEmpty() {
		// Reads slot 0 directly rather than through getAnswer, so checking emptiness never creates
		// an answer.
		WebDimty p = (WebDimty) answers[0];
		return (p == null || p.size() == 0);
	}

	public WebDisplayHelper getDisplayHelper(boolean includeSuggestedAnswers)
			throws WebObjectsException {
		WebDisplayHelperImpl displayHelper = null;

		final String METHODNAME = "getDisplayHelper";
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, METHODNAME,
						new Object[] { String.valueOf(includeSuggestedAnswers) });

			WebDisplayHelperImpl helper = new WebDisplayHelperImpl(factory, this);

			// A suggested folder wins over the search restriction, and only one of them populates
			// the helper. The extra unit is appended whenever suggested answers are requested,
			// even when neither source exists.
			if (includeSuggestedAnswers) {
				WebFolder p = getSuggestedAnswers();
				if (p != null) {
					helper.populateFromFolder(p);
				} else {
					WebSearch searchRestriction = getSearchRestriction();
					if (searchRestriction != null) {
						helper.populateFromSearch(searchRestriction);
					}
				}

				// -4: prompt answer level unit
				helper.getAvailableDisplayUnits().add(
						WebDimtyImpl.createUnit(-4, factory));
			}
			displayHelper = helper;

		} catch (WebObjectsException e) {
			Log.logger.throwing(CLASSNAME, METHODNAME, e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, METHODNAME, displayHelper);
		}

		return displayHelper;
	}

	Set getSelectedUnits() {
		Set answers = null;
		// With no answer this returns the shared immutable empty set, which callers must not
		// modify. Otherwise each call builds a new HashSet.
		if (this.answers[0] == null) {
			return Collections.EMPTY_SET;
		}

		answers = new HashSet();
		for (Enumeration w = getAnswer().elements(); w.hasMoreElements();) {
			WebDimtyUnit unit = (WebDimtyUnit) w.nextElement();

			// The set mixes two element types. For an answer holding an attribute unit with target
			// A and a metric unit M, the result is {A, M}: the target info for the first and the
			// unit itself for the second. Units of any other type are skipped.
			switch (unit.getUnitType()) {
			// attribute level units contribute their target
			case -1:
			case -2:
				answers.add(unit.getTarget());
				break;
			// metric and prompt answer units contribute themselves
			case -3:
			case -4:
				answers.add(unit);
				break;
			}
		}

		return answers;
	}

	/**
	 * Goes through setAnswer, so the previous answer is cloned into slot 0 and the body is marked
	 * dirty.
	 */
	void setPreviousAnswerAsAnswer() {
		setAnswer(getPreviousAnswer());
	}

	void setDefaultAnswerAsAnswer() {
		setAnswer(getDefaultAnswer());
	}

	void validatePrompt() {
		// Add a default search restriction if neither suggested answers nor a
		// search restriction is present
		if (getSuggestedAnswers() != null || getSearchRestriction() != null) {
			return;
		}

		// The default search is built only when neither suggested answers nor a restriction exist.
		// It looks for object definitions of the attribute and dimension types.
		search = new WebSearchImpl(factory);
		search.setFlags(EnumDSSXMLObjectFlags.DssXmlObjectDefn);
		search.setMaxObjects(-1);
		search.setAsync(false);

		SimpleList searchObjectTypes = search.types();
		searchObjectTypes.add(EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
		searchObjectTypes.add(EnumDSSXMLObjectTypes.DssXmlTypeDimension);

	}

	void buildOis(WebXMLBuilder xmlBuilder) {
		super.buildOis(xmlBuilder);

		// Covers only slots 0 to 2, the WebDimtyImpl slots; slot 3 holds a folder and is not
		// written here.
		for (int index = 0; index < 3; index++) {
			if (answers[index] != null) {
				((WebDimtyImpl) answers[index]).buildOis(xmlBuilder, this);
			}
		}

		if (search != null) {
			// The id is remembered so that buildTypeSpecificXML can point its "so" element at this
			// same search object through "rfd".
			searchRfd = xmlBuilder.getId();
			search.addOi(xmlBuilder, searchRfd, false, false);
		}
	}

	void buildPaXML(WebXMLBuilder parentBuilder, int which) {
		// Slot 3 is written as a folder and every other slot as a dimty body; the chosen slot must
		// be filled.
		if (which == 3)
			((WebFolderImpl) answers[which]).buildXML(parentBuilder);
		else
			((WebDimtyImpl) answers[which]).buildXMLBody(parentBuilder);
	}

	void generatePaDisplayXML(WebXMLBuilder parentBuilder, int which)
			throws WebObjectsException {

		((WebDimtyImpl) answers[which]).generateDisplayXMLFragment(parentBuilder);
	}

	void generatePaDisplayXML(Node parentNode, int which)
			throws WebObjectsException {

		((WebDimtyImpl) answers[which]).generateDisplayXMLFragment(parentNode);

	}

	void buildTypeSpecificXML(WebXMLBuilder parentBuilder) {
		if (search != null) {
			// Produces res/so with the rfd saved by buildOis, then the search body; closeElements
			// closes back out through "res".
			parentBuilder.addChild("res");
			parentBuilder.addChild("so").addAttribute("rfd", searchRfd);
			search.buildXML(parentBuilder);
			parentBuilder.closeElements("res", true);
		}
	}

	protected WebOISAXParser createSAXParser() {
		return new WebDimtyPromptParser(this);
	}

	public void buildShortAnswerXML(WebXMLBuilder parentBuilder) {
		WebDimtyImpl answer = (WebDimtyImpl) answers[0];
		// When no answer exists, a temporary empty dimty is written but not stored in slot 0.
		if (answer == null) {
			answer = new WebDimtyImpl(factory);
		}
		answer.buildShortXML(parentBuilder);
	}

	void buildTypeSpecificTypicalState(WebXMLBuilder parentBuilder) {
		// Typical state is written only when the search itself is dirty. It refers to the search
		// by its own id rather than by searchRfd.
		if (search != null && search.isWebStateDirty() == true) {
			parentBuilder.addChild("res");
			parentBuilder.addChild("so").addAttribute("did", search.getID());
			search.saveState(parentBuilder, 2);
			parentBuilder.closeElements("res", true);
		}
	}

	boolean isWebStateDirty() {
		// A stale current answer also counts as unsaved web state, alongside the base state and a
		// dirty search.
		return super.isWebStateDirty()
				|| (search != null && search.isWebStateDirty())
				|| (answers[0] != null && ((WebDimtyImpl) answers[0]).isStale());
	}

	public boolean isDirty() {
		// Because this calls getAnswer and getDefaultAnswer, it can create empty dimties as a side
		// effect; the no-argument getSuggestedAnswers never creates a folder.
		return super.isDirty() || (getSuggestedAnswers() != null && getSuggestedAnswers().isDirty())
				|| (getAnswer() != null && ((WebDimtyImpl) getAnswer()).isDirty)
				|| (getDefaultAnswer() != null && ((WebDimtyImpl) getDefaultAnswer()).isDirty);
	}
}
