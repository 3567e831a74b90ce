/*
 * Creates a parent-child relationship between two attributes found by name in their folders, using
 * a logical table found by name, and saves it through a schema instance. main looks up the child
 * and then the parent, fetches the table, creates the relationship, then saves, destroys the
 * instance and disconnects, in that order. Any failure is printed instead.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.MSTRWebAPIException;

public class Gi2MstrRelateAttributeTest {

  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    try {
      session.setProjectName("test_project");
      session.connect("mstr-win1.example", 34952, "Administrator", "");
      MstrProject project = session.getAssignedProject();
      MstrSchemaInstance schema = project.createSchemaInstance();
      WebObjectInfo child = findAttribute(
          session, 
          "Schema Objects\\Attributes\\Queue", 
          "Media Type");
      WebObjectInfo parent = findAttribute(
          session, 
          "Schema Objects\\Attributes\\Time", 
          "Day");
      // The parent comes first, then the child, then the table; each lookup result is passed
      // exactly as returned, including null when nothing matched.
      schema.createAttributesRelationship(
          parent, 
          child, 
          getTable(schema, "_AG2_AGENT_DAY"));
      // saveChanges runs before destroy, while the instance that holds the new relationship still
      // exists.
      schema.saveChanges();
      schema.destroy();
      session.disconnect();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the first entry in the folder at the given backslash-separated path whose name equals
   * attrName exactly, or null.
   */
  private static WebObjectInfo findAttribute(
          MstrSession session,
          String folder,
          String attrName) throws WebObjectsException {
    WebObjectInfo result = null;
    WebFolder folderObj = session.getFolderByPath(folder);
    for (int i=0; i<folderObj.size(); i++) {
      WebObjectInfo obj = folderObj.get(i);
      if (obj.getName().equals(attrName)) {
        result = obj;
        break;
      }
    }
    return result;
  }
  
  /**
   * Returns the first logical table whose name equals tableName exactly, or null; a missing table
   * is not reported here.
   */
  private static MstrSchemaTable getTable(MstrSchemaInstance schema, String tableName) throws MSTRWebAPIException {
    MstrSchemaTable result = null;
    for (MstrSchemaTable table : schema.getLogicalTables()) {
      if (table.getName().equals(tableName)) {
        result = table;
        break;
      }
    }
    return result;
  }
  
}
