/*
 * Reads into a schema instance the attribute relations of the table with a fixed ID, removes the
 * relation between a fixed parent attribute ID and a fixed child attribute ID, and saves the
 * schema. The schema instance is created from the assigned project, then saved, destroyed and the
 * session disconnected, in that order. The private helpers find an attribute by name in a folder
 * and a logical table by name.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.RelateAttributesAction;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.MSTRWebAPIException;

public class Gi2MstrReadAttrRelationTest {

  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    try {
      session.setProjectName("test_project");
      session.connect("mstr-linux.example", 34952, "Administrator", "");
      MstrProject project = session.getAssignedProject();
      MstrSchemaInstance schema = project.createSchemaInstance();

      // The table's relations are read into the same schema instance that remove then works on.
      RelateAttributesAction.readForTable(schema, "4DF7DC8411E6751015490080EF45ECEF");

      String child = "1714838C11E67512274D0080EFB5CDF2";
      String parent = "18F98EB811E675120CFF0080EF958EF4";

      // The parent ID comes before the child ID.
      RelateAttributesAction.remove(schema, parent, child);
      
      // saveChanges runs before destroy, while the instance that holds the removal still exists.
      schema.saveChanges();
      schema.destroy();
      session.disconnect();


    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

  /**
   * Returns the first entry of the folder at that path whose name equals attrName exactly, or null
   * when none does or the folder is empty.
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
   * Linear scan of the logical tables; returns the first exact name match, or null.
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
