/*
 * Integer codes naming the parts of a chart, from whole-chart pieces such as background, frame and
 * titles, through axis, pie, polar, gauge and 3D elements, up to a few group codes at the top. As
 * interface fields they are implicitly public, static and final, so any class can read them as
 * constants and an implementing class can use them unqualified. The values fall in separate
 * numeric bands with gaps between and inside them, so a code can only be worked out from a
 * neighbour inside the runs noted below.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLGraphObjectID {
	/**
	 * The first band runs from 1 to 9 with no gaps, and the next band starts at 257.
	 */
	public static final int DssXmlObjectIDBackground = 1;
	public static final int DssXmlObjectIDFrame = 2;
	public static final int DssXmlObjectIDFootnote = 3;
	public static final int DssXmlObjectIDSubtitle = 4;
	public static final int DssXmlObjectIDTitle = 5;
	public static final int DssXmlObjectIDLegendArea = 6;
	public static final int DssXmlObjectIDLegendLine = 7;
	public static final int DssXmlObjectIDLegendMarker = 8;
	public static final int DssXmlObjectIDLegendText = 9;
	public static final int DssXmlObjectIDCurve = 257;
	public static final int DssXmlObjectIDDataLine = 258;
	/**
	 * No constant here takes 259, so DataText at 260 is two above DataLine, not one.
	 */
	public static final int DssXmlObjectIDDataText = 260;
	public static final int DssXmlObjectIDDivBiPolar = 261;
	public static final int DssXmlObjectIDErrorBar = 262;
	public static final int DssXmlObjectIDLinrExp = 263;
	public static final int DssXmlObjectIDLinrLine = 264;
	public static final int DssXmlObjectIDLinrLog = 265;
	public static final int DssXmlObjectIDLinrNatLog = 266;
	public static final int DssXmlObjectIDLinrNPoly = 267;
	public static final int DssXmlObjectIDLinrText = 268;
	public static final int DssXmlObjectIDMeanLine = 269;
	public static final int DssXmlObjectIDMovAvgLine = 270;
	public static final int DssXmlObjectIDO1Body = 271;
	public static final int DssXmlObjectID2DO1Label = 272;
	public static final int DssXmlObjectIDO1Major = 273;
	public static final int DssXmlObjectIDO1Minor = 274;
	public static final int DssXmlObjectIDO1Super = 275;
	/**
	 * O1Super ends at 275 and Riser resumes at 286, so no constant in this interface uses 276 to
	 * 285.
	 */
	public static final int DssXmlObjectIDRiser = 286;
	public static final int DssXmlObjectIDRiserShadow = 287;
	public static final int DssXmlObjectIDStdDevLine = 288;
	/**
	 * The X1, Y1 and Y2 groups each hold six values in the same order: body, label, major, minor,
	 * title, zero. Each Y1 member is its X1 counterpart plus 6, and each Y2 member is its Y1
	 * counterpart plus 6; for example X1Body 289, Y1Body 295, Y2Body 301.
	 */
	public static final int DssXmlObjectIDX1Body = 289;
	public static final int DssXmlObjectID2DX1Label = 290;
	public static final int DssXmlObjectIDX1Major = 291;
	public static final int DssXmlObjectIDX1Minor = 292;
	public static final int DssXmlObjectID2DXTitle = 293;
	public static final int DssXmlObjectIDX1Zero = 294;
	public static final int DssXmlObjectIDY1Body = 295;
	public static final int DssXmlObjectID2DY1Label = 296;
	public static final int DssXmlObjectIDY1Major = 297;
	public static final int DssXmlObjectIDY1Minor = 298;
	public static final int DssXmlObjectID2DY1Title = 299;
	public static final int DssXmlObjectIDY1Zero = 300;
	public static final int DssXmlObjectIDY2Body = 301;
	public static final int DssXmlObjectID2DY2Label = 302;
	public static final int DssXmlObjectIDY2Major = 303;
	public static final int DssXmlObjectIDY2Minor = 304;
	public static final int DssXmlObjectID2DY2Title = 305;
	public static final int DssXmlObjectIDY2Zero = 306;
	public static final int DssXmlObjectIDOBPBox = 329;
	public static final int DssXmlObjectIDOBPMedian = 330;
	public static final int DssXmlObjectIDOBPStem = 331;
	public static final int DssXmlObjectIDOBPTail = 332;
	public static final int DssXmlObjectIDPieFeelerLine = 337;
	public static final int DssXmlObjectIDPieFeelerLabel = 338;
	public static final int DssXmlObjectIDPieGroupLabel = 339;
	public static final int DssXmlObjectIDPieRingLabel = 340;
	public static final int DssXmlObjectIDPieSlice = 341;
	public static final int DssXmlObjectIDPieSliceCrust = 342;
	public static final int DssXmlObjectIDPieSliceFace = 343;
	public static final int DssXmlObjectIDPieSliceRing = 344;
	/**
	 * The polar axis run starts at 346, and no constant here takes 345, between the pie codes and
	 * this run.
	 */
	public static final int DssXmlObjectIDPolarAxisCircles = 346;
	public static final int DssXmlObjectIDPolarAxisLabels = 347;
	public static final int DssXmlObjectIDPolarAxisLines = 348;
	public static final int DssXmlObjectIDPolarAxisThick = 349;
	public static final int DssXmlObjectIDBubbleQuadLine = 363;
	/**
	 * MDLabel0 to MDLabel31 are contiguous, so MDLabelN is 364 + N; for example MDLabel17 is 364 +
	 * 17 = 381.
	 */
	public static final int DssXmlObjectIDMDLabel0 = 364;
	public static final int DssXmlObjectIDMDLabel1 = 365;
	public static final int DssXmlObjectIDMDLabel2 = 366;
	public static final int DssXmlObjectIDMDLabel3 = 367;
	public static final int DssXmlObjectIDMDLabel4 = 368;
	public static final int DssXmlObjectIDMDLabel5 = 369;
	public static final int DssXmlObjectIDMDLabel6 = 370;
	public static final int DssXmlObjectIDMDLabel7 = 371;
	public static final int DssXmlObjectIDMDLabel8 = 372;
	public static final int DssXmlObjectIDMDLabel9 = 373;
	public static final int DssXmlObjectIDMDLabel10 = 374;
	public static final int DssXmlObjectIDMDLabel11 = 375;
	public static final int DssXmlObjectIDMDLabel12 = 376;
	public static final int DssXmlObjectIDMDLabel13 = 377;
	public static final int DssXmlObjectIDMDLabel14 = 378;
	public static final int DssXmlObjectIDMDLabel15 = 379;
	public static final int DssXmlObjectIDMDLabel16 = 380;
	public static final int DssXmlObjectIDMDLabel17 = 381;
	public static final int DssXmlObjectIDMDLabel18 = 382;
	public static final int DssXmlObjectIDMDLabel19 = 383;
	public static final int DssXmlObjectIDMDLabel20 = 384;
	public static final int DssXmlObjectIDMDLabel21 = 385;
	public static final int DssXmlObjectIDMDLabel22 = 386;
	public static final int DssXmlObjectIDMDLabel23 = 387;
	public static final int DssXmlObjectIDMDLabel24 = 388;
	public static final int DssXmlObjectIDMDLabel25 = 389;
	public static final int DssXmlObjectIDMDLabel26 = 390;
	public static final int DssXmlObjectIDMDLabel27 = 391;
	public static final int DssXmlObjectIDMDLabel28 = 392;
	public static final int DssXmlObjectIDMDLabel29 = 393;
	public static final int DssXmlObjectIDMDLabel30 = 394;
	public static final int DssXmlObjectIDMDLabel31 = 395;
	/**
	 * Riser2 and Riser3 directly follow MDLabel31 and are not next to Riser at 286.
	 */
	public static final int DssXmlObjectIDRiser2 = 396;
	public static final int DssXmlObjectIDRiser3 = 397;
	public static final int DssXmlObjectIDSeriesTitle = 398;
	public static final int DssXmlObjectIDConnectStackLine = 399;
	/**
	 * UserLineN is 413 + N, so UserLine3 is 416.
	 */
	public static final int DssXmlObjectIDUserLine1 = 414;
	public static final int DssXmlObjectIDUserLine2 = 415;
	public static final int DssXmlObjectIDUserLine3 = 416;
	public static final int DssXmlObjectIDUserLine4 = 417;
	public static final int DssXmlObjectIDOPILBLValue = 418;
	/**
	 * The gauge codes are not contiguous: 444 and 445, then 450 and 451.
	 */
	public static final int DssXmlObjectIDGauge = 444;
	public static final int DssXmlObjectIDGaugeContainer = 445;
	public static final int DssXmlObjectIDGaugeTitle = 450;
	public static final int DssXmlObjectIDGaugeRange = 451;
	/**
	 * The 3D band runs from 512 to 568. Each box constant sits two above the header or title
	 * before it, for example ColHeader 512 and ColHeaderBox 514, and no constant takes the value
	 * between them.
	 */
	public static final int DssXmlObjectID3DColHeader = 512;
	public static final int DssXmlObjectID3DColHeaderBox = 514;
	public static final int DssXmlObjectID3DColTitle = 515;
	public static final int DssXmlObjectID3DColTitleBox = 517;
	public static final int DssXmlObjectID3DDataLabelBox = 519;
	/**
	 * FloorN is 520 + N, LeftWallN is 527 + N and RightWallN is 536 + N, for N from 1 to 3.
	 */
	public static final int DssXmlObjectID3DFloor1 = 521;
	public static final int DssXmlObjectID3DFloor2 = 522;
	public static final int DssXmlObjectID3DFloor3 = 523;
	public static final int DssXmlObjectID3DFrameGridX = 524;
	public static final int DssXmlObjectID3DFrameGridY = 525;
	public static final int DssXmlObjectID3DFrameGridZ = 526;
	public static final int DssXmlObjectID3DLastRiserFace = 527;
	public static final int DssXmlObjectID3DLeftWall1 = 528;
	public static final int DssXmlObjectID3DLeftWall2 = 529;
	public static final int DssXmlObjectID3DLeftWall3 = 530;
	public static final int DssXmlObjectID3DLYHeader = 531;
	public static final int DssXmlObjectID3DLYHeaderBox = 533;
	public static final int DssXmlObjectID3DLYTitle = 534;
	public static final int DssXmlObjectID3DLYTitleBox = 536;
	public static final int DssXmlObjectID3DRightWall1 = 537;
	public static final int DssXmlObjectID3DRightWall2 = 538;
	public static final int DssXmlObjectID3DRightWall3 = 539;
	/**
	 * RiserFaceN is 539 + N, so RiserFace9 is 548.
	 */
	public static final int DssXmlObjectID3DRiserFace1 = 540;
	public static final int DssXmlObjectID3DRiserFace2 = 541;
	public static final int DssXmlObjectID3DRiserFace3 = 542;
	public static final int DssXmlObjectID3DRiserFace4 = 543;
	public static final int DssXmlObjectID3DRiserFace5 = 544;
	public static final int DssXmlObjectID3DRiserFace6 = 545;
	public static final int DssXmlObjectID3DRiserFace7 = 546;
	public static final int DssXmlObjectID3DRiserFace8 = 547;
	public static final int DssXmlObjectID3DRiserFace9 = 548;
	public static final int DssXmlObjectID3DRiserGridX = 549;
	public static final int DssXmlObjectID3DRiserGridY = 550;
	public static final int DssXmlObjectID3DRiserGridZ = 551;
	public static final int DssXmlObjectID3DRowHeader = 552;
	public static final int DssXmlObjectID3DRowHeaderBox = 554;
	public static final int DssXmlObjectID3DRowTitle = 555;
	public static final int DssXmlObjectID3DRowTitleBox = 557;
	public static final int DssXmlObjectID3DLRHeader = 558;
	public static final int DssXmlObjectID3DRYHeaderBox = 560;
	public static final int DssXmlObjectID3DRYTitle = 561;
	public static final int DssXmlObjectID3DRYTitleBox = 563;
	public static final int DssXmlObjectID3DScatterLine = 564;
	public static final int DssXmlObjectID3DTieLineX = 565;
	public static final int DssXmlObjectID3DTieLineY = 566;
	public static final int DssXmlObjectID3DTieLineZ = 567;
	public static final int DssXmlObjectID3DRiserVarFace = 568;
	/**
	 * This code stands alone, far above the 3D band.
	 */
	public static final int DssXmlObjectIDGaugeBorder = 1319;
	/**
	 * Null is 9999, just below the group codes.
	 */
	public static final int DssXmlObjectIDNull = 9999;
	/**
	 * Codes from 10000 to 10004 are named for groups of elements and for tooltips. They are the
	 * only values above 9999.
	 */
	public static final int DssXmlObjectIDAllTexts = 10000;
	public static final int DssXmlObjectIDAllTitles = 10001;
	public static final int DssXmlObjectIDAllAxes = 10002;
	public static final int DssXmlObjectIDAllDataText = 10003;
	public static final int DssXmlObjectIDTooltips = 10004;
}
