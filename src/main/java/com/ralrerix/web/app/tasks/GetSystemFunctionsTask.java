/*
 * Answers a task request for the metadata's system functions by building a tree of blocks and
 * setting it as the request's root block. processRequest reads five optional parameters and gets
 * the WebFunctionFolders through a cache keyed by session ID and function flags. With a function
 * ID it scans the folders for that one function and returns its detailed block. Otherwise it
 * returns one FunctionCategory per folder, optionally filtered by name, each listing Function
 * blocks. Help topics come from a static name table, and the field shouldPopulateFunction is set
 * at the start of processRequest and read later by getFunctionBlock.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.blocks.BlockProperty;
import com.ralrerix.web.objects.SessionCacheBase;
import com.ralrerix.web.objects.WebDisplayUnits;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFunction;
import com.ralrerix.web.objects.WebFunctionFolders;
import com.ralrerix.web.objects.WebFunctionParameter;
import com.ralrerix.web.objects.WebFunctionProperty;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Task that registers its parameters once in the constructor and builds its output on each
 * request; the only per-request value kept on the instance is shouldPopulateFunction.
 */
public class GetSystemFunctionsTask extends AbstractAppTask
{
  /**
   * Source class name for logging; processRequest passes the same string as a literal in its log
   * call.
   */
  private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.GetSystemFunctionsTask";
  private static final String TASK_DESC = "This task retreives system functions from the metadata.";

  /**
   * Delimiter for the categories parameter; splitCategories passes its own "," literal to
   * StringTokenizer, so changing this constant alone changes nothing.
   */
  private static final String CATEGORY_DELIM = ",";

  /**
   * Block type names (BLK_) and property keys (BLP_ for one block type, GLP_ shared by several) of
   * the output tree. The builder methods use literal strings with these same values, so a rename
   * here must be mirrored there. Nesting: FunctionCategories.fncs holds FunctionCategory blocks,
   * each FunctionCategory.fns holds Function blocks, and Function.pars and Function.pros hold
   * FunctionArgument blocks.
   */
  private static final String BLK_FUNCTION_CATEGORIES = "FunctionCategories";
  private static final String BLP_FUNCTION_CATEGORIES = "fncs";
  private static final String BLK_FUNCTION_CATEGORY = "FunctionCategory";
  private static final String BLP_FUNCTION_CATEGORY_FUNCTIONS = "fns";
  private static final String BLK_FUNCTION = "Function";
  private static final String BLP_FUNCTION_SQL_TYPE = "sqt";
  private static final String BLP_FUNCTION_IS_ORDER_SIGNIFICANT = "ios";
  private static final String BLP_FUNCTION_REPEATED_PARAMETER_COUNT = "rpc";
  private static final String BLP_FUNCTION_IS_DB_ONLY = "idbo";
  private static final String BLP_FUNCTION_IS_PREFIX = "ip";
  private static final String BLP_FUNCTION_FUNCTION_TYPE = "fnt";
  private static final String BLP_FUNCTION_PARAMETERS = "pars";
  private static final String BLP_FUNCTION_PROPERTIES = "pros";
  /**
   * FunctionArgument is the block type for both input parameters and function properties; dtp is
   * set on both, dfv only on properties.
   */
  private static final String BLK_FUNCTION_ARGUMENT = "FunctionArgument";
  private static final String BLP_FUNCTION_ARGUMENT_DATATYPE = "dtp";
  private static final String BLP_FUNCTION_ARGUMENT_DEFAULT_VALUE = "dfv";
  /**
   * n and desc are set on categories, functions and arguments, did on categories and functions, t
   * on functions and parameter blocks, st only on functions, and h only on functions when help
   * topics are requested.
   */
  private static final String GLP_NAME = "n";
  private static final String GLP_DESC = "desc";
  private static final String GLP_DID = "did";
  private static final String GLP_TYPE = "t";
  private static final String GLP_SUB_TYPE = "st";
  private static final String GLP_HELP = "h";

  /**
   * Request parameter names registered in the constructor; functionId and categories have no
   * default, the other three default to false, 0 and false.
   */
  private static final String PARAM_NAME_FUNCTION_ID = "functionId";
  private static final String PARAM_NAME_CATEGORY_NAME = "categories";
  private static final String PARAM_NAME_INCLUDE_FUNCTION_DETAILS = "includeFunctionDetails";
  private static final String PARAM_NAME_FUNCTION_FLAGS = "functionFlags";
  private static final String PARAM_NAME_INCLUDE_FUNCTION_HELP_TOPIC = "includeFunctionHelpTopic";

  /**
   * Handles returned by addParameterMetadata, used in processRequest to read and convert each
   * parameter from the request keys.
   */
  private TaskParameterMetadata functionIdParam;
  private TaskParameterMetadata categoriesParam;
  private TaskParameterMetadata functionFlagsParam;
  private TaskParameterMetadata includeFunctionDetailsParam;
  private TaskParameterMetadata includeFunctionHelpTopicParam;

  /**
   * Decides whether getFunctionBlock calls populate() before reading the detail getters. It is set
   * per request from the top bit of functionFlags, and as an instance field it is shared by every
   * call that runs on the same task object.
   */
  private boolean shouldPopulateFunction = true;

  // Maps function names to their help topics
  private static final HashMap helpMap = new HashMap();

  /**
   * Registers the session-state parameter and the five optional request parameters, each with its
   * name, help text, default and value type.
   */
  public GetSystemFunctionsTask()
  {
    super(TASK_DESC);
    // processRequest later fetches the I-Server session under the name "sessionState".
    addSessionStateParam(false, null);
    // Without a default, an absent ID leaves processRequest on the category path.
    this.functionIdParam = addParameterMetadata(PARAM_NAME_FUNCTION_ID,
      "This parameter specifies DSS ID of the function whose " +
      "properties and parameters will be returned.", false, null, "simplestring", null);

    // Comma separated folder names, split by splitCategories and matched against folder names in
    // getCategoriesBlock.
    this.categoriesParam = addParameterMetadata(PARAM_NAME_CATEGORY_NAME,
      "This parameter specifies a comma delimited string containing " +
      "a list of categories in which the functions will be returned.", false, null, "simplestring", null);

    // Default false: category listings carry only the basic properties of each function unless
    // details are asked for.
    this.includeFunctionDetailsParam = addParameterMetadata(PARAM_NAME_INCLUDE_FUNCTION_DETAILS,
      "This parameter specifies whether to return details about each function.",
      false, Boolean.valueOf(false), "boolean", null);

    // Default 0 leaves the top bit clear, so functions are populated before their details are read
    // unless the caller sets that bit.
    this.functionFlagsParam = addParameterMetadata(PARAM_NAME_FUNCTION_FLAGS,
      "This parameter specifies the flags when retrieving functions from the metadata.",
      false, Integer.valueOf(0), "int", null);

    // When true, Function blocks get an h property for names found in helpMap.
    this.includeFunctionHelpTopicParam = addParameterMetadata(PARAM_NAME_INCLUDE_FUNCTION_HELP_TOPIC,
      "This parameter specifies whether to include the help topic for each function.",
      false, Boolean.valueOf(false), "boolean", null);
  }

  /**
   * Builds the root block for one request. A non-empty function ID takes precedence over the
   * categories parameter; in that case includeFunctionDetails is ignored and the matching function
   * is returned with full details. A missing session, a metadata read error or an unknown ID
   * reaches the caller as TaskRequestMalformedException, missing folders as TaskException, and a
   * cache failure as TaskInternalException.
   */
  public void processRequest(TaskRequestContext context, MarkupOutput output) throws TaskException
  {
    RequestKeys requestKeys = context.getRequestKeys();

    checkForRequiredParameters(requestKeys);

    boolean includeFunctionDetails = this.includeFunctionDetailsParam.getBooleanValue(requestKeys);
    int functionFlags = this.functionFlagsParam.getIntValue(requestKeys);
    boolean includeFunctionHelpTopic = this.includeFunctionHelpTopicParam.getBooleanValue(requestKeys);

    // Tests only the top bit of the flags. Worked: functionFlags = 0 gives 0 & 0x80000000 == 0, so
    // populate() is called; any negative flags value has that bit set, so populate() is skipped.
    // The full flags value, bit included, still goes to the cache hint and on to
    // getSystemFunctions.
    this.shouldPopulateFunction = ((functionFlags & 0x80000000) == 0);

    // The cache hint needs this session both for its key (the session ID) and for loading, so a
    // null session ends the request here.
    WebIServerSession iSession = context.getWebIServerSession("sessionState", null);
    if (iSession == null) {
      throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
    }

    Iterator functionFolders = null;
    try {
      // The hint carries the session and the flags; the cache keys entries by session ID and
      // flags, so different flags within one session map to different entries.
      SystemFunctionsCacheHint cacheHint = new SystemFunctionsCacheHint(iSession, functionFlags);
      WebFunctionFolders webFunctionFolders = (WebFunctionFolders)SystemFunctionsCache.getInstance().get(cacheHint);
      // A null result and a null folder iterator both end in the TaskException below.
      if (webFunctionFolders != null) {
        functionFolders = webFunctionFolders.getFolders();
      }
      if (functionFolders == null)
        throw new TaskException("Unable to get function folders from metadata.");
    } catch (CacheException e) {
      throw new TaskInternalException(e);
    } catch (WebObjectsException e) {
      // Metadata read errors are logged at SEVERE before being rethrown as a malformed-request
      // error; cache errors are rethrown without logging.
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.app.tasks.GetSystemFunctionsTask", "processRequest", "EXCEPTION", e);
      throw new TaskRequestMalformedException(e);
    }

    // The iterator from getFolders is consumed by this scan, so this branch has to end in a return
    // or a throw; falling through would hand getCategoriesBlock an exhausted iterator. The first
    // child in folder order whose type is function and whose ID equals the parameter exactly wins.
    if (StringUtils.isNotEmpty(this.functionIdParam.getValue(requestKeys)))
    {
      while (functionFolders.hasNext())
      {
        WebFolder functionFolder = (WebFolder)functionFolders.next();
        for (int i = 0; i < functionFolder.getChildCount(); i++) {
          WebObjectInfo webObjectInfo = functionFolder.get(i);
          // The type check guards the cast to WebFunction; children of other types are skipped
          // even when their ID matches.
          if ((webObjectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeFunction) && (this.functionIdParam.getValue(requestKeys).equals(webObjectInfo.getID())))
          {
            // Passing true forces full details for a single function whatever
            // includeFunctionDetails says.
            Block block = getFunctionBlock((WebFunction)webObjectInfo, true, includeFunctionHelpTopic);
            context.setRootBlock(block, output);
            return;
          }
        }
      }

      // Reached only after every child of every folder has been checked without a match.
      throw new TaskRequestMalformedException("No function with DSS ID " + this.functionIdParam.getValue(requestKeys) + " is found in the metadata.");
    }

    // An empty or absent categories value returns every folder; otherwise only folders whose name
    // appears in the split list are returned.
    if (StringUtils.isNotEmpty(this.categoriesParam.getValue(requestKeys))) {
      List categories = splitCategories(this.categoriesParam.getValue(requestKeys));
      Block block = getCategoriesBlock(functionFolders, categories, includeFunctionDetails, includeFunctionHelpTopic);
      context.setRootBlock(block, output);
    } else {
      Block block = getCategoriesBlock(functionFolders, null, includeFunctionDetails, includeFunctionHelpTopic);
      context.setRootBlock(block, output);
    }
  }

  /**
   * Builds one Function block. Basic properties are always set; with details it also fills SQL
   * type, order significance, repeated parameter count, DB-only and prefix flags, function type,
   * and the parameter and property lists. WebObjectsException becomes TaskInternalException, and
   * any other exception is wrapped in TaskConfigurationException.
   */
  private Block getFunctionBlock(WebFunction webFunction, boolean includeFunctionDetails, boolean includeFunctionHelpTopic)
    throws TaskException
  {
    try
    {
      BlockFactory blockFactory = BlockFactory.getInstance();
      Block block = blockFactory.newBlock("Function");

      // Passing true adds type and subtype, which category blocks do not get.
      setBasicProperties(block, webFunction, true, includeFunctionHelpTopic);

      if (includeFunctionDetails)
      {
        // populate() has to run before the detail getters below; when the top flag bit is set it
        // is skipped and the getters are called on the object as it came from the folder.
        if (this.shouldPopulateFunction) {
          webFunction.populate();
        }
        BlockProperty sqlTypeProperty = block.getProperty("sqt");
        sqlTypeProperty.setValue(webFunction.getSQLType());

        BlockProperty isOrderSignificantProperty = block.getProperty("ios");
        isOrderSignificantProperty.setValue(webFunction.isOrderSignificant());

        BlockProperty repeatedParameterCountProperty = block.getProperty("rpc");
        repeatedParameterCountProperty.setValue(webFunction.getRepeatedParametersCount());

        BlockProperty isDBOnlyProperty = block.getProperty("idbo");
        isDBOnlyProperty.setValue(webFunction.isDBOnly());

        BlockProperty isPrefixProperty = block.getProperty("ip");
        isPrefixProperty.setValue(webFunction.isPrefix());

        BlockProperty functionTypeProperty = block.getProperty("fnt");
        functionTypeProperty.setValue(webFunction.getFunctionType());

        // The parameter and property lists are attached even when empty, so pars and pros are
        // present on every detailed Function block that is returned.
        BlockProperty paramListProperty = block.getProperty("pars");
        BlockList blockParamList = getParameterBlockList(webFunction);
        paramListProperty.setValue(blockParamList);

        BlockProperty propListProperty = block.getProperty("pros");
        BlockList blockPropList = getPropertiesBlockList(webFunction);
        propListProperty.setValue(blockPropList);
      }
      return block;
    } catch (WebObjectsException e) {
      throw new TaskInternalException(e);
    } catch (Exception e) {
      throw new TaskConfigurationException(e);
    }
  }

  /**
   * Fills a FunctionCategory block from one folder: id, name and description only (no type, no
   * help topic), then one Function block per child unit in display order. The fns list is attached
   * before the loop, so a folder whose child units are null or empty still yields an empty fns
   * list. Each child unit is cast to WebFunction; a child of another class surfaces as
   * TaskConfigurationException.
   */
  private void buildCategoryBlock(Block categoryBlock, WebFolder webFolder, boolean includeFunctionDetails, boolean includeFunctionHelpTopic)
    throws TaskException
  {
    BlockFactory blockFactory = BlockFactory.getInstance();
    setBasicProperties(categoryBlock, webFolder, false, false);

    BlockList functionsBlockList = blockFactory.newBlockList();
    BlockProperty functionsListProperty = categoryBlock.getProperty("fns");
    functionsListProperty.setValue(functionsBlockList);
    try
    {
      WebDisplayUnits displayUnits = webFolder.getChildUnits();
      if (displayUnits != null)
        for (int i = 0; i < displayUnits.size(); i++)
          functionsBlockList.add(getFunctionBlock((WebFunction)displayUnits.get(i), includeFunctionDetails, includeFunctionHelpTopic));
    }
    catch (WebObjectsException e) {
      throw new TaskInternalException(e);
    } catch (TaskException e) {
      // A TaskException from getFunctionBlock is rethrown as is, so errors already mapped there
      // keep their type instead of being wrapped again by the generic catch.
      throw e;
    } catch (Exception e) {
      throw new TaskConfigurationException(e);
    }
  }

  /**
   * Builds the FunctionCategories root with FunctionCategory blocks for the folders taken from the
   * iterator. Output follows the iterator's folder order, not the order of the requested names; a
   * requested name with no matching folder adds nothing, and a name listed twice still gives one
   * block because each folder is visited once. Example: categories "B,A" with folders A, B, C in
   * that order gives blocks A then B.
   */
  private Block getCategoriesBlock(Iterator functionFolders, List categories, boolean includeFunctionDetails, boolean includeFunctionHelpTopic)
    throws TaskException
  {
    BlockFactory blockFactory = BlockFactory.getInstance();
    try {
      Block categoriesBlock = blockFactory.newBlock("FunctionCategories");
      BlockList categoriesBlockList = blockFactory.newBlockList();
      BlockProperty categoriesListProperty = categoriesBlock.getProperty("fncs");
      categoriesListProperty.setValue(categoriesBlockList);
      Block categoryBlock;
      // A null or empty list means no filter. Worked: a categories value of ",," passes the
      // non-empty check in processRequest but splits into an empty list, so every folder is
      // returned.
      if ((categories != null) && (!categories.isEmpty())) {
        while (functionFolders.hasNext()) {
          WebFolder webFolder = (WebFolder)functionFolders.next();
          // Matching uses List.contains, so a requested name must equal the folder name exactly,
          // case and spaces included.
          if (categories.contains(webFolder.getName())) {
            categoryBlock = blockFactory.newBlock("FunctionCategory");
            buildCategoryBlock(categoryBlock, webFolder, includeFunctionDetails, includeFunctionHelpTopic);
            categoriesBlockList.add(categoryBlock);
          }
        }
      }
      else
      {
        while (functionFolders.hasNext()) {
          categoryBlock = blockFactory.newBlock("FunctionCategory");
          buildCategoryBlock(categoryBlock, (WebFolder)functionFolders.next(), includeFunctionDetails, includeFunctionHelpTopic);
          categoriesBlockList.add(categoryBlock);
        }
      }
      return categoriesBlock;
    } catch (TaskException e) {
      throw e;
    } catch (Exception e) {
      throw new TaskConfigurationException(e);
    }
  }

  /**
   * Copies identity fields from a WebObjectInfo onto a block. did is set every time; t and st only
   * when setTypeProperty is true; n and desc only when non-empty. A help topic is added only when
   * the name is non-empty, the flag is on and helpMap has an entry for that exact name. Example: a
   * function named "Sum" with help requested gets h = standard_functions_sum, while one named
   * "sum" gets no h.
   */
  private void setBasicProperties(Block block, WebObjectInfo webObjectInfo, boolean setTypeProperty, boolean includeFunctionHelpTopic)
  {
    BlockProperty identifierProperty = block.getProperty("did");
    identifierProperty.setValue(webObjectInfo.getID());

    if (setTypeProperty) {
      BlockProperty typeProperty = block.getProperty("t");
      typeProperty.setValue(webObjectInfo.getType());

      BlockProperty subTypeProperty = block.getProperty("st");
      subTypeProperty.setValue(webObjectInfo.getSubType());
    }

    if (StringUtils.isNotEmpty(webObjectInfo.getName())) {
      BlockProperty nameProperty = block.getProperty("n");
      nameProperty.setValue(webObjectInfo.getName());
      if ((includeFunctionHelpTopic) && (helpMap.get(webObjectInfo.getName()) != null)) {
        BlockProperty helpTopicProperty = block.getProperty("h");
        helpTopicProperty.setValue(helpMap.get(webObjectInfo.getName()));
      }
    }

    if (StringUtils.isNotEmpty(webObjectInfo.getDescription())) {
      BlockProperty descriptionProperty = block.getProperty("desc");
      descriptionProperty.setValue(webObjectInfo.getDescription());
    }
  }

  /**
   * Turns the function's input parameters into FunctionArgument blocks in iterator order, skipping
   * null entries. Name, data type and type are set on each block, description only when non-empty.
   * Any exception, from the iterator or from a getter, becomes TaskConfigurationException.
   */
  private BlockList getParameterBlockList(WebFunction webFunction) throws TaskException {
    BlockFactory blockFactory = BlockFactory.getInstance();
    BlockList blockParamList = blockFactory.newBlockList();
    try {
      Iterator funcParams = webFunction.getInputParameters();

      while (funcParams.hasNext()) {
        WebFunctionParameter funcParam = (WebFunctionParameter)funcParams.next();
        if (funcParam != null) {
          Block paramBlock = blockFactory.newBlock("FunctionArgument");

          BlockProperty nameProperty = paramBlock.getProperty("n");
          nameProperty.setValue(funcParam.getName());

          if (StringUtils.isNotEmpty(funcParam.getDescription())) {
            BlockProperty descProperty = paramBlock.getProperty("desc");
            descProperty.setValue(funcParam.getDescription());
          }

          BlockProperty dataTypeProperty = paramBlock.getProperty("dtp");
          dataTypeProperty.setValue(funcParam.getDataType());

          BlockProperty typeProperty = paramBlock.getProperty("t");
          typeProperty.setValue(funcParam.getType());

          blockParamList.add(paramBlock);
        }
      }
    }
    catch (Exception e) {
      throw new TaskConfigurationException(e);
    }
    return blockParamList;
  }

  /**
   * Same shape as getParameterBlockList but for function properties: the blocks are also
   * FunctionArgument, carry no type property, and get dfv only when the default value is
   * non-empty.
   */
  private BlockList getPropertiesBlockList(WebFunction webFunction) throws TaskException {
    BlockFactory blockFactory = BlockFactory.getInstance();
    BlockList blockPropertiesList = blockFactory.newBlockList();
    try {
      Iterator funcProperties = webFunction.getProperties();

      while (funcProperties.hasNext()) {
        WebFunctionProperty funcProperty = (WebFunctionProperty)funcProperties.next();
        if (funcProperty != null) {
          Block propertyBlock = blockFactory.newBlock("FunctionArgument");

          BlockProperty nameProperty = propertyBlock.getProperty("n");
          nameProperty.setValue(funcProperty.getName());

          if (StringUtils.isNotEmpty(funcProperty.getDescription())) {
            BlockProperty descProperty = propertyBlock.getProperty("desc");
            descProperty.setValue(funcProperty.getDescription());
          }

          BlockProperty dataTypeProperty = propertyBlock.getProperty("dtp");
          dataTypeProperty.setValue(funcProperty.getDataType());

          if (StringUtils.isNotEmpty(funcProperty.getDefaultValue())) {
            BlockProperty defaultProperty = propertyBlock.getProperty("dfv");
            defaultProperty.setValue(funcProperty.getDefaultValue());
          }

          blockPropertiesList.add(propertyBlock);
        }
      }
    }
    catch (Exception e) {
      throw new TaskConfigurationException(e);
    }
    return blockPropertiesList;
  }

  /**
   * Splits on commas with StringTokenizer, which drops empty tokens and keeps surrounding spaces.
   * Worked: "A,,B" gives [A, B]; "A, B" gives [A, " B"], and " B" does not match a folder named B.
   */
  private List splitCategories(String catgoriesStr)
  {
    List categories = new ArrayList();
    StringTokenizer strTok = new StringTokenizer(catgoriesStr, ",");
    while (strTok.hasMoreElements()) {
      categories.add((String)strTok.nextElement());
    }

    return categories;
  }

  /**
   * Fills helpMap once when the class is loaded; setBasicProperties only reads it afterwards.
   * Lookups use the function name exactly as the metadata reports it, and a name missing from this
   * table gets no h property. Several names share one topic, as in the case-function, data mining
   * and R script groups.
   */
  static
  {
    helpMap.put(8, 1);
    helpMap.put("Add", "standard_functions_add");
    helpMap.put("Average", "standard_functions_average");
    helpMap.put("Avg", "standard_functions_avg_average");
    helpMap.put("Count", "standard_functions_count");
    helpMap.put("First", "standard_functions_first");
    helpMap.put("GeoMean", "standard_functions_geomean_geometric_mean");
    helpMap.put("Greatest", "standard_functions_greatest");
    helpMap.put("Last", "standard_functions_last");
    helpMap.put("Least", "standard_functions_least");
    helpMap.put("Max", "standard_functions_max_maximum");
    helpMap.put("Median", "standard_functions_median");
    helpMap.put("Min", "standard_functions_min_minimum");
    helpMap.put("Mode", "standard_functions_mode");
    helpMap.put("Multiply", "standard_functions_multiply");
    helpMap.put("Product", "standard_functions_product");
    helpMap.put("Stdev", "standard_functions_StDevP");
    helpMap.put("StdevP", "standard_functions_StDev");
    helpMap.put("Sum", "standard_functions_sum");
    helpMap.put("VarP", "standard_functions_VarP");
    helpMap.put("Var", "standard_functions_Var");
    helpMap.put("AddDays", "standard_functions_AddDays");
    helpMap.put("AddMonths", "standard_functions_AddMonths");
    helpMap.put("CurrentDate", "standard_functions_CurrentDate");
    helpMap.put("CurrentDateTime", "standard_functions_CurrentDateTime");
    helpMap.put("CurrentTime", "standard_functions_CurrentTime");
    helpMap.put("Date", "standard_functions_Date");
    helpMap.put("DateDiff", "standard_functions_datediff");
    helpMap.put("DayOfMonth", "standard_functions_DayOfMonth");
    helpMap.put("DayOfWeek", "standard_functions_DayOfWeek");
    helpMap.put("DayOfYear", "standard_functions_DayOfYear");
    helpMap.put("DaysBetween", "standard_functions_DaysBetween");
    helpMap.put("FiscalMonth", "standard_functions_fiscalmonth");
    helpMap.put("FiscalQuarter", "standard_functions_fiscalquarter");
    helpMap.put("FiscalWeek", "standard_functions_fiscalweek");
    helpMap.put("FiscalYear", "standard_functions_fiscalyear");
    helpMap.put("Hour", "standard_functions_Hour");
    helpMap.put("MilliSecond", "standard_functions_MilliSecond");
    helpMap.put("Minute", "standard_functions_Minute");
    helpMap.put("Month", "standard_functions_Month");
    helpMap.put("MonthEndDate", "standard_functions_MonthEndDate");
    helpMap.put("MonthStartDate", "standard_functions_MonthStartDate");
    helpMap.put("MonthsBetween", "standard_functions_MonthsBetween");
    helpMap.put("Quarter", "standard_functions_Quarter");
    helpMap.put("QuarterStartDate", "standard_functions_quarterstartdate");
    helpMap.put("Second", "standard_functions_Second");
    helpMap.put("Week", "standard_functions_Week");
    helpMap.put("Year", "standard_functions_Year");
    helpMap.put("YearEndDate", "standard_functions_YearEndDate");
    helpMap.put("YearStartDate", "standard_functions_YearStartDate");
    helpMap.put("ToDateTime", "standard_functions_todatetime");
    helpMap.put("IsNotNull", "standard_functions_IsNotNull");
    helpMap.put("IsNull", "standard_functions_IsNull");
    helpMap.put("NullToZero", "standard_functions_NullToZero");
    helpMap.put("ZeroToNull", "standard_functions_ZeroToNull");
    helpMap.put("ExpWghMovingAvg", "standard_functions_ExpWghMovingAvg");
    helpMap.put("ExpWghRunningAvg", "standard_functions_ExpWghRunningAvg");
    helpMap.put("FirstInRange", "standard_functions_FirstInRange");
    helpMap.put("Lag", "standard_functions_Lag");
    helpMap.put("LastInRange", "standard_functions_LastInRange");
    helpMap.put("Lead", "standard_functions_Lead");
    helpMap.put("MovingAvg", "standard_functions_MovingAvg");
    helpMap.put("MovingCount", "standard_functions_MovingCount");
    helpMap.put("MovingDifference", "standard_functions_MovingDifference");
    helpMap.put("MovingMax", "standard_functions_MovingMax");
    helpMap.put("MovingMin", "standard_functions_MovingMin");
    helpMap.put("MovingStdevP", "standard_functions_MovingStdevP");
    helpMap.put("MovingStdev", "standard_functions_MovingStdev");
    helpMap.put("MovingSum", "standard_functions_MovingSum");
    helpMap.put("OLAPAvg", "standard_functions_OLAPAvg");
    helpMap.put("OLAPCount", "standard_functions_OLAPCount");
    helpMap.put("OLAPMax", "standard_functions_OLAPMax");
    helpMap.put("OLAPMin", "standard_functions_OLAPMin");
    helpMap.put("OLAPRank", "standard_functions_OLAPRank");
    helpMap.put("OLAPSum", "standard_functions_OLAPSum");
    helpMap.put("RunningAvg", "standard_functions_RunningAvg");
    helpMap.put("RunningCount", "standard_functions_RunningCount");
    helpMap.put("RunningMax", "standard_functions_RunningMax");
    helpMap.put("RunningMin", "standard_functions_RunningMin");
    helpMap.put("RunningStdevP", "standard_functions_RunningStdevP");
    helpMap.put("RunningStdev", "standard_functions_RunningStdev");
    helpMap.put("RunningSum", "standard_functions_RunningSum");
    helpMap.put("WeightedCorr", "standard_functions_weightedcorr");
    helpMap.put("WeightedCov", "standard_functions_weightedcov");
    helpMap.put("WeightedMean", "standard_functions_weightedmean");
    helpMap.put("WeightedStDev", "standard_functions_weightedstdev");
    helpMap.put("NTile", "standard_functions_NTile");
    helpMap.put("NTileSize", "standard_functions_NTileSize");
    helpMap.put("NTileValue", "standard_functions_NTileValue");
    helpMap.put("NTileValueSize", "standard_functions_NTileValueSize");
    helpMap.put("Percentile", "standard_functions_Percentile");
    helpMap.put("PercentRank", "standard_functions_percentrank");
    helpMap.put("PercentRankRelative", "standard_functions_percentrankrelative");
    helpMap.put("Rank", "standard_functions_Rank");
    helpMap.put("BeginsWith", "standard_functions_beginswith");
    helpMap.put("Char", "standard_functions_char");
    helpMap.put("Concat", "standard_functions_concat");
    helpMap.put("ConcatAgg", "standard_functions_concatagg");
    helpMap.put("ConcatBlank", "standard_functions_ConcatBlank");
    helpMap.put("EndsWith", "standard_functions_endswith");
    helpMap.put("InitCap", "standard_functions_InitCap");
    helpMap.put("LastPosition", "standard_functions_lastposition");
    helpMap.put("LeftStr", "standard_functions_LeftStr");
    helpMap.put("Length", "standard_functions_Length");
    helpMap.put("Lower", "standard_functions_Lower");
    helpMap.put("LTrim", "standard_functions_LTrim");
    helpMap.put("Match", "standard_functions_match");
    helpMap.put("Position", "standard_functions_Position");
    helpMap.put("RightStr", "standard_functions_RightStr");
    helpMap.put("RTrim", "standard_functions_RTrim");
    helpMap.put("SubStr", "standard_functions_SubStr");
    helpMap.put("Trim", "standard_functions_Trim");
    helpMap.put("Upper", "standard_functions_Upper");
    helpMap.put("RepeatStr", "standard_functions_repeatstr");
    helpMap.put("Replace", "standard_functions_Replace");
    helpMap.put("Split", "standard_functions_split");
    helpMap.put("TitleCap", "standard_functions_titlecap");
    helpMap.put("ToString", "standard_functions_tostring");
    helpMap.put("ToNumber", "standard_functions_tonumber");
    helpMap.put("IF", "operators_IF");
    helpMap.put("Not", "operators_Not");
    helpMap.put("And", "operators_And");
    helpMap.put("Or", "operators_Or");

    // To give another function a help topic, add its exact metadata name here; an entry whose key
    // differs in case or spelling is never matched.
    helpMap.put("Accrint", "plugin_package_functions_Accrint");
    helpMap.put("Accrintm", "plugin_package_functions_Accrintm");
    helpMap.put("Coupdaybs", "plugin_package_functions_Coupdaybs");
    helpMap.put("Coupdays", "plugin_package_functions_Coupdays");
    helpMap.put("Coupdaysnc", "plugin_package_functions_Coupdaysnc");
    helpMap.put("Coupncd", "plugin_package_functions_Coupncd");
    helpMap.put("Coupnum", "plugin_package_functions_Coupnum");
    helpMap.put("Couppcd", "plugin_package_functions_Couppcd");
    helpMap.put("Cumipmt", "plugin_package_functions_Cumipmt");
    helpMap.put("Cumprinc", "plugin_package_functions_Cumprinc");
    helpMap.put("Db", "plugin_package_functions_Db");
    helpMap.put("Ddb", "plugin_package_functions_Ddb");
    helpMap.put("Disc", "plugin_package_functions_Disc");
    helpMap.put("Dollarfr", "plugin_package_functions_Dollarfr");
    helpMap.put("Dollarde", "plugin_package_functions_Dollarde");
    helpMap.put("Duration", "plugin_package_functions_Duration");
    helpMap.put("Effect", "plugin_package_functions_Effect");
    helpMap.put("Fv", "plugin_package_functions_Fv");
    helpMap.put("Fvschedule", "plugin_package_functions_Fvschedule");
    helpMap.put("Intrate", "plugin_package_functions_Intrate");
    helpMap.put("Ipmt", "plugin_package_functions_Ipmt");
    helpMap.put("IRR", "plugin_package_functions_IRR");
    helpMap.put("Mduration", "plugin_package_functions_Mduration");
    helpMap.put("MIRR", "plugin_package_functions_MIRR");
    helpMap.put("Nominal", "plugin_package_functions_Nominal");
    helpMap.put("Nper", "plugin_package_functions_Nper");
    helpMap.put("NPV", "plugin_package_functions_NPV");
    helpMap.put("Oddfprice", "plugin_package_functions_Oddfprice");
    helpMap.put("Oddfyield", "plugin_package_functions_Oddfyield");
    helpMap.put("Oddlprice", "plugin_package_functions_Oddlprice");
    helpMap.put("Oddlyield", "plugin_package_functions_Oddlyield");
    helpMap.put("Pmt", "plugin_package_functions_Pmt");
    helpMap.put("Ppmt", "plugin_package_functions_Ppmt");
    helpMap.put("Price", "plugin_package_functions_Price");
    helpMap.put("Pricedisc", "plugin_package_functions_Pricedisc");
    helpMap.put("Pricemat", "plugin_package_functions_Pricemat");
    helpMap.put("Pv", "plugin_package_functions_Pv");
    helpMap.put("Rate", "plugin_package_functions_Rate");
    helpMap.put("Received", "plugin_package_functions_Received");
    helpMap.put("SIn", "plugin_package_functions_SIn");
    helpMap.put("Sln", "plugin_package_functions_Sln");
    helpMap.put("Syd", "plugin_package_functions_Syd");
    helpMap.put("Tbilleq", "plugin_package_functions_Tbilleq");
    helpMap.put("Tbillprice", "plugin_package_functions_Tbillprice");
    helpMap.put("Tbillyield", "plugin_package_functions_Tbillyield");
    helpMap.put("Vdb", "plugin_package_functions_Vdb");
    helpMap.put("XIRR", "plugin_package_functions_xirr");
    helpMap.put("XNPV", "plugin_package_functions_xnpv");
    helpMap.put("Yield", "plugin_package_functions_Yield");
    helpMap.put("Yielddisc", "plugin_package_functions_Yielddisc");
    helpMap.put("Yieldmat", "plugin_package_functions_Yieldmat");

    helpMap.put("Abs", "plugin_package_functions_Abs");
    helpMap.put("Acos", "plugin_package_functions_Acos");
    helpMap.put("Acosh", "plugin_package_functions_Acosh");
    helpMap.put("Asin", "plugin_package_functions_Asin");
    helpMap.put("Asinh", "plugin_package_functions_Asinh");
    helpMap.put("Atan", "plugin_package_functions_Atan");
    helpMap.put("Atan2", "plugin_package_functions_Atan2");
    helpMap.put("Atanh", "plugin_package_functions_Atanh");
    helpMap.put("Ceiling", "plugin_package_functions_Ceiling");
    helpMap.put("Combine", "plugin_package_functions_Combine");
    helpMap.put("Cos", "plugin_package_functions_Cos");
    helpMap.put("Cosh", "plugin_package_functions_Cosh");
    helpMap.put("Degrees", "plugin_package_functions_Degrees");
    helpMap.put("Exp", "plugin_package_functions_Exp");
    helpMap.put("Factorial", "plugin_package_functions_Factorial");
    helpMap.put("Floor", "plugin_package_functions_Floor");
    helpMap.put("Int", "plugin_package_functions_Int");
    helpMap.put("Int2", "plugin_package_functions_Int");
    helpMap.put("Ln", "plugin_package_functions_Ln");
    helpMap.put("Log", "plugin_package_functions_Log");
    helpMap.put("Log10", "plugin_package_functions_Log10");
    helpMap.put("Mod", "plugin_package_functions_Mod");
    helpMap.put("Power", "plugin_package_functions_Power");
    helpMap.put("Quotient", "plugin_package_functions_Quotient");
    helpMap.put("Radians", "plugin_package_functions_Radians");
    helpMap.put("Randbetween", "plugin_package_functions_Randbetween");
    helpMap.put("Round", "plugin_package_functions_Round");
    helpMap.put("Round2", "plugin_package_functions_Round2");
    helpMap.put("Sin", "plugin_package_functions_Sin");
    helpMap.put("Sinh", "plugin_package_functions_Sinh");
    helpMap.put("Sqrt", "plugin_package_functions_Sqrt");
    helpMap.put("Tan", "plugin_package_functions_Tan");
    helpMap.put("Tanh", "plugin_package_functions_Tanh");
    helpMap.put("Trunc", "plugin_package_functions_Trunc");

    helpMap.put("AvgDev", "plugin_package_functions_AvgDev");
    helpMap.put("BetaDistribution", "plugin_package_functions_BetaDistribution");
    helpMap.put("BinomialDistribution", "plugin_package_functions_BinomialDistribution");
    helpMap.put("ChiSquareDistribution", "plugin_package_functions_ChiSquareDistribution");
    helpMap.put("ChiSquareTest", "plugin_package_functions_ChiSquareTest");
    helpMap.put("Confidence", "plugin_package_functions_Confidence");
    helpMap.put("Correlation", "plugin_package_functions_Correlation");
    helpMap.put("Covariance", "plugin_package_functions_Covariance");
    helpMap.put("CritBinomial", "plugin_package_functions_CritBinomial");
    helpMap.put("ExponentialDistribution", "plugin_package_functions_ExponentialDistribution");
    helpMap.put("Fisher", "plugin_package_functions_Fisher");
    helpMap.put("FDistribution", "plugin_package_functions_FDistribution");
    helpMap.put("Forecast", "plugin_package_functions_Forecast");
    helpMap.put("ForecastV", "plugin_package_functions_ForecastV");
    helpMap.put("FTest", "plugin_package_functions_FTest");
    helpMap.put("GammaDistribution", "plugin_package_functions_GammaDistribution");
    helpMap.put("Growth", "plugin_package_functions_Growth");
    helpMap.put("GrowthV", "plugin_package_functions_GrowthV");
    helpMap.put("HeteroscedasticTTest", "plugin_package_functions_HeteroscedasticTTest_and_HomoscedasticTTest");
    helpMap.put("HomoscedasticTTest", "plugin_package_functions_HeteroscedasticTTest_and_HomoscedasticTTest");
    helpMap.put("HypergeometricDistribution", "plugin_package_functions_HypergeometricDistribution");
    helpMap.put("Intercept", "plugin_package_functions_Intercept");
    helpMap.put("InverseBetaDistribution", "plugin_package_functions_InverseBetaDistribution");
    helpMap.put("InverseChiDistribution", "plugin_package_functions_InverseChiDistribution");
    helpMap.put("InverseFisher", "plugin_package_functions_InverseFisher");
    helpMap.put("InverseFDistribution", "plugin_package_functions_InverseFDistribution");
    helpMap.put("InverseGammaDistribution", "plugin_package_functions_InverseGammaDistribution");
    helpMap.put("InverseLogNormalDistribution", "plugin_package_functions_InverseLogNormalDistribution");
    helpMap.put("InverseNormDistribution", "plugin_package_functions_InverseNormDistribution");
    helpMap.put("InverseNormSDistribution", "plugin_package_functions_InverseNormSDistribution");
    helpMap.put("InverseTDistribution", "plugin_package_functions_InverseTDistribution");
    helpMap.put("Kurtosis", "plugin_package_functions_Kurtosis");
    helpMap.put("LognormalDistribution", "plugin_package_functions_LognormalDistribution");
    helpMap.put("MeanTTest", "plugin_package_functions_MeanTTest");
    helpMap.put("NegativeBinomialDistribution", "plugin_package_functions_NegativeBinomialDistribution");
    helpMap.put("NormalDistribution", "plugin_package_functions_NormalDistribution");
    helpMap.put("PairedTTest", "plugin_package_functions_PairedTTest");
    helpMap.put("Pearson", "plugin_package_functions_Pearson");
    helpMap.put("Permut", "plugin_package_functions_Permut");
    helpMap.put("PoissonDistribution", "plugin_package_functions_PoissonDistribution");
    helpMap.put("RSquare", "plugin_package_functions_RSquare");
    helpMap.put("Skew", "plugin_package_functions_Skew");
    helpMap.put("Slope", "plugin_package_functions_Slope");
    helpMap.put("Standardize", "plugin_package_functions_Standardize");
    helpMap.put("StandardNormalDistribution", "plugin_package_functions_StandardNormalDistribution");
    helpMap.put("SteYX", "plugin_package_functions_SteYX");
    helpMap.put("TDistribution", "plugin_package_functions_TDistribution");
    helpMap.put("Trend", "plugin_package_functions_Trend");
    helpMap.put("TrendV", "plugin_package_functions_TrendV");
    helpMap.put("VarTest", "plugin_package_functions_VarTest");
    helpMap.put("WeibullDistribution", "plugin_package_functions_WeibullDistribution");

    // Case, CaseV and Coalesce share one topic, as do ApplyOLAP and ApplySimple.
    helpMap.put("ApplyOLAP", "standard_functions_internal_functions");
    helpMap.put("ApplySimple", "standard_functions_internal_functions");
    helpMap.put("Banding", "standard_functions_Banding");
    helpMap.put("BandingC", "standard_functions_BandingC");
    helpMap.put("BandingP", "standard_functions_BandingP");
    helpMap.put("Case", "standard_functions_case_functions");
    helpMap.put("CaseV", "standard_functions_case_functions");
    helpMap.put("Coalesce", "standard_functions_case_functions");
    helpMap.put("NullToEmpty", "standard_functions_nulltoempty");

    // Every model and training name in this group maps to the same data mining topic.
    helpMap.put("AssociationModel", "plugin_package_functions_data_mining_functions");
    helpMap.put("AssociationModelVariant", "plugin_package_functions_data_mining_functions");
    helpMap.put("ClusteringModel", "plugin_package_functions_data_mining_functions");
    helpMap.put("ClusteringModelVariant", "plugin_package_functions_data_mining_functions");
    helpMap.put("GeneralRegressionModel", "plugin_package_functions_data_mining_functions");
    helpMap.put("GeneralRegressionModelVariant", "plugin_package_functions_data_mining_functions");
    helpMap.put("MiningModel", "plugin_package_functions_data_mining_functions");
    helpMap.put("MiningModelVariant", "plugin_package_functions_data_mining_functions");
    helpMap.put("NeuralNetwork", "plugin_package_functions_data_mining_functions");
    helpMap.put("NeuralNetworkVariant", "plugin_package_functions_data_mining_functions");
    helpMap.put("RegressionModel", "plugin_package_functions_data_mining_functions");
    helpMap.put("RegressionModelVariant", "plugin_package_functions_data_mining_functions");
    helpMap.put("RuleSetModel", "plugin_package_functions_data_mining_functions");
    helpMap.put("RuleSetModelVariant", "plugin_package_functions_data_mining_functions");
    helpMap.put("SupportVectorMachineModel", "plugin_package_functions_data_mining_functions");
    helpMap.put("SupportVectorMachineModelVariant", "plugin_package_functions_data_mining_functions");
    helpMap.put("TimeSeriesModel", "plugin_package_functions_data_mining_functions");
    helpMap.put("TrainAssocModel", "plugin_package_functions_data_mining_functions");
    helpMap.put("TrainAssocModel2", "plugin_package_functions_data_mining_functions");
    helpMap.put("TrainCluster", "plugin_package_functions_data_mining_functions");
    helpMap.put("TrainDecisionTree", "plugin_package_functions_data_mining_functions");
    helpMap.put("TrainRegression3", "plugin_package_functions_data_mining_functions");
    helpMap.put("TrainTimeSeries", "plugin_package_functions_data_mining_functions");
    helpMap.put("TreeModel", "plugin_package_functions_data_mining_functions");
    helpMap.put("TreeModelVariant", "plugin_package_functions_data_mining_functions");

    // All R script variants map to one shared topic.
    helpMap.put("RScript", "plugin_package_functions_for_r_integration");
    helpMap.put("RScriptAgg", "plugin_package_functions_for_r_integration");
    helpMap.put("RScriptAggU", "plugin_package_functions_for_r_integration");
    helpMap.put("RScriptSimple", "plugin_package_functions_for_r_integration");
    helpMap.put("RScriptU", "plugin_package_functions_for_r_integration");
  }

  /**
   * Process-wide singleton cache of function folders, created eagerly when the class is loaded.
   * getKey turns a hint into a SystemFunctionsCacheKey and load fetches the folders from the
   * session's object source, so both depend on the hint's session and flags.
   */
  private static class SystemFunctionsCache extends SessionCacheBase
  {
    private static GetSystemFunctionsTask.SystemFunctionsCache instance = new GetSystemFunctionsTask.SystemFunctionsCache();

    static GetSystemFunctionsTask.SystemFunctionsCache getInstance()
    {
      return instance;
    }

    private SystemFunctionsCache()
    {
      super("sysfn");
    }

    /**
     * The cast has no type check, so only SystemFunctionsCacheHint instances may be passed; any
     * other hint type throws ClassCastException here rather than CacheException.
     */
    protected Object getKey(CacheHint hint)
      throws CacheException
    {
      return new GetSystemFunctionsTask.SystemFunctionsCacheKey((GetSystemFunctionsTask.SystemFunctionsCacheHint)hint);
    }

    /**
     * Returns null for hints of another type. A WebObjectsException from the object source is
     * wrapped in CacheException, which processRequest maps to TaskInternalException.
     */
    protected Object load(CacheHint hint)
      throws CacheException
    {
      if ((hint instanceof GetSystemFunctionsTask.SystemFunctionsCacheHint)) {
        GetSystemFunctionsTask.SystemFunctionsCacheHint cacheHint = (GetSystemFunctionsTask.SystemFunctionsCacheHint)hint;
        WebIServerSession iSession = cacheHint.session;
        try {
          // Loads with the same flags that form part of the key, so each key corresponds to
          // folders fetched with exactly those flags.
          return iSession.getFactory().getObjectSource().getSystemFunctions(cacheHint.functionFlags);
        } catch (WebObjectsException e) {
          throw new CacheException(e);
        }
      }
      return null;
    }
  }

  /**
   * Cache key made of session ID and function flags; two hints for the same session and flags
   * produce equal keys with equal hash codes. The hash is computed on first use and stored.
   */
  private static class SystemFunctionsCacheKey
  {
    String sessionID;
    int functionFlags;
    /**
     * -1 marks a hash that has not been computed yet; a real hash of -1 is simply recomputed on
     * each call and gives the same value.
     */
    private int hashcode = -1;

    public SystemFunctionsCacheKey(GetSystemFunctionsTask.SystemFunctionsCacheHint cacheHint)
    {
      this.functionFlags = cacheHint.functionFlags;
      try {
        // If getSessionID throws, the exception is dropped and sessionID stays null; equals and
        // hashCode both call methods on sessionID, so they need it to be non-null.
        this.sessionID = cacheHint.session.getSessionID(false);
      }
      catch (WebObjectsException e)
      {
      }
    }

    public boolean equals(Object o)
    {
      if ((o instanceof GetSystemFunctionsTask.SystemFunctionsCacheKey)) {
        GetSystemFunctionsTask.SystemFunctionsCacheKey skey = (GetSystemFunctionsTask.SystemFunctionsCacheKey)o;
        // Both fields must match, so the same session asking with different flags uses a separate
        // entry.
        if ((this.sessionID.equals(skey.sessionID)) && (this.functionFlags == skey.functionFlags)) {
          return true;
        }
      }
      return false;
    }

    public int hashCode()
    {
      if (this.hashcode == -1) {
        // Integer.hashCode returns the int itself, so the hash is sessionID.hashCode() XOR
        // functionFlags. Worked: flags 0 leaves the session hash unchanged, and flags 1 flips its
        // lowest bit.
        this.hashcode = (this.sessionID.hashCode() ^ new Integer(this.functionFlags).hashCode());
      }
      return this.hashcode;
    }
  }

  /**
   * Carries the session and flags from processRequest to getKey and load. It reports
   * CacheHint.ZERO_STATE_ID for every key and discards any state ID set on it.
   */
  private static class SystemFunctionsCacheHint
    implements CacheHint
  {
    WebIServerSession session;
    int functionFlags;

    public SystemFunctionsCacheHint(WebIServerSession session, int functionFlags)
    {
      this.session = session;
      this.functionFlags = functionFlags;
    }

    public Long getCacheStateId(String key)
    {
      return CacheHint.ZERO_STATE_ID;
    }

    public void setCacheStateId(String key, Long stateId)
    {
    }
  }
}
