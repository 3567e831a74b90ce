/*
 * Lazily builds a field definition's hyperlink collection from the XML in the "Hyperlinks"
 * property of the "FormattingNavigation" property set, and writes edits back to that format when
 * deltas are collected. getHyperLinks parses the stored value once and caches the result in links.
 * onHyperLinksChange marks it dirty. addDeltas then serializes the links and writes them only if
 * they differ from the stored value, writes the resolved form, and clears the dirty flag after the
 * superclass has added its own deltas.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import org.xml.sax.SAXException;

abstract class AbstractRWLinksDefImpl extends RWFieldDefImpl
        implements WebHyperLinkContainer
{
    private static final String CLASSNAME = "com.ralrerix.web.objects.AbstractRWLinksDefImpl";
    private WebHyperLinksImpl links;
    private boolean hyperLinksChanged;

    AbstractRWLinksDefImpl(int type, String key, RWDefinitionImpl definition)
    {
        super(type, key, definition);
    }

    @Override
    public WebHyperLinks getHyperLinks() throws WebObjectsException
    {
        // The collection is built once; later calls return the cached instance even if the stored
        // property has changed since.
        if (this.links == null)
        {
            String propertyValue = getHyperlinksPropertyValue();
            this.links = new WebHyperLinksImpl(this);
            // Only a value that StringUtils.isNotEmpty accepts is parsed; a missing or empty
            // property leaves the new collection empty.
            if (StringUtils.isNotEmpty(propertyValue))
                try
                {
                    this.links.handleStandalone(propertyValue);
                }
                catch (SAXException saxException)
                {
                    WebObjectsException exception = new WebObjectsException(saxException);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.AbstractRWLinksDefImpl", "getHyperLinks", "EXCEPTION", exception);
                    throw exception;
                }
        }
        return this.links;
    }

    @Override
    public WebHyperLink newHyperLink() throws WebObjectsException
    {
        return new RWDefHyperLinkImpl(this.links);
    }

    @Override
    void addDeltas(boolean flag)
    {
        WebHyperLinksImpl hyperLinks = this.links;
        // Nothing is written unless onHyperLinksChange was called and the collection was built;
        // otherwise only the superclass deltas are added.
        if ((this.hyperLinksChanged) && (hyperLinks != null))
        {
            RWFormatImpl formatImpl = getFormatImpl();
            String xml = "";
            try
            {
                if (formatImpl.hasProperty("FormattingNavigation", "Hyperlinks"))
                {
                    // With zero links xml stays "", so an emptied collection clears the stored
                    // property rather than keeping the old XML.
                    int count = hyperLinks.size();
                    if (count > 0)
                    {
                        WebXMLBuilder builder = new WebXMLBuilder();
                        hyperLinks.saveXMLState(builder);
                        StringBuffer buffer = builder.getBuffer();
                        xml = buffer.toString();
                    }
                    String currentValue = getHyperlinksPropertyValue();
                    // Writing only on a difference avoids recording a delta when the serialized
                    // links already match the stored value.
                    if (StringUtils.isNotEqual(currentValue, xml))
                        formatImpl.setValue("FormattingNavigation", "Hyperlinks", xml);
                }
            }
            catch (WebObjectsException exception)
            {
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.AbstractRWLinksDefImpl", "addDeltas", "EXCEPTION", exception);
            }
            // The resolved value is still written when the Hyperlinks write above failed and was
            // only logged.
            String resolvedValue = hyperLinks.generateResolvedPropertyValue();
            try
            {
                if (formatImpl.hasProperty("FormattingNavigation", "ResolvedHyperlinks"))
                    formatImpl.setValue("FormattingNavigation", "ResolvedHyperlinks", resolvedValue);
            }
            catch (WebObjectsException exception)
            {
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.AbstractRWLinksDefImpl", "addDeltas", "EXCEPTION", exception);
            }
        }
        super.addDeltas(flag);
        // Cleared after super.addDeltas, so a later call with no new change skips the hyperlink
        // writes.
        this.hyperLinksChanged = false;
    }

    void onHyperLinksChange()
    {
        this.hyperLinksChanged = true;
    }

    private String getHyperlinksPropertyValue() throws WebObjectsException
    {
        boolean hasProperty = getFormatImpl().hasProperty("FormattingNavigation", "Hyperlinks");
        if (hasProperty)
        {
            String value = getFormatImpl().getValue("FormattingNavigation", "Hyperlinks");
            return value;
        }
        // null when the format lacks the property, which getHyperLinks treats like an empty value.
        return null;
    }
}
