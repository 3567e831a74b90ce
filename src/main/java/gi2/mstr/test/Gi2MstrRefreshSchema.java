/*
 * Connects, creates a schema instance for the assigned project, destroys it right away with no
 * changes, then disconnects; any failure is printed as a stack trace.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSession;

public class Gi2MstrRefreshSchema {

  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    // The project name is set outside the try, before connect is called.
    session.setProjectName("test_project");
    try {
      session.connect("mstr-win2.example", 34952, "administrator", "");
      MstrProject project = session.getAssignedProject();
      MstrSchemaInstance si = project.createSchemaInstance();
      si.destroy();
      session.disconnect();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
  
}
