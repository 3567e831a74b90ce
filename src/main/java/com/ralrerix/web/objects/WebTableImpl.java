/*
 * Implements a table object info with type code 15. TBHandler fills its attribute and metric lists
 * and its XDA type and flags from parsed XML. buildXMLBody writes a "tb" element that holds the
 * id, plus the type and flags only if a type was parsed.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.SAXException;

class WebTableImpl extends WebObjectInfoImpl
		implements WebTable
{
	/**
	 * The type defaults to 1, with xdaTypeSet false, until an "xt" element is parsed.
	 */
	private int xdaType = 1;
	private int xdaFlags = 0;
  private boolean xdaTypeSet = false;
	private List<WebAttribute> allAttributes = new ArrayList();
	private List<WebMetric> metrics = new ArrayList();
	private int connectorType = 0;

	WebTableImpl(WebObjectsFactory factory)
	{
		super(factory, 15);
	}

	WebTableImpl(WebObjectsFactory factory, String id)
	{
		super(factory, id, 15);
	}

	void handleBody(SAXSupport support, String name, AttributesXt attrs)
			throws SAXException
	{
		handleBody(support, name, attrs, this);
	}

	void handleBody(SAXSupport support, String name, AttributesXt attrs, WebObjectInfoImpl objectInfo)
			throws SAXException
	{
		// The handler is given the support and objectInfo, and its callbacks write into this
		// table's fields.
		new TBHandler(support, objectInfo);
	}

	public List<WebAttribute> getAllAttributes()
	{
		// Attributes are returned as a read-only view, while getMetrics returns the live list.
		return Collections.unmodifiableList(this.allAttributes);
	}

	public List<WebMetric> getMetrics()
	{
		return this.metrics;
	}

	public int getXDAType()
	{
		return this.xdaType;
	}

	public int getConnectorType()
	{
		return this.connectorType;
	}

	void setConnectorType(int connectorType)
	{
		this.connectorType = connectorType;
	}
	public int getXDAFlags()
	{
		return this.xdaFlags;
	}

	void buildXMLBody(WebXMLBuilder builder)
	{
		builder.addChild("tb");
		builder.addAttribute("rfd", this.idAttr);
    // Type and flags are written only after "xt" was parsed. A parsed "flags" value alone is not
    // written back.
    if(this.xdaTypeSet){
		builder.addChild("xt");
		builder.addText(String.valueOf(this.xdaType));
		builder.closeElement();
		builder.addChild("flags");
		builder.addText(String.valueOf(this.xdaFlags));
		builder.closeElement();
    }
		builder.closeElement();
	}

	private class TBHandler extends WebAbstractHandler
	{
		TBHandler(SAXSupport support, WebObjectInfoImpl objectInfo)
		{
			super(support, objectInfo);
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attrs)
				throws SAXException
		{
			if (this.depth == 2)
				if ("at".equals(localName))
				{
					WebObjectInfoImpl oi = getOi(attrs);
					// Objects of any other class are dropped, so the lists hold only attributes
					// and metrics.
					if ((oi instanceof WebAttributeImpl))
						WebTableImpl.this.allAttributes.add((WebAttributeImpl)oi);
				}
				else if ("mt".equals(localName))
				{
					WebObjectInfoImpl oi = getOi(attrs);
					if ((oi instanceof WebMetricImpl))
						WebTableImpl.this.metrics.add((WebMetricImpl)oi);
				}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException
		{
			if (this.depth == 1)
				if ("xt".equals(localName))
				{
					// Integer.parseInt throws NumberFormatException if the text is empty or not a
					// number.
					WebTableImpl.this.xdaType = Integer.parseInt(getText());
					WebTableImpl.this.xdaTypeSet = true;
				}
				else if ("flags".equals(localName))
				{
					WebTableImpl.this.xdaFlags = Integer.parseInt(getText());
				}
		}
	}
}
