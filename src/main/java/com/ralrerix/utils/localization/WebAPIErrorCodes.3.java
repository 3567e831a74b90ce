package com.ralrerix.utils.localization;

public class WebAPIErrorCodes {

		
	/**
	 * Report Service: Percent change with respect to previous
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_CHANGE_PREVIOUS = -2147482582;
	/**
	 * Report Service: Percent change with respect to next
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_CHANGE_NEXT = -2147482581;
	/**
	 * Report Service: Percent change with respect to first
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_CHANGE_FIRST = -2147482580;
	/**
	 * Report Service: Percent change with respect to last
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_CHANGE_LAST = -2147482579;
	/**
	 * Report Service: running sum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_SUM = -2147482578;
	/**
	 * Report Service: running standard deviation over population
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_STDEVP = -2147482577;
	/**
	 * Report Service: running standard deviation
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_STDEV = -2147482576;
	/**
	 * Report Service: running minimum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_MIN = -2147482575;
	/**
	 * Report Service: running maximum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_MAX = -2147482574;
	/**
	 * Report Service: running count
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_COUNT = -2147482573;
	/**
	 * Report Service: running average
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_AVG = -2147482572;
	/**
	 * Report Service: moving sum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_SUM = -2147482571;
	/**
	 * Report Service: moving standard deviation over population
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_STDEVP = -2147482570;
	/**
	 * Report Service: moving standard deviation
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_STDEV = -2147482569;
	/**
	 * Report Service: moving minimum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_MIN = -2147482568;
	/**
	 * Report Service: moving maximum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_MAX = -2147482567;
	/**
	 * Report Service: moving difference
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_DIFFERENCE = -2147482566;
	/**
	 * Report Service: moving count
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_COUNT = -2147482565;
	/**
	 * Report Service: moving average
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_AVG = -2147482564;
	/**
	 * Report Service: least x prefix
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_LEAST_PREFIX = -2147482563;
	/**
	 * Report Service: greatest x prefix
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_GREATEST_PREFIX = -2147482561;
	/**
	 * Report Service: mode
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MODE = -2147482560;
	/**
	 * Report Service: total
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_SUM = -2147482559;
	/**
	 * Report Service: count
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_COUNT = -2147482558;
	/**
	 * Report Service: average
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_AVERAGE = -2147482557;
	/**
	 * Report Service: maximum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MAX = -2147482556;
	/**
	 * Report Service: minimum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MIN = -2147482555;
	/**
	 * Report Service: geometric mean
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_GEOMEAN = -2147482554;
	/**
	 * Report Service: median
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MEDIAN = -2147482553;
	/**
	 * Report Service: product
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PRODUCT = -2147482552;
	/**
	 * Report Service: standard deviation
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_STDEV = -2147482551;
	/**
	 * Report Service: variance
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_VAR = -2147482550;
	/**
	 * Report Service: row count
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_ROW_COUNT = -2147482549;
	/**
	 * Report Service: percentage running total
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_RUNNING_TOTAL = -2147482548;
	/**
	 * 	Database Schema
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_SCHEMA = -2147482547;
	/**
	 * Data Explorer Layout
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_DATAEXPLORER = -2147482546;
	/**
	 * Property Sets
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PROPSET = -2147482545;
	/**
	 * Object Browser
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PUBLIC = -2147482544;
	/**
	 * Object Template added
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_OBJTEMP = -2147482543;
	/**
	 * User Profiles
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PROFILE = -2147482542;
	/**
	 * Prompts
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PBUILDER = -2147482541;
	/**
	 * Logical Tables 
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_SCHEMA_N = -2147482540;
	/**
	 * Custom Function Names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_FUNCOP_N = -2147482539;
	/**
	 * Plug-in to be installed in this project:
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PLUGIN_N = -2147482538;
	/**
	 * Distribution and Probability Function Names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_STATFUNC_N = -2147482537;
	/**
	 * Mathematical Function Names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_MATHFUNC_N = -2147482536;
	/**
	 *  Financial and Investment Function Names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_FIFUNC_N = -2147482535;
	/**
	 * Hierarchy
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_HIER_N = -2147482534;
	/**
	 * Logical Table Names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_TABLES_N = -2147482533;
	/**
	 * Fact column names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_FACTS_N = -2147482532;
	/**
	 * Attribute column names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_ATTRS_N = -2147482531;
	/**
	 * Partitioning column names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PARTMAP_N = -2147482530;
	/**
	 * Base transformation names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_TRANS_N = -2147482529;
	/**
	 * Metric calculation names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_SUBTOT_N = -2147482528;
	/**
	 * Schema Browser
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PUBLIC_N = -2147482527;
	/**
	 * Consolidation names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_CONS_N = -2147482526;
	/**
	 * Custom group names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_CUSTGRP_N = -2147482525;
	/**
	 * Filter Builder
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_FILTERS_N = -2147482524;
	/**
	 * Metric Builder
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_METRICS_N = -2147482523;
	/**
	 * Prompt Builder
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PROMPTS_N = -2147482522;
	/**
	 * Report Editor
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_REPORTS_N = -2147482521;
	/**
	 * <searches>
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_SEARCHES_C = -2147482520;
	/**
	 * Report Template Editor/Report Viewer
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_TEMPLATES_N = -2147482519;
	/**
	 * Project Builder
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PRJBLDR_N = -2147482518;
	/**
	 * Consolidation Editor/Metric Editor/Filter Editor/Custom Group Editor
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_BASEFML_N = -2147482517;
	/**
	 * Metrics/Filters/Custom groups based on templates
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_OBJTEMPL_N = -2147482516;
	/**
	 * <profiles>
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PROFILES_C = -2147482515;
	/**
	 * Built-in Functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_BUILTINPKG_N = -2147482514;
	/**
	 * Functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_FUNCS_N = -2147482513;
	/**
	 * Basic aggregate functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_BASIC_N = -2147482512;
	/**
	 * Internal average, count, sum
	 */
	public static final int DSSCOM_C_PDS_FUNC_INTERNAL_N = -2147482511;
	/**
	 * Null/Zero aggregate functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_NULLZERO_N = -2147482510;
	/**
	 * Ranking, Percentile functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_RANKNTILE_N = -2147482509;
	/**
	 * OLAP functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_OLAP_N = -2147482508;
	/**
	 * String functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_STRING_N = -2147482507;
	/**
	 * Operator Functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_OPERATOR_N = -2147482506;
	/**
	 * Mathematical operator
	 */
	public static final int DSSCOM_C_PDS_FUNC_ARITHM_N = -2147482505;
	/**
	 * Comparison operator 
	 */
	public static final int DSSCOM_C_PDS_FUNC_COMPOP_N = -2147482504;
	/**
	 * Comparison ranking operator
	 */
	public static final int DSSCOM_C_PDS_FUNC_COMPRANK_N = -2147482503;
	/**
	 * Logical operator 
	 */
	public static final int DSSCOM_C_PDS_FUNC_LOGICOP_N = -2147482502;
	public static final int DSSCOM_C_PDS_NEWPRJ_DATAEXPL_N = -2147482501;
	/**
	 * Style Catalogs
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_AUTOSTYLES_N = -2147482500;
	/**
	 * Using default Style Catalogs
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_AUTOSTYLES = -2147482499;
	/**
	 * Blank Reports
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_BLANKREPORT = -2147482498;
	/**
	 * Drill Maps
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_DRILLMAPS_N = -2147482497;
	/**
	 * Security Filters
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_MDSECURITYFILTERS_N = -2147482496;
	/**
	 * Project Objects Count
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PROJECTOBJECTS_N = -2147482495;
	/**
	 * Version Setting
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_VERSION_HISTORY = -2147482494;
	/**
	 * Data Mining Functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_DATA_MINING_N = -2147482493;
	public static final int DSSCOM_C_PDS_FUNC_DATA_MINING = -2147482492;
	/**
	 * Bulk Load NeuralNetwork Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_NEURALNETWORK = -2147482491;
	/**
	 * Bulk Load NeuralNetwork Model_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_NEURALNETWORKV = -2147482490;
	/**
	 * Bulk Load DecisionTree Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_TREEMODEL = -2147482489;
	/**
	 * Bulk Load DecisionTree Model_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_TREEMODELV = -2147482488;
	/**
	 * Bulk Load ClusterModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_CLUSTERINGMODEL = -2147482487;
	/**
	 * Bulk Load ClusterModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_CLUSTERINGMODELV = -2147482486;
	/**
	 * Bulk Load RegressionModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_REGRESSIONMODEL = -2147482485;
	/**
	 * Bulk Load RegressionModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_REGRESSIONMODELV = -2147482484;
	/**
	 * Bulk Load GeneralRegressionModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_GENERALREGRESSIONMODEL = -2147482483;
	/**
	 * Bulk Load GeneralRegressionModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_GENERALREGRESSIONMODELV = -2147482482;
	/**
	 * Data Mining Functions2
	 */
	public static final int DSSCOM_C_PDS_FUNC_DATA_MINING2 = -2147482481;
	/**
	 * Custom group Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_CUSTOM_GROUP = -2147482480;
	/**
	 * Metric Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_METRIC = -2147482479;
	/**
	 * Consolidation Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_CONSOLIDATION = -2147482478;
	/**
	 * Template Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_TEMPLATE = -2147482477;
	/**
	 * Report Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_REPORT_DEFN = -2147482476;
	/**
	 * Document Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_DOCUMENT_DEFN = -2147482475;
	/**
	 * Search Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_SEARCH = -2147482474;
	/**
	 * Prompt Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_PROMPT_OBJECT = -2147482473;
	/**
	 * Prompt Elements Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_PROMPT_ELEMENTS = -2147482472;
	/**
	 * Prompt Expression Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_PROMPT_EXPRESSION = -2147482471;
	/**
	 * Prompt Text Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_PROMPT_TEXT = -2147482470;
	/**
	 * Managed Objects Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_MANAGED_OBJECTS = -2147482469;
	/**
	 * Bulk Load MiningModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_MININGMODEL = -2147482468;
	/**
	 * Bulk Load MiningModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_MININGMODELV = -2147482467;
	/**
	 * Bulk Load SVMModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_SVMMODEL = -2147482466;
	/**
	 * Bulk Load SVMModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_SVMMODELV = -2147482465;
	/**
	 * Bulk Load RuleSetModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_RULESETMODEL = -2147482464;
	/**
	 * Bulk Load RuleSetModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_RULESETMODELV = -2147482463;
	/**
	 * TrainRegression Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_TRAINREGRESSV2 = -2147482462;
	/**
	 * TrainCluster Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_TRAINCLUSTER = -2147482461;
	public static final int DSSCOM_C_PDS_FUNC_TRAINDTREE = -2147482460;
	/**
	 * TrainAssociationModel Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_TRAINASSOC = -2147482459;
	/**
	 * Bulk Load AssociationModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_ASSOCMODEL = -2147482458;
	/**
	 * Bulk Load AssociationModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_ASSOCMODELV = -2147482457;
	/**
	 * TrainTimeSeries Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_TRAINTIMESERIES = -2147482456;
	/**
	 * Timeseries Function
	 */
	public static final int DSSCOM_C_PDS_FUNC_TIMESERIES = -2147482455;
	/**
	 * Symbol
	 */
	public static final int DSSCOM_C_PDS_GUI_CURRENCY = -2147482447;
	/**
	 * Symbol Position
	 */
	public static final int DSSCOM_C_PDS_GUI_CURRENCYPOSITION = -2147482446;
	/**
	 * Text Field with delimiter
	 */
	public static final int DSSCOM_C_PDS_GUI_TXT1T = -2147482445;
	/**
	 * Use the first constant table name
	 */
	public static final int DSSCOM_C_PDS_GUI_TXT1D = -2147482444;
	/**
	 * Title #1 of Yellow Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART11T = -2147482443;
	/**
	 * Modify title #1 for Yellow Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART11D = -2147482442;
	/**
	 * Title #2 of Yellow Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART21T = -2147482441;
	/**
	 * Modify title #2 for Yellow Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART21D = -2147482440;
	/**
	 * Title of a Checkbox List
	 */
	public static final int DSSCOM_C_PDS_GUI_CHECK1T = -2147482439;
	/**
	 * Modify the title for a Checkbox List
	 */
	public static final int DSSCOM_C_PDS_GUI_CHECK1D = -2147482438;
	/**
	 * Title of a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO1T = -2147482437;
	/**
	 * Modify the title for a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO1D = -2147482436;
	/**
	 * Title of a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST1T = -2147482435;
	/**
	 * Modify the title for a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST1D = -2147482434;
	/**
	 * Title of a Multiple Selection List
	 */
	public static final int DSSCOM_C_PDS_GUI_MLIST1T = -2147482433;
	/**
	 * Modify the title for a Multiple Selection List
	 */
	public static final int DSSCOM_C_PDS_GUI_MLIST1D = -2147482432;
	/**
	 * Title of a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN1T = -2147482431;
	/**
	 * Modify the title for a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN1D = -2147482430;
	/**
	 * Title of a Custom Drill Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART1T = -2147482429;
	/**
	 * Modify the title for a Custom Drill Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART1D = -2147482428;
	/**
	 * Title of a Checkbox List
	 */
	public static final int DSSCOM_C_PDS_GUI_CHECK2T = -2147482427;
	/**
	 * Modify the title for a Checkbox List
	 */
	public static final int DSSCOM_C_PDS_GUI_CHECK2D = -2147482426;
	/**
	 * Title of a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO2T = -2147482425;
	/**
	 * Modify the title for a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO2D = -2147482424;
	/**
	 * Title of a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST2T = -2147482423;
	/**
	 * Modify the title for a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST2D = -2147482422;
	/**
	 * Title of a Multiple Selection List
	 */
	public static final int DSSCOM_C_PDS_GUI_MLIST2T = -2147482421;
	/**
	 * Modify the title for a Multiple Selection List
	 */
	public static final int DSSCOM_C_PDS_GUI_MLIST2D = -2147482420;
	/**
	 * Title of a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN2T = -2147482419;
	/**
	 * Modify the title for a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN2D = -2147482418;
	/**
	 * Title of a Custom Drill Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART2T = -2147482417;
	/**
	 * Modify the title for a Custom Drill Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART2D = -2147482416;
	/**
	 * Title of a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN3T = -2147482415;
	/**
	 * Modify the title for a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN3D = -2147482414;
	/**
	 * Title of a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO3T = -2147482413;
	/**
	 * Modify the title for a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO3D = -2147482412;
	/**
	 * Title of a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST3T = -2147482411;
	/**
	 * Modify the title for a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST3D = -2147482410;
	/**
	 * Text Field with first constant
	 */
	public static final int DSSCOM_C_PDS_GUI_TXT2T = -2147482409;
	/**
	 * First constant default text value
	 */
	public static final int DSSCOM_C_PDS_GUI_TST2D = -2147482408;
	/**
	 * Title #1 of Red Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART12T = -2147482407;
	/**
	 * Modify title #1 for Red Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART12D = -2147482406;
	/**
	 * Title #2 of Red Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART22T = -2147482405;
	/**
	 * Modify title #2 for Red Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART22D = -2147482404;
	/**
	 * Title #1 of Purple Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART31T = -2147482403;
	/**
	 * Modify title #1 for Purple Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART31D = -2147482402;
	/**
	 * Title #1 of Green Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART41T = -2147482401;
	/**
	 * Modify title #1 for Green Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART41D = -2147482400;
	/**
	 * Format Object Name
	 */
	public static final int DSSCOM_C_PDS_GUI_FRMTFONTNAME = -2147482399;
	/**
	 * Message needs more parsing
	 */
	public static final int DSSCOM_C_PDS_GUI_MESSAGE_NEEDS_MORE_PARSING = -2147482398;
	/**
	 * Times New Roman
	 */
	public static final int DSSCOM_C_PDS_GUI_TIMES_NEW_ROMAN = -2147482397;
	/**
	 * Verdana
	 */
	public static final int DSSCOM_C_PDS_GUI_VERDANA = -2147482396;
	/**
	 * Tahoma
	 */
	public static final int DSSCOM_C_PDS_GUI_TAHOMA = -2147482395;
	/**
	 * Format Object Style
	 */
	public static final int DSSCOM_C_PDS_GUI_FRMTFONTSTYLE = -2147482394;
	/**
	 *  Inactive session
	 */
	public static final int MWS_E_INACTIVE_SESSION1 = -2147220223;
	/**
	 *  Unable to access Rootfolder
	 */
	public static final int MWS_E_ROOTFOLDER_ACCESS1 = -2147220222;
	/**
	 *  Unable to search object in RootFolder
	 */
	public static final int MWS_E_ROOTFOLDER_SEARCH1 = -2147220221;
	/**
	 *  Root folder not found
	 */
	public static final int MWS_E_SEARCHROOT_NOT_FOUND1 = -2147220220;
	/**
	 *  Unable to convert string to Integer Java object
	 */
	public static final int MWS_E_JAVA_STRING_TO_INT1 = -2147220219;
	/**
	 *  Unable to get object using RuntimeID
	 */
	public static final int MWS_E_GETOBJECT_BY_ID1 = -2147220218;
	/**
	 *  Unable to populate object
	 */
	public static final int MWS_E_POPULATE_OBJ1 = -2147220217;
	/**
	 *  Unable to get Object owner
	 */
	public static final int MWS_E_GETOBJECT_OWNER1 = -2147220216;
	/**
	 *  Unable to get InboxMessages
	 */
	public static final int MWS_E_GETINBOX_MSGS1 = -2147220215;
	/**
	 *  Unable to logon to Server
	 */
	public static final int MWS_E_LOGON_FAILED1 = -2147220214;
	/**
	 *  Unable to parse Project Source XML configuration file
	 */
	public static final int MWS_E_PROJECT_SRCS_XML1 = -2147220213;
	/**
	 *  Unable to retrieve execution status
	 */
	public static final int MWS_E_EXECUTION_STATUS1 = -2147220212;
	/**
	 *  Incorrect inputs to call
	 */
	public static final int MWS_E_INVALID_INPUTS1 = -2147220211;
	/**
	 *  Unexpected error
	 */
	public static final int MWS_E_CATCHALL_THROWABLE1 = -2147220210;
	/**
	 *  License Check Failure
	 */
	public static final int MWS_E_LICENSE_CHECK1 = -2147220208;
	/**
	 *  Could not get name of current user
	 */
	public static final int MWS_E_USER_MISSING1 = -2147220205;
	/**
	 *  Report execution cancelled as result set exceeded max limit
	 */
	public static final int MWS_I_EXECUTION_CANCELLED1 = -2147220204;
	/**
	 * Cumulative Interest
	 */
	public static final int DSSCOM_C_PDS_FIN_CUMIPMT = -2147482347;
	/**
	 * Cumulative Principal
	 */
	public static final int DSSCOM_C_PDS_FIN_CUMPRINC = -2147482346;
	/**
	 * Fixed Declining Balance
	 */
	public static final int DSSCOM_C_PDS_FIN_DB = -2147482345;
	/**
	 * Double declining balance
	 */
	public static final int DSSCOM_C_PDS_FIN_DDB = -2147482344;
	/**
	 * Dollar (Decimal)
	 */
	public static final int DSSCOM_C_PDS_FIN_DOLLARDE = -2147482343;
	/**
	 * Dollar (Fraction)
	 */
	public static final int DSSCOM_C_PDS_FIN_DOLLARFR = -2147482342;
	/**
	 * Effect Annual Interest Rate
	 */
	public static final int DSSCOM_C_PDS_FIN_EFFECT = -2147482341;
	/**
	 * Future Value
	 */
	public static final int DSSCOM_C_PDS_FIN_FV = -2147482340;
	/**
	 * Interest Payment Amount of % 
	 */
	public static final int DSSCOM_C_PDS_FIN_IPMT = -2147482339;
	/**
	 * Nominal Annual Interest Rate
	 */
	public static final int DSSCOM_C_PDS_FIN_NOMINAL = -2147482338;
	/**
	 * Number of Periods
	 */
	public static final int DSSCOM_C_PDS_FIN_NPER = -2147482337;
	/**
	 * Payment
	 */
	public static final int DSSCOM_C_PDS_FIN_PMT = -2147482336;
	/**
	 * Principal Payment Amount of % 
	 */
	public static final int DSSCOM_C_PDS_FIN_PPMT = -2147482335;
	/**
	 * Present Value
	 */
	public static final int DSSCOM_C_PDS_FIN_PV = -2147482334;
	/**
	 * Interest Rate per Period
	 */
	public static final int DSSCOM_C_PDS_FIN_RATE = -2147482333;
	/**
	 * Straight Line
	 */
	public static final int DSSCOM_C_PDS_FIN_SLN = -2147482332;
	/**
	 * Sum of Year's Digits
	 */
	public static final int DSSCOM_C_PDS_FIN_SYD = -2147482331;
	public static final int DSSCOM_C_PDS_FIN_VDB = -2147482330;
	/**
	 * Accrued Interest
	 */
	public static final int DSSCOM_C_PDS_FIN_ACCRINT = -2147482329;
	/**
	 * Accrued Interest at Maturity
	 */
	public static final int DSSCOM_C_PDS_FIN_ACCRINTM = -2147482328;
	/**
	 * Days from Beginning to Coupon
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPDAYBS = -2147482327;
	/**
	 * Days in Coupon Period
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPDAYS = -2147482326;
	/**
	 * Days from Coupon Date to Maturity
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPDAYSNC = -2147482325;
	/**
	 * Number of Coupons Payable
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPNUM = -2147482324;
	/**
	 * Next Date
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPNCD = -2147482323;
	/**
	 * Previous Date
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPPCD = -2147482322;
	/**
	 * The Discount Rate for the Security
	 */
	public static final int DSSCOM_C_PDS_FIN_DISC = -2147482321;
	/**
	 * Annual Duration
	 */
	public static final int DSSCOM_C_PDS_FIN_DURATION = -2147482320;
	/**
	 * Modified Duration
	 */
	public static final int DSSCOM_C_PDS_FIN_MDURATION = -2147482319;
	/**
	 * Fully Invested Rate
	 */
	public static final int DSSCOM_C_PDS_FIN_INTRATE = -2147482318;
	/**
	 * Odd First Coupon Period Price (Par 100)
	 */
	public static final int DSSCOM_C_PDS_FIN_ODDFPRICE = -2147482317;
	/**
	 * Odd First Coupon Period Annual Yield
	 */
	public static final int DSSCOM_C_PDS_FIN_ODDFYIELD = -2147482316;
	/**
	 * Odd Last Coupon Period Price (Par 100)
	 */
	public static final int DSSCOM_C_PDS_FIN_ODDLPRICE = -2147482315;
	/**
	 * Odd Last Coupon Period Annual Yield
	 */
	public static final int DSSCOM_C_PDS_FIN_ODDLYIELD = -2147482314;
	/**
	 * Price (Par 100)
	 */
	public static final int DSSCOM_C_PDS_FIN_PRICE = -2147482313;
	/**
	 * Price per $100 of Discounted Security
	 */
	public static final int DSSCOM_C_PDS_FIN_PRICEDISC = -2147482312;
	/**
	 * Price (Maturity)
	 */
	public static final int DSSCOM_C_PDS_FIN_PRICEMAT = -2147482311;
	/**
	 * Yield
	 */
	public static final int DSSCOM_C_PDS_FIN_YIELD = -2147482310;
	/**
	 * Amount at Maturity
	 */
	public static final int DSSCOM_C_PDS_FIN_RECEIVED = -2147482309;
	/**
	 * T-Bill Equivalent
	 */
	public static final int DSSCOM_C_PDS_FIN_TBILLEQ = -2147482308;
	/**
	 * T-Bill Price
	 */
	public static final int DSSCOM_C_PDS_FIN_TBILLPRICE = -2147482307;
	/**
	 * T-Bill Yield
	 */
	public static final int DSSCOM_C_PDS_FIN_TBILLYIELD = -2147482306;

};
