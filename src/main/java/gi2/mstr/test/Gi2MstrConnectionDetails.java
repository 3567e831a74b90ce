/*
 * Walks the DB roles of the assigned project. For each role it prints the role name, fetches the
 * role, its default connection and that connection's login again by ID and type, and prints the
 * connection string, login object name and login. It then asks GetODBCDSNsTask for the DSNs with
 * the session ID and disconnects.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.GetODBCDSNsTask;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebDBConnection;
import com.ralrerix.web.objects.WebDBLogin;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebProject;

public class Gi2MstrConnectionDetails {
    public static void main(String[] args) {
        MstrSession session = new MstrSession();
        session.setProjectName("sandbox_project_a");
        try {
            session.connect("mstr-server-1.example", 34952, "administrator", "");
            WebProject project = session.getAssignedProject().getWrapped();
            SimpleList roles = project.getDBRoles();
            WebObjectSource wos = session.getWrapped().getFactory().getObjectSource();
            for (int i=0; i<roles.size(); i++) {
                WebDBRole role = (WebDBRole)roles.item(i);
                System.out.println(role.getName());
                
                // object types: 29 DB role, 31 DB connection, 30 DB login
                role = (WebDBRole)wos.getObject(role.getID(), 29, true);
                // Each object is reloaded by ID before its links or details are read: role first,
                // then connection, then login, since each ID comes from the object before it.
                WebDBConnection connection = role.getDefaultDBConnection();
                connection = (WebDBConnection)wos.getObject(connection.getID(), 31, true);
                connection.getDatabaseType();
                WebDBLogin login = connection.getDBLogin();
                login = (WebDBLogin)wos.getObject(login.getID(), 30, true);
                System.out.println("  connection string = '"+connection.getConnectionString()+"'");
                System.out.println("  DB login          = '"+login.getName()+"'");
                System.out.println("  login             = '"+login.getLogin()+"'");
            }
            
            GetODBCDSNsTask task = new GetODBCDSNsTask();
            // Any Throwable in the loop or here is printed and skips the disconnect.
            task.getDSNs(session.getID());
            session.disconnect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
