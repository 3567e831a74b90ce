/*
 * Updates an existing fact so that it reads a column across several tables, then saves the schema.
 * A fixed list of table names is resolved against the schema's logical tables, and the column
 * matching the expression text is taken from the first of those tables. The fact is fetched by
 * path and passed with the tables and column to updateFact; the code then saves, destroys the
 * schema instance and disconnects, in that order.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSchemaTableColumn;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Gi2MstrCreateFactTest {
  
  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    
    try {
      
      session.setProjectName("CX Insights");
      session.connect(
        "mstr-host-b.example",
        34952,
        "Administrator",
        ""
      );

      MstrProject project = session.getAssignedProject();
      MstrSchemaInstance schema = project.createSchemaInstance();

      // The list keeps the order of the name array, so index 0 is "_AG2_I_AGENT_DAY", the table
      // searched for the column below.
      List<MstrSchemaTable> tables = getTables(
        new String[] {
          "_AG2_I_AGENT_DAY",
          "_AG2_I_AGENT_YEAR",
          "_AG2_I_AGENT_QRTR",
          "_AG2_I_AGENT_MONTH",
          "_AG2_I_AGENT_WEEK",
          "_AG2_I_AGENT_HOUR",
          "_AG2_I_AGENT_SUBHR"
        }, schema
      );

      WebFolder folder = (WebFolder)session.getWrapped().getFactory().getObjectSource().getObjectByPath("Schema Objects\\Facts", 8);
      String expression =  "NOT_READY_IN";
      
      // The match ignores case, so a column named "not_ready_in" would also be picked up;
      // theColumn stays null if nothing matches.
      MstrSchemaTableColumn theColumn = null;
      MstrSchemaTable theTable = tables.get(0);
      // Full info must be loaded before getColumns is read.
      theTable.loadFullInfo();
      for (MstrSchemaTableColumn column: theTable.getColumns()) {
        if (column.getName().equalsIgnoreCase(expression)) {
          theColumn = column;
          break;
        }
      }
      
      WebObjectInfo webFact = session.getWrapped().getFactory().getObjectSource().getObjectByPath("Schema Objects\\Facts\\Agent\\State and Reason\\Interaction State\\Not Ready In", 13);
      // The expression string, the resolved tables and the column are passed together.
      schema.updateFact(webFact, "Oh, yeah 1", expression, tables, theColumn);
      
      // saveChanges runs before destroy so the changes are persisted while the instance still
      // exists; on an exception none of these three steps runs.
      schema.saveChanges();
      schema.destroy();
      session.disconnect();
      
    } catch (Throwable e) {
      e.printStackTrace();
    }
    
  }

  /**
   * Reads the logical tables once and keeps the first exact-name match for each requested name. It
   * throws a RuntimeException naming the first table it cannot find.
   */
  private static List<MstrSchemaTable> getTables(String[] tableNames, MstrSchemaInstance schema) throws MSTRWebAPIException {
    List<MstrSchemaTable> result = new ArrayList<MstrSchemaTable>();
    Set<MstrSchemaTable> tables = schema.getLogicalTables();
    for (String tableName: tableNames) {
      MstrSchemaTable targetTable = null;
      for (MstrSchemaTable table: tables) {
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
}
