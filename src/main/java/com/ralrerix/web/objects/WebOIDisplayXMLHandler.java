/*
 * Renders one WebObjectInfoImpl as display XML, either streamed through a WebXMLBuilder or built
 * as DOM elements. The builder methods open an "oi" element carrying id, type, subtype, display
 * name, internal name and highlight/selected flags. The caller then chooses whether to write the
 * body and when to close it. The DOM path creates a new document rooted at "mi", has the object
 * append its "oi" element under that root, and serializes it through the object's DOM support.
 * Several methods call back into the object rather than into this handler, so the object decides
 * which implementation runs.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class WebOIDisplayXMLHandler
{
    /**
     * Source of every value written; several methods also delegate back to it.
     */
    private WebObjectInfoImpl object;

private final static String CLASSNAME = "com.ralrerix.web.objects.WebOIDisplayXMLHandler";


    WebOIDisplayXMLHandler(WebObjectInfoImpl object)
    {
        this.object = object;
    }
     // ///////////////////////////////////////////////////////////////////////////

    public String getDisplayXML() throws WebObjectsException
    {
        // Stays null if building or serializing throws, so the exit log then records null.
        String xml = null;
    		if (Log.logger.isLoggable(Level.FINE)) {
    			Log.logger.logp(Level.FINE, CLASSNAME, "getDisplayXML", "ENTRY");
    		}
        try {
            // Assigning inside the return lets the finally block log the serialized text on a
            // normal exit.
            return xml = object.getDomSupport().serialize( getDisplayXMLDoc());
        } finally {
        		if (Log.logger.isLoggable(Level.FINE)) {
        			Log.logger.exiting(CLASSNAME, "getDisplayXML", xml);
        		}
        }
    }


    void generateDisplayXMLFragment(WebXMLBuilder builder) throws WebObjectsException
    {
        // writes <oi> with its body, then closes it
        object.generateDisplayOiNode(builder);

        // The body must sit between the open left by generateDisplayOiNode and the close below;
        // without the close, later siblings would nest inside this oi.
        generateDisplayXMLBody(builder);

        builder.closeElement();
    }

    void generateDisplayXMLBody(WebXMLBuilder builder) throws WebObjectsException
    {
        // writes <children/><properties/>
        object.generateDisplayXMLBody(builder);
    }


    void generateDisplayOiFragment(WebXMLBuilder builder) throws WebObjectsException
    {
        // writes <oi/>
        object.generateDisplayOiNode(builder);
        // Closes straight away, so the oi has attributes but no children.
        builder.closeElement();
    }


    void generateDisplayOiNode(WebXMLBuilder builder) throws WebObjectsException
    {
        // opens <oi> and writes its attributes; the caller closes it

        builder.addChild("oi")
            .addAttribute("did", object.getID()).addAttribute("tp", object.getType())
        .addAttribute("stp", object.getSubType());

        // Display name fallback: the explicit display name if non-empty, else a non-empty
        // working-set alias, else the plain name; for example, an empty display name and alias
        // "Q3" give disp_n="Q3".
        String name = object.getName();
        if( !StringUtils.isEmpty(object.getDisplayNameInternally())) {
            name = object.getDisplayNameInternally();
        } else {
            WebWorkingSetInfo workingSetInfo = object.getWorkingSetInfo();
            if(workingSetInfo != null && !StringUtils.isEmpty(workingSetInfo.getAlias())) {
                name = workingSetInfo.getAlias();
            }
        }

        builder.addAttribute("disp_n", name);

        // n carries the internal name separately from disp_n, so readers get both.
        builder    .addAttribute("n", object.getNameInternally())
            .addBoolAttribute("highlight", object.getDisplayUnitHighlightedInternally())
            .addBoolAttribute("selected", object.getDisplayUnitSelectedInternally());
    }

    void generateShortDisplayOi(WebXMLBuilder builder)
    {
        // Short form with only did, tp and disp_n; it uses getDisplayName instead of the fallback
        // chain and closes the element itself.
        builder.addChild("oi");

        builder.addAttribute("did", object.getID());
        builder.addAttribute("tp", object.getType());
        builder.addAttribute("disp_n", object.getDisplayName());

        builder.closeElement();
    }

    /**
     * DOM counterpart of the builder fragment; it goes through the object's
     * generateDisplayOiFragment, so only the oi node is produced, without a body.
     */
    Element generateDisplayXMLFragment( Node node) throws WebObjectsException
    {
        return object.generateDisplayOiFragment(node);
    }


    Element generateDisplayOiFragment(Node node) throws WebObjectsException
    {
        // Created from the node's owner document so that it can be appended to node below.
        Element e = node.getOwnerDocument().createElement("oi");
        e.setAttribute("did", object.getID());

        e.setAttribute("tp", String.valueOf(object.getType()));
        e.setAttribute("stp", String.valueOf(object.getSubType()));

        // Same fallback order as the builder path, but a null name becomes "", so disp_n is always
        // set.
        if (object.getDisplayNameInternally() != null && object.getDisplayNameInternally().length() > 0) {
            e.setAttribute("disp_n", object.getDisplayNameInternally());
        }
        else if(object.getWorkingSetInfo() != null){
            String displayName = object.getWorkingSetInfo().getAlias();
            if (displayName != null && displayName.length() > 0) {
                e.setAttribute("disp_n", displayName);
            } else {
                e.setAttribute("disp_n", (object.getName() == null) ? "" : object.getName());
            }
        } else {
            e.setAttribute("disp_n", (object.getName() == null) ? "" : object.getName());
        }

        if(object.getNameInternally() != null) {
            e.setAttribute("n", (object.getNameInternally() == null) ? "" : object.getNameInternally());
        }

        // Flags are written only when true, as "1"; a false flag leaves the attribute out.
        if (object.getDisplayUnitHighlightedInternally()) {
            e.setAttribute("highlight", "1");
        }
        if (object.getDisplayUnitSelectedInternally()) {
            e.setAttribute("selected", "1");
        }

        // Appended before returning, so the caller receives an element that is already attached.
        node.appendChild(e);

        return e;
    }

    private Document getDisplayXMLDoc() throws WebObjectsException
    {
        Document document = object.getDomSupport().newDocument();

        // The object's oi element is attached under this root, giving the shape mi/oi.
        Element root = document.createElement("mi");
        document.appendChild(root);
        object.generateDisplayXMLFragment(root);
        return document;
    }
}
