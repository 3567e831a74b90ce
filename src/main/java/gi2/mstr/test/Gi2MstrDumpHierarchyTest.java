/*
 * Connects, creates a schema instance from the assigned project, and prints one per line the
 * strings that HierarchyAction.getConnectedAttributes returns for the session ID, the schema ID
 * and a fixed object ID. The schema instance is destroyed before the session is disconnected. The
 * private helpers find tables by name, a column within a table, and an object named "ID" through a
 * search, each by a linear scan for an exact name match.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSchemaTableColumn;
import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.HierarchyAction;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Gi2MstrDumpHierarchyTest {

  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    try {
      session.setProjectName("Daldario Interactive Insights");
      session.connect("mstr-linux.example", 34952, "Administrator", "");
      MstrProject project = session.getAssignedProject();
      MstrSchemaInstance schema = project.createSchemaInstance();

      // The returned strings are printed exactly as returned, in list order.
      List<String> attrs = HierarchyAction.getConnectedAttributes(
              session.getID(), 
              schema.getID(), 
              "705495E411E671DF066E0080EF5530D8"
      );

      for (String attr : attrs) {
        System.out.println(attr);
      }    
      
      // destroy runs while the session that the schema instance was created through is still
      // connected.
      schema.destroy();
      session.disconnect();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns tables in the order of tableNames, each one the first table in allTables whose name is
   * exactly equal. Example: names {"B","A"} over tables A and B give [B, A], and a repeated name
   * adds the same table twice. A name with no match throws a RuntimeException that names it, so
   * nothing is returned.
   */
  private static List<MstrSchemaTable> findTables(
      String[] tableNames,
      Collection<MstrSchemaTable> allTables) {
    List<MstrSchemaTable> result = new ArrayList<>();
    for (String tableName : tableNames) {
      MstrSchemaTable targetTable = null;
      for (MstrSchemaTable table : allTables) {
        if (table.getName().equals(tableName)) {
          targetTable = table;
          break;
        }
      }
      if (targetTable == null) {
        throw new RuntimeException("Table '" + tableName + "' does not exist");
      }
      result.add(targetTable);
    }

    return result;
  }

  private static MstrSchemaTableColumn findColumn(
          MstrSchemaTable table, String columnName) throws MSTRWebAPIException, WebObjectsException {
    MstrSchemaTableColumn result = null;
    // Full info is loaded first and then the columns are scanned; the first column with an exactly
    // equal name is returned, or null if none matches.
    table.loadFullInfo();
    for (MstrSchemaTableColumn column : table.getColumns()) {
      if (column.getName().equals(columnName)) {
        result = column;
        break;
      }
    }
    return result;
  }

  /**
   * Searches project objects of type code 21 and domain code 2 by the display name "ID", then
   * returns the first result whose name is exactly "ID", or null if none is.
   */
  private static WebObjectInfo finIdFormCategory(MstrSchemaInstance schema) throws WebObjectsException {

    WebIServerSession serverSession = schema.getSession().getWrapped();

    WebObjectsFactory woFact = serverSession.getFactory();
    WebObjectSource wos = woFact.getObjectSource();
    WebSearch search = wos.getNewSearchObject();
    search.setDisplayName("ID");
    search.setSearchFlags(0);
    search.setAsync(false);
    search.types().add(21);
    search.setDomain(2);
    search.submit();
    WebFolder results = search.getResults();
    int size = results.size();
    WebObjectInfo table = null;
    for (int i = 0; i < size; i++) {
      WebObjectInfo candidat = results.get(i);
      if (candidat.getName().equals("ID")) {
        table = candidat;
        break;
      }
    }
    return table;
  }
  
}
