/*
 * Describes a fill by a type code, a solid color and a gradient. loadFromXML reads tp and clr from
 * the element, then pushes a handler that passes a direct gr child to the gradient. The block form
 * always carries tp and clr, but it includes the gradient block only for the Gradient type. The
 * gradient is still loaded and copied whatever the type.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class FillImpl {

    private static final int DEFAULT_FILL_TYPE = EnumFillTypes.Solid; 

    private static final int DEFAULT_COLOR = 0; 

    private int _fillType = DEFAULT_FILL_TYPE;

    private int _color = DEFAULT_COLOR;

    /**
     * Always present, even for non-gradient fills, so copying and loading never meet a null
     * gradient.
     */
    private final GradientImpl _gradient;

    FillImpl() {
        _gradient = new GradientImpl();
    }

    private FillImpl(FillImpl that) {
        _fillType = that._fillType;
        _color = that._color;
        _gradient = that._gradient.getCopy();
    }

    FillImpl getCopy() {
        return new FillImpl(this);
    }

    void loadFromXML(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        // Missing attributes reset to Solid (0) and color 0 rather than keeping earlier values.
        _fillType = attrs.getIntValue("tp", DEFAULT_FILL_TYPE);
        _color = attrs.getIntValue("clr", DEFAULT_COLOR);

        parser.pushContentHandler(new FillHandler());
    }

    private class FillHandler extends AbstractHandler {

        @Override
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attrs) throws Exception {

            // Only direct children named gr are handled, and any other element is ignored.
            if (depth == 1) {
                if (localName.equals("gr")) {
                    _gradient.loadFromXML(parser, localName, attrs);
                }
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName) throws Exception { }

    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        b.setOrCreateProperty("tp", "Integer", _fillType);
        b.setOrCreateProperty("clr", "Integer", _color);

        // With tp 2 (Gradient) the gr block is added. With 0 or 1, the stored gradient is left out
        // of the output even though it was loaded.
        if (_fillType == EnumFillTypes.Gradient) {
            b.setOrCreateProperty("gr", "Block", _gradient.getBlockRepresentation(context));
        }

        return b;
    }

}
