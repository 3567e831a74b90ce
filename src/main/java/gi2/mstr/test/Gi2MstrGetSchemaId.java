/*
 * Opens a session straight from the factory instead of through the session wrapper, looks up the
 * configured project, loads it as a project object, and prints the ID and the name of its schema.
 * The server, port, project, login, password and application type are all set before the first
 * call that contacts the server.
 */
package gi2.mstr.test;

import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.WebProjectLookup;
import com.ralrerix.webapi.EnumDSSXMLApplicationType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class Gi2MstrGetSchemaId {

  public static void main(String[] args) {
    WebObjectsFactory factory = WebObjectsFactory.getInstance();
    WebIServerSession session = factory.getIServerSession();

    session.setServerName("mstr-win1.example");
    session.setServerPort(34952);
    session.setProjectName("test_project");
    session.setLogin("Administrator");
    session.setPassword("");
    session.setApplicationType(EnumDSSXMLApplicationType.DssXmlApplicationCustomApp);

    try {
      // The returned ID is discarded; the call is made for its effect on the session before the
      // project lookup.
      session.getSessionID();

      session.setProjectName("test_project");

      WebProjectLookup prjLookup = WebProjectLookup.getInstance();
      // Only the session's project ID is read after this lookup, and it is the ID that the project
      // object is fetched by.
      prjLookup.getProject(session);
      String prjId = session.getProjectID();
      WebObjectsFactory objFactory = session.getFactory();
      WebObjectSource objSource = objFactory.getObjectSource();
      // The project object is loaded as a project before its schema can be read.
      WebProject project1 = (WebProject) objSource.getObject(prjId, EnumDSSXMLObjectTypes.DssXmlTypeProject, 0, true);

      // getSchema is called separately for the ID and for the name.
      System.out.println(project1.getSchema().getID());
      System.out.println(project1.getSchema().getName());

      session.closeSession();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
