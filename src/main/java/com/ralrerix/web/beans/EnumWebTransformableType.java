package com.ralrerix.web.beans;

/**
 * The enum list for webTransforable Object type
 * it's base on the DssAeDefn_* of AE_defintion.h
 *
 * <p></p>
 */
public interface EnumWebTransformableType 
{

    /** @see WebFolder      **/
    public static final int WEB_BEAN_FOLDER                 = 1;      

    /** @see WebReport      **/
    public static final int WEB_BEAN_REPORT                 = 2;      

    /** @see WebPrompt      **/
    public static final int WEB_BEAN_PROMPTS                = 4;     

    /** @see WebDocument    **/
    public static final int WEB_BEAN_DOCUMENT               = 8;     

    /** @see WebFolder      **/
    public static final int WEB_BEAN_INBOX                  = 16;      

    /** @see WebAddressList **/
    public static final int WEB_BEAN_ADDRESS_LIST           = 32;          

    /** @see WebSubscriptionFolder      **/
    public static final int WEB_BEAN_SUBSCRIPTION_FOLDER   = 64;          

    /** @see WebSubscription            **/
    public static final int WEB_BEAN_SUBSCRIPTION           = 128;          

    /** @see WebSchedule    **/
    public static final int WEB_BEAN_SCHEDULE               = 256;          

    /**
     * @see com.ralrerix.web.objects.WebBaseObject
     * @see DssAeDefn_Prompt
     */
    public static final int WEB_BEAN_PROMPT                 = 512;      

    /**
     * @see com.ralrerix.web.objects.WebBaseObject
     * @see DssAeDefn_PromptExpression
     */
    public static final int WEB_BEAN_EXPRESSION             = 513;      

    /**
     * @see com.ralrerix.web.objects.WebBaseObject
     * @see DssAeDefn_Filter
     */
    public static final int WEB_BEAN_FILTER                 = 514;      

    /**
     * @see com.ralrerix.web.objects.WebBaseObject
     * @see DssAeDefn_FilderExpression
     */
    public static final int WEB_BEAN_FILTER_EXPRESSION      = 515;      

    /**
     * @see com.ralrerix.web.objects.WebBaseObject
     * @see DssAeDefn_DerivedElement
     */
    public static final int WEB_BEAN_DERIVED_ELEMENT        = 516;      

    /**
     * @see com.ralrerix.web.objects.WebBaseObject
     * @see DssAeDefn_CustomGroup
     */
    public static final int WEB_BEAN_CUSTOMGROUP            = 517;      

    /** @see WebReport      **/
    public static final int WEB_BEAN_RW                     = 1024;      

    /** @see WebReport      **/
    public static final int WEB_BEAN_VIEW                   = 2048;      

    /** @see WebReport      **/
    public static final int WEB_BEAN_PERFORMANCE_MONITOR    = 4096;      

    /** @see WebReport      **/
    public static final int WEB_BEAN_GRAPH                  = 8192;      

    /** @see WebContainer   **/
    public static final int WEB_BEAN_ACCOUNTCOLLECTION      = 16384;      

    /** @see WebAddressList **/
    public static final int WEB_BEAN_GROUP                  = 32768;      

    /** @see WebAddressList **/
    public static final int WEB_BEAN_USER                   = 65536;      

    /** @see WebAddressList **/
    public static final int WEB_BEAN_USER_SEARCH            = 131072;      

    /** @see WebAddressList **/
    public static final int WEB_BEAN_SECURITY_FILTER        = 262144;      

    /** @see WebAddressList **/
    public static final int WEB_BEAN_PROMPT_DEFINITION      = 524288;      

    /** @see WebAddressList **/
    public static final int WEB_BEAN_DATA_EXPLORER          = 1048576;      

    /** @see WebAddressList **/
    public static final int WEB_BEAN_SECURITY_ROLE          = 2097152;
    
    /** @see WebAddressList **/
    public static final int WEB_BEAN_ATTRIBUTE              = 4194304;

    /** To represent any bean type **/
    public static final int WEB_BEAN_ANY                    = -1;      

    /** To represent that this bean type is not transformable **/
    public static final int WEB_NOT_TRANSFORMABLE           = -10;      
}
