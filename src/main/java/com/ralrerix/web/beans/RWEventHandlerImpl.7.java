package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebDefaultSort;
import com.ralrerix.web.objects.WebDrillElements;
import com.ralrerix.web.objects.WebElementHelper;
import com.ralrerix.web.objects.WebFormSort;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebSort;
import com.ralrerix.web.objects.WebSorts;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWImageDef;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWSubsectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserAttribute;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Handles report and document events, among them adding and removing subsections and images,
 * drill and group-by requests, and property updates.
 */
class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents {
  private static final String[] KEYED_PROPERTY_TITLES = {
      "nodeKey", "parameterSet", "parameterName", "parameterValue"
  };
  private static final String[] PROPERTY_TITLES = {
      "parameterSet", "parameterName", "parameterValue"
  };

  private boolean partialDisplayEvent = false;

  private void addFormSort(RWSectionDef parRWSectionDef, WebObjectInfo parNDF, String parViewFormNodeKey, WebSorts parSorts, String parAscending) throws WebObjectsException {

    WebAttributeForm viewForm = null;

    // Try to get the view form
    if (!StringUtils.isEmpty(parViewFormNodeKey))
    {
      // The node key "-1" asks for the default sort in place of a form sort.
      if ("-1".equals(parViewFormNodeKey))
      {
        // It's a request to choose the default form
        addDefaultSort(parNDF, parSorts, parAscending);
        return;
      }
      else
      {
        // We got a form identifier, and have to find the form object
        viewForm = (WebAttributeForm)getObject(parViewFormNodeKey, 21);
      }
    }

    // If the form didn't come in from the client, grab the first one from the working set or the user attribute
    if (viewForm == null)
    {
      // When no form comes from the client, the first view form in the working set is used, then
      // the first form of the matching user attribute; if both are missing the form stays null.
      RWDataSet defaultDS = parRWSectionDef.getRwDefinition().getDataSets().getDefault();
      // check working set first
      if (defaultDS.getWorkingSet().getWorkingSetObjects().contains(parNDF))
        viewForm = defaultDS.getWorkingSet().getViewForms((WebAttribute)parNDF).get(0);
      // need to check user attributes
      if (viewForm == null)
      {
        RWUserAttribute rwUserAtt = defaultDS.getUserAttributes().get(parNDF.getID());
        if (rwUserAtt != null)
          viewForm = rwUserAtt.getAttribute().getForms().get(0);
      }
    } // end (viewForm == null)

    // Now we add the sort to the parSorts and set its properties
    WebFormSort ws = (WebFormSort)parSorts.add(parNDF.getType() == 12 ? 2 : 24);
    ws.setTarget(parNDF);
    ws.setAscending(getSortAscending(parAscending));
    ws.setForm(viewForm);
  }

  /*
   * return true when parIsAscending is empty,
   * or when it parses to 1
   */
  private boolean getSortAscending(String parIsAscending)
  {
    // An empty value means ascending; a value that is not an integer throws NumberFormatException.
    // For example "1" gives true and "0" gives false.
    return (!StringUtils.isEmpty(parIsAscending))
           ? 1 == Integer.parseInt(parIsAscending)
           : true;
  }

  private void applyDefaultSortArguments(WebObjectInfo parTarget, WebSorts parSorts, String parAscending) throws IllegalArgumentException, WebObjectsException {
    // When sorts already exist and the target has type 47, the first sort flips its direction if
    // no direction is given, or takes the given one. Other types leave existing sorts as they are.
    if (!parSorts.isEmpty())
    {
      WebSort sort = parSorts.get(0);

      if (parTarget.getType() == 47)
      {
        if (StringUtils.isEmpty(parAscending))
        {
          sort.setAscending(!sort.isAscending());
        }
        else
        {
          sort.setAscending(getSortAscending(parAscending));
        }
      }
    } // end (!sorts.isEmpty())
    else
    {
      addDefaultSort(parTarget, parSorts, parAscending);
    }
  }

  private void addDefaultSort(WebObjectInfo parTarget, WebSorts parSorts, String parAscending) throws WebObjectsException {

    WebDefaultSort ws = null;

    // A null target adds nothing.
    if (parTarget == null)
      return;

    switch (parTarget.getType())
    {
      case 12:
        ws = (WebDefaultSort)parSorts.add(3);
        break;
      case 14:
        ws = (WebDefaultSort)parSorts.add(9);
        break;
      case 47:
        ws = (WebDefaultSort)parSorts.add(10);
        ws.setAscending(getSortAscending(parAscending));
        break;
      case 1:
        // The flags are saved and put back in the finally block, so the temporary setFlags(2) used
        // to populate the target does not remain on the caller's object.
        int objFlags = parTarget.getFlags();
        try
        {
          if (parTarget.getSubType() == -1
            && !parTarget.isPopulated())
          {
            parTarget.setFlags(2);
            parTarget.populate();
          }
          if (parTarget.getSubType() == 257)
          {
            ws = (WebDefaultSort)parSorts.add(11);
          }
        }
        finally
        {
          parTarget.setFlags(objFlags);
        }
        break;
      // An unsupported target type is logged before being thrown.
      default:
        IllegalArgumentException ex = new IllegalArgumentException(
          "Cannot add default sort to WebObjectInfo of type="
            + parTarget.getType()
            + " and subtype=" + parTarget.getSubType());
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "addDefaultSort", "EXCEPTION", ex); //$NON-NLS-1$
        throw ex;
    } //end switch

    if (ws != null)
    {
      ws.setTarget(parTarget);
    }
  }

  private String getNextToken(StringTokenizer parTokenizer, String parSortKey, boolean endReached) throws WebException {
    // Returns null when the tokens run out, unless endReached is set, in which case it throws.
    if (parTokenizer.hasMoreTokens()) {
      return parTokenizer.nextToken();
    } else if (endReached) {
      throw new WebException("Invalid sortKey " + parSortKey); //$NON-NLS-1$
    }

    return null;
  }

  private boolean handleAddSubsection(RWBeanImpl parBean, WebEvent parEvent) throws  WebBeanException, WebObjectsException {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddSubsection", "ENTRY");  //$NON-NLS-1$  //$NON-NLS-2$
    }
    boolean success = false;
    try {
      String sectionKey = parEvent.getArgumentValue(2048007);
      String subsectionKey = parEvent.getArgumentValue(2048041);
      String baseSubsectionKey = parEvent.getArgumentValue(2048101);
      String internalPosition = parEvent.getArgumentValue(2048102);
      RWSectionDef sectionDef = (RWSectionDef) getDefinition(parBean).findUnit(sectionKey);
      if (null == sectionDef) {
        throw new IllegalArgumentException("Could not find section " + sectionKey); //$NON-NLS-1$
      }

      // A base subsection is optional; when one is named but not found, the method throws.
      RWUnitDef baseSubsection = null;
      if (StringUtils.isNotEmpty(baseSubsectionKey))
      {
        baseSubsection = sectionDef.getChildByKey(baseSubsectionKey);
        if (null == baseSubsection)
            throw new IllegalArgumentException("Could not find base subsection " + baseSubsectionKey); //$NON-NLS-1$
      }

      RWSubsectionDef newSubsection = null;
      String nextKey = null;
      if (null != baseSubsection) {
        // "after" inserts before the base subsection's next sibling, or at the end if it has none.
        // "before" inserts before the base itself. Any other position gives a null next key.
        if ("after".equals(internalPosition))
        {
          RWUnitDef ndef = baseSubsection.nextSibling();
          if (null != ndef)
            nextKey = ndef.getKey();
        } else if ("before".equals(internalPosition))
          nextKey = baseSubsection.getKey();
      }

      newSubsection = (RWSubsectionDef)sectionDef.addChild(4, subsectionKey, nextKey);
      // baseSubsection may be null here when no base key was given.
      newSubsection.inheritFormat(baseSubsection);
      success = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddSubsection", "RETURN", String.valueOf(success)); //$NON-NLS-1$  //$NON-NLS-2$
      }
    }
    return success;
  }

  private boolean handleRemovePanel(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebObjectsException {
    return handleRemoveObject(parBean, parEvent);
  }

  private boolean handleRemoveSubsection(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebObjectsException {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveSubsection", "ENTRY");  //$NON-NLS-1$  //$NON-NLS-2$
    }
    boolean success = false;
    try {
      String unitKey = parEvent.getArgumentValue(2048041);

      RWManipulation manipulator = getRWManipulator(parBean);
      manipulator.removeUnit(unitKey);
      success = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveSubsection", "RETURN", String.valueOf(success)); //$NON-NLS-1$  //$NON-NLS-2$
      }
    }
    return success;
  }

  private boolean handleAddImage(RWBeanImpl parBean, WebEvent parEvent) throws WebObjectsException, WebBeanException {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddImage", "ENTRY");  //$NON-NLS-1$  //$NON-NLS-2$
    }

    try {
      String sectionKey = parEvent.getArgumentValue(2048007);
      String unitName = parEvent.getArgumentValue(2048012);
      String path = parEvent.getArgumentValue(2048019);
      RWSectionDef section = (RWSectionDef) getDefinition(parBean).findUnit(sectionKey);
      if (section == null)
              throw new IllegalArgumentException("Could not find section with key: " + sectionKey); //$NON-NLS-1$
      // Type 102 is the image unit added under the section.
      RWImageDef image = (RWImageDef)section.addChild(102, unitName);
      image.setPath(path);
      setObjectFieldProperties(parEvent, image);
      setObjectPosition(parEvent, image.getFormat());
      // Format changes are flushed only when argument 2048241 is true; it defaults to false.
      if (getBooleanValue(parEvent, 2048241, false))
      {
        image.flushFormatChanges(true);
      }
      success = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddImage", "RETURN", String.valueOf(success)); //$NON-NLS-1$  //$NON-NLS-2$
      }
    }
    // Returns true no matter what; a failure can only surface as an exception.
    return true;
  }

  private boolean handleEditImage(RWBeanImpl parBean, WebEvent parEvent) throws WebObjectsException, WebBeanException {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditImage", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
    }

    try {
      String imageKey = parEvent.getArgumentValue(2048012);
      String path = parEvent.getArgumentValue(2048019);
      // A missing or non-numeric URL type throws NumberFormatException before the image is looked
      // up.
      int urlType = Integer.parseInt(parEvent.getArgumentValue(2048295));
      RWImageDef image = (RWImageDef) getDefinition(parBean).findUnit(imageKey);
      if (image == null) {
        throw new IllegalArgumentException("Could not find label for key: " + imageKey); //$NON-NLS-1$
      }
      image.setURLType(urlType);
      image.setPath(path);
      success = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditImage", "RETURN", String.valueOf(success)); //$NON-NLS-1$  //$NON-NLS-2$
      }
    }
    return true;
  }

  private void setUserFilter(List<String> parElement, WebDrillElements parDrillElements, String[] parIDs) throws WebBeanException, WebObjectsException, WebException
  {
    // parIDs must be at least as long as parElement, or the loop throws
    // ArrayIndexOutOfBoundsException.
    if (parElement != null) {
      int numElem = parElement.size();
      for(int i=0; i<numElem; i++) {
        String path = parElement.get(i);
        if (parDrillElements != null)
          parDrillElements.add(path);
        if (parIDs != null)
          parIDs[i] = path;
      }
    }
  }

  private boolean handleGridDrill(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebException, WebObjectsException {

    boolean success = false;

    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleGridDrill", "ENTRY");  //$NON-NLS-1$  //$NON-NLS-2$
    }

    try
    {
      // This flag is set before the arguments are read, so it stays true even if the drill then
      // fails.
      partialDisplayEvent = true;
      String key = parEvent.getArgumentValue(2048197);
      String keepObjects = parEvent.getArgumentValue(2048198);
      String keepTarget = parEvent.getArgumentValue(2048199);
      String path = parEvent.getArgumentValue(2048200);
      String sliceID = parEvent.getArgumentValue(2048124);

      EnumTriStateIndicator apiKeepObjects = EnumTriStateIndicator.MAYBE;
      EnumTriStateIndicator keepTargetObjects = EnumTriStateIndicator.MAYBE;
      // This indicator is never changed from MAYBE, so "fpb" is never put into the options map.
      EnumTriStateIndicator keepTargetFilter = EnumTriStateIndicator.MAYBE;

      // A blank or missing argument leaves the option at MAYBE, so it is left out of the options
      // map. "1" maps to YES and any other non-blank value maps to NO.
      if ((keepObjects != null) && (keepObjects.trim().length() > 0))
      {
        apiKeepObjects = ("1".equals(keepObjects)) ? EnumTriStateIndicator.YES : EnumTriStateIndicator.NO; //$NON-NLS-1$
      }

      if ((keepTarget != null) && (keepTarget.trim().length() > 0))
      {
        keepTargetObjects = ("1".equals(keepTarget)) ? EnumTriStateIndicator.YES : EnumTriStateIndicator.NO; //$NON-NLS-1$
      }

      List<String> filter = InputArgumentHelper.parseInput(path, ",");

      // With no key the drill is skipped, yet the method still reports success.
      if ((key != null) && (key.length() > 0)) {

        // filterArray stays null when the path parses to nothing; when it is not null,
        // setUserFilter fills it in the same order as the list.
        String[] filterArray = null;
        if (null != filter)
          filterArray = new String[filter.size()];
        setUserFilter(filter, null, filterArray);

        // container for all options
        HashMap<String,Object> options = new HashMap<String,Object>();

        // add drill options

        if (apiKeepObjects != EnumTriStateIndicator.MAYBE)
          options.put("ko", apiKeepObjects.mapToBooleanObject());
        if (keepTargetObjects != EnumTriStateIndicator.MAYBE)
          options.put("kt", keepTargetObjects.mapToBooleanObject());
        if (keepTargetFilter != EnumTriStateIndicator.MAYBE)
          options.put("fpb", keepTargetFilter.mapToBooleanObject());
        if (StringUtils.isNotEmpty(sliceID))
          options.put("slice_id", sliceID);

        getRWManipulator(parBean).drill(key, filterArray, options);

        // get the node key. first try to get it from the argument, if not, populate it from the unit key
        String nodeKey = parEvent.getArgumentValue(2048012);
        // If no node key comes with the event, it is taken from the unit key.
        if (StringUtils.isEmpty(nodeKey))
        {
          nodeKey = getNodeKey(key);
        }

        // Depending on the bean, the drilled node is either marked as updated or queued for
        // partial display.
        if (parBean.useManipulatorForDrill())
        {
          parBean.addUpdatedNode(nodeKey);
        }
        else
        {
          parBean.addPartialDisplayUnit(nodeKey);
        }
      }
      success = true;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleGridDrill", String.valueOf(success)); //$NON-NLS-1$  //$NON-NLS-2$
      }
    }

    return success;
  }

  private boolean handleSetCurrentGroupByElement(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebObjectsException {
	    boolean success = false;
	    if (Log.logger.isLoggable(Level.FINE))
	    {
	      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentGroupByElement", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
	    }

	    try {
	      String path = parEvent.getArgumentValue(2048235);
          String delta = parEvent.getArgumentValue(2048252);
          int deltaI = 0;
          // An empty delta counts as 0; a value that is not a number throws NumberFormatException.
          if (StringUtils.isNotEmpty(delta))
            deltaI = Integer.parseInt(delta);
  
          String key = null;
          String element = null;
          if(StringUtils.isNotEmpty(path)){
            StringTokenizer st = new StringTokenizer(path, "\u001f");
            while(st.hasMoreElements()){
              if(key == null)
                key = (String)st.nextElement();
              else{
                element = (String)st.nextElement();
                // tokens alternate between a group-by key and its element
                getRWManipulator(parBean).setCurrentGroupByElement(key, WebElementHelper.decodeHTML(element), deltaI, false);
                key = null;
              }
            }
          }else{
	        // With no path, a single key and element are read from separate arguments.
	        element = parEvent.getArgumentValue(2048078);
	        key = parEvent.getArgumentValue(2048006);
	  
	        RWManipulation manipulator = getRWManipulator(parBean);
	  
	        element = WebElementHelper.decodeHTML(element);
	  
	        manipulator.setCurrentGroupByElement(key, element, deltaI, false);
          
          }

	      success = true;
	    }
	    finally {
	      if (Log.logger.isLoggable(Level.FINE))
	      {
	        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentGroupByElement", "RETURN", String.valueOf(success)); //$NON-NLS-1$ //$NON-NLS-2$
	      }
	    }
	    return success;
	  }

    private boolean handleSetNextCurrentGroupByElement(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebException, WebObjectsException {
	    boolean success = false;
	    if (Log.logger.isLoggable(Level.FINE))
	    {
	      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetNextCurrentGroupByElement", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
	    }

	    try {
	      int delta = getIntValue(parEvent, 2048079);
	      RWManipulation manipulator = getRWManipulator(parBean);
	      manipulator.setNextCurrentGroupByElement(delta);
	      success = true;
	    }
	    finally {
	      if (Log.logger.isLoggable(Level.FINE))
	      {
	        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetNextCurrentGroupByElement", "RETURN", String.valueOf(success)); //$NON-NLS-1$ //$NON-NLS-2$
	      }
	    }
	    return success;
	  }

    private boolean handleSetPageByStyle(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebException, WebObjectsException {
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
        {
          Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetPageByStyle", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
          String key = parEvent.getArgumentValue(2048006);
          int pageByStyle = getIntValue(parEvent, 2048077);
          // Throws NullPointerException if no group-by matches the key.
          getDefinition(parBean).getGroupBys().getByKey(key).getUnit().setPageByStyle(pageByStyle);
          success = true;
        }
        finally {
          if (Log.logger.isLoggable(Level.FINE))
          {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetPageByStyle", "RETURN", String.valueOf(success)); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
        return success;
      }

    private boolean handleSetViewProps(RWBeanImpl parBean, WebEvent parEvent) throws WebObjectsException, WebBeanException {
    boolean instructionsProcessed = true;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetViewProps", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
    }
    try {
      String propItems = parEvent.getArgumentValue(2048064);
      String[][] instructions = WebEventUtils.parseArgumentValue(propItems, KEYED_PROPERTY_TITLES,
                                                                 "\u001e",
                                                                 "\u001f",
                                                                 true);

      for(int i=0, instructionLen=instructions.length; i < instructionLen; i++)
      {
        String instruction[] = instructions[i];

        // The node key is column 0 because KEYED_PROPERTY_TITLES starts with "nodeKey"; the other
        // three columns follow in the order parameterSet, parameterName, parameterValue.
        boolean nodeKeyEmpty = StringUtils.isEmpty(instruction[0]);

        if (nodeKeyEmpty)
        {
          throw new IllegalArgumentException("The template key must be specified (at least once, so it may be inherited by subsequent properties): " + propItems); //$NON-NLS-1$
        }

        parBean.getRWInstance().setProperty(instruction[0], instruction[1], instruction[2], instruction[3]);
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetViewProps", "RETURN");  //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    return instructionsProcessed;
  }

  private boolean handleSetRWProps(RWBeanImpl parBean, WebEvent parEvent) throws WebObjectsException, WebBeanException {
    boolean instructionsProcessed = true;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetRWProps", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
    }
    try {
      String propItems = parEvent.getArgumentValue(2048065);
      String[][] instructions = WebEventUtils.parseArgumentValue(propItems, PROPERTY_TITLES,
                                                                 "\u001e",
                                                                 "\u001f",
                                                                 true);

      for(int i=0, instructionLen=instructions.length; i < instructionLen; i++)
      {
        String instruction[] = instructions[i];

        // Pattern and border formats, and any ZoomFactor, go to the current layout's format when
        // the document has several layouts; ZoomFactor is also written as a document property so
        // both places hold it.
        if (instruction[0].equals("FormattingPatterns")
            || instruction[0].equals("FormattingBorder")
            || instruction[1].equals("ZoomFactor"))
        {
            RWDefinition rwDefinition = parBean.getRWInstance().getDefinition();

            if (rwDefinition.isMultiLayout())
            {
                WebFormat docFormat = rwDefinition.getCurrentLayout().getFormat();

                docFormat.setValue(instruction[0], instruction[1], instruction[2]);

                if (instruction[1].equals("ZoomFactor"))
                {
                    parBean.getRWInstance().setDocumentProperty(instruction[0], instruction[1], instruction[2]);
                }
            } else {
                parBean.getRWInstance().setDocumentProperty(instruction[0], instruction[1], instruction[2]);
            }
        } else if ("AnalyticalEngineProperties".equals(instruction[0]) &&
                    ("RemoveMissingUnits".equals(instruction[1]) ||
					 "SingleSourceGrid".equals(instruction[1])))
        {
        	WebProperty webProperty = parBean.getRWProperty(instruction[0], instruction[1]);
        	
        	if (webProperty != null)
        	{
        		// The incoming value is a three-way choice: "0" falls back to the default, "1"
        		// stores "-1" and "2" stores "0". Any other value leaves the property unchanged.
        		if ("0".equals(instruction[2]))
        		{
        			webProperty.setUseDefault(true);
        		}
        		else if ("1".equals(instruction[2]))
            	{
            		webProperty.setValue("-1");
            	}
        		else if ("2".equals(instruction[2]))
        		{
        			webProperty.setValue("0"); //$NON-NLS-1$
        		}
        	}
        }
        else if("VLDB Select".equals(instruction[0]) &&
        		"MCE Join To Get Data Combination".equals(instruction[1]))
        {
        	WebProperty webProperty = parBean.getRWProperty(instruction[0], instruction[1]);
        	
        	if (webProperty != null)
			{
				// Here "-1" means use the default; any other value is stored as it is.
				if ("-1".equals(instruction[2]))
        		{
					webProperty.setUseDefault(true);
        		}
				else
				{
					webProperty.setValue(instruction[2]);
				}
			}
        	
        }
        else if("RWDocumentProperties".equals(instruction[0]) &&
                "SmartClientDoc".equals(instruction[1]))
        {

            WebProperty webProperty = parBean.getRWProperty(
                        "RWDocumentProperties",
                        "SmartClientDoc");
            if (webProperty != null)
            {
              // Uses the same three-way mapping as the analytical engine properties: "0" for
              // default, "1" for "-1", "2" for "0".
              if ("0".equals(instruction[2]))
              {
                webProperty.setUseDefault(true);
              }
              else if ("1".equals(instruction[2]))
              {
                webProperty.setValue("-1");
              }
              else if ("2".equals(instruction[2]))
              {
                webProperty.setValue("0");
              }
            }
        } else {
            // Any property without a special case is written straight to the document.
            parBean.getRWInstance().setDocumentProperty(instruction[0], instruction[1], instruction[2]);
        }
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetRWProps", "RETURN");  //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    return instructionsProcessed;
  }
}
