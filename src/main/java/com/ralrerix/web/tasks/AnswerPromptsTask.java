package com.ralrerix.web.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLResultFlags;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * The helpers that the tasks working on an executed report or document share: finding
 * the result set instance of a message, and asking for minimal results.
 */
public class AnswerPromptsTask
{
    /**
     * The object type of a document; any other type is looked up as a report.
     */
    private static final int OBJECT_TYPE_DOCUMENT = EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition;

    /**
     * Returns the instance of the message, after waiting for its status.
     *
     * @see #getResultSetInstance(WebObjectsFactory, String, int, int, boolean)
     */
    public static WebResultSetInstance getResultSetInstance(WebObjectsFactory factory, String messageID, int stateID, int objectType)
            throws WebObjectsException
    {
        return getResultSetInstance(factory, messageID, stateID, objectType, true);
    }

    /**
     * Returns the instance of the message: a document instance for object type 55,
     * else a report instance at the state given (-1 for the latest).
     *
     * @param pollStatus whether to wait for the status of the instance before returning
     */
    public static WebResultSetInstance getResultSetInstance(WebObjectsFactory factory, String messageID, int stateID, int objectType,
            boolean pollStatus) throws WebObjectsException
    {
        WebResultSetInstance instance;
        if (objectType == OBJECT_TYPE_DOCUMENT)
        {
            instance = factory.getRWSource().getInstance(messageID);
        }
        else
        {
            instance = factory.getReportSource().getInstance(messageID, stateID);
        }
        if (pollStatus)
        {
            instance.pollStatus();
        }
        return instance;
    }

    /**
     * Checks that a message id is given, the object type is a report's or a document's, and the
     * server knows the message as an instance of that type.
     *
     * @throws TaskRequestMalformedException if not
     * @throws MSTRWebAPIException declared for the callers, which handle it; these checks raise none
     */
    public static void validateMessage(String messageID, int objectType, WebObjectsFactory factory)
            throws TaskException, MSTRWebAPIException
    {
        if (StringUtils.isEmpty(messageID))
        {
            throw new TaskRequestMalformedException("The message ID is empty.");
        }
        if (objectType != OBJECT_TYPE_DOCUMENT && objectType != EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition)
        {
            throw new TaskRequestMalformedException("The object type " + objectType + " is neither a report nor a document.");
        }
        try
        {
            getResultSetInstance(factory, messageID, -1, objectType);
        }
        catch (WebObjectsException e)
        {
            throw new TaskRequestMalformedException("The message " + messageID + " cannot be found: " + e.getMessage());
        }
    }

    /**
     * Asks the instance for minimal results, keeping the result flags it has.
     */
    public static void setMinimalResultFlag(WebResultSetInstance instance)
    {
        if (instance instanceof WebReportInstance)
        {
            WebReportInstance report = (WebReportInstance) instance;
            report.setResultFlags(report.getResultFlags() | EnumDSSXMLResultFlags.DssXmlResultMinimal);
        }
        else if (instance instanceof RWInstance)
        {
            RWInstance document = (RWInstance) instance;
            document.getResultSettings().setResultFlags(
                    document.getResultSettings().getResultFlags() | EnumDSSXMLResultFlags.DssXmlResultMinimal);
        }
    }
}
