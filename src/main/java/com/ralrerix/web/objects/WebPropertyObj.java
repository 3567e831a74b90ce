/*
 * Extends the public property contract with package-level operations for loading from SAX
 * attributes, writing XML, copying, and managing read-only, dirty and parent-set state.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.Attributes;

public interface WebPropertyObj extends WebProperty {

	void setReadOnly(boolean b);

	void setDirty(boolean finished);

	void populate(Attributes att) throws SAXSupportException;

	void copy(WebPropertyObj objReportTemplateProperty);

	/**
	 * Transfers only the value or the use-default choice, not the definition.
	 */
	void copyValue(WebPropertyObj objReportTemplateProperty);

	void setPropertySet(WebPropertySet set);

	WebPropertySet getPropertySet();

	void markUseDefaultImpl();

	void buildXML(WebXMLBuilder b);

	void setValueImpl(String valString);

	void setDefaultValueImpl(String defaultValue);
}
