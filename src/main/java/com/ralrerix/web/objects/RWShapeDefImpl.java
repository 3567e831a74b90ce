/*
 * Defines a report field that carries a shape type. The shape type defaults to 2 and is read from
 * the "flv" attribute when the XML is parsed. It is written back under the same attribute when the
 * XML is built, and is sent as the field value in edit deltas.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.rw.RWShapeDef;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class RWShapeDefImpl extends RWFieldDefImpl implements RWShapeDef
{
    private int shapeType = 2;
    
    RWShapeDefImpl(String sId, RWDefinitionImpl parent)
    {
        super(101, sId, parent);
    }

    public int getShapeType()
    {
        return shapeType;
    }

    public void setShapeType(int shapeType)
    {
    	this.shapeType = shapeType;
    }

    void handleTag(SAXSupport parser, String uri, Attributes attributes, WebObjectInfoImpl info) throws SAXException
    {
        super.handleTag(parser, uri, attributes, info);
        
        // Read after the superclass has handled the common attributes; 2 is passed as the
        // fallback, matching the field initializer.
        this.shapeType = SAXSupport.getIntAttribute(uri, attributes, "flv", 2);
    }
    
    void buildUnitTag(WebXMLBuilder builder, WebObjectInfoImpl info, int detail)
    {
        super.buildUnitTag(builder, info, detail);    	
    	// Uses the same "flv" name that handleTag reads, so the shape type survives a build and
    	// re-parse round trip.
    	builder.addAttribute("flv", this.shapeType);
    }
        
    int getDssFieldType()
    {
        return 1;
    }
    
    void generateEditDeltaBody(RWDelta delta)
    {
        super.generateEditDeltaBody(delta);
        
        // The shape type goes into the delta as the field's value tag, after the common body from
        // the superclass.
        delta.addValueTag("rw_field_value", this.shapeType);
    }
    
    void onAdd() {
        // reset the default width mode for shape
        this.getRwDefImpl().fixDefaultWidthMode(getType());
        super.onAdd();
    }
}
