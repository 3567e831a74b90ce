/*
 * Holds a list of prompt instances and hands editing, XML output and SAX parsing to one of two
 * strategies chosen at construction. The main strategy rejects every public edit; it is filled
 * only by its parse handlers and issues rising PINs. The embedded strategy belongs to a promptable
 * node and mirrors each add or remove into the main collection, which it reaches through the
 * node's owner expression. Both strategies share the outer piList and sbPis. sbPis keeps, as raw
 * XML, embedded prompt_instance elements that match nothing in main, and buildXMLBody writes them
 * ahead of the listed instances.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.xml.sax.SAXException;

class WebPromptInstancesImpl implements WebPromptInstances {

	private static final String CLASS_NAME = "com.ralrerix.web.objects.WebPromptInstancesImpl";

	/**
	 * Created by the strategy constructor, so it is never null after construction. Embedded
	 * collections also add to and remove from the main collection's piList directly, so one
	 * instance object can sit in both an embedded list and the main list.
	 */
	List<WebPromptInstanceImpl> piList;

	/**
	 * Stored as given, without a copy. When null or empty, checkPromptType accepts any prompt
	 * type.
	 */
	private int [] typesAllowed;

	WebObjectsFactory factory;
	/**
	 * Main or embedded strategy; it is fixed for the life of the object.
	 */
	private PiCollection piCollection;
	/**
	 * Null until EmbeddedHandler meets an unmatched prompt_instance with a non-empty did
	 * attribute. It is appended to, never reset, and only the full XML body writes it.
	 */
	private StringBuffer sbPis;
	
	
	/**
	 * Orders by PIN through subtraction; for example, PINs 3 and 1 give 2, so the instance with
	 * PIN 1 sorts first. In a TreeSet, two instances with the same PIN compare equal, so only the
	 * first one added is kept.
	 */
	private static final Comparator<WebPromptInstanceImpl> webPromptInstancesComparator = new Comparator<WebPromptInstanceImpl>() {

		public int compare(WebPromptInstanceImpl o1, WebPromptInstanceImpl o2) {
			return o1.getPin()-o2.getPin();
		}
	};
	
    /**
     * Defaults to the embedded strategy, so owner must be a WebPromptableNodeImpl or that
     * strategy's constructor cast fails.
     */
    WebPromptInstancesImpl(WebObjectsFactory factory, Object owner) {
    	this(factory, owner, false);
    }

	/**
	 * @param factory
	 * @param owner
	 * @param isForMain
	 *            true for the main collection, false for an embedded one
	 */
    WebPromptInstancesImpl(WebObjectsFactory factory, Object owner, boolean isForMain) {
		this.factory = factory;
    	
    	// The strategy constructor also creates piList, so this must run before size, get or any
    	// other list access.
    	piCollection = newPiCollection(isForMain, owner);
    }

	/**
	 * Returns the number of prompt instances in this object.
	 * 
	 * @return The number of prompt instances.
	 * @see WebPromptInstances#size()
	 */
    public int size() {
		// Counts only piList; raw entries in sbPis are not included, while hasPrompts considers
		// both.
		final int size = piList.size();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "size", "Property value", String.valueOf(size));
		}

		return size;
	}

	public boolean isEmpty() {

		final boolean empty = piList.isEmpty();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "isEmpty", "Property value", String.valueOf(empty));
		}

		return empty;
	}

	/**
	 * Returns a particular prompt instance.
	 * 
	 * @param index
	 *            Index of the requested prompt instance
	 * @return Prompt instance at the specified <code>index</code>
	 * @see WebPromptInstances#get(int)
	 */
    public WebPromptInstance get(int index) {
		final WebPromptInstance pi = piList.get(index);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "get", "Property value", String.valueOf(pi));
		}

		return pi;
	}

	/**
	 * Returns a prompt instance by a particular prompt instance ID (PIN).
	 * 
	 * @param pin
	 *            Prompt instance ID of the requested prompt instance
	 * @return A WebPromptInstance with the specified PIN
	 * @see WebPromptInstances#findByPin(int)
	 */
    public WebPromptInstance findByPin(int pin) {

		// Linear scan that returns the first instance whose PIN matches, or null when none does.
		// The finally block logs the exit even if the scan throws.
		WebPromptInstance retVal = null;

		try {
			if (Log.logger.isLoggable(Level.FINE)) { // Don't construct the
				// message if we're not
				// going to log it.
				Log.logger.entering(CLASS_NAME, "findByPin", new Object[] { String.valueOf(pin) });
			}

			int i = 0;

			for (i = 0; i < piList.size(); i++) {
				final WebPromptInstance pi = piList.get(i);

				if (pi.getPin() == pin) {
					retVal = pi;
					break;
				}
			}
		}

		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "findByPin", retVal);
			}
		}

		return retVal;
	}

	/**
	 * Removes the prompt instance in this collection at the specified index.
	 * 
	 * @param index
	 *            The index of the prompt instance to remove
	 * @see WebPromptInstances#remove(int)
	 */
    public void remove(int index) {

		if (Log.logger.isLoggable(Level.FINE)) { // Don't construct the message
			// if we're not going to
			// log it.
			Log.logger.entering(CLASS_NAME, "remove", new Object[] { String.valueOf(index) });
		}

		try {
			// The main strategy throws IllegalStateException here; the embedded one also removes
			// the instance from the main list.
			piCollection.remove(index);
		}

		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "remove");
			}
		}
	}

	/**
	 * Removes the prompt instance in this object with the specified PIN.
	 * 
	 * @param pin
	 *            The PIN of the prompt instance to remove
	 * @see WebPromptInstances#removeByPin(int)
	 */
    public void removeByPin(int pin) {

		if (Log.logger.isLoggable(Level.FINE)) { // Don't construct the message
			// if we're not going to
			// log it.
			Log.logger.entering(CLASS_NAME, "removeByPin", new Object[] { String.valueOf(pin) });
		}

		try {
			piCollection.removeByPin(pin);
		}

		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "removeByPin");
			}
		}
	}

	/**
	 * Creates a new prompt instance without a prompt object.
	 * 
	 * @return A new WebPromptInstance.
	 * @see WebPromptInstances#newPromptInstance()
	 */

    public WebPromptInstance newPromptInstance() {
		try {
			// The checked WebObjectsException is rethrown as unchecked so this overload needs no
			// throws clause. On a main collection, the IllegalStateException passes through
			// unchanged.
			return newPromptInstance(null);
		} catch (WebObjectsException e) {
			throw new IllegalStateException("Unexpected WebObjectsException occurred: " + e);
		}
	}

	/**
	 * Creates a new prompt instance with the specified prompt object.
	 * 
	 * @param prompt
	 *            The WebPrompt associated with this prompt instance.
	 * @return A new WebPromptInstance.
	 * @see WebPromptInstances#newPromptInstance(WebPrompt)
	 */
    public WebPromptInstance newPromptInstance(WebPrompt prompt) throws WebObjectsException {
		WebPromptInstance retVal = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) { // Don't construct the
				// message if we're not
				// going to log it.
				Log.logger.entering(CLASS_NAME, "newPromptInstance", new Object[] { String.valueOf(prompt) });
			}

			// The assignment inside the return lets the finally block log the created instance; if
			// creation throws, the logged value stays null.
			return retVal = piCollection.newPromptInstance(prompt);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASS_NAME, "newPromptInstance", retVal);
			}
		}
	}

	/**
	 * Clears all dependent prompts from this collection
	 */
	public void clear() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "clear", "Property value");
		}

		// Throws IllegalStateException on a main collection. On an embedded one with no entries it
		// does nothing, not even a dirty mark.
		piCollection.clear();
	}
	
	void checkPromptType(WebPrompt prompt) throws WebObjectsException {

		// A null prompt, or no configured restriction, passes without a check.
		if (prompt != null && typesAllowed != null && typesAllowed.length > 0) {

			int promptType = prompt.getPromptType();
			int i = 0;

			for (i = 0; i < typesAllowed.length; i++) {
				if (promptType == typesAllowed[i]) {
					return;
				}
			}

			// Joins the allowed type names for the message; for example, typesAllowed {1, 2} gives
			// "Constant or Elements".
			final String[] messageArguments = { getAllowedPromptTypeMessage() };
			final String message = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(),
					-2147205102, messageArguments);

			final WebObjectsException e = new WebObjectsException(message, -2147205102);

			Log.logger.logp(Level.SEVERE, CLASS_NAME, "checkPromptType", "EXCEPTION", e);

			throw e;
		}
	}

	/**
	 * Reads typesAllowed[0] without a length check; it is called only after checkPromptType has
	 * confirmed a non-empty array.
	 */
	private String getAllowedPromptTypeMessage() {
		StringBuffer sb = new StringBuffer();
		sb.append(getPromptTypeName(typesAllowed[0]));
		for(int i=1;i<typesAllowed.length;i++){
			sb.append(" or ").append(getPromptTypeName(typesAllowed[i]));
		}
		
		return sb.toString();
	}
	
	/**
	 * Codes outside the switch yield "Unsupported"; for example, 4 gives "Objects" and 9 gives
	 * "Unsupported".
	 */
	private String getPromptTypeName(int promptType){
		String typeName = "Unsupported";
	
		switch(promptType){
			case 1:
				typeName = "Constant";
				break;
			case 4:
				typeName = "Objects";
				break;
			case 2:
				typeName = "Elements";
				break;
			case 3:
				typeName = "Expression";
				break;
			case 5:
				typeName = "Dimty";
				break;
		}
		
		return typeName;
	}


	/**
	 * The strategy creates a handler over the given SAXSupport and keeps no reference to it. The
	 * embedded strategy ignores aMap.
	 */
	void handleState(SAXSupport sax, Map aMap) {
		piCollection.handleState(sax, aMap);
	}
	
	void handleShort(SAXSupport sax, AttributesXt attrs){
		piCollection.handleShort(sax, attrs);
	}

	
	/**
	 * Registers each instance's prompt definition as a dependent of the builder; instances without
	 * a prompt are skipped. get(i) is used, so each step is also logged at FINE.
	 */
	void buildOis(WebXMLBuilder xml, WebObjectInfoImpl dependents) {
		for (int i = 0; i < piList.size(); i++) {
			WebPromptInstanceImpl inst = (WebPromptInstanceImpl) get(i);
			WebPromptImpl prompt = (WebPromptImpl) inst.getPromptDef();
			if (prompt != null) {
				dependents.addDependent(xml, prompt);
			}

		}
	}

	/**
	 * @param xml
	 */
	void buildXMLBody(WebXMLBuilder xml) {
		// hasPrompts is true when only raw XML exists, so the element can be written with an empty
		// piList.
		if(hasPrompts()) {
			xml.addChildMixed("prompt_instances");
			// Any raw prompt instance XML is written first, then the instances in piList.
			if(hasHardCodedPromptInstance()){//sbPis holds prompt instance elements kept as raw XML
				xml.addRawXML(sbPis.toString());
			}
			// For a main collection this also adds the cn attribute before the instance children.
			piCollection.buildXMLBody(xml);
			xml.closeElements("prompt_instances", true);
		}
	}

	/**
	 * @param xml
	 */
	void buildShortXMLBody(WebXMLBuilder xml) {
		// The short form leaves out the raw entries held in sbPis.
		if(hasPrompts()) {
			xml.addChildMixed("prompt_instances");
			piCollection.buildShortXMLBody(xml);
			xml.closeElements("prompt_instances", true);
		}
	}
	
	boolean hasPrompts(){
		return (hasHardCodedPromptInstance() || size()>0);
	}
	
	
	boolean hasHardCodedPromptInstance(){
		return sbPis !=null && sbPis.length()>0;
	}
	
	void setTypesAllowed(int [] aryTypes){
		typesAllowed = aryTypes;
	}

	/**
	 * Main returns its counter and advances it; embedded defers to the main counter, or returns -1
	 * when no main collection is reachable.
	 */
	int getNextUniquePin() {
		return piCollection.getNextUniquePin();
	}
	
	private PiCollection newPiCollection(boolean isForMain, Object owner){
		if(isForMain){
			return new MainPiCollection(owner);
		}else{
			return new EmbeddedPiCollection(owner);
		}
	}
	
	private interface PiCollection{
	
		WebPromptInstance newPromptInstance(WebPrompt prompt) throws WebObjectsException;

		void remove(int index);
		
		void removeByPin(int pin);
		
		void clear();
		
		void buildXMLBody(WebXMLBuilder xml);
		
		void buildShortXMLBody(WebXMLBuilder xml);
		
		void handleState(SAXSupport sax, Map aMap);
		
		void handleShort(SAXSupport sax, AttributesXt attrs);
		
		void setOwnerDirty();
		
		WebPromptInstancesImpl getMainPromptInstances();
		
		int getNextUniquePin();
		
	}
	
	/**
	 * Public mutators always throw. piList grows only through MainHandler and ShortHandler, and
	 * nextPin starts at 1 and is kept above every parsed PIN.
	 */
	private class MainPiCollection implements PiCollection{
		WebObjectInfoImpl owner;
		int nextPin;
		private static final String INNER_CLASS_NAME = CLASS_NAME + "$MainPiCollection";

		public MainPiCollection(Object theOwner) {
			this.owner = (WebObjectInfoImpl) theOwner;
			nextPin = 1;
			piList = new ArrayList<WebPromptInstanceImpl>(4);
		}
		
		public WebPromptInstance newPromptInstance(WebPrompt prompt) throws WebObjectsException {
			IllegalStateException ex = new IllegalStateException("Main prompt instances collection is read-only.");
			Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "newPromptInstance", "EXCEPTION", ex);
			throw ex;
		}

		public void remove(int index) {
			IllegalStateException ex = new IllegalStateException("Main prompt instances collection is read-only.");
			Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "remove", "EXCEPTION", ex);
			throw ex;
		}

		public void removeByPin(int pin) {
			IllegalStateException ex = new IllegalStateException("Main prompt instances collection is read-only.");
			Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "removeByPin", "EXCEPTION", ex);
			throw ex;
		}

		public void clear() {
			IllegalStateException ex = new IllegalStateException("Main prompt instances collection is read-only.");
			Log.logger.logp(Level.SEVERE, INNER_CLASS_NAME, "clear", "EXCEPTION", ex);
			throw ex;
		}
		
		public WebPromptInstancesImpl getMainPromptInstances(){
			return WebPromptInstancesImpl.this;
		}
		
		/**
		 * Writes instances sorted by PIN with duplicate PINs dropped, and cn counts what remains;
		 * for example, PINs 5, 2, 5 give cn 2 and the order 2, 5.
		 */
		public void buildXMLBody(WebXMLBuilder xml) {
			//use treeset to sort the pis by pin
			TreeSet<WebPromptInstanceImpl> pis = new TreeSet<WebPromptInstanceImpl>(webPromptInstancesComparator);
			pis.addAll(piList);
			
			xml.addAttribute("cn", pis.size());
			for(WebPromptInstanceImpl pi : pis){
				pi.buildXMLBodyMain(xml);
			}
		}

		public void buildShortXMLBody(WebXMLBuilder xml) {
			//use treeset to sort the pis by pin
			TreeSet<WebPromptInstanceImpl> pis = new TreeSet<WebPromptInstanceImpl>(webPromptInstancesComparator);
			pis.addAll(piList);
			
			for(WebPromptInstanceImpl pi : pis){
				pi.buildShortXMLBodyMain(xml);
			}
		}

		public void handleState(SAXSupport sax, Map aMap) {
			new MainHandler(sax, aMap);
		}

		public void handleShort(SAXSupport sax, AttributesXt attrs) {
			new ShortHandler(sax);
			
		}
		
		/**
		 * Raises the counter past a parsed PIN; for example, nextPin 1 and pin 7 give 8, and a
		 * later pin 3 leaves it at 8.
		 */
		private void ensurePin(int pin) {
			
			if (pin >=nextPin){
				nextPin = pin+1;
			}
		}

		public void setOwnerDirty() {
			owner.setBodyDirty(true);
		}
		
		public int getNextUniquePin(){
			// Post-increment returns the current value, then advances; for example, 8 is returned
			// and the next call gets 9.
			return nextPin++;	
		}
		
		/**
		 * Each depth-1 prompt_instance creates an instance, appends it to piList and updates
		 * nextPin. A following depth-2 p element links the prompt and that instance to each other
		 * through tempPi.
		 */
		private class MainHandler extends WebObjectHandlerBase {
			WebPromptInstanceImpl tempPi = null; 
			
			MainHandler(SAXSupport sax) {
				super(sax);
			}
			
			MainHandler(SAXSupport sax, Map aMap) {
				super(sax, aMap);
			}

			protected void doStartElement(String uri, String localName, String qName, AttributesXt attri) throws SAXException {
				
				if (depth == 1 && "prompt_instance".equals(localName)) { 
					// must check elt type to be sure
					tempPi = new WebPromptInstanceImpl(WebPromptInstancesImpl.this) ;
					tempPi.setPin(attri.getIntValue("pin"));
					
					
					
					// A missing ido defaults to "0", so the instance is not dormant; only "1" or
					// "-1" mark it dormant.
					String ido = attri.getStrValue("ido", "0");
					boolean isDormant = "1".equals(ido) || "-1".equals(ido);
					tempPi.setDormant(isDormant);
					
					tempPi.isAddedToMain = true;
					piList.add(tempPi);
					ensurePin(tempPi.getPin());
				}
				else if (depth == 2 && "p".equals(localName)) {
					// If a p element comes before any prompt_instance, tempPi is null and the
					// prompt is resolved but not linked.
					WebPromptImpl prompt = (WebPromptImpl) getOi(attri);
					if(tempPi != null) {
						tempPi.promptDef = prompt;
						prompt.setPromptInstance(tempPi);
					}
				}				
			}

			protected void doEndElement(String uri, String localName, String qName) throws SAXException {
				

			}
		}
		
		/**
		 * Same flow as MainHandler, but the prompt is built from its short attributes through
		 * WebOISAXParser with the outer factory, and no map is used.
		 */
		private class ShortHandler extends WebObjectHandlerBase {
			WebPromptInstanceImpl tempPi = null; 
			
			ShortHandler(SAXSupport sax) {
				super(sax);
			}
			
			protected void doStartElement(String uri, String localName, String qName, AttributesXt attri) throws SAXException {
				
				if (depth == 1 && "prompt_instance".equals(localName)) { 
					// must check elt type to be sure
					tempPi = new WebPromptInstanceImpl(WebPromptInstancesImpl.this) ;
					tempPi.setPin(attri.getIntValue("pin"));
					
					String ido = attri.getStrValue("ido", "0");
					boolean isDormant = "1".equals(ido) || "-1".equals(ido);
					tempPi.setDormant(isDormant);
					
					tempPi.isAddedToMain = true;
					piList.add(tempPi);
					ensurePin(tempPi.getPin());
				}
				else if (depth == 2 && "p".equals(localName)) {
					WebPromptImpl prompt = (WebPromptImpl) WebOISAXParser.handleShortObjectElt(localName, attri, WebPromptInstancesImpl.this.factory);
					if(tempPi != null) {
						tempPi.promptDef = prompt;
						prompt.setPromptInstance(tempPi);
					}
				}				
			}

			protected void doEndElement(String uri, String localName, String qName) throws SAXException {
				

			}
		}		
	}
	
	/**
	 * Each add or remove is mirrored into the main collection found through
	 * owner.getOwnerExpression(), and each change marks the owning node modified.
	 */
	private class EmbeddedPiCollection implements PiCollection{
		private WebPromptableNodeImpl owner;
		
		public EmbeddedPiCollection(Object theOwner) {
			this.owner = (WebPromptableNodeImpl) theOwner;
			piList = new ArrayList<WebPromptInstanceImpl>(2);
		}

		public WebPromptInstance newPromptInstance(WebPrompt prompt) throws WebObjectsException {
			// The instance goes into this list first; addToMainCollection then replaces its PIN
			// with one from the main counter.
			WebPromptInstanceImpl pi = new WebPromptInstanceImpl(WebPromptInstancesImpl.this, prompt);
			piList.add(pi);
			//assign a new unique pin and add new pi to the collection of main prompt instances
			addToMainCollection(pi);
			this.setOwnerDirty();			
			return pi;
		}

		public void remove(int index) {
			// ArrayList.remove throws on a bad index before the main list is touched.
			removeFromMainCollection(piList.remove(index));
			this.setOwnerDirty();
		}

		public void removeByPin(int pin) {
			// findByPin searches this embedded list, not the main one.
			WebPromptInstance pi = findByPin(pin);
			if(pi!=null){
				piList.remove(pi);
				removeFromMainCollection((WebPromptInstanceImpl)pi);
				this.setOwnerDirty();
			}
		}

		public void clear() {
			if(piList.size()>0){
				if(getMainPromptInstances()!=null){
					// removeAll drops every occurrence of these instances from the main list.
					getMainPromptInstances().piList.removeAll(piList);
				}
				// Runs before piList.clear so the flag update still sees the instances.
				WebExpressionImpl.setIsAddedToMain(piList, false);
				piList.clear();
				this.setOwnerDirty();
			}
		}
		
		/**
		 * Keeps list order rather than sorting, and writes only the first instance for each PIN;
		 * for example, PINs 4, 4, 2 write 4 then 2.
		 */
		public void buildXMLBody(WebXMLBuilder xml) {
			HashSet<Integer> processed = new HashSet<Integer>();
			for(int i=0 ;i< piList.size(); i++){
				int pin = piList.get(i).getPin();
				if (!processed.contains(pin)){
					piList.get(i).buildXMLBody(xml);
					processed.add(pin);
				}
			}
		}

		public void buildShortXMLBody(WebXMLBuilder xml) { 
			HashSet<Integer> processed = new HashSet<Integer>();
			for(int i=0 ;i< piList.size(); i++){
				int pin = piList.get(i).getPin();
				if (!processed.contains(pin)){
					piList.get(i).buildShortXMLBody(xml);
					processed.add(pin);
				}
			}
		}		

		public void handleState(SAXSupport sax, Map aMap) {
			new EmbeddedHandler(sax);
		}
		
		public void handleShort(SAXSupport sax, AttributesXt attrs) {
			new EmbeddedHandler(sax);
		}

		public WebPromptInstancesImpl getMainPromptInstances(){
			return owner.getOwnerExpression().getPromptInstances();
		}
		
		private void removeFromMainCollection(WebPromptInstanceImpl pi){
			
			// With no main collection reachable, the instance's isAddedToMain flag is left
			// unchanged.
			if(getMainPromptInstances()!=null){
				getMainPromptInstances().piList.remove(pi);
				pi.isAddedToMain = false;
			}
		}
		
		/**
		 * With no main collection, the instance is only in this list and keeps its PIN and flag
		 * unchanged.
		 */
		private void addToMainCollection(WebPromptInstanceImpl pi){
			if(getMainPromptInstances()!=null){
				getMainPromptInstances().piList.add(pi);
				// The PIN comes from the main counter, so it does not clash with instances parsed
				// into main.
				pi.setPin(getNextUniquePin());
				pi.isAddedToMain = true;
			}	
		}
		
		public void setOwnerDirty() {
			owner.setModified(true);
		}

		/**
		 * Reuses the main collection's instance with the same PIN, so both lists hold the same
		 * object; the main collection must therefore be parsed first or nothing matches. An
		 * unmatched element with a non-empty did is copied into sbPis, and one without did is
		 * dropped.
		 */
		private class EmbeddedHandler extends AbstractHandler {
			EmbeddedHandler(SAXSupport sax) {
				super(sax);
			}

			protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs) throws SAXException {
				if (depth == 1 && "prompt_instance".equals(localName)) { 
					int pin = attrs.getIntValue("pin");
					WebPromptInstanceImpl pi = null;
					if (getMainPromptInstances()!=null ) {
						 pi = (WebPromptInstanceImpl) getMainPromptInstances().findByPin( pin);
					}
					if(pi!=null){
					
						piList.add(pi);	
					}
					else if(StringUtils.isNotEmpty(attrs.getStrValue("did", null))){
						//No matching instance in the main collection; keep the element as raw XML.
						
						if(sbPis ==null){
							// Initial capacity is 256 characters; later unmatched elements append
							// to the same buffer.
							sbPis = new StringBuffer(0x100);
						}
						// Writes an empty element with the same name and attributes, appended
						// after any earlier raw entries.
						WebXMLBuilder builder = new WebXMLBuilder(sbPis);
						builder.addChild(localName);
						builder.addAttributes(new AttrList(attrs.getAttrs()));
						builder.closeElements(localName, true);
					}
				}
			}

			protected void doEndElement(String uri, String localName, String qName) throws SAXException {
			}
		}

		public int getNextUniquePin() {
			// Returns -1 when no main collection is reachable; the instance list is left
			// unchanged.
			return getMainPromptInstances()!=null ? getMainPromptInstances().piCollection.getNextUniquePin() : -1;	}
	}
	
	/**
	 * Appends each instance from the other collection and gives it a fresh PIN from this
	 * collection's strategy. The source collection is read but not changed, and its size is read
	 * once before the loop.
	 */
	void addToMain(WebPromptInstancesImpl tempPromptsCollection) {
		int size = tempPromptsCollection.size();
		for (int i=0; i< size; i++){
			WebPromptInstanceImpl tmp = (WebPromptInstanceImpl) tempPromptsCollection.get(i);
			piList.add(tmp);
			tmp.setPin(getNextUniquePin());
			tmp.isAddedToMain = true;
		}		
	}
}
