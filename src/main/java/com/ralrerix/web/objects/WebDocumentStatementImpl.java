/*
 * A document-type scheduled statement that holds a target document definition and a result-set
 * instance of that document, together with the calls that restore, save and recreate them. The
 * target document and the instance's message ID can be restored from XML attributes or from a flat
 * token stream, and saved back in matching forms. getNewResultSetInstance asks the factory's
 * shared document source for a fresh instance and then puts that source's settings back. Each
 * restore path and the creation path set the same result flags on the instance they obtain.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.rw.RWInstance;

import com.ralrerix.webapi.EnumDSSXMLDocResultFlags;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import org.xml.sax.Attributes;

class WebDocumentStatementImpl extends WebContentStatementImpl implements WebDocumentStatement
{
    /**
     * Name of the attribute that holds the instance's message ID; restoreSpecificState and
     * saveSpecificAttrs use the same literal "tmid" directly.
     */
    static final String STATE_INDEX_TARGET_MESSAGE_ID = "tmid";
    /**
     * Created once per statement and used only by getNewResultSetInstance to rewrite the saved
     * prompt answer.
     */
    private WebSubscriptionPromptHelperImpl subPromptHelper;
    
    WebDocumentStatementImpl(WebObjectsFactory webobjectsfactory, WebSchedule webschedule)
    {
        super(webobjectsfactory, webschedule);
        subPromptHelper = new WebSubscriptionPromptHelperImpl();
        type = EnumWebStatementType.WebStatementTypeDocument;
        executionFlags = 64;
    }

    public void reprompt() throws WebObjectsException
    {
        // only report services documents are refreshed with re-prompting
        if(getTarget().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument)
        {
            // The cast assumes such a target's instance is an RWInstance; refresh(true) returns a
            // new instance that replaces the old one, and with no instance nothing happens.
            RWInstance rwinstance = (RWInstance)getTargetResultSetInstance();
            if(rwinstance != null)
                setTargetResultSetInstance(rwinstance.getRWManipulator().refresh(true));
        }
    }

    void init(WebResultSetInstanceImpl pWRSI) throws WebObjectsException 
    { 
        setTargetResultSetInstance(pWRSI);
    }
    
    void handleSpecificNode(SAXSupport saxsupport, String s, AttributesXt attributesxt)
            throws Exception
    {
    }

    void restoreSpecificState(Attributes attributes)
            throws WebObjectsException
    {
        // When "tmid" is present the instance is reopened from the document source by message ID,
        // and any WebObjectsException from that lookup propagates to the caller.
        String s = attributes.getValue("tmid");
        if(s != null)
        {
            setTargetResultSetInstance(factory.getDocumentSource().getInstance(s));
            ((WebDocumentInstanceImpl)getTargetResultSetInstance()).setResultFlags(EnumDSSXMLDocResultFlags.DssXmlDocResultStatusOnlyIfNotReady);
        }
        // A missing or empty "target" attribute leaves the current target unchanged.
        String s1 = attributes.getValue("target");
        if(s1 != null && s1.length() > 0)
            target = getObjectWithMinInfo(s1, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
    }

    /**
     * Reads when a tokenizer is given and writes to the serializer otherwise, always in two slots:
     * message ID first, then target ID. Returns false as soon as a lookup throws
     * WebObjectsException. For example, the tokens "" and "ABC" leave the instance untouched and
     * look the target up from "ABC".
     */
    boolean doSpecificFlatState(FlatStateSerializer flatstateserializer, FlatStateTokenizer flatstatetokenizer)
    {
        boolean flag = flatstatetokenizer != null;
        if(flag)
        {
            String s = flatstatetokenizer.nextStr();
            if(s != null && s.length() > 0)
            {
                WebDocumentSource webdocumentsource = factory.getDocumentSource();
                try
                {
                    setTargetResultSetInstance(webdocumentsource.getInstance(s));
                    ((WebDocumentInstanceImpl)getTargetResultSetInstance()).setResultFlags(EnumDSSXMLDocResultFlags.DssXmlDocResultStatusOnlyIfNotReady);
                }
                catch(WebObjectsException webobjectsexception)
                {
                    return false;
                }
            }
        } else
        if(getTargetResultSetInstance() != null)
            flatstateserializer.addStr(getTargetResultSetInstance().getMessageID());
        else
            flatstateserializer.addStr(null);
        // The first slot is written even without an instance, as null, so the target ID always
        // lands in the second slot that the reader takes.
        if(flag)
        {
            String s1 = flatstatetokenizer.nextStr();
            if(s1 != null && s1.length() > 0)
                try
                {
                    target = getObjectWithMinInfo(s1, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
                }
                catch(WebObjectsException webobjectsexception1)
                {
                    return false;
                }
        } else
        {
            flatstateserializer.addStr(target.getID());
        }
        return true;
    }

    void saveSpecificAttrs(XMLBuilder xmlbuilder, int i)
    {
        // The message ID is written only when an instance exists, so restoreSpecificState finds no
        // "tmid" and skips the instance.
        if(getTargetResultSetInstance() != null)
            xmlbuilder.addAttribute("tmid", getTargetResultSetInstance().getMessageID());
        // Packs the populated states 2, 8 and 4 into one bitmask; with 2 and 4 populated and 8
        // not, this gives 2|0|4 = 6, written as "6".
        xmlbuilder.addAttribute("hp", String.valueOf((isPopulated(2) ? 2 : 0) | (isPopulated(8) ? 8 : 0) | (isPopulated(4) ? 4 : 0)));
    }

    void saveSpecificNode(XMLBuilder xmlbuilder, int i)
    {
    }

    void handleSpecificRestoreNode(SAXSupport saxsupport, String s, AttributesXt attributesxt)
            throws Exception
    {
    }

    void setTargetDocumentInstance(CommonDocumentInstanceImpl cdii)
    {
        setTargetResultSetInstance(cdii);
    }

    WebResultSetInstance getNewResultSetInstance()
            throws WebObjectsException
    {
        // Stays empty unless saved answer XML exists and the helper's server-version check passes,
        // in which case fixPromptAnswer rewrites it.
        String promptAnswer = "";
        if(originalAnswerXML != null && originalAnswerXML.length() > 0 && subPromptHelper.is751ServerVersion(factory.getIServerSession()))
            promptAnswer = subPromptHelper.fixPromptAnswer(originalAnswerXML);
        WebDocumentInstance webdocinstance = null;
        WebDocumentSource webdocsource = factory.getDocumentSource();
        // The document source comes from the factory and is shared, so its flags are saved here
        // and restored in finally, and its prompt answer is cleared even if getNewInstance throws.
        int oldExecFlags = webdocsource.getExecutionFlags();
        try
        {
            webdocsource.setPromptAnswer(promptAnswer);
            webdocsource.setExecutionFlags(0x20001);
            webdocinstance = webdocsource.getNewInstance(target.getID());
            ((WebDocumentInstanceImpl)webdocinstance).setResultFlags(EnumDSSXMLDocResultFlags.DssXmlDocResultStatusOnlyIfNotReady);
            return webdocinstance;
        }
        finally
        {
            webdocsource.setExecutionFlags(oldExecFlags);
            webdocsource.setPromptAnswer("");
        }
        
    }
}
