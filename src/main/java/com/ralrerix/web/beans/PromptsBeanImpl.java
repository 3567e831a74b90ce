/*
 * Maintains a bean that gathers prompts from a list of prompts sources, wraps each WebPrompt in a
 * type-specific prompt bean with its own event handler, and lets callers count, filter and step
 * through those beans using a bitmask of state flags. Prompt objects load lazily: adding a source
 * marks the bean stale, and the accessors reload before they read. doCollectData loads, then
 * appends prompts whose keys are new, then asks each object to highlight its objects. Both lists
 * are PromptList instances: removing a source from the source list also removes that source's
 * prompt objects. State is written per prompt object as XML and read back by StateHandler, which
 * matches objects by key and restores their order.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.EnumWebPersistableState;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.objects.EnumWebPromptType;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebPrompts;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The object list stays read-only to callers; only removePromptObjects and adjustPromptPosition
 * change its order or contents in place.
 */
class PromptsBeanImpl extends AbstractWebBean implements PromptsBean {

    // A list with all prompt objects.
    // This list is updated from the PromptsSource and should be readOnly.
    private PromptList promptObjectList = new PromptList();

    // A sources list will store all prompts sources.
    private PromptList promptSourceList = new PromptList();
    
    /**
     * Index into promptObjectList used by the no-argument getters, and as the start when
     * navigation is given -1; it is range-checked in setCurrentPromptPosition, reset after source
     * removal, moved by merging, and read back from the saved cpp attribute.
     */
    private int currentPosition;
    // This flag tracks if the promptSourceList is readOnly.
    private boolean readOnlySourceList;
    /**
     * Class name passed to every log entry and exit call.
     */
    private static final String CLASSNAME = "com.ralrerix.web.beans.PromptsBeanImpl";
    
    /**
     * Element name written by saveXMLState and the header that checkStateHeader accepts.
     */
    static final String PROMPTS_BEAN = "pb";
    
    /**
     * Attribute names written on the pb element by saveXMLState; only cpp is read back, in
     * handleEmbedded.
     */
    static final String HOW_MUCH_STATE = "hms";
    static final String PROMPT_OBJECT_COUNT = "cnt";
    static final String CURRENT_PROMPT_POSITION = "cpp";

    /**
     * The object list is locked before init runs, so callers cannot remove objects through the
     * list's remove(int).
     */
    PromptsBeanImpl() {
        promptObjectList.setReadOnly(true);
        readOnlySourceList = false;
        init();
    }
    
    // This returns the number of prompt objects of the given type.
    public int getCount(int type) throws WebBeanException {
    	String methodName = "getCount";
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, methodName, new Object[] {String.valueOf(type)});
        }
        int count = 0;

        try {
	        // A new source may have marked the bean stale, so reload first or the count would miss
	        // its prompts.
	        if (this.isStale()) {
	            this.loadPromptObjects();
	        }
	
	        // 63 (0x3f) covers all prompt type flags.
	        if ((type & EnumPromptsBeanTypes.PromptsBeanTypeAll) == EnumPromptsBeanTypes.PromptsBeanTypeAll) {
	            // Any type whose bits include every bit of PromptsBeanTypeAll takes this path,
	            // even if it has extra bits, and counts every object without testing any of them.
	            count = this.promptObjectList.size(); 
	        } else {
	            PromptObjectImpl promptObject = null;
	            // Otherwise count only the objects whose prompt satisfies every requested flag,
	            // using isSameType.
	            for ( int i=0; i< this.promptObjectList.size(); i++ ) {
	                promptObject = (PromptObjectImpl)promptObjectList.get(i);
	                if (isSameType(promptObject.getWebPrompt(), type)) {
	                    count++;
	        }
	    }
	        }
        } finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, methodName, String.valueOf(count));
	        }
        }
        return count; 
    }  

    /**
     * @see com.ralrerix.web.beans.PromptsBean#getCurrentPromptPosition()
     */
    public int getCurrentPromptPosition() {
    	final String methodName = "getCurrentPromptPosition";
        // Returns the stored value without reloading, so it may point past a list that has not
        // been loaded yet.
        int propValue = this.currentPosition;
        
        if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, methodName, 
	        		"Property value", String.valueOf(propValue));
        }
        
        return propValue;
    }

    /**
     * @see com.ralrerix.web.beans.PromptsBean#setCurrentPromptPosition(int)
     */
    public void setCurrentPromptPosition(int newPosition)throws WebBeanException,
                                                                IndexOutOfBoundsException {
    	final String methodName = "setCurrentPromptPosition";
        
        if (Log.logger.isLoggable(Level.FINE)) {
	       	Log.logger.logp(Level.FINE, CLASSNAME, methodName,
	        		"Property value", new Object[]{ String.valueOf(newPosition) });
        }
        // Reload before the range check so it measures the full list, including prompts from newly
        // added sources.
        if (this.isStale()) {
            this.loadPromptObjects();
        }
        // The valid range is 0 to size-1; an empty list rejects every position, including 0.
        if (newPosition < 0 || newPosition >= this.promptObjectList.size()) {
            IndexOutOfBoundsException e = new IndexOutOfBoundsException(
                "The current position is out of range.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, 
            		methodName, "EXCEPTION", e);
            throw e;
        }
        
        this.currentPosition = newPosition;
    }

    public int getNextPromptPosition(int type, int position)throws WebBeanException,
                                            IndexOutOfBoundsException {
    	String methodName = "getNextPromptPosition";
        int nextPromptPosition = 0;
        try {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, methodName, 
	            		new Object[] {String.valueOf(type), String.valueOf(position)});
	        }
	        
	        // Returns -1 when no later prompt matches the type; a start of -1 means the current
	        // position.
	        nextPromptPosition = this.navigatePrompts(type, position, true);
        } finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, methodName, String.valueOf(nextPromptPosition));
	        }
        }
        
        return nextPromptPosition;
    }

    public int getNextPromptPosition(int type)throws WebBeanException {
    	String methodName = "getNextPromptPosition";
        // -1 tells navigatePrompts to start from currentPosition.
        int result = getNextPromptPosition(type, -1);
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, methodName,
            		"Property value", String.valueOf(result));
        }
        return result;
    }

    public int getNextPromptPosition() throws WebBeanException {
    	String methodName = "getNextPromptPosition";
        // 2 selects the unanswered prompts.
        int result = getNextPromptPosition(EnumPromptsBeanTypes.PromptsBeanTypeOpen, -1);
        // The result is -1 when no open prompt follows the current one.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, methodName,
            		"Property value", String.valueOf(result));
        }
        return result;
    }


    /**
     * @see com.ralrerix.web.beans.PromptsBean#getPromptObject(int)
     */
    public PromptObject getPromptObject(int position)throws WebBeanException,
                                                            IndexOutOfBoundsException {
    	String methodName = "getPromptObject";
        PromptObject promptObject = null;
        try {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, methodName, 
	            		new Object[] {String.valueOf(position)});
	        }
	        
	        if (this.isStale()) {
	            this.loadPromptObjects();
	        }
	        // No range check here; ArrayList.get throws IndexOutOfBoundsException for a bad
	        // position.
	        promptObject = (PromptObject)this.promptObjectList.get(position);
        } finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, methodName, promptObject);
	        }
        }
        
        return promptObject;
        
    }

    /**
     * @see com.ralrerix.web.beans.PromptsBean#getPromptObject()
     */
    public PromptObject getPromptObject() throws WebBeanException {
    	final String methodName = "getPromptObject";
    	PromptObject propValue = null;
    	// Uses the stored currentPosition, which getPromptObject(int) may reject if it is out of
    	// range.
    	propValue = this.getPromptObject(this.currentPosition);
    	if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, methodName,
	        		"Property value", propValue);
    	}
        return propValue;
    }
    
    public Iterator getPromptObjects(int type)throws WebBeanException {
    	String methodName = "getPromptObjects";
        Iterator promptObjectsIt = null;
        
        try {
	        if (Log.logger.isLoggable(Level.FINE)) {
	           Log.logger.entering(CLASSNAME, methodName, 
	           		new Object[] {String.valueOf(type)});
	        }
	
	        if (this.isStale()) {
	            this.loadPromptObjects();
	        }
	        if ((type & EnumPromptsBeanTypes.PromptsBeanTypeAll) == EnumPromptsBeanTypes.PromptsBeanTypeAll) {
	            // Returns an iterator over the live list, not a copy.
	            promptObjectsIt = this.promptObjectList.iterator();
	        } else {
	            // Filtered snapshot: objects loaded later do not appear in it, and it is locked
	            // like the main list.
	            PromptList lst = new PromptList();
	            PromptObjectImpl promptObject = null;
	            for ( int i=0; i< this.promptObjectList.size(); i++ ) {
	                promptObject = (PromptObjectImpl)promptObjectList.get(i);
	                if (isSameType(promptObject.getWebPrompt(), type)) {
	                    lst.add(promptObject);
	                }
	            }
	            lst.setReadOnly(true);
	            promptObjectsIt = lst.iterator();
	        }
        } finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, methodName, promptObjectsIt);
	        }
        }
        
        return promptObjectsIt;
    }

    /**
     * @see com.ralrerix.web.beans.PromptsBean#addPromptsSource(int)
     * @param type
     * 			 The type of the prompts source to be added
     * @return the added prompts source
     */
    public PromptsSource addPromptsSource(int type) {
        PromptsSource promptsSource = null;
        String methodName = "addPromptsSource";
        try {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, methodName, new Object[] {String.valueOf(type)});
	        }
		        // If this list is readOnly then throw exception.
		        if (this.readOnlySourceList) {
		            UnsupportedOperationException e = new UnsupportedOperationException(
		                "Cannot add the  prompt source to a read-only list.");
		            Log.logger.logp(Level.SEVERE, CLASSNAME, methodName, "EXCEPTION", e);
		            throw e;
		        }
		        // Start adding only the metadata prompt source.
		        PromptsSourceImpl promptsSourceImpl = null;
		        // Only the metadata source type is built; any other type throws before anything is
		        // added, so the list stays unchanged.
		        switch (type) {
		            case EnumPromptsSourceTypes.PromptsSourceTypeMetadata:
		                promptsSourceImpl = new MetadataPromptsSourceImpl(this);
		                break;
		            default:
		                throw new UnsupportedOperationException(
		                    "External prompt sources are currently not supported.");
		        }
		        // Marking the bean stale makes the next accessor load the new source's prompts.
		        this.promptSourceList.add(promptsSourceImpl);
		        this.setStale(true);
        
        // Assigned only after a successful add, so the exit log shows null when an exception is
        // thrown.
        promptsSource = promptsSourceImpl;
        }  finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, methodName, promptsSource);
	        }
        }

        return promptsSource;
    }

    public Iterator getPromptsSources() {
    	final String methodName = "getPromptsSources";
		// Iterator over the live source list.
		Iterator iterator = this.promptSourceList.iterator();

		if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, methodName,
	        		"Property value", iterator);
		}        
		return iterator;
    }

	public WebPrompts getPrompts() {
		PromptsSource promptsSource = 
			(PromptsSource) this.getPromptsSources().next();
		try {
			return promptsSource.getWebPrompts();
		} catch (WebObjectsException e) {
			// The checked WebObjectsException is wrapped so this getter can stay unchecked.
			throw new MSTRUncheckedException(e);
		}
	}

    /**
     * Gets the XML representation of the prompts bean.
     * All prompts sources will concatenate their XML's
     * and will be wrapped with a <mi> object.
     */
    public Document getDocument() {
    	String methodName = "getDocument";
    	Document doc = null;
    	try {
	        if (Log.logger.isLoggable(Level.FINE)) 
	            Log.logger.entering(CLASSNAME, methodName);
	        // The status is set before building, then set to one value on success and to another,
	        // along with error info, on either failure.
	        this.setXMLStatus(2);
	        DOMSupport domSupport = DOMSupport.newInstance();
	        StringBuffer xml = new StringBuffer(1000);
	        // Wrapping each source's XML in one <mi> root lets several sources parse as a single
	        // document; with no sources the text is just <mi></mi>.
	        xml.append("<mi>");
	
	        try {
	            WebPrompts prompts = null;
	            for (int i=0; i< this.promptSourceList.size(); i++) {
	                prompts = ((PromptsSource)this.promptSourceList.get(i)).getWebPrompts();
	                // A source with no prompts adds nothing to the XML.
	                if (prompts != null)
	                    xml.append(prompts.getXML());
	            }
	            xml.append("</mi>");
	            // On a parse or prompt failure, doc stays null and null is returned.
	            doc = domSupport.parse(xml.toString());
	        
	            this.setXMLStatus(3);
	            
	        } catch (WebObjectsException woe) {
	            this.setErrorInfo(new WebBeanErrorImpl(woe));
	            this.setXMLStatus(4);
	        } catch (XMLSupportException xse) {
	            this.setErrorInfo(new WebBeanErrorImpl(xse));
	            this.setXMLStatus(4);
	        }
			
    	} finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, methodName, doc);
	        }
    	}
		return doc;
    }

    protected void doFlatState(FlatStateSerializer serializer, int typeOfState,
                                    FlatStateTokenizer tokenizer) {
    }

    protected boolean checkStateHeader(String headerName) {
        // clear() is not overridden, so both lists are emptied whatever their read-only flags, and
        // without the per-source cascade that remove(int) does.
        if (PROMPTS_BEAN.equals(headerName)) {
            this.promptSourceList.clear();
            this.promptObjectList.clear();
            return true;
        }
        return false;
    }

	public int getType() {
    	final String methodName = "getType";
    	int propValue = EnumWebTransformableType.WEB_BEAN_PROMPTS;
    	
    	if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, methodName,
	        		"Property value", String.valueOf(propValue));
    	}

		return propValue;
	}

	protected void doCollectData() throws WebBeanException {
        // Clears any earlier error so that a failure from a previous run is not reported again.
        this.setErrorInfo(null);
        this.setXMLStatus(2);
        //first we lazyload the prompt objects
        this.loadPromptObjects();
        //merge
        this.mergePromptsSources();
        // Highlighting runs after the merge so that newly appended objects are included; the load
        // must come before the merge because the merge compares counts against loaded objects.
        this.highlightObjects();
        this.setXMLStatus(3);
	}

    /**
     * This method loads all prompt objects from the prompt sources.
     */
    private void loadPromptObjects() throws WebBeanException {
        // Hold the position as is and add all prompt objects till the end of the list.
        int pos = this.promptObjectList.size();
        // Hold all prompt objects of the current prompts source.
        WebPrompts prompts = null;
        // Hold the prompt objects of the current prompt object.
        PromptBean promptObject = null;
        // This is the current prompts source.
        PromptsSourceImpl promptsSource = null;
        // Positions continue from the current size. Example: with 3 objects and a new source
        // holding 2 prompts, the new beans get positions 3 and 4.
        try {
            for (int i=0; i< this.promptSourceList.size(); i++) {
                promptsSource = (PromptsSourceImpl)this.promptSourceList.get(i);
                // Sources already loaded are skipped. A source whose getWebPrompts returns null is
                // not marked loaded, so it is tried again on the next load.
                if (!promptsSource.isLoaded()) {
                    prompts = promptsSource.getWebPrompts();
                    if (prompts != null) {
                        for (int j=0; j<prompts.size(); j++) {
                            promptObject = createPromptBean(pos++, promptsSource, prompts.get(j));
                            // add is not overridden, so the read-only flag does not block it.
                            this.promptObjectList.add(promptObject);
                        }
                        // Now prompts source is loaded.
                        promptsSource.setLoaded(true);
                    }
                }
            }
            // Prompts bean is no longer stale.
            this.setStale(false);
            
        } catch (WebObjectsException e) {
            // Wrapped so callers deal only with WebBeanException.
            WebBeanException pce = new WebBeanException(e);
            throw pce;
        }
    }

    private PromptBean createPromptBean(int position, PromptsSource source, WebPrompt prompt) {
        PromptBean promptBean = null;
        // Picks the bean class and matching event handler from the prompt's type; an unknown type
        // throws IllegalStateException before any bean exists.
        switch (prompt.getPromptType()) {
            case EnumWebPromptType.WebPromptTypeConstant :
                promptBean = new ConstantPromptBeanImpl(position, prompt, source, this);
                if (promptBean != null)
                    promptBean.setWebEventHandler(new ConstantPromptEventHandlerImpl());
                break;
            case EnumWebPromptType.WebPromptTypeElements :
                promptBean = new ElementPromptBeanImpl(position, prompt, source, this);
                if (promptBean != null)
                    promptBean.setWebEventHandler(new ElementPromptEventHandlerImpl());
                break;
            case EnumWebPromptType.WebPromptTypeExpression :
                promptBean = new ExpressionPromptBeanImpl(position, prompt, source, this);
                if (promptBean != null)
                    promptBean.setWebEventHandler(new ExpressionPromptEventHandlerImpl());
                break;
            case EnumWebPromptType.WebPromptTypeObjects :
                promptBean = new ObjectPromptBeanImpl(position, prompt, source, this);
                if (promptBean != null)
                    promptBean.setWebEventHandler(new ObjectPromptEventHandlerImpl());
                break;
            case EnumWebPromptType.WebPromptTypeDimty :
                promptBean = new DimtyPromptBeanImpl(position, prompt, source, this);
                if (promptBean != null)
                    promptBean.setWebEventHandler(new DimtyPromptEventHandlerImpl());
                break;
            default :
                throw new IllegalStateException("Unknown prompt type.");
        }
        // The name is derived from the prompt key, so prompts with distinct keys get distinct bean
        // names.
        promptBean.setName("pb_" + prompt.getKey());
        promptBean.setParent(this);
        // Each child shares this bean's session info and output format as they are when the child
        // is created.
        promptBean.setSessionInfo(this.getSessionInfo());
        promptBean.setOutputFormat(this.getOutputFormat());
        return promptBean;
    }

    /** 
     * This method checks if the webPrompt is the same as the type given.
     * Returns true if the type requested includes the prompt type.
     * Flags: 0x20 canceled, 1 closed, 2 unanswered, 0x10 optional, 8 required, 4 used.
     */
    private boolean isSameType (WebPrompt webPrompt, int type) {
        // result collects only the requested flags that the prompt satisfies; a match needs all of
        // them. Requesting both Closed and Open can never match, since one needs isClosed and the
        // other needs !isClosed.
        int result = 0;
        if ((type & EnumPromptsBeanTypes.PromptsBeanTypeCanceled) != 0 && webPrompt.isCanceled())
            result |= EnumPromptsBeanTypes.PromptsBeanTypeCanceled;
        if ((type & EnumPromptsBeanTypes.PromptsBeanTypeClosed) != 0 && webPrompt.isClosed())
            result |= EnumPromptsBeanTypes.PromptsBeanTypeClosed;
        if ((type & EnumPromptsBeanTypes.PromptsBeanTypeOpen) != 0 && !webPrompt.isClosed())
            result |= EnumPromptsBeanTypes.PromptsBeanTypeOpen;
        if ((type & EnumPromptsBeanTypes.PromptsBeanTypeOptional) != 0 && !webPrompt.isRequired())
            result |= EnumPromptsBeanTypes.PromptsBeanTypeOptional;
        if ((type & EnumPromptsBeanTypes.PromptsBeanTypeRequired) != 0 && webPrompt.isRequired())
            result |= EnumPromptsBeanTypes.PromptsBeanTypeRequired;
        if ((type & EnumPromptsBeanTypes.PromptsBeanTypeUsed) != 0 && webPrompt.isUsed())
            result |= EnumPromptsBeanTypes.PromptsBeanTypeUsed;
        
        // Example: type Open|Required on a required but closed prompt leaves only Required in
        // result, so the test fails. A type of 0 matches every prompt, and a type with unknown
        // bits matches none.
        result &= type;
        return result == type ? true : false;
    }
    
    /**
     * Called by PromptList.remove after a prompts source leaves the source list.
     */
    void removePromptObjects(PromptsSource promptsSource) {
        PromptObjectImpl promptObject = null;
        // Unlocked for a moment because the overridden remove(int) rejects removal while
        // read-only.
        this.promptObjectList.setReadOnly(false);
        for (int i=0; i<this.promptObjectList.size(); i++) {
            promptObject = (PromptObjectImpl)this.promptObjectList.get(i);
            if (promptObject.getPromptsSource().equals(promptsSource)) {
                // removeChild is called before the object leaves the list.
                removeChild((PromptBean)promptObjectList.get(i));
                this.promptObjectList.remove(i);
                // Step back because the next element has shifted into index i.
                i--;
            }
        }
        // Now all promptobjects are in order 0 -> this.promptObjectList.size()-1
        this.resetPromptObjectPosition();
        // Locked again after renumbering so callers see contiguous positions.
        this.promptObjectList.setReadOnly(true);
        // Now normalize the current position.
        if (this.currentPosition >= this.promptObjectList.size())
            this.currentPosition = 0;
    }
    
    private void resetPromptObjectPosition() {
        PromptObjectImpl promptObject = null;
        // Makes each object's stored position equal its list index; adjustPromptPosition relies on
        // this.
        for (int i=0; i<promptObjectList.size(); i++) {
            promptObject = (PromptObjectImpl) promptObjectList.get(i);
            promptObject.setPromptPosition(i);
        }        
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.WebBean#reset()
     */
    protected void reset() {
        // The parent resets first, then both lists and the position are cleared.
        super.reset();
        init();
    }

    // Init or reset this class.
    private void init() {
        // The read-only flags of the lists are left as they are.
        this.promptObjectList.clear();
        this.promptSourceList.clear();
        this.currentPosition = 0;
        // With no sources left, there is nothing to load, so the bean is not stale.
        this.setStale(false);
    }

    // Sets the read-only state of the source list and of each prompts source in it.
    void setReadOnlySourceList(boolean state) {
        // Locking the list blocks remove(int) and addPromptsSource; each source already present
        // gets the same flag.
        this.readOnlySourceList = state;
        promptSourceList.setReadOnly(this.readOnlySourceList);
        
        for (int i=0; i<this.promptSourceList.size(); i++) {
            PromptsSourceImpl promptsSource = 
                        (PromptsSourceImpl)promptSourceList.get(i);
            promptsSource.setReadOnly(state);
        }
    }
    
    void handleEmbedded(SAXSupport parser, String qName, Attributes attributes) throws SAXException {
    	// Handle the current position.
        this.currentPosition = 
        	SAXSupport.getIntAttribute(qName, attributes, CURRENT_PROMPT_POSITION);

        // The handler is built around the current parser; its doStartElement restores each po
        // element found at depth 1.
        new StateHandler(parser);
    }

    public boolean restoreState(SAXSupport parser, 
            String namespaceURI, String tagName, String qName,
            Attributes attributes) {
    	// Returns false for every element.
    	return false;
    }
    
    protected void saveXMLState(XMLStateSerializer serializer, int howMuch) {
        // Nothing is written for minimal state or an empty list, so a restore that finds no pb
        // element keeps the loaded order.
        if (howMuch == EnumWebPersistableState.MINIMAL_STATE_INFO || promptObjectList.size() <= 0) {
            return;
        } 
        // Put the object state.
        serializer.addChild(PROMPTS_BEAN);
        serializer.addAttribute(HOW_MUCH_STATE, howMuch);
        // Put the counter to be used during restore state.
        serializer.addAttribute(PROMPT_OBJECT_COUNT, promptObjectList.size());
        // Put the current position.
        serializer.addAttribute(CURRENT_PROMPT_POSITION, this.currentPosition);
        // Add each prompt object state.
        for (int i=0; i< promptObjectList.size(); i++) {
            // Each prompt object writes its own state as a child element, in list order.
            serializer.addChildStage(((PromptObject)promptObjectList.get(i)), howMuch);
        }
        
        // Closes the pb element opened above.
        serializer.closeElements(PROMPTS_BEAN, true);
    }
    
    /**
     * This method returns the PromptObject that has the given key.
     * If not found null otherwise the Prompt Object.
     * @param key
     * @return PromptObjectImpl
     */
    PromptObjectImpl getPromptObjectByKey(String key) throws WebBeanException{
        // Reload first, so keys from newly added sources can be found.
        if (this.isStale()) {
            this.loadPromptObjects();
        }
        
        PromptObjectImpl promptObject = null;
        
        for (int i=0; i< this.promptObjectList.size(); i++ ) {
            promptObject = (PromptObjectImpl)this.promptObjectList.get(i);
            // Linear search that returns the first match; a null key matches nothing, since
            // equals(null) is false.
            if (promptObject.webPrompt.getKey().equals(key))
                return promptObject;
        }
        return null;
    }

    // Inner classes ///////////////////////////////////////////////////////////////////////////////
    private class PromptList extends ArrayList {
        private static final String CLASS_NAME 
        				= "com.ralrerix.web.beans.PromptsBeanImpl$PromptList";
        /**
         * Starts writable; the bean locks the object list in its constructor.
         */
        boolean readOnly = false;

        /**
         * Overwrite this methos of the ArrayList.
         * promptObjectList is readOnly and sourcePromptsList is not readOnly.
         * This method is enforcing the readOnly status of the list.
         * If the object removed is the prompts source, this will call
         * the remove prompt objects method and remove all prompt objects
         * coming from it.
         */
        public Object remove(int index)
            throws UnsupportedOperationException, IndexOutOfBoundsException 
        {
        	final String methodName = "remove";
        	
        	Object result = null;
        	try {
	        	if (Log.logger.isLoggable(Level.FINE)) {
	                Log.logger.entering(CLASS_NAME, methodName, 
	                		new Object[] {String.valueOf(index)});
	            }
	
	        	// Checked before anything is removed, so a rejected call leaves the list
	        	// unchanged.
	        	if (this.readOnly) {
	                UnsupportedOperationException e = new UnsupportedOperationException(
	                    "Cannot remove from a read-only object");
	                Log.logger.logp(Level.SEVERE, CLASS_NAME, methodName, "EXCEPTION", e);
	                throw e;
	            }
	
	            Object obj = super.remove(index);
	            // Removing a prompts source, including a subclass of one, also removes every
	            // prompt object that came from it.
	            if (PromptsSourceImpl.class.isAssignableFrom(obj.getClass()))
	                PromptsBeanImpl.this.removePromptObjects((PromptsSource)obj);
	            // Set only after the removal succeeds, so the exit log shows null on an exception.
	            result = obj;
        	} finally {
	        	if (Log.logger.isLoggable(Level.FINE)) {
	                Log.logger.exiting(CLASS_NAME, methodName, result);
	            }
        	}
        
            return result;
        }

        /** returns true if it is read only.
         * @return true if it is read only.
         */
        public boolean isReadOnly() {
        	String methodName = "isReadOnly";
        	boolean result = false;
        	
        	try {
        		if (Log.logger.isLoggable(Level.FINE)) {
        			Log.logger.entering(CLASS_NAME, methodName);
        		}
        		result = this.readOnly;
        	} finally {
        		if (Log.logger.isLoggable(Level.FINE)) {
        			Log.logger.exiting(CLASS_NAME, methodName, String.valueOf(result));
        		}
        	}
        	
            return result;
        }

        void setReadOnly(boolean isReadOnly) {
            // Plain setter with no logging; it does not affect copies taken earlier.
            this.readOnly = isReadOnly;
        }
        
        /**
         * Removes without the read-only check and without the cascade, so adjustPromptPosition can
         * move an object inside the locked list.
         */
        public Object removeEx(int index) {
        	Object obj = super.remove(index);
        	return obj;
        }
    }

    /**
     * @see com.ralrerix.web.beans.AbstractWebBean#getStateHandler()
     */
    protected AbstractHandler getStateHandler() {
        // A fresh handler with no parser, used for state restoration.
        return new StateHandler();
    }

        // private helper methods //////////////////////////////////////////////////////////////////
    
        /**
         * Loop on all of the prompt objects and let each one highlight its objects.
         */
        private void highlightObjects() throws WebBeanException{
            // Passing PromptsBeanTypeAll returns the live list unfiltered, with a reload first if
            // the bean is stale.
            Iterator iterator = this.getPromptObjects(EnumPromptsBeanTypes.PromptsBeanTypeAll);
            PromptObjectImpl promptObj1 = null;
    
            while (iterator.hasNext()) {
                promptObj1 = (PromptObjectImpl) iterator.next();
                promptObj1.highlightObjects();
            }
        }

    /**
     * This method checks to see if there are new prompt objects.
     * The sourcelist will be looped and check each source for 
     * the number of contained objects. If new prompt objects are
     * introduced, they will be merged in the current list. In order to
     * keep state, the merge will be done sequentially rather then
     * arranging the list in a given way. 
     * If the current prompt object is answered or missing, the current
     * position moves to the first unanswered prompt object.
     */
    private void mergePromptsSources() {
        PromptsSourceImpl source = null;
        WebPrompts prompts = null;
        boolean changed = false;
        // Loop all sources.
        for (int i=0; i< this.promptSourceList.size(); i++) {
            source = (PromptsSourceImpl)this.promptSourceList.get(i);
            // Reads the source's webPrompts field directly instead of calling getWebPrompts.
            prompts = source.webPrompts;
            // Merges only when the counts differ. A source with 4 prompts but 3 objects is merged;
            // one with the same count but different keys is not.
            if (prompts != null && prompts.size() != this.getPromptObjectCount(source)) {
                this.mergePrompts(prompts, source);
                changed = true;
            }
        }
        // There are new/changed prompt objects.
        if (changed) {
            // Renumbers positions after new objects were appended at the end.
            this.resetPromptObjectPosition();
            boolean moveNext = false;
            try {
                // A current position past the end throws here and is treated the same as a closed
                // prompt.
                PromptObjectImpl promptObject = (PromptObjectImpl)this.promptObjectList.get(this.currentPosition);
                moveNext = promptObject.getWebPrompt().isClosed();
            } catch (IndexOutOfBoundsException e) {
                // Current position is missing.
                moveNext = true;
            }
            
            // This either means that the current prompt has been answered or the current position
            // is missing, so we need to move to the next unanswered prompt object.
            if (moveNext) {
                // Moves to the first unclosed prompt from the start of the list; if every prompt
                // is closed, the position is left as it is.
                for (int i=0; i< this.promptObjectList.size(); i++) {
                    if (!((PromptObject)this.promptObjectList.get(i)).getWebPrompt().isClosed()) {
                        this.currentPosition = i;
                        break;
                    }
                }
            }
        }
    }
    
    private int getPromptObjectCount(PromptsSource source) {
        PromptObjectImpl promptObject = null;
        // Matches objects to the source with equals.
        int cnt = 0;
        for (int i=0; i<this.promptObjectList.size(); i++) {
            promptObject = (PromptObjectImpl)this.promptObjectList.get(i);
            if (promptObject.getPromptsSource().equals(source))
                cnt++;
        }
        return cnt;
    }
    
    // This function will loop all the prompt objects and check if the
    // WebPrompt already exists in the list. If not then will add a 
    // new PromptObject to the end of the list.
    private void mergePrompts(WebPrompts prompts, PromptsSource source) {
        WebPrompt prompt = null;
        for (int i=0; i< prompts.size(); i++) {
            prompt = prompts.get(i);
            boolean pExists = false;
            // The key is looked up across all sources' objects, so a key already used by another
            // source counts as present.
            for (int j=0; j< this.promptObjectList.size(); j++) {
                PromptObject po = (PromptObject)this.promptObjectList.get(j);
                if (prompt.getKey().equals(po.getWebPrompt().getKey())) {
                    pExists = true;
                    break;
                }
            }
            if (!pExists) {
                // New beans take the next index as their position, and mergePromptsSources
                // renumbers them afterwards.
                PromptBean promptBean = createPromptBean(this.promptObjectList.size(), source, prompt);
                this.promptObjectList.add(promptBean);
            }
        }
    }

    public int getPreviousPromptPosition(int type, int position)
        throws WebBeanException 
    {
    	String methodName = "getPreviousPromptPosition";
        int previousPromptPosition = 0;
        try {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.entering(CLASSNAME, methodName, 
	            		new Object[] {String.valueOf(type), String.valueOf(position)});
	        }
	
	        // Returns -1 when no earlier prompt matches the type.
	        previousPromptPosition = this.navigatePrompts(type, position, false);
        } finally {
	        if (Log.logger.isLoggable(Level.FINE)) {
	            Log.logger.exiting(CLASSNAME, methodName, String.valueOf(previousPromptPosition));
	        }
        }
        return previousPromptPosition;
    }

    public int getPreviousPromptPosition(int type) throws WebBeanException {
    	String methodName = "getPreviousPromptPosition";
        int result = getPreviousPromptPosition(type, -1);
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, methodName,
            		"Property value", String.valueOf(result));
        }
        return result;
    }

    public int getPreviousPromptPosition() throws WebBeanException {
    	String methodName = "getPreviousPromptPosition";
        // 2 selects the unanswered prompts.
        int result = getPreviousPromptPosition(EnumPromptsBeanTypes.PromptsBeanTypeOpen, -1);
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, methodName,
            		"Property value", String.valueOf(result));
        }
        return result;
    }
    
    // This method returns a position from the given starting position. 
    // (or current position if the start is -1) based on the fwd flag.
    private int navigatePrompts(int type, int start, boolean fwd)
        throws WebBeanException, IndexOutOfBoundsException 
    {
        // Make sure the prompt objects are loaded.
        if (this.isStale()) {
            this.loadPromptObjects();
        }
        // If the position is -1 ... start from currentPosition
        if (start == -1) start = this.currentPosition;
        // If start position is higher than the list size and if it's negative
        // then throw exception.
        if (start >= this.promptObjectList.size() || start < 0) {
            IndexOutOfBoundsException e = new IndexOutOfBoundsException(
                "The start position is out of range.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, 
            						"navigatePrompts", "EXCEPTION", e);
            throw e;
        }
        int result = -1;
        if (fwd) {
            // The start itself is never returned. Example: with 5 objects and start 2, forward
            // checks 3 and 4, and backward checks 1 and 0.
            for (int i=start+1; i<this.promptObjectList.size(); i++ ) {
                PromptObjectImpl promptObject = 
                    (PromptObjectImpl)this.promptObjectList.get(i);
                if (isSameType(promptObject.getWebPrompt(), type)) {
                    result = i;
                    break;
                }
            }
        } else {
            for (int i=start-1; i>=0; i-- ) {
                PromptObjectImpl promptObject = 
                    (PromptObjectImpl)this.promptObjectList.get(i);
                if (isSameType(promptObject.getWebPrompt(), type)) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    // This method will remove an object from its current position and insert it at position index.
    // This is used during the state restore.
    private void adjustPromptPosition(PromptObjectImpl promptObject, int index) {
        // This local shadows the field; the bean's current position is not changed here. It relies
        // on the stored position matching the list index.
        int currentPosition = promptObject.getPromptPosition();
        // removeEx bypasses the read-only lock, which remove(int) would enforce.
        Object removed = promptObjectList.removeEx(currentPosition);
        // Example: moving the object at 3 to 0 turns [a,b,c,d] into [d,a,b,c]; positions are then
        // renumbered 0 to 3.
        promptObjectList.add(index, removed);
        this.resetPromptPositions();
    }
    
    // This sets all prompts position based on their index in 
    // the list.
    private void resetPromptPositions() {
        PromptObjectImpl promptBean = null;
        for (int i=0; i<this.promptObjectList.size(); i++) {
            promptBean = (PromptObjectImpl) this.promptObjectList.get(i);
            promptBean.setPromptPosition(i);
        }
    }

    protected WebEventHandler newDefaultEventHandler() {
    	return new PromptsEventHandlerImpl();
    }

	public PromptBean getPromptBean() throws WebBeanException {
    	final String methodName = "getPromptBean";
    	// Uses the stored currentPosition and does not check its range first.
    	PromptBean propValue = this.getPromptBean(this.currentPosition);
    	if (Log.logger.isLoggable(Level.FINE)) {
	        Log.logger.logp(Level.FINE, CLASSNAME, methodName,
	        		"Property value", propValue);
    	}
        return propValue;
	}

	public PromptBean getPromptBean(int position) throws WebBeanException {
		PromptBean propValue = null;
		final String methodName = "getPromptBean";
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, methodName, 
						new Object[] {String.valueOf(position)});
			}
		        
			if (this.isStale()) {
				this.loadPromptObjects();
			}
			// The cast assumes every object in the list is a PromptBean; there is no range check
			// before get.
			propValue = (PromptBean)this.promptObjectList.get(position);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, methodName, propValue);
			}
		}
		return propValue;
	}

	public Iterator getPromptBeans(int type) throws WebBeanException {
		Iterator propValue = null;
		final String methodName = "getPromptBeans";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, methodName, 
					new Object[] {String.valueOf(type)});
		}
		try {
			if (this.isStale()) {
				this.loadPromptObjects();
			}
			// Same filtering as getPromptObjects, but the elements are cast to PromptBean.
			if ((type & EnumPromptsBeanTypes.PromptsBeanTypeAll) == EnumPromptsBeanTypes.PromptsBeanTypeAll) {
				propValue = this.promptObjectList.iterator();
			} else {
				PromptList promptObjects = new PromptList();
				PromptBean promptObject = null;
				for ( int i=0; i< this.promptObjectList.size(); i++ ) {
					promptObject = (PromptBean)promptObjectList.get(i);
					if (isSameType(promptObject.getWebPrompt(), type)) {
						promptObjects.add(promptObject);
					}
				}
				promptObjects.setReadOnly(true);
				propValue = promptObjects.iterator();
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, methodName, propValue);
			}
		}
		return propValue;
	}
	
	/**
	 * Adds the given prompt bean to the prompt object list.
	 */
	void addPromptBeanChild(PromptBean promptBean) {
		// Appends without setting a position or a source, and the read-only flag does not block
		// add.
		this.promptObjectList.add(promptBean);
	}
	
	// This is the class used to restore the state from the xml stream.
	private class StateHandler extends AbstractHandler {

	    StateHandler() {
	    	super();
	    }

		StateHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String namespaceURI, String tagName,
				 String qName, AttributesXt attrs) throws SAXException  {
	    
			// Only po elements directly under the pb element are handled; all other elements are
			// ignored.
			if (this.depth == 1 && "po".equals(tagName)) {
				String promptKey = attrs.getStrValue("pk");
				try {
					// May trigger a load; a key that matches no object is skipped without error.
					PromptObjectImpl promptObject = getPromptObjectByKey(promptKey);
					if (promptObject != null) {
						// Restore the user search pattern.
						promptObject.setUserSearchPattern(
								SAXSupport.getStrAttribute(attrs, 
										"usp", null));
						// Restore the original search root.
						promptObject.setOriginalSearchRoot(
								SAXSupport.getStrAttribute(attrs, 
										"osr", ""));
						// Restore the changed state.
						promptObject.setAnswerChanged(
								SAXSupport.getBoolAttribute(attrs, 
										"pac", false));
						// Restore the highlighted objects.
						promptObject.handleHo(this.parser);
						// Restore the prompt position.
						int promptPosition = attrs.getIntValue("pp");
						// Objects are restored in document order, so each move sees the earlier
						// ones in place. Example: saved [k2,k1] over [k1,k2] moves k2 to 0, and k1
						// then already matches position 1.
						if (promptObject.getPromptPosition() != promptPosition)
							adjustPromptPosition(promptObject, promptPosition);
					}
				} catch (WebBeanException e) {
					// Wrapped because SAX callbacks may throw only SAXException.
					throw new SAXSupportException(e);
				}
			}
		}

		/**
		 * End tags need no handling.
		 */
		protected void doEndElement(String namespaceURI, String tagName, String qName) {
		}
	}
}
