package com.ralrerix.webapi;

/**
 * Graph Attribute ID and their meanings.
 */

public interface EnumDSSXMLGraphAttributeID {
	// Attribute Constant
	/** Show2DO */
	public static final int DssXmlAttributeIDShow2DO=-117;
	/** Show2DX */
	public static final int DssXmlAttributeIDShow2DX=-127;
	/** Show2DY1 */
	public static final int DssXmlAttributeIDShow2DY1=-128;
	/** Show2DY2 */
	public static final int DssXmlAttributeIDShow2DY2=-129;
	/** Format Data Text X */
	public static final int DssXmlAttributeIDFormatDataTextX=28;
	/** Format Data Text Y1 */
	public static final int DssXmlAttributeIDFormatDataTextY1=29;
	/** Format Data Text Y2 */	
	public static final int DssXmlAttributeIDFormatDataTextY2=30;	
	/** Format X */
	public static final int DssXmlAttributeIDFormatX=33;	
	/** Format Y1 */
	public static final int DssXmlAttributeIDFormatY1=34;
	/** Format Y2 */
	public static final int DssXmlAttributeIDFormatY2=35;
	/** Format Z */
	public static final int DssXmlAttributeIDFormatZ=36;
	/** LogScaleX */
	public static final int DssXmlAttributeIDLogScaleX=57;
	/** LogScaleY1 */
	public static final int DssXmlAttributeIDLogScaleY1=58;
	/** LogScale Y2 */
	public static final int DssXmlAttributeIDLogScaleY2=59;
	/** 2D marker shape */
	public static final int DssXmlAttributeID2DMarkerShape=60;
	/** 2D Scalefreq O1 */
	public static final int DssXmlAttributeID2DScalefreqO1=87;
	/** 2D Scalefreq X */
	public static final int DssXmlAttributeID2DScalefreqX=89;
	/** 2D Scalefreq Y1 */
	public static final int DssXmlAttributeID2DScalefreqY1=90;
	/** 2D Scalefreq Y2 */
	public static final int DssXmlAttributeID2DScalefreqY2=91;
	/** Scale X */
	public static final int DssXmlAttributeIDScaleX=92;
	/** Scale Y1 */
	public static final int DssXmlAttributeIDScaleY1=93;
	/** Scale Y2 */
	public static final int DssXmlAttributeIDScaleY2=94;
	/** Show Degree Data Line*/
	public static final int DssXmlAttributeIDShowSDDataLineType=96;
	/** SD Riser Type*/
	public static final int DxxXmlAttributeIDSDRiserType=97;
	/** Show Data Text */
	public static final int DssXmlAttributeIDShowDataText=113;
	/** Show Div BiPolar */
	public static final int DssXmlAttributeIDShowDivBiPolar=114;
	/** Show Error Bar */
	public static final int DssXmlAttributeIDShowErrorBar=115;
	/** Show Legend Text */
	public static final int DssXmlAttributeIDShowLegendText=116;
	/** Show2D OLabel */
	public static final int DssXmlAttributeIDShow2DOLabel=117;
	/** Show2DX Label */
	public static final int DssXmlAttributeIDShow2DXTitle=124;
	/** Show2DY1 Label */
	public static final int DssXmlAttributeIDShow2DY1Title=125;
	/** Show2DY2 Label */
	public static final int DssXmlAttributeIDShow2DY2Title=126;
	/** Show2DX Value */
	public static final int DssXmlAttributeIDShow2DXValue=127;
	/** Show2DY1 Value */
	public static final int DssXmlAttributeIDShow2DY1Value=128;
	/** Show2DY2 Value */
	public static final int DssXmlAttributeIDShow2DY2Value=129;
	/** Show Zero Line for X */
	public static final int DssXmlAttributeIDShowZeroLineX=130;
	/** Show Zero Line for Y1 */
	public static final int DssXmlAttributeIDShowZeroLineY1=131;
	/** Show Zero Line for Y2 */
	public static final int DssXmlAttributeIDShowZeroLineY2=132;
	/** Series On Y2 */
	public static final int DssXmlAttributeIDSeriesOnY2=140;
	/** Stagger O */
	public static final int DssXmlAttributeIDStaggerO=142;
	/** Stagger X */
	public static final int DssXmlAttributeIDStaggerX=144;
	/** Stagger Y1 */
	public static final int DssXmlAttributeIDStaggerY1=145;
	/** Stagger Y2 */
	public static final int DssXmlAttributeIDStaggerY2=146;
	/** Show Feeler */
	public static final int DssXmlAttributeIDShowFeeler=204;
	/** Show LBL Feeler */
	public static final int DssXmlAttributeIDShowLBLFeeler=205;
	/** Show LBL Pie */
	public static final int DssXmlAttributeIDShowLBLPie=206;
	/** Show Polar ConnectLines */
	public static final int DssXmlAttributeIDShowPolarConnectLines=218;
	/** Show Bubble Grid */
	public static final int DssXmlAttributeIDShowBubbleGrid=245;
	/** SD Show Data Text */
	public static final int DssXmlAttributeIDSDShowDataText=247;
	/** Show Title Series */
    public static final int DssXmlAttributeIDShowTitleSeries=248;
    /** 3D ScaleFreqX */
    public static final int DssXmlAttributeID3DScalefreqX=299;
    /** 3D ScaleFreqY */
    public static final int DssXmlAttributeID3DScalefreqY=300;
    /** 3D ScaleFreqZ */
    public static final int DssXmlAttributeID3DScalefreqZ=301;
	/** ScatterLine */
	public static final int DssXmlAttributeIDShow3DScatterLine=308;
	/** 3D CHeader */
	public static final int DssXmlAttributeIDShow3DCHeader = 318;
	/** 3D ColTitle */
	public static final int DssXmlAttributeIDShow3DColTitle = 319;
	/** 3D LNumber */
	public static final int DssXmlAttributeIDShow3DLNumber = 321;
	/** 3D LYTitle */
	public static final int DssXmlAttributeIDShow3DLYTitle = 322;
	/** 3D RNumber */
	public static final int DssXmlAttributeIDShow3DRNumber = 323;
	/** 3D RYTitle */
	public static final int DssXmlAttributeIDShow3DRYTitle = 324;
	/** 3D RHeader */
	public static final int DssXmlAttributeIDShow3DRHeader = 325;
	/** 3D RowTitle */
	public static final int DssXmlAttributeIDShow3DRowTitle = 326;
	/** 3D Floor */
	public static final int DssXmlAttributeIDShow3DFloor = 327;
	/** 3D LWall */
	public static final int DssXmlAttributeIDShow3DLWall = 329;
	/** 3D RWall */
	public static final int DssXmlAttributeIDShow3DRWall = 330;
	/** Series Color */
	public static final int DssXmlAttributeIDSeriesColor=556;
	/** Area Transparent */
	public static final int DssXmlAttributeIDAreaTransparent=563;
	/** Area Color */
	public static final int DssXmlAttributeIDAreaColor=564;
	/** Font Align */
	public static final int DssXmlAttributeIDFontAlign=570;
	/** Font Transparent */
	public static final int DssXmlAttributeIDFontTransparent=573;
	/** Font Color */
	public static final int DssXmlAttributeIDFontColor=574;
	/** Font Name */	
	public static final int DssXmlAttributeIDFontName=576;
	/** Font Style */
	public static final int DssXmlAttributeIDFontStyle=584;
	/** Line Transparent */
	public static final int DssXmlAttributeIDLineTransparent=587;
	/** Line Color */	
	public static final int DssXmlAttributeIDLineColor=588;
	/** Line Pattern */
	public static final int DssXmlAttributeIDLinePattern=589;
	/** Show Footnotes */
	public static final int DssXmlAttributeIDShowfootnote=596;
	/** Show Subtitles */
	public static final int DssXmlAttributeIDShowSubtitle=597;
	/** Show Title */
	public static final int DssXmlAttributeIDShowTitle=598;
	/** Font Box */
	public static final int DssXmlAttributeIDFontBox=601;
	/** Font Size */
	public static final int DssXmlAttributeIDFontSize=603;
	/** Lock Font Size */
	public static final int DssXmlAttributeIDLockFontSize=604;
	/** Line Width */
	public static final int DssXmlAttributeIDLineWidth=605;
	/** Format Data Text from Advanced */
	public static final int DssXmlAttributeIDFormatDataTextAdv=616;
	/** Show User Line */
	public static final int DssXmlAttributeIDShowShowUserLine=632;
	/** Legend Auto Lock */
	public static final int DssXmlAttributeIDLegendLock=644;
	/** Grid Step Y1 */
	public static final int DssXmlAttributeIDGridStepY1=645;
	/** Grid Step Y2 */
	public static final int DssXmlAttributeIDGridStepY2=646;
	/** Grid Step X */
	public static final int DssXmlAttributeIDGridStepX=647;
	/** Scale Z */
	public static final int DssXmlAttributeIDScaleZ=659;
	/** Grid Step Z */
	public static final int DssXmlAttributeIDGridStepZ=665;
	/** Gauge Style */
	public static final int DssXmlAttributeIDGaugeStyle=	795;
	/** Gauge Border Style */
	public static final int DssXmlAttributeIDGaugeBorderStyle=796;
	/** Gauge Border Thickness */
	public static final int DssXmlAttributeIDGaugeBorderThickness=797;
	/** Gauge Range Thickness */
	public static final int DssXmlAttributeIDGaugeRangeThickness=798;
	/** Gauge Range Start Angle */
	public static final int DssXmlAttributeIDGaugeRangeStartAngle=799;
	/** Gauge Range Stop Angle */
	public static final int DssXmlAttributeIDGaugeRangeStopAngle=800;
	/** Gauge Needle Style */
	public static final int DssXmlAttributeIDGaugeNeedleStyle=801;
    /** Font Anti-Alias */
    public static final int DssXmlAttributeIDFontAntiAlias=881;
    /** Show/Hide Quartile Box in BoxPlot **/
    public static final int DssXmlAttributeIDGaugeQBShow=10120;	
    /** The start position of the quartile box **/
    public static final int DssXmlAttributeIDGaugeQBStart=10121;
    /** The end position of the quartile box **/
    public static final int DssXmlAttributeIDGaugeQBEnd=10122;
    /** Fill Effect */
    public static final int DssXmlAttributeIDFillEffect=10002;
    /** Show Tool Tip */
    public static final int DssXmlAttributeIDShowToolTip=10041;
    /** Slide Degree Show Tool Tip */
    public static final int DssXmlAttributeIDSDShowToolTip=10004;
    /** Tool Tip Content*/
    public static final int DssXmlAttributeIDToolTip=10042;
    /** Slide Degree Tool Tip Content*/
    public static final int DssXmlAttributeIDSDToolTip=10005;

    /** Tool Tip's content */
    public static final int DssXmlAttributeIDContent = 9999;
    /**
     * Skips 10000 and sits between Content (9999) and FillEffect (10002). Each ID must stay unique
     * across the whole list, which is not kept in numeric order.
     */
    public static final int DssXmlAttributeIDOriContent = 10001;
    
    /**
    * Graph number format information
    */
    public static final int DssXmlAttributeIDNumberCategory = 10006;
    /**
     * The number format IDs run without gaps from NumberCategory (10006) to NumberFormat (10012);
     * a new format ID there would clash with an existing one.
     */
    public static final int DssXmlAttributeIDDecimalPlaces = 10007;
    /**
     * Follows DecimalPlaces at 10007 in the same contiguous block.
     */
    public static final int DssXmlAttributeIDThousandSeparator = 10008;
    /**
     * Part of the same block, between ThousandSeparator (10008) and CurrencyPosition (10010).
     */
    public static final int DssXmlAttributeIDCurrencySymbol = 10009;
    /**
     * Part of the same block, just before NegativeNumber (10011).
     */
    public static final int DssXmlAttributeIDCurrencyPosition = 10010;
    /**
     * Second to last in the block; NumberFormat at 10012 closes it.
     */
    public static final int DssXmlAttributeIDNegativeNumber = 10011;
    /**
     * Last ID of the number format block, which runs from 10006 to 10012.
     */
    public static final int DssXmlAttributeIDNumberFormat = 10012;
    
    /**
    * AutoArrange
    */
    public static final int DssXmlAttributeIDAutoArrange = 10053;

    /**
    * SeriesSpaceFrontBack
    */
    public static final int DssXmlAttributeIDAreaSFX = 567;

	/**
     * Automatically choose the grid lines number on dual axis
	 */
	public static final int DssXmlAttributeIDDualAxisAuto = 10054;

	/**
	 * Lies well outside the 10006 to 10012 number format block, so code that handles that block as
	 * a range does not include this axis setting.
	 */
	public static final int DssXmlGraphAxisNumberFormat = 10077;
    /**
    * AreaAlpha, series alpha
    */
	public static final int DssXmlAttributeIDAreaAlpha = 608;
    /**
    * LineAlpha, alpha
    */
	public static final int DssXmlAttributeIDLineAlpha = 609;
    /**
    * FontAlpha, alpha
    */
	public static final int DssXmlAttributeIDFontAlpha = 610;
    /**
    * Gauge bevel type
    */
	public static final int DssXmlAttributeIDBevelType = 879;

	/**
	 * whether draw lines as curved lines
	 */
  public static final int DssXmlAttributeIDCurvedLines=804;

  /**
   * Takes the next value after GaugeQBEnd (10122), so the 10120 to 10123 run is fully used.
   */
  public static final int DssXmlEnhancedSeriesEffect = 10123;

	/**
	 * The axis value formats take the consecutive IDs 618 to 621 in the order X, Y1, Y2, Z, the
	 * same order as FormatX to FormatZ (33 to 36).
	 */
	public static final int DssXmlAttributeIDFormatXAxisValues = 618;
	/**
	 * Y1 axis values, one above the X entry at 618.
	 */
	public static final int DssXmlAttributeIDFormatY1AxisValues = 619;
	/**
	 * Y2 axis values, one above the Y1 entry at 619.
	 */
	public static final int DssXmlAttributeIDFormatY2AxisValues = 620;
	/**
	 * Z axis values, the last of the 618 to 621 run.
	 */
	public static final int DssXmlAttributeIDFormatZAxisValues = 621;
}
