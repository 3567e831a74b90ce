package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.rw.RWInstance;

import com.ralrerix.webapi.EnumDSSXMLRequestTypes;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Document or RW message whose child report messages are parsed from inbox XML and kept in a
 * lazily built collection.
 */
abstract class AbstractDocumentMessageImpl extends WebMessageImpl {
	
	private static final String CLASSNAME = 
        "com.ralrerix.web.objects.AbstractDocumentMessageImpl";

	private DocumentMessageHandler handler;
	
	// stores the ResultSetInstance object for this message
	private WebResultSetInstance resultSetInstance;
	
	// stores the hierarchical content under this message
	private WebMessages childMessages;
	
	// stores the current time zone
	private String timeZone;
	
	// WebObjectsFactory object for this message
	WebObjectsFactory factory;

	/**
	 * Class constructor
	 */
	AbstractDocumentMessageImpl(WebObjectsFactory factory) {
		// An empty message ID is passed on, so the instance can only be resolved later through a
		// factory source keyed by that ID.
		this(factory, "");
	}
	
	/**
	 * Class constructor
	 */
	AbstractDocumentMessageImpl(WebObjectsFactory factory, String messageID) {
		super(factory, messageID);
		this.factory = factory;
		this.childMessages = null;
		this.resultSetInstance = (WebResultSetInstance) null;
		// The time zone is captured once here and later handed to the child collection when it is
		// built.
		this.timeZone = super.getTimeZone();
		handler = null;
	}
	
	/**
	 * Class constructor
	 */
	AbstractDocumentMessageImpl(WebObjectsFactory factory, 
	                            String messageID, WebResultSetInstance r) {
		this(factory, messageID);

		// The request type is set from the instance class: 3 for a document instance, 8 for an RW
		// instance, and left as inherited otherwise.
		if (r instanceof WebDocumentInstance) {
			super.setRequestType(EnumDSSXMLRequestTypes.DssXmlRequestTypeDocument);
		} else if (r instanceof RWInstance){
			super.setRequestType(EnumDSSXMLRequestTypes.DssXmlRequestTypeReportWritingDoc);
		}

		this.resultSetInstance = r;
	}
	
	/**
	 * Class constructor
	 */
	AbstractDocumentMessageImpl(WebObjectsFactory factory, String messageID,
	                            WebResultSetInstance r, int requestType) {
		this(factory, messageID);
								
		this.resultSetInstance = r;
		super.setRequestType(requestType);
	}

	/**
	 * Returns the ResultSetInstance object for this message
	 */
	WebResultSetInstance getResultSetInstance() throws WebObjectsException {
		// Resolved lazily: request type 3 goes to the document source and every other type,
		// including 8 and 10, goes to the RW source.
		if (this.resultSetInstance == null) {
			if (getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeDocument) {
				this.resultSetInstance = factory.getDocumentSource().getInstance(super.getID());
			} else {
				this.resultSetInstance = factory.getRWSource().getInstance(super.getID());
			}
		}
		return this.resultSetInstance;
	}

	/**
	 * Returns the hierarchical content under this message.
	 */
	public WebMessages getChildMessages() throws WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getChildMessages", "ENTRY");
		}
		
		try {
			// Built on first access and then cached; the parser resets it to null when a 3, 8 or
			// 10 "im" element arrives, so the next call rebuilds it empty.
			if (childMessages == null) {
				this.childMessages = new WebMessagesImpl(factory);
				((WebMessagesImpl) this.childMessages).setTimeZone(this.timeZone);
				this.childMessages.sort(this.sortField, this.sortAsc);
			}
			return this.childMessages;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getChildMessages", "RETURN", this.childMessages);
			}
		}
	}
	
	/**
	 * The first call creates the handler with the parser; later calls reuse it and push it back
	 * onto the parser's handler stack.
	 */
	private void activateHandler(SAXSupport parser) { 
		if (handler == null) {
			handler = new DocumentMessageHandler(parser);
		} else {
			parser.pushContentHandler(handler);
		}
	}
	
	/**
	 * Delegates the SAX handling to the MessageHandler inner class instance.
	 */
	void handle(SAXSupport parser, String namespaceURI,
					String localName, String qname, Attributes attrs) throws SAXException {
		activateHandler(parser);
		handler.doStartElement(namespaceURI, localName, qname, attrs);
	}

	public WebDisplayUnits getChildUnits() {
		WebDisplayUnits result = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getChildUnits", "ENTRY");
		}
		
		try {
			result = this.getChildMessages().getChildUnits();
		} catch (WebObjectsException e) {
			// The checked exception is wrapped because getChildUnits declares none.
			throw new WebObjectsRuntimeException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getChildUnits", "RETURN", result);
			}
		}
		return result;
	}
	
	@Override
	void generateDisplayXMLBody(WebXMLBuilder xmlBuilder)  throws WebObjectsException{
		super.generateDisplayXMLBody(xmlBuilder);
		try {
			// The "cld" element is written only when there is at least one child, and "cc" carries
			// the child count.
			if(this.getChildMessages().size() > 0){
				xmlBuilder.addChild("cld");
				xmlBuilder.addAttribute("cc", this.getChildMessages().size());
				((WebMessagesImpl)(this.getChildMessages())).generateMessagesDisplayXml(xmlBuilder);
				xmlBuilder.closeElement();
			}
		} catch (WebObjectsException e) {
			throw new WebObjectsRuntimeException(e);
		}		
		
	}
	
	@Override
	org.w3c.dom.Element generateDisplayXMLFragment(org.w3c.dom.Node node) {
		org.w3c.dom.Element tag = super.generateDisplayXMLFragment(node);
		try {
			if (this.getChildMessages().size() > 0){
				org.w3c.dom.Element children = tag.getOwnerDocument().createElement("cld");
				children.setAttribute("cc", String.valueOf(this.getChildMessages().size()));
				((WebMessagesImpl)this.getChildMessages()).generateMessagesDisplayXml(children);
				tag.appendChild(children);
			}
		} catch (WebObjectsException e) {
			throw new WebObjectsRuntimeException(e);
		}		
		// The fragment is attached to the given node here even though the caller also receives it.
		node.appendChild(tag);
		return tag;
	}

    protected void appendImChildNode(XMLBuilder xbuf) {
        super.appendImChildNode(xbuf);
        
        try {
            if(this.getChildMessages() != null && this.getChildMessages().size()>0) {
                ((WebMessagesImpl)this.getChildMessages()).appendState(xbuf, true);        
            }
        } catch (WebObjectsException e) {
            // Child state failures are logged and skipped, so the rest of the state is still
            // written.
            Log.logger.logp(Level.WARNING, CLASSNAME, "appendImChildNode", "EXCEPTION", e);
        }        
    }	
	
	/**
	 * Loads this message from the specified inbox XML.
	 * @param xml The inbox XML to parse.
	 */
	void loadFromXML(String xml) {
		try {
			// A fresh handler with no parser is used for each load, separate from the cached
			// handler field.
			DocumentMessageHandler handler = new DocumentMessageHandler();
			WebUtils.parseXML(xml, handler);
			
		} catch (org.xml.sax.SAXException e) {
			// The nested exception is unwrapped so a WebObjectsException raised inside the handler
			// keeps its message and error code.
			Exception ex = e.getException();
			if (ex == null) { ex = e; }
			if (ex instanceof WebObjectsException) {
				
				WebObjectsRuntimeException rex =
					new WebObjectsRuntimeException(((WebObjectsException) ex).getMessage(),
													((WebObjectsException) ex).getErrorCode());
				
				Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromXML", "EXCEPTION", rex);
                throw rex;
                
			} else {
				
				// rather than have a checked exception for this situation
				IllegalArgumentException iae = new IllegalArgumentException("Inbox XML could not be parsed correctly" + e.getMessage());
				Log.logger.logp(Level.SEVERE, CLASSNAME, "loadFromXML", "EXCEPTION", iae);
				throw iae;
			}
		}
	}

	/**
	 * Returns the first non-empty message text among the child messages.
	 */
	public String getMessageText() {
		String text = null;
		try {
			WebMessages children = getChildMessages();
			// Stops at the first child whose text is non-null and non-empty; returns null when
			// there are no children.
			for (int i = 0, size = children.size(); i < size && (text == null || text.length() == 0); i++) {
				text = children.get(i).getMessageText();
			}
		} catch (WebObjectsException e) {
			// no child messages available; text stays null
		}
		return text;
	}
	

	/**
	 * Handles the startElement and endElement callbacks from the SAX parser.
	 *
	 */
	private class DocumentMessageHandler extends WebMessageImpl.MessageHandler {
		/**
		 * Creates a new DocumentMessageHandler object.
		 *
		 * @param parser The SAXSupport object that controls the handler.
		 */
		public DocumentMessageHandler(SAXSupport parser) {
			super(parser);
		}
		
		public DocumentMessageHandler() {
			super();
		}

		/**
		 * Overrides the doStartElement from AbstractHandler. <p>
		 * Collects inbox content attributes, message attributes and child
		 * report messages, and takes the message text from the child element.
		 *
		 * @param namespaceURI The namespace of the element.
		 * @param localName The local name of the element.
		 * @param qname The qualified name of the element.
		 * @param attrs The attributes of the element.
		 *
		 * @exception org.xml.sax.SAXException if the attributes cannot be read
		 *     or the child messages cannot be retrieved.
		 */
		 protected void doStartElement(String namespaceURI,
		 					String localName, String qname, Attributes attrs)
		 					throws SAXException {
			// "ic" attributes are passed to the child collection, creating it if needed.
			if (localName.equals("ic")) {
				try {
					((WebMessagesImpl)getChildMessages()).collectInboxContentAttributes(localName, attrs);
				} catch (SAXSupportException e) {
					// ignored
                } catch (WebObjectsException e) {
                	throw new SAXException(e);
                }
			}
			 if (localName.equals("im")) {
				 int requestType = -1;
				 // Text collected earlier is cleared so that "cld" later picks up only the text of
				 // this message.
				 this.clearText();
				try {
					// A missing or non-numeric "rtp" attribute aborts the parse with a
					// SAXException.
					requestType = Integer.parseInt(attrs.getValue("rtp"));
				} catch (NumberFormatException e2) {
					throw new SAXException(e2);
				}
				switch (requestType) {
					case EnumDSSXMLRequestTypes.DssXmlRequestTypeDocument:
					case EnumDSSXMLRequestTypes.DssXmlRequestTypeReportWritingDoc:
					case EnumDSSXMLRequestTypes.DssXmlRequestTypeDynamicReportWritingDoc:
						// Document-level types reset the children so that the following report
						// "im" elements fill a fresh collection.
						AbstractDocumentMessageImpl.this.childMessages=null;
						collectMessageAttributes(attrs);
						break;
					default:
						// Any other request type is a child report message: it is built from "mid"
						// and "stid", added to the children, and given the rest of the element to
						// parse.
						WebReportInstance r = WebReportInstanceImpl.getNewReportInstance(factory,
												attrs.getValue("mid"),
												Integer.parseInt(attrs.getValue("stid")));
					    WebReportMessage m = null;
					    try {
					    	m = r.getMessage(false);
							((WebMessagesImpl)getChildMessages()).addMessage(m);
						} catch (WebObjectsException e1) {
							throw new SAXException(e1);
						}
						r.setResultFlags(Integer.parseInt(attrs.getValue("resf")));
						((WebReportMessageImpl)m).handle(parser, namespaceURI, localName, qname, attrs);
						break;
				}
			 }

			 if(localName.equals("cld")) {
				AbstractDocumentMessageImpl.this.setMessageText(this.getText());
			 }
			
		}

		/**
		 * Overrides the endElement method from AbstractHandler. <p>
		 * No action is needed at the end of an element.
		 *
		 * @param namespaceURI The namespace of the element.
		 * @param localName The local name of the element.
		 * @param qname The qualified name of the element.
		 */
		protected void doEndElement(String namespaceURI,
						String localName, String qname) throws SAXException {

		}
	}

}
