/*
 * Models an elements prompt whose answers are lists of elements drawn from one attribute, the
 * origin. The inherited answers array holds four slots: 0 is the current answer, 1 the previous, 2
 * the default and 3 the suggested (available) list. Replacing the origin empties all four slots,
 * and changing the filter restriction drops slot 3. The definition filter is kept in step with the
 * filter on the origin's element source, and pending values held in esFilter, bbn and bct are
 * applied to that element source in validatePrompt. buildOis must run before buildTypeSpecificXML,
 * because it assigns the rfd ids that the latter writes out.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLDataType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

class WebElementsPromptImpl extends WebPromptImpl implements WebElementsPrompt {

	/**
	 * Attribute whose element source supplies the elements. It is read directly by most methods,
	 * and those that reach its element source need it to be non-null.
	 */
	WebAttributeImpl	origin		= null;
	/**
	 * Id assigned in buildOis when an origin exists and written as the rfd of the at node in
	 * buildTypeSpecificXML; it stays null until buildOis runs.
	 */
	private String		originRfd	= null;

	/**
	 * <code>filter</code> The definition filter of the prompt.
	 **/
	WebFilterCustomGroupImpl	filter		= null;
	/**
	 * Id assigned in buildOis only when both origin and filter exist; buildTypeSpecificXML writes
	 * it as the rfd of the f node under res.
	 */
	private String				filterRfd	= null;

	/**
	 * <code>esFilter</code> Filter instances no longer live directly on prompts.
	 * The definition filter is used to construct the element source filter. But
	 * the <res><f did=> XML always points to a filter on the prompt. To
	 * preserve round trip XML, we need another Filter instance on the prompt.
	 * 
	 * The definition filter actually corresponds to the Origin >> Element Source
	 * >> Filter.
	 */
	WebFilterCustomGroupImpl	esFilter	= null;

	private final static String	CLASSNAME	= "com.ralrerix.web.objects.WebElementsPromptImpl";
	/**
	 * Pending block begin for the element source; Integer.MIN_VALUE marks "nothing pending".
	 * validatePrompt applies it and resets it, so a second validation does not apply it again.
	 */
	int bbn = Integer.MIN_VALUE;
	/**
	 * Pending block count with the same Integer.MIN_VALUE sentinel and the same one-time use in
	 * validatePrompt as bbn.
	 */
	int bct = Integer.MIN_VALUE;

	WebElementsPromptImpl(WebObjectsFactory factory, String projectId) {
		super(factory, EnumWebPromptType.WebPromptTypeElements, projectId);
	}

	@Override
	public WebElements getAnswer() {
		// Lazily creates an empty current answer bound to the origin, so this getter does not
		// return null; the origin may still be null at that point.
		if (answers[0] == null) {
			answers[0] = new WebElementsImpl(factory, origin);
		}
		WebElements rtn = (WebElements) answers[0];
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAnswer", "Property value", rtn);
		}
		return rtn;
	}

	@Override
	public WebElements setAnswer(WebElements rhsNoClone) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "setAnswer", new Object[]{rhsNoClone});
		}
		WebElementsImpl elements = null;
		// Passing the object already stored returns it untouched, with no clone and no dirty flag;
		// this includes null when slot 0 is empty. Any other argument is cloned, and the clone,
		// not the argument, becomes the stored answer.
		if (rhsNoClone == answers[0]) {
			elements = (WebElementsImpl) rhsNoClone;
		} else {
			elements = (WebElementsImpl) ((WebElementsImpl) rhsNoClone).createClone();
			answers[0] = elements;
			setBodyDirty(true);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASSNAME, "setAnswer", elements);
		}
		return elements;
	}

	@Override
	public WebElements getDefaultAnswer() {
		// An empty default is created only for definitions; for other prompts slot 2 may remain
		// null.
		if (isDefinition() && (answers[2] == null)) {
			answers[2] = new WebElementsImpl(factory, origin);
		}
		WebElements rtn = (WebElements) answers[2];
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultAnswer", "Property value", rtn);
		}
		return rtn;
	}

	@Override
	public boolean hasDefaultAnswer() {
		WebElements defaultAnswer = getDefaultAnswer();
		// A default that exists but holds zero elements counts as no default.
		return defaultAnswer != null && defaultAnswer.size() > 0;
	}

	@Override
	public WebElements getPreviousAnswer() {
		WebElements rtn = (WebElements) answers[1];
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getPreviousAnswer", "Property value", rtn);
		}
		return rtn;
	}

	@Override
	public WebElements getSuggestedAnswers() {
		return getSuggestedAnswers(false);
	}

	@Override
	public WebElements getSuggestedAnswers(boolean forceFetch) {
		// A forced fetch on an empty slot first calls setFilterRestriction(null), which removes
		// any filter restriction and marks the body dirty. That call dereferences the origin, so a
		// forced fetch needs one.
		if (forceFetch && (answers[3] == null)) {
			setFilterRestriction(null);
			answers[3] = new WebElementsImpl(factory, origin);
		}
		WebElements rtn = (WebElements) answers[3];
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASSNAME, "getSuggestedAnswers", rtn);
		}
		return rtn;
	}

	/**
	 * Reads slot 3 without creating it and without logging; isDirty uses this so it never
	 * allocates a list.
	 */
	WebElements getSuggestedAnswersInternal() {
		return (WebElements) answers[3];
	}

	@Override
	public WebAttribute getOrigin() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getOrigin", "Property value", origin);
		}
		return origin;
	}

	@Override
	public void setOrigin(WebAttribute rhs) {
		// A null argument, or one equal to the current origin, changes nothing. The origin
		// therefore cannot be reset to null through this method.
		if ((rhs != null) && ((origin == null) || (!rhs.equals(origin)))) {
			origin = (WebAttributeImpl) rhs;

			/**
			 * Changing origins invalidates the selected, default and
			 * available elements.
			 */
			for (int idx = 0; idx < 4; idx++) {
				if (answers[idx] != null) {
					answers[idx] = null;
				}
			}
			setBodyDirty(true);
		}
	}

	@Override
	public WebFilter getFilterRestriction() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(
					Level.FINE,
					CLASSNAME,
					"getFilterRestriction",
					"Property value",
					origin != null ? ((WebElementSourceImpl) origin.getElementSource()).getFilterImpl() : null);
		}
		// Reads from the element source rather than the filter field; the two can differ after
		// setDefinitionFilter(null), which clears only the field.
		if (origin != null) {
			return ((WebElementSourceImpl) origin.getElementSource()).getFilter();
		} else {
			return null;
		}
	}

	/**
	 * Requires a non-null origin; each caller reaches it only after checking origin or where an
	 * origin is assumed.
	 */
	private WebElementSourceImpl getElementSource() {
		return (WebElementSourceImpl) origin.getElementSource();
	}

	private WebFilterCustomGroupImpl getFilter() {
		return ((WebElementSourceImpl) origin.getElementSource()).getFilterImpl();
	}

	@Override
	public void setFilterRestriction(WebFilter rhsNoClone) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setFilterRestriction", "Property value", rhsNoClone);
		}
		// The same object becomes both the definition filter field and the element source filter,
		// so later edits to it show through both.
		filter = (WebFilterCustomGroupImpl) rhsNoClone;
		if (filter != null) {
			filter.setBodyDirty(true);
		}
		((WebElementSourceImpl) origin.getElementSource()).setFilter((WebFilterCustomGroupImpl) rhsNoClone);

		if (answers[3] != null) {

			// clear the available answers
			((WebElements) answers[3]).clear();
			answers[3] = null;
		}
		setBodyDirty(true);
	}

	@Override
	public void setBlockBegin(int bb) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setBlockBegin", "Property value", String.valueOf(bb));
		}
		// Block position and size live on the origin's element source, not on the prompt, so a
		// null origin fails here.
		origin.getElementSource().setBlockBegin(bb);
	}

	@Override
	public int getBlockBegin() {
		int rtn = origin.getElementSource().getBlockBegin();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", "Property value", String.valueOf(rtn));
		}
		return rtn;
	}

	@Override
	public void setBlockCount(int bc) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setBlockCount", "Property value", String.valueOf(bc));
		}
		origin.getElementSource().setBlockCount(bc);
	}

	@Override
	public int getBlockCount() {
		int rtn = origin.getElementSource().getBlockCount();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", "Property value", String.valueOf(rtn));
		}
		return rtn;
	}

	@Override
	void validateAnswer(Object answer) throws WebObjectsException {
		WebElements selectedElems = (WebElements) answer;
		int i = 0;
		// A null answer counts as zero selected elements. For example, three selected elements
		// pass 3 to validateMinMax.
		if (selectedElems != null) {
			i = selectedElems.size();
		}
		validateMinMax(i);
	}

	@Override
	void validateDefinition() throws WebObjectsException {
		// Only saving is blocked; a definition without an origin still passes validatePrompt.
		if (origin == null) {
			throw new WebObjectsException("Cannot save elements prompt with no origin.");
		}
	}

	@Override
	public boolean isAnswerEmpty() {
		WebElements elems = (WebElements) answers[0];
		return ((elems == null) || (elems.size() == 0));
	}

	@Override
	public WebDisplayHelper getDisplayHelper(boolean addAvailable) throws WebObjectsException {
		WebDisplayHelperImpl ret = null;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getDisplayHelper", new Object[]{String.valueOf(addAvailable)});
			}

			ret = new WebDisplayHelperImpl(factory, this);

			// the available elements are only added on request
			if (!addAvailable) {
				return ret;
			}

			// Uses the suggested list if it exists, without forcing its creation; otherwise it
			// falls back to the element source's currently loaded elements.
			WebElementsImpl elems = (WebElementsImpl) getSuggestedAnswers();

			if (elems == null) {
				elems = (WebElementsImpl) origin.getElementSource().getElements();
			}

			WebDisplayUnits units = ret.getAvailableDisplayUnits();
			int numUnits = elems.size();

			for (int i = 0; i < numUnits; i++) {
				units.add(elems.get(i));
			}

			// The child count is copied only when it differs from the loaded size. For example, 50
			// loaded elements with a child count of 1200 set 1200 on the units, so the total is
			// known beyond the loaded block.
			if (elems.getChildCount() != elems.size()) {
				units.setChildCount(elems.getChildCount());
			}

			return ret;
		} catch (WebObjectsException e) {
			Log.logger.throwing(CLASSNAME, "getDisplayHelper", e);
			throw e;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getDisplayHelper", ret);
			}
		}

	}

	@Override
	Set getSelectedUnits() {
		Set retVal;
		if (answers[0] == null) {
			// Collections.EMPTY_SET is immutable, so callers must not add to the result when no
			// answer exists.
			retVal = Collections.EMPTY_SET;
		} else {
			retVal = new HashSet();
			Enumeration enumeration = getAnswer().elements();

			while (enumeration.hasMoreElements()) {
				retVal.add(enumeration.nextElement());
			}
		}

		return retVal;
	}

	@Override
	void setPreviousAnswerAsAnswer() {
		setAnswer(getPreviousAnswer());
	}

	@Override
	void setDefaultAnswerAsAnswer() {
		setAnswer(getDefaultAnswer());
	}

	/**
	 * Generates XML for the Prompt Answer placed within the pa nodes
	 * 
	 * @param xmlBuilder
	 * @param idx
	 * @throws WebObjectsException
	 */
	@Override
	void generatePaDisplayXML(WebXMLBuilder xmlBuilder, int idx) throws WebObjectsException {
		// idx selects the answer slot (0 to 3), and that slot must already hold a list.
		WebElementsImpl pa = (WebElementsImpl) answers[idx];
		pa.generateDisplayXMLFragment(xmlBuilder);
	}

	@Override
	void generateTypeSpecificDisplayXML(WebXMLBuilder xmlBuilder) throws WebObjectsException {
		xmlBuilder.addChild("or");
		origin.generateDisplayOiFragment(xmlBuilder);
		xmlBuilder.closeElement();
	}

	@Override
	void generatePaDisplayXML(Node xmlBuilder, int idx) throws WebObjectsException {
		WebElementsImpl pa = (WebElementsImpl) answers[idx];
		pa.generateDisplayXMLFragment(xmlBuilder);
	}

	@Override
	void generateTypeSpecificDisplayXML(Node xmlBuilder) throws WebObjectsException {
		// DOM counterpart of the builder variant above: it appends an or element and lets the
		// origin write its object info into it.
		Document document = xmlBuilder.getOwnerDocument();
		Element element = document.createElement("or");
		xmlBuilder.appendChild(element);
		origin.generateDisplayOiFragment(element);
	}

	@Override
	void validatePrompt() throws SAXException {
		// Only non-definition prompts fail without an origin; a definition with no origin skips
		// every step below.
		if (origin == null && !this.isDefinition()) {
			SAXSupportException e = new SAXSupportException("Missing origin elements");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "validatePrompt", "EXCEPTION", e);
			throw e;
		} else if (origin != null) {
			WebElementSourceImpl elementSource = getElementSource();
			if (elementSource != null) {
				// An esFilter held on the prompt takes precedence over copying the definition
				// filter, and it is consumed (set to null) once applied.
				if (filter != null) {
					// Filter instances no longer live directly on prompts.
					// The definition filter map to Origin>> ElementSource
					// >>Filter
					if (esFilter == null) {
						propagateDefinitionFilterToElementSource();
					} else {
						elementSource.setFilter(esFilter);
						esFilter = null;
					}
				}
				if (bbn != Integer.MIN_VALUE) {
					elementSource.setBlockBegin(bbn);
					bbn = Integer.MIN_VALUE;
				}
				if (bct != Integer.MIN_VALUE) {
					elementSource.setBlockCount(bct);
					bct = Integer.MIN_VALUE;
				}
			}
			// Runs after the element source is updated, so the answers are checked against the
			// final origin.
			removeInvalidAnswers();
		}
	}

	private void removeInvalidAnswers() {
		// The current answer is checked only when one exists, so this step does not create it.
		// getDefaultAnswer may create an empty default for definitions, which has nothing to
		// remove.
		if (hasAnswer()) {
			removeInvalidAnswer(getAnswer());
		}
		removeInvalidAnswer(getDefaultAnswer());
		removeInvalidAnswer(getPreviousAnswer());
	}

	private void removeInvalidAnswer(WebElements elementsToValidate) {
		if (elementsToValidate != null) {
			for (int i = 0; i < elementsToValidate.size(); i++) {
				WebElement curElement = elementsToValidate.get(i);

				if (!WebElementHelper.validateElement(curElement, origin)) {
					// The post-decrement keeps the index on the element that shifts into the
					// removed position. Removing index 2 of 5 means the next pass checks the
					// element that was at 3.
					elementsToValidate.remove(i--);
					WebObjectsException e = new WebObjectsException(
							"Element does not match the origin, removed: " + curElement.getElementID() + ", " + curElement.getDisplayName());
					Log.logger.logp(Level.WARNING, CLASSNAME, "removeInvalidAnswer", "EXCEPTION", e);
				}
			}
		}

	}

	/**
	 * Generates the top level Ois
	 * 
	 * @param xmlBuilder
	 */
	@Override
	void buildOis(WebXMLBuilder xmlBuilder) {
		super.buildOis(xmlBuilder);
		if (origin != null) {
			// Ids are taken in this order, origin first and filter second, and the filter is
			// registered only when an origin exists.
			originRfd = xmlBuilder.getId();
			origin.addOi(xmlBuilder, originRfd, false, false);

			if (filter != null) {
				filterRfd = xmlBuilder.getId();
				filter.addOi(xmlBuilder, filterRfd, false, false);
			}
		}
	}

	/**
	 * Generates the pa XML segment
	 * 
	 * @param xmlBuilder
	 * @param idx
	 */
	@Override
	void buildPaXML(WebXMLBuilder xmlBuilder, int idx) {
		WebElementsImpl pa = (WebElementsImpl) answers[idx];
		pa.buildAnswerXML(xmlBuilder);
	}

	@Override
	void buildTypeSpecificXML(WebXMLBuilder xmlBuilder) {
		// The res section uses filterRfd, so it relies on buildOis having run with both origin and
		// filter set.
		if (filter != null) {
			xmlBuilder.addChild("res");
			xmlBuilder.addChild("f").addAttribute("rfd", filterRfd);
			filter.buildXML(xmlBuilder, forStateFlag);
			xmlBuilder.closeElements("f", true);
			xmlBuilder.closeElements("res", true);
		}

		if (origin != null) {
			xmlBuilder.addChild("or");
			xmlBuilder.addChild("at").addAttribute("rfd", originRfd);
			xmlBuilder.closeElements("or", true);

			// forState says to include the block begin/counts and filter state
			// but only if them stale.
			WebElementSourceImpl elementSource = getElementSource();
			// The elsrc block is written only when state is being saved and either the element
			// source is stale or its filter is dirty.
			if (forStateFlag && (elementSource.internalIsStale() || (getFilter() != null && getFilter().isDirty()))) {
				xmlBuilder.addChild("elsrc");
				xmlBuilder.addAttribute("bbn", elementSource.getBlockBegin());
				xmlBuilder.addAttribute("bct", elementSource.getBlockCount());

				if (getFilter() != null) {
					xmlBuilder.addChild("f");
					getFilter().buildXML(xmlBuilder, forStateFlag);
					xmlBuilder.closeElements("f", true);
				}

				xmlBuilder.closeElements("elsrc", true);
			}
		}
	}

	@Override
	public void buildShortAnswerXML(WebXMLBuilder xmlBuilder) {
		WebElementsImpl pa = (WebElementsImpl) answers[0];

		if (pa == null) {
			// A temporary empty list bound to the origin is used only for output and is not stored
			// in slot 0.
			pa = new WebElementsImpl(factory, origin);
		}

		pa.buildShortXML(xmlBuilder);
	}

	/**
	 * Builds the XML for the "response to newprompts" operation.
	 * 
	 * @param xmlBuilder
	 */
	@Override
	void buildTypeSepecificShortXML(WebXMLBuilder xmlBuilder) {

		if (filter != null) {
			xmlBuilder.addChild("res");
			filter.buildShortXML(xmlBuilder);
			xmlBuilder.closeElements("res", true);
		}

		if (origin != null) {
			String dateFormID = null;

			// attribute origin
			if (origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
				WebAttributeForms forms = origin.getBrowseForms();

				if (forms == null) {
					try {
						origin.populate();
						forms = origin.getBrowseForms();
					} catch (WebObjectsException e) {
						forms = null;
					}
				}

				// dateFormID is set only when there is exactly one browse form and its base data
				// type is date or timestamp.
				if ((forms != null) && (forms.size() == 1)) {
					int dataType = forms.get(0).getBaseAttributeFormDataType();

					// date or timestamp form
					if ((dataType == EnumDSSXMLDataType.DssXmlDataTypeDate) ||
							(dataType == EnumDSSXMLDataType.DssXmlDataTypeTimeStamp)) {
						dateFormID = forms.get(0).getID();
					}
				}
			}

			xmlBuilder.addChild("or");

			if (dateFormID != null) {
				xmlBuilder.addAttribute("dateFormID", dateFormID);
			}

			origin.buildShortObjectAttributes(xmlBuilder);
			xmlBuilder.closeElements("or", true);
		}

		// The suggested list is written only if it already exists; this method never fetches it.
		if (answers[3] != null) {
			WebElementsImpl spa = (WebElementsImpl) answers[3];
			xmlBuilder.addChild("suggested");
			spa.buildShortXML(xmlBuilder);
			xmlBuilder.closeElements("suggested", true);
		}
	}

	@Override
	boolean isWebStateDirty() {
		// getElementSource dereferences the origin, so this check needs an origin to be set.
		return super.isWebStateDirty() ||
				getElementSource().isStale() ||
				((answers[0] != null) && ((WebElementsImpl) answers[0]).isStale());
	}

	/**
	 * Does the action of building type specific Web State XML, for the
	 * saveState XML operation.
	 */
	@Override
	void buildTypeSpecificTypicalState(WebXMLBuilder sbXML) {

		// Need to see if the filter is dirty.
		WebElementSourceImpl elementSource = getElementSource();
		if (elementSource.isStale()) {
			sbXML.addChild("res");
			// Block begin and count are written only for the element source's own staleness; a
			// dirty filter alone yields res with just the f child.
			if (elementSource.internalIsStale()) {
				sbXML.addAttribute("bbn", elementSource.getBlockBegin());
				sbXML.addAttribute("bct", elementSource.getBlockCount());
			}
			WebFilterCustomGroupImpl filter = elementSource.getFilterImpl();
			if (filter != null && filter.isWebStateDirty()) {
				sbXML.addChild("f");
				sbXML.addAttribute("did", filter.getID());
				filter.saveState(sbXML, 1);
				sbXML.closeElements("f", true);
			}
			sbXML.closeElements("res", true);
		}
	}

	@Override
	void setAnswerOrNull(Object rhsNoClone) {
		// An answer whose non-null source differs from the origin is logged and ignored, leaving
		// the current answer as it was. Answers with no source are accepted and bound to the
		// origin afterwards.
		if (origin != null &&
				rhsNoClone instanceof WebElementsImpl &&
				(((WebElementsImpl) rhsNoClone).getSource() != null) &&
				!(origin.equals(((WebElementsImpl) rhsNoClone).getSource()))) {
			WebObjectsException e = new WebObjectsException(
					"answer's source(" + ((WebElementsImpl) rhsNoClone).getSource().getDisplayName() +
							") does not match the origin(" + origin.getDisplayName() + "), ignored");
			Log.logger.logp(Level.WARNING, CLASSNAME, "setAnswerOrNull", "EXCEPTION", e);
			return;
		}
		super.setAnswerOrNull(rhsNoClone);
		if (answers[0] != null) {
			((WebElementsImpl) answers[0]).setSource(origin);
		}
	}

	@Override
	public void setDataSources(String dS) {
		super.setDataSources(dS);
		// sync the datasources change to the element source
		if (origin != null && origin.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
			WebElementSourceImpl wess = (WebElementSourceImpl) origin.getElementSource();
			wess.setMessageID(messageId);
			wess.setDataSources(dS);
		}
	}

	@Override
	protected WebOISAXParser createSAXParser() {
		return new WebElementsPromptParser(this);
	}

	@Override
	public boolean isDirty() {

		// The prompt is dirty if the base object is, or if any existing default, current or
		// suggested list carries its isDirty flag.
		return super.isDirty() || (getDefaultAnswerInternal() != null && ((WebElementsImpl) getDefaultAnswerInternal()).isDirty)
				|| (getAnswerInternal() != null && ((WebElementsImpl) getAnswerInternal()).isDirty)
				|| (getSuggestedAnswersInternal() != null && ((WebElementsImpl) getSuggestedAnswersInternal()).isDirty);
	}

	@Override
	boolean isAvailableListPersistable() {
		// An emptied list still persists when it is marked dirty. For example, size 0 with isDirty
		// true yields true, provided the base check passes.
		return super.isAvailableListPersistable() && (getSuggestedAnswers().size() > 0 || ((WebElementsImpl) getSuggestedAnswers()).isDirty);
	}

	@Override
	boolean isDefaultAnswerPersistable() {
		return super.isDefaultAnswerPersistable() && (getDefaultAnswer().size() > 0 || ((WebElementsImpl) getDefaultAnswer()).isDirty);
	}

	@Override
	public WebFilter getDefinitionFilter() {
		return filter;
	}

	@Override
	public void setDefinitionFilter(WebFilter filter) throws WebObjectsException {
		// Passing null clears only this field; the element source keeps whatever filter it had.
		this.filter = (WebFilterCustomGroupImpl) filter;
		if (this.filter != null) {
			propagateDefinitionFilterToElementSource();
		}

		setBodyDirty(true);
	}

	private void propagateDefinitionFilterToElementSource() {
		// The filter from the definition window of an AE prompt with the
		// 'filter-restrict check box' checked should be mapped to the
		// filter XML in the <elsrc> node of XML for the prompt object.

		if (!filter.isFullyPopulated() && filter.isPopulatable()) {
			// Clear all restrictions first, or they get duplicated.
			getElementSource().getFilter().getExpression().clear();
			getElementSource().getFilter().getExpression().createShortcutNode(filter); // Deep
																						// copy...
		} else {
			// Copy the definition filter into the filter of the element source.
			try {
				getElementSource().getFilter().populate(filter.getXML());
			} catch (WebObjectsException ee) {
				// Fall back to an empty filter holding a shortcut to the
				// definition filter, a kind of after-the-fact Deep Copy.
				// Clear all restrictions first, or they get duplicated.
				getElementSource().getFilter().getExpression().clear();
				getElementSource().getFilter().getExpression().createShortcutNode(filter); // Deep
																							// copy...
			}
		}
	}

	@Override
	void preSave() throws WebObjectsException {
		super.preSave();

		// an empty available list is not saved
		if (getSuggestedAnswers() != null && getSuggestedAnswers().size() == 0) {
			answers[3] = null;
		}
	}

}
