package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

/**
 * This interface represents the information that is necessary
 * to submit a user answer to a prompt.
 * A parser will load the object ID ("oid"), dependent sequence number.
 * ("pin") and the prompt type ("pt") from prompt.xml.
 * 
 * <br/>在提示文件提交用户应答时所提交的综合信息对象接口。<br/>
 */
public interface WebPrompt extends WebObjectInfo, Persistable {
	
	/**
	 * Gets the prompt element type.
	 * 
	 * @see WebObjectInfo
	 * @see WebIPromptTypes.
	 * 
	 * @return The prompt type.
	 * <br/>获取提示元文件类型，在WebIProimptTypes接口中取值。<br/>
	 */
	public int getPromptType();

	/**
	 * Gets the personal identification number.
	 * 
	 * @return The personal identification number of the prompt.
	 * <br/>获取提示的个人身份识别码。<br/>
	 */
	public int getPIN();
	/**
	 * Gets a prompt title.
	 * 
	 * @return The prompt title.
	 * <br/>获取提示标题。<br/>
	 */
	public String getTitle();

    /**
     * Sets the prompt title returned by getTitle.
     */
    public void setTitle(String title);
    
	/**
	 * Gets the message displayed to the user when prompting for a prompt.
	 * 
	 * @return Prompt message
	 * <br/>获取在提示用户回答提示问题时向其显示的消息。<br/>
	 */
	public String getMeaning();

   /**
    * Sets the message returned by getMeaning.
    */
   public void setMeaning(String meaning);

	/**
	 * Returns a value indicating if this prompt has been answered by the user.
	 * This method is used to handle prompts of type CACHED which are never
	 * asked to user and must be answered from the definition.
	 * 
	 * @return true if prompt is used false otherwise
	 * <br/>返回提示是否被用户应答。这个方法用于处理提示类型缓存，并且用户不回答该缓冲类型，必须答复问题定义。<br/>
	 */
	public boolean isUsed();
        
    /**
	 * Returns a boolean value indicating whether the prompt has been
	 * collapsed on the Prompt Page or not.
	 * 
	 * @return true if section has been collapsed, false otherwise.
     * <br/>以布尔类型返回提示是否在提示文件页面中已经合成。<br/>
	 */  
    public boolean isClosed();
    
    /**
	 * Pass in true to indicate if the prompt has been collapsed
	 * on the Prompt page.
	 * 
	 * @param closed Boolean that indicates if section has been
     * collapsed.
     * <br/>传入 true 指示是否在提示文件页面中已合成提示。<br/>
	 */
    public void setClosed(boolean closed);

	/**
	 * Returns a value indicating if prompt was answered on the Prompt Page using
	 * the Cancel button.
	 * 
	 * <br/>返回通过在提示页面中使用取消按钮来提示问题是否答复的值。<br/>
	 * @return true if prompt was canceled, false otherwise.
	 */
	public boolean isCanceled();
    
	/**
	 * Sets a boolean indicating if prompt was canceled.
	 * 
	 * <br/>设置布尔型的值表示提示是否取消。<br/>
	 */
	public void setCanceled();
	
	/**
	 * Returns a value indicating if prompt is required on the Prompt Page.
     * 
     * @return true if prompt is required, false otherwise.
     * <br/>返回一个值表示是否在提示页面中需要该提示。<br/>
	 */
	public boolean isRequired();
    
	/**
	 * Sets a boolean indicating if prompt is required on the Prompt Page for
	 * this report.
     * 
     * <br/>设置布尔型的值表示该报表在提示文件页面中是否需要该提示。<br/>
     */
	public void setRequired(boolean value);
    
	/**
	 * Returns a value indicating reuseflag associated with the prompt.
	 * 
	 * <br/>返回一个值，指示与提示相关的reuseflag值。<br/>
	 * @return the reuse flag of the prompt
	 */
	public int getReuse();
   
	/**
	 * Sets the reuse flag associated with the prompt.
	 * 
	 * <br/>设置与提示关联的reuse设置。<br/>
	 */
	public void setReuse(int reuse);

      	/**
      	 * Returns the merge flag of the prompt.
      	 */
      	public boolean getMerge();
        
	/**
	 * Gets the minimum value (object ID) of the range of allowed prompt answers.
	 * 
	 * @return Minimum value.
	 * <br/>获取范围允许的提示答案的最小值（对象ID）。<br/>
	 */
	public String getMin();
    /**
	 * Sets the minimum value (object ID) of the range of allowed prompt answers.
	 * 
	 * Only applicable for numeric and date prompt types
	 * 
	 * @param min Minimum value.
	 * <br/>设置范围允许答案的最小值（对象ID）。<br/>
     * <br/>只适用于数字和日期提示类型。<br/>
	 */
    public void setMin(String min);
    
	/**
	 * Gets the maximum value (object ID) of the range of allowed prompt answers.
	 * 
	 * @return Maximum value.
	 * <br/>获取范围允许回答提示的最大值（ID对象）。<br/>
	 */
	public String getMax();
   /**
	 * Sets the maximum value (object ID) of the range of allowed prompt answers.
	 * 
	 * Only applicable for numeric and date prompt types
	 * 
	 * @param max Maximum value.
	 * <br/>设置范围允许答案的最大值（对象ID）。<br/>
	 */
    public void setMax(String max);

	/**
	 * Gets the display properties for the prompt as an XML, containing
	 * four &lt;e t="s" k="name" v="value"/&gt; subelements.
	 * 
	 * @return The display properties of the prompt.
	 * <br/>获取提示显示属性。它是一个XML，包含四个&ltet="s" k="name" v="value"/&gt;的子元素。<br/>
	 */
	public WebProperties getDisplayProperties();
	/**
	 * Specifies if a prompt has an original answer.
	 * 
	 * <br/>考查提示是否有原始答案。<br/>
	 * @return true if prompt has an original answer, false otherwise
	 */
	public boolean hasOriginalAnswer();
	/**
	 * Specifies if a prompt has the answer.
	 * 
	 * <br/>考查提示是否有答案。<br/>
	 * @return true if prompt has an answer, false otherwise
	 */
	public boolean hasAnswer();

    /**
	 * Gets a flag indicating whether this prompt has a default answer.
	 * For example, when true, the Cancel button is enabled or disabled in order to allow
	 * or disallow a canceled operation.
	 * 
     * @return A value of true indicates that a default answer is assigned to the prompt.
     * <br/>获得表示该提示是否为默认答案的标识。<br/>
     * <br/>例如，当为真时，取消按钮被启用或禁用以允许，或不允许操作取消。<br/>
	 */
    public boolean hasDefaultAnswer();
    
	/**
	 * Gets a flag indicating whether this prompt was answered
	 * at the time that the report executed.
	 * 
     * @return A value of true indicates that an answer was allocated
     * when the report was executed.
     * <br/>得到一个真实的值，它表明执行报表时该提示问题已经被回答了。<br/>
     *
     */
    public boolean hasPreviousAnswer();
    
	/**
	 * Validates this prompt object through the object server.
	 * 
	 * @throws WebObjectsException When a user answer is not accepted.
     * <br/>通过对象服务器认证该提示对象。<br/>
	 */
        public void validate() throws WebObjectsException;
	/**
	 * Returns user answers xml stored in this prompt.
	 * 
	 * @return XML string including answers and answer objects 
	 */
	public String getAnswerXML();
	
	/**
	 * Returns prompt answer xml stored in this prompt.
	 * 
	 * <br/>返回存储在该提示中的提示答案xml。<br/>
	 * @param bWithJuio specifies if object information must be added to xml
	 * <br/>参数bWithJuio 指定是否将对象信息附加到xml中。<br/>
	 * 
	 * @return xml string with user answers and values and optionally prompt & answer objects
     * <br/>用户答案和值的xml字符串，或者提示和答案对象。<br/>
	 */
	public String getAnswerXML(boolean bWithJuio);
	
	/**
	 * Returns the answer XML in its short form.
	 */
	public String getShortAnswerXML();
	
	/**
	 * Short answer XML; bWithJuio controls whether object information is included, as in
	 * getAnswerXML(boolean).
	 */
	public String getShortAnswerXML(boolean bWithJuio);
	
	
	/**
	 * Populates properties of this object with XML received from prompt answer, including 
	 * prompt answers, values and prompt objects
	 * 
	 * <br/>根据从提示应答收到的XML来填充该对象的属性，包括提示答案，条目和提示对象。<br/>
	 * @param xml specifying prompt answer
	 */
	public void populateAnswer(String xml) throws WebObjectsException;

	/**
	 * Returns the display helper used to show this prompt in the UI.
	 */
	public WebDisplayHelper getDisplayHelper() throws WebObjectsException ;
	
	/**
	 * Applies the current answer to the prompt.
	 */
	public void answerPrompt() throws WebObjectsException;
	
	/**
	 * Clears the current answer of the prompt.
	 */
	public void resetAnswer() throws WebObjectsException;


	/**
	 * Returns display helper for initizliazing the displaying of this 
	 * prompt instance in UI
	 * 
	 * <br/>为这个在UI里面显示该提示的实例初始化，返回显示助手。<br/>
	 * 
	 * @param isExecutePrompt true for Execute mode
     * <br/>参数isExecutePrompt是执行模式
	 */
	public WebDisplayHelper getDisplayHelper(boolean isExecutePrompt) throws WebObjectsException ;

	/**
	 * Returns the data source types accepted by this prompt.
	 */
	public int[] getXDATypes();
	
	/**
	 * Returns the flags of the data sources that can be browsed for this prompt.
	 */
	public int getBrowsableDataSourceFlags();
    
    /**
     * Returns prompt's key.
     * 
     * <br/>返回提示 key。<br/>
     * 
     * @return prompt's key
     */
    public String getKey();
	
	/**
	 * Answer XML whose content is chosen by the three flags: object type ID, display type and pa
	 * information.
	 */
	public String getAnswerXML(boolean isShowObjectTypeID, boolean isShowDisplayType, boolean showPaInfo);
    
	/**
	 * Get the WebUserAnswers for this prompt.
     * 
	 * <br/>获取此对象的WebUserAnswers类。<br/>
	 * 
	 * @return WebUserAnswers containing this prompt's UserAnswer.
     * <br/>返回WebUserAnswers类包含该提示的UserAnswer。<br/>
	 */
    public WebUserAnswers getUserAnswers();
    
    /**
     * Tells whether the prompt holds no answer.
     */
    public boolean isAnswerEmpty();

    /**
     * Returns the main location of the prompt.
     */
    public WebPromptLocation getPrimaryLocation();
    
    /**
     * 获取当前的WebPrompt类型，和WebIProimptTypes接口中DSSPromptTpe类型不一样，比如hidden报表，他的WebPrompt类型是 PromptTypes_OBJECT
     * 而WebIProimptTypes是RUNTIME类型。
     */
    public int getDSSPromptType();
    
    /**
     * Writes the short answer XML into the given builder instead of returning it.
     */
    public void buildShortAnswerXML(WebXMLBuilder xmlBuilder);
    
    /**
     * Returns the short pa text of the prompt.
     */
    public String getShortPa();
	
	/**
	 * Short pa text; isShowPaInfo controls whether pa information is added.
	 */
	public String getShortPa(boolean isShowPaInfo);
    
    /**
     * 在多语言环境下显示的标题
     */
    public String getMessageId();
}
