/*
 * Collects the sort elements found under one axis's sorts element into MobileSort objects bound to
 * that axis. handleSorts installs a SortsHandler on the running parser, and each sort element it
 * sees creates a sort in document order, which get and size then expose.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

class MobileSorts {

    private List<MobileSort> sortsCollection;
    private MobileAxis axis;

    /**
     * Every sort parsed later resolves its idx against this axis.
     */
    MobileSorts( MobileAxis axis ) {
        init( axis );
    }

    private void init( MobileAxis axis ) {
        sortsCollection = new ArrayList<MobileSort>();
        this.axis = axis;
    }

    MobileSort get( int index ) {
        return sortsCollection.get( index );
    }

    int size() {
        return sortsCollection.size();
    }

    /**
     * The handler attaches itself to the parser when constructed, so no reference to it needs to
     * be kept here.
     */
    void handleSorts( SAXSupport parser, String localName ) {

        new SortsHandler( parser );
    }

    private class SortsHandler extends AbstractHandler {
        SortsHandler( SAXSupport parser ) {
            super( parser );
        }

        @Override protected void doStartElement( String uri, String localName, String qName,
                AttributesXt attributes ) throws SAXException {

            if ( MobileParserTags.Tag_Sort.equalsIgnoreCase( localName ) ) {
                MobileSort sort = new MobileSort();
                // The sort is added before its attributes are read, so a sort whose parsing throws
                // still stays in the list.
                sortsCollection.add( sort );
                sort.handleSort( attributes, axis );
            }
        }

        @Override protected void doEndElement( String uri, String localName, String qName ) throws Exception {
        }
    }
}
