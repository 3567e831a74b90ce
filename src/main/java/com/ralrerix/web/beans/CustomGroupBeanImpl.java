/*
 * Gives the bean layer access to a custom group web object. The object is taken lazily from the
 * object info and cached, and doCollectData populates it on first need before setting the XML
 * status. Requests go to a CustomGroupEventHandler created as the default handler.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.web.objects.WebCustomGroup;
import com.ralrerix.web.objects.WebObjectsException;

import org.w3c.dom.Document;

/**
 * CustomGroupBeanImpl is the implementation of the CustomGroupBean interface.
 * It is used to access an underlying CustomGroup web object.
 * @see com.ralrerix.web.beans.CustomGroupBean
 */
class CustomGroupBeanImpl extends AbstractEditableObjectBean implements CustomGroupBean {
	
	/**
	 * Cached by the first getCustomGroup call and reused afterwards.
	 */
	private WebCustomGroup customGroup;
	
	public CustomGroupBeanImpl() {
		super();
		_objectType = 1;
	}

	protected WebEventHandler newDefaultEventHandler(){
        return new CustomGroupEventHandler();
	}
	
	void setDefaultFlags() {
		super.setDefaultFlags();
		// Adds bit 0x20 on top of the parent's default flags.
		_flags |= 0x20;
	}
	
	public int getType() {
		return 517;
	}
	protected void saveXMLState(XMLStateSerializer serializer, int mode) {
		// not implemented
        }
	protected AbstractHandler getStateHandler() {
		return null;
	}
	protected void doFlatState(
		FlatStateSerializer serializer,
		int mode,
		FlatStateTokenizer tokenizer) {
		// not implemented
	}

	/**
	 * @see com.ralrerix.web.beans.AbstractObjectBean#doCollectData()
	 */
	protected void doCollectData() throws WebBeanException {
		WebCustomGroup cg = getCustomGroup();
		// Population happens only if the object is not yet populated; a WebObjectsException is
		// wrapped in WebBeanException.
		if (!cg.isPopulated()) {
			try {
				cg.populate();
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
		}
		// Reached only when population succeeded or was not needed, since a failure throws first.
		setXMLStatus(3);
	}

	public WebCustomGroup getCustomGroup() throws WebBeanException {
		if (customGroup == null) {
			// The cast assumes the object info is a WebCustomGroup.
			customGroup = (WebCustomGroup)getObjectInfo();
		}
		return customGroup;
	}
    
	/**
	 * Always returns null for a custom group.
	 */
	public Document getDocument() throws WebBeanException {
		
		return null;
	}

}
