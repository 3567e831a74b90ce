package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import java.util.HashMap;

/**
 * Event handler for report bean events. Holds the constants, state fields and the
 * static registration of event IDs that need page information restored, along with
 * the constructor that sets the handler type.
 */
class ReportEventHandlerImpl
    extends ObjectEventHandlerImpl
	implements EnumReportBeanEvents {
	

    /**
     * Marker for an integer argument that was not supplied; a real argument equal to -100 cannot
     * be told apart from a missing one.
     */
    private static final int DEFAULT_INT_ARG_VALUE = -100;

    /**
     * Separates the parts of one column resize request, while the "_" separator splits one request
     * from the next, so neither character may appear inside a part.
     */
    private static final String COLUMN_RESIZE_REQUEST_DELIMITOR = ":";

    private static final String COLUMN_RESIZE_REQUESTS_SEPERATOR = "_";

    private static final int GRID_PROPS_ALIGNMENT = 1;

    private static final int GRID_PROPS_BANDING = 2;

    private static final int GRID_PROPS_BORDER = 3;

    private static final int GRID_PROPS_FONT = 4;

    private static final int GRID_PROPS_NUMBER = 5;

    private static final int GRID_PROPS_PATTERN = 6;

    private ReportBeanImpl _rb = null;

    private WebEvent event = null;

    private RequestKeys keys = null;

    private boolean applyNow = true;

    /**
     * Starting value of the result flags kept as the original, before any event changes them.
     */
    private int originalResultFlags = 131104;

    private int originalExecutionFlags = 16777600;

    /**
     * The four original grid and graph size limits start at -1, so they have no value until they
     * are set.
     */
    private int originalGridMaxRows = -1;

    private int originalGridMaxCols = -1;

    private int originalGraphMaxRows = -1;

    private int originalGraphMaxCols = -1;

    private int originalViewMode = 1;

    /**
     * Starts at NO, so the original settings are not reset unless an event sets it otherwise.
     */
    private EnumTriStateIndicator resetOriginal = EnumTriStateIndicator.NO;

    // Event IDs after which the page information is restored
    private static final HashMap eventsWithPageInfoRestoration = new HashMap<>();

    private int rpiX = 0;

    private int rpiY = 0;

    private static final String CLASSNAME = "com.ralrerix.web.beans.ReportEventHandlerImpl";

    static final int REPORT_SHOW_TOTALS_PROPID = 13;


    static {
        // Only the keys of this map are read as a set of event IDs; every value is null, so a
        // membership check must use containsKey, since get returns null for listed and unlisted
        // IDs alike.
        eventsWithPageInfoRestoration.put(4004,
                                          null);
        eventsWithPageInfoRestoration.put(4005,
                                          null);
        eventsWithPageInfoRestoration.put(4010,
                                          null);
        eventsWithPageInfoRestoration.put(4036,
                                          null);
        eventsWithPageInfoRestoration.put(4011,
                                          null);
        eventsWithPageInfoRestoration.put(4014,
                                          null);
        eventsWithPageInfoRestoration.put(4015,
                                          null);
        eventsWithPageInfoRestoration.put(4017,
                                          null);
        eventsWithPageInfoRestoration.put(4018,
                                          null);
        eventsWithPageInfoRestoration.put(4020,
                                          null);
        eventsWithPageInfoRestoration.put(4021,
                                          null);
        eventsWithPageInfoRestoration.put(4022,
                                          null);
        eventsWithPageInfoRestoration.put(4023,
                                          null);
        eventsWithPageInfoRestoration.put(4024,
                                          null);
        eventsWithPageInfoRestoration.put(4025,
                                          null);
        eventsWithPageInfoRestoration.put(4026,
                                          null);
        eventsWithPageInfoRestoration.put(4027,
                                          null);
        eventsWithPageInfoRestoration.put(4034,
                                          null);
        eventsWithPageInfoRestoration.put(4037,
                                          null);
        eventsWithPageInfoRestoration.put(4038,
                                          null);
        eventsWithPageInfoRestoration.put(4039,
                                          null);
        eventsWithPageInfoRestoration.put(4041,
                                          null);
        eventsWithPageInfoRestoration.put(4052,
                                          null);
        eventsWithPageInfoRestoration.put(4055,
                                          null);
        eventsWithPageInfoRestoration.put(4056,
                                          null);
        eventsWithPageInfoRestoration.put(4054,
                                          null);
        eventsWithPageInfoRestoration.put(4053,
                                          null);
        eventsWithPageInfoRestoration.put(4066,
                                          null);
    }

    /**
     * Like the two limits after it, this page-information value starts at -1 until it is set,
     * while rpiX and rpiY start at 0.
     */
    private int rpiCPP = -1;

    private int rpiRPP = -1;

    private boolean resetRPI = false;

    /**
     * Stays at -1 until a view mode for after a drill is set.
     */
    int _postDrillViewMode = -1;


    ReportEventHandlerImpl() {
        super();

        // Sets this handler's type before any event is handled.
        setHandlerType(4);
    }


}
