package com.ralrerix.web.app.beans;

import com.ralrerix.web.beans.EnumWebTransformableType;

/**
 * The types of the system beans, under the field names of {@link EnumSysBeanNames}.
 */
public interface EnumSysBeanTypes {

	public static final int FOLDER = EnumWebTransformableType.WEB_BEAN_FOLDER;
	public static final int REPORT = EnumWebTransformableType.WEB_BEAN_REPORT;
	public static final int PROMPTS = EnumWebTransformableType.WEB_BEAN_PROMPTS;
	public static final int DOCUMENT = EnumWebTransformableType.WEB_BEAN_DOCUMENT;
	public static final int INBOX = EnumWebTransformableType.WEB_BEAN_INBOX;
	public static final int ADDRESS_LIST = EnumWebTransformableType.WEB_BEAN_ADDRESS_LIST;
	public static final int SUBSCRIPTION_FOLDER = EnumWebTransformableType.WEB_BEAN_SUBSCRIPTION_FOLDER;
	public static final int SUBSCRIPTION = EnumWebTransformableType.WEB_BEAN_SUBSCRIPTION;
	public static final int SCHEDULE = EnumWebTransformableType.WEB_BEAN_SCHEDULE;
	public static final int PROMPT = EnumWebTransformableType.WEB_BEAN_PROMPT;
	public static final int EXPRESSION = EnumWebTransformableType.WEB_BEAN_EXPRESSION;
	public static final int FILTER = EnumWebTransformableType.WEB_BEAN_FILTER;
	public static final int DERIVED_ELEMENT = EnumWebTransformableType.WEB_BEAN_DERIVED_ELEMENT;
	public static final int CUSTOMGROUP = EnumWebTransformableType.WEB_BEAN_CUSTOMGROUP;
	public static final int RW = EnumWebTransformableType.WEB_BEAN_RW;
	public static final int VIEW = EnumWebTransformableType.WEB_BEAN_VIEW;
	public static final int PERFORMANCE_MONITOR = EnumWebTransformableType.WEB_BEAN_PERFORMANCE_MONITOR;
	public static final int GRAPH = EnumWebTransformableType.WEB_BEAN_GRAPH;
	public static final int GROUP = EnumWebTransformableType.WEB_BEAN_GROUP;
	public static final int USER = EnumWebTransformableType.WEB_BEAN_USER;
	public static final int USER_SEARCH = EnumWebTransformableType.WEB_BEAN_USER_SEARCH;
	public static final int SECURITY_FILTER = EnumWebTransformableType.WEB_BEAN_SECURITY_FILTER;
	public static final int PROMPT_DEFINITION = EnumWebTransformableType.WEB_BEAN_PROMPT_DEFINITION;
	public static final int DATA_EXPLORER = EnumWebTransformableType.WEB_BEAN_DATA_EXPLORER;
	public static final int SECURITY_ROLE = EnumWebTransformableType.WEB_BEAN_SECURITY_ROLE;
	public static final int ATTRIBUTE = EnumWebTransformableType.WEB_BEAN_ATTRIBUTE;
}
