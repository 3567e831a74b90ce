package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 *
 * This is a helper class to fix a subscription prompt answer so it can be saved to a pre-7.5.1
 * server.
 */
class WebSubscriptionPromptHelperImpl {
    /**
     * Are we connecting to server 7.5.1 or above?
     *
     * @param session
     *            The i-server session.
     *
     * @return True if connecting to 7.5.1 or higher version server.
     */
    boolean is751ServerVersion(WebIServerSession session) {
        String version = "";

        // Any failure to read the server version is swallowed, and the comparison runs on an empty
        // version string.
        try {
            version = WebUtils.getServerVersion(session);
        } catch (Exception e) {
            version = "";
        }

        return (StringUtils.compareServerVersion(version, "7.5.116.057") >= 0 ? true : false);
    }

    /**
     * Fix a subscription prompt answer so it can be saved to a pre-7.5.1 server.
     *
     * @param oldAnswer
     *            A 7.5.1 subscription prompt answer.
     *
     * @return A prompt answer that can be saved to a pre-7.5.1 server. This string is created from
     *         the old answer after these fix:
     *
     *         1. Each pa element will have just one cl="0";
     * @throws WebObjectsException
     */
    String fixPromptAnswer(String oldAnswer) throws WebObjectsException {
        // Null or empty answers are returned unchanged without parsing.
        if (oldAnswer == null || oldAnswer.length() == 0) {
            return oldAnswer;
        }

        WebXMLBuilder builder = new WebXMLBuilder(1024);

        try {
            // Parse failures are rethrown wrapped in WebObjectsException.
            WebUtils.parseXML(oldAnswer, new ShortPromptHandler(builder));
        } catch (SAXException e) {
            throw new WebObjectsException(e);
        }

        return builder.getBuffer().toString();
    }

    /**
     * Rebuilds the parsed XML element by element into the builder, changing only the cl attribute
     * of pa elements.
     */
    private static class ShortPromptHandler extends AbstractHandler {
        WebXMLBuilder builder;

        ShortPromptHandler(WebXMLBuilder builder) {
            this.builder = builder;
        }

        @Override
        protected void doStartElement(String nameSpace, String name, String q, Attributes atts) throws SAXException {
            boolean isPA = "pa".equals(name);
            builder.addChild(name);

            if (isPA) {
                // cl="0" is written first and the original cl is skipped below, so each pa keeps
                // exactly one cl. Example: <pa cl="3" x="1"> becomes <pa cl="0" x="1">.
                builder.addAttribute("cl", "0");
            }

            for (int i = 0; i < atts.getLength(); i++) {
                // Attributes are copied by local name.
                String aName = atts.getLocalName(i);

                // Skip the original cl attribute on pa elements
                if (!(isPA && "cl".equals(aName))) {
                    builder.addAttribute(aName, atts.getValue(i));
                }
            }
        }

        @Override
        protected void doEndElement(String nameSpace, String name, String q) throws SAXException {
            // Text is written only when present, and always before the element is closed.
            if (getText().length() > 0) {
                builder.addTextMixed(getText());
            }

            builder.closeElement();
        }
    }
}
