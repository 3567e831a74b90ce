package com.ralrerix.web.objects;

/**
 * Defines constants that specify how prompts
 * should be answered for a link target
 */
public interface EnumLinkAnswerMode {
	/**
	 * Values 1 to 9 with no zero. DYNAMIC_OR_SAME_PROMPT is its own value, not a bit mix: 4 | 1 is
	 * 5, which is STATIC.
	 */
	public static final int SAME_PROMPT 		= 1;
	public static final int DO_NOT_ANSWER 		= 2;
	public static final int CLOSE 				= 3;
	public static final int DYNAMIC 			= 4;
	public static final int STATIC 				= 5;
	public static final int CURRENT_UNIT 		= 6;
	public static final int ALL_VALID_UNITS 	= 7;
	public static final int USE_DEFAULT_ANSWER 	= 8;
	public static final int DYNAMIC_OR_SAME_PROMPT = 9;
}
