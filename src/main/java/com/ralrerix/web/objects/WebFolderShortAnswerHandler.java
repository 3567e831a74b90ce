/*
 * Reads a short-form folder answer. Each immediate child element becomes an object info through
 * the folder and is added to the folder's collection under its disp_id, or -1 if that is missing,
 * and any text inside the element becomes its name. Creating the handler marks the folder body
 * dirty, and the folder is set read only when the root element closes.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

class WebFolderShortAnswerHandler extends AbstractHandler
{

    public void doStartElement(String ns, String elementName, String qualifiedName, AttributesXt attributes)
        throws SAXException
    {
        if (depth == 1)
        {
            ob = folder.handleShortObjectElt(elementName, attributes);
            int key = SAXSupport.getIntAttribute(elementName, attributes, "disp_id", -1);

            folder.objectCollection.addInternal(ob, key);

        }
    }

    protected void doEndElement(String ns, String localName, String qualifiedName)
    {
        if (depth == 1)
        {
            // Empty text leaves the name that handleShortObjectElt produced.
            if (getText().length() > 0)
                ob.setNameImpl(getText());
        }
        else
        if (depth == 0)
        {
            folder.setReadOnly(true);
        }
    }

    WebFolderShortAnswerHandler(SAXSupport parser, WebFolderImpl folder)
    {
        super(parser);
        this.folder = folder;
        this.folder.setBodyDirty(true);
    }

    private WebObjectInfoImpl ob;
    private WebFolderImpl folder;

}
