/*
 * Gathers under one id a widget and visualizations for several view modes, with a bit mask of
 * TYPE_ flags that records which kinds are present. addVisualization picks the slot and the bit
 * from a visualization's view mode, so repeated calls OR in more bits and replace any slot of the
 * same kind. getName takes the title from the first filled source, and uses the context's messages
 * when a title key is set.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Widget;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.config.Visualization;

public class GridWidget {	
	/**
	 * Bit flags ORed into _type, so one entry can report several kinds at once.
	 */
	public static final int TYPE_FLASH = 0x1;
	public static final int TYPE_DTHML = 0x2;
	public static final int TYPE_IPHONE = 0x4;
	public static final int TYPE_IPAD = 0x4;
	public static final int TYPE_ANDROID = 0x8;
    public static final int TYPE_ANDROID_TABLET = 0x10;

	private String _id;
	private int _type;
	private Widget _widget;
	private Visualization _visualization;
    private Visualization _iPhoneVisualization;
    private Visualization _iPadVisualization;
    private Visualization _androidVisualization;
    private Visualization _androidTabletVisualization;
    private AppContext _appContext;
    /**
     * Style name written directly by GridWidgetList when a visualization under this id is not
     * matched but has a props editor.
     */
    public String propsEditor;


	/**
	 * Leaves type 0 and every source null, so getName returns an empty string.
	 */
	public GridWidget(String id, AppContext context) {
		this._appContext = context;
		this._id = id;
	}

	public GridWidget(Widget widget, AppContext context) {
		this._id = widget.getId();
		this._widget = widget;
		this._appContext = context;
		setTypeFlash();
	}
	
	public GridWidget(Visualization visualization, AppContext context) {
		this._id = visualization.getId();
		this._appContext = context;
		addVisualization(visualization);
	}
	
	/**
	 * View modes 50 and 51 share the _visualization slot but set different bits, 70 to 73 fill the
	 * mobile slots, and any other mode changes nothing. Example: mode 50 then mode 51 gives type
	 * 0x1|0x2 = 0x3, and _visualization holds the second one.
	 */
	public void addVisualization(Visualization visualization) {
		if (visualization.getViewMode() == 50) {
			setTypeFlash();
			this._visualization = visualization;
		} else if (visualization.getViewMode() == 51) {
			setTypeDhtml();
			this._visualization = visualization;
        } else if(visualization.getViewMode() == 70) {
            setTypeIPhone();
            this._iPhoneVisualization = visualization;
        } else if(visualization.getViewMode() == 71) {
            setTypeIPad();
            this._iPadVisualization = visualization;
        } else if(visualization.getViewMode() == 72) {
            setTypeAndroid();
            this._androidVisualization = visualization;
        } else if(visualization.getViewMode() == 73){
            setTypeAndroidTablet();
            this._androidTabletVisualization = visualization;
        }
	}
	
	/**
	 * Sources are tried in field order, widget first, and the first non-null one names the entry.
	 */
	public String getName() {
        if (this._widget != null) {
            return getWidgetTitle(this._widget.getTitle(),this._widget.getTitleId());
        }
		if (this._visualization != null)
			return getWidgetTitle(this._visualization.getDescriptor(),this._visualization.getDescriptorId());
        if (this._iPhoneVisualization != null)
            return getWidgetTitle(this._iPhoneVisualization.getDescriptor(),this._iPhoneVisualization.getDescriptorId());
        if(this._iPadVisualization!=null)
            return getWidgetTitle(this._iPadVisualization.getDescriptor(),this._iPadVisualization.getDescriptorId());
        if(this._androidVisualization!=null)
            return getWidgetTitle(this._androidVisualization.getDescriptor(),this._androidVisualization.getDescriptorId());
        if(this._androidTabletVisualization!=null)
            return getWidgetTitle(this._androidTabletVisualization.getDescriptor(),this._androidTabletVisualization.getDescriptorId());

		return "";
	}

    /**
     * A non-empty key replaces the plain text with the string looked up under it in the context's
     * messages, so that case needs a non-null context.
     */
    private String getWidgetTitle(String plainText, String id){
        String result = plainText;
        if(StringUtils.isNotEmpty(id)){
            result = _appContext.getMessages().getString(id);
        }
        return result;
    }

	public String getId() {
		return _id;
	}
	
	public int getType() {
		return _type;
	}
	
	public Widget getWidget() {
		return _widget;
	}
	
	public Visualization getVisualization() {
		return _visualization;
	}

    public Visualization getIPhoneVisualization(){
        return _iPhoneVisualization;
    }

    public Visualization getIPadVisualization(){
        return _iPadVisualization;
    }

    public Visualization getAndroidVisualization(){
        return _androidVisualization;
    }

    public Visualization getAndroidTabletVisualization(){
        return _androidTabletVisualization;
    }

	void setTypeFlash()	{
		this._type |= TYPE_FLASH;
	}
	
	void setTypeDhtml()	{
		this._type |= TYPE_DTHML;
	}

    void setTypeIPhone(){
        this._type |= TYPE_IPHONE;
    }

    void setTypeIPad(){
        this._type |= TYPE_IPAD;
    }

    void setTypeAndroid(){
        this._type |= TYPE_ANDROID;
    }

    void setTypeAndroidTablet(){
        this._type |= TYPE_ANDROID_TABLET;
    }

	
}
