/*
 * Opens a server session with standard authentication, loads one report by folder path and name
 * through CreateReportAction, prints its content and closes the session.
 */
package gi2.mstr.test;

import com.daldario.mstr.util.CreateReportAction;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportValidationException;

public class GI2MstrReportDumpTest {
    public static void main(String[] args) throws WebObjectsException, WebReportValidationException {
        WebObjectsFactory objectFactory = WebObjectsFactory.getInstance();
        WebIServerSession serverSession = objectFactory.getIServerSession();
        
        // The port is set again below, so the later 34955 is the value in place when the session
        // ID is requested.
        serverSession.setServerPort(0);
        // 1 is standard authentication
        serverSession.setAuthMode(1);
        
        serverSession.setProjectName("CX Insights Merged Objects");
        serverSession.setLogin("administrator");
        serverSession.setPassword("<PASSWORD>");
        serverSession.setServerName("mstr-server-3.example");
        serverSession.setServerPort(34955);
        // Requested after all settings are made; an exception here or later leaves main without
        // closing the session.
        serverSession.getSessionID();
        
        WebObjectsFactory woFact = serverSession.getFactory();
        woFact.getObjectSource();
        
        CreateReportAction action = new CreateReportAction(woFact);
        action.loadReport("Public Objects\\Reports\\CX Insights\\IVR", "Milestone Summary Report");
        action.printContent();
        
        serverSession.closeSession();
    }

}
