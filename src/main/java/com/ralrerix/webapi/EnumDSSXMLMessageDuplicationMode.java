package com.ralrerix.webapi;

// Used to specify whether or not duplicate messages are added to the inbox.
public abstract interface EnumDSSXMLMessageDuplicationMode {
    /**
     * The codes are 0 to 2, and Legacy sits outside them at -1. A range check of 0 to 2 would
     * reject Legacy.
     */
    public final static int DSSXMLMessageDuplicateModeDoNotAddToInbox = 0;
    // Do not add duplicate messages to the inbox
    public final static int DSSXMLMessageDuplicateModeDerived = 1;
    public final static int DSSXMLMessageDuplicateModeAddToInbox = 2;
    // Add duplicate messages to the inbox
    public final static int DSSXMLMessageDuplicateModeLegacy = -1;
}
