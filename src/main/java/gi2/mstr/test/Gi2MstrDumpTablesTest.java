/*
 * Prints every logical table of the schema with its name, ID and database ID, and for each column
 * its name, ID, data type, size and precision, in a brace and bracket text layout. main creates
 * the schema instance, loads each table's full info before reading it, then undoes pending schema
 * changes, destroys the instance and disconnects, in that order. getTables picks named tables out
 * of the logical tables and throws on a missing name.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSchemaTableColumn;
import com.daldario.mstr.MstrSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Gi2MstrDumpTablesTest {

  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    try {
      session.setProjectName("very_small_project");
      session.connect("mstr-win2.example", 34952, "Administrator", "");
      MstrProject project = session.getAssignedProject();
      MstrSchemaInstance schema = project.createSchemaInstance();
      // printing tables
      session.getWrapped().getFactory().getObjectSource();
      for (MstrSchemaTable table : schema.getLogicalTables()) {
        // Full info is loaded before any getter below, so the name, the IDs and the columns are
        // all read after the load.
        table.loadFullInfo();
        System.out.println("table:");
        System.out.println("{");
        System.out.println("  name = " + table.getName());
        System.out.println("  id = " + table.getID());
        System.out.println("  db id = " + table.getDbID());
        System.out.println("  columns:");
        System.out.println("  [");
        // One brace pair wraps all the columns of a table, so the column blocks run together, five
        // lines each.
        System.out.println("    {");
        for (int i = 0; i < table.getColumns().size(); i++) {
          MstrSchemaTableColumn column = table.getColumns().get(i);
          System.out.println("      name  = " + column.getName());
          System.out.println("      id    = " + column.getID());
          System.out.println("      type  = " + column.getDataType());
          System.out.println("      size  = " + column.getSize());
          System.out.println("      dec   = " + column.getPrecision());
        }
        System.out.println("    }");
        System.out.println("  ]");
        System.out.println("}");
      }
      
      // Pending changes on the schema instance are undone rather than saved before the instance is
      // destroyed.
      schema.undoChanges();
      schema.destroy();
      session.disconnect();
    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

  /**
   * The logical table set is read once, then each name takes the first table with an exactly equal
   * name. The result follows the order of tableNames, a duplicate name repeats its table, and a
   * missing name throws a RuntimeException.
   */
  private static List<MstrSchemaTable> getTables(String[] tableNames, MstrSchemaInstance schema) throws MSTRWebAPIException {
    List<MstrSchemaTable> result = new ArrayList<>();
    Set<MstrSchemaTable> tables = schema.getLogicalTables();
    for (String tableName : tableNames) {
      MstrSchemaTable targetTable = null;
      for (MstrSchemaTable table : tables) {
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
