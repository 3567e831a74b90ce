package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.SAXException;

/**
 * This abstract class is the base class for all the prompt answer
 * object implementations.
 * 
 * <br/> 该抽象类是所有提示答案对象实现的基类。<br/>
 */
abstract class WebPromptAnswerImpl extends WebObjectInfoImpl implements WebPromptAnswer {

	/**
	 * Class name passed to the logger for entry, exit and value records.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebPromptAnswerImpl";

	/** The prompt type. */
    private int promptType;

    /** The reuse flag. */
    private int reuse;

    /** The answer object. */
    Object answer;

	/** The WebPrompt definition. */
    WebPromptImpl prompt;
    
	/**
	 * The JDOM parser calls one of the constructors declared in this class,
	 * and then calls setters for each of the Baffin object's properties found 
	 * in the XML response.
	 * <br/> JDOM解析器可以在此类中调用一下声明的构造方法<br/>
	 * 
	 */
	WebPromptAnswerImpl(WebObjectsFactory factory, String debugId) {
        // A prompt type of 0 is used until one is set; setPrompt then accepts only prompts of type
        // 0 or null.
        this(factory, debugId, 0);
    }

    /**
     * Constructor.
     * 
     * @param factory The factory for creating objects.
	 * <br/> 该参数factory是用来创建对象的类。<br/>
     * 
     * @param debugId A string used for error reporting to identitfy the object.
     * <br/> debugId参数用来在报告错误或识别对象时使用。<br/>
     * 
     * @param promptType The prompt type.
     * <br/> PromptType用来指定提示类型。<br/>
     */
    WebPromptAnswerImpl(WebObjectsFactory factory, String debugId, int promptType) {
        // The value 59 is the object type handed to the base class for every prompt answer.
        super(factory, debugId, 59);
        this.promptType = promptType;
        // New answers start with reuse 1.
        this.reuse = 1;
    }

	/**
	 * Retrieves the prompt definition.
	 * 
	 * <br/> 检索提示定义。<br/>
	 * 
	 * @return The prompt definition.
	 * <br/> 返回提示定义。<br/>
	 */
	public WebPrompt getPrompt() {
		// The logging check comes first so the message is built only when FINE is enabled.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getPrompt", "Property value", prompt);
		}
		return prompt;
	}

    /**
     * Sets the Prompt property (WebPrompt).
     * 
     * @param value A WebPrompt object value for the Prompt property.
     * <br/> Value参数为WebPrompt对象提供提示属性。 <br/>
     * 
     * @throws IllegalArgumentException When the specified prompt is not of the same
     * prompt type as this answer type.
     * <br/> 当指定提示不是所期望的类型，则抛出IllegalArgumentException异常。 <br/>
     * 
     * @see #getPrompt getPrompt 
     */
    public void setPrompt(WebPrompt value) throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setPrompt", "ENTRY", value);
        }
        try {
            // Validation runs before any state changes, so a prompt of the wrong type leaves the
            // old prompt and answer in place.
            validatePrompt(value);
            prompt = (WebPromptImpl)value;
            // Any earlier answer belonged to the previous prompt, so it is dropped and the body is
            // marked dirty for the next save.
            answer = null;
            setBodyDirty(true);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "setPrompt");
            }
        }
    }

    /**
     * Validates the specified prompt to make sure it matches the prompt type expected 
     * as defined by the constructor for this class.
     * 
     * @param value The prompt value to be validated.
     * <br/>Value 验证期望的提示的提示类型。<br/> 
     * 
     * @throws IllegalArgumentException When the specified prompt is not of the same
     * prompt type as this answer type.
     * <br/> 当指定提示不是所期望的类型则抛出IllegalArgumentException异常。 <br/>
     */
    private void validatePrompt(WebPrompt value) throws IllegalArgumentException {

        // Null passes, so setPrompt(null) is allowed and detaches the prompt.
        if (value != null && value.getPromptType() != promptType) {
			throw new IllegalArgumentException("Invalid prompt type, expected " 	//$NON-NLS-1$
					 						   + promptType);
        }
    }

    /**
     * Get the reuse for this prompt. Reuse can be one of the values defined in 
	 * WebIReuse interface.
     * <br/> 这个方法用于获取提示的reuse。。Reuse可以是一个在Web接口中定义的值。<br/>
     * 
     * @return The reuse for the prompt answer object.
     * <br/>返回提示问题的reuse。<br/>
     * 
     * @see WebIReuse
     */
    public int getReuse() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getReuse", "Property value", String.valueOf(reuse));
        }
        return reuse;
    }

    /**
     * Set the reuse for this prompt. Reuse can be one of the values defined in 
	 * WebIReuse interface.
     * <br/>该方法用于设置提示reuse。reuse可以是一个在WebIReuse接口中定义的值。 <br/>
     * 
     * @param value The reuse for the prompt answer object.
     * <br/>value为提示问题的reuse  <br/>
     * 
     * @see WebIReuse
     */
    public void setReuse(int value) {
       // Always marks the body dirty; setReuseInternal does so only for value 3, which lets a
       // parser load values without flagging a change.
       setReuseInternal(value);
       setBodyDirty(true);
    }

    void setReuseInternal(int value) {
        // reuse value 3 is stored as 2
        if (value == 3) {
            // Example: setReuseInternal(3) stores 2 and getReuse returns 2; every other value is
            // stored as given.
            reuse = 2;
            setBodyDirty(true);
        } else {
            reuse = value;
        }
    }
    /**
     * Validates the specified answer to make sure that it is valid.
     * NOTE: This method only does client validation. Must also validate with the server.
     * <br/>本方法验证指定答案的有效性。注意：这个方法仅用于客户端验证，必须同时与服务器验证。<br/>
     * 
     * @param value The value of the answer.
     * <br/>value为答案的值<br/>
     * 
     * @exception throws a WebObjectsException when the user answer is not valid.
     * <br/>抛出WebObjectsException异常，表示用户答案是无效的。<br/>
     */
    void validateAnswer(Object value) throws WebObjectsException {

        // Without a prompt definition there are no rules to check the answer against.
        if (prompt == null) {
			throw new WebObjectsException("No prompt question object.");		//$NON-NLS-1$
        }
		prompt.validateAnswer(value);
    }

    /**
     * Checks if this object id is to be written on the XML request.
     * <br/>检查对象id是否被写于此请求XML。<br/>
     * 
     * @return true if dss id is not to be added, else false.
     * <br/>true表示dss id没有被添加，否则就是false。<br/>
     */
    boolean excludeDssId() {
        // New objects have no server id yet, so it is left out of the request.
        return isNew();
    }

    /**
     * Builds the list of the dependents, adding the prompt definition
     * to the ones built by the superclass.
     * <br/>建立相依因素列表，并加入提示定义。<br/>
     * 
     * @param xmlBuilder Output parameter. XMLBuilder, builds the list of dependents
     * in XML.
     * <br/>xmlBuilder为参数，该参数是输出参数。建立在XML相依因素的列表。<br/>
     */
    void buildOis(WebXMLBuilder xmlBuilder) {

        super.buildOis(xmlBuilder);
        if (prompt != null) {
			// Adds the prompt definition to the dependents so the "rfd" reference in the body can
			// be resolved.
			prompt.addOi(xmlBuilder, false);
        }
    }

    /**
     * Builds prompt who line and answer XML with an XMLBuilder object.
	 * 
     * @param xmlBuilder Output parameter.
     * 
     * <br/>xmlBuilder为参数，该参数是输出参数。</br>
     * <br/>本方法使用XMLBuilder对象构建提示和回答xml。</br>
     */
    void buildXMLBody(WebXMLBuilder xmlBuilder) {

		/* prompt */
        if (prompt != null) {
			// The "p" element refers to the prompt by id and type; its text is the prompt name.
			xmlBuilder.addChild("p")																//$NON-NLS-1$
					  .addAttribute("rfd", prompt.idAttr)											//$NON-NLS-1$
					  .addAttribute("pt", prompt.pt);												//$NON-NLS-1$
			xmlBuilder.addText(prompt.getName());
	        xmlBuilder.closeElement();
        }
        
		/* pa */
        if (answer != null) {
			xmlBuilder.addChild("pa");																//$NON-NLS-1$
            buildPa(xmlBuilder);
	        xmlBuilder.closeElement();
        }
    }
    
    /**
     * Builds the pa portion of the XML body.
     * 
     * @param xmlBuilder Output parameter.
     * <br/>xmlBuilder为输出参数<br/>
     * <br/>本方法构建xml的pa部分<br/>
     */
    abstract void buildPa(WebXMLBuilder xmlBuilder);    

	/**
	 * Populates the properties of this class from the web object server.
	 * 
	 * @exception WebObjectsException In case of an error, this exception is thrown and
	 * it might contain another WebObjectsException.
	 * <br/>发生错误时抛出WebObjectsException（另一个可能的WebObjectsException）异常到web对象服务器<br/>
	 */
	public void populate() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "populate", "ENTRY");
		}
		try {
	        // Populates only when allowed; the state reset runs before the load so the parse
	        // starts from an empty object.
	        if (isPopulatable()) {
	            resetState();
				loadPromptAnswer();
	            setPopulated(true);
	            setFullyPopulated(true);
	            resetPropertySets();
	            // Cached prompt instances and property sets are cleared after the load so they do
	            // not reflect the state from before it.
	            clearPromptInstances();
	            unCache();
	        }
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "populate"); 
			}
		}
	}

	/**
	 * Loads the prompt answer XML text from the web server and passes it
	 * to the parser for this class.
	 * <br/> 从web服务器加载提示回答XML文本，并交给该类的解析器。<br/>
	 * @exception WebObjectsException Any web object errors.
	 * <br/>WebObjectsException 任何Web对象错误<br/>
	 */
	private void loadPromptAnswer() throws WebObjectsException {
		StringBuffer sbXML = new StringBuffer();
		// Request: command 1 with an empty user_answer element keyed by this object's server id.
		sbXML.append("<cmd>").append(1).append("</cmd>"); //$NON-NLS-1$ //$NON-NLS-2$
		sbXML.append("<")																	//$NON-NLS-1$
			 .append("user_answer")															//$NON-NLS-1$
			 .append(" did=\"")																//$NON-NLS-1$
			 .append(getDssIDInternally())
			 .append("\">");																//$NON-NLS-1$
		sbXML.append("</")																	//$NON-NLS-1$
			 .append("user_answer")															//$NON-NLS-1$
			 .append(">");																	//$NON-NLS-1$
		
		IDSSXMLObjectServer iObjectServer = WebUtils.getObjectServer();
		try {
			/* This may call handleBody and handlePa in the parser */
			getSAXParser().setObjectXMLInternally(
											iObjectServer.ManipulateUserAnswer(
																			factory.getIServerSession().getSessionID(),
																			sbXML.toString()));
		} catch (MSTRWebAPIException mste) {
			// API failures are wrapped so callers handle only WebObjectsException.
			throw new WebObjectsException(mste);
		}
	}

	/**
	 * Returns the fileName for this specific class.
     * <br/>返回该特殊类的文件名。<br/>
	 */
    abstract String getFileName();

	/**
	 * Handles the contents of the prompt answer part XML.  This method is 
	 * called by an "Object XML" parser and is implemented by an object's
	 * corresponding parser.
	 * <br/> 处理部分提示回答XML的内容，这个方法是被Object XML解析器调用，由一个Object实现。<br/>
	 * @param axh The object performing SAX parsing.
	 * <br/>axh 是执行SAX文件解析的对象<br/>
	 * @param name The name of the tag.
	 * <br/>name 表示标签的名称<br/>
	 * @param attr A collection of the tag's attributes.
	 * <br/>attr 表示标签属性的集合<br/>
	 */
	void handleBody(SAXSupport axh, String name, AttributesXt attr) throws SAXException {

        if ("p".equals(name)) {
			// Looks up the prompt from the dependents already parsed by its "rfd" id.
			prompt = (WebPromptImpl)getSAXParser().getDependent(attr.getStrValue("rfd")); //$NON-NLS-1$
	    } else if ("pa".equals(name)) { //$NON-NLS-1$
			handlePa(axh, name, attr);
	    } 
	}

	/**
	 * Handles the contents of the prompt answer "pa" XML tag.  This method
	 * is called by an "Object XML" parser and is implemented by an object's
	 * corresponding parser.
	 * <br/> 处理提示回答部分"pa"XML标签内容，这个方法是被Object XML解析器调用，由一个Object实现。<br/>
	 * @param axh The object performing SAX parsing.
	 * <br/>axh 是执行SAX文件解析的对象<br/>
	 * @param name The name of the tag.
	 * <br/>name 表示标签的名称<br/>
	 * @param attr A collection of the tag's attributes.
	 * <br/>attr 表示标签属性的集合<br/>
	 */
	abstract void handlePa(SAXSupport axh, String name, AttributesXt attr) throws SAXException;
}
