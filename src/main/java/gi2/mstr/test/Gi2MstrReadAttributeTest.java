/*
 * Loads one attribute by a fixed object ID, prints its name and the name of each of its browse
 * forms, then disconnects. The assigned project is requested right after connecting, before the
 * object source is taken from the wrapped session. getTables maps an array of table names to the
 * schema's logical tables.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Gi2MstrReadAttributeTest {

  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    try {
      session.setProjectName("test_project4");
      session.connect("mstr-win1.example", 34952, "Administrator", "");
      // The returned project is not kept; only the call is made.
      session.getAssignedProject();
      WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
      WebAttribute attribute = (WebAttribute) objSource.getObject("8E06FB5D433CFBFB72A5B7B60CF1EB32", EnumDSSXMLObjectTypes.DssXmlTypeAttribute, true);
      System.out.println("Name = " + attribute.getName());
      // Browse forms, not all forms, are listed, one per line after the name.
      WebAttributeForms forms = attribute.getBrowseForms();
      for (int f = 0; f < forms.size(); f++) {
        WebAttributeForm form = forms.get(f);
        System.out.println(" fame = " + form.getName());
      }
      session.disconnect();

    } catch (Throwable e) {
      e.printStackTrace();
    }

  }

  /**
   * Returns tables in the order of tableNames, each one the first logical table with an exactly
   * equal name; for example, names {"X","X"} give X twice. A name with no table throws a
   * RuntimeException carrying that name, so a partial list is never returned.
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
