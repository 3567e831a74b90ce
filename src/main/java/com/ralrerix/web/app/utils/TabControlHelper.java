package com.ralrerix.web.app.utils;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.EventManager;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.tags.AnchorTag;
import com.ralrerix.web.tags.ImageTag;
import com.ralrerix.web.tags.InputTag;
import com.ralrerix.web.tags.TagsFactory;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

//CHECKSTYLE:OFF

/**
 * 
 * This class automates the creation of a tabbed control using
 * a TABLE to hold all the tabs.
 *
 *	<pre>

	Basic Usage:

	Create an instance of this TabControlHelper class.

	Set the styles and images.
	To set an image 

	TabControlHelper.setImageTab(String imageSelectedURL, String imageUnselectedURL);

	Set the style using

	TabControlHelper.setStyleTab(String cssClassSelected, String cssClassNoSelected);

	Add the tabs with addTab(...) and call generateOutput() to get the markup.

	</pre>
 *
 */
public class TabControlHelper {
	private static final String CLASS_NAME	= "com.ralrerix.web.app.utils.TabControlHelper";
	
	/**
	 * number properties
	 */
	private int _borderPadding;
	private int _alignmentTabs;
	private int _indexSelected;

	/**
	 * boolean properties
	 */
	private boolean _useDHTML;
	private boolean _useForm;
	private boolean _useApplyAllTabs;
	private boolean _useIFrame;

	/**
	 * String properties
	 */
	private String _styleSelectedTab;
	private String _styleUnselectedTab;
	private String _styleSelectedText;
	private String _styleUnselectedText;
	private String _styleSelectedLastTab;
	private String _styleUnselectedLastTab;
	private String _imageSelectedCellStyle;
	private String _imageUnselectedCellStyle;
	private String _imageSelectedTab;
	private String _imageUnselectedTab;
	private String _extraUrl = "";
	private String _extraInput = "";
	private String _switchTabsFormTarget;
	private String _applyAllTabsFormTarget;
	private String _basePath;
	private String _borderColor;

	/**
	 * Object properties
	 */
	private EventManager _eventManager;
	private MarkupOutput _innerContents;	

	/**
	 * Collection of all tabs
	 */
	private ArrayList<String[]> _tabs;
	/**
	 * List of keys, one per tab
	 */
	private ArrayList<String> _keys;

	/**
	 * Contents of the tabs, by tab key.
	 * If empty, the inner contents are rendered instead.
	 */
	private Hashtable<String, MarkupOutput> _contents;

	private ContainerServices _cntrSvcs;
	private AppContext _appContext;
	
	// must be a real gif file
	private String imgBlank = "1ptrans.gif";

	// start at 0
	private static final int TAB_TEXT_INDEX			= 0;
	private static final int TAB_INFO_INDEX			= 1;
	private static final int TAB_TEXT_PREFIX_INDEX	= 2;
	private static final int TAB_TEXT_SUFFIX_INDEX	= 3;
	private static final int TAB_IMAGE_TOOLTIP		= 4;

	/**
	 * These are the values for setTabAlignment. Only TAB_ALIGNMENT_RIGHT changes the markup in
	 * generateOutput.
	 */
	public static final int TAB_ALIGNMENT_JUSTIFIED	= 0;
	public static final int TAB_ALIGNMENT_LEFT		= 1;
	public static final int TAB_ALIGNMENT_RIGHT		= 2;

	/**
	 * constructor
	 */
	public TabControlHelper(ContainerServices cntrSvcs) {
		clearSimpleProperties();

		_innerContents =  null;
		_tabs = new ArrayList<String[]>();
		_keys = new ArrayList<String>();
		_contents = new Hashtable<String, MarkupOutput>();
		_cntrSvcs = cntrSvcs;
	}

	/**
	 * constructor method
	 */
	public TabControlHelper(AppContext appContext){
		// Both the container services and the app context are kept. The app context is passed to
		// ClientSideHelper when the inline script is added.
		this(appContext.getContainerServices());
		_appContext = appContext;
	}

	/**
	 * clear all simple types
	 */
	private void clearSimpleProperties() {

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "clearSimpleProperties");
		}

		_applyAllTabsFormTarget = "";
		_switchTabsFormTarget = "";

		_styleUnselectedTab = "";
		_styleSelectedTab = "";
		_styleUnselectedText = "";
		_styleSelectedText = "";
		_styleUnselectedLastTab = "";
		_styleSelectedLastTab = "";
		_imageUnselectedTab = "";
		_imageSelectedTab = "";
		_imageUnselectedCellStyle = "";
		_imageSelectedCellStyle = "";
		_borderPadding = 0;

		_indexSelected = 0;

		// default to dhtml being false and using forms.
		_useDHTML = false;
		_useForm = true;
		_useApplyAllTabs = false;

		_borderColor = "";

		_basePath = "";

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "clearSimpleProperties");
		}
	}

	/**
	 * set the selected tab by key
	 * if found then return true
	 */
	public boolean setSelectedTab(String sSelectKey) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setSelectedTab", new Object[]{sSelectKey});
		}

		// The key is found by indexOf on the keys list. That index is also the index of the tab,
		// because both lists are appended and replaced together in addTab.
		int iIndex = _keys.indexOf(sSelectKey);
		if( iIndex >= 0 ) {
			_indexSelected = iIndex;

			if( Log.logger.isLoggable(Level.FINE) ) {
				Log.logger.exiting(CLASS_NAME, "setSelectedTab", String.valueOf(true));
			}
			return true;
		}

		// if key is not found do NOT change _indexSelected.

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setSelectedTab", String.valueOf(false));
		}

		return false;
	}

	/**
	 * retrieve the index of the selected tab
	 */
	public int getIndexSelectedTab() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getIndexSelectedTab");
		}

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getIndexSelectedTab", String.valueOf(_indexSelected));
		}

		return _indexSelected;
	}

	/**
	 * get the text of the selected tab
	 */
	public String getTextSelectedTab() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getTextSelectedTab");
		}

		// The selected index defaults to 0, so this call fails when there are no tabs.
		String[] sTab= _tabs.get(_indexSelected);

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getTextSelectedTab", sTab[TAB_TEXT_INDEX]);
		}

		return sTab[TAB_TEXT_INDEX];
	}

	/**
	 * ge the info of the selected tab
	 */
	public String getInfoSelectedTab() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getInfoSelectedTab");
		}

		String[] sTab= _tabs.get(_indexSelected);

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getInfoSelectedTab", sTab[TAB_INFO_INDEX]);
		}

		return sTab[TAB_INFO_INDEX];
	}

	/**
	 * add a tab to the control
	 * @param key		unique identifier used to manage the tab
					this is used for dom references
	 * @param text		title of tab before & after image
	 * @param info		information passed in to action for this tab
	 * @return		true for successful add
	 *				false for element NOT added and replace occurred
	 */
	public boolean addTab( String key, String text, String info) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "addTab", new Object[]{key, text, info});
		}

		boolean added = addTab( key, text, info, null, null, null, null);
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "addTab", String.valueOf(added));
		}
		return added;
	}

	/**
	 * add a tab to the control
	 * @param key		unique identifier used to manage the tab
					this is used for dom references
	 * @param text		title of tab before & after image
	 * @param info		information passed in to action for this tab
	 * @param sPrefixText	prepend text string to tab text
	 * @param sSuffixText	append text string to tab text
	 * @param sImageToolTip	tooltip of the tab image
	 * @return		true for successful add
	 *				false for element NOT added and replace occurred
	 */
	public boolean addTab(String key, String text, String info, String sPrefixText, String sSuffixText, String sImageToolTip) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "addTab", new Object[]{key, text, info, sPrefixText, sSuffixText, sImageToolTip});
		}

		boolean added = addTab( key, text, info, null, sPrefixText, sSuffixText,sImageToolTip );
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "addTab", String.valueOf(added));
		}
		return added;
	}

	/**
	 * add a tab to the control
	 * @param key		unique identifier used to manage the tab
					this is used for dom references
	 * @param text		title of tab before & after image
	 * @param info		information passed in to action for this tab
	 * @param sPrefixText	prepend text string to tab text
	 * @param sSuffixText	append text string to tab text
	 * @return		true for successful add
	 *				false for element NOT added and replace occurred
	 */
	public boolean addTab(String key, String text, String info, String sPrefixText, String sSuffixText) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "addTab", new Object[]{key, text, info, sPrefixText, sSuffixText});
		}

		boolean added = addTab( key, text, info, null, sPrefixText, sSuffixText, null );
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "addTab", String.valueOf(added));
		}
		return added;
	}

	/**
	 * add a tab to the control
	 * @param key		unique identifier used to manage the tab
					this is used for dom references
	 * @param text		title of tab before & after image
	 * @param content	contents of the tab
	 * @return		true for successful add
	 *				false for element NOT added and replace occurred
	 */
	public boolean addTab(String key, String text, MarkupOutput content) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "addTab", new Object[]{key, text, content});
		}

		boolean added = addTab(key, text, null, content, null, null,null);
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "addTab", String.valueOf(added));
		}
		return added;
	}

	/**
	 * add a tab to the control
	 * @param key		unique identifier used to manage the tab
					this is used for dom references
	 * @param text		title of tab before & after image
	 * @param content	contents of the tab
	 * @param sPrefixText	prepend text string to tab text
	 * @param sSuffixText	append text string to tab text
	 * @return		true for successful add
	 *				false for element NOT added and replace occurred
	 */
	public boolean addTab(String key, String text, MarkupOutput content, String sPrefixText, String sSuffixText) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "addTab", new Object[]{key, text, content, sPrefixText, sSuffixText});
		}

		boolean added = addTab(key, text, null, content, sPrefixText, sSuffixText,null);
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "addTab", String.valueOf(added));
		}
		return added;
	}

	/**
	 * @param key		unique identifier used to manage the tab
					this is used for dom references
	 * @param text		title of tab before & after image
	 * @param info		information passed in to action for this tab
	 * @param content	contents of the tab
	 * @param sPrefixTabIndex	prepend text string to tab text
	 * @param sSuffixTabIndex	append text string to tab text
	 * @param sImageToolTip	tooltip of the tab image
	 * @return		true for successful add
	 *				false for element NOT added and replace occurred
	 */
	private boolean addTab(String key, String text, String info, MarkupOutput content, String sPrefixTabIndex, String sSuffixTabIndex, String sImageToolTip) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "addTab", new Object[]{key, text, info, content, sPrefixTabIndex, sSuffixTabIndex, sImageToolTip});
		}

		boolean bAdd = true;

		String[] tab;
		// The array slots follow the TAB_*_INDEX constants, so its size must grow if a constant is
		// added.
		tab = new String[5];

		// text
		tab[TAB_TEXT_INDEX] = text;
		// info
		tab[TAB_INFO_INDEX] = info;
		// prefix text
		tab[TAB_TEXT_PREFIX_INDEX] = sPrefixTabIndex;
		// suffix text
		tab[TAB_TEXT_SUFFIX_INDEX] = sSuffixTabIndex;
		// image tooltip
		tab[TAB_IMAGE_TOOLTIP] = sImageToolTip;
		

		// replace the tab if the key already exists, otherwise add it
		int iIndex = _keys.indexOf(key);
		if( iIndex >= 0 ) {
			_tabs.set(iIndex, tab);
			bAdd = false;
		} else {
			_tabs.add(tab);
			// Add key to array list
			_keys.add(key);
		}

		// A null content does not remove contents stored earlier under the same key.
		if( content != null ) {
			_contents.put(key, content);
		}

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "addTab", String.valueOf(bAdd));
		}
		return bAdd;
	}

	/**
	 * Removes all tabs and all properties are reset. 
	 */
	public void clear() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "clear");
		}

		// This resets the simple properties, the inner contents and the tab lists. The selected
		// index goes back to 0.
		clearSimpleProperties();
		_innerContents = null;

		_keys.clear();
		_keys = new ArrayList<String>();

		_tabs.clear();
		_tabs = new ArrayList<String[]>();

		_contents.clear();

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "clear");
		}
	}


	/**
	 * Create the javascript content, if _useApplyAllTabs is true, it resets the styles and images 
	 * of all tabs to unselected status and initializes the selected tab;
	 * 
	 */
	private StringBuilder getJavaScriptCode() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getJavaScriptCode");
		}

		StringBuilder output = new StringBuilder();
		if(_useApplyAllTabs) {
			output.append("self.handleSwitchTabs = function handleSwitchTabs(vObject) { \n");
			output.append("var aTab;\n");
			output.append("var tdNewClass;\n");

			String sTabId = null;
			String sSelectedImageSource = this._imageSelectedTab;
			String sSelectedImageCellClass = this._imageSelectedCellStyle;
			String sSelectedTextClass = this._styleSelectedText;
			String sUnselectedImageSource = this._imageUnselectedTab;
			String sUnselectedImageCellClass = this._imageUnselectedCellStyle;
			String sUnselectedTextClass = this._styleUnselectedText;

			// set the unselected state for all tabs
			for( int index = 0; index < _tabs.size(); index++ ) {
				sTabId = _keys.get(index);

				String sTabClass = "";

				// Class for tds in last unselected tab
				if( ((index == (_tabs.size() - 1))) && (_styleUnselectedLastTab.length() >0) ) {
					sTabClass = this._styleUnselectedLastTab;
				} else {
					sTabClass = this._styleUnselectedTab;
				}
				output.append("aTab = getObj(\"").append(sTabId).append("ImgCell\");\n");
				output.append("aTab.className = '").append(sUnselectedImageCellClass).append("';\n");
				output.append("removeObj(\"").append(sTabId).append("\");\n");
				output.append("aTab = getObj(\"").append(sTabId).append("Img\");\n");
				output.append("aTab.src = '").append(sUnselectedImageSource).append("';\n");
				output.append("aTab = getObj(\"").append(sTabId).append("TextCell\");\n");
				output.append("aTab.className = '").append(sTabClass).append("';\n");
				output.append("aTab = getObj(\"").append(sTabId).append("Text\");\n");
				output.append("aTab.className = '").append(sUnselectedTextClass).append("';\n");
			}

			// class used when the last tab gets selected
			String sTabClass = "";
			// This picks the class used when the last tab is selected. It is taken from the
			// selected last-tab style, and falls back to the plain selected style when that
			// one is empty.
			if(_styleSelectedLastTab.length() >0) {
				sTabClass = this._styleSelectedLastTab;
			} else {
				sTabClass = this._styleSelectedTab;
			}

			// Change images for current tab
			output.append("if (vObject == '").append(sTabId).append("')\n");
			output.append("tdNewClass = '").append(sTabClass).append("';\n else \n");
			output.append("tdNewClass = '").append(this._styleSelectedTab).append("';\n");
			output.append("displayObj(vObject);\n");
			output.append("aTab = getObj(vObject + 'Text');\n");
			output.append("aTab.className = '").append(sSelectedTextClass).append("';\n");
			output.append("aTab = getObj(vObject + 'Img');\n");
			output.append("aTab.src = '").append(sSelectedImageSource).append("';\n");
			output.append("aTab = getObj(vObject + 'ImgCell');\n");
			output.append("aTab.className = '").append(sSelectedImageCellClass).append("';\n");
			output.append("aTab = getObj(vObject + 'TextCell');\n");
			output.append("aTab.className = tdNewClass;\n");
			output.append("};");

			// finally, set the selected tab:
			String sSelTabId = _keys.get( getIndexSelectedTab() );
			output.append("\n\nhandleSwitchTabs(\"").append(sSelTabId).append("\");");
		}

		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getJavaScriptCode", output.toString());
		}
		return output;
	}

	/**
	 * generate the table tabcontrol and return the contents
	 */
	public MarkupOutput generateOutput() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "generateOutput");
		}

		// The base path is prepended to the blank image name here, at render time rather than in
		// setBasePath, so the path set last before rendering is the one used. Example: a base path
		// of "images/" gives "images/1ptrans.gif".
		imgBlank = _basePath + imgBlank;

		// output to be returned to the caller
		MarkupOutput output = WebBeanFactory.getInstance().newMarkupOutput();

		// default table options
		output.append("<TABLE CELLSPACING=\"5\" CELLPADDING=\"0\" BORDER=\"0\" WIDTH=\"16%\" class=\"mstrTabSet\">");
		// The tabs are laid out as cells of one row, and each tab adds an optional image cell and
		// a text cell.
		output.append("<TR>");

		// Right alignment is made by putting a 99%-wide filler cell before the tabs, which pushes
		// them to the right. No filler is written for the other alignment values.
		if(getTabAlignment()==TAB_ALIGNMENT_RIGHT) {
			output.append("<TD CLASS=\"");
			output.append(_styleUnselectedTab);
			output.append("\" WIDTH=\"99%\">");

			ImageTag imgTag = TagsFactory.getInstance().newImageTag();
			imgTag.setSrc(imgBlank);
			imgTag.setWidth("1");
			imgTag.setHeight("1");
			imgTag.render(output);
			output.append("</TD>");
		}

		String[] tab = null;
		String key = null;
		String sTabClass = "";
		String sImageSource = "";
		String sTabImageCellClass = "";
		String sTabTextClass = "";
		String sImgTooltip = "";
	
		boolean bSelectedTab = false;

		// generate tab table
		for( int index = 0; index < _tabs.size(); index++ ) {
			String stringIndex=String.valueOf(index);
			tab = _tabs.get(index); 
			key = _keys.get(index);

			bSelectedTab = (index == getIndexSelectedTab());

			// set the class, image cell class, image, and text class for current tab
			if( index == getIndexSelectedTab() ) {
				// current tab is selected 
				sImageSource = _imageSelectedTab;
				sTabImageCellClass = " CLASS=\"" + _imageSelectedCellStyle + "\" ";
				// set tab TD CSS Class
				if( (index == (_tabs.size() - 1)) && (_styleSelectedLastTab.length() >0) ) {
					sTabClass = this._styleSelectedLastTab;
				} else {
					sTabClass = this._styleSelectedTab;
				}
				// The fixed class "mstrTabSetTabSelected" is appended after the configured class,
				// so both apply to the cell.
				sTabClass += " mstrTabSetTabSelected";

				sTabTextClass = _styleSelectedText;

			} else {
				// current tab not selected
				sImageSource = this._imageUnselectedTab;
				sTabImageCellClass = " CLASS=\"" + this._imageUnselectedCellStyle + "\" ";
				// tab td CSS Class
				if( (index == (_tabs.size() - 1)) && (_styleUnselectedLastTab.length() >0) ) {
					sTabClass = this._styleUnselectedLastTab;
				} else {
					sTabClass = this._styleUnselectedTab;
				}
				// The fixed class "mstrTabSetTab" is appended after the configured class, so both
				// apply to the cell.
				sTabClass += " mstrTabSetTab";

				sTabTextClass = _styleUnselectedText;
			}


			if( _useForm ) {
				// Each tab gets its own form named "frmTab"+index. The DHTML onClick below submits
				// it through getObj(frmTab<index>), so the two names must stay in step.
				getEventManager().generateIframeOpenFormForEvent(output, 0, _switchTabsFormTarget, "frmTab" + index, "POST");
			}

			String strOnclickEvent = "";
			sImgTooltip = "";
			
			//Add Tooltip only if tab is not selected or we handles different forms
			if( (!bSelectedTab || _useApplyAllTabs) && (tab[TAB_IMAGE_TOOLTIP]!= null) && (tab[TAB_IMAGE_TOOLTIP].length()>0) ) { 
				sImgTooltip = tab[TAB_IMAGE_TOOLTIP];
			} 

			// The DHTML click handler is only added to unselected tabs that have a form. Clicking
			// the tab that is already selected would only resubmit the same state.
			if( _useDHTML &&( index != getIndexSelectedTab() ) && _useForm ) {
				strOnclickEvent = "onClick=\"submitForm(getObj(frmTab"+stringIndex+"));\"";
			}

			// Apply-all-tabs overrides any handler set above. Switching is then done entirely in
			// the client script by key, with no submit.
			if( _useApplyAllTabs ) {
				strOnclickEvent = "onClick=\"handleSwitchTabs('"+key+"')\"";
			}

			// append image cell to table 	
			if( sImageSource.length() > 0 ) {
				output.append("<TD NAME=\"");				output.append(key);
				output.append("ImgCell\" ID=\"");			output.append(key);
				output.append("ImgCell\" ");					output.append(sTabImageCellClass);
				output.append(" WIDTH=\"1%\" ALIGN=\"LEFT\" VALIGN=\"TOP\" ");
				output.append(">");

				//Add tab as input submit when necessary
				if( (index != getIndexSelectedTab()) && _useForm && !_useApplyAllTabs ) {
					InputTag input=HTMLHelper.newInputImage("TabSubmit"+ stringIndex, sImageSource, "", "", sImgTooltip, _cntrSvcs.newNamespaceEncoder());
					input.setAttribute("align","absmiddle"); // center the image in the table cell 
					input.render(output);					
				} else {
					ImageTag image = TagsFactory.getInstance().newImageTag();
					image.setSrc (sImageSource);
					
					// The id key+"Img" is only needed by the switching script, which changes this
					// image's src.
					if(_useApplyAllTabs) {
						image.setId(key+"Img");
					}
					image.render(output);
				}
				output.append("</TD>");

			}

			// The text cell id is key+"TextCell", which is the id the switching script restyles.
			output.append("<TD NOWRAP " + "CLASS=\"" + sTabClass + "\" WIDTH=\"2%\" NAME=\"");
			output.append(key);
			output.append("TextCell\" ID=\"");
			output.append(key);
			output.append("TextCell\" ");			
			output.append(strOnclickEvent);
			output.append(" >"); 

			String sPrefixTabText, sSuffixTabText;
			
			sPrefixTabText = tab[TAB_TEXT_PREFIX_INDEX];
			sSuffixTabText = tab[TAB_TEXT_SUFFIX_INDEX];
			// A prefix or suffix given as null is written as empty text.
			if (sPrefixTabText == null) sPrefixTabText = ""; 
			if (sSuffixTabText == null) sSuffixTabText = ""; 
			
			AnchorTag anchorBean = null;

			// In anchor mode (no form and no apply-all), the prefix goes outside the link, and the
			// tab's info string is used as the href. The selected tab gets a plain SPAN instead of
			// a link.
			if( !_useForm && !_useApplyAllTabs ) {

				output.append(sPrefixTabText);
				if( !bSelectedTab ) {
					anchorBean = getEventManager().generateAnchor(null);
					// the tab info is used as the link url
					anchorBean.setAttribute("href", tab[TAB_INFO_INDEX]);
					anchorBean.setCssClass(sTabTextClass);
					anchorBean.renderOpenTag(output);
				} else {

					output.append("<SPAN CLASS=\"");
					output.append(sTabTextClass);
					output.append("\" >");
				}
			}
			
			else {
				// Action is performed via _contents
				output.append(tab[TAB_INFO_INDEX]);
				output.append("<SPAN CLASS=\"");
				output.append(sTabTextClass);
				// give unique ids, preceeds with the key and postpends Text
				output.append("\" NAME=\"");
				output.append(key);
				output.append("Text\" ID=\"");
				output.append(key);
				output.append("Text\" >");
				output.append(sPrefixTabText);
			}

			output.append(tab[TAB_TEXT_INDEX]);


			if( !_useForm && !_useApplyAllTabs ) {

				// The anchor is only open when the tab is unselected in anchor mode. Every other
				// path opened a SPAN, which is closed here.
				if( !bSelectedTab && anchorBean!=null ) {
					anchorBean.renderCloseTag(output);
				} else {
					output.append("</SPAN>");
				}

				//Suffix
				output.append(sSuffixTabText);
			}
			
			else {
				//Suffix
				output.append(sSuffixTabText);
				output.append("</SPAN>");
			}

			output.append("</TD>");


			if( _useForm ) {
				output.append("</FORM>");
			}
		}

		output.append("</TR>");
		output.append("</TABLE>");



		// A padding value above zero wraps the contents in a three-column table. The top and
		// bottom rows and the side cells use the blank image sized to the padding. Example: a
		// padding of 3 gives 1x3 images in the top and bottom rows and 3x1 images in the side
		// cells.
		if(_borderPadding>0) {
			output.append("<TABLE WIDTH=\"100%\" CELLPADDING=\"0\" CELLSPACING=\"0\">");
			output.append("<TR>");
			output.append("<TD COLSPAN=3 CLASS=\"" ); output.append(_borderColor); output.append("\">");
			ImageTag imageTag = TagsFactory.getInstance().newImageTag();
			imageTag.setSrc(imgBlank);
			imageTag.setWidth("1");
			imageTag.setHeight(String.valueOf(_borderPadding));
			imageTag.render(output);
			output.append("</TD>");
			output.append("</TR>");
			output.append("<TR>");
			output.append("<TD WIDTH=\"1%\" CLASS=\""); output.append(_borderColor); output.append("\">");
			imageTag.setWidth(String.valueOf(_borderPadding));
			imageTag.setHeight("1");
			imageTag.render(output);
			output.append("</TD>");
			output.append( "<TD WIDTH=\"98%\">"  );
		}

		output.append("\n<!-- Tab contents start -->\n" );
		// With apply-all-tabs, one form wraps the contents of all tabs, so a single submit carries
		// the inputs of every tab.
		if( _useApplyAllTabs ) {
			getEventManager().generateOpenFormForEvent(output, 0, _applyAllTabsFormTarget, "", "POST");
		}

		// loop through and get all inner contents of innerHTML
		if( _contents.isEmpty() ) {
			if( _innerContents != null ) {
				output.append( _innerContents );
			}
		} else {
			Enumeration<MarkupOutput> eContent = _contents.elements();
			while( eContent.hasMoreElements() ) {
				MarkupOutput markupOutput = eContent.nextElement();
				output.append( markupOutput );
			}
		}

		if( _useApplyAllTabs ) {
			output.append("</FORM>");
		}

		output.append("\n<!-- Tab contents end -->\n" );
		// This closes the structure opened by the matching padding block above. Both blocks check
		// the same field, so the rows stay balanced.
		if(_borderPadding>0) {

			output.append("</TD>");

			output.append("<TD WIDTH=\"1%\" CLASS=\""); output.append(_borderColor); output.append("\">");
			ImageTag imageTag = TagsFactory.getInstance().newImageTag();
			imageTag.setSrc(imgBlank);
			imageTag.setWidth(String.valueOf(_borderPadding));
			imageTag.setHeight("1");
			imageTag.render(output);
			output.append("</TD>");
			output.append("</TR>");
			output.append("<TR>");
			output.append( "<TD COLSPAN=3 CLASS=\"" );
			output.append( _borderColor );
			output.append( "\">" );
			imageTag.setWidth("1");
			imageTag.setHeight(String.valueOf(_borderPadding));
			imageTag.render(output);
			output.append( "</TD>" );
			output.append("</TR>");
			output.append("</TABLE>");
		}


		// The switching script is added after the markup, so the getObj lookups for the tab ids
		// find their elements when it runs.
		ClientSideHelper.addInlineScript(output, _appContext, getJavaScriptCode());

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "generateOutput", output);
		}
		return output;
	}

	/**
	 * Set the style class for the last selected & unselected tabs.
	 * @param selectedClass CSS class to selected tab 
	 * @param unselectedClass CSS class to unselected tab 
	 */
	public void setStyleLastTab( String selectedClass, String unselectedClass ) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleLastTab", new Object[]{selectedClass, unselectedClass});
		}

		_styleSelectedLastTab = selectedClass;
		_styleUnselectedLastTab = unselectedClass;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleLastTab");
		}
	}

	/**
	 * set style class names for selected and unselected tabs
	 * @param selectedClass CSS class to selected tab 
	 * @param unselectedClass CSS class to unselected tab 
	 */
	public void setStyleTab( String selectedClass, String unselectedClass ) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleTab", new Object[]{selectedClass, unselectedClass});
		}

		_styleSelectedTab = selectedClass;
		_styleUnselectedTab = unselectedClass;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleTab");
		}
	}
	

	/**
	 * 
	 * @param selectedCSSClassName CSS class to selected img cell 
	 * @param unselectedCSSClassName CSS class to unselected img cell
	 */
	public void setImageCellStyle( String selectedCSSClassName, String unselectedCSSClassName ) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setImageCellStyle", new Object[]{selectedCSSClassName, unselectedCSSClassName});
		}

		_imageSelectedCellStyle = selectedCSSClassName;
		_imageUnselectedCellStyle = unselectedCSSClassName;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setImageCellStyle");
		}
	}

	/**
	 * 
	 * @param selectedTextClass CSS class to selected text (tab title) 
	 * @param unselectedTextClass CSS class to unselected text (tab title) 
	 */
	public void setStyleText( String selectedTextClass , String unselectedTextClass ) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleText", new Object[]{selectedTextClass, unselectedTextClass});
		}

		_styleSelectedText = selectedTextClass;
		_styleUnselectedText = unselectedTextClass;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleText");
		}
	}

	/**
	 * 
	 * @param selectedURL	URL ( relative to the request URL ) 
	 *						to be used for the selected tab's image 
	 * @param unselectedURL	URL ( relative to the request URL )
	 *						to be used for the unselected tab's image
	 */
	public void setImageTab( String selectedURL, String unselectedURL ) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setImageTab", new Object[]{selectedURL, unselectedURL});
		}

		_imageSelectedTab = selectedURL;
		_imageUnselectedTab = unselectedURL;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setImageTab");
		}
	}

	/**
	 * Set to true if DHTML should be used
	 * @param bUseDHTML true if DHTML should be used
	 */
	public void setUseDHTML(boolean bUseDHTML) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setUseDHTML", new Object[]{String.valueOf(bUseDHTML)});
		}

		
		_useDHTML = bUseDHTML;
		
		//if not using DHTML -> cannot apply to all tabs...
		if(!_useDHTML) {
			_useApplyAllTabs = false;
		}
		
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setUseDHTML");
		}
	}

	/**
	 * Set to true to support only one form for all tabs
	 * @param bUseApplyAllTabs true for Apply All support
	 */
	public void setUseApplyAllTabs(boolean bUseApplyAllTabs) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setUseApplyAllTabs", new Object[]{String.valueOf(bUseApplyAllTabs)});
		}

		
		_useApplyAllTabs = bUseApplyAllTabs;
		
		//if applying to all tabs, activate dhtml automatically and drop the per-tab forms
		if(_useApplyAllTabs) {
			_useDHTML = true;
			_useForm = false;
		}
		
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setUseApplyAllTabs");
		}
	}

	/**
	 * Set to true if you want to use inline form submits as a tab action.
	 * If false then anchors are used.
	 * @param bUseForm
	 */

	public void setUseForm(boolean bUseForm) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setUseForm", new Object[]{String.valueOf(bUseForm)});
		}

		_useForm = bUseForm;
		
		// Per-tab forms and the single apply-all form cannot both be used, so turning forms on
		// turns apply-all off.
		if(_useForm) {
			_useApplyAllTabs = false;
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setUseForm");
		}
	}


	/**
	 * Target of the forms used to switch tabs
	 * @param sSwitchTabsFormTarget
	 */

	public void setSwitchTabsFormTarget(String sSwitchTabsFormTarget) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setSwitchTabsFormTarget", new Object[]{sSwitchTabsFormTarget});
		}

		_switchTabsFormTarget = sSwitchTabsFormTarget;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setSwitchTabsFormTarget");
		}
	}

	/**
	 * Style to selected last tab
	 * @param sStyleSelectedLastTab Style to selected last tab
	 */
	public void setStyleSelectedLastTab(String sStyleSelectedLastTab) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleSelectedLastTab", new Object[]{sStyleSelectedLastTab});
		}
		_styleSelectedLastTab = sStyleSelectedLastTab;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleSelectedLastTab");
		}
	}

	/**
	 * Style to unselected last tab
	 * @param sStyleUnselectedLastTab Style to unselected last tab
	 */
	public void setStyleUnselectedLastTab(String sStyleUnselectedLastTab) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleUnselectedLastTab", new Object[]{sStyleUnselectedLastTab});
		}
		_styleUnselectedLastTab = sStyleUnselectedLastTab;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleUnselectedLastTab");
		}
	}

	/**
	 * Sets the contents rendered when no tab has contents of its own.
	 *
	 * @param contents The contents to set.
	 */

	public void setContents( MarkupOutput contents ) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "setContents", new Object[]{contents});
		}

		_innerContents = contents;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "setContents");
		}

	}

	/**
	 * Style to selected tab
	 * @param sStyleSelectedTab Style to selected tab
	 */
	public void setStyleSelectedTab(String sStyleSelectedTab) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleSelectedTab", new Object[]{sStyleSelectedTab});
		}
		_styleSelectedTab = sStyleSelectedTab;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleSelectedTab");
		}
	}

	/**
	 * Style to unselected tab
	 * @param sStyleUnselectedTab Style to unselected tab
	 */
	public void setStyleUnselectedTab(String sStyleUnselectedTab) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleUnselectedTab", new Object[]{sStyleUnselectedTab});
		}
		_styleUnselectedTab = sStyleUnselectedTab;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleUnselectedTab");
		}
	}
	
	/**
	 * Style to selected image cell
	 * @param sStyleSelectedImageCell Style to selected image cell
	 */
	public void setStyleSelectedImageCell(String sStyleSelectedImageCell) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleSelectedImageCell", new Object[]{sStyleSelectedImageCell});
		}
		_imageSelectedCellStyle = sStyleSelectedImageCell;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleSelectedImageCell");
		}
	}
	
	/**
	 * Style to unselected image cell
	 * @param sStyleUnselectedImageCell Style to unselected image cell
	 */
	public void setStyleUnselectedImageCell(String sStyleUnselectedImageCell) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleUnselectedImageCell", new Object[]{sStyleUnselectedImageCell});
		}
		_imageUnselectedCellStyle = sStyleUnselectedImageCell;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleUnselectedImageCell");
		}
	}
	
	
	/**
	 * class name for selected text
	 * @param sStyleSelectedText class name for selected text
	 */
	public void setStyleSelectedText(String sStyleSelectedText) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleSelectedText", new Object[]{sStyleSelectedText});
		}
		_styleSelectedText = sStyleSelectedText;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleSelectedText");
		}
	}

	/**
	 * class name for unselected text
	 * @param sStyleUnselectedText class name for unselected text
	 */
	public void setStyleUnselectedText(String sStyleUnselectedText) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleUnselectedText", new Object[]{sStyleUnselectedText});
		}
		_styleUnselectedText = sStyleUnselectedText;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleUnselectedText");
		}
	}
	
	/**
	 * image for the selected tab
	 * @param sImageSelectedTab image for the selected tab
	 */	
	public void setImageSelectedTab(String sImageSelectedTab) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setImageSelectedTab", new Object[]{sImageSelectedTab});
		}
		_imageSelectedTab = sImageSelectedTab;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setImageSelectedTab");
		}
	}
	
	/**
	 * image for the unselected tabs
	 * @param sImageUnselectedTab image for the unselected tabs
	 */	
	public void setImageUnselectedTab(String sImageUnselectedTab) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setImageUnselectedTab", new Object[]{sImageUnselectedTab});
		}
		_imageUnselectedTab = sImageUnselectedTab;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setImageUnselectedTab");
		}
	}

	/**
	 * Amount of padding around container
	 * @param padding amount of padding around container
	 */
	public void setBorderPadding(int padding) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setBorderPadding", new Object[]{String.valueOf(padding)});
		}
		_borderPadding = padding;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setBorderPadding");
		}
	}

	/**
	 * Style class name for borders
	 * @param borderColor Style class name for borders
	 */
	public void setStyleBorderColor(String borderColor) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setStyleBorderColor", new Object[]{borderColor});
		}
		_borderColor = borderColor;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setStyleBorderColor");
		}
	}

	/**
	 * alignment property of the style of the tabs
	 * @param tabAlignment 
	 */
	public void setTabAlignment(int tabAlignment) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setTabAlignment", new Object[]{String.valueOf(tabAlignment)});
		}
		_alignmentTabs = tabAlignment;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setTabAlignment");
		}
	}

	/**
	 * used to calculate full path for images
	 * @param sBasePath used to calculate full path for images
	 */
	public void setBasePath(String sBasePath) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setBasePath", new Object[]{sBasePath});
		}
		_basePath = sBasePath;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setBasePath");
		}
	}

	/**
	 * return the boolean value
	 */
	public boolean getUseDHTML() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getUseDHTML");
		}

		boolean useDHTML = _useDHTML;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getUseDHTML", String.valueOf(useDHTML));
		}
		return useDHTML;
	}

	/**
	 * This returns whether per-tab forms are used. setUseApplyAllTabs(true) turns it to false.
	 */
	public boolean getUseForm() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getUseForm");
		}

		boolean useForm = _useForm;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getUseForm", String.valueOf(useForm));
		}
		return useForm;
	}
	
	/**
	 * This returns true only after setUseApplyAllTabs(true) and before DHTML or forms are set in a
	 * way that turns it off.
	 */
	public boolean getUseApplyAllTabs() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getUseApplyAllTabs");
		}

		
		boolean useApplyAllTabs = _useApplyAllTabs;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getUseApplyAllTabs", String.valueOf(useApplyAllTabs));
		}
		return useApplyAllTabs;
	}

	public String getSwitchTabsFormTarget() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getSwitchTabsFormTarget");
		}


		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getSwitchTabsFormTarget", _switchTabsFormTarget);
		}
		return _switchTabsFormTarget;
	}
	
	
	public String getStyleSelectedLastTab() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getStyleSelectedLastTab");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getStyleSelectedLastTab", _styleSelectedLastTab);
		}
		return _styleSelectedLastTab;
	}

	public String getStyleUnselectedLastTab() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getStyleUnselectedLastTab");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getStyleUnselectedLastTab", _styleUnselectedLastTab);
		}
		return _styleUnselectedLastTab;
	}

	public String getStyleSelectedTab() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getStyleSelectedTab");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getStyleSelectedTab", _styleSelectedTab);
		}
		return _styleSelectedTab;
	}

	public String getStyleUnselectedTab() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getStyleUnselectedTab");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getStyleUnselectedTab", _styleUnselectedTab);
		}
		return _styleUnselectedTab;
	}


	public String getStyleSelectedText() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getStyleSelectedText");
		}

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getStyleSelectedText", _styleSelectedText);
		}

		return _styleSelectedText;
	}
	

	public String getStyleUnselectedText() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getStyleUnselectedText");
		}

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getStyleUnselectedText", _styleUnselectedText);
	
		}

		return _styleUnselectedText;
		
	}

	public String getImageSelectedTab() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getImageSelectedTab");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getImageSelectedTab", _imageSelectedTab);
		}
		return _imageSelectedTab;
	}	

	/**
	 * Set the extra url string.
	 * @param url String passed to the event manager as extra url
	 */

	public void setExtraUrl( String url ) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "setExtraUrl", new Object[]{url});
		}

		// This value only reaches the event manager if it is set before the manager is first
		// created or supplied.
		_extraUrl = url;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "setExtraUrl");
		}

	} // setExtraUrl()


	/**
	 * Get the extra url
	 * @return String _extraUrl passed to the event manager as extra url
	 */

	public String getExtraUrl() {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getExtraUrl");
		}

		String url = _extraUrl;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getExtraUrl", url);
		}

		return url;

	} // getExtraUrl()




	/**
	 * Set the extra input string.
	 * @param input String to be included as an input value in form anchors and inputs
	 */

	public void setExtraInput( String input ) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "setExtraInput", new Object[]{input});
		}

		// This value only reaches the event manager if it is set before the manager is first
		// created or supplied.
		_extraInput = input;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "setExtraInput");
		}

	} // setExtraInput()


	/**
	 * Get the extra input value
	 * @return String _extraInput will be added as a standard value for forms and anchors.
	 */

	public String getExtraInput() {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getExtraInput");
		}

		String input = _extraInput;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getExtraInput", input);
		}

		return input;

	} // getExtraInput()




	
	
	public String getImageUnselectedTab() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getImageUnselectedTab");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getImageUnselectedTab", _imageUnselectedTab);
		}
		return _imageUnselectedTab;
	}	
	
	public String getStyleSelectedImageCell() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getStyleSelectedImageCell");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getStyleSelectedImageCell", _imageSelectedCellStyle);
		}
		return _imageSelectedCellStyle;
	}
	
	
	public String getStyleUnselectedImageCell() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getStyleUnselectedImageCell");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getStyleUnselectedImageCell", _imageUnselectedCellStyle);
		}
		return _imageUnselectedCellStyle;
	}	
	
	/**
	 * Amount of padding around container
	 * @return amount of padding around container
	 */
	public int getBorderPadding() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getBorderPadding");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getBorderPadding", String.valueOf(_borderPadding));
		}
		return _borderPadding;
	}	
	
	
	/**
	 * number of tabs within the contorl
	 * @return number of tabs within the contorl
	 */
	public int getSize() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getSize");
		}

		// The null check only guards the field. The constructor and clear always assign a list.
		int size = 0;
		if( _tabs != null) {
			size = _tabs.size();
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getSize", String.valueOf(size));
		}
		return size;
	}	
	
	/**
	 * Style class name for borders
	 * @return Style class name for borders
	 */
	public String getStyleBorderColor() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getStyleBorderColor");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getStyleBorderColor", _borderColor);
		}
		return _borderColor;
	}	
	
	
	
	/**
	 * alignment property of the style of the tabs
	 * @return alignment property of the style of the tabs
	 */
	public int getTabAlignment() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getTabAlignment");
		}
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getTabAlignment", String.valueOf(_alignmentTabs));
		}
		return _alignmentTabs;
	}	
	
	/**
	 * @param useIFrame true if an inline IFrame is to be used for action
	 */
	
	public void setUseIFrame(boolean useIFrame) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setUseIFrame", new Object[] {
					String.valueOf(useIFrame)
			} );
		}

		_useIFrame = useIFrame;
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "setUseIFrame");
		}
	}

	/**
	 * @return boolean 
	 */
	public boolean getUseIFrame() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getUseIFrame");
		}

		boolean useIFrame = _useIFrame;

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getUseIFrame", String.valueOf(useIFrame) );
		}
		return useIFrame;
	}

	/**
	 * Sets the event manager.
	 * The manager is used by the anchor and form methods and classes
	 * @param linkManager event manager to be used for all the anchors and forms this control will generate
	 */
	
	public void setEventManager(EventManager linkManager) {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "setEventManager", new Object[] { linkManager} ); 
		}

		// A manager supplied here is used as it is. The extra url and input fields are not copied
		// into it.
		_eventManager = linkManager;

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME,"setEventManager");
		}
	}
	
	
	/**
	 * 
	 * @return event manager to be used for all the anchors and forms this control will generate
	 */
	private EventManager getEventManager() {
		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getEventManager");
		}

		// The event manager is created lazily from the DHTML and IFrame flags and the extra url
		// and input current at first use. Setters called after that do not reach the manager
		// created here.
		if( _eventManager == null ) {  // none set, create one on demand
			_eventManager = new EventManager( _useDHTML, getUseIFrame());
			_eventManager.setExtraUrl( _extraUrl );
			_eventManager.setExtraInput( _extraInput );
		}
		EventManager returnFM = _eventManager;

		if( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getEventManager", returnFM);
		}
		return returnFM;
	}


} // TabControlHelper

//CHECKSTYLE:ON
