package com.ralrerix.web.beans;

/**
 * Used in property map (or rather in Java, set of methods) to indicate which parts of the cluttered event information
 * should be used.
 */
public interface EnumEventElement {
    //when using INPUT variation,
    //<form> tag should not be doubled (ie, helpers create it)
    //<input> tag with "qszSmoothEventSource" name should be present

    public static final int EventElementBaseURI = 1 << 4;
    /**
     * Each element is one bit from 1 << 4 to 1 << 9; the combined masks below are ORs of these
     * bits.
     */
    public static final int EventElementEventID = 1 << 5;
    public static final int EventElementSource = 1 << 6;
    public static final int EventElementNullParams = 1 << 7;
    public static final int EventElementNonNullParams = 1 << 8;
    public static final int EventElementChildState = 1 << 9;
    //single-event case (event id, source info and non-null arguments only).
    //closest analogies: simple forms ("<input type=hidden name=event[''] value='agg'>"), Javascript event objects
    //URL-encoding: typically pased in quiery part
    public static final int EventElementTypicalEventOnly = 1 << 5 | 1 << 6 | 1 << 8;
    //perfect single request (all necessary information)
    //URL-encoding: typically pased in quiery part
    public static final int EventElementTypicalURLLink = 1 << 4 | 1 << 5 | 1 << 6 | 1 << 8 | 1 << 9;
    //minimal URL
    //URL-encoding: typically pased in quiery part
    public static final int EventElementMinimalURLLink = 1 << 4 | 1 << 5 | 1 << 6 | 1 << 8;
    //arguments or legacy params (form inputs?), but no configuration data
    //URL-encoding: typically pased in quiery part
    public static final int EventElementTypicalHiddenInputs = 1 << 5 | 1 << 6 | 1 << 8 | 1 << 9;
    //if you need source info with no arguments, use "EventSource | EventChildState" or EventTypicalHiddenInputs.

}
