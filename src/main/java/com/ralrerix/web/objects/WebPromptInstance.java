package com.ralrerix.web.objects;

/**
 * WebPromptInstance is the generic interface for all different prompt instance types.
 * 
 * <br/>WebPromptInstance接口是所有不同提示实例类型集合成的接口。<br/>
 *
 */
public interface WebPromptInstance {

    /**
     * Returns the prompt definition for this prompt instance.
     * 
     * <br/>这个方法返回此提示实例的提示定义。<br/>
     * 
     * @return WebPrompt specifies prompt definition
     * <br/>WebPrompt指定的提示定义<br/>
     */
    public WebPrompt getPromptDef();
    
    /**
     * Returns a value indicating whether the prompt is a dormant prompt
     * or not.
     * 
     * <br/>返回值表明该提示是否不活动。<br/>
     * 
     * @return isDormant boolean value
     * <br/>isDormant为布尔型的值 <br/>
     */
    public boolean isDormant();

    /**
     * Returns the personal identity number for this prompt.
     * 
     * <br/>返回该提示的个人识别码。<br/>
     * 
     * @return pin int value, specifies the sequence number for this prompt instance per execution.
     * <br/>整形值，首先为提示指定执行过程的顺序。<br/>
     */
    public int getPin();

    /**
     * Resets the prompt instance with the passed-in prompt definition object.
     * 
     * <br/>使用传递的提示定义类，重置该提示。<br/>
     * 
     * @param prompt WebPrompt prompt definition
     * <br/>prompt WebPrompt给出该提示定义。<br/>
     * @throws WebObjectsException if resetting the prompt instance fails
     * <br/>如果重置提示实例失败时抛出WebObjectsException异常。<br/>
     */
    public void setPromptDef(WebPrompt prompt) throws WebObjectsException;
    
}
