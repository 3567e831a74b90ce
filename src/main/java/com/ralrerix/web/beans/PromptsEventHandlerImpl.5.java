package com.ralrerix.web.beans;
import com.ralrerix.utils.NumberParser;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebDimtyPrompt;
import com.ralrerix.web.objects.WebElementSearchFilterBuilder;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebElementsPrompt;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionHelper;
import com.ralrerix.web.objects.WebExpressionPrompt;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebObjectsPrompt;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebPrompt;
import com.ralrerix.web.objects.WebSearch;

class PromptsEventHandlerImpl extends SysEventHandler implements EnumPromptsBeanEvents {
	private WebEvent _event;
	private RequestKeys _keys;
	private PromptsBean _pb;

	/**
	 * Parses a value that may carry its number as a suffix. If the value is not a plain integer,
	 * the text after the last "_" is parsed, after any ".x" or ".y" is dropped. For example,
	 * "page_21.x" gives 21, and "abc" with no underscore gives default_value.
	 */
	private int getAppendedIntValue(String value, int default_value) {
		if (value != null ) {
			try {
		    	return Integer.parseInt(value);
			} catch (NumberFormatException e) {
		    	String appendedString = stripIntStr(value);
		    	if (appendedString != null) {
		    		return getIntValue(appendedString, default_value);
		    	}
			}
		}
		return default_value;
	}
	/**
	 * Returns null when there is no "_", so the caller falls back to its default.
	 */
	private String stripIntStr(String origString){
		String newString = origString;
    	if (origString.endsWith(".x")){
    		newString = origString.substring(0, origString.length() - ".x".length());
        }else if (origString.endsWith(".y")){
        	newString = origString.substring(0, origString.length() - ".y".length());
        }
    	int index = newString.lastIndexOf("_");
    	String appendedString = null;
    	if (index >= 0) {
    		appendedString = newString.substring(index + 1);
    	}
    	return appendedString;
	}


	private boolean searchByName(int pos) throws WebException,
			WebObjectsException, WebBeanException {
		WebSearch search = getSearchObject(pos);
		String searchPattern = getValueFromRequest(8206, pos);
		String searchRoot = getValueFromRequest(8207, pos);

		String pageBegingKey = getIncrementalFetchParameter(8204, pos);
		String pageCountKey = getIncrementalFetchParameter(8205, pos);
		PromptObject promptObject = _pb.getPromptObject(pos);
		promptObject.setUserSearchPattern(searchPattern);

		// An unparsable page count becomes -1.
		if (pageCountKey != null ){
			search.setBlockCount(getAppendedIntValue(pageCountKey, -1));
		}

		// Without a page-begin key, the start block comes from the goto-page request and the
		// current block count, with 1 as the default.
		if (pageBegingKey == null ){
			search.setBlockBegin(getIncrementalFetchGotoPage(search.getBlockCount(), pos, 1));
		}else{
			search.setBlockBegin(getAppendedIntValue(pageBegingKey, 1));
		}


		if (searchPattern != null) {
			// A non-empty pattern without a wildcard is wrapped so it matches as a substring. For
			// example, "abc" becomes "*abc*". An empty pattern is left unchanged.
			if ((searchPattern.length() != 0) && (searchPattern.indexOf("*") == -1)) {
				searchPattern = "*" + searchPattern + "*";
			}
			// The pattern is set only when it differs, so an unchanged search leaves the search
			// object untouched.
			if (!searchPattern.equals(search.getNamePattern())) {
				search.setNamePattern(searchPattern);
			}
		}

		if (searchRoot != null) {
			search.setSearchRoot(searchRoot);
		}
		return keepAnswer(pos);
	}
	/**
	 * A key whose name carries the value is looked up first. The plain value is used only when no
	 * such key is found.
	 */
	private String getIncrementalFetchParameter(int event_param_name, int pos){
		String incrementalFetchParameter = getPrefixedKeyFromRequest(event_param_name,pos);
		if (incrementalFetchParameter == null ){
			incrementalFetchParameter = getValueFromRequest(event_param_name, pos);
		}
		return incrementalFetchParameter;
	}

	
	private boolean handleAnswerExpressionPrompt() throws WebException,
			WebObjectsException, WebBeanException {
		boolean ret = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl","handleAnswerExpressionPrompt");
			}
			int pos = getPromptPosition();
			if (putSessionInfo(pos)) {
				verifyPromptType(pos, 3);
				ret = answerPrompt(pos);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleAnswerExpressionPrompt", String.valueOf(ret));
			}
		}
		return ret;
	}

	private boolean handleBrowseElements() throws WebException,
			WebBeanException, WebObjectsException {
		boolean ret = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleBrowseElements");
			}
			int pos = getPromptPosition();
			if (putSessionInfo(pos)) {
				ret = browseElements(pos);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl","handleBrowseElements",String.valueOf(ret));
			}
		}
		return ret;
	}
	
	private boolean handleClearHierarchicalSearchExpression() throws WebException, WebBeanException, WebObjectsException{
		boolean ret = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleClearHierarchicalSearchExpression");
			}
			int pos = getPromptPosition();
			if (putSessionInfo(pos)) {
				ret = clearHierarchicalSearchExpression(pos);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl","handleClearHierarchicalSearchExpression",String.valueOf(ret));
			}
		}
		return ret;
	}

	/**
	 * Image buttons submit their name with ".x" and ".y" appended, so those keys are tried when
	 * the plain key has no value.
	 */
	private String getValueFromRequest(int what, int occurence) {
		String key = _event.getArgumentName(what, occurence);
		String ret = _keys.getValue(key,0);
		if (ret == null) {
			//try to get coordinate x and y values
			ret = _keys.getValue(key + ".x",0);
			if (ret == null) {
				ret = _keys.getValue(key + ".y",0);
			}
		}
		return ret;
	}
	private String getValueFromRequest(int what) {
		return getValueFromRequest(what, 0);
	}

	private String[] getValuesFromRequest(int what) {
		return getValuesFromRequest(what, 0);
	}

	private String[] getValuesFromRequest(int what, int occurence) {
		return getValuesFromRequest(what, occurence, null);
	}
	/**
	 * With delims, the single value is split into tokens, and a missing value gives an empty array
	 * rather than null. Without delims, every value sent under the key is returned in order.
	 */
	private String[] getValuesFromRequest(int what, int occurence, String delims) {
		String[] ret = null;
		if (delims != null) {
			String value = getValueFromRequest(what, occurence);
			if (value != null) {
				ret = getTokenizedStrings(value,delims);
			} else {
				ret = new String[0];
			}
		} else {
			String key = _event.getArgumentName(what, occurence);
			int n = _keys.getValueCount( key );
			ret = new String[n];
			for (int i = 0; i < n; i++ ) {
				ret[i] = _keys.getValue(key, i);
			}
		}
		return ret;
	}

	private WebSearch getSearchObject(int pos) throws WebException,
			WebObjectsException, WebBeanException {
		WebSearch search = null;
		WebPrompt prompt = _pb.getPromptObject(pos).getWebPrompt();
		int promptType = prompt.getPromptType();

		switch (promptType) {
		case 3:
			WebObjectInfo objectOrigin = ((WebExpressionPrompt) prompt).getOrigin();
			// only a search origin can serve as the search object
			if (objectOrigin != null && objectOrigin.getType() == 39) {
				search = (WebSearch) objectOrigin;
			}
			break;
		case 4:
			search = ((WebObjectsPrompt) prompt).getSearchRestriction();
			break;
		case 5:
			search = ((WebDimtyPrompt) prompt).getSearchRestriction();
			break;
		default:
			WebException e = new WebException("Search is not supported for this prompt type " + promptType);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "getSearchObject", "EXCEPTION", e);			
			throw e;
		}
		verifyNotNull(search, "No search object is available for this prompt of tyep " + promptType);
		return search;
	}

	private WebObjectSource getObjectSource() {
		return getObjectsFactory().getObjectSource();
	}

	private void applyLocalSettings(WebObjectSource os) {
		int flags = 3;
		os.setFlags(flags);
	}

	private WebObjectsFactory getObjectsFactory() {
		return getSessionInfo().getFactory();
	}
	private boolean browseElements(int pos) throws WebException,
		WebObjectsException, WebBeanException {
		PromptObject pobj = _pb.getPromptObject(pos);
		WebPrompt prompt = pobj.getWebPrompt();

		String pageBeginKey = getIncrementalFetchParameter(8204, pos);
		String pageCountKey = getIncrementalFetchParameter(8205, pos);
		String pattern = getValueFromRequest(8203, pos);
		String searchBoxHidden = getValueFromRequest(8234, pos);
		String searchPathIndex = getValueFromRequest(8240, pos);
		pobj.setUserSearchPattern(pattern);
		WebAttribute attr = null;
		WebFilter filter = null;
		int promptType = prompt.getPromptType();
		
		switch (promptType) {
		case 2:
			WebElementsPrompt ep = (WebElementsPrompt) prompt;
			attr = ep.getOrigin();
			WebElementSource es = attr.getElementSource();
			filter = es.getFilter();
			break;
		case 3:
			if (isSAPVariableCharacteristicVariablePrompt(prompt)) {
				WebExpressionPrompt expPrompt = (WebExpressionPrompt)prompt;
				attr = (WebAttribute)expPrompt.getOrigin();
				WebElementSource elementSource = attr.getElementSource();
				filter = elementSource.getFilter();
			} else {
				// Expression prompts reach element browsing only as hierarchical or SAP
				// hierarchy-node prompts; any other kind fails here.
				verifyTrue(isHierarchicalPrompt(prompt) || isSAPVariableHierarchyNodePrompt(prompt), "Not a hierarchical prompt or SAP variable hierachical prompt.");
				MdObject attributeMD = getAttributeFromRequest(pos, 8233);
				attr = (WebAttribute)getObject(attributeMD);
				// A browse path index builds a new path filter; otherwise the filter saved for
				// this attribute is reused.
				if (searchPathIndex != null) {
					filter = buildBrowsePathFilter(attr, searchPathIndex);
				} else {
					filter = getSavedFilterForHierPrompt(pos, attributeMD.objID);
				}
			}
			// A fresh filter is used when none is available, so buildFilter always gets a non-null
			// filter here.
			if (filter == null) {
				filter = getNewFilter();
			}
			break;
		default:
			WebException e = new WebException("Element browsing is not supported for the prompt type " + promptType);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "browseElements", "EXCEPTION", e);			
			throw e;
		}
		
		// The search box is hidden when its parameter is present; in that case the builder is
		// asked to reset the root name.
		boolean searchChangeOk = buildFilter(pobj, filter, attr, pattern, searchBoxHidden != null) ;
		adjustIncrementalFetchAndFilter(pos, prompt, pageBeginKey, pageCountKey, attr, filter, true);
		// The non-short-circuit & makes keepAnswer run even when the search change failed.
		return keepAnswer(pos) & searchChangeOk;
	}
	/**
	 * Sets the paging block on the attribute's element source and, for hierarchical prompts,
	 * copies the same block and filter onto the highlighted attribute so both stay in step. When
	 * no page count key is sent, pageCount stays 0 and that 0 is what gets stored.
	 */
	private void adjustIncrementalFetchAndFilter(int pos, WebPrompt prompt, String pageBeginKey, String pageCountKey, WebAttribute attr, WebFilter filter, boolean reloadElements) throws WebObjectsException, WebBeanException, WebException{
		WebElementSource es = attr.getElementSource();
		int pageCount = 0;
		int pageGoto = 0;
		if (pageCountKey != null) {
			pageCount = getAppendedIntValue(pageCountKey, -1);
			es.setBlockCount(pageCount);
		}
		if (pageBeginKey == null){
			pageGoto = getIncrementalFetchGotoPage(pageCount, pos, 1);
		}else{
			pageGoto = getAppendedIntValue(pageBeginKey, 1);
		}

		es.setBlockBegin(pageGoto);
		if (isHierarchicalPrompt(prompt) || isSAPVariableHierarchyNodePrompt(prompt)) {
			HighlightedObject highlightedAttribute = null;
			// The highlight list is cleared before the dimension and attribute are added again, so
			// it holds only the current browse path.
			if (reloadElements) {
				clearHighlightedObjects(pos);
				addHighlightedDimension(pos, true);
				highlightedAttribute = addHighlightedObject(pos, attr);
			}else{
				// With reloadElements false the existing highlighted attribute is reused, so its
				// paging is updated but the highlight list is not rebuilt.
				highlightedAttribute = getSavedHighlightedAttributeForHierPrompt(pos, attr.getID());
			}
			highlightedAttribute.setBlockBegin(pageGoto);
			highlightedAttribute.setBlockCount(pageCount);
			// A filter is kept on the highlighted attribute only when its expression has at least
			// one sub-expression; an empty filter is stored as null.
			if (filter != null && filter.getExpression().getSubExpressionCount() > 0) {
				highlightedAttribute.setFilter(filter);
			} else {
				highlightedAttribute.setFilter(null);
			}
		}
	}


	private boolean browseElementsWithoutFilter(int pos)	throws WebException, WebObjectsException,WebBeanException {
		WebPrompt prompt = _pb.getPromptObject(pos).getWebPrompt();
		WebAttribute attribute = null;
		String pageBeginKey = getIncrementalFetchParameter(8204, pos);
		String pageCountKey = getIncrementalFetchParameter(8205, pos);
		if (isSAPVariableCharacteristicVariablePrompt(prompt)) {
			WebElementsPrompt elementsPrompt = (WebElementsPrompt)prompt;
			attribute = elementsPrompt.getOrigin();
		} else {
			MdObject md = getAttributeFromRequest(pos,8233);
			attribute = (WebAttribute) getObject(md);
		}
		adjustIncrementalFetchAndFilter(pos, prompt, pageBeginKey, pageCountKey, attribute, null, false);
		return keepAnswer(pos);
	}
	
	private boolean clearHierarchicalSearchExpression(int pos) throws WebException, WebObjectsException, WebBeanException{
		PromptObject pobj = _pb.getPromptObject(pos);
		WebPrompt prompt = pobj.getWebPrompt();
		pobj.setUserSearchPattern(null);
		WebFilter filter = null;

		if (isSAPVariableCharacteristicVariablePrompt(prompt)) {
			WebExpressionPrompt expPrompt = (WebExpressionPrompt)prompt;
			WebAttribute attr = (WebAttribute)expPrompt.getOrigin();
			WebElementSource elementSource = attr.getElementSource();
			filter = elementSource.getFilter();
		} else {
			verifyTrue(isHierarchicalPrompt(prompt) || isSAPVariableHierarchyNodePrompt(prompt), "Not a hierarchical prompt or SAP variable hierachical prompt.");
			MdObject dimMD = getDimensionFromRequest(pos, 8232);
			WebDimension dimension = (WebDimension) getObject(dimMD);
			HighlightedObject savedDim = getSavedHighlightedDimensionForHierPrompt(pos, dimension.getID());

			// The saved filter is cleared only if this dimension was highlighted before; otherwise
			// nothing is removed.
			if (savedDim != null) {
				MdObject attributeMd = getAttributeFromRequest(pos, 8233);
				getObject(attributeMd);
				filter = getSavedFilterForHierPrompt(pos, attributeMd.objID);
			}
		}

		if (filter != null) {
			removeMarkedNode(filter.getExpression(), "$$$");
		}
		return keepAnswer(pos);
	}
	
	private boolean isSAPVariableCharacteristicVariablePrompt(WebPrompt prompt)
			throws WebObjectsException {
		if (isSAPVariablesPrompt(prompt)) {
			WebObjectInfo origin = ((WebExpressionPrompt)prompt).getOrigin();
			if (origin != null) {
				return origin.getType() == 12;				
			}
		}
		return false;

	}
	private boolean isSAPVariableHierarchyNodePrompt(WebPrompt prompt)
			throws WebObjectsException {
		if (isSAPVariablesPrompt(prompt)) {
			WebObjectInfo origin = ((WebExpressionPrompt)prompt).getOrigin();
			if (origin != null) {
				return origin.getType() == 14 || origin.getType() == 39;				
			}
		}
		return false;
	}	

	/**
	 * A null pattern means the request carried no search, so the filter is left as it is and the
	 * call reports success.
	 */
	private boolean buildFilter(PromptObject pobj, WebFilter filter, WebAttribute attribute, String pattern, boolean resetRootName)
			throws WebException, WebObjectsException {
		
		if (pattern == null) {
			return true;
		}
		WebExpression expression = filter.getExpression();
		
		// An empty pattern or a lone "*" clears the previous search instead of adding a match-all
		// condition.
		if (pattern.length() == 0 || pattern.equals("*")) {
			removeMarkedNode(expression, "$$$");
			expression.getRootNode().setDisplayName(pattern); //remove old pattern name
			return true;
		}
		try {
			WebElementSearchFilterBuilder.addElementSearchPatternFilter(null, expression, attribute, pattern, resetRootName, getSessionInfo().getLocale());
		} catch (WebElementSearchFilterBuilder.ParserException e) {				
			pobj.setValidationInfo(new WebBeanErrorImpl(e));
			throw new WebException(e);
		} catch (WebObjectsException e) {
			int code = e.getErrorCode();
			// Only these two error codes are recorded as validation info on the prompt before the
			// exception is rethrown; other codes are rethrown without it.
			if(code == -2147205034 || code == -2147205027) {
				pobj.setValidationInfo(new WebBeanErrorImpl(e));
			}
			throw e;
		}
		
		// The old search node is removed first, so the node added by the builder becomes the only
		// one tagged "$$$" and the next search can replace it.
		removeMarkedNode(expression, "$$$");
		expression.getRootNode().setDisplayName(pattern);
		// The builder appends the new condition as the last child of the root, so that child is
		// the one tagged.
		if (expression.getSubExpressionCount() > 0) {
			WebNode lastChild = expression.getRootNode().getLastChild();
			if (lastChild != null) {
				lastChild.setTag("$$$");
			}
		}
		return true;
	}

     /**
      * Returns true only if a node with the tag was found and deleted. Auto consolidation is
      * turned on for the delete, and the root display name is reset to empty.
      */
     private boolean removeMarkedNode(WebExpression expression, String nodeTag){
		WebNode nodeToRemove = expression.findTaggedNode(nodeTag);
		if(nodeToRemove!= null) {
			WebExpressionHelper expHelper = expression.getExpressionHelper();
			expHelper.setAutoConsolidation(true);
			expHelper.delete(nodeToRemove);
			expression.getRootNode().setDisplayName("");
			return true;
		}

		return false;
    }
	 
    private boolean isNumber(String src) {
		return NumberParser.isNumber(src, getSessionInfo().getLocale());
    }
	 
    private int getIntValue(String src, String msg) throws WebException {
		int ret = 0;
		try {
		    ret = Integer.parseInt(src);
		} catch (NumberFormatException e) {
		    WebException we = new WebException(msg + " : " + src, e);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.PromptsEventHandlerImpl", "getIntValue", "EXCEPTION", we);			
		    throw we;			
		}
		return ret;
    }

    private int getIntValue(String src, int return_value_on_err) {
		int ret = return_value_on_err;
		try {
		    ret = Integer.parseInt(src);
		} catch (NumberFormatException e) {
			// ignore
		}
		return ret;
    }

    private boolean changeRootOperator(int pos) throws WebException,
	    WebBeanException {
		WebPrompt prompt = _pb.getPromptObject(pos).getWebPrompt();
		
		verifyNotNull(prompt, "Null prompt object at the specified position "+ pos);
		if(!isExpressionPrompt(prompt) || isSAPVariablesPrompt(prompt)) {
			// no root - nothing to do
			return true;
		}
		
		WebExpressionPrompt ep = (WebExpressionPrompt) prompt;
		
		String rootFunction = getValueFromRequest(8217, pos);
		if(rootFunction != null && rootFunction.length() > 0){
			// An unparsable value falls back to 19, and only 19 or 20 are accepted.
			int rootFun = getIntValue(rootFunction, 19);
			verifyTrue(rootFun == 19 || rootFun == 20, "Invalid root operator function value "+rootFun);
			// A canceled prompt has no answer to change, so the operator is left alone.
			if(!ep.isCanceled()) {
			    WebOperatorNode on = (WebOperatorNode)ep.getAnswer().getRootNode();
			    // The answer is marked changed only when the operator actually differs.
			    if(on.getFunction() != rootFun){
		            on.setFunction(rootFun);
	    			setPromptObjectAnswerChanged(pos,true);
			    }
			}
		}
		return true;
    }

	private boolean handleBrowseDimensionAttributes() throws WebException, WebObjectsException, WebBeanException {
		boolean ret = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.PromptsEventHandlerImpl", "handleBrowseDimensionAttributes");
			}

			int pos = getPromptPosition();
			if (putSessionInfo(pos)) {
				ret = browseDimensionAttributes(pos);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.PromptsEventHandlerImpl","handleBrowseDimensionAttributes",String.valueOf(ret));
			}
		}
		return ret;
	}	
	private boolean browseDimensionAttributes(int pos) throws WebException,WebObjectsException, WebBeanException {
		browseDimensionCommon(pos, true);
		addHighlightedAttribute(pos, false);
		return keepAnswer(pos);
	}
	private boolean browseDimensionAttributeElements(int pos) throws WebException,WebObjectsException, WebBeanException {
		browseDimensionCommon(pos, true);
		addHighlightedAttribute(pos, true);
		browseElementsWithoutFilter(pos);
		return keepAnswer(pos);
	}
	/**
	 * Rebuilds the highlight list from the dimension, clears the user search pattern, and points
	 * the search root at the parent folder.
	 */
	private void browseDimensionCommon(int pos, boolean resetAttributeMarker) throws WebException, WebBeanException, WebObjectsException{
		verifyPromptType(pos,3);
		WebExpressionPrompt prompt = (WebExpressionPrompt) _pb.getPromptObject(pos).getWebPrompt();
		verifyTrue(isHierarchicalPrompt(prompt) || isSAPVariableHierarchyNodePrompt(prompt), "Not a hierarchical prompt or SAP variable hierachy prompt.");
		clearHighlightedObjects(pos);
		addHighlightedDimension(pos, resetAttributeMarker);
		//use the parent folder as the search root while browsing dimensions
		setParentFolderAsSearchRoot(pos, prompt);
		_pb.getPromptObject(pos).setUserSearchPattern(null);
	}
}
