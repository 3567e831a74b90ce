/*
 * Reads a configuration index document from a Reader into a MobileConfigurationListImpl and writes
 * it back as a cnfndx Block that carries a version, the Web API build and the list of
 * configuration summaries. IndexHandler drives the parse: it forwards only a cnfs element at depth
 * 2 to the list, which then pushes its own handler to read the entries.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;

import java.io.IOException;
import java.io.Reader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

class MobileConfigurationIndexImpl {
    private static final IDSSXMLServerSession servSession = DSSXMLClassFactory.getServerSessionInstance();

    private final MobileConfigurationListImpl _configList;

    MobileConfigurationIndexImpl() {
        _configList = new MobileConfigurationListImpl();
    }

    /**
     * Private copy constructor; the list is duplicated through its getCopy, which rebuilds every
     * entry from that entry's getCopy.
     */
    private MobileConfigurationIndexImpl(MobileConfigurationIndexImpl configListImpl) {
        _configList = configListImpl._configList.getCopy();
    }

    /**
     * Runs the no-argument constructor first so the list exists before the parse fills it; a
     * malformed document surfaces here as SAXException or IOException.
     */
    MobileConfigurationIndexImpl(Reader reader) throws IOException, SAXException {
        this();
        loadFromXML(reader);
    }

    public MobileConfigurationListImpl getConfigurationList() {
        return _configList;
    }

    MobileConfigurationIndexImpl getCopy() {
        return new MobileConfigurationIndexImpl(this);
    }

    private void loadFromXML(Reader reader) throws IOException, SAXException {
        SAXSupport saxs = SAXSupport.getInstance();
        saxs.parse(new InputSource(reader), new IndexHandler());
    }

    Block getBlockRepresentation(BlockGenerationContext bgc) {
        Block indexBlock = bgc.getBlockFactory().newBlock();

        indexBlock.getAnnotationGroups(true).getGroup("xml", true).addAnnotation(
            "elementName").setValue("cnfndx");

        indexBlock.setOrCreateProperty("v", "Integer", bgc.getBlockVersion());
        indexBlock.setOrCreateProperty("bld", "String", servSession.GetWebAPIVersion());
        indexBlock.setOrCreateProperty("cnfs", "List", _configList.getBlockRepresentation(bgc));

        return indexBlock;
    }

    private class IndexHandler extends AbstractHandler {
        @Override
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
                throws Exception {
            // A cnfs element at any other depth, and every other element, is ignored, so a
            // document without one yields an empty list.
            if (depth == 2 && localName.equals("cnfs")) {
                _configList.loadFromXML(parser, localName, attrs);
            }
        }

        @Override
        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
        }
    }
}
