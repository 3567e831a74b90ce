/*
 * Integer codes for document bean events and the arguments they carry. The events cover execution,
 * saving to the inbox, cancelling requests, saving and initializing from schedules and
 * subscriptions, refresh, and file or print subscriptions. Most events lie in 32001 to 32021 and
 * most arguments in 32201 to 32352. The document id and name arguments instead use the
 * object-level numbers 1001 and 1004, which sibling interfaces also use.
 */
package com.ralrerix.web.beans;

/**
 * Extends EnumObjectBeanEvents, so the constants of that interface can also be reached through
 * this one.
 */
public interface EnumDocumentBeanEvents extends EnumObjectBeanEvents {

    // ---------------------------------------------------------------------------------------------
    // DOCUMENT EVENTS
    // ---------------------------------------------------------------------------------------------

    /**
     * Execute the document with the current prompt answers. If the document needs reprompting, it will first ask the
     * user to answer prompts in the document.
     */

    public static final int DOCUMENT_EVENT_EXECUTE_DOCUMENT = 32001;
    /**
     * Events 32001 to 32008 run in steps of one; nothing in this interface takes 32009 to 32019,
     * and the file and print saves start at 32020.
     */
    public static final int DOCUMENT_EVENT_SAVE_TO_INBOX = 32002;
    public static final int DOCUMENT_EVENT_CANCEL_REQUEST = 32003;
    public static final int DOCUMENT_EVENT_SAVE_SCHEDULE = 32004;
    public static final int DOCUMENT_EVENT_SAVE_SUBSCRIPTION = 32005;
    public static final int DOCUMENT_EVENT_CANCEL_REPROMPT_REQUEST = 32006;
    public static final int DOCUMENT_EVENT_INITIALIZE_FROM_SCHEDULE = 32007;
    public static final int DOCUMENT_EVENT_INITIALIZE_FROM_SUBSCRIPTION = 32008;

    public static final int DOCUMENT_EVENT_SAVE_FILE_SUBSCRIPTION = 32020;
    public static final int DOCUMENT_EVENT_SAVE_PRINT_SUBSCRIPTION = 32021;

    // ---------------------------------------------------------------------------------------------
    // DOCUMENT EVENT ARGUMENTS
    // ---------------------------------------------------------------------------------------------

    /** The document id */
    public static final int DOCUMENT_EVENT_ARGUMENT_DOCUMENT_ID = 1001;

    /**
     * The name argument is 1004, the same number as EXPRESSION_EVENT_ARGUMENT_OBJECT_NAME, rather
     * than a 32xxx code.
     */
    public static final int DOCUMENT_EVENT_ARGUMENT_DOCUMENT_NAME = 1004;
    public static final int DOCUMENT_EVENT_ARGUMENT_EXECUTION_FLAGS = 32201;
    public static final int DOCUMENT_EVENT_ARGUMENT_MESSAGE_ID = 32202;
    public static final int DOCUMENT_EVENT_ARGUMENT_TRIGGER_ID = 32203;
    /**
     * Numbering jumps here from 32203 to 32304, then runs in steps of one up to 32317.
     */
    public static final int DOCUMENT_EVENT_ARGUMENT_SCHEDULE_REUSE_MESSAGE = 32304;
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_ID = 32305;
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_VALUES = 32306;
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_DEVICE_ID = 32307;
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_EMAIL_SUBJECT = 32308;
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_SEND_NOW = 32309;
    /**
     * Though named as an event, DOCUMENT_EVENT_REFRESH takes 32310 from inside the argument block,
     * between SEND_NOW (32309) and REPROMPT (32311).
     */
    public static final int DOCUMENT_EVENT_REFRESH = 32310;
    public static final int DOCUMENT_EVENT_ARGUMENT_REPROMPT = 32311;
    public static final int DOCUMENT_EVENT_ARGUMENT_REEXECUTE_FRESH = 32312;
    public static final int DOCUMENT_EVENT_ARGUMENT_SCHEDULE_OVERWRITE = 32313;
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_CUSTOM_MESSAGE = 32314;
    public static final int DOCUMENT_EVENT_ARGUMENT_TARGET_ID = 32315;
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_ID = 32316;
    public static final int DOCUMENT_EVENT_ARGUMENT_SAVE_TO_INBOX = 32317;

    /**
     * 32330 to 32336 hold the file and print settings: location key, file name, copies, portrait
     * and collation flags, and a range given by its start and end.
     */
    public static final int DOCUMENT_EVENT_ARGUMENT_LOCATION_KEY = 32330;
    public static final int DOCUMENT_EVENT_ARGUMENT_FILE_NAME = 32331;
    public static final int DOCUMENT_EVENT_ARGUMENT_COPIES = 32332;
    public static final int DOCUMENT_EVENT_ARGUMENT_IS_PORTRAIT = 32333;
    public static final int DOCUMENT_EVENT_ARGUMENT_IS_COLLATED = 32334;
    public static final int DOCUMENT_EVENT_ARGUMENT_RANGE_START = 32335;
    public static final int DOCUMENT_EVENT_ARGUMENT_RANGE_END = 32336;

    public static final int DOCUMENT_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID = 32337;
    public static final int DOCUMENT_EVENT_ARGUMENT_ORIGIN_SHORT_ANSWER_XML = 32338;
    public static final int DOCUMENT_EVENT_ARGUMENT_PLAIN_ELEMENT_PROMPT_ANSWER = 32339;
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_ZIP = 32341;

    /**
     * The notification address id, value and device id use 32345 to 32347, kept apart from the
     * subscription address arguments at 32305 to 32307.
     */
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_ID = 32345;
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_VALUE = 32346;
    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_DEVICE_ID = 32347;

    public static final int DOCUMENT_EVENT_ARGUMENT_SUBSCRIPTION_PRINT_ALL = 32348;

    public static final int DOCUMENT_EVENT_ARGUMENT_PLAIN_VALUE_PROMPT_ANSWER = 32349;
    public static final int DOCUMENT_EVENT_ARGUMENT_PLAIN_OBJECT_PROMPT_ANSWER = 32350;
    public static final int DOCUMENT_EVENT_ARGUMENT_LINK_ANSWERS = 32351;
    public static final int DOCUMENT_EVENT_ARGUMENT_PROMPT_ANSWER_MODE_OPTION = 32352;
}
