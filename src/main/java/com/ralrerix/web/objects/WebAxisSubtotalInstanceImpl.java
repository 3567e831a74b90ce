package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The WebAxisSubtotalInstanceImpl class implements the WebAxisSubtotalInstance
 * interface to provide specialized properties for axis subtotals.
 */
class WebAxisSubtotalInstanceImpl implements WebAxisSubtotalInstance
{
	private WebTemplateImpl ownerTemplate;
	private WebTemplateSubtotalImpl ownerSubtotal;// The templateSubtotal which
													// holds this subtotal
													// instance.

	private int[] axisStyle;

	/**
	 * Constructor for initializing and linking the object to its template and
	 * definition.
	 * 
	 * @param factory
	 *            IObjectsFactory the factory using this implementation to
	 *            construct objects.
	 */
	WebAxisSubtotalInstanceImpl(WebObjectsFactory factory,
			WebTemplateImpl ownerTemplate,
			WebTemplateSubtotalImpl ownerSubtotal) {

		// Stores the owning template so setStyle can append each style change to that template's
		// delta.
		this.ownerTemplate = ownerTemplate;
		this.ownerSubtotal = ownerSubtotal;
		// Registers this instance with its subtotal before the styles exist; the subtotal must
		// already be non-null or construction fails here.
		this.ownerSubtotal.setSubtotalInstanceInternally(this);
		// One slot per axis, indexed by axis number minus one: rows at 0, columns at 1, page at 2.
		this.axisStyle = new int[3];
		for (int i = 1; i <= 3; i++) {
			this.axisStyle[i - 1] = 1;
		}
	}

	/**
	 * Retrieves subtotal styles for the specified axis type.
	 * 
	 * @param nAxis
	 *            the axis type.
	 * @return the subtotal styles for the specified axis type.
	 */
	public int getStyle(int nAxis) throws IllegalArgumentException {
		// Axis numbers outside 1 to 3 raise ArrayIndexOutOfBoundsException rather than
		// IllegalArgumentException.
		return this.axisStyle[nAxis - 1];
	}

	/**
	 * Modify subtotal styles.
	 * 
	 * @param nAxis
	 *            the axis type.
	 * @param nStyle
	 *            the new subtotal styles.
	 */
	public void setStyle(int nAxis, int nStyle) throws IllegalArgumentException {
		final String CLASSNAME = "com.ralrerix.web.objects.WebAxisSubtotalInstanceImpl";
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "setStyle", new Object[] {
						String.valueOf(nAxis), String.valueOf(nStyle) });
			}
			// The local array is updated before the delta is written, so a failure while appending
			// the delta still leaves the new style in place.
			this.axisStyle[nAxis - 1] = nStyle;// Axis 1,2 3 is rows, columns,
												// page,
												// respectively.
			if (this.ownerSubtotal.getType() == -9)// User subtotal
			{
				this.ownerTemplate
						.getTemplateDelta()
						.appendAxisSubtotalObjToDelta(
								null,
								nAxis,
								this.ownerSubtotal.getDefinition().getID(),
								nStyle);
			} else if (this.ownerSubtotal.getTemplateSubtotalType() == -1)// ListSubtotal
			{
				this.ownerTemplate
						.getTemplateDelta()
						.appendAxisSubtotalToDeltaForListSubtotal(
								null,
								this.ownerSubtotal.getIndex(),
								nAxis, nStyle);
			} else {
				this.ownerTemplate.getTemplateDelta()
						.appendAxisSubtotalToDelta(null,
								this.ownerSubtotal.getType(), nAxis, nStyle);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "setStyle");
			}
		}
	}

	/**
	 * Gets the subtotal's type.
	 * 
	 * @return the type of this subtotal.
	 */
	public int getType() {
		return 1;
	}

	void handleSubtotal(SAXSupport parser) {
		new SubtotalsHandler(parser);
	}

	private class SubtotalsHandler extends AbstractHandler {
		/**
		 * Defaults to axis 1, so a subtotal_style that arrives before any index element is stored
		 * for rows.
		 */
		int index = 1;

		SubtotalsHandler(SAXSupport parser) {
			super(parser);
		}

		@Override
		protected void doStartElement(String nsURI, String localName,
				String qName, Attributes attributes) throws SAXException {

		}

		@Override
		protected void doEndElement(String nsURI, String localName, String qName)
				throws SAXException {
			// Only elements at depth 3 are read; index must close before its sibling
			// subtotal_style so the style lands on the right axis.
			if (this.depth == 3) {
				if ("index".equals(localName)) {
					this.index = Integer.parseInt(this.getText());
				} else if ("subtotal_style".equals(localName)) {
					axisStyle[this.index - 1] = Integer.parseInt(getText());
				}
			}
		}
	}

	/**
	 * Writes to an XML format.
	 * 
	 * @param b
	 *            The XML write helper class.
	 */
	void buildXMLBody(WebXMLBuilder b) {
		b.addChild("axe");

		for (int n = 1; n <= 3; n++) {
			int value = this.getStyle(n);
			// Leaving out axes that still have style 1 means reading the XML back keeps the
			// constructor default of 1 for them.
			if (value != 1) {// 1 - Summary above, which is the default
								// subtotal's style. If it equals style above,
								// we can just not write it out to XML.
				b.addChild("ax");
				b.addChild("index");
				b.addText(String.valueOf(n));
				b.closeElement();
				b.addChild("subtotal_style");
				b.addText(String.valueOf(value));
				b.closeElement();
				b.closeElement();
			}
		}
		b.closeElement();
	}
}
