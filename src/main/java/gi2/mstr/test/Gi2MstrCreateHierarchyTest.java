/*
 * Creates a hierarchy in a schema folder, adds two attributes to it by object id, and then saves
 * and destroys the schema instance before disconnecting. HierarchyAction performs the create and
 * add steps against the shared schema instance, so saveChanges must come after both. The class
 * also carries helpers that look up tables and columns by exact name and search the project for an
 * object named "ID".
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

public class Gi2MstrCreateHierarchyTest {
  
  public static void main(String[] args) {
    MstrSession session = new MstrSession();

    try {      
      
      session.setProjectName("jdoe");
      session.connect(
        "mstr-host-c.example",
        34952,
        "Administrator",
        ""
      );

      MstrProject project = session.getAssignedProject();
      MstrSchemaInstance schema = project.createSchemaInstance();

      WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
      WebFolder folder = (WebFolder)objSource.getObjectByPath("Schema Objects\\Hierarchies", 8);
      // The returned hierarchy id is the handle the later addAttribute call uses.
      String hierarchyId = HierarchyAction.createNew(schema, "testtesttest", "bla-bla-bla", folder);

      // The attributes are identified by fixed 32-character object id strings, not by name or
      // path.
      List<String> attributes = new ArrayList<String>();
      attributes.add("A53AC6AD4549F1F63AAA5AB6C39328F9");
      attributes.add("9B04790C4DA8E39A699AFB8303A3BFF0");

      // Both ids are added in a single call, in list order.
      HierarchyAction.addAttribute(schema, hierarchyId, attributes);
      
      
      // Nothing is saved if any earlier step throws, because these calls are inside the same try.
      schema.saveChanges();
      schema.destroy();

      session.disconnect(); 
      
    } catch (Throwable e) {
      e.printStackTrace();
    }
    
  }

  /**
   * For each requested name, keeps the first table with an exactly equal name, in request order.
   * It throws a RuntimeException at the first name that has no match.
   */
  private static List<MstrSchemaTable> findTables(String[] tableNames, Collection<MstrSchemaTable> allTables) {
    List<MstrSchemaTable> result = new ArrayList<MstrSchemaTable>();
    for (String tableName: tableNames) {
      MstrSchemaTable targetTable = null;
      for (MstrSchemaTable table: allTables) {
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

  /**
   * Loads the table's full info before reading its columns, then returns the first column whose
   * name matches exactly, or null.
   */
  private static MstrSchemaTableColumn findColumn(MstrSchemaTable table, String columnName) throws MSTRWebAPIException, WebObjectsException {
    MstrSchemaTableColumn result = null;
    table.loadFullInfo();
    for (MstrSchemaTableColumn column: table.getColumns()) {
      if (column.getName().equals(columnName)) {
        result = column;
        break;
      }
    }
    return result;
  }
  
  /**
   * Runs a blocking search for the display name "ID" with the given type and domain codes. It
   * returns the first result named exactly "ID", or null.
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
    for (int i = 0; i<size; i++) {
      WebObjectInfo candidat = results.get(i);
      if (candidat.getName().equals("ID")) {
        table = candidat;
        break;
      }
    }
    return table;
  }
}
