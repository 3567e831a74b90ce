/*
 * Assigns a fixed int code to each report function name, for code elsewhere to compare or store as
 * plain ints. As interface fields, every constant is implicitly public, static and final. As
 * compile-time constants, their values are copied into each class that reads them, so renumbering
 * one needs those classes rebuilt too. Codes run from -1 to 1000 with no value reused. 1 through
 * 116 form an unbroken run, after which the numbering jumps to 134–137, 158, 187, 188 and 1000.
 */
package com.ralrerix.webapi;

/**
 * Indicates the functions that can be used in the report
 * 
 *  
 */

public interface EnumDSSXMLFunction 
{
	
	/**
	 * The only negative code, set apart from the reserved zero and from all the positive function
	 * codes below.
	 */
	public static final int DssXmlFunctionCustom = -1;
	
    /**
     * Zero is held as reserved rather than naming a function, so an int field left at Java's
     * default of 0 reads as this code, not as Plus.
     */
    public static final int DssXmlFunctionReserved = 0;
    public static final int DssXmlFunctionPlus = 1;
    public static final int DssXmlFunctionMinus = 2;
    public static final int DssXmlFunctionTimes = 3;
    public static final int DssXmlFunctionDivide = 4;
    public static final int DssXmlFunctionUnaryMinus = 5;
    public static final int DssXmlFunctionEquals = 6;
    public static final int DssXmlFunctionNotEqual = 7;
    public static final int DssXmlFunctionGreater = 8;
    public static final int DssXmlFunctionLess = 9;
    public static final int DssXmlFunctionGreaterEqual = 10;
    public static final int DssXmlFunctionLessEqual = 11;
    public static final int DssXmlFunctionSum = 12;
    public static final int DssXmlFunctionCount = 13;
    public static final int DssXmlFunctionAvg = 14;
    public static final int DssXmlFunctionMin = 15;
    public static final int DssXmlFunctionMax = 16;
    public static final int DssXmlFunctionBetween = 17;
    public static final int DssXmlFunctionLike = 18;
    public static final int DssXmlFunctionAnd = 19;
    public static final int DssXmlFunctionOr = 20;
    public static final int DssXmlFunctionNot = 21;
    public static final int DssXmlFunctionIn = 22;
    public static final int DssXmlFunctionRank = 23;
    public static final int DssXmlFunctionAbs = 24;
    public static final int DssXmlFunctionRunningSum = 25;
    public static final int DssXmlFunctionRunningAvg = 26;
    /**
     * Declared ahead of MovingAvg but numbered one higher (28 against 27); only the value
     * identifies a function, so reordering these lines changes nothing while swapping the two
     * numbers would.
     */
    public static final int DssXmlFunctionMovingSum = 28;
    public static final int DssXmlFunctionMovingAvg = 27;
    public static final int DssXmlFunctionProduct = 29;
    public static final int DssXmlFunctionMedian = 30;
    public static final int DssXmlFunctionMode = 31;
    public static final int DssXmlFunctionStdev = 32;
    public static final int DssXmlFunctionVar = 33;
    public static final int DssXmlFunctionGeomean = 34;
    /**
     * Codes 35 to 39 pair with the plain comparisons Equals 6, NotEqual 7, GreaterEqual 10,
     * LessEqual 11 and Between 17; NotBetweenEnhanced sits apart at 71 while its plain form
     * NotBetween is 44.
     */
    public static final int DssXmlFunctionEqualEnhanced = 35;
    public static final int DssXmlFunctionNotEqualEnhanced = 36;
    public static final int DssXmlFunctionGreaterEqualEnhanced = 37;
    public static final int DssXmlFunctionLessEqualEnhanced = 38;
    public static final int DssXmlFunctionBetweenEnhanced = 39;
    public static final int DssXmlFunctionBanding = 40;
    public static final int DssXmlFunctionBandingC = 41;
    public static final int DssXmlFunctionBandingP = 42;
    public static final int DssXmlFunctionNotLike = 43;
    public static final int DssXmlFunctionNotBetween = 44;
    public static final int DssXmlFunctionIntersect = 45;
    public static final int DssXmlFunctionIntersectIn = 46;
    public static final int DssXmlFunctionNullToZero = 47;
    public static final int DssXmlFunctionZeroToNull = 48;
    public static final int DssXmlFunctionApplySimple = 49;
    public static final int DssXmlFunctionApplyAggregation = 50;
    public static final int DssXmlFunctionApplyLogic = 51;
    public static final int DssXmlFunctionApplyComparison = 52;
    public static final int DssXmlFunctionApplyRelative = 53;
    public static final int DssXmlFunctionIsNull = 54;
    public static final int DssXmlFunctionIsNotNull = 55;
    public static final int DssXmlFunctionUcase = 56;
    public static final int DssXmlFunctionNotIn = 57;
    public static final int DssXmlFunctionNTile = 58;
    public static final int DssXmlFunctionPercentile = 59;
    public static final int DssXmlFunctionMovingMax = 60;
    public static final int DssXmlFunctionMovingMin = 61;
    public static final int DssXmlFunctionMovingDifference = 62;
    public static final int DssXmlFunctionMovingStdev = 63;
    public static final int DssXmlFunctionExpWghMovingAvg = 64;
    public static final int DssXmlFunctionMovingCount = 65;
    public static final int DssXmlFunctionRunningMax = 66;
    public static final int DssXmlFunctionRunningMin = 67;
    public static final int DssXmlFunctionRunningStdev = 68;
    public static final int DssXmlFunctionRunningCount = 69;
    public static final int DssXmlFunctionExpWghRunningAvg = 70;
    public static final int DssXmlFunctionNotBetweenEnhanced = 71;
    public static final int DssXmlFunctionConcat = 72;
    public static final int DssXmlFunctionFirstInRange = 73;
    public static final int DssXmlFunctionLastInRange = 74;
    public static final int DssXmlFunctionValueSegment = 75;
    public static final int DssXmlFunctionContains = 76;
    public static final int DssXmlFunctionBeginsWith = 77;
    public static final int DssXmlFunctionEndsWith = 78;
    /**
     * The negated string matches at 79 to 81 follow Contains, BeginsWith and EndsWith at 76 to 78
     * in the same order, so each negated code is its positive code plus 3, e.g. BeginsWith 77
     * gives NotBeginsWith 80.
     */
    public static final int DssXmlFunctionNotContains = 79;
    public static final int DssXmlFunctionNotBeginsWith = 80;
    public static final int DssXmlFunctionNotEndsWith = 81;
    public static final int DssXmlFunctionCase = 82;
    public static final int DssXmlFunctionCaseV = 83;
    public static final int DssXmlFunctionStdevP = 84;
    public static final int DssXmlFunctionRunningStdevP = 85;
    public static final int DssXmlFunctionMovingStdevP = 86;
    public static final int DssXmlFunctionNTileS = 87;
    public static final int DssXmlFunctionNTileVS = 88;
    public static final int DssXmlFunctionVarP = 89;
    public static final int DssXmlFunctionCurrentDate = 90;
    public static final int DssXmlFunctionDayOfMonth = 91;
    public static final int DssXmlFunctionDayOfWeek = 92;
    public static final int DssXmlFunctionDayOfYear = 93;
    public static final int DssXmlFunctionWeek = 94;
    public static final int DssXmlFunctionMonth = 95;
    public static final int DssXmlFunctionQuarter = 96;
    public static final int DssXmlFunctionYear = 97;
    public static final int DssXmlFunctionCurrentDateTime = 98;
    public static final int DssXmlFunctionCurrentTime = 99;
    public static final int DssXmlFunctionHour = 100;
    public static final int DssXmlFunctionMinute = 101;
    public static final int DssXmlFunctionSecond = 102;
    public static final int DssXmlFunctionMilliSecond = 103;
    public static final int DssXmlFunctionConcatNoBlank = 104;
    public static final int DssXmlFunctionLength = 105;
    public static final int DssXmlFunctionLower = 106;
    public static final int DssXmlFunctionLTrim = 107;
    public static final int DssXmlFunctionPosition = 108;
    public static final int DssXmlFunctionRTrim = 109;
    public static final int DssXmlFunctionSubStr = 110;
    public static final int DssXmlFunctionInitCap = 111;
    public static final int DssXmlFunctionTrim = 112;
    public static final int DssXmlFunctionRightStr = 113;
    public static final int DssXmlFunctionLeftStr = 114;
    public static final int DssXmlFunctionGreatest = 115;
    /**
     * Least closes the unbroken run at 116; no constant here uses 117 to 133.
     */
    public static final int DssXmlFunctionLeast = 116;

    /**
     * Add, Average and Multiply at 134 to 136 are separate codes from Plus, Avg and Times at 1, 14
     * and 3, so a test for one value does not match the other.
     */
    public static final int DssXmlFunctionAdd = 134;
    public static final int DssXMlFunctionAverage = 135;
    public static final int DssXMLFunctionMultiply = 136;
    /**
     * Fourth banding code; the other three are Banding, BandingC and BandingP at 40 to 42.
     */
    public static final int DssXmlFunctionBandingM = 137;

    /**
     * Search stands alone at 158, with the codes on either side left unused.
     */
    public static final int DssXmlFunctionSearch = 158;
    //tuple
    public static final int DssXmlFunctionDescendants = 187;
    /**
     * One above Descendants at 187, and the highest code here apart from Tuple.
     */
    public static final int DssXmlFunctionReservedLastOne = 188;
    /**
     * Tuple at 1000 lies well above ReservedLastOne at 188, outside the run that ends there, so a
     * range test bounded by 188 would not cover it.
     */
    public static final int DssXmlFunctionTuple = 1000;
};
