package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

/**
 * This interface represents a simple answer to a prompt.  The Web object server
 * can return specific child interfaces that differentiate different prompt types
 * that are supported by the Intelligence Server.
 * 
 * <br/>这个接口表示一个简单答案，用以回答提示问题，Web对象服务器可以提供有不同提示类型的特定子接口，Intelligence服务器支持这些类型。<br/>
 */
public interface WebPromptAnswer extends WebObjectInfo, Persistable {

	/**
	 * Retrieves the prompt definition.
	 * 
	 * @return The prompt definition.
	 * <br/>检索提示进程。<br/>
	 */
	public WebPrompt getPrompt();

	 /**
     * Get the reuse for this prompt. Reuse can be one of the values defined in 
	 * WebIReuse interface.
     * 
	 * <br/>这个方法用于获取提示的reuse，该取值是定义在WebIReuse接口中。<br/>
	 * 
	 * @return The reuse for the prompt answer object.
     * <br/>返回提示问题的reuse对象。<br/>
     */
    public int getReuse();

    /**
     * Set the reuse for this prompt. Reuse can be one of the values defined in 
	 * WebIReuse interface.
     * 
	 * <br/>这个方法用于设置提示的reuse，该取值是定义在WebIReuse接口中。<br/>
	 * 
     * @param reuse The reuse for the prompt answer object.
	 * <br/>参数reuse 提示问题的reuse。<br/>
     */
    public void setReuse(int reuse);    
};
