package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.SAXException;

/**
 * Implementation of the Label Group on the DFC Layer	
 * 
 */
class WebGraphLabelsImpl implements WebGraphLabels
{	
	/**
	 * Constructor for a WebGraphLabels 
	 */
	public WebGraphLabelsImpl() {
		_labels = new ArrayList();
	}

	/**
	 * Returns the number of labels in this group
	 */
	public int size ()
	{
		return _labels.size();
	}

	/**
	 * @return true if the group has no labels, false otherwise
	 */
	 public boolean isEmpty()
	 {
		return _labels.isEmpty();
	 }

	/**
	 * API that calls up the specifed WebGraphLabel at the specified index
	 * @param index index of the desired WebGraphLabel
	 * @return WebGraphLabel at that index
	 */
	public WebGraphLabel get (int index)
	{
		return (WebGraphLabel) _labels.get (index);
	}

	/**
	 * API that calls up all of the labels in this level
	 * @return Returns an enumeration of WebGraphLabels
	 */
	public Enumeration elements ()
	{
		return Collections.enumeration(_labels);
	}

	/**
	 * Handles the lbl element for the Label
	 * @param sax SAXSupport object.
	 */
	void handle (SAXSupport sax)
	{
		// The handler's constructor is expected to register itself with sax, so the returned
		// object is not kept.
		new LblHandler(sax);
	}


	/**
	 * SAX handler for the lbl elements
	 */
	private class LblHandler extends AbstractHandler
	{
		/**
		 * Label being filled
		 */
		private WebGraphLabelImpl currentLabel;

		/**
		 * Constructor
		 */
		LblHandler(SAXSupport sax)
		{
			super(sax);
		}

		/**
		 * Called when an element is started. The SAXSupport class vectors
		 * the element to this method.
		 * When a "lbl" element is found, an WebGraphLabelImpl object
		 * is created.
		 *
		 * @param namespaceURI not used
		 * @param localName the name of the element
		 * @param qName not used
		 * @param attrs Attributes object from which specific values are found.
		 */
		protected void doStartElement (String namespaceURI,
				 			           String localName,
									   String qName,
									   AttributesXt attrs)
			throws SAXException
		{
			// Only lbl elements are handled; other elements are ignored.
			if ("lbl".equals(localName))
			{
				// The ordinal is read when the element starts, because the label text is complete
				// only at the end tag.
				currentLabel = new WebGraphLabelImpl();
				currentLabel.setOrdinal(attrs.getIntValue("o"));
			}
		}

		/**
		 * Called when an element is ended. The SAXSupport class vectors
		 * the element to this method.
		 * For argument descriptions see 
		 * <CODE>doStartElement</CODE>
		 */
		protected void doEndElement (String namespaceURI,
									 String localName, 
									 String qName) throws Exception
		{
			//the label
			if ("lbl".equals (localName))
			{
				// Assumes every lbl end tag has a matching start tag; otherwise currentLabel is
				// null or left over from the previous label.
				currentLabel.setLabel(getText());
				// Labels keep the order of the document, not the order of their ordinals.
				_labels.add(currentLabel);
			}
		}
	}
	
	//instance data members
	private ArrayList _labels;    //collection of the WebGraphLabel object
	 
}
