/*
 * Gives each message field a sort can key on an int code, numbered 1 to 16 with 0 reserved; the
 * interface itself does no sorting or checking.
 */
package com.ralrerix.web.objects;

public interface EnumWebMessageSortByField {

    /**
     * Zero names no real field, so an int field that was never set already holds this value.
     */
    public static final int WebMessageSortByReserved = 0;
    public static final int WebMessageSortByCreationTime = 1;
    public static final int WebMessageSortByClientType = 2;
    public static final int WebMessageSortByModificationTime = 3;
    public static final int WebMessageSortByObjectCreator = 4;
    public static final int WebMessageSortByProjectName = 5;
    public static final int WebMessageSortByRequestFinishTime = 6;
    public static final int WebMessageSortByRequestStartTime = 7;
    public static final int WebMessageSortByRequestStatus = 8;
    public static final int WebMessageSortByRequestType = 9;
    public static final int WebMessageSortBySequenceNumber = 10;
    public static final int WebMessageSortByStatus = 11;
    public static final int WebMessageSortByTitle = 12;
    public static final int WebMessageSortByType = 13;
    public static final int WebMessageSortByFolderName = 14;
    public static final int WebMessageSortByObjectDescription = 15;
    public static final int WebMessageSortByID = 16;

}
