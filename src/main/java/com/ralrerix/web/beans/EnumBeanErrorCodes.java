package com.ralrerix.web.beans;

/**
 * This interface contains identifiers that refer to various kinds of errors that can
 * occur in beans. A bean rarely sees these errors directly because the bean methods
 * usually post their errors to the
 * {@link com.ralrerix.web.beans.BeanMessageList BeanMessageList} where the user of the
 * bean sees them.
 * 
 * @see BeanMessageList
 * 
 */
public interface EnumBeanErrorCodes {
    /**
     * Most common error code - simply informs about unanswered
     * prompts during execution request.
     */
    public static final int SUBSCRIPTION_ERROR_UNANSWERED_PROPMTS = 1;
    /**
     * Shares value 1 with the subscription code above, so a reader of the number alone cannot tell
     * schedule from subscription.
     */
    public static final int SCHEDULE_ERROR_UNANSWERED_PROPMTS = 1;
    /**
     * Most common error code - notifies that user didn't select
     * trigger when creating schedule object
     */
    public static final int SUBSCRIPTION_ERROR_NO_TRIGGER = 2;
    /**
     * Equal to SUBSCRIPTION_ERROR_NO_TRIGGER; both names map to the same code 2.
     */
    public static final int SCHEDULE_ERROR_NO_TRIGGER = 2;

    /**
     * Notifies us, that we aren't allowed to create
     * subscription without selecting address
     */
    public static final int SUBSCRIPTION_ERROR_NO_ADDRESS = 3;

    /**
     * Notifies that attempt to create address with the same
     * name as another address has failed.
     */
    public static final int SUBSCRIPTION_ERROR_EXISTING_ADDRESS_NAME = 4;

    /**
     * Button was clicked without filling in value for the edit box
     */
    public static final int SUBSCRIPTION_ERROR_NULL_NAME = 5;
    /**
     * Paired with SUBSCRIPTION_ERROR_NULL_NAME, the address value edit box was left empty.
     */
    public static final int SUBSCRIPTION_ERROR_NULL_ADDRESS_VALUE = 6;

    /**
     * Notifies us, that we aren't allowed to create
     * address without selecting device
     */
    public static final int SUBSCRIPTION_ERROR_NULL_DEVICE_ID = 7;

    /**
     * Error occurs when document is locked
     */
    public static final int REPORT_ERROR_LOCKED_OBJECT = 8;

    /**
     * Codes 9 to 12 are numbered variants only; the fifth variant sits apart at 15, after the
     * address codes 13 and 14.
     */
    public static final int EXPRESSION_VALIDATION_ERROR_1 = 9;
    public static final int EXPRESSION_VALIDATION_ERROR_2 = 10;
    public static final int EXPRESSION_VALIDATION_ERROR_3 = 11;
    public static final int EXPRESSION_VALIDATION_ERROR_4 = 12;
    
    /**
     * Address value is given but is invalid.
     */
    public static final int SUBSCRIPTION_ERROR_INVALID_ADDRESS_VALUE = 13;
    
    /**
     * Another address with the same value already exists.
     */
    public static final int SUBSCRIPTION_ERROR_EXISTING_ADDRESS_VALUE = 14;
    
    /**
     * Validation error on expression text substitution.
     */
    public static final int EXPRESSION_VALIDATION_ERROR_5 = 15;
    
    /**
   	 * Address value is given but not required for this address.
   	 */
   	public static final int ADDRESS_ERROR_UNWANTED_ADDRESS_VALUE = 16;
}
