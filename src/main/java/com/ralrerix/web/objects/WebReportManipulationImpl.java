package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.webapi.EnumDSSXMLCurrentElementStatus;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLReportManipulationMethod;
import com.ralrerix.webapi.IDSSXMLReportServer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Builds manipulation delta XML from the report's pending changes, sends it to the report server
 * to rebuild or refresh the report, and wraps the returned message ID in a new report instance. It
 * tracks the manipulation type and validation level reported by the server's last delta result.
 */
class WebReportManipulationImpl extends WebResultSetManipulationImpl implements WebReportManipulation {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebReportManipulationImpl";
	private WebProperties webProperties;
	private WebReportInstanceImpl myOwnerInstance;
	private WebGraphPropertiesImpl graphProperties;
	private boolean acceptSQLManipulation = true;
	private int manipulationType;
	private WebResultWindowImpl resultWindow;
	private static final int DEFAULT_RESULT_FLAGS = 276824192;
	
	WebReportManipulationImpl(WebObjectsFactory factory, WebReportInstanceImpl reportInstance) {
		super(factory, reportInstance);
		
		myOwnerInstance = reportInstance;
		
		// default execution and result flags
		setExecutionFlags(384);
		setResultFlags(-2147483616);
	}
	
	
	/**
	 * Returns the property.
	 */
	public boolean getAcceptSQLManipulation(){
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getAcceptSQLManipulation", "Property value", String.valueOf(acceptSQLManipulation));

		return this.acceptSQLManipulation;
	}

	/**
	 * Sets the property.
	 */
	public void setAcceptSQLManipulation(boolean acceptSQLManipulation){
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setAcceptSQLManipulation", "Property value", String.valueOf(acceptSQLManipulation));

		this.acceptSQLManipulation = acceptSQLManipulation;
	}

    /**
     * Gets the report properties to be passed into the rebuildReport function
     */

    public WebProperties getReportProperties(){
    	
        if (webProperties == null) {
            webProperties = new WebPropertiesImpl(factory);
        }

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getReportProperties", "Property value", webProperties);

        return webProperties;

    }

	public WebResultWindow getResultWindow() {
		if (resultWindow == null)
			resultWindow = new WebResultWindowImpl(factory);

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getResultWindow", "Property value", resultWindow);

		return resultWindow;
	}

	/**
	 * package-protected method for getting resultWindowImpl -- users should
	 * not use
	 * @return our WebResultWindowImpl object
	 */
	WebResultWindowImpl getResultWindowImpl() {
		return resultWindow;
	}

	/**
	 * package-protected method for setting resultWindowImpl
	 * @param resultWindowImpl our WebResultWindowImpl object
	 */
	void setResultWindow(WebResultWindowImpl resultWindowImpl) {
		resultWindow = resultWindowImpl;
	}

	/**
	 * It creates a partial delta xml with manipulations started, graph properties, etc.
	 * @param xmlBuilder A manipulation delta XML builder
	 * @return true if any modification has been done
	 * 
	 */
	private boolean buildPartialDeltaXML(WebXMLBuilder xmlBuilder) {
		// These three elements stay open. Every caller must close them through
		// completePartialDeltaXML, which closes up to "vss". Without that call the XML is not
		// well-formed.
		xmlBuilder.addChild("vss");
		xmlBuilder.addChild("vpr");
		xmlBuilder.addChild("report_manipulations");

		 // The owner instance's own pending delta is written first. Graph property changes are
		 // appended after it, so they are applied last.
		 boolean modified = myOwnerInstance.buildDelta(xmlBuilder);
		 // Uses the non-creating lookup. This adds a graph manipulation only when graph properties
		 // were already loaded or the graph already exists, so it never forces a graph fetch just
		 // to build a delta.
		 WebGraphPropertiesImpl graphProperties = (WebGraphPropertiesImpl) getGraphPropertiesForDelta();
		 if (graphProperties != null) {
			 if(graphProperties.isModified()) {
				 modified = true;
				 xmlBuilder.addChild("report_manipulation");
				 xmlBuilder.addChild("report_manipulation_method");
				 // Manipulation method 29 carries the graph properties XML as raw content.
				 xmlBuilder.addText(String.valueOf(29));
				 xmlBuilder.closeElement();
				 xmlBuilder.addChild("graph_properties_xml");
				 String graphPropertiesXML = graphProperties.getXML(false, true);
				 xmlBuilder.addRawXML(graphPropertiesXML);
				 xmlBuilder.closeElement();	        		
				 // Closes everything up to and including this report_manipulation, leaving
				 // report_manipulations open for later entries.
				 xmlBuilder.closeElements("report_manipulation", true);
			 }
			 
		 }
		 return modified;
		 
	}	
	
	
	/**
	 * It completes a delta xml with two tags - accept_partial_result and accept_sql_manipulation.
	 * @param xmlBuilder A partial manipulation delta XML builder
	 */	
	void completePartialDeltaXML(WebXMLBuilder xmlBuilder) {
		// Must be called exactly once after buildPartialDeltaXML and any extra report_manipulation
		// entries. The trailing flags sit inside "vss", after "vpr" is closed.
		xmlBuilder.addChild("accept_partial_result");
		xmlBuilder.addText(acceptPartialResults ? "1" : "0");
		xmlBuilder.closeElement();
		xmlBuilder.addChild("accept_sql_manipulation");
		xmlBuilder.addText(acceptSQLManipulation ? "1" : "0");
		xmlBuilder.closeElement();
		// The closing walk ends at "vss", the root opened by buildPartialDeltaXML.
		xmlBuilder.closeElements("vss", true);
	}
	
	
	/**
	 * Same as the two-argument form, with no wrapper to receive the modified flag.
	 */
	private String getFullDeltaXML(boolean noEmptyEnvelop) {
		return getFullDeltaXML(noEmptyEnvelop, null);
	}
	
	/**
	 * Rebuild a manipulation delta XML based on the current manipulation objects.
	 */
	private String getFullDeltaXML(boolean noEmptyEnvelop, BoolWrapper modifiedWrapper) {

		// build the delta from the manipulations in the report
		WebXMLBuilder builder = new WebXMLBuilder();
		
		boolean modified = buildPartialDeltaXML(builder);
		// Returning here leaves the builder with open vss/vpr/report_manipulations elements, but
		// the builder is discarded, so nothing leaks.
		if (noEmptyEnvelop && modified == false) {
			return "";
		} else if (modified && modifiedWrapper != null) {
			modifiedWrapper.value = true;
		} else if (modified == false && modifiedWrapper != null) {
			modifiedWrapper.value = false;
		}
		completePartialDeltaXML(builder);

		// return the full XML for the delta
		return builder.getBuffer().toString();
	}


	/**
	 * Re-executes the report with the changes applied to WebReportManipulation
	 */
	public WebReportInstance applyChanges() throws WebObjectsException, WebReportValidationException {
		return applyChanges(-1);
	}
	
	/**
	 * Re-executes the report with the changes applied to WebReportManipulation
	 * But the caller can predict the result type of the report according to 
	 * @param type the expected result type, or -1 if the caller doesn't know the result type.
	 */
	public WebReportInstance applyChanges(int type) throws WebObjectsException, WebReportValidationException {
		WebReportInstance retVal = null;
		
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "applyChanges");
			
			// build the delta from the manipulations in the report
			BoolWrapper modified = new BoolWrapper();
			// The flag from the delta build decides the manipulation count sent to the server: 1
			// if anything changed, otherwise 0.
			String deltaXML = getFullDeltaXML(true, modified);
			
			// get the new report instance
			if (deltaXML == null || deltaXML.length() <= 0) {
				retVal = applyChangesUsingDeltaXML(null, type);
			} else {
				retVal = applyChanges(deltaXML, modified.value ? 1 : 0, type);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "applyChanges", retVal);			
		}
	

		return retVal;
		
	}

	
	/**
	 * Central rebuild call. The count is passed to the server as the number of manipulations, and
	 * every caller that builds its own envelope passes 1 whatever the number of entries.
	 */
	private WebReportInstance applyChanges(String deltaXML, int counts, int type) throws WebObjectsException, WebReportValidationException {
		// set up the out-parameters
		IntWrapper requestKey = new IntWrapper();
		StringWrapper reportID = new StringWrapper();
		
		// rebuild the report with the constructed delta
		IDSSXMLReportServer reportServer = WebUtils.getReportServer();
		// Any non-empty string from the server is treated as a delta result. processResultXML
		// decides whether it is a rejection.
		String errorXML = ""; 
		try {
			errorXML =
				reportServer.ReBuildReportEx(
					factory.getIServerSession().getSessionID(),
					myOwnerInstance.getMessageID(), // document ID
					getExecutionFlagsForRebuild(),
					getResultFlags(),
					deltaXML == null ? "" : deltaXML, // delta
					resultWindow == null ? "" : resultWindow.getXML(), // result window,
					myOwnerInstance.getExtParamsForRebuild(), // ext params
					myOwnerInstance.getStyleXSL(), // style XSL
					webProperties == null ? "" : webProperties.getXML(), // report properties xml
					myOwnerInstance.getStateID(), // state ID
					counts, // Number of manipulations.
					reportID, // out-parameter for the report instance id
					requestKey); // out-parameter for the request key
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		if (errorXML != null && errorXML.length() > 0) {
			// Check whether the error is due to a validation error or not.	
			processResultXML(errorXML, true);
		}
		// return the new report object
		return setupNewReportInstance(reportID.getString(), type, true);
		
	}

	
	/**
	 * Removes the 0x800 bit, which is handled by saveToInbox instead.
	 * @return The execution flags without the 0x800 bit.	 	 
	 */
	private int getExecutionFlagsForRebuild() {
		return getExecutionFlags() & ~0x800;
	}
	
	
	private void saveToInbox(WebReportInstanceImpl report) throws WebObjectsException {
		// Only acts when the caller's execution flags, not the rebuild flags, carry 0x800.
		if ((this.getExecutionFlags() & 0x800) > 0) {
			String name = report.getMessageID();
			int id = report.getStateID();	
			
			WebInboxSource inboxSource = factory.getInboxSource();
			// do not replace the oldest message when the inbox is full
			inboxSource.setReplaceOldestIfFull(false);

			inboxSource.saveToInbox(name, id);
		}
	}

	
	/**
	 * Reparses caller-supplied delta XML so the manipulation count can be read from it.
	 * Serialising the parsed document also normalises the text sent to the server.
	 */
	private WebReportInstance applyChangesUsingDeltaXML(String deltaXML, int type) throws WebObjectsException, WebReportValidationException {
		int counts = 0;
		Document parsedDoc = null;
		if (StringUtils.isNotEmpty(deltaXML)) {
			try {
				parsedDoc = getDomSupport().parse(deltaXML);
			} catch (XMLSupportException e) {
				// A parse failure is rethrown as WebObjectsException with a fixed error code, so
				// callers do not see XMLSupportException.
				WebObjectsException wme = new WebObjectsException(e.getMessage(), -2147205070);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "applyChangesUsingDeltaXML", "EXCEPTION", wme);
				throw wme;
			}
		}
		
		// A null or empty delta gives "" with a count of 0, which becomes a plain rebuild.
		if (parsedDoc == null) {
			deltaXML = "";
		} else {
			counts = WebUtils.getNumberOfManipulations(parsedDoc);
			deltaXML = this.getDomSupport().serialize(parsedDoc);
		}
		
		return applyChanges(deltaXML, counts, type);
	}
	/**
	 * Re-executes the report with the changes applied to WebReportManipulation
	 * 
	 * @param deltaXML
	 */
	public WebReportInstance applyChanges(String deltaXML) throws WebObjectsException, WebReportValidationException {
		return applyChanges(deltaXML, -1);
	}
	
	/**
	 * Re-executes the report with the changes applied to WebReportManipulation
	 * But the caller can predict the result type of the report according to 
	 * @param type the expected result type, or -1 if the caller doesn't know the result type.
	 * @param deltaXML
	 */
	public WebReportInstance applyChanges(String deltaXML, int type) throws WebObjectsException, WebReportValidationException {

		WebReportInstance retVal = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "applyChanges", new Object[] { deltaXML });

			// An empty caller delta falls back to the delta built from the current manipulation
			// objects. It is not a no-op.
			if (deltaXML == null || deltaXML.length() == 0) {
				retVal = applyChanges(type);
			} else {
				retVal = applyChangesUsingDeltaXML(deltaXML, type);
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "applyChanges", retVal);
		}

		return retVal;

	}
	
	
	/**
	 * Process the result XML of applying the manipulations.
	 * If it is a rejection XML, throw a validation exception if throwInvalidManipulationException is set true.
	 * 
	 * @param errorXML
	 * @param throwInvalidManipulationException
	 * @throws WebReportValidationException
	 */
	private void processResultXML(String errorXML, boolean throwInvalidManipulationException) throws WebReportValidationException {
		DeltaResultHandler handler = new DeltaResultHandler();
		// The handler is created before this check but unused on this path.
		if (StringUtils.isEmpty(errorXML)) {
			manipulationType = 0;
			validationLevel = 0;
			return;
		}
		
		try {
			WebUtils.parseXML(errorXML, handler);
			// A reject code is only acted on when asked. requiresNewInstance passes false, so only
			// the type and level are recorded.
			if (throwInvalidManipulationException && handler.getErrorCode() != 0) {
				WebReportValidationException wrve = new WebReportValidationException(handler.getErrorDescription(), handler.getErrorCode());
				Log.logger.logp(Level.SEVERE, CLASSNAME, "processResultXML", "EXCEPTION", wrve);
				throw wrve;
			}
		} catch (SAXException e) {
			//If the return XML is not the format we expected, simply set the unknown status.
			manipulationType = 0;
			validationLevel = 0;
			return;
		}
	}


	/**
	 * Determines whether a new instance of the report is required for the manipulations.
	 */
	public boolean requiresNewInstance() throws WebObjectsException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "requiresNewInstance");
			
			// build the delta from the manipulations in the report
			String deltaXML = getFullDeltaXML(false);
	
			
			// set up the out-parameters
			IntWrapper requestKey = new IntWrapper();
			StringWrapper reportID = new StringWrapper();
			
	
			// rebuild the report with the constructed delta
			IDSSXMLReportServer reportServer = WebUtils.getReportServer();
			
			String errorXML = "";
			try {
				errorXML = reportServer.ReBuildReportEx(
					factory.getIServerSession().getSessionID(),
					myOwnerInstance.getMessageID(), // document ID
					268435456, // execution flag
					getResultFlags(),
					deltaXML, // delta
					resultWindow == null ? "" : resultWindow.getXML(), // result window
					myOwnerInstance.getStyleXSL(), // style XSL
					webProperties == null ? "" : webProperties.getXML(), // report properties xml
					myOwnerInstance.getStateID(), // state ID
					reportID, // out-parameter for the report instance id
					requestKey); // out-parameter for the request key
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
			try {
				// Any reject is swallowed here, since only manipulationType matters for the
				// answer.
				processResultXML(errorXML, false);
			} catch (WebReportValidationException e) {
				//If the return XML could not represent a delta result, just ignore it.
			}
			
			// Type 4 from the server result is the only value that means a new instance is needed.
			// Any other value, including 0 for unknown, gives false.
			if (manipulationType == 4) {
				retVal = true;
			} else {
				retVal = false;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "requiresNewInstance", String.valueOf(retVal));
		}
		
		// return whether a new instance was required
		return retVal;
	}


	/**
	 * @return a WebReportManipulatinType constant
	 */
	public int getManipulationType() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getManipulationType", "Property value", String.valueOf(manipulationType));

		return manipulationType;
	}

	/**
	 * @return whether or not your manipulations will have any effect
	 */
	public int getValidationLevel() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getValidationLevel", "Property value", String.valueOf(validationLevel));

		return validationLevel;
	}


	/**
	 * @return the graph properties
	 */
	public WebGraphProperties getGraphProperties() {
		// Lazily loads the graph properties from the owner's graph. If that fails, an empty
		// properties object is cached, so later delta builds send its state rather than retrying
		// the load.
		if (graphProperties == null) {
			try {
				graphProperties =
					(WebGraphPropertiesImpl)myOwnerInstance.getGraphObject().getGraphProperties();
			} catch (WebObjectsException e) {
				// fall back to empty graph properties
				graphProperties = new WebGraphPropertiesImpl(factory, null);
			}
		}

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getGraphProperties", "Property value", graphProperties);

		return graphProperties;
	}
	
	
	/**
	 * Unlike getGraphProperties, this never creates a graph or falls back to empty properties. It
	 * returns null when no graph exists yet or loading fails, and buildPartialDeltaXML then adds
	 * no graph entry.
	 */
	private WebGraphProperties getGraphPropertiesForDelta() {
		if (graphProperties == null) {
			if (myOwnerInstance != null) {
				WebGraph graph = myOwnerInstance.getGraphObjectAsIs();
				if (graph != null) {
					try {
						graphProperties = (WebGraphPropertiesImpl)graph.getGraphProperties();
					} catch (WebObjectsException e) {
						Log.logger.logp(Level.WARNING, CLASSNAME, "getGraphPropertiesForDelta", "EXCEPTION", e);
					}
				} 
			}
		}
		
		return graphProperties;
	}
	
	/**
	 * Returns a new percentToTotalMetric.  Use this method to add a percent to total
	 * metric to your report.
	 * @param metric the base metric
	 * @return a new percentToTotalMetric
	 */
	public WebPercentToTotalMetric getNewPercentToTotalMetric (WebMetric metric)
		throws IllegalArgumentException, WebObjectsException
	{
		WebPercentToTotalMetricImpl retVal = null;
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getNewPercentToTotalMetric", "ENTRY", metric);
		
		try {
	        retVal = new WebPercentToTotalMetricImpl(factory, metric, myOwnerInstance);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getNewPercentToTotalMetric", "RETURN", retVal);
		}
		
		return retVal;
	}

	/**
	 * Returns a new rankMetric.  Use this method to add a rank metric to your report.
	 * @param metric the base metric
	 * @return a new rankMetric
	 */
	public WebRankMetric getNewRankMetric (WebMetric metric) 
		throws IllegalArgumentException, WebObjectsException 
	{
		WebRankMetricImpl retVal = null;
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getNewRankMetric", "ENTRY", metric);
		
		try {
			retVal = new WebRankMetricImpl(factory, metric, myOwnerInstance);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getNewRankMetric", "RETURN", retVal);
		}
		
		return retVal;
	}
	
	
	/**
	 * Returns a new transformation metric.  Use this method to add a transformation
	 * metric to your report.
	 * @param metric the base metric
	 * @param transRole the transformation role to be applied to the base metric
	 * @return a new transformation metric
	 */
	public WebTransformationMetric getNewTransformationMetric (WebMetric metric, WebObjectInfo transRole)
		throws IllegalArgumentException, WebObjectsException
	{
		WebTransformationMetricImpl retVal = null;
		
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getNewTransformationMetric", new Object[]{metric, transRole});
			
			// The role must be an object of type 43 with subtype 11009. Anything else is rejected
			// before the metric is built.
			if (transRole == null) {
				IllegalArgumentException ill = new IllegalArgumentException("The transformation role cannot be null.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getNewTransformationMetric", "EXCEPTION", ill);
				throw ill;
			} else if (!(transRole.getType()==EnumDSSXMLObjectTypes.DssXmlTypeRole  && transRole.getSubType()==EnumDSSXMLObjectSubTypes.DssXmlSubTypeRoleTransformation)){
				IllegalArgumentException ill = new IllegalArgumentException("The transformation role does not have the correct type.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getNewTransformationMetric", "EXCEPTION", ill);
				throw ill;
			}
			
			retVal = new WebTransformationMetricImpl(factory, metric, transRole, myOwnerInstance);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getNewTransformationMetric", retVal);
		}
		
		return retVal;
	}
	

	/**
	 * Create a derived metric using the provided formula, and add it to the report.
	 * @param formula The formula of OBL expression for the metric.
	 * @param unitPosition The position where to insert the new metric.
	 * @return A new instance of the report.
	 * @throws WebObjectsException
	 */
	public WebReportInstance addDerivedMetric(String formula, int unitPosition ) throws WebObjectsException, WebReportValidationException {
		return addDerivedMetric(formula, unitPosition, "");
	}
	
	/**
	 * Change a derived metric using the provided parameters.
	 * @param metricKey, the key of the derived metric in the template metrics.
	 * @param formula, the new formula.
	 * @param name, the new metric name.
	 * @return an new instance of WebReportInstance
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 * @exception WebObjectsException
	 * @exception WebReportValidationException
	 */	
	public WebReportInstance changeDerivedMetric(int metricKey, String formula, String name)
																	throws WebObjectsException, WebReportValidationException {
		return changeDerivedMetric(metricKey, formula, name, -1, -1, null);
	}
	
	
	/**
	 * Change a derived metric using the provided parameters.
   	 * @param metricKey, the key of the derived metric in the template metrics.
	 * @param formula, the new formula.
	 * @param name, the new metric name.
     * @param isModeled, whether the derived metric is based on the unmodeled or modeled.  				<li>-1 for the default value by the metric
	 * @param forceUnit, whether force are converted to units or not.     	
	 * @param rawFormula, whether formula is passed as raw XML.
	 * @return an new instance of WebReportInstance
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 * @exception WebObjectsException
	 * @exception WebReportValidationException
	 */	
	public WebReportInstance changeDerivedMetric(int metricKey, String formula, String name, int isModeled, int forceUnit, Boolean rawFormula)
															throws WebObjectsException, WebReportValidationException {
		return changeDerivedMetric(metricKey, formula, name, isModeled, forceUnit, rawFormula, false);
	}
	
	
	/**
	 * Change a derived metric using the provided parameters.
     * @param metricKey, the key of the derived metric in the template metrics.
	 * @param formula, the new formula.
	 * @param name, the new metric name.
	 * @param isModeled, whether the derived metric is based on the unmodeled or modeled.  				<li>-1 for the default value by the metric
	 * @param forceUnit, whether force are converted to units or not.     
	 * @param rawFormula, whether formula is passed as raw XML.
	 * @return an new instance of WebReportInstance
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 * @exception WebObjectsException
	 * @exception WebReportValidationException
	 */	
	public WebReportInstance changeDerivedMetric(int metricKey, String formula, String name, int isModeled, int forceUnit, Boolean rawFormula, boolean isPt)
															throws WebObjectsException, WebReportValidationException {
		// Defaults to the current owner, so the owner is what gets logged if applyChanges throws.
		WebReportInstance inst = (WebReportInstance)ownerInstance;
		
		try {	
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "changeDerivedMetric", new Object[] { String.valueOf(metricKey), formula, name });
			
			WebTemplate tnodeiface = ownerInstance.getTemplate();
			// getItemByKey is dereferenced directly, so an unknown key surfaces as whatever that
			// call does rather than as a checked error.
			WebTemplateMetric metric = tnodeiface.getTemplateMetrics().getItemByKey(metricKey);
			// A non-derived metric is left unchanged, but applyChanges still runs with any other
			// pending changes.
			if (metric.isDerived()) {
				metric.setAlias(name);
				metric.setFormula(formula, isModeled, forceUnit, rawFormula, isPt);
			}
		
			//make the changes using DSSXML
			inst = applyChanges();		
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "changeDerivedMetric", inst);
		}
		
		return inst;
		
	}	
	
	
	/**
	 * Change a derived metric using the provided parameters.
	 * @param metricKey, the key of the derived metric in the template metrics.
	 * @param formula, the new formula.
	 * @param name, the new metric name.
	 * @param isModeled, whether the derived metric is based on the unmodeled or modeled.     	
	 * @return an new instance of WebReportInstance
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 * @exception WebObjectsException
	 * @exception WebReportValidationException
	 */	
	public WebReportInstance changeDerivedMetric(int metricKey, String formula, String name, Boolean isModeled)
												throws WebObjectsException, WebReportValidationException {				
		return changeDerivedMetric(metricKey, formula, name, isModeled.booleanValue() ? 1 : 0, -1, null);
	}
	

	/**
	 * Change a derived metric using the provided parameters.
	 * @param metricKey, the key of the derived metric in the template metrics.
	 * @param formula, the new formula.
	 * @param name, the new metric name.
	 * @param isModeled, whether the derived metric is based on the unmodeled or modeled.     	
	 * @return an new instance of WebReportInstance
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 * @exception WebObjectsException
	 * @exception WebReportValidationException
	 */	
	public WebReportInstance changeDerivedMetric(int metricKey, String formula, String name, Boolean isModeled, boolean isPt)
												throws WebObjectsException, WebReportValidationException {				
		return changeDerivedMetric(metricKey, formula, name, isModeled.booleanValue() ? 1 : 0, -1, null, isPt);
	}
	
	
	/**
	 * Create a derived metric using the provided formula, and add it to the report.
	 * @param formula The formula of OBL expression for the metric.
	 * @param unitPosition The position where to insert the new metric.
	 * @return A new instance of the report.
	 * @throws WebObjectsException
	 */	
	public WebReportInstance addDerivedMetric(String formula, int unitPosition, String name)
																	throws WebObjectsException, WebReportValidationException {
		return addDerivedMetric(formula, unitPosition, name, -1, -1, null);
	}
	
	
	/**
	 * Change a derived metric using the provided parameters, and change the formula from base.
	 * @param formula, the new formula.
	 * @param unitPosition, the position of an added unit.
	 * @param name, the new metric name.
	 * @param forceUnit, the aggregate from base setting, or null to leave it out.     
	 * @param rawFormula, whether formula is passed as raw XML.     	
	 * @return an new instance of WebReportInstance
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 * @exception WebObjectsException
	 * @exception WebReportValidationException
	 */		
	public WebReportInstance changeDerivedMetricAggFromBase(String formula, int unitPosition, String name, Boolean forceUnit, Boolean rawFormula)
															throws WebObjectsException, WebReportValidationException {
		
		WebReportInstance inst = null;
				
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "changeDerivedMetricAggFromBase", new Object[] { formula, String.valueOf(unitPosition), name });
			
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			builder.addChild("report_manipulation");
			builder.addChild("report_manipulation_method");
			// Manipulation method 18 changes a derived metric's aggregation from base. Method 17
			// below adds a derived metric.
			builder.addText(String.valueOf(18));
			builder.closeElement();
			
			builder.addChild("derived_metric_formula");
			// The itknstrm="1" attribute marks the formula as raw XML inserted unescaped.
			// Otherwise it is added as escaped text.
			if (rawFormula != null && rawFormula.booleanValue()) {
				builder.addAttribute("itknstrm", "1");
				builder.addRawXML(formula);
			} else {
				builder.addText(formula);
			}
			builder.closeElement();
			
			// A null forceUnit omits aggregate_from_base so the server keeps its own setting.
			if (forceUnit != null) {
				builder.addChild("aggregate_from_base");
				builder.addText(String.valueOf(WebUtils.convertBooleanToInt(forceUnit.booleanValue())));
				builder.closeElement();
			}
			builder.addChild("unit_position");
			builder.addText(String.valueOf(unitPosition));
			builder.closeElement();

			// name is dereferenced without a null check. An empty name omits the element.
			if (name.length() > 0) {
				builder.addChild("name");
				builder.addText(name);
				builder.closeElement();
			}
			builder.closeElements("report_manipulation", true);
			
			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "addDerivedMetric", inst);
		}
		
		return inst;
	}

	/**
	 * Change a derived metric using the provided parameters, and change the formula from base.
	 * @param formula, the new formula.
	 * @param unitPosition, the position of an added unit.
	 * @param name, the new metric name.
	 * @param forceUnit, the aggregate from base setting, or null to leave it out.     	
	 * @return an new instance of WebReportInstance
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 * @exception WebObjectsException
	 * @exception WebReportValidationException
	 */	
	public WebReportInstance changeDerivedMetricAggFromBase(String formula, int unitPosition, String name, Boolean forceUnit)
												throws WebObjectsException, WebReportValidationException {										
		return changeDerivedMetricAggFromBase(formula, unitPosition, name, forceUnit, null);
	}
	
	
	/**
	 * Create a derived metric using the provided formula, and add it to the report.
	 * @param formula The formula of OBL expression for the metric.
	 * @param unitPosition The position where to insert the new metric.
	 * @return A new instance of the report.
	 * @throws WebObjectsException
	 */	
	public WebReportInstance addDerivedMetric(String formula, int unitPosition, String name, int isModeled, int forceUnit, Boolean rawFormula)
																	throws WebObjectsException, WebReportValidationException {
		return addDerivedMetric(formula, unitPosition, name, isModeled, forceUnit, rawFormula, false);
	}
	
	
	/**
	 * Create a derived metric using the provided formula, and add it to the report.
	 * @param formula The formula of OBL expression for the metric.
	 * @param unitPosition The position where to insert the new metric.
	 * @return A new instance of the report.
	 * @throws WebObjectsException
	 */	
	public WebReportInstance addDerivedMetric(String formula, int unitPosition, String name, int isModeled, int forceUnit, Boolean rawFormula, boolean isPt)
																	throws WebObjectsException, WebReportValidationException {
		WebReportInstance inst = null;
				
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "addDerivedMetric", new Object[] { formula, String.valueOf(unitPosition), name });
			
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			builder.addChild("report_manipulation");
			builder.addChild("report_manipulation_method");
			builder.addText(String.valueOf(17));
			builder.closeElement();
			
			builder.addChild("derived_metric_formula");
			if (rawFormula != null && rawFormula.booleanValue()) {
				builder.addAttribute("itknstrm", "1");
				builder.addRawXML(formula);
			} else {
				builder.addText(formula);
			}		
			builder.closeElement();
			
			// Despite the tag names, isModeled is written as aggregate_from_base and forceUnit as
			// subtotal_from_base. -1 from the shorter overloads is sent as-is.
			builder.addChild("aggregate_from_base");
			builder.addText(String.valueOf(isModeled));
			builder.closeElement();
			builder.addChild("subtotal_from_base");
			builder.addText(String.valueOf(forceUnit));
			builder.closeElement();
			builder.addChild("unit_position");
			builder.addText(String.valueOf(unitPosition));
			builder.closeElement();

			if (name.length() > 0) {
				builder.addChild("name");
				builder.addText(name);
				builder.closeElement();
			}
			if (isPt) {
				builder.addValueTag("ispt", "1");
			}
			builder.closeElements("report_manipulation", true);
			
			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "addDerivedMetric", inst);
		}
		
		return inst;
		
	}

	
	/**
	 * Create a derived metric using the provided formula, and add it to the report.
	 * @param formula The formula of OBL expression for the metric.
	 * @param unitPosition The position where to insert the new metric.
	 * @param isModeled
	 * @return A new instance of the report.
	 * @throws WebObjectsException
	 */	
	public WebReportInstance addDerivedMetric(String formula, int unitPosition, String name, Boolean isModeled )
																	throws WebObjectsException, WebReportValidationException {
		return addDerivedMetric(formula, unitPosition, name, WebUtils.convertBooleanToInt(isModeled.booleanValue()), -1, null);
	}
	
	/**
	 * Create a derived metric using the provided formula, and add it to the report.
	 * @param formula The formula of OBL expression for the metric.
	 * @param unitPosition The position where to insert the new metric.
	 * @param isModeled
	 * @return A new instance of the report.
	 * @throws WebObjectsException
	 */	
	public WebReportInstance addDerivedMetric(String formula, int unitPosition, String name, Boolean isModeled, boolean isPt)
																	throws WebObjectsException, WebReportValidationException {
		return addDerivedMetric(formula, unitPosition, name, WebUtils.convertBooleanToInt(isModeled.booleanValue()), -1, null, isPt);
	}
	
	
	/**
	 * Convert an existing normal metric into a derived metric.
	 * @param newDerivedMetric
	 * @throws IllegalArgumentException
	 * @throws WebObjectsException
	 */
	public WebReportInstance convertIntoDerivedMetric(WebMetric newDerivedMetric)
															throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
		WebReportInstance inst = null;
    	try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "convertIntoDerivedMetric", new Object[] { newDerivedMetric });
			
	        if (newDerivedMetric == null) {
	        	IllegalArgumentException ill = new IllegalArgumentException("The metric cannot be null.");
	        	Log.logger.logp(Level.SEVERE, CLASSNAME, "convertIntoDerivedMetric", "EXCEPTION", ill);
	            throw ill;
	        }	

	        // Validate if newDerivedMetric is in the template
			WebTemplateMetrics templateMetrics = myOwnerInstance.getTemplate().getTemplateMetrics();
			if (!templateMetrics.contains(newDerivedMetric)) {
	        	IllegalArgumentException ill = new IllegalArgumentException("The metric does not exist in the template.");
	            Log.logger.logp(Level.SEVERE, CLASSNAME, "convertIntoDerivedMetric", "EXCEPTION", ill);
	            throw ill;
			}
			// Uses the key-based lookup, since contains() above has already confirmed the metric
			// is present.
			if (templateMetrics.getItemByKey(templateMetrics.keyOf(newDerivedMetric)).isDerived()) {
	        	IllegalArgumentException ill = new IllegalArgumentException("The given metric is already derived.");
	            Log.logger.logp(Level.SEVERE, CLASSNAME, "convertIntoDerivedMetric", "EXCEPTION", ill);
	            throw ill;
			}			
		
			//construct the XML doc
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			builder.addChild("report_manipulation");
			builder.addChild("report_manipulation_method");
			// Method 19 converts a metric to derived, identified only by metric_id.
			builder.addText(String.valueOf(19));
			builder.closeElement();

			builder.addChild("metric_id");
			builder.addText(newDerivedMetric.getID());
			builder.closeElement();

			// Closes the report_manipulation. The open report_manipulations wrapper is closed by
			// completePartialDeltaXML.
			builder.closeElement();
			
			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "convertIntoDerivedMetric", inst);
		}
		
		return inst;
	}
	

	/**
	 * Turns the report into a tabular report.
	 * @throws WebObjectsException
	 */
	public WebReportInstance makeTabular()	throws WebObjectsException, WebReportValidationException {
		WebReportInstance inst = null;
    	try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "makeTabular", null);

			//construct the XML doc
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			builder.addChild("report_manipulation");
			builder.addChild("report_manipulation_method");
			// Method 80 carries no parameters.
			builder.addText(String.valueOf(80));
			builder.closeElement();
			builder.closeElement();
			
			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "makeTabular", inst);
		}
		
		return inst;
	}
	
	/**
	 * Add a percent to total metrics instance created by using the getNewPercentToTotalMetric method to the report.
	 * @param metrics
	 * @throws IllegalArgumentException
	 * @throws WebObjectsException
	 */
	public WebReportInstance addPercentToTotalMetric(WebPercentToTotalMetric metrics)
												throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
		WebReportInstance inst = null;
    	try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "addPercentToTotalMetric", new Object[] { metrics });

			if (metrics == null) {
				IllegalArgumentException ill = new IllegalArgumentException("Cannot add a null percent to total metric.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "addPercentToTotalMetric", "EXCEPTION", ill);
				throw ill;
			}
		
			//construct the XML doc
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			builder.addChild("report_manipulation");
			builder.addChild("report_manipulation_method");
			builder.addText(String.valueOf(23));
			builder.closeElement();

			builder.addChild("metric_id");
			builder.addText(((WebPercentToTotalMetricImpl)metrics).getID());
			builder.closeElement();
			
			// axes_units and units_collection are written only when non-empty. Each unit is a
			// unit_id followed by a unit_type, without a wrapper per unit.
			builder.addChild("axes_bitmap");
			builder.addText(String.valueOf(metrics.getAxesBitMap()));
			builder.closeElement();
			
			SimpleList axesUnits = metrics.getAxesUnits();
			if (axesUnits != null && axesUnits.size()>0) {
				builder.addChild("axes_units");
				for (int i=0; i<axesUnits.size(); i++) {
					WebObjectInfo obi = (WebObjectInfo) axesUnits.item(i);
					builder.addChild("unit_id");
					builder.addText(obi.getID());
					builder.closeElement();
					builder.addChild("unit_type");
					builder.addText(String.valueOf(obi.getType()));
					builder.closeElement();		
				}
				builder.closeElement();
			}
			
			SimpleList allUnits = metrics.getUnits();
			if (allUnits != null && allUnits.size()>0) {
				builder.addChild("units_collection");
				for (int i=0; i<allUnits.size(); i++) {
					WebObjectInfo obi = (WebObjectInfo) allUnits.item(i);
					builder.addChild("unit_id");
					builder.addText(obi.getID());
					builder.closeElement();
					builder.addChild("unit_type");
					builder.addText(String.valueOf(obi.getType()));
					builder.closeElement();	
				}
				builder.closeElement();
			}
			builder.closeElement();
			
			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "addPercentToTotalMetric", inst);
		}
		
		return inst;
		
	}
	
	/**
	 * Add a rank metrics instance created by using the getNewRankMetric method to the report
	 * @param metrics
	 * @throws IllegalArgumentException
	 * @throws WebObjectsException
	 */
	public WebReportInstance addRankMetric(WebRankMetric metrics) 
												throws IllegalArgumentException, WebObjectsException, WebReportValidationException
	{
		WebReportInstance inst = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "addRankMetric", new Object[] { metrics});

			if (metrics == null) {
				IllegalArgumentException ill = new IllegalArgumentException("Cannot add a null rank metric.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "addRankMetric", "EXCEPTION", ill);
				throw ill;
			}
		
			//construct the XML doc
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			builder.addChild("report_manipulation");
			builder.addChild("report_manipulation_method");
			builder.addText(String.valueOf(24));
			builder.closeElement();

			builder.addChild("metric_id");
			builder.addText(((WebRankMetricImpl)metrics).getID());
			builder.closeElement();
			
			builder.addChild("is_ascending");
			builder.addText(metrics.isAscending() ? "1" : "0");
			builder.closeElement();
			
			WebObjectInfo breakbyUnit = metrics.getBreakByUnit();
			// The break-by unit is optional. Without it, no unit_id or unit_type is sent.
			if (breakbyUnit != null)  {
				builder.addChild("unit_id");
				builder.addText(breakbyUnit.getID());
				builder.closeElement();
				builder.addChild("unit_type");
				builder.addText(String.valueOf(breakbyUnit.getType()));
				builder.closeElement();
			}
			
			builder.addChild("is_dynamic");
			builder.addText(metrics.isDynamic() ? "1" : "0");
			builder.closeElement();
			
			builder.closeElement();
			
			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		 }finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "addRankMetric", inst);
		}
		
		return inst;
		
	}
		
	/**
	 * Add a transformation metric instance created by using the getNewTransformationMetric method to the report
	 * @param metrics
	 * @throws IllegalArgumentException
	 * @throws WebObjectsException
	 */
	public WebReportInstance addTransformationMetric(WebTransformationMetric metrics) 
												throws IllegalArgumentException, WebObjectsException, WebReportValidationException
	{
		WebReportInstance inst = null;
		
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "addTransformationMetric", new Object[] { metrics });

			if (metrics == null) {
				IllegalArgumentException ill = new IllegalArgumentException("Cannot add a null transformation metric.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "addTransformationMetric", "EXCEPTION", ill);
				throw ill;
			}
		
			//construct the XML doc
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			builder.addChild("report_manipulation");
			builder.addChild("report_manipulation_method");
			builder.addText(String.valueOf(25));
			builder.closeElement();
	
			builder.addChild("metric_id");
			builder.addText(((WebTransformationMetricImpl)metrics).getID());
			builder.closeElement();
	
			 WebObjectInfo objInfo = metrics.getTransformationRole();
			 builder.addChild("transformation_id");
			 builder.addText(objInfo.getID());
			 builder.closeElement();
	
			 builder.addChild("formula_type");
			 builder.addText(String.valueOf(metrics.getFormulaType()));
			 builder.closeElement();
	
			 builder.closeElement();
			
			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "addTransformationMetric", inst);
		}
		
		return inst;
		
	}
	
	
	/**
	 * Returns the XML of the delta.
	 */
	public String getDeltaXML() throws WebObjectsException {
		String val = null;
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getDeltaXML", "ENTRY");
		
		try {
			val = getFullDeltaXML(false);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASSNAME, "getDeltaXML", "RETURN", val);
		}
		
		return val;
	}


	/**
	 * Remove the base unit of the report
	 * @param baseUnit The base unit to be removed from the report
	 */
	WebReportInstance removeBaseUnit(WebObjectInfo baseUnit, boolean isModify)
		throws IllegalArgumentException, WebObjectsException, WebReportValidationException
	{
		if (baseUnit == null) {
			IllegalArgumentException ill = new IllegalArgumentException("Cannot remove a null base unit.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "removeBaseUnit", "EXCEPTION", ill);
            throw ill;
		}
		
		WebWorkingSetImpl workingSet = (WebWorkingSetImpl)myOwnerInstance.getWorkingSet();
		// Called for its effect on the working set. The return value is unused.
		workingSet.getObjectInfoInWorkingSet(baseUnit);
		
		if (!isModify) {

		    WebTemplate templ = myOwnerInstance.getTemplate();
  		    WebTemplateImpl tni = (WebTemplateImpl)templ;
  		    
   		    WebReportInstanceImpl inst = myOwnerInstance;
   		    
			inst.getWorkingSetImpl().removeOi(baseUnit);

            if (baseUnit.getType()==EnumDSSXMLObjectTypes.DssXmlTypeMetric /*metric*/) {
                if (tni.hasMetrics()) {
                    WebTemplateMetrics templateMetrics = tni.getTemplateMetrics();
                    WebTemplateUnit metricsUnit = templateMetrics.getTemplateUnit();
                    WebElement element = metricsUnit.getCurrentElement();
                    // If the removed metric is the one currently paged to, the metrics unit's
                    // current element status is set to 1 before removal.
                    if (element != null && WebElementHelper.getElementSourceID(element.getElementID()).equals(baseUnit.getID())) {
                        metricsUnit.setCurrentElementStatus(EnumDSSXMLCurrentElementStatus.DssXmlCurrentElementUnset);
                    }
                    if (templateMetrics.contains(baseUnit)) {
                        int key = -1;
                        try {
                            key = templateMetrics.keyOf(baseUnit);
                        } catch (IllegalArgumentException e) {
                            // no key for this metric; nothing to remove
                        }
                        // keyOf may throw, which leaves key at -1. Only keys above 0 are removed,
                        // so a key of 0 is also skipped.
                        if (key > 0) {
                            ((WebTemplateMetricsImpl) templateMetrics).remove(templateMetrics.getItemByKey(key), true);
                            tni.isModified = true;
                        }
                    }
                }
            } else if (tni.contains(baseUnit)) {

				WebTemplateUnitImpl tunit = (WebTemplateUnitImpl) tni.findObject(baseUnit);

                // Non-metric units are removed from the axis they sit on, found through the unit's
                // axis index.
                WebAxis axis = templ.getAxis(tunit.getAxisIndex());
                WebAxisImpl ai = (WebAxisImpl) axis;
                ai.removeUnit(tunit);
                
            }

			WebReportDelta delta = myOwnerInstance.getDelta();
			delta.appendRemoveBaseUnit(baseUnit.getID(), baseUnit.getType());
			
			return inst;
		}

		//construct the XML doc
		WebXMLBuilder builder = new WebXMLBuilder();
		
		//For the first one, add the partial delta xml as prefix
		buildPartialDeltaXML(builder);
		
		builder.addChild("report_manipulation");
		builder.addChild("report_manipulation_method");
		builder.addText(String.valueOf(4));
		builder.closeElement();

		builder.addChild("unit_id");
		builder.addText(baseUnit.getID());
		builder.closeElement();
		
		builder.addChild("unit_type");
		builder.addText(String.valueOf(baseUnit.getType()));
		builder.closeElement();
		
		builder.closeElement();
			
		// Removing the metric currently paged to also needs the page-by selection reset. A bare
		// method 9 entry with no element is sent first, then every other unit's current element is
		// restored.
		if (baseUnit.getType() == EnumDSSXMLObjectTypes.DssXmlTypeMetric/*metric*/) {
			WebTemplate templ = myOwnerInstance.getTemplate();
			if (((WebTemplateImpl)templ).hasMetrics()) {
				WebElement element = templ.getTemplateMetrics().getTemplateUnit().getCurrentElement();
				if (element != null && WebElementHelper.getElementSourceID(element.getElementID()).equals(baseUnit.getID())) {
					builder.addChild("report_manipulation");
					builder.addChild("report_manipulation_method");
					builder.addText(String.valueOf(9));
					builder.closeElement();
					builder.closeElement();
					//Restore all previous element loads but the metrics.
					for (int i = 1; i <= 3; i++) {
						WebAxis axis = templ.getAxis(i);
						for (int j = 0; j < axis.size(); j++) {
							WebTemplateUnit tunit = axis.get(j);
							if (tunit.getUnitType() == 3) { //skip the metrics unit.
								continue;
							}
							element = tunit.getCurrentElement();
							if (element != null) {
								builder.addChild("report_manipulation");
								builder.addChild("report_manipulation_method");
								builder.addText(String.valueOf(9));
								builder.closeElement();
								builder.addChild("element_id");
								builder.addText(element.getElementID());
								builder.closeElement();
								builder.closeElement();
							}
						}
					}
				}
			}
		}

		completePartialDeltaXML(builder);
		
		//make the changes using DSSXML
		return applyChanges(builder.getBuffer().toString(), 1, -1);

	}


	public WebReportInstance applyStyleByName(String styleName) throws WebObjectsException, WebReportValidationException {
		WebReportInstance inst = null;
		
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "applyStyleByName", new Object[] { styleName });

			if (styleName == null || styleName.length() == 0){
				IllegalArgumentException ill = new IllegalArgumentException("Style name is null or empty string.");   
	            Log.logger.logp(Level.SEVERE, CLASSNAME, "applyStyleByName", "EXCEPTION", ill);
	            throw ill;
			}
			
			WebReportPropertiesImpl repProp = new WebReportPropertiesImpl(factory);
			// The name is mapped through the localized style lookup before sending, so callers may
			// pass either form the lookup accepts.
			styleName = repProp.getLocalizedStyleName(styleName);
			
			//construct the XML doc
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			builder.addChild("report_manipulation");
			builder.addChild("report_manipulation_method");
			builder.addText(String.valueOf(36));
			builder.closeElement();

			builder.addChild("style_name");
			builder.addText(styleName);
			builder.closeElement();

			builder.closeElement();

			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "applyStyleByName", inst);
		}
		
		return inst;
	}
	
	
	public WebReportInstance applyStyleByID(String styleID) throws WebObjectsException, WebReportValidationException {
		WebReportInstance inst = null;
		
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "applyStyleByID", new Object[] { styleID });

			if (styleID == null || styleID.length() == 0){
				IllegalArgumentException ill = new IllegalArgumentException("Style id is null or empty string.");   
	            Log.logger.logp(Level.SEVERE, CLASSNAME, "applyStyleByID", "EXCEPTION", ill);
	            throw ill;
			}
			
			//construct the XML doc
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			builder.addChild("report_manipulation");
			builder.addChild("report_manipulation_method");
			builder.addText(String.valueOf(37));
			builder.closeElement();

			builder.addChild("style_id");
			builder.addText(styleID);
			builder.closeElement();

			builder.closeElement();

			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "applyStyleByID", inst);
		}
		
		return inst;
	}
	
	
	public WebReportInstance showAllThresholds(boolean show) throws WebObjectsException, WebReportValidationException {
		WebReportInstance inst = null;
		
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "showAllThresholds", new Object[] { String.valueOf(show) });

			//construct the XML doc
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			WebTemplateMetrics templMetrics = myOwnerInstance.getTemplate().getTemplateMetrics();
			// One threshold manipulation is added per metric (34 shows, 35 hides). Entries whose
			// getMetric is unsupported are skipped. An empty template still sends an envelope with
			// a count of 1.
			for (int i=0; i<templMetrics.size(); i++) {
				WebMetric metric = null;
				try {
					metric = templMetrics.get(i).getMetric();
				} catch (UnsupportedOperationException e) {
					//Metrics whose getMetric() is unsupported are skipped.
					continue;
				}
				builder.addChild("report_manipulation");
				builder.addChild("report_manipulation_method");
				if (show) {
					builder.addText(String.valueOf(34));
				} else {
					builder.addText(String.valueOf(35));
				}
				builder.closeElement();
	
				builder.addChild("metric_id");
				builder.addText(metric.getID());
				builder.closeElement();
	
				builder.closeElement();
			}

			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "showAllThresholds", inst);
		}
		
		return inst;
	}
	
	
	public WebReportInstance showAllThresholds(boolean show, WebMetric metric) throws IllegalArgumentException, WebObjectsException, WebReportValidationException {
		WebReportInstance inst = null;
		
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "showAllThresholds", new Object[] { String.valueOf(show), metric });

			if (metric == null) {
				IllegalArgumentException ill = new IllegalArgumentException("parameter metric is null.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "showAllThresholds", "EXCEPTION", ill);
				throw ill;
			}
		
			//construct the XML doc
			WebXMLBuilder builder = new WebXMLBuilder();
			buildPartialDeltaXML(builder);
			builder.addChild("report_manipulation");
			builder.addChild("report_manipulation_method");
			if (show) {
				builder.addText(String.valueOf(34));
			} else {
				builder.addText(String.valueOf(35));
			}
			builder.closeElement();

			builder.addChild("metric_id");
			builder.addText(metric.getID());
			builder.closeElement();

			builder.closeElement();

			completePartialDeltaXML(builder);
			
			//make the changes using DSSXML
			inst = applyChanges(builder.getBuffer().toString(), 1, -1);
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "showAllThresholds", inst);
		}
		
		return inst;
	}

	
	public WebReportInstance resetChanges() {
		WebReportInstance inst = null;
		
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "resetChanges");

			inst = myOwnerInstance.createInstanceCancelManipulations();
	
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "resetChanges", inst);			
		}
		
		return inst;
	}
	
	void setOwnerReportInstance(WebReportInstanceImpl reportInstance) {
		myOwnerInstance = reportInstance;
	}

	/**
	 * @param flags The execution flags to set.
	 */
	public void setExecutionFlags(int flags){		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setExecutionFlags", "Property value", String.valueOf(flags));

		//mask out the 0x10000000 bit
        	executionFlags = flags & ~0x10000000;
	}

	public void setResultFlags(int flags) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setResultFlags", "Property value", String.valueOf(flags));

		// Bit 0x20 is always forced on. For example, 0 becomes 32 and -2147483648 becomes
		// -2147483616.
		resultFlags = flags | 0x20;
	}
	
	public WebReportInstance drill(String path, String[] objectIDs, Map properties) throws WebObjectsException {
		//create the drill paths XML doc
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "drill", new Object[] { path, objectIDs, properties });
   
	    	String drillPathXML = WebDrillPathImpl.getDrillXML(path, objectIDs, properties, null, factory);
		
			return doDrill(drillPathXML);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "drill");
		}
	}

	
	public WebReportInstance filterOnSelections(String[] objectIDs, Map properties)
            throws WebObjectsException {
    
		// This stays null, so the exit trace always shows null and never the returned instance.
		WebReportInstance retVal = null;
		
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "filterOnSelections", new Object[] { objectIDs, properties });
   
    		//create the filter xml doc
    		String filterXML = WebDrillPathImpl.getFilterOnSelectionsXML(objectIDs, properties, null, 0);
    	
    		return doDrill(filterXML);
    	
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "filterOnSelections", retVal);
		}
	}

	
	/**
	 * Perform the drill/filter using the XML specified in the parameter.
	 * @param drillXML
	 * @return the drilled report instance
	 * @throws WebObjectsException
	 */
	private WebReportInstance doDrill(String drillXML) throws WebObjectsException {
	    // set up the out-parameters
	    StringWrapper reportID = new StringWrapper();
	
	    // drill
		IDSSXMLReportServer reportServer = WebUtils.getReportServer();
	
		try {
		    reportServer.Drill(
		    	factory.getIServerSession().getSessionID(),
		    	myOwnerInstance.getMessageID(), // document ID
		    	drillXML, //advanced drill paths xml
		    	0, // execution flag
		    	myOwnerInstance.getStateID(), // state ID
		    	reportID); // out-parameter for the report instance id
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	
	    //return the new report object
		return setupNewReportInstance(reportID.getString(), 1, false);
	}


	/**
	 * Setup the new report instance based on the given message ID.
	 * @param messageID
	 * @param type
	 * @param savetoInbox
	 * @return the Report instance setup
	 * @throws WebObjectsException
	 */
	private WebReportInstance setupNewReportInstance(String messageID, int type, boolean savetoInbox) throws WebObjectsException {
		// The owner builds the new instance, carrying the current result window and result flags
		// over to it.
		WebReportInstanceImpl repInst = myOwnerInstance.setupNewReportInstance(messageID, type, savetoInbox, resultWindow, getResultFlags());
	    
		//add this report to the history list if requested by the execution flags
		saveToInbox(repInst);
		
		return repInst;
	}


	/**
	 * Refresh the report by querying DB again, using the given prompt answers.
	 */
	public WebReportInstance refresh(String promptAnswerXML) throws WebObjectsException {
		return refresh(true, promptAnswerXML);		
	}

	
	/**
	 * Refresh the report by querying DB again.
	 */
	public WebReportInstance refresh(boolean doNotReexecutePrompt) throws WebObjectsException {
		return refresh(doNotReexecutePrompt, null);
	}
	
	
	/**
	 * Refresh report and its template with the prompt answers.
	 * @param isRefreshRepromptCalled
	 * @param promptAnswerXML
	 * @return the refreshed report
	 * @throws WebObjectsException
	 */
    private WebReportInstance refresh(boolean isRefreshRepromptCalled, String promptAnswerXML) throws WebObjectsException {
        WebReportInstanceImpl repInst = null;

		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "refresh", new Object[] { String.valueOf(isRefreshRepromptCalled) });
	
	        String refreshPromptXML = "";
	        IntWrapper requestKey = new IntWrapper();
	
	        IDSSXMLReportServer reportServer = WebUtils.getReportServer();
	        
	        //Initialize the promptObject to null for reprompt refresh support.
	        WebPrompts promptObject = null;
	        if (StringUtils.isEmpty(promptAnswerXML)) {
				try {
		            StringWrapper instanceAnswerXML = new StringWrapper();
		            if (reportServer.HasPromptAnswerEx(factory.getIServerSession().getSessionID(), ownerInstance.getMessageID(), instanceAnswerXML, WebReportSourceImpl.getPromptAnswerExtParam())) {
		            	refreshPromptXML = instanceAnswerXML.getString();
		            }
				} catch (Exception e) {
					refreshPromptXML = "";
				}
				// Only a reprompt refresh parses the answers into a prompts object. Its size is
				// recorded on the new instance below.
				if ((isRefreshRepromptCalled) && (refreshPromptXML != null)) {
					//	refresh the source
					if (refreshPromptXML.length() > 0) {
						promptObject = (WebPrompts)WebPromptsImpl.newOpenPromptsObject(factory, ownerInstance.getMessageObject(false), refreshPromptXML);
						refreshPromptXML = promptObject.getXML();
					}
				}
	        } else {
	        	refreshPromptXML = promptAnswerXML;
	        }
	
	        //make manipulations object in delta xml.
	        BoolWrapper needNewInstance = new BoolWrapper();
			// Pending manipulations are sent with the refresh. Whether any existed decides the new
			// instance's type: 1 or 0.
			String deltaXML = getFullDeltaXML(true, needNewInstance);
	        
	        //refresh through API
	        try {
		        reportServer.Refresh(factory.getIServerSession().getSessionID(),
		        								  ownerInstance.getMessageID(),  // document ID
		        								  isRefreshRepromptCalled ? 
		        								  executionFlags | 0x1000 : executionFlags, // execution flag
		        								  resultFlags, //result flags
		        								  refreshPromptXML, // promptAnswers
		        								  deltaXML, // delta XML
		        								  resultWindow == null ? "" : resultWindow.getXML(), // result window
		        								  "", //source style XSL
		        								  "", // report style XSL
		        								  webProperties == null ? "" : webProperties.getXML(), // Web properties XML
		        								  ownerInstance.getStateID(), // state id
		        								  requestKey);
	        } catch (MSTRWebAPIException e) {
	        	throw new WebObjectsException(e);
	        }
	
	        // setup the report and its template with the current message ID
	        repInst = (WebReportInstanceImpl)setupNewReportInstance(ownerInstance.getMessageID(), 
	        														needNewInstance.value ? 1 : 0, 
	        														false);
	        repInst.promptCountForRefresh = (promptObject == null) ? 0 : promptObject.size();
	        repInst.isRefreshRepromptCalled = isRefreshRepromptCalled;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "refresh", repInst);			
		}
		
        return repInst;
    }


	public WebReportInstance addQuickListGroup(String name,String attributeID, int depth, int[] ordinals)
												throws WebObjectsException, WebReportValidationException {
		// Looks up the attribute (type 12) on the template to take its existing derived elements.
		// The chained calls throw if the attribute is not on the template.
		WebTemplateAttribute templateAttr = (WebTemplateAttribute)((WebTemplateImpl)myOwnerInstance.getTemplate()).getTemplateUnit((WebAttribute) myOwnerInstance.getWorkingSet().getObject(attributeID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute)).getTarget();
		return addQuickListGroup( name, attributeID, depth, ordinals, templateAttr.getDerivedElements() );
	}

	public WebReportInstance addQuickListGroup(String name,String attributeID, int depth, int[] ordinals, WebDerivedElements derivedElements)
												throws WebObjectsException, WebReportValidationException {
		WebReportInstance retVal = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "addQuickListGroup", new Object[] { name, attributeID, String.valueOf(depth), ordinals });
			retVal = addQuickDE( 77, name, attributeID, depth, ordinals, -1/*no function*/, derivedElements );
			return retVal;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "addQuickListGroup", retVal );			
		}
	}

	public WebReportInstance addQuickCalculationGroup(String name,String attributeID, int depth, int[] ordinals, int function)
												throws WebObjectsException, WebReportValidationException {
		WebTemplateAttribute templateAttr = (WebTemplateAttribute)((WebTemplateImpl)myOwnerInstance.getTemplate()).getTemplateUnit((WebAttribute) myOwnerInstance.getWorkingSet().getObject(attributeID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute)).getTarget();
		return addQuickCalculationGroup( name, attributeID, depth, ordinals, function, templateAttr.getDerivedElements() );
	}

	public WebReportInstance addQuickCalculationGroup(String name,String attributeID, int depth, int[] ordinals, int function, WebDerivedElements derivedElements)
												throws WebObjectsException, WebReportValidationException {
		WebReportInstance retVal = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "addQuickCalculationGroup", new Object[] { name, attributeID, String.valueOf(depth), ordinals });
			retVal = addQuickDE( 78, name, attributeID, depth, ordinals, function, derivedElements );
			return retVal;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "addQuickCalculationGroup", retVal );			
		}
	}
	
	
	private WebReportInstance addQuickDE( int deltaId, String name,String attributeID, int depth, int[] ordinals, int function, WebDerivedElements derivedElements )
												throws WebReportValidationException, WebObjectsException, XMLBuilderException {
		WebTemplateImpl template = (WebTemplateImpl)myOwnerInstance.getTemplate();
		WebAttribute attribute = (WebAttribute) myOwnerInstance.getWorkingSet().getObject(attributeID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
		// New derived elements go after the existing ones, one past the current insert position.
		int position = derivedElements.getInsertPosition()+1;	//NOTE: we insert the DE's at the end of DE's.
				
		// Create the derived element delta
		WebTemplateDelta templateDelta = template.getTemplateDelta();
		
		templateDelta.startDelta(deltaId);
		templateDelta.addValueTag("position", position);
		templateDelta.addValueTag("attribute_id", attributeID);
		// A fresh GUID identifies the new element. The sort entry below refers to the same ID.
		String consolidationID = GUID_Generator.getGUID();
		templateDelta.addValueTag("consolidation_element_id", consolidationID);
		templateDelta.addValueTag("name", name);
		templateDelta.addValueTag("depth", depth);

		templateDelta.addStr("<element_ordinals_collection>");
		for(int ordinalNum= 0; ordinalNum < ordinals.length; ++ordinalNum)
		    templateDelta.addValueTag("ordinal", ordinals[ordinalNum]);
		templateDelta.addStr("</element_ordinals_collection>");

		// A negative function, as used by list groups, omits function_type.
		if (function>=0)
			templateDelta.addValueTag("function_type", function);
		
		templateDelta.endDelta();
		
		// Only for subtype 3076 and unsorted derived elements, a delta 75 entry is added for the
		// new element with atao 0.
		if( !derivedElements.isSort() && attribute.getSubType()==EnumDSSXMLObjectSubTypes.DssXmlSubTypeAttributeRecursive ){
			templateDelta.startDelta(EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationSetDerivedElementProperties);
			templateDelta.addValueTag("attribute_id", attributeID);
			templateDelta.addValueTag("consolidation_element_id", consolidationID);
			templateDelta.addValueTag("atao", 0);
			templateDelta.endDelta();
		}
        // The first derived element on an attribute also gets a residue element added.
        if( derivedElements.size() ==0 ){
        	addResidueElement(attribute, templateDelta);
        }
		
		// The template delta entries are picked up by the owner's buildDelta inside applyChanges.
		return applyChanges();
	}
	
	
	private void addResidueElement(WebAttribute attr, WebTemplateDelta td) throws WebObjectsException {
		WebDerivedElement newRes = new WebDerivedElementImpl(factory, 4, attr);

		td.startDelta(EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationAddDerivedElement);
		td.addValueTag("consolidation_element_id", newRes.getID());
		td.addValueTag("attribute_id", attr.getID());
		// The residue element is always inserted at position 2.
		td.addValueTag("position", 2);
		td.addStr(((WebDerivedElementImpl)newRes).getDeltaXml());
		td.endDelta();
	}
	
	
	public WebReportInstance setCurrentPageByElement(String elementId, int locType, boolean applyChanges)
			throws WebObjectsException,WebReportValidationException {
		WebReportDelta delta = myOwnerInstance.getDelta();
		delta.startDelta(EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationPageBy); // set current element
		delta.addValueTag("element_id", elementId);
		delta.addValueTag("element_status", locType);
		delta.endDelta();
		
		// With applyChanges false, the page change only sits in the owner's delta until the next
		// apply.
		return applyChanges ? applyChanges() : (WebReportInstance) myOwnerInstance;
	}
	
	
	public WebReportInstance addShortcutMetric(int functionID, int functionID2, List<WebObjectInfo> params) throws WebObjectsException, WebReportValidationException {
		WebTemplateImpl template = (WebTemplateImpl)myOwnerInstance.getTemplate();
		
		WebTemplateDelta td = template.getTemplateDelta();
		
		td.startDelta(EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationAddShortcutMetric);
		td.addValueTag("function_type", functionID);
		if (functionID2 >= 0)
			td.addValueTag("function_type_2", functionID2);
		td.addStr("<fprms>");
		// An empty or null list still sends an empty fprms element.
		if(params != null && !params.isEmpty()){
			for (WebObjectInfo objectInfo : params) {
				td.addStr("<fprm>");
				td.addValueTag("unit_id", objectInfo.getID());
				td.addValueTag("unit_type", objectInfo.getType());
				td.addStr("</fprm>");					
			}
		}
		td.addStr("</fprms>");
		// the unit position is always 1
		td.addStr("<auxiliary_parameter>");
		td.addValueTag("unit_position", "1");
		td.addStr("</auxiliary_parameter>");
		
		td.endDelta();
		
		return applyChanges();
	}
	
	
	public String validateExpression(String expressionXML, boolean peerMetrics, int flags, int baseFormType) throws WebObjectsException {
		WebXMLBuilder builder = new WebXMLBuilder();
		
		//For the first one, add the partial delta xml as prefix
		buildPartialDeltaXML(builder); 
		    
		builder.addChild("report_manipulation");
		builder.addChild("report_manipulation_method");
		builder.addText(String.valueOf(122));
		builder.closeElement();

		// expressionXML is inserted unescaped and must be a well-formed fragment.
		builder.addRawXML(expressionXML);
		
		builder.addChild("pm");
		builder.addText( (peerMetrics ? "1" : "0") );
		builder.closeElement();
		
		builder.addChild("flags");
		builder.addText( Integer.toString(flags) );
		builder.closeElement();
		
		// Only positive base form types are sent.
		if (baseFormType > 0) {
			builder.addChild("base_form_type");
			builder.addText( Integer.toString(baseFormType) );
			builder.closeElement();
		}
		
		builder.closeElements("report_manipulation", true);
		
		completePartialDeltaXML(builder);
		    
		// set up the out-parameters
		IntWrapper requestKey = new IntWrapper();
		StringWrapper reportID = new StringWrapper();
		IDSSXMLReportServer reportServer = WebUtils.getReportServer();
		String strErrorXML = ""; 
		try {
			strErrorXML =
				reportServer.ReBuildReportEx(
					    factory.getIServerSession().getSessionID(),
						myOwnerInstance.getMessageID(), // document ID
						getExecutionFlagsForRebuild(),
						getResultFlags(),
						builder.getBuffer().toString(), // delta
						resultWindow == null ? "" : resultWindow.getXML(), // result window
						myOwnerInstance.getExtParamsForRebuild(), // ext parameters
						myOwnerInstance.getStyleXSL(), // style XSL
						webProperties == null ? "" : webProperties.getXML(), // report properties xml
						myOwnerInstance.getStateID(), // state ID
						reportID, // out-parameter for the report instance id
						requestKey); // out-parameter for the request key
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		return strErrorXML;
	}

	/**
	 * Opens a report_manipulation and writes its method. The caller must close the element.
	 */
	static void startDelta(WebXMLBuilder xmlBuilder, int reportManipulationMethod ) {
		xmlBuilder.addChild( "report_manipulation" );
		xmlBuilder.addValueTag("report_manipulation_method", reportManipulationMethod);
	}

	public WebReportInstance raExpandCollapse(String rAAttributeId, int parentPosition, int ordinal, int childAxis, boolean expand) throws WebReportValidationException, WebObjectsException{
		WebTemplateImpl template = (WebTemplateImpl)myOwnerInstance.getTemplate();
		
		WebTemplateDelta td = template.getTemplateDelta();
		
		td.startDelta(EnumDSSXMLReportManipulationMethod.DssXmlReportManipulationRAExpand);
		td.addValueTag("attribute_id", rAAttributeId);
		td.addValueTag("depth", childAxis);
		td.addStr("<element_ordinals_collection>");
		td.addValueTag("ordinal", ordinal);
		td.addStr("</element_ordinals_collection>");
		td.addValueTag("is_expand", expand ? 1 : 0);
		td.endDelta();
		
		return applyChanges();
	}
	
	/** Private helper class for parsing delta result XML */
	private class DeltaResultHandler extends AbstractHandler {
		private boolean inDeltaResult = false;
		private String errorDesc = "";
		private int errorCode = 0;

		DeltaResultHandler() {
			super();
		}
		String getErrorDescription() {
			return errorDesc;
		}
		int getErrorCode() {
			return errorCode;
		}

		protected void doStartElement(String namespaceURI, String localName,
		        String qName, AttributesXt atts) throws SAXException {
			if (depth == 1 && "apply_delta_xml_result".equals(localName)) {
				inDeltaResult = true;
				// A new result root resets both outer values, so fields missing from the result
				// read as 0.
				WebReportManipulationImpl.this.manipulationType = 0;
				WebReportManipulationImpl.this.validationLevel = 0;
			}
		}
		protected void doEndElement(String namespaceURI, String localName,
		        String qName) throws SAXException {
			if (this.inDeltaResult && depth == 2) {
				if ("manipulation_type".equals(localName)) {
					try {
						// Unparsable numbers fall back to 0 rather than failing the parse.
						WebReportManipulationImpl.this.manipulationType = Integer.parseInt(getText());
					} catch (NumberFormatException e) {
						WebReportManipulationImpl.this.manipulationType = 0;
					}
				} else if ("validation_level".equals(localName)) {
					try {
						WebReportManipulationImpl.this.validationLevel = Integer.parseInt(getText());
					} catch (NumberFormatException e) {
						WebReportManipulationImpl.this.validationLevel = 0;
					}
				} else if ("reject_error_code".equals(localName)) {
					try {
						errorCode = Integer.parseInt(getText());
					} catch (NumberFormatException e) {
						errorCode = 0;
					}
				} else if ("reject_error_description".equals(localName)) {
					errorDesc = getText();
				}
			}
		}
	}
	
	/** Private helper class for determine whether a new instance is created after apply the delta xml */
	private static class BoolWrapper {
		boolean value = false;
	}

}
