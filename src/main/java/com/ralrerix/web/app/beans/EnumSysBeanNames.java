package com.ralrerix.web.app.beans;

/**
 * The names of the system beans, as the "sys-bean" attribute of a page's bean definition names
 * them. Each field has its type under the same field name in {@link EnumSysBeanTypes}.
 */
public interface EnumSysBeanNames {

	public static final String FOLDER = "FolderBean";
	public static final String REPORT = "ReportBean";
	public static final String PROMPTS = "PromptsBean";
	public static final String DOCUMENT = "DocumentBean";
	public static final String INBOX = "InboxBean";
	public static final String ADDRESS_LIST = "AddressListBean";
	public static final String SUBSCRIPTION_FOLDER = "SubscriptionFolderBean";
	public static final String SUBSCRIPTION = "SubscriptionBean";
	public static final String SCHEDULE = "ScheduleBean";
	public static final String PROMPT = "PromptBean";
	public static final String EXPRESSION = "ExpressionBean";
	public static final String FILTER = "FilterBean";
	public static final String DERIVED_ELEMENT = "DerivedElementBean";
	public static final String CUSTOMGROUP = "CustomGroupBean";
	public static final String RW = "RWBean";
	public static final String VIEW = "ViewBean";
	public static final String PERFORMANCE_MONITOR = "PerformanceMonitorBean";
	public static final String GRAPH = "GraphBean";
	public static final String GROUP = "UserGroupBean";
	public static final String USER = "UserBean";
	public static final String USER_SEARCH = "UserSearchBean";
	public static final String SECURITY_FILTER = "SecurityFilterBean";
	public static final String PROMPT_DEFINITION = "PromptDefinitionBean";
	public static final String DATA_EXPLORER = "DataExplorerBean";
	public static final String SECURITY_ROLE = "SecurityRoleBean";
	public static final String ATTRIBUTE = "AttributeBean";
}
