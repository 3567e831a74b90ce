/*
 * Fetches binding-table, SQL preview or data preview XML for a query-builder report from the
 * server and writes it, with line breaks escaped, straight into the primary output. processRequest
 * reads every parameter and then picks one of three requests. When reportid is given, it sends a
 * braj command keyed by report ID. Otherwise it looks up a report instance by message ID, may poll
 * it until its status is one of four codes, and then sends either a bagij attribute-group command
 * or a braj command keyed by message ID. The two instance-based builders share a single retry that
 * polls the instance again on one server error code, and all three requests use the same
 * st/sst/st/cmd envelope.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class GetReportXDADefinitionTask extends QBAbstractAppTask {

    public static final String PARAM_BROWSE_TYPE = "browsetype";
    public static final String PARAM_MESSAGE_ID = "msgid";
    public static final String PARAM_REPORT_ID = "reportid";
    public static final String PARAM_BINDINGTABLE_FLAG = "bindingflag";
    public static final String PARAM_PREVIEW_FLAG = "previewflag";
    public static final String PARAM_AUTOMAP_FLAG = "automap";
    public static final String PARAM_SHEET_INDEX = "sheetIndex";
    public static final String PARAM_POLL = "poll";
    public static final String PARAM_DOCUMENT_ID = "docid";
    public static final String XML_INDEX = "qi";
    public static final String PARAM_TABLE_ID = "tableID";

    /**
     * Required msgid parameter, registered with the extra value guid. It names the report instance
     * that both instance-based paths look up.
     */
    protected TaskParameterMetadata messageIDTaskParam;
    /**
     * Optional. When present, processRequest takes the report-ID path, and neither the message ID
     * lookup nor polling happens.
     */
    protected TaskParameterMetadata reportIDTaskParam;
    protected TaskParameterMetadata bindingFlagTaskParam;
    protected TaskParameterMetadata browseTypeTaskParam;  // browse return format
    protected TaskParameterMetadata previewFlagTaskParam;
    protected TaskParameterMetadata automapFlagTaskParam;
    protected TaskParameterMetadata sheetIndexTaskParam; // indicate the sheet index for excel file import
    /**
     * Only the exact, case-sensitive string true turns polling on. Any other value skips the loop,
     * and the default is true.
     */
    protected TaskParameterMetadata pollTaskParam;
    protected TaskParameterMetadata documentIDTaskParam;
    protected TaskParameterMetadata tableIDParam;

    /**
     * Only the exact value -1 selects the attribute-group request instead of the braj request; the
     * default is 0.
     */
    protected TaskParameterMetadata attributeGroupInfoParam;
    /**
     * Comma-separated attribute IDs, sent only in the attribute-group request, each as an at
     * element with an oid attribute.
     */
    protected TaskParameterMetadata selectedAttributeIdsParam;

    /**
     * Delegates to the protected constructor, which registers every parameter. Subclasses that
     * pass their own description therefore get the same parameter set.
     */
    public GetReportXDADefinitionTask() {
        this("This task retrieves BindingTable/SQLPreview/DataPreview of a QBReport Instance");
    }

    protected GetReportXDADefinitionTask(String localizedDescription) {
        super(localizedDescription);
        addSessionStateParam(false, null);
        messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "Report Instance message ID", true, null, "guid", null);
        reportIDTaskParam = addParameterMetadata(PARAM_REPORT_ID, "Report ID", false, null);
        browseTypeTaskParam = addParameterMetadata(PARAM_BROWSE_TYPE, "Report Components Embeded", true, null);
        // table binding flag, default "0"
        bindingFlagTaskParam = addParameterMetadata(PARAM_BINDINGTABLE_FLAG, "Flag for object types to retrieve from the binding table", false, "0");

        // data preview flag, default "2"
        previewFlagTaskParam = addParameterMetadata(PARAM_PREVIEW_FLAG, "Flag for data preview information", false, "2");
        // Flag whether to trigger automap, default "0"
        automapFlagTaskParam = addParameterMetadata(PARAM_AUTOMAP_FLAG, "Flag whether to trigger automap", false, "0");
        // The empty defaults for sheet index and document ID mean the builders leave out ix and
        // the idspaces block, because they add those only for non-empty strings.
        sheetIndexTaskParam = addParameterMetadata(PARAM_SHEET_INDEX, "Indicate the index of the sheet for excel file type data import", false, "");
        pollTaskParam = addParameterMetadata(PARAM_POLL, "Indicates whether the task should poll the backend to see if backend execution is done.",
            false, "true");
        documentIDTaskParam = addParameterMetadata(PARAM_DOCUMENT_ID, "Document Instance Message ID", false, "");
        // Has no default. When the parameter is absent the value is null and the builders omit the
        // tbid attribute.
        tableIDParam = addParameterMetadata(PARAM_TABLE_ID, "source table ID for EMMA cube", false, null);

        attributeGroupInfoParam = addParameterMetadata("attributeGroupInfo", "", false, "0");
        selectedAttributeIdsParam = addParameterMetadata("selectedAttributeIds", "", false, "");

    }

    @Override
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
        RequestKeys currentRequestKeys = context.getRequestKeys();
        checkForRequiredParameters(currentRequestKeys);

        WebIServerSession currentsession = context.getWebIServerSession("sessionState", null);
        String strMessageID = messageIDTaskParam.getValue(currentRequestKeys);
        String strReportID = reportIDTaskParam.getValue(currentRequestKeys);
        String strDocumentID = documentIDTaskParam.getValue(currentRequestKeys);
        String strBrowseType = browseTypeTaskParam.getValue(currentRequestKeys);
        String strBindingTableFlag = bindingFlagTaskParam.getValue(currentRequestKeys);
        String strPreviewFlag = previewFlagTaskParam.getValue(currentRequestKeys);
        String strAutomapFlag = automapFlagTaskParam.getValue(currentRequestKeys);
        String strSheetIndex = sheetIndexTaskParam.getValue(currentRequestKeys);
        String strPoll = pollTaskParam.getValue(currentRequestKeys);
        String strTableID = tableIDParam.getValue(currentRequestKeys);

        String strAttributeGroupInfo = attributeGroupInfoParam.getValue(currentRequestKeys);
        String strSelectedAttributeIds = selectedAttributeIdsParam.getValue(currentRequestKeys);

        String outStream = null;
        WebReportInstance webReportInstance = null;
        // status and bPoll are used only by the polling loop on the message-ID path.
        int status = -1;
		boolean bPoll = true;

        try {
            // A report ID takes priority. No instance is fetched and no polling happens, and the
            // request carries rid instead of mid.
            if(strReportID != null) {
                outStream = GetReportXDADefinitionCommand2(currentsession.getSessionID(false), strReportID, strDocumentID,  strTableID, strBrowseType,
                        strBindingTableFlag, strPreviewFlag, strAutomapFlag, strSheetIndex);
            } else {
                // The instance is looked up here and later handed to the command builders, so they
                // can poll it again during their retry.
                webReportInstance = currentsession.getFactory().getReportSource().getInstance(strMessageID);
                // wait until the instance reaches one of these statuses
                if(strPoll.compareTo("true") == 0) {
                    // Calls pollStatusOnly repeatedly and exits only when the returned status is
                    // 1, 21, 3 or 2. A WebObjectsException from polling ends the task through the
                    // catch below as a TaskException.
                    while(bPoll) {
                        status = webReportInstance.pollStatusOnly();
                        if(status == 1 || status == 21 || status == 3 || status == 2) {
                            bPoll = false;
                        }
                    }
                }


                // Only the value -1 leads to the bagij request. The default 0 and every other
                // value send the braj request with the full set of flags.
                if(com.ralrerix.utils.StringUtils.isEqual(strAttributeGroupInfo, "-1")) {
                    outStream = GetAttributeGroupInfoCommand(currentsession.getSessionID(false), strMessageID, strDocumentID,  strTableID, strBrowseType,
                            strBindingTableFlag, strPreviewFlag, strAutomapFlag, strSheetIndex, webReportInstance, strSelectedAttributeIds);
                }else
                    outStream = GetReportXDADefinitionCommand(currentsession.getSessionID(false), strMessageID, strDocumentID, strTableID, strBrowseType,
                            strBindingTableFlag, strPreviewFlag, strAutomapFlag, strSheetIndex, webReportInstance);
            }
        } catch (WebObjectsException e) {
            // Wraps errors from getSessionID, the instance lookup and polling. The command
            // builders throw TaskException on their own.
            throw new TaskException(e);

        }

        
        // change "\r\n" and "\n" to "\\r\\n" and "\\n"
        outStream = outStream.replace("\r\n", "\\r\\n");
        outStream = outStream.replace("\r\n", "\\n");
        // Example: a reply a CR LF b LF c first becomes a\r\nb LF c, then a\r\nb\nc, written with
        // literal backslash characters. The appended text therefore holds no raw line breaks.
        outStream = outStream.replace("\n", "\\n");
        
        // Unlike the other tasks here, the reply is appended as raw text and not passed through
        // the XML-to-JSON converter.
        output.getPrimaryContent(true).append(outStream);
    }

    /**
     * Builds a braj request keyed by message ID. sid takes the first 32 characters of the session
     * ID, so the ID must be at least that long, and the full ID still routes the command. tbid, ix
     * and the idspaces block are added only for non-empty strings. btps, dppf and amf are added
     * only for non-null values, so with the defaults 0, 2 and 0 they are normally present.
     */
    protected String GetReportXDADefinitionCommand(String strSid, String strMessageID, String strDocumentID, String strTableID, String strBrowseType, 
            String strBindingTableFlag, String strPreviewFlag, String strAutomapFlag, String strSheetIndex, WebReportInstance webReportInstance) throws TaskException {
        XMLBuilder requestBuilder = basicXMLBbuilder();
        requestBuilder.addChild("braj");
        requestBuilder.addAttribute("sid", strSid.substring(0, 32));
        if(com.ralrerix.utils.StringUtils.isNotEmpty(strTableID))
            requestBuilder.addAttribute("tbid", strTableID);
        requestBuilder.addAttribute("mid", strMessageID);
        requestBuilder.addAttribute("brf", strBrowseType);
        if (strBindingTableFlag != null)
            requestBuilder.addAttribute("btps", strBindingTableFlag);
        if (strPreviewFlag != null)
            requestBuilder.addAttribute("dppf", strPreviewFlag);
        if (strAutomapFlag != null)
            requestBuilder.addAttribute("amf", strAutomapFlag);
        if (com.ralrerix.utils.StringUtils.isNotEmpty(strSheetIndex)) {
        	requestBuilder.addAttribute("ix", strSheetIndex);
        }
        // A document ID adds an idspaces element holding an idspace with tp=1 and the document ID
        // as v, after all the braj attributes.
        if(com.ralrerix.utils.StringUtils.isNotEmpty(strDocumentID)) {
            requestBuilder.addChild("idspaces");
            requestBuilder.addChild("idspace");
            requestBuilder.addAttribute("tp", 1);
            requestBuilder.addAttribute("v", strDocumentID);
        }
        requestBuilder.closeAll();

        String result;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(requestBuilder.toString(), strSid, null, 0L, this.getRequestTimeout(), new IntWrapper(),
                    new StringWrapper());
            return result;
        } catch(MSTRWebAPIException e) {
            // on error -2147206497, poll the instance once and send the command again
            if(e.getErrorCode() == -2147206497) {
                try {
                    webReportInstance.pollStatusOnly();
                    result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(requestBuilder.toString(), strSid, null, 0L, this.getRequestTimeout(), new IntWrapper(),
                            new StringWrapper());
                    return result;
                } catch(WebObjectsException ex) {
                    throw new TaskException(ex);
                } catch(MSTRWebAPIException ex) {
                    throw new TaskException(ex);
                }
            } else {
                throw new TaskException(e);
            }
        }
    }
    // gets the binding/preview info by report ID, without a report instance
    protected String GetReportXDADefinitionCommand2(String strSid, String strReportID, String strDocumentID, String strTableID, String strBrowseType, 
            String strBindingTableFlag, String strPreviewFlag, String strAutomapFlag, String strSheetIndex) throws TaskException {
        // Uses the same attributes and envelope as GetReportXDADefinitionCommand, except that rid
        // replaces mid. There is no retry: no report instance exists on this path to poll, so any
        // web API error is wrapped in TaskException at once.
        XMLBuilder requestBuilder = basicXMLBbuilder();
        requestBuilder.addChild("braj");
        requestBuilder.addAttribute("sid", strSid.substring(0, 32));
        requestBuilder.addAttribute("rid", strReportID);
        if(com.ralrerix.utils.StringUtils.isNotEmpty(strTableID))
            requestBuilder.addAttribute("tbid", strTableID);
        requestBuilder.addAttribute("brf", strBrowseType);
        if (strBindingTableFlag != null)
            requestBuilder.addAttribute("btps", strBindingTableFlag);
        if (strPreviewFlag != null)
            requestBuilder.addAttribute("dppf", strPreviewFlag);
        if (strAutomapFlag != null)
            requestBuilder.addAttribute("amf", strAutomapFlag);
        if (com.ralrerix.utils.StringUtils.isNotEmpty(strSheetIndex)) {
        	requestBuilder.addAttribute("ix", strSheetIndex);
        }
        if(com.ralrerix.utils.StringUtils.isNotEmpty(strDocumentID)) {
            requestBuilder.addChild("idspaces");
            requestBuilder.addChild("idspace");
            requestBuilder.addAttribute("tp", 1);
            requestBuilder.addAttribute("v", strDocumentID);
        }
        requestBuilder.closeAll();

        String result;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(requestBuilder.toString(), strSid, null, 0L, this.getRequestTimeout(), new IntWrapper(),
                    new StringWrapper());
            return result;
        } catch(MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }

    /**
     * Adds the st, sst, st and cmd elements in turn. Each command builder then appends its own
     * element and calls closeAll.
     */
    private XMLBuilder basicXMLBbuilder() {
        XMLBuilder xmlBuilder = new XMLBuilder();
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("sst");
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("cmd");
        return xmlBuilder;
    }

    /**
     * Builds a bagij request with sid, an optional tbid, mid, and an ats element holding one at
     * child per ID. Example: with selectedAttributeIds A1,B2, ats gets at oid=A1 and at oid=B2.
     * The session ID must again be at least 32 characters long.
     */
    private String GetAttributeGroupInfoCommand(String strSid, String strMessageID, String strDocumentID, String strTableID, String strBrowseType, 
            String strBindingTableFlag, String strPreviewFlag, String strAutomapFlag, String strSheetIndex, WebReportInstance webReportInstance, String strSelectedAttributeIds) throws TaskException {
        XMLBuilder requestBuilder = basicXMLBbuilder();
        requestBuilder.addChild("bagij");
        requestBuilder.addAttribute("sid", strSid.substring(0, 32));
        if(com.ralrerix.utils.StringUtils.isNotEmpty(strTableID))
            requestBuilder.addAttribute("tbid", strTableID);
        requestBuilder.addAttribute("mid", strMessageID);
        requestBuilder.addChild("ats");
        String[] attributeIds = com.ralrerix.utils.StringUtils.split(strSelectedAttributeIds, ",");
        for(int i = 0;i < attributeIds.length; i++) {
            // Each at is added to the ats element by name, with the ID as its oid attribute.
            requestBuilder.addChildTo("ats", "at");
            requestBuilder.addAttribute("oid", attributeIds[i]);
        } 
        requestBuilder.closeAll();

        String result;
        try {
            result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(requestBuilder.toString(), strSid, null, 0L, this.getRequestTimeout(), new IntWrapper(),
                    new StringWrapper());
            return result;
        } catch(MSTRWebAPIException e) {
            // on error -2147206497, poll the instance once and send the command again
            if(e.getErrorCode() == -2147206497) {
                try {
                    webReportInstance.pollStatusOnly();
                    result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(requestBuilder.toString(), strSid, null, 0L, this.getRequestTimeout(), new IntWrapper(),
                            new StringWrapper());
                    return result;
                } catch(WebObjectsException ex) {
                    throw new TaskException(ex);
                } catch(MSTRWebAPIException ex) {
                    throw new TaskException(ex);
                }
            } else {
                throw new TaskException(e);
            }
        }
    }

}
