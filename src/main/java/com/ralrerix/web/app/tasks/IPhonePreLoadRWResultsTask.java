/*
 * Handles a request for results of a document that already ran: it loads the instance by message
 * ID and may switch its layout and set grid fetch options. It then renders one group-by slice per
 * pass, either as grid XML through a transform or as export bytes, and keeps each piece as a byte
 * array. Passes stop once the time budget, size budget or slice count is used up. The slice list
 * for each session, message, layout and style is built once and held in a shared static cache, and
 * dropped after the last slice is served. The response is a count followed by length-prefixed
 * pieces, with each int written as four little-endian bytes.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.web.app.utils.BeanHelper;
import com.ralrerix.web.app.utils.IPhoneUtils;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.ViewBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.objects.SessionCacheBase;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWGridGraphObject;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupByElement;
import com.ralrerix.web.objects.rw.RWGroupByElements;
import com.ralrerix.web.objects.rw.RWGroupByUnit;
import com.ralrerix.web.objects.rw.RWGroupBys;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.KeyDoesNotExistException;
import com.ralrerix.web.transform.TransformDoesNotExistException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IPhonePreLoadRWResultsTask extends AbstractAppTask {
	
	private static final String PARAM_NAME_MESSAGE_ID = "messageID";
	private static final String PARAM_NAME_LAYOUT_INDEX = "layoutIndex";
	private static final String PARAM_NAME_GROUP_BY_SLICE_ID = "groupBySliceID";
	private static final String PARAM_NAME_GRID_MAX_ROWS = "gridMaxRows";
	private static final String PARAM_NAME_VISUALIZATION_STYLE = "visualizationStyle";
	private static final String PARAM_NAME_HAS_GROUPBY = "hasGroupBy";
	private static final String PARAM_NAME_GRID_KEYS = "gridKeys";
	private static final String PARAM_NAME_MAX_WAIT = "maxWait";
	private static final String PARAM_NAME_MAX_SIZE = "maxSize";
	private static final String PARAM_DESC_MESSAGE_ID = "The Message ID of a previously executed RW Document.";
	private static final String PARAM_DESC_LAYOUT_INDEX = "The layout index for the desired layout. The index is zero based";
	private static final String PARAM_DESC_GROUP_BY_SLICE_ID = "Slice ID of the Group by";
	private static final String PARAM_DESC_GRID_MAX_ROWS = "Maximum Rows in Grid";
	private static final String PARAM_DESC_VISUALIZATION_STYLE = "Visualization style of the desired layout";
	private static final String PARAM_DESC_HAS_GROUPBY = "Flag to indicate whether the desired layout has GroupBys";
	private static final String PARAM_DESC_GRID_KEYS = "Node Keys for the Grid object.";
	private static final String PARAM_DESC_MAX_WAIT = "The MaxWait parameter for the task";
	private static final String PARAM_DESC_MAX_SIZE = "The MaxSize in bytes of the generated output";
	
	
	private TaskParameterMetadata messageIDParam;
	private TaskParameterMetadata layoutIndexParam;
	private TaskParameterMetadata groupBySliceIDsParam;
	private TaskParameterMetadata gridMaxRowsParam;
	private TaskParameterMetadata visualizationStyleParam;
	private TaskParameterMetadata hasGroupByParam;
	private TaskParameterMetadata gridKeysParam;
	private TaskParameterMetadata maxWaitParam;
	private TaskParameterMetadata maxSizeParam;

	/**
	 * Shared by all requests and all task instances. Entries are looked up by session, message ID,
	 * layout index and grid-style flag.
	 */
	private static GroupByTreeCache groupByTrees = GroupByTreeCache.getInstance();

	/**
	 * Placeholder added in place of grid XML when no grid key or matching grid unit is found. It
	 * is 31 bytes in UTF-8 and counts toward maxSize.
	 */
	private static final String NO_DATA_XML= "<report_data_list no_data='1'/>";

	public IPhonePreLoadRWResultsTask(){
		this("This Task generates document results for IPhone application.");
	}

	public IPhonePreLoadRWResultsTask(String sDescription) {

		super(sDescription);

		// Only messageID is required. Every other parameter is optional and falls back to a
		// default parsed in processRequest.
		addSessionStateParam(false, null);

		messageIDParam = addParameterMetadata(PARAM_NAME_MESSAGE_ID, 
				PARAM_DESC_MESSAGE_ID, 
				true, 
				null);

		layoutIndexParam = addParameterMetadata(PARAM_NAME_LAYOUT_INDEX, 
				PARAM_DESC_LAYOUT_INDEX, 
				false, 
				null);

		groupBySliceIDsParam = addParameterMetadata(PARAM_NAME_GROUP_BY_SLICE_ID, 
				PARAM_DESC_GROUP_BY_SLICE_ID, 
				false, 
				null);

		gridMaxRowsParam = addParameterMetadata(PARAM_NAME_GRID_MAX_ROWS, 
				PARAM_DESC_GRID_MAX_ROWS, 
				false, 
				null);

		visualizationStyleParam = addParameterMetadata(PARAM_NAME_VISUALIZATION_STYLE, 
				PARAM_DESC_VISUALIZATION_STYLE, 
				false, 
				null);

		hasGroupByParam = addParameterMetadata(PARAM_NAME_HAS_GROUPBY, 
				PARAM_DESC_HAS_GROUPBY, 
				false, 
				null);

		gridKeysParam = addParameterMetadata(PARAM_NAME_GRID_KEYS, 
				PARAM_DESC_GRID_KEYS, 
				false,
				null);

		maxWaitParam = addParameterMetadata(PARAM_NAME_MAX_WAIT,
				PARAM_DESC_MAX_WAIT,
				false,
				null);

		maxSizeParam = addParameterMetadata(PARAM_NAME_MAX_SIZE,
				PARAM_DESC_MAX_SIZE,
				false,
				null);


	}



	@Override
	public void processRequest(TaskRequestContext taskrequestcontext,
			TaskOutput taskoutput) throws TaskException {


		try {
			RequestKeys requestKeys = taskrequestcontext.getRequestKeys();

			// Runs before the session lookup, so a request without messageID fails without
			// touching the I-Server.
			checkForRequiredParameters(requestKeys);

			WebIServerSession webIServerSession = taskrequestcontext.getWebIServerSession("sessionState", null);
			if(webIServerSession == null) {
				throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
			}

			// The arguments -1 and 55 are passed as they stand. The cache loader opens its own
			// instance of the same message with the same call.
			RWInstance instance = (RWInstance)AnswerPromptsTask.getResultSetInstance(webIServerSession.getFactory(),
					messageIDParam.getValue(requestKeys), 
					-1, 
					55);

			int layoutIndex = getLayoutIndexFromRequest(requestKeys);
			String visualizationStyle = visualizationStyleParam.getValue(requestKeys);
			boolean hasGroupBy = "1".equals(hasGroupByParam.getValue(requestKeys));
			String gridKeys = gridKeysParam.getValue(requestKeys);

			String maxSizeStr = maxSizeParam.getValue(requestKeys);
			int totalSize = 0;
			// An empty or unparsable maxSize is ignored, leaving the limit at Integer.MAX_VALUE,
			// so in practice only time and slice count end the loop.
			int maxSize = Integer.MAX_VALUE;
			if (StringUtils.isNotEmpty(maxSizeStr)) {
				try {
					maxSize = Integer.parseInt(maxSizeStr);
				} catch (NumberFormatException e) {}	
			}

			String maxWaitStr = maxWaitParam.getValue(requestKeys);
			int totalDuration = 0;
			// maxWait is compared with durations taken from System.currentTimeMillis, so it is in
			// milliseconds. A bad value leaves it unlimited.
			int maxWait = Integer.MAX_VALUE;
			if (StringUtils.isNotEmpty(maxWaitStr)) {
				try {
					maxWait =  Integer.parseInt(maxWaitStr);
				} catch (NumberFormatException e) {}
			}

			ArrayList<byte[]> allResults = new ArrayList<byte[]>();
			// Any style other than "-1" counts as interactive, and that includes a missing style,
			// because "-1".equals(null) is false.
			boolean isInteractiveChart = !"-1".equals(visualizationStyle);
			int resultFlags = 0;

			// The layout is switched only for a parsed index of 0 or more. Otherwise the instance
			// keeps its current layout. The manipulator is created without undo.
			if (layoutIndex >=0)
			{
				RWManipulation noUndoManipulator = instance.getRWManipulator(false);
				noUndoManipulator.setCurrentLayout(layoutIndex,false);
			}

			if (isInteractiveChart)
			{
				setUpGridParameters(requestKeys, instance, visualizationStyle, gridKeys);

				resultFlags = 0x43;

			}

			boolean IPhoneInteractiveGridStyle = IPhoneUtils.isIPhoneInteractiveGridStyle(visualizationStyle);
			RWSettings resultSettings = instance.getResultSettings();
			// The hint reads the layout index with getIntValue, not with
			// getLayoutIndexFromRequest. The grid-style flag becomes the key's skipAll, which
			// controls whether type-14 elements are left out of the slice list.
			GroupByTreeCacheHint cacheHint = new GroupByTreeCacheHint(webIServerSession,
					messageIDParam.getValue(requestKeys),
					layoutIndexParam.getIntValue(requestKeys),
					IPhoneInteractiveGridStyle);
			GroupByTreeCacheEntry groupByTree = (GroupByTreeCacheEntry) groupByTrees.get(cacheHint);
			// sliceSize is the number of leaf elements. It is 0 when the document has no
			// group-bys, and the loop below then makes exactly one pass.
			int sliceSize = groupByTree.elementList.size();

			int sliceID = 0;
			String sliceIDStr  = groupBySliceIDsParam.getValue(requestKeys);
			// An empty or unparsable groupBySliceID starts at slice 0. A later request can pass
			// the next slice ID to resume.
			if (StringUtils.isNotEmpty(sliceIDStr)) {
				try {
					sliceID = Integer.parseInt(sliceIDStr);
				} catch (NumberFormatException e) {}
			}

			// Export mode is set once here for non-interactive output. generateExportData sets it
			// again on each call.
			if (!isInteractiveChart)
				instance.setExecutionMode(3);

			do
			{
				long currentTime = System.currentTimeMillis();

				// If the slice ID is past the end of the list, setupGroupBy selects nothing and
				// this pass renders whatever group-by state the instance already has.
				if (hasGroupBy)
					setupGroupBy(groupByTree, sliceID, instance, IPhoneInteractiveGridStyle);

				resultSettings.setResultFlags(resultFlags);
				// applyChanges returns a new instance, so both instance and resultSettings are
				// reassigned. The old settings object belongs to the instance that was replaced.
				instance = instance.getRWManipulator().applyChanges();
				resultSettings = instance.getResultSettings();

				resultSettings.setResultFlags(resultFlags);
				// The OR comes after the flags were stored for this pass, so the extra bits first
				// take effect in the next pass through the setter above. Example: 0x43 becomes
				// 0x200043.
				resultFlags = resultFlags | 0x200040;
				if (resultFlags == 0)
					instance.pollStatusOnly();
				else
					instance.pollStatus();

				totalSize += generateDocResults(allResults, taskrequestcontext, instance, visualizationStyle);

				// Only the time spent inside the loop counts. Time spent loading the instance and
				// the cached tree before the loop is not included.
				totalDuration += (int)(System.currentTimeMillis() - currentTime);
				sliceID ++;

			} while (totalDuration < maxWait && totalSize < maxSize && sliceID < sliceSize);

			// The entry is removed only after the last slice has been rendered. Otherwise it stays
			// for a later request with the same session, message, layout and style.
			if (sliceID >= sliceSize)
				groupByTrees.remove(cacheHint);

			serializeTaskResult(taskoutput, allResults);
		}
		catch (MSTRCheckedException e) {
			// Checked library errors are printed and wrapped. An unchecked exception, such as a
			// bad gridMaxRows, passes through unwrapped.
			e.printStackTrace();
			throw new TaskException(e);
		}
		catch (UnsupportedEncodingException e) {
			throw new TaskException(e);
		}
	}

	private void setUpGridParameters(RequestKeys requestKeys,RWInstance  instance, String visualizationStyle, String gridKeys)
	{
		try
		{
			// gridMaxRows is parsed without a guard, so a non-numeric value throws
			// NumberFormatException out of this method.
			String maxRowsStr = gridMaxRowsParam.getValue(requestKeys);
			if (StringUtils.isNotEmpty(maxRowsStr)) {

				final int EFF_DEFAULT = 1;

				instance.setGridIncrementalFetch(gridKeys, EFF_DEFAULT, Integer.parseInt(maxRowsStr), -1, -1);

			}

			if (IPhoneUtils.isIPhoneTimeSeriesStyle(visualizationStyle))
				updateSettingsFlags(instance.getDefaultGridGraphSettings(), 1266823584);

			// The minimum importance is set on every interactive request, whatever the style.
			instance.getGridGraphSettings().getOptimizedDrillPathSettings().setMinImportance(2,false);

			// The filter gets the whole gridKeys string as a single entry, commas included. It is
			// not split the way generateDocResults splits it.
			if (StringUtils.isNotEmpty(gridKeys))
				instance.setUnitsFilter(Collections.singleton(gridKeys));

		}
		catch (NullPointerException ex)
		{
			// The exception is printed and then rethrown unchanged, so the caller still sees the
			// NullPointerException.
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * Turns on the given default grid/graph settings and stores the flags. The flag value passed
	 * in is used as it stands.
	 */
	private void updateSettingsFlags(RWGridGraphSettings settings, int flags)
	{
		settings.setEnabled(true);
		settings.setResultFlags(flags);
		settings.setRetrieveMultipleRowsForGraphs(true);
		settings.setRawDataEnabled(true);
	}

	private void serializeTaskResult(TaskOutput taskoutput, ArrayList<byte[]> allResults) {

		// Format example: two results of 10 and 300 bytes are written as [2,0,0,0] [10,0,0,0]
		// followed by 10 bytes, then [44,1,0,0] followed by 300 bytes.
		MarkupOutput markupoutput = taskoutput.getPrimaryContent(true);


		markupoutput.append(toBytes(allResults.size()));

		for(int iInstance = 0; iInstance < allResults.size(); iInstance++)
		{	
			markupoutput.append(toBytes(allResults.get(iInstance).length));
			markupoutput.append(allResults.get(iInstance));
		}
	}

	/**
	 * Returns -1 for an empty or non-numeric value. processRequest reads -1 as "leave the layout
	 * as it is".
	 */
	private int getLayoutIndexFromRequest(RequestKeys requestKeys)
	{
		String layoutIndexStr = layoutIndexParam.getValue(requestKeys);

		int layoutIndex = -1;

		if (StringUtils.isNotEmpty(layoutIndexStr)) {
			try {
				layoutIndex = Integer.parseInt(layoutIndexStr);
			} catch (NumberFormatException e) {
				layoutIndex = -1;
			}
		}

		return layoutIndex;
	}

	private int generateDocResults(ArrayList<byte[]> allResults,
			TaskRequestContext taskrequestcontext, 
			RWInstance instance,
			String visualizationStyle) throws UnsupportedEncodingException, WebObjectsException, WebBeanException, TaskException {

		RequestKeys requestKeys = taskrequestcontext.getRequestKeys();
		String gridKeys = gridKeysParam.getValue(requestKeys);

		int totalSize=0;

		// Grid XML is produced only when the context is an AppTaskRequestContext and the style is
		// an iPhone visualization. Every other case falls back to raw export data for the whole
		// instance.
		if (taskrequestcontext instanceof AppTaskRequestContext && 
				IPhoneUtils.isIPhoneVisualization(visualizationStyle, ((AppTaskRequestContext)taskrequestcontext).getAppContext()))
		{
			// The single null entry makes generateGridXML pick a grid key itself when none were
			// requested. Example: "K1,K2" gives two passes, each adding its own result.
			String [] gridKeysArray = {null};
			if (gridKeys != null && !gridKeys.isEmpty())
				gridKeysArray = gridKeys.split(",");

			for (String gridKey : gridKeysArray)
			{
				totalSize += generateGridXML(allResults,taskrequestcontext,instance,visualizationStyle,gridKey);
			}
		}
		else			
		{
			totalSize = generateExportData(allResults, instance);
		}

		return totalSize;
	}

	/**
	 * Returns whether any group-by element was selected. processRequest ignores the result. The
	 * fullEnum flag is not read here.
	 */
	private boolean setupGroupBy(GroupByTreeCacheEntry groupByTree, int groupBySliceID, RWInstance instance, boolean fullEnum)
			throws WebObjectsException
	{
		boolean succeed = false;

		// The shared empty entry has a null groupByList, but its empty elementList fails the size
		// check below, so that list is never read.
		if (groupBySliceID >= 0) {
			RWManipulation noUndoManipulator = instance.getRWManipulator(false);
			if (groupByTree!= null) {
				List<RWGroupByElement> gblElementList = groupByTree.elementList;
				if(gblElementList.size() > groupBySliceID) {

					// Select the element specified by the slice id
					RWGroupByElement selectedElement = gblElementList.get(groupBySliceID);
					// Move down the groupby list to match the selected element level.
					int groupByListIndex = groupByTree.groupByList.size() - 1; 
					// Walks from the leaf element up through its parents, filling group-bys from
					// the last one back toward the first. Example: for group-bys [G0, G1], a leaf
					// L with parent P sets G1 to L and then G0 to P. An element with an empty ID
					// uses up no group-by index.
					while(selectedElement != null) {
						if(StringUtils.isNotEmpty(selectedElement.getID())) {
							RWGroupBy groupBy = groupByTree.groupByList.get(groupByListIndex--);
							noUndoManipulator.setCurrentGroupByElement(groupBy.getKey(), selectedElement.getID(), false);
							succeed = true;
						}
						// Walk up the tree to find the parent element for the next groupby.
						selectedElement = selectedElement.getParent();
					}
				}
			}
		}
		return succeed;
	}

	/**
	 * Example: 300 is binary "100101100", which sets bits 2, 3, 5 and 8, giving the bytes
	 * [44,1,0,0]. That is 300 = 1·256 + 44, least significant byte first.
	 */
	private byte[] toBytes(int i)
	{
		byte[] result = new byte[4];
		String s = Integer.toBinaryString(i);
		insert(s, result);
		return result;
	}

	/**
	 * Reads the bit string from its last character, so bit i of the value goes to byte i/8, bit
	 * i%8. Bits beyond the array's 32 are ignored, and the array is assumed to start zeroed
	 * because bits are only ever set.
	 */
	private void insert(String s, byte[] data) {
		int l = data.length * 8;
		int i = 0;
		int j = s.length()-1;
		while(j >= 0 && i < l) {
			if(s.charAt(j)  == '1') {
				data[i>>3] |= (1 << (i%8));
			}
			i++;
			j--;
		}
	}

	private int generateGridXML(ArrayList<byte[]> allResults,
			TaskRequestContext taskrequestcontext, 
			RWInstance instance,
			String visualizationStyle,
			String gridKey) throws WebObjectsException, WebBeanException, TaskException {

		TransformInstance transformInstance = null;
		ViewBean standardbase = null;
		RWBean rwbean = null;
		// A null or empty key is replaced by the grid key IPhoneUtils finds on the instance. If
		// none is found either, the placeholder XML is added.
		if (StringUtils.isEmpty(gridKey)) {
			gridKey = IPhoneUtils.getGridKey(instance);
		}
		
		if (StringUtils.isEmpty(gridKey))
		{
			return generateNoGridsXml(allResults);
		}
		else
		{
			// Only the first unit that matches the key is rendered. Any others matching the same
			// key are ignored.
			List<?> gridUnits = instance.getData().findUnits(gridKey);
			if (gridUnits.size() == 0)
			{
				return generateNoGridsXml(allResults);
			}
			else
			{
				WebBeanFactory beanFactory = WebBeanFactory.getInstance();  

				rwbean = (RWBean)beanFactory.newBean("RWBean");

				rwbean.setSessionInfo(taskrequestcontext.getWebIServerSession("sessionState", null));
				// The cast depends on the instanceof check made in generateDocResults before this
				// method is reached.
				rwbean.setBeanContext(((AppTaskRequestContext) taskrequestcontext).getAppContext());

				rwbean.setRWInstance(instance);
				standardbase = rwbean.getViewBean((RWGridGraphObject)gridUnits.get(0));

				transformInstance = BeanHelper.addStyle(standardbase, visualizationStyle);

			}
		}

		try
		{
			// On a transform or key lookup failure, the method returns 0 and adds nothing to
			// allResults. The piece count in the output then reflects only the pieces that
			// succeeded.
			byte[] outResult = standardbase.transform(transformInstance.getKey()).getCopyAsString().getBytes("UTF-8");

			allResults.add(outResult);
			return outResult.length;
		}
		catch (TransformDoesNotExistException e) {
			return 0;
		} catch (KeyDoesNotExistException e) {
			return 0;
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
	}

	/**
	 * Adds the fixed placeholder and returns its byte length, which is added to the caller's total
	 * size.
	 */
	private int generateNoGridsXml(ArrayList<byte[]> allResults) {
		try {
			byte[] outResult = NO_DATA_XML.getBytes("UTF-8");
			allResults.add(outResult);
			return outResult.length;
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
	}

	private int generateExportData(ArrayList<byte[]> allResults,
			RWInstance instance) throws WebObjectsException, UnsupportedEncodingException, WebBeanException {

		// Execution and export modes are set on every call, before the export bytes are read. The
		// whole export is added as one piece.
		instance.setExecutionMode(3);
		instance.getExportSettings().setMode(3);
		byte [] outResult = instance.getExportData();

		allResults.add(outResult);

		return outResult.length;
	}

	/**
	 *	Generates the list of leaf groupby elements
	 * @param targetCollection			output list to be filled
	 * @param groupByList				group by list in the report
	 * @param rootElements				root level groupby elements
	 * @param level						current level
	 * @param skipAll					if true, elements of type 14 are skipped together with their children,
	 * 									otherwise all elements on the unit are considered
	 */
	static private void generateElementsList (List<RWGroupByElement> targetCollection,
			List<RWGroupBy> groupByList,
			RWGroupByElements rootElements,
			int level,
			boolean skipAll)
	{
		// Recursion ends below the last group-by level or at a missing child collection. An empty
		// groupByList therefore adds nothing.
		if (level >= groupByList.size() || rootElements == null)
			return;

		for (int iElement=0; iElement < rootElements.size(); iElement++)
		{
			RWGroupByElement element = rootElements.get(iElement);
			// When an element is skipped, its children are skipped too, because the recursion
			// below is never reached for it.
			if (skipAll && element.getType() == 14)
				continue;

			// Only elements at the deepest level are collected, in depth-first order. Example:
			// with two group-bys and roots A (a1, a2) and B (b1), the list becomes [a1, a2, b1],
			// which are slices 0, 1 and 2.
			if (level == groupByList.size() -1 )
			{
				targetCollection.add(element);
			}

			generateElementsList(targetCollection,groupByList,element.getChildren(),level+1,skipAll);
		}
	}

	/**
	 * These objects are used as keys in caches, so the equals() and hashCode() methods must be implemented.
	 */
	private static class GroupByTreeCacheKey {

		String sessionID;
		String messageID;
		boolean skipAll;
		int layoutIndex;
		private int hashcode=-1;

		public GroupByTreeCacheKey(GroupByTreeCacheHint hint) {
			this.messageID=hint.messageID;
			this.skipAll = hint.skipAll;
			this.layoutIndex=hint.layoutIndex;
			try {
				// The session ID is fetched without creating a new one. Any exception is
				// swallowed.
				sessionID = hint.session.getSessionID(false);
			} catch (Exception e) {}
		}

		@Override
		public boolean equals(Object other) {
			if (other instanceof GroupByTreeCacheKey) {
				GroupByTreeCacheKey otherKey = (GroupByTreeCacheKey) other;
				if (sessionID.equals(otherKey.sessionID) && 
						messageID.equals(otherKey.messageID) && 
						layoutIndex==otherKey.layoutIndex &&
						skipAll==otherKey.skipAll)
					return true;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// The hash is computed lazily and cached, with -1 as the "not yet computed" marker. A
			// key whose real hash is -1 is simply recomputed on each call.
			if (hashcode==-1)
				hashcode=(sessionID.hashCode()
						^messageID.hashCode()
						^Integer.valueOf(layoutIndex).hashCode()
						^Boolean.valueOf(skipAll).hashCode());
			return hashcode;
		}



	}

	private static class GroupByTreeCacheHint implements CacheHint
	{
		WebIServerSession session;
		String messageID;
		boolean skipAll;
		int layoutIndex;

		private GroupByTreeCacheHint(WebIServerSession session, String messageID, int layoutIndex, boolean skipAll) {
			this.session = session;
			this.messageID = messageID;
			this.skipAll=skipAll;
			this.layoutIndex=layoutIndex;
		}

		/**
		 * The state ID is always the constant zero ID and updates are ignored, so cached trees are
		 * never told apart by state.
		 */
		@Override
		public Long getCacheStateId(String guid) {
			return ZERO_STATE_ID;
		}

		@Override
		public void setCacheStateId(String guid, Long stateId) {
			//No Op			
		}
	}

	//groupByList is a list of RWGroupBy objects in the report definition that have
	//an associated RWGroupByUnit.
	//elementList consists of a list of leaf RWGroupByElement objects 
	//for the units in the groupByList, using a depth first search of the element tree.
	private static class GroupByTreeCacheEntry
	{
		List<RWGroupBy> groupByList;
		List<RWGroupByElement> elementList;

		GroupByTreeCacheEntry(List<RWGroupBy> groupByList, List<RWGroupByElement> elementList)
		{
			this.groupByList = groupByList;
			this.elementList=elementList;
		}
	}

	private static class GroupByTreeCache extends SessionCacheBase {

		private static GroupByTreeCache theInstance = new GroupByTreeCache();

		private static final List<RWGroupByElement> emptyElementList = Collections.emptyList();
		/**
		 * One shared entry stands for every document with no group-bys. Its element list is empty
		 * and immutable.
		 */
		private static final GroupByTreeCacheEntry NO_GROUPBY_ENTRY = new GroupByTreeCacheEntry(null, emptyElementList);

		private static GroupByTreeCache getInstance() {
			return theInstance;
		}

		private  GroupByTreeCache() {
			// The name, flag and -3 are passed to SessionCacheBase as they stand.
			super("fgtree", false, -3);	
		}

		@Override
		protected Object getKey(CacheHint hint) throws CacheException { 
			return new GroupByTreeCacheKey((GroupByTreeCacheHint) hint);
		}

		@Override
		protected Object load(CacheHint hint) throws CacheException {
			if (hint instanceof GroupByTreeCacheHint) {
				GroupByTreeCacheHint groupByHint = (GroupByTreeCacheHint)hint;
				WebIServerSession session = groupByHint.session;
				try {
					RWInstance instance = (RWInstance)AnswerPromptsTask.getResultSetInstance(session.getFactory(),
							groupByHint.messageID, 
							-1, 
							55);
					// The separate instance opened here is used only to read the group-by
					// definition and its elements. The flags value is passed as it stands.
					instance.getResultSettings().setResultFlags(1114176);
					instance.pollStatus();

					return buildGroupByTreeCacheEntry(instance, groupByHint.skipAll);

				} catch (WebObjectsException e) {
					throw new CacheException(e);
				}
			}
			// Hints of any other type load nothing.
			return null;
		}

		private GroupByTreeCacheEntry buildGroupByTreeCacheEntry(RWInstance instance, boolean skipAll) throws WebObjectsException{
			RWGroupBys groupBys = instance.getDefinition().getGroupBys();
			if(groupBys.size()==0){
				return NO_GROUPBY_ENTRY;
			}
			List<RWGroupByElement> elementList = new ArrayList<RWGroupByElement>();

			List<RWGroupBy> groupByList = new ArrayList<RWGroupBy>();
			RWGroupByElements elements = null;

			// Only group-bys that have a unit are kept, in definition order. Root elements come
			// from the first such unit alone, and deeper levels are reached through element
			// children.
			for (int iGroupBy = 0; iGroupBy < groupBys.size(); iGroupBy++) {
				RWGroupBy groupBy = groupBys.get(iGroupBy);
				RWGroupByUnit unit = groupBy.getUnit();
				if (unit != null)
				{
					groupByList.add(groupBy);
					if (elements == null) {
						elements = unit.getElements();
					}
				}
			}

			// If no group-by has a unit, groupByList is empty and elements stays null, so the
			// entry ends up with two empty lists.
			generateElementsList(elementList, groupByList, elements, 0, skipAll);
			return new GroupByTreeCacheEntry(groupByList, elementList);
		}

	}
}
