/*
 * Asks the server for its platform information by sending a get_platform_info command that carries
 * the session ID. When the XML reply is non-null, it goes to the shared XML-to-JSON converter,
 * which fills the task output. processRequest needs only the session-state parameter.
 * GetServerInfoCommand builds the request on the st/sst/st/cmd envelope from basicXMLBbuilder.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class GetServerInfoTask extends AbstractAppTask {

    public GetServerInfoTask() {
        this("This task gets the IServer information e.g. windows/linux.");
    }

    /**
     * Registers the optional session-state parameter. The public constructor delegates here, so
     * every construction path registers it.
     */
    protected GetServerInfoTask(String localizedDescription) {
        super(localizedDescription);
        addSessionStateParam(false, null);
    }

    @Override
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
        checkForRequiredParameters(context.getRequestKeys());

        WebIServerSession currentsession = context.getWebIServerSession("sessionState", null);
        String outStream = null;
        try {
        	outStream = GetServerInfoCommand(currentsession.getSessionID(false));

        } catch (WebObjectsException e) {
            throw new TaskException(e);
        }

        // A null reply leaves the task output empty.
        if (outStream != null) {
            XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(context, output, outStream);
        }
    }

    /**
     * The session ID must be at least 32 characters long for the sid attribute. This uses the
     * sendXMLCommand overload that takes no request timeout argument, and web API errors become
     * TaskException.
     */
    protected String GetServerInfoCommand(String strSid) throws TaskException {
    	XMLBuilder requestBuilder = basicXMLBbuilder();
        requestBuilder.addChild("get_platform_info");
        requestBuilder.addAttribute("sid", strSid.substring(0, 32));
        requestBuilder.closeAll();

        try {
            String result = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(requestBuilder.toString(), strSid, null, 0L,
                    new IntWrapper(), new StringWrapper());
            return result;

        } catch (MSTRWebAPIException e) {
            throw new TaskException(e);
        }
    }
    
    /**
     * Adds st, sst, st and cmd in turn, before the get_platform_info element is added and
     * everything is closed.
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
