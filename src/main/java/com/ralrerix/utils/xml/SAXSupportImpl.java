/*
 * Implements SAXSupport on one JAXP SAXParser and its XMLReader, delegating events by swapping the
 * reader's content handler. The string and file parse overloads funnel into parse(InputSource),
 * which installs the top handler. pushContentHandler saves the current handler on a list used as a
 * stack, and popContentHandler restores it. A preference read once at class load can make the
 * string overload write failing documents to the temp directory.
 */
package com.ralrerix.utils.xml;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class is the actual implementation of SAXSupport object.
 * 
 */
class SAXSupportImpl extends SAXSupport {

    private static final String CLASSNAME = "com.ralrerix.utils.xml.SAXSupportImpl"; //$NON-NLS-1$

    private SAXParser saxParser = null;
    private XMLReader xmlReader = null;
    /**
     * Handlers displaced by each push; the last element is the one popContentHandler restores
     * next.
     */
    private ArrayList handlers = new ArrayList();
    /**
     * Must stay above the static block at the end of the class: static initialisers run in source
     * order, so an initialiser placed after that block would reset the value it sets.
     */
    private static boolean DUMP_XML_ON_ERROR = false;

    SAXSupportImpl(SAXParserFactory parserFac) throws SAXException, ParserConfigurationException {
        saxParser = parserFac.newSAXParser();
        xmlReader = saxParser.getXMLReader();
        xmlReader.setEntityResolver(new XMLUtils.DefaultEntityResolver());
    }

    /**
     * Used when we are expected custom external entity handling.
     * 
     * @param parserFactory
     * @param allowEntityPath
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    SAXSupportImpl(SAXParserFactory parserFactory, final Set<String> allowEntityPath) throws SAXException,
            ParserConfigurationException {
        saxParser = parserFactory.newSAXParser();
        xmlReader = saxParser.getXMLReader();
        // Accepts an external entity only when its system ID exactly matches an entry in
        // allowEntityPath, and then lets the parser open it by that ID; any other throws
        // IOException, ending the parse. The set is referenced, not copied, and must be non-null.
        xmlReader.setEntityResolver(new EntityResolver() {

            @Override
            public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
                if (allowEntityPath.contains(systemId)) {
                    return new InputSource(systemId);
                }
                throw new IOException("Invalid external entity"); //$NON-NLS-1$
            }
        });
    }

    @Override
    public SAXParser getParser() {
        return saxParser;
    }

    @Override
    public XMLReader getXMLReader() {
        return xmlReader;
    }

    @Override
    public void parse(String xml, ContentHandler dh) throws SAXException {

        // An empty string produces no parse and no handler events at all.
        if (StringUtils.isEmpty(xml)) {
            return;
        }

        try {
            StringReader sreader = new StringReader(xml);
            BufferedReader reader = new BufferedReader(sreader);
            parse(new InputSource(reader), dh);
        } catch (IOException e) {
            // Thrown from a catch clause, this exception is not caught by the RuntimeException
            // clause below, so I/O failures are not dumped.
            throw new RuntimeException(e.getMessage());
        } catch (SAXException e) {
            dump(xml);
            throw e;
        } catch (RuntimeException e) {
            dump(xml);
            throw e;
        }
    }

    /**
     * Writes the XML to the first free errorN.xml in java.io.tmpdir, counting from 1: with
     * error1.xml and error2.xml present it writes error3.xml. Any failure is swallowed so the
     * caller's original exception still propagates.
     */
    private static void dump(String xml) {
        if (!DUMP_XML_ON_ERROR) {
            return;
        }

        FileWriter fw = null;
        try {
            int i = 1;
            String tmpDir = System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
            File dumpFile = new File(tmpDir, "error" + i + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
            while (dumpFile.exists()) {
                i++;
                dumpFile = new File(tmpDir, "error" + i + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            Log.logger.logp(Level.SEVERE, CLASSNAME, "dump", "XML error dump: " + dumpFile.getCanonicalPath()); //$NON-NLS-1$ //$NON-NLS-2$

            fw = new FileWriter(dumpFile);
            fw.write(xml);
        } catch (Throwable e) {
            /*
             * do nothing. even if this fails, the error handling is fine. this is just for
             * debugging
             */
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (Throwable e) {
                    // suppress
                }
            }
        }
    }

    @Override
    public void parse(File file, ContentHandler dh) throws SAXException, IOException {
        // The raw bytes are handed to the parser so the encoding declared in the XML is honoured;
        // the stream is never closed here.
        FileInputStream fis = new FileInputStream(file);
        BufferedInputStream in = new BufferedInputStream(fis);
        InputSource src = new InputSource(in);
        parse(src, dh);
    }

    @Override
    public void parse(InputSource src, ContentHandler dh) throws SAXException, IOException {
        // The back-reference lets an AbstractHandler reach this instance during the parse, for
        // pushing sub-handlers.
        if (dh instanceof AbstractHandler) {
            ((AbstractHandler) dh).parser = this;
        }
        // Setting the handler first is what makes pushContentHandler usable from inside the
        // callbacks; the reader keeps this handler after parse returns.
        xmlReader.setContentHandler(dh);
        xmlReader.parse(src);
    }

    @Override
    public void pushContentHandler(AbstractHandler dh) {
        dh.parser = this;
        pushContentHandler((ContentHandler) dh);
    }

    @Override
    public void pushContentHandler(ContentHandler dh) {
        if (xmlReader.getContentHandler() == null) {
            throw new IllegalStateException("The parse method must always be called before this one"); //$NON-NLS-1$
        }

        handlers.add(xmlReader.getContentHandler());
        xmlReader.setContentHandler(dh);
    }

    @Override
    public ContentHandler popContentHandler(String uri, String localName, String qName)
            throws SAXException,
            IllegalStateException {
        int ln = handlers.size();
        if (ln == 0) {
            throw new IllegalStateException("The handler stack is empty"); //$NON-NLS-1$
        }

        ContentHandler curh = xmlReader.getContentHandler();
        ContentHandler newh = (ContentHandler) handlers.remove(ln - 1);
        // The restored handler receives the endElement that ends the sub-handler's scope before it
        // becomes current again; if that call throws, the stack entry is already gone while the
        // reader still points at the sub-handler.
        newh.endElement(uri, localName, qName);
        xmlReader.setContentHandler(newh);
        return curh;
    }

    /** called from internals only */
    @Override
    void endDocument() {
        // A non-empty stack here means a pushed handler was never popped; unexpectedEndDocument
        // throws IllegalStateException naming its class.
        if (handlers.size() > 0) {
            unexpectedEndDocument(xmlReader.getContentHandler());
        }
    }

    private static final String DUMP_XML_ON_ERROR_ATTR = "xmlDumpOnError"; //$NON-NLS-1$
    static {

        try {
            String tmp = PreferencesMgr.getInstance().getSysDefaultPreferences().getValue(DUMP_XML_ON_ERROR_ATTR);
            // Enabled by "1" or "true" in any case; Boolean.parseBoolean(null) is false, and any
            // failure reading preferences is swallowed, so dumping stays off by default.
            if ("1".equals(tmp) || Boolean.parseBoolean(tmp)) { //$NON-NLS-1$
                DUMP_XML_ON_ERROR = true;
            }

            if (DUMP_XML_ON_ERROR) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "<clinit>", "XML dump on error enabled"); //$NON-NLS-1$ //$NON-NLS-2$
            }

        } catch (Throwable e) {
            // suppress exeption
        }
    }

}
