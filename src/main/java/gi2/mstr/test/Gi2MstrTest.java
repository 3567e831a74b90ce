/*
 * Opens a server session as a custom application, runs CreateProjectAction with fixed arguments
 * and closes the session; any throwable, including a login failure, is printed rather than
 * rethrown.
 */
package gi2.mstr.test;

import com.daldario.mstr.util.CreateProjectAction;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.EnumDSSXMLApplicationType;

public class Gi2MstrTest {

	public static void main(String[] args) {
		WebObjectsFactory factory = WebObjectsFactory.getInstance();
		WebIServerSession session = factory.getIServerSession();
		session.setServerName("mstr-host-1.example");
		session.setServerPort(34952);
		session.setLogin("Administrator");
		session.setPassword("");
		session.setApplicationType(EnumDSSXMLApplicationType.DssXmlApplicationCustomApp);
		try {
			// The returned ID is discarded; the call is made before the action runs.
			session.getSessionID();
			
			CreateProjectAction.run(session, "qwerty", "xxxxxxx", 0);
			session.closeSession();
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
	}
}
