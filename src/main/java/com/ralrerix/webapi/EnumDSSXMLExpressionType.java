package com.ralrerix.webapi;

/**
 * Sequential expression-type codes.
 */
public interface EnumDSSXMLExpressionType{
	/**
	 * Zero is reserved so that an uninitialized int is never read as a real type.
	 */
	public static final int DssXmlExpressionReserved = 0; // Special value forzerosafety
	public static final int DssXmlExpressionGeneric = 1; // Fullyparsedtree
	public static final int DssXmlFilterSingleBaseFormQual = 2; // Single base form w/ operator
	public static final int DssXmlFilterMultiBaseFormQual = 3; // Multiple base form w/operator
	public static final int DssXmlFilterJointFormQual = 4; // Joint form w/ operator
	public static final int DssXmlFilterListQual = 5; // List qualification
	public static final int DssXmlFilterListFormQual = 6; // List base form qual. w/operator
	public static final int DssXmlFilterJointListQual = 7; // List jointqualification
	public static final int DssXmlFilterJointListFormQual = 8; // List joint base formqual. w /operator
	public static final int DssXmlFilterSingleBaseFormExpression = 9; // Single base form expression
	public static final int DssXmlFilterSingleMetricQual = 10; // Single metric qualification
	public static final int DssXmlFilterMultiMetricQual = 11; // Multiple metric qualification
	public static final int DssXmlFilterMetricExpression = 12; // Metricqualification
	public static final int DssXmlFilterEmbedQual = 13; // Embedded filterqualification
	public static final int DssXmlFilterBranchQual = 14; // Branchqualification
	public static final int DssXmlFilterRelationshipQual = 15; // Relationship qualification
	public static final int DssXmlFilterAllAttributeQual = 16; // AllAttributesqualification
	public static final int DssXmlFilterAttributeIDQual = 17; // Attribute ID's onlyqualification
	public static final int DssXmlFilterAttributeDESCQual = 18; //AttributeDESC's onlyqualification
	public static final int DssXmlExpressionAggMetric = 19; /* Aggregation met ric */
	public static final int DssXmlExpressionBanding = 20; /* Conditional metric */
	/**
	 * From 21 on, the codes continue the same sequence. New values must take numbers after 26.
	 */
	public static final int DssXmlFilterReportQual                 =   21;
	public static final int DssXmlExpressionMDXSAPVariable         =   22;
 	public static final int DssXmlExpressionSQLQueryQual            =   23;
 	public static final int DssXmlExpressionCanceledPrompt    	=  24; // CanceledSimplePrompt or Object Prompt
 	public static final int DssXmlExpressionElementList  	 	  = 25; // Element List Expression
 	public static final int DssXmlExpressionElementSingle 	 	 =  26; // Element List Expression
}
