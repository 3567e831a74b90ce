package com.ralrerix.utils.subscription;

/**
 * Contains subscription tag and attribute name which is returned by 
 * Subscription Server.
 *  
 *@exclude
 */

public interface SubscriptionParserTags {
	 
	/**
	 * Tag and attribute values are matched as written, including case, so changing any value
	 * breaks parsing of server responses.
	 */
	String SUBSCRIPTION_ERROR_NODE = "er";  //error node in message stream response;

	// SubscriptionMseEvent subscription Recipient
	String START_MI_TAG = "mi";
	// SubscriptionMseEvent dismissal event Id
	String START_IN_TAG = "in";
	// SubscriptionMseEvent report information
	String START_OI_TAG = "oi";

	// SubscriptionMseEvent subscription component id
	String ATTR_COMPONENT_ID = "id";

    // Component Name
	String ATTR_COMPONENT_NAME = "n";

	// Component Description
	String ATTR_COMPONENT_DESCRIPTION = "des";

	// SubscriptionMseEvent subscription error id
	String ATTR_SUBSCRIPITON_ERROR_ID = "id";

	// SubscriptionMseEvent subscription error description
	String ATTR_SUBSCRIPITON_ERROR_DESC = "des";

	// address id
	String ATTR_ADDRESS_ID = "id";

	// address name
	String ATTR_ADDRESS_NAME = "n";

	// address description
	String ATTR_ADDRESS_DESCRIPTION = "des";

	// address physical address
	String ATTR_ADDRESS_PHYSICAL_ADD = "v";

	// address device id
	String ATTR_ADDRESS_DEVICE_ID = "dvid";

	// address transactional properties
	String ATTR_ADDRESS_TRANSPROPS = "trps";

	// address delivery window
	String ATTR_ADDRESS_DELIVERY_WIN = "cb";

	// flag indicating if a default address
	String ATTR_ADDRESS_DEFAULT = "def";

	// flag indicating if a new address
	String ATTR_ADDRESS_IS_NEW = "isNew";

	// device name
	String ATTR_ADDRESS_DEVICE_NAME = "dvn";

	// SubscriptionMseEvent subscription remove address
	String Tag_RemoveAddress = "remove_address";

	// SubscriptionMseEvent subscription change mask
	String Att_ChangeableMask = "change_mask";

	// notification id
	String Att_NotificationID = "notification_id";

	/**
	 * Several names in this interface share one value, such as "id", "des" and "n"; they are told
	 * apart only by the element they appear on.
	 */
	String Att_UseInstance = "use_instance";

	String Att_Order_By = "order_by";

	/**
	 * Same value as Tag_DeliveryType; one is used as an attribute name and the other as an element
	 * name.
	 */
	String Att_DeliveryType = "delivery_type";

	String Att_ContactFieldFlag = "contact_field_flag";

	String Att_InstanceId = "instance_id";

	/**
	 * Same value as Att_EmailBurstDeviceID, so both resolve to one attribute name.
	 */
	String Att_DeviceId = "device_id";

	// address name
	String Att_AddressName = "address_name";

	// address value
	String Att_AddressValue = "address_value";

	// subscription param for contact typ
	String Att_ContactType = "contact_type";

	String Att_ContentID = "content_id";

	String Att_IsPersonalization = "is_personalization";

	// SubscriptionMseEvent subscription flag
	String Att_SendNow = "sendnow";

	// total count
	String Att_TotalCount = "total_count";

	// contact of user ID
	String Att_UserId = "user_id";

	// device modification time
	String Att_ModificationTime = "mdt";

	// subscription get contacts
	String Tag_GetContacts = "get_contacts";

	// subscription get Contact
	String Tag_GetContact = "get_contact";

	// subscription remove contact
	String Tag_RemoveContact = "remove_contact";

	// subscription save contact
	String Tag_SaveContact = "save_contact";

	// subscription save address
	String Tag_SaveAddress = "save_address";

	// subscription get address by ID
	String Tag_GetAddress = "get_address";

	// subscription get subscriptions
	String Tag_GetSubscriptions = "get_subscriptions";

	// subscription get subscription
	String Tag_GetSubscription = "get_subscription";

	// subscription remove subscription
	String Tag_RemoveSubscription = "remove_subscription";

	// getAllDevices
	String Tag_GetAllDevices = "get_all_devices";

	// removeDevice
	String Tag_RemoveDevice = "remove_device";

	// SubscriptionMseEvent subscription delivery type
	String Tag_DeliveryType = "delivery_type";

	// Subscription Contact tag, for a single contact item
	String Tag_Contact   ="contact";

	/**
	 * Element name for an address information block.
	 */
	String Tag_AddressInfo   ="address_info";

	/**
	 * Element name for a contact information block.
	 */
	String Tag_ContactInfo ="contact_info";

	// Subscription Contacts tag
	String Tag_Contacts = "contacts";

	// Subscription content tag
	String Tag_Content = "content";

	// Subscription notification tag
	String Tag_Notification = "notification";

	// Subscription transformation settings tag
	String Tag_TransformationSettings = "transformation_settings";

	// Subscription triggers tag
	String Tag_Triggers = "triggers";

	// Subscription DeltaXML tag
	String Tag_DeltaXML = "delta_xml";

	// Subscription destination tag
	String Tag_Destination = "destination";

	// Subscription
	String Tag_Subscription = "subscription";

	// save Subscription
	String Tag_SaveSubscription = "save_subscription";

	// Subscription Subject
	String Tag_Subject = "Subject";

	// Subscription Message
	String Tag_Message = "Message";

	// Subscription ZipFileName
	String Tag_ZipFileName = "zipFileName";

	// Subscription FileName
	String Tag_FileName = "fileName";

	/**
	 * Mixed case here differs from Tag_FileName and Tag_ZipFileName, which start in lower case;
	 * each must match exactly.
	 */
	String Tag_FileFormat = "FileFormat";

	// Subscription content instance tag
	String Tag_ContentInstance = "content_instance";

	// Subscription subscription instance tag
	String Tag_SubscriptionInstance = "subscription_instance";

	// Subscription export settings tag
	String Tag_ExportSettings = "export_settings";

	// Subscription associate contact tag
	String Tag_AssociateContacts = "associate_contacts";

	// Subscription device tag
	String Tag_Device = "device";

	// Subscription device type
	String Tag_DeviceType = "device_type";

	// number of copies to print
	String Tag_Copies = "number_of_copies";

	// first page node
	String Tag_FirstPage = "first_page";

	// last page node
	String Tag_LastPage = "last_page";

	// use print range node
	String Tag_Use_Print_Range = "use_print_range";

	// Collate the print pages or not
	String Tag_Collate = "collate";

	// expiration date in history list
	String Tag_Expiration = "expiration_date";

	// Include link
	String Tag_IncludeLink = "IncludeLink";

	//Send to History List
	String Tag_SendToHistory = "SendToHistory";

	//Include data
	String Tag_IncludeData = "IncludeData";

	/**
	 * Element name for sending a preview immediately.
	 */
	String Tag_SendPreviewNow = "SendPreviewNow";

	//ZIP Password
	String Tag_ZipPassword ="zipPassword";

	//mobile personalization property Node
	String Tag_Personalization="psl";

	/**
	 * Element name for a prompt answer.
	 */
	String Tag_PromptAnswer="pa";

	/**
	 * Element name for zip settings.
	 */
	String Tag_Zip="zip";

	/**
	 * Element name for alert settings.
	 */
	String Tag_Alert="alert";

	//reuse history list
	String Tag_ReuseHL ="ReuseHL";

	/**
	 * Element name for the cache-creation and cache-update option.
	 */
	String Tag_DoNotCreateUpdateCaches = "DoNotCreateUpdateCaches";

	String Tag_ReRunHistoryList = "ReRunHistoryList";	//history list rerun

	String Tag_ReUseDataSetCache = "ReuseDataSetCache"; //data set cache reuse

	String Tag_ReuseHLMsgId ="ReuseHLMsgId";//reuse hl msg id

	String Tag_ExecutionFlags ="ExecutionFlags";//execution flags

	String Tag_HistoryLinkUrl ="HistoryLinkUrl";//HistoryLinkUrl

	String Tag_HistoryLinkWebServer ="HistoryLinkWebServer";//HistoryLink WebServer

	//Asynchronous subscription trigger event
	String Tag_TriggerEvent ="trigger_event";

	String Tag_CheckNCSCS ="check_ncs_cs";

	String Tag_ProtectZipFile ="ProtectZipFile";

	//contact collection mode
	String Tag_ContactSecurity="ContactCollectionMode";

	//subscription id
	String Att_SubscriptionId = "subscription_id";
	//contact login
	String Att_ContactLogin = "ln";
	//filter
	String Att_Filter = "flt";
	//details flag
	String Att_DetailFlag = "fg";
	//fixed
	String Att_Fixed = "fixed";
	//bulk export flag
	String Att_IsBulkExport = "isBulkExport";
	//is_transient
	String Att_IsTransient = "is_transient";
	//enabled
	String Att_Enabled = "enabled";
	//trigger_id
	String Att_TriggerId = "trigger_id";

	//contact id
	String Att_ContactId = "contact_id";
	//address id
	String Att_AddressId = "address_id";
	// project_id
	String Att_ProjectId = "pid";
	//Security_enabled
	String Att_SecurityEnabled = "security_enabled";
	//has_path
	String Att_HasPath = "has_path";

	//filter xml tag
	String Tag_FilterXML ="filter_xml";
	//add recipients
	String Tag_AddRecipients ="add_recipients";
	//Schedule
	String Tag_AssProjSchedules = "associate_project_schedules";
	/**
	 * Element name for requesting the schedule list of a project.
	 */
	String Tag_GetSchListofProj = "get_schedule_list_of_project";
	//asso w/ r/d Tag
	String Tag_GetSchsOfReportOrDoc   ="get_schedules_of_report_or_document";
	String Tag_AssSchsWithReportOrDoc ="associate_schedules_with_report_or_document";

	/**
	 * Second detail flag, kept separate from Att_DetailFlag.
	 */
	String Att_DetailFlag2 = "fg2";
	String Att_CreationTime = "ct";

	//server administration
	String Att_MobileClientType ="mct";
	/**
	 * Element name for a client alerting message.
	 */
	String Tag_ClientAlertingMessage="client_alerting_message";

	// burst
	String Att_IsBursting = "is_bursting";
	/**
	 * Element holding burst settings; its segments use the bound attributes below.
	 */
	String Tag_BurstXml = "burst_xml";
	String Tag_Segment = "segment";
	/**
	 * Upper and lower bounds of a segment are separate attributes.
	 */
	String Att_UpperBound = "ubd";
	String Att_LowerBound = "lbd";
	/**
	 * Element names for push notification and badge options.
	 */
	String Tag_SendPushNotification = "SendPushNotification";
	String Tag_SendBadge = "SendBadge";
	String Tag_BadgeMetricID = "BadgeMetricID";
	// burst attributes
	String Tag_BurstAtts = "burst_atts";
	/**
	 * Single entry within Tag_BurstAtts.
	 */
	String Tag_BurstAtt = "burst_att";
	String Tag_SpaceDelimiter ="SpaceDelimiter";
	// tag for disable contact subscriptions
	String Att_DisableContact = "disable_contact";

	// tag for enable contact subscriptions
	String Att_EnableContact = "enable_contact";

	//Expiration date time in time zone which can not be scheduled;
	String Att_Non_Schedulable = "non_schedulable";

	/**
	 * Attribute name for the invalid schedule flag.
	 */
	String Att_Invalid_Schedule_flag = "invalid_schedule_flag";
	//Personal View mode
	String Att_PersonalViewMode = "pv_mode";

	//for combinated device filter in mobile app/devices drop down list.
	String Att_MobileAppId = "mobile_app_id";

	/**
	 * Element name for the mobile app device identifier.
	 */
	String Tag_MobileAppDeviceID = "MobileAppDeviceID";

	/**
	 * Attribute name for the default contact flag.
	 */
	String Att_IsDefaultContact = "is_default_contact";

	// tag for get all address and devices info
	String Att_IsGetAllInfo = "is_all_info";

	// tag Node Address
	String Tag_Address = "address";

	// tag Node Addresses
	String Tag_Addresses = "addresses";

	// tag Node Collections
	String Tag_Collections = "collections";

	// tag Node Contact_Member
	String Tag_Contact_Member = "contact_member";

	// DMS tag for remove contacts from dms cache
	String Tag_RemoveContacts = "remove_contacts";

	/**
	 * Element name for searching contacts; pairs with Att_Filter_Field.
	 */
	String Tag_Get_Contacts_By_Search = "get_contacts_by_search";

	String Att_Filter_Field = "filter_field";
	//Burst Address

	String Tag_EmailBurstAddress="burst_address";
	//Burst Address Attributes
	String Att_EmailBurstAttID="id";
	/**
	 * Form identifier attribute of a burst address.
	 */
	String Att_EmailBurstAttFormID="form_id";
	String Att_EmailBurstDeviceID="device_id";

	/**
	 * Element name for the subscription ACL check.
	 */
	String Tag_Check_Subscription_ACL = "check_Subscription_ACL";

	/**
	 * Element name for subscription access.
	 */
	String Tag_Check_Subscription_Access = "subscription_access";

	//emma cube options
	String Tag_EMMACubeOptions="emma_cube_options";

	//emma tables
	String Tag_Tables="ts";

	//emma table
	String Tag_Table="tb";

	//action attribute
	String Att_Action="ac";

	//refresh type
	String Att_RefreshType = "crt";

	/**
	 * Attribute name holding a DSS identifier.
	 */
	String Att_DSSID = "did";

	/**
	 * Element name for the burst subfolder.
	 */
	String Tag_BurstSubFolder = "BurstSubFolder";

}
