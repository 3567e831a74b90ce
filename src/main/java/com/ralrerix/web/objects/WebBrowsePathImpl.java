package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.serialization.AbstractPersistable;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.XMLBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * 
 * WebBrowsePathImpl stores a list of 2-tuples for attributes and their elements. The user can
 * append elements or attributes, but cannot remove doing so directly. The WebBrowsePathImpl will
 * guarantee that the elements added will correspond to the attributes if there are cases of
 * duplicate attributes, one attribute will be removed
 * 
 */
class WebBrowsePathImpl extends AbstractPersistable implements WebBrowsePath, WebBrowsePathObservable {

	// the list of dimension attributes that describe the browse path
	private ObservableArrayList<WebBrowseHierarchyItem> dAttrs;

	private static final String Tag_Attributes = "ats";

	// the dimension the attributes are derived from
	private WebDimension dimension;

	// the web obj factory
	private WebObjectsFactory factory;

	// set of observers - for the states of this WebBrowsePath object
	private Set<WebBrowsePathObserver> observers;

	// flag if observers should be notified - default to true unless
	// state is being restored from flat-state string
	private boolean doNotifyObservers = true;

	/**
	 * Creates an empty browse path.
	 * 
	 * @param aFactory - must not be null
	 */
	WebBrowsePathImpl(WebObjectsFactory aFactory) {
		// Created before the factory check, so this runs even when the constructor then throws.
		dAttrs = new ObservableArrayList<WebBrowseHierarchyItem>();

		if (aFactory == null) {
			throw new MSTRUncheckedException("WebObjectsFactory must not be null");
		}

		factory = aFactory;

	}

	/**
	 * Set the WebDimension that this browse hierarchy is constructed from. If the provided input is
	 * null, then the underlying attributes will be removed.
	 * 
	 * @param newDimension -(optional), cannot be set to the same WebDimension
	 */
	public void setDimension(WebDimension newDimension) {
		if (newDimension != null) {
			// Setting an equal dimension keeps existing items; a different one drops all items.
			if (!newDimension.equals(dimension)) {
				dimension = newDimension;
				dAttrs.clear();
			}
		} else {
			if (dimension != null) {
				// A null dimension resets everything through clear(), but only when a dimension
				// was set, so repeated nulls are silent.
				clear();
			}
		}

	}

	/**
	 * @return WebDimension that this browse path is constructed from
	 */
	public WebDimension getDimension() {
		return dimension;
	}

	/**
	 * This method returns the list of browse hierarchy items that make up this path
	 * 
	 * @return List of WebBrowseHierarchyItem, can be empty
	 */
	public List<WebBrowseHierarchyItem> getBrowseHierarchyItems() {
		return dAttrs;
	}

	@Override
	protected void doFlatState(FlatStateSerializer serializer, int options, FlatStateTokenizer tokenizer) {
		// A tokenizer means restoring state; none means writing state into the serializer.
		boolean fromInputState = (tokenizer != null);

		try {
			// Restoring rebuilds the list item by item; suppressing notifications avoids one
			// update per step, and finally restores the flag even when parsing throws.
			doNotifyObservers = false;
			if (fromInputState) {
				// clear old data
				dAttrs.clear();

				WebBrowseHierarchyItem at = null;
				String atID = null;
				String atName = null;
				int eCount = -1;
				String iName = null;
				String iValue = null;
				// loop until until all tokens have been processed
				while (tokenizer.hasMoreTokens()) {
					// retrieve next set of tokens
					FlatStateTokenizer setOfTokens = tokenizer.nextTokenizer();

					// read attribute ID, display name and element count
					atID = setOfTokens.nextStr();
					atName = setOfTokens.nextStr();
					eCount = setOfTokens.nextInt();

					// False keeps existing selections. Note browseTo truncates the list after a
					// matching item, so repeated attributes in the state collapse.
					at = browseToHierarchyItem(atID, false);
					at.setDisplayName(atName);

					// now also read Element IDs

					for (int i = 0; i < eCount; i++) {

						iValue = setOfTokens.nextStr();
						iName = setOfTokens.nextStr();

						// Elements are written as ID then name, matching the order produced by
						// add(List, Map).
						addElement(iValue, iName, atID);
					}

				}
			} else {
				Iterator<WebBrowseHierarchyItem> itr = dAttrs.iterator();
				List<String> stateToken = new ArrayList<String>();
				WebBrowseHierarchyItem at = null;

				while (itr.hasNext()) {
					at = itr.next();
					String atDisplayName = at.getDisplayName();

					// add attribute portion
					stateToken.add(at.getID() != null ? at.getID() : "");
					stateToken.add(atDisplayName != null ? atDisplayName : "");
					// The count must equal the pairs written next, since restore reads exactly
					// this many pairs.
					stateToken.add(String.valueOf(at.getSelectedWebElements().size()));

					// add element portion
					add(stateToken, at.getSelectedWebElements());

					serializer.addValues(stateToken);

					// The list is reused per attribute, so it is emptied after each set is handed
					// over.
					stateToken.clear();

				}

			}
		} finally {
			doNotifyObservers = true;
		}

	}

	/**
	 * Adds the ID and display name of each WebElement in the map to the list
	 * 
	 * @param list
	 * @param map
	 */
	private void add(List<String> list, Map<String, WebElement> map) {
		if (map != null && !map.isEmpty()) {

			WebElement e = null;
			Iterator<WebElement> itr = map.values().iterator();
			String name = null;

			while (itr.hasNext()) {
				e = itr.next();
				name = e.getDisplayName();

				list.add(e.getElementID());
				list.add(name != null ? name : "");
			}
		}
	}

	@Override
	protected void saveXMLState(StringBuffer out, int options) {
		XMLBuilder xmlBuilder = new XMLBuilder();

		// Add browsePath root element to output
		xmlBuilder.addChild("browsePath");

		// An empty path yields just the browsePath root element.
		if (!dAttrs.isEmpty()) {

			// add attribute details
			xmlBuilder.addChild(Tag_Attributes);
			Iterator<WebBrowseHierarchyItem> iter = dAttrs.iterator();
			WebBrowseHierarchyItem wa = null;
			while (iter.hasNext()) {
				wa = iter.next();
				xmlBuilder.addChild("at");
				xmlBuilder.addAttribute("atid", wa.getID());
				xmlBuilder.addAttribute("adn", wa.getDisplayName());

				xmlBuilder.addChild("es");
				addElement(xmlBuilder, wa.getSelectedWebElements());
				xmlBuilder.closeElements("es", true);
				xmlBuilder.closeElements("at", true);
			}
		}

		xmlBuilder.closeAll();
		out.append(xmlBuilder.getBuffer().toString());
	}

	private static void addElement(XMLBuilder xmlBuilder, Map<String, WebElement> map) {

		if (map != null && !map.isEmpty()) {
			Iterator<WebElement> iter = map.values().iterator();
			WebElement e = null;
			while (iter.hasNext()) {
				e = iter.next();

				xmlBuilder.addChild("e");
				xmlBuilder.addAttribute("ei", e.getElementID());
				xmlBuilder.addAttribute("disp_n", e.getDisplayName());
				xmlBuilder.closeElements("e", true);
			}

		}
	}

	@Override
	protected AbstractHandler getStateHandler() {
		return new StateHandler();
	}

	/**
	 * 
	 * This method returns a simplified version of the browse path that will merge repeated
	 * attributes, where the elements of the previously specify path will be returned, if defined
	 * within the 'final' path. With the last element defined within the path existing as well.
	 * 
	 * @return Collection of {@link com.ralrerix.web.objects.WebBrowseHierarchyItem} objects
	 */
	private Collection<WebBrowseHierarchyItem> getNormalizedPath() {

		return normalize(dAttrs);
	}

	/**
	 * consolidates duplicate dimension attributes into one
	 * 
	 * @return Collection<WebBrowseHierarchyItem>, can be empty
	 */
	private static Collection<WebBrowseHierarchyItem> normalize(Collection<WebBrowseHierarchyItem> items) {
		Map<String, WebBrowseHierarchyItem> normalized = new LinkedHashMap<String, WebBrowseHierarchyItem>();
		Map<String, WebBrowseHierarchyItemImpl> duplicates = null;

		for (WebBrowseHierarchyItem attr : items) {
			// Keyed by attribute ID; a repeated ID sends later occurrences to the duplicates map.
			WebBrowseHierarchyItemImpl attr2 = (WebBrowseHierarchyItemImpl) normalized.get(attr.getID());
			if (attr2 != null) {

				// repeated attribute: work on a copy of the earlier item
				attr2 = attr2.copy();
				if (duplicates == null) {
					duplicates = new LinkedHashMap<String, WebBrowseHierarchyItemImpl>();
				}
				duplicates.put(attr2.getID(), attr2);
				// Removed here and restored from duplicates after the loop, so each ID appears
				// once.
				normalized.remove(attr.getID());
			} else if (duplicates != null) {
				attr2 = duplicates.get(attr.getID());
			}

			if (attr2 == null) {
				normalized.put(attr.getID(), attr);
			} else {
				// keep only the elements selected in every occurrence, without notifying observers
				WebBrowsePathObservable tempObservable = attr2.getBrowsePathObservable();
				// Detached so narrowing the copy's selections fires no notification on the path.
				attr2.setBrowsePathObservable(null);
				// Keeps only element IDs selected in every occurrence. Example: {a,b} then {b,c}
				// leaves {b}.
				attr2.getSelectedWebElements().keySet().retainAll(attr.getSelectedWebElements().keySet());
				attr2.setBrowsePathObservable(tempObservable);
			}
		}

		// add back repeated attributes, overriding the duplicates
		if (duplicates != null) {
			normalized.putAll(duplicates);
		}

		// Insertion-ordered values: single attributes keep path order, merged repeats come last.
		return normalized.values();
	}

	/**
	 * This method returns the ordered list of element IDs that have been previously selected for
	 * the attribute
	 * 
	 * @return String, empty if the path is empty or an attribute has more than one selected element
	 *         - Example format: <es><e ei="..." /></es>
	 */
	public String getBrowsePathXML() {
		XMLBuilder builder = new XMLBuilder();
		Collection<WebBrowseHierarchyItem> path = getNormalizedPath();
		if (!path.isEmpty()) {
			Iterator<WebBrowseHierarchyItem> itr = path.iterator();
			Set<String> elementIDs = null;

			WebBrowseHierarchyItem at = null;

			builder.addChild("es");
			while (itr.hasNext()) {
				at = itr.next();
				elementIDs = at.getSelectedWebElements().keySet();

				// Per attribute: one element is written, none is skipped, more than one aborts the
				// whole result.
				switch (elementIDs.size()) {
				case 1:
					String eiID = elementIDs.iterator().next();

					builder.addChild("e").addAttribute("ei", eiID)
							.closeElement();
					break;
				case 0:
					break;

				default:
					// more than one selected element per attribute is not supported
					return "";
				}
			}
			builder.closeAll();

			return builder.toString();
		}

		return "";
	}

	/**
	 * Constructs an in-list filter node from the browse path list & adds it to the passed-in
	 * expression
	 * 
	 * 
	 * @param expression - the expression that the resulting in-list node should be added to;
	 *        nothing is added if null
	 */
	public void addToFilter(WebExpression expression) {

		// An empty path or a null expression leaves the expression untouched.
		if (dAttrs.isEmpty() || expression == null) {
			return;
		}

		// if the root node has more than one child, then push all children into a subexpression
		// and assign this subexpression to the root node that already exists, to then append
		// and construct current inList filter subexpression to
		WebOperatorNode topNode = getNewRootNode(expression);

		// for each dimension attribute, create an inList filter node/subexpression
		// where the attribute is an OR among the given elements
		for (WebBrowseHierarchyItem attribute : getNormalizedPath()) {

			addInListSubexpression(topNode, expression, attribute);

		}

	}

	/**
	 * @param topNode - the node the in-list subexpression is appended to
	 * @param expression - the expression that owns topNode
	 * @param attribute - the hierarchy item whose selected elements are used
	 */
	private void addInListSubexpression(WebOperatorNode topNode, WebExpression expression,
			WebBrowseHierarchyItem attribute) {
		if (attribute == null) {
			return;
		}

		// get dummmy expression
		// create elements for this attribute
		// copy elements node over and add it to the passed-in expression as a node
		// for appending to a given filter

		WebExpression dummyExpression = getFactory().getObjectSource().getNewFilter().getExpression();

			WebElements ws = createElementsInList(dummyExpression, attribute.getAttribute()).getElements();
			addBrowse2Elements(ws, attribute.getSelectedWebElements());

			WebNode dummyElementsNode = dummyExpression.getRootNode();

			// import elements tree & append to the give expression tree (instead
			// of copying it)

			WebNode node = expression.importNode(dummyElementsNode);

			topNode.appendChild(node);

	}

	private void addBrowse2Elements(WebElements e, Map<String, WebElement> elements) {
			for(WebElement i:elements.values()){
				e.add(i.getElementID(),i.getDisplayName());
			}
	}

	/**
	 * Creates and returns an element in-list operator.
	 * 
	 * @param expr The expression that the element filter is created on.
	 * @param attr The attribute that will be used in the element filter.
	 * @return The element filter.
	 */
	private WebElementsObjectNode createElementsInList(WebExpression expr, WebAttribute attr) {
		return createElementsInList(expr, attr, 22);
	}

	private WebElementsObjectNode createElementsInList(WebExpression expr, WebAttribute as, int op) {
		WebOperatorNode termNode = expr.createOperatorNode(5, op);

		expr.createShortcutNode(as, termNode);
		WebElementsObjectNode elemNode = expr.createElementsObjectNode(as, termNode);

		return elemNode;
	}

	/**
	 * 
	 * This method will restructure the given expression so that the node returned will be a valid
	 * node for adding subexpressions/filter to. If the expression has subexpressions, the child
	 * nodes of the root are moved into a new operator node; the root node is then given a new
	 * function and expression type and returned.
	 * 
	 * @param expr - an expression
	 * 
	 * @return the root operator node of the expression
	 */
	static WebOperatorNode getNewRootNode(WebExpression expr) {
		WebOperatorNode newRoot = (WebOperatorNode) expr.getRootNode();

		if (expr.getSubExpressionCount() > 0) {
			// Created for its side effect; the moved children stay inside the expression under
			// this node.
			WebOperatorNode clonedRoot = expr.createOperatorNode(newRoot.getExpressionType(), newRoot.getFunction());

			// Moves getChildCount() - 1 children, always taking the current first one since
			// appending shifts the rest; the last child stays on the root.
			for (int i = 0, l = newRoot.getChildCount() - 1; i < l; i++) {
				clonedRoot.appendChild(newRoot.getChild(0));
			}
			clonedRoot.setDisplayName(newRoot.getDisplayName());
		}

		// convert original root node so that future inList operands can be appended to it
		newRoot.setFunction(19);
		newRoot.setExpressionType(14);

		return newRoot;
	}

	/**
	 * removes all elements & attribute objects within this wrapper
	 */
	public void clear() {
		dimension = null;
		dAttrs.clear();
	}

	/**
	 * Adds a WebElement to this path, being sure to find the dimensionalAttribute with the
	 * corresponding ID (which should be the last added element in the list, if one exists)
	 */
	public WebElement addElement(String elementId, String displayName, String parentAttrID) {
		WebBrowseHierarchyItem lastDattr = find(parentAttrID);

		if (lastDattr != null) {
			// find() searches from the end, so the element lands on the latest occurrence of a
			// repeated attribute.
			return lastDattr.add(elementId, displayName);
		}

		// Null rather than an exception when the attribute is not in the path.
		return null;

	}

	/**
	 * If the browse hierarchy item exists in list, remove all items after it. If the browse
	 * hierarchy item does not exist in list, add the item to the end of the list. This method will
	 * ensure the last hierarchy item will be the one specified in the method argument.
	 * 
	 * example: [date year region]; after selecting browseToHierarchyItem("region") -> [date year
	 * region];
	 * 
	 * example: [date year region]; after selecting browseToHierarchyItem("store") -> [date year
	 * region store]
	 * 
	 * 
	 * @param attributeId
	 * @return WebBrowseHierarchyItem that corresponds to the ID - cannot be null; new or existing
	 */
	public WebBrowseHierarchyItem browseToHierarchyItem(String attributeId) {
		return browseToHierarchyItem(attributeId, true);
	}

	/**
	 * This method will add another element to the list. It will serve mainly as a convenience so
	 * that an attribute can be directly added, where the list will refer to the added element.
	 * 
	 * 
	 * @param attributeId
	 */
	public WebBrowseHierarchyItem add(String attributeId) {
		WebBrowseHierarchyItem last = dAttrs.peek();

		WebBrowseHierarchyItem newAttr = null;

		// can't add another attribute if no elements are selected for previous attribute
		if (last != null) {
			// An attribute can only follow one that has at least one selected element.
			if (last.getSelectedWebElements().isEmpty()) {
				throw new MSTRUncheckedException(
						"Invalid path: cannot add another attribute when no elements are selected for PREVIOUS attribute");
			}
		}

		// may return null if not in dimension

		newAttr = getDimensionAttribute(null, attributeId);

		if (newAttr != null) {
			dAttrs.add(newAttr);
		} else {
			throw new MSTRUncheckedException("Attribute '" + attributeId + "' could not be found in dimension");
		}

		return newAttr;
	}

	/**
	 * This method finds a browse hierarchy item that corresponds to the ID. If there exist multiple
	 * attribute items in the list, the first one encountered will be returned and the list will be
	 * searched from the end to the beginning, in the case of the list containing an attribute
	 * multiple times.
	 * 
	 * @param id
	 * @return WebBrowseHierarchyItem that corresponds to the ID, null if the attribute is not in
	 *         the list
	 */
	public WebBrowseHierarchyItem find(String id) {
		if (id != null && !dAttrs.isEmpty()) {

			// start at the end of the list to search for attribute
			// once found, no need to to anything & return it
			for (int i = dAttrs.size() - 1; i >= 0; i--) {
				WebBrowseHierarchyItem wa = dAttrs.get(i);
				if (id.equals(wa.getID())) {
					return wa;
				}
			}
		}

		return null;
	}

	/**
	 * If the browse hierarchy item exists in list, remove all items after it. If the browse
	 * hierarchy item does not exist in list, add the item to the end of the list. This method will
	 * ensure the last hierarchy item will be the one specified in the method argument.
	 * 
	 * example: [date year region]; after selecting browseToHierarchyItem("region") -> [date year
	 * region];
	 * 
	 * example: [date year region]; after selecting browseToHierarchyItem("store") -> [date year
	 * region store]
	 * 
	 * 
	 * @param attributeId
	 * @param removeAllElements - whether the selected elements of the item are cleared
	 * @return WebBrowseHierarchyItem that corresponds to the ID - cannot be null; new or existing
	 */
	WebBrowseHierarchyItem browseToHierarchyItem(String attributeId, boolean removeAllElements) {
		WebBrowseHierarchyItem retAttr = null;

		if (StringUtils.isEmpty(attributeId)) {
			throw new MSTRUncheckedException("Attribute in browse hierarchy must have an ID.");
		}

		if (!dAttrs.isEmpty()) {
			int old = dAttrs.size() - 1;
			WebBrowseHierarchyItem lastItem = dAttrs.get(old);
			// The usual case of re-browsing the current last attribute keeps the list unchanged.
			if (lastItem.getID().equals(attributeId)) {
				retAttr = lastItem;
			} else {
				int foundAttribute;
				for (foundAttribute = 0; foundAttribute <= old; foundAttribute++) {
					WebBrowseHierarchyItem wAttr = dAttrs.get(foundAttribute);

					if (wAttr.getID().equals(attributeId)) {
						retAttr = wAttr;
						break;
					}
				}
				// remove everything after found index - foundAttribute
				remove(old, foundAttribute);
			}
		}
		// add attribute in list if it doesn't exist as last element
		if (retAttr == null) {
			// May throw when the previous item has no selected elements or the ID is not in the
			// dimension.
			retAttr = add(attributeId);
		}

		// remove all element selections (if true argument was given)
		if (removeAllElements) {
			// Clearing fires a notification only when elements were selected.
			retAttr.getSelectedWebElements().clear();
		}

		return retAttr;
	}

	private void remove(int end, int foundAttribute) {
		if (foundAttribute < end) {
			int i = 0;
			// Always removes at the same index, since each removal shifts later items down.
			// Example: end 4, found 1 removes 3 items at index 2.
			int index = foundAttribute + 1;
			do {
				dAttrs.remove(index);
				i++;
			} while (i < (end - foundAttribute));
		}
	}

	private WebDimensionAttribute find(Enumeration<WebDimensionAttribute> children, String id) {
		while (children.hasMoreElements()) {
			WebDimensionAttribute wda = children.nextElement();

			if (wda.getID().equals(id)) {
				return wda;
			}
		}
		return null;
	}

	private WebBrowseHierarchyItem getDimensionAttribute(WebBrowseHierarchyItemImpl parent, String okey)
			throws IllegalArgumentException {
		WebBrowseHierarchyItem found = null;

		if (StringUtils.isEmpty(okey)) {
			throw new IllegalArgumentException("Attribute ID must not be empty");
		}

		if (dimension != null) {
			if (parent != null) {
				Enumeration<WebDimensionAttribute> children = parent.getChildren().elements();

				found = (WebBrowseHierarchyItem) find(children, okey);
			} else {
				// Details are loaded on demand so the dimension's attributes can be enumerated.
				if (!dimension.hasDetails()) {
					try {
						dimension.addDetails(true);
					} catch (WebObjectsException e) {
						throw new MSTRUncheckedException(e);
					}
				}

				Enumeration<WebDimensionAttribute> children2 = dimension.elements();
				WebDimensionAttributeImpl found2 = (WebDimensionAttributeImpl) find(children2, okey);

				if (found2 != null) {
					found = new WebBrowseHierarchyItemImpl(found2);
				}
			}
		} else {
			// Without a dimension, the attribute is fetched by ID straight from the object source.
			WebDimensionAttributeImpl attr = new WebDimensionAttributeImpl(factory);

			try {
				// 12: attribute object type
				attr.setAttribute((WebAttributeImpl) getFactory().getObjectSource().getObject(okey,
						12, false));
			} catch (WebObjectsException e) {
				throw new MSTRUncheckedException(e);
			}

			found = new WebBrowseHierarchyItemImpl(attr);
		}

		return found;

	}

	/**
	 * Get the hashcode of the underlying collection of this web browse path
	 * 
	 * @return - hashcode of underlying collection of this WebBrowsePath
	 */
	public int hashCode() {
		return getBrowseHierarchyItems().hashCode();
	}

	/**
	 * Convenience method for comparing the underlying collections of this WebBrowsePath with the one
	 * of another. The comparison is then delegated to the equals method of the underlying
	 * collections
	 * 
	 * @param - other - the other object to compare against this WebBrowsePath
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof WebBrowsePath) {
			WebBrowsePath w = (WebBrowsePath) other;
			return this.getBrowseHierarchyItems().equals(w.getBrowseHierarchyItems());
		}

		return false;
	}

	/**
	 * 
	 * @return WebObjectsFactory this WebBrowsePATH belongs to
	 */
	WebObjectsFactory getFactory() {
		return factory;
	}

	public void addObserver(WebBrowsePathObserver observer2) {
		if (observer2 != null) {
			if (observers == null) {
				observers = new HashSet<WebBrowsePathObserver>();
			}
			observers.add(observer2);
		}
	}

	public void removeObserver(WebBrowsePathObserver observer2) {
		if (observers != null) {
			observers.remove(observer2);
		}
	}

	public void clearObservers() {
		if (observers != null) {
			observers.clear();
		}
	}

	/**
	 * Automatically invoked to alert observers of a state change
	 */
	public void notifyObservers() {
		if (doNotifyObservers && observers != null && !observers.isEmpty()) {
			Iterator<WebBrowsePathObserver> iter = observers.iterator();

			WebBrowsePathObserver observer = null;

			while (iter.hasNext()) {
				observer = iter.next();
				observer.update(this);
			}

		}
	}

	/**
	 * Override to expose flat state convenience
	 * 
	 * @return equation string in flat-form
	 */
	public String toString() {
		FlatStateSerializer fs = new FlatStateSerializer();
		doFlatState(fs, 0, null);
		return fs.getState();
	}

	/**
	 * Restores the browse path from its XML state
	 */
	private class StateHandler extends AbstractHandler {

		private String attrID;
		private String attrName;

		public StateHandler() {
		}

		/**
		 * 
		 * @throws SAXException
		 */
		public void startDocument() throws SAXException {
			super.startDocument();
			// Paired with endDocument to keep the XML restore from notifying for each element.
			doNotifyObservers = false;
		}

		/**
		 * 
		 * @throws SAXException
		 */
		public void endDocument() throws SAXException {
			super.endDocument();
			doNotifyObservers = true;
		}

		/**
		 * 
		 * @throws Exception
		 */
		protected void doStartElement(String uri, String elm, String qName, AttributesXt a) throws Exception {
			// <at atid = .. adn = ..>
			// <e ei = .. disp_n = ..>
			if ("at".equals(elm)) {

				attrID = a.getStrValue("atid");
				attrName = a.getStrValue("adn");
				browseToHierarchyItem(attrID, false);
			} else if ("e".equals(elm)) {

				String valueOfSelectedElement = a.getValue("ei");
				String displayName = a.getStrValue("disp_n", null);

				// Elements attach to the attribute found by the last at tag's ID; with none in the
				// path, addElement returns null.
				WebElement e = addElement(valueOfSelectedElement, displayName, attrID);

				// Only the first element fills a blank attribute display name; attrName is then
				// dropped.
				if (e != null && attrName != null && e.getAttribute() != null && StringUtils.isEmpty(e.getAttribute().getDisplayName())) {
					e.getAttribute().setDisplayName(attrName);
					attrName = null;
				}

			}

		}

		protected void doEndElement(String uri, String elm, String qName) {
		}

	}

	/**
	 * 
	 * Extension of the ArrayList class that will fire an observable method when adding or removing
	 * an item from the list.
	 * 
	 * @param <E>
	 */
	private class ObservableArrayList<E> extends ArrayList<E> {

		/**
		 * default ver ID
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * 
		 * @see java.util.ArrayList#remove(int)
		 */
		@Override
		public E remove(int index) {
			// Observers are notified before the change, so they see the list as it was.
			notifyObservers();
			return super.remove(index);
		}

		@Override
		public boolean add(E e) {
			((WebBrowseHierarchyItemImpl) e).setBrowsePathObservable(WebBrowsePathImpl.this);
			notifyObservers();

			return super.add(e);
		}

		@Override
		public void add(int index, E element) {
			((WebBrowseHierarchyItemImpl) element).setBrowsePathObservable(WebBrowsePathImpl.this);

			notifyObservers();

			super.add(index, element);
		}

		@Override
		public void clear() {
			notifyObservers();

			super.clear();
		}

		E peek() {
			return !isEmpty() ? get(size() - 1) : null;
		}

	}

}
