/*
 * Holds the saved state of one grid template as up to three axes, keyed by the template id
 * attribute, and parses it from state XML. loadXML runs StateHandler, which hands each template
 * element to handleTemplate; that records the id and installs a TemplateHandler, which sends each
 * axis element to the matching axis's handleAxis. Axes are created only on first access through
 * getAxis.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;

import org.xml.sax.SAXException;

class MobileTemplate {

    // Types of axes
    static final int MobileAxisRows = 1;
    static final int MobileAxisColumns = 2;
    static final int MobileAxisPages = 3;
    
    /**
     * Sizes the axis array; the axis constants run from 1 to 3 and map to slots 0 to 2.
     */
    static final int MobileNumberOfAxes = 3;
    
    /**
     * Used as the key when a template element has no id attribute.
     */
    static final String DEFAULT_TEMPLATE_ID = "0000";

    private MobileAxis[] axisCollection;
    private String id;

    MobileTemplate() {
        init();
    }

    private void init() {
        axisCollection = new MobileAxis[MobileNumberOfAxes];
    }

    MobileAxis getAxis( int index ) {
        // Axis ids are 1-based, so id 3 (pages) uses slot 2; an id outside 1 to 3 throws
        // ArrayIndexOutOfBoundsException.
        MobileAxis axis = axisCollection[index - 1];
        if ( axis == null ) {
            axis = new MobileAxis( index );
            axisCollection[index - 1] = axis;
        }
        return axis;
    }

    MobileAxis getRows() {
        return getAxis( MobileAxisRows );
    }

    MobileAxis getPages() {
        return getAxis( MobileAxisPages );
    }

    MobileAxis getColumns() {
        return getAxis( MobileAxisColumns );
    }

    String getTemplateKey() {
        return id;
    }

    void handleTemplate( SAXSupport parser, String localName, AttributesXt attributes ) throws SAXSupportException {
		// A second template element in the same XML overwrites this id, and its axes are merged
		// into the same object.
		id = attributes.getStrValue( MobileParserTags.Att_Id, DEFAULT_TEMPLATE_ID );

        new TemplateHandler( parser ); // the handler will be installed automatically into the tree...
    }

	void loadXML( String xml ) throws SAXException {
    	SAXSupport.getInstance().parse( xml, new StateHandler() );
	}

    private class TemplateHandler extends AbstractHandler {
        TemplateHandler( SAXSupport parser ) {
            super( parser );
        }

        @Override protected void doStartElement( String uri, String localName, String qName,
                AttributesXt attributes ) throws SAXException {

            if ( MobileParserTags.Tag_Axis.equalsIgnoreCase( localName ) ) {
                int id = attributes.getIntValue( MobileParserTags.Att_Id );
                // Each axis element's id picks the axis, which is created on demand and then
                // parses its own content.
                getAxis( id ).handleAxis( parser, localName, attributes );
            }
        }

        @Override protected void doEndElement( String uri, String localName, String qName ) throws SAXException {
        }
    }

	String getKey() {
		return id;
	}
    
    private class StateHandler extends AbstractHandler {
		public StateHandler() {
			super();
		}

		@Override protected void doStartElement( String uri, String localName, String qName,
	        AttributesXt attributes ) throws SAXException {
	        if ( MobileParserTags.Tag_Template.equalsIgnoreCase( localName ) ) {
                // The handler is an inner class, so the template is loaded into the MobileTemplate
                // that called loadXML.
                handleTemplate( parser, localName, attributes );
	        }
	    }

	    @Override protected void doEndElement( String uri, String localName, String qName ) throws Exception {
		}
    }
}
