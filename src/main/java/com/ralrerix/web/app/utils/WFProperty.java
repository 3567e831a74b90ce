/*
 * Reads formatting properties from a WebFormat by pairing each named property with the property
 * set that holds it and the value type it carries. Each constant passes its set's name and its own
 * constant name as the two string keys to WebFormat's lookups, so the exact spelling of both enums
 * is the lookup key. The typed getters check hasValue first, then return a caller default or null
 * when the property is absent or the read throws, printing the exception to standard error.
 * getMappedValue also looks the raw string up in a PropertySets catalog that is loaded once and
 * shared by every constant. getRGBColor turns a stored integer color into a CSS hex string.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.web.app.Property;
import com.ralrerix.web.app.PropertySetHelper;
import com.ralrerix.web.app.PropertySets;
import com.ralrerix.web.app.PropertyValue;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebObjectsException;

/**
 * Constant names double as property names in WebFormat lookups via name(), so renaming a constant
 * changes which property it reads.
 */
public enum WFProperty {
	/**
	 * The first argument picks the set whose name() is the group key. The second chooses which
	 * WebFormat getter getObjectValue calls.
	 */
	Horizontal(WFPropertySet.FormattingAlignment, WFPropertyType.Integer),
	TextDirection(WFPropertySet.FormattingAlignment, WFPropertyType.Integer),
	TextWrap(WFPropertySet.FormattingAlignment, WFPropertyType.Boolean),
	Vertical(WFPropertySet.FormattingAlignment, WFPropertyType.Integer),
	BottomLeftCornerRadius(WFPropertySet.FormattingAppearance, WFPropertyType.Integer),
	DropShadowDepth(WFPropertySet.FormattingAppearance, WFPropertyType.Integer),
	DropShadowEffect(WFPropertySet.FormattingAppearance, WFPropertyType.Boolean),
	HasRoundedCorners(WFPropertySet.FormattingAppearance, WFPropertyType.Boolean),
	TooltipText(WFPropertySet.FormattingAppearance, WFPropertyType.String),
	TopLeftCornerRadius(WFPropertySet.FormattingAppearance, WFPropertyType.Integer),
	Visible(WFPropertySet.FormattingAppearance, WFPropertyType.Boolean),
	Border3DBottomColor(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	Border3DLeftColor(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	Border3DRightColor(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	Border3DStyle(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	Border3DTopColor(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	Border3DWeight(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	BottomColor(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	BottomStyle(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	LeftColor(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	LeftStyle(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	RightColor(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	RightStyle(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	TopColor(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	TopStyle(WFPropertySet.FormattingBorder, WFPropertyType.Integer),
	GridAreaPercent(WFPropertySet.FormattingCrosstab, WFPropertyType.Integer),
	GridPosition(WFPropertySet.FormattingCrosstab, WFPropertyType.Integer),
	Prefetch(WFPropertySet.FormattingCrosstab, WFPropertyType.Boolean),
	ShowExportOptions(WFPropertySet.FormattingCrosstab, WFPropertyType.Integer),
	Bold(WFPropertySet.FormattingFont, WFPropertyType.Boolean),
	Color(WFPropertySet.FormattingFont, WFPropertyType.Integer),
	Italic(WFPropertySet.FormattingFont, WFPropertyType.Boolean),
	Name(WFPropertySet.FormattingFont, WFPropertyType.String),
	Size(WFPropertySet.FormattingFont, WFPropertyType.Integer),
	Strikeout(WFPropertySet.FormattingFont, WFPropertyType.Boolean),
	Underline(WFPropertySet.FormattingFont, WFPropertyType.Boolean),
	Script(WFPropertySet.FormattingFont, WFPropertyType.Integer),
	HTMLType(WFPropertySet.FormattingHTML, WFPropertyType.Integer),
	Hyperlink(WFPropertySet.FormattingNavigation, WFPropertyType.String),
	IsHyperlink(WFPropertySet.FormattingNavigation, WFPropertyType.Boolean),
	OpenInNewWindow(WFPropertySet.FormattingNavigation, WFPropertyType.Boolean),
	LineColor(WFPropertySet.FormattingLine, WFPropertyType.Integer),
	LineOrientation(WFPropertySet.FormattingLine, WFPropertyType.Integer),
	LineStyle(WFPropertySet.FormattingLine, WFPropertyType.Integer),
	LineWeight(WFPropertySet.FormattingLine, WFPropertyType.Integer),
	ZIndex(WFPropertySet.FormattingOrder, WFPropertyType.Integer),
	BottomPadding(WFPropertySet.FormattingPadding, WFPropertyType.String),
	LeftPadding(WFPropertySet.FormattingPadding, WFPropertyType.String),
	LineSpacing(WFPropertySet.FormattingPadding, WFPropertyType.String),
	RightPadding(WFPropertySet.FormattingPadding, WFPropertyType.String),
	TopPadding(WFPropertySet.FormattingPadding, WFPropertyType.String),
	MarginLeft(WFPropertySet.FormattingPage, WFPropertyType.String),
	MarginRight(WFPropertySet.FormattingPage, WFPropertyType.String),
	PageWidth(WFPropertySet.FormattingPage, WFPropertyType.String),
	UsePageWidthAsLayoutWidth(WFPropertySet.FormattingPage, WFPropertyType.Boolean),
	FillStyle(WFPropertySet.FormattingPatterns, WFPropertyType.Integer),
	FillColor(WFPropertySet.FormattingPatterns, WFPropertyType.Integer),
	GradientAngle(WFPropertySet.FormattingPatterns, WFPropertyType.Integer),
	GradientColor(WFPropertySet.FormattingPatterns, WFPropertyType.Integer),
	GradientXOffset(WFPropertySet.FormattingPatterns, WFPropertyType.Integer),
	GradientYOffset(WFPropertySet.FormattingPatterns, WFPropertyType.Integer),
	SelectorSelectionColor(WFPropertySet.FormattingPatterns, WFPropertyType.Integer),
	SelectorSelectionFillStyle(WFPropertySet.FormattingPatterns, WFPropertyType.Integer),
	Left(WFPropertySet.FormattingPosition, WFPropertyType.String),
	Top(WFPropertySet.FormattingPosition, WFPropertyType.String),
	HideIfEmpty(WFPropertySet.FormattingSection, WFPropertyType.Boolean),
	CanGrow(WFPropertySet.FormattingSize, WFPropertyType.Boolean),
	CanGrowHorizontal(WFPropertySet.FormattingSize, WFPropertyType.Boolean),
	CanShrink(WFPropertySet.FormattingSize, WFPropertyType.Boolean),
	CanShrinkHorizontal(WFPropertySet.FormattingSize, WFPropertyType.Boolean),
	Height(WFPropertySet.FormattingSize, WFPropertyType.String),
	HeightMode(WFPropertySet.FormattingSize, WFPropertyType.Integer),
	LayoutXML(WFPropertySet.FormattingSize, WFPropertyType.String),
	MaxHeight(WFPropertySet.FormattingSize, WFPropertyType.String),
	MaxWidth(WFPropertySet.FormattingSize, WFPropertyType.String),
	OldHeight(WFPropertySet.FormattingSize, WFPropertyType.String),
	OldWidth(WFPropertySet.FormattingSize, WFPropertyType.String),
	TextOverflow(WFPropertySet.FormattingSize, WFPropertyType.Boolean),
	Width(WFPropertySet.FormattingSize, WFPropertyType.String),
	WidthMode(WFPropertySet.FormattingSize, WFPropertyType.Integer),
	ShowTitleBar(WFPropertySet.FormattingView, WFPropertyType.Boolean),
	ShowWidgetTitleBar(WFPropertySet.FormattingView, WFPropertyType.Boolean),
	Title(WFPropertySet.FormattingView, WFPropertyType.String),
	TitleBarDisplay(WFPropertySet.FormattingView, WFPropertyType.Integer),
	WindowState(WFPropertySet.FormattingView, WFPropertyType.Integer),
	EnableHorizontalSwipeToChange(WFPropertySet.FormattingView, WFPropertyType.Integer),	
	UseAsInformationWindow(WFPropertySet.FormattingView, WFPropertyType.Boolean),	
	InformationWindowPlacement(WFPropertySet.FormattingView, WFPropertyType.Integer),
	Enable(WFPropertySet.FormattingWidget, WFPropertyType.Boolean),
	SecondaryDataProviders(WFPropertySet.FormattingWidget, WFPropertyType.String),
	NonFlashRender(WFPropertySet.FormattingWidget, WFPropertyType.Integer),
	DecimalPlaces(WFPropertySet.FormattingNumber, WFPropertyType.Integer),
	Format(WFPropertySet.FormattingNumber, WFPropertyType.String),
	Category(WFPropertySet.FormattingNumber, WFPropertyType.Integer),
	ThousandSeparator(WFPropertySet.FormattingNumber, WFPropertyType.String),
	CurrencySymbol(WFPropertySet.FormattingNumber, WFPropertyType.String),
	CurrencyPosition(WFPropertySet.FormattingNumber, WFPropertyType.Integer),
	NegativeNumbers(WFPropertySet.FormattingNumber, WFPropertyType.Integer),
	Include(WFPropertySet.FormattingSelector, WFPropertyType.Boolean),
	Orientation(WFPropertySet.FormattingSelector, WFPropertyType.Integer),
	DisplaySelectorDocked(WFPropertySet.FormattingSelector, WFPropertyType.Boolean),
	ShowElementCount(WFPropertySet.FormattingSelector, WFPropertyType.Boolean),
	IndependentNodeSelector(WFPropertySet.FormattingSelector, WFPropertyType.Integer),
	APhoneVisualization(WFPropertySet.Visualization, WFPropertyType.String),
	VisProps(WFPropertySet.Visualization, WFPropertyType.String),
	/**
	 * Constants need not sit next to others of the same set; this one and the next four belong to
	 * FormattingSelector even though they follow the Visualization entries.
	 */
	SearchOnServer(WFPropertySet.FormattingSelector, WFPropertyType.Boolean),	
	InformationWindowTarget(WFPropertySet.FormattingSelector, WFPropertyType.String),
	MaxSelectionCount(WFPropertySet.FormattingSelector, WFPropertyType.Integer),
	MinSelectionCount(WFPropertySet.FormattingSelector, WFPropertyType.Integer),
	NoSelectionBehavior(WFPropertySet.FormattingSelector, WFPropertyType.Integer),//wfselector
	UseAsFilterPanel(WFPropertySet.FormattingLayout, WFPropertyType.Boolean),
	UseSegments(WFPropertySet.FormattingLayout, WFPropertyType.Boolean),
	UseAsFilterSummaryPanel(WFPropertySet.FormattingLayout, WFPropertyType.Boolean),
	UseAsTableControl(WFPropertySet.FormattingLayout, WFPropertyType.Boolean),
	CtlAutoSubmit(WFPropertySet.FormattingLayout, WFPropertyType.Boolean),	
	FitPDFContentHeight(WFPropertySet.FormattingLayout, WFPropertyType.Boolean),	
	SupportedOrientations(WFPropertySet.FormattingLayout, WFPropertyType.Integer),
	CalculateDocWidth(WFPropertySet.RWDocumentProperties, WFPropertyType.Boolean),
	ShowTabsForSingleLayout(WFPropertySet.RWDocumentProperties, WFPropertyType.Boolean),
	ZoomFactor(WFPropertySet.RWDocumentProperties, WFPropertyType.String),
	ZoomType(WFPropertySet.RWDocumentProperties, WFPropertyType.String),
	ExecutionFullScreenMode(WFPropertySet.RWDocumentProperties, WFPropertyType.Boolean),
	PreserveTranslations(WFPropertySet.RWDocumentProperties, WFPropertyType.Boolean),
	layoutBarPosition(WFPropertySet.RWDocumentProperties, WFPropertyType.Integer),
	layoutBarStyle(WFPropertySet.RWDocumentProperties, WFPropertyType.Integer),
	AnalysisSection(WFPropertySet.FormattingAnalysis, WFPropertyType.Integer),
	DatasetObjectsVisible(WFPropertySet.FormattingAnalysis, WFPropertyType.Boolean),
	DatasetObjectsWidth(WFPropertySet.FormattingAnalysis, WFPropertyType.Integer),
	DatasetsSettings(WFPropertySet.FormattingAnalysis, WFPropertyType.String),
	DropZonesVisible(WFPropertySet.FormattingAnalysis, WFPropertyType.Boolean),
	DropZonesWidth(WFPropertySet.FormattingAnalysis, WFPropertyType.Integer),
	Collapsed(WFPropertySet.FormattingAnalysis, WFPropertyType.Boolean);

	/**
	 * Fixed per constant at construction; its name() is passed as the first key to every WebFormat
	 * call.
	 */
	private WFPropertySet wfPropSet;
	/**
	 * Only read by getObjectValue's switch; the typed getters ignore it and use whichever type the
	 * caller asks for.
	 */
	private WFPropertyType wfPropType;
	/**
	 * Static, so one catalog serves all constants; it stays null until getMappedValue first needs
	 * it.
	 */
	private static PropertySets propertySets;

	WFProperty(WFPropertySet PropertySet, WFPropertyType PropertyType) {
		wfPropSet = PropertySet;
		wfPropType = PropertyType;
	}

	/**
	 * A null format counts as having no value, which lets every getter built on this accept null
	 * and return its fallback.
	 */
	public boolean hasValue(WebFormat wFormat) {
		if (wFormat == null) return false;
		return wFormat.hasProperty(wfPropSet.name(), this.name());
	}
	/**
	 * Same keys and null handling as hasValue, but it delegates to WebFormat.hasOwnProperty
	 * instead of hasProperty.
	 */
	public boolean hasOwnProperty(WebFormat wFormat) {
		if (wFormat == null) return false;
		return wFormat.hasOwnProperty(wfPropSet.name(), this.name());
	}
        /**
         * Both caught exceptions yield false, so a false result can mean either that the default
         * is not used or that the lookup failed.
         */
        public boolean getUseDefault(WebFormat wFormat) {
            
            try {
                return wFormat.getUseDefault(wfPropSet.name(), this.name());
            } catch (WebObjectsException e) {
                return false;
            } catch (IllegalArgumentException e) {
                return false;
            }
            
        }  

	/**
	 * Returns a boxed Integer, Float, Boolean or the String value, chosen by the constant's
	 * declared type. It returns null when the property is absent or when the read throws
	 * WebObjectsException or IllegalArgumentException; the exception is printed, not rethrown.
	 */
	public Object getObjectValue(WebFormat wFormat) {
		if (hasValue(wFormat)) {
			try {
				Object retVal = null;
				// Each case calls the WebFormat getter without a default, so a failed read
				// surfaces as one of the caught exceptions rather than a fallback value.
				switch (wfPropType) {
				case Integer:
					retVal = wFormat.getIntValue(wfPropSet.name(), this.name());
					break;
				case Float:
					retVal = wFormat.getFloatValue(wfPropSet.name(), this.name());
					break;
				case Boolean:
					retVal = wFormat.getBoolValue(wfPropSet.name(), this.name());
					break;
				case String:					
    					retVal = wFormat.getValue(wfPropSet.name(), this.name());					
					break;
				}
				return retVal;
			} catch (WebObjectsException e) {
				System.err.println("Exception in WFProperty.getObjectValue: " + e);
			} catch (IllegalArgumentException e) {
				System.err.println("Exception in WFProperty.getObjectValue: " + e);
			}
		}	
		return null;
	}

	
	/**
	 * Any null from the one-argument form becomes defaultValue, whether the property is absent,
	 * the read failed or a String property itself holds null.
	 */
	public Object getObjectValue(WebFormat wFormat, Object defaultValue) {
		Object rv = getObjectValue(wFormat);
		return rv == null ? defaultValue : rv;
	}
	
	/**
	 * The default is used twice: WebFormat.getValue receives it as its own fallback, and it is
	 * returned here when hasValue is false or IllegalArgumentException is thrown.
	 */
	public String getStringValue(WebFormat wFormat, String defaultValue) {
		if (hasValue(wFormat)) {
			try {			
				return wFormat.getValue(wfPropSet.name(), this.name(), defaultValue);
			} catch (IllegalArgumentException e) {
				System.err.println("Exception in WFProperty.getStringValue: " + e);
			}
		}
		return defaultValue;
	}

	/**
	 * Reads as an int regardless of the declared type. NumberFormatException and
	 * WebObjectsException are printed, and the caller's default is returned.
	 */
	public int getIntValue(WebFormat wFormat, int defaultValue) {
		if (hasValue(wFormat)) {
			try {
				return wFormat.getIntValue(wfPropSet.name(), this.name(), defaultValue);
			} catch (NumberFormatException e) {
				System.err.println("Exception in WFProperty.getIntValue: " + e);
			} catch (WebObjectsException e) {
				System.err.println("Exception in WFProperty.getIntValue: " + e);
			}
		}
		return defaultValue;
	}

	/**
	 * Same pattern as getIntValue. A missing property, a parse failure or a WebObjectsException
	 * all return defaultValue.
	 */
	public boolean getBoolValue(WebFormat wFormat, boolean defaultValue) {
		if (hasValue(wFormat)) {
			try {
				return wFormat.getBoolValue(wfPropSet.name(), this.name(), defaultValue);
			} catch (NumberFormatException e) {
				System.err.println("Exception in WFProperty.getBoolValue: " + e);
			} catch (WebObjectsException e) {
				System.err.println("Exception in WFProperty.getBoolValue: " + e);
			}
		}

		return defaultValue;
	}

	/**
	 * Same pattern as getIntValue, reading a float.
	 */
	public float getFloatValue(WebFormat wFormat, float defaultValue) {
		if (hasValue(wFormat)) {
			try {
				return wFormat.getFloatValue(wfPropSet.name(), this.name(), defaultValue);
			} catch (NumberFormatException e) {
				System.err.println("Exception in WFProperty.getFloatValue: " + e);
			} catch (WebObjectsException e) {
				System.err.println("Exception in WFProperty.getFloatValue: " + e);
			}
		}
		return defaultValue;
	}

	/**
	 * Translates a stored value through the catalog in three steps, and each step falls back to
	 * the raw string. If no string value exists it returns null. If the catalog has no entry for
	 * this set and name, or the entry has no value keyed by the string, the string is returned
	 * unchanged. Otherwise the matched value's HTML form is returned.
	 */
	public String getMappedValue(WebFormat wFormat) {
		String sv = this.getStringValue(wFormat, null);		
		if (sv == null)
			return null;
		
		Property p = getPropertySets().getProperty(wfPropSet.name(), this.name());
		if (p == null)
			return sv;
		
		// The raw string itself is the key into the property's value map. The result is cast, so
		// entries are expected to be PropertyValue instances.
		PropertyValue pv = (PropertyValue)p.get(sv);
		if (pv == null)
			return sv;
		
		return pv.getHTMLValue();	
	}
	
	/**
	 * Loads on first use, then reuses the stored instance. If PropertySetHelper returns null, the
	 * next call tries again.
	 */
	private PropertySets getPropertySets() {
		if (propertySets == null) {			
			propertySets = PropertySetHelper.getPropertySets();
		}
		return propertySets;
	}

	/**
	 * Defaults to the shortened three-digit form when every channel has a repeated digit.
	 */
	public String getRGBColor(WebFormat wFormat) {
		return getRGBColor(wFormat, true);
	}
	/**
	 * Returns null when the property is absent, otherwise a '#' followed by six or three lowercase
	 * hex digits.
	 */
	public String getRGBColor(WebFormat wFormat, boolean shortenIfPossible) {
		if (hasValue(wFormat)) {
			// If the read falls back to -1, every mask below yields 0xFF, so the result is
			// "#ffffff", or "#fff" when shortened.
			int iClr = getIntValue(wFormat, -1);
			StringBuilder rgbClr = new StringBuilder(7);
			rgbClr.append('#');
			// Zero gets its own branch; the general path would also give "#000000", and "#000"
			// when shortened.
			if (iClr == 0) {//black
				if (shortenIfPossible)
					rgbClr.append("000");
				else
					rgbClr.append("000000");
			} else {
				// The stored int keeps its first channel in the low byte and its third in bits 16
				// to 23, and these three lines swap those two bytes. For 0x0000FF, highByte is
				// 0xFF0000, lowWord 0 and highWord 0, giving 0xFF0000. Bits above 23 are masked
				// away.
				int highByte = (iClr & 0xFF) * 0x10000;
				int lowWord = iClr & 0xFF00;
				int highWord = (iClr & 0xff0000) / 0x10000;
				// Adding 0x1000000 forces exactly seven hex digits so leading zeros survive. For
				// example, 0xFF0000 becomes "1ff0000", and substring(1) leaves "ff0000".
				String hexClr = Integer.toHexString(0x1000000 + highByte + lowWord + highWord);
				rgbClr.append(hexClr.substring(1));
				if (shortenIfPossible){
					// Checks each channel's two digits for a match. "#ff0000" passes and becomes
					// "#f00", while "#ff0102" does not.
					if (rgbClr.charAt(1) == rgbClr.charAt(2) && rgbClr.charAt(3) == rgbClr.charAt(4) && rgbClr.charAt(5) == rgbClr.charAt(6)){
						// Deleting from the right end first keeps the earlier indices valid, since
						// each removal shifts only the characters after it.
						rgbClr.deleteCharAt(6);
						rgbClr.deleteCharAt(4);
						rgbClr.deleteCharAt(2);
					}
				}
			}
			return rgbClr.toString();
		}
		return null;
	}
	
	/**
	 * Selects the WebFormat getter used by getObjectValue. It is private because callers only see
	 * the boxed result.
	 */
	private enum WFPropertyType {
		String, Integer, Float, Boolean
	};
	/**
	 * Constant names are passed verbatim as set names to WebFormat and the catalog, so they must
	 * match those stores exactly.
	 */
	public enum WFPropertySet {
		FormattingAlignment, FormattingAppearance, FormattingBorder, FormattingCrosstab, 
		FormattingFont, FormattingHTML, FormattingLayout,FormattingLine, FormattingNavigation, FormattingOrder,
		FormattingPadding, FormattingPage, FormattingPatterns, FormattingPosition, 
		FormattingSection, FormattingSize, FormattingView, Visualization, FormattingWidget,
		FormattingSelector, FormattingNumber, RWDocumentProperties, FormattingAnalysis
	};
	/**
	 * Exposes the owning set so callers can group or filter constants by it.
	 */
	public WFPropertySet getWFPropertySet(){
		return wfPropSet;
	}
}
