package com.ralrerix.web.objects;

/**
 * Read-only view of one custom prompt style: name, description, base style and prompt type.
 */
public interface WebPromptCustomStyle {
	
	/**
	 * Returns the custom style's name.
	 * <br/>返回自定义风格的名字。
	 * @return the custom style's name.
	 */
	public String getName();

	/**
	 * Returns the custom style's description.
	 * <br/>返回自定义风格的描述。
	 * @return the custom style's description.
	 */
	public String getDescription();

	/**
	 * Returns the custom style's base style.
	 * <br/>返回自定义风格的基样式。
	 * @return the custom style's base style.
	 */
	public String getBaseStyleName();
	
	/**
	 * Returns the custom style's prompt type.
	 * <br/>返回自定义风格的提示类型。
	 * @return the custom style's prompt type.
	 */
	public String getPromptType();
}
