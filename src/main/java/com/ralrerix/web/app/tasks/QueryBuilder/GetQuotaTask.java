/*
 * Reads an integer option from the request, puts it with the session ID into a gudici command, and
 * sends that command to the server through the web API server session. processRequest checks the
 * parameters, gets the session, calls GetQuotaCommand and passes any non-null XML reply to the
 * shared XML-to-JSON converter, which fills the task output. GetQuotaCommand builds its request on
 * the st/sst/st/cmd envelope from basicXMLBbuilder.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class GetQuotaTask extends QBAbstractAppTask {

    private static final String PARAM_NAME_OPTION = "op";
    protected TaskParameterMetadata messageIDTaskParam;
    /**
     * Holds the op parameter. When the request leaves it out, the default Integer 3 is used, and
     * its value becomes the os attribute of the command.
     */
    private TaskParameterMetadata optionParam;

    /**
     * Delegates to the protected constructor and then registers the optional session-state
     * parameter and the op parameter. The protected constructor only passes the description up and
     * registers nothing itself.
     */
    public GetQuotaTask() {
        this("This task gets the quota for the cube usage.");
        addSessionStateParam(false, null);
        optionParam = addParameterMetadata(PARAM_NAME_OPTION, "TOption flag to indicate which objects are required.", false, Integer.valueOf(3));
    }

    protected GetQuotaTask(String localizedDescription) {
        super(localizedDescription);
    }

    @Override
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
        RequestKeys currentRequestKeys = context.getRequestKeys();
        checkForRequiredParameters(currentRequestKeys);

        // The session comes from the sessionState request parameter. Its ID is used twice below:
        // the first 32 characters become the sid attribute, and the full string routes the
        // command.
        WebIServerSession currentsession = context.getWebIServerSession("sessionState", null);
        Integer lpOption = optionParam.getIntValue(currentRequestKeys);
        String outStream = null;
        try {
        	outStream = GetQuotaCommand(lpOption, currentsession.getSessionID(false));

        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }

        // A null reply leaves the task output untouched. Otherwise the XML is converted into the
        // task output.
        if (outStream != null) {
            XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(context, output, outStream);
        }
    }

	/**
	 * Builds the request, sends it with the task's request timeout and returns the raw XML reply;
	 * web API errors are rethrown as TaskException. The session ID must be at least 32 characters
	 * long, or substring throws. Example: with op=3, the element becomes gudici with sid set to
	 * the first 32 characters of the session ID and os=3.
	 */
	protected String GetQuotaCommand(Integer lpOption, String strSid) throws TaskException {
        XMLBuilder requestBuilder = basicXMLBbuilder();
        requestBuilder.addChild("gudici");
        requestBuilder.addAttribute("sid", strSid.substring(0, 32));
        requestBuilder.addAttribute("os", lpOption.intValue());
        requestBuilder.closeAll();

        try {
            String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(requestBuilder.toString(), strSid, null, 0L, this.getRequestTimeout(),
                    new IntWrapper(), new StringWrapper());
            return result;

        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }

    /**
     * Adds the st, sst, st and cmd elements in turn. The caller then adds its own command element
     * and finishes with closeAll before serialising.
     */
    private XMLBuilder basicXMLBbuilder() {
        XMLBuilder xmlBuilder = new XMLBuilder();
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("sst");
        xmlBuilder.addChild("st");
        xmlBuilder.addChild("cmd");
        return xmlBuilder;
    }
}
