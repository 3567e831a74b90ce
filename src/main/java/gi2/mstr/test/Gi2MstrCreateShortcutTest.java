/*
 * Creates a shortcut named "test" in a folder that points at an object fetched by path. The object
 * source from the session is used both for the lookups and by CreateShortcut.createShortcut
 * itself.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.CreateShortcut;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;

public class Gi2MstrCreateShortcutTest {
  
  public static void main(String[] args) {
    
    MstrSession session = new MstrSession();
    
    try {
      
      session.setProjectName("CX Insights Merged Objects");
      session.connect("mstr-host-d.example", 34955, "Administrator", "<password>");
      
      WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
      WebFolder folder = (WebFolder)objSource.getObjectByPath("Public Objects\\Metrics", 8);
      String attrPath = "Public Objects\\Metrics\\Accepted";
      WebObjectInfo source = objSource.getObjectByPath(attrPath, 4);
      // The shortcut is placed in the folder looked up just above.
      CreateShortcut.createShortcut(objSource, source, folder, "test");
      
      session.disconnect();
      
    } catch (Throwable e) {
      e.printStackTrace();
    }
    
  }
}
