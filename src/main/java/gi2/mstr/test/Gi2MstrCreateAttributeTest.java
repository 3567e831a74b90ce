/*
 * Connects to a project, loads every logical table's full info, and creates an attribute in a
 * schema folder. It then builds one attribute form whose lookup table and column come from a named
 * table, gives it two expressions tied to two sets of source tables, and adds the form to the new
 * attribute. The static helpers resolve tables by exact name, find a column by exact name, and run
 * a synchronous project-wide search for an object named "ID". Whatever happens in between, the
 * schema instance is saved in the finally block, provided it was created.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrAttributeExpression;
import com.daldario.mstr.MstrAttributeForm;
import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSchemaTableColumn;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSearch;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchDomain;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Gi2MstrCreateAttributeTest {
  
  public static void main(String[] args) {
    MstrSession session = new MstrSession();
    // Declared outside the try so the finally block can reach it; it stays null if connecting or
    // creating the instance throws, and then nothing is saved.
    MstrSchemaInstance schema = null;
    try {      
      session.setProjectName("jdoe");
      
      session.connect(
        "mstr-host-a.example",
        34952,
        "Administrator",
        ""
      );

      MstrProject project = session.getAssignedProject();
      schema = project.createSchemaInstance();
      
      // Every logical table gets its full info loaded up front, so the later lookups and column
      // reads work on loaded tables.
      Collection<MstrSchemaTable> allTables = schema.getLogicalTables();
      for (MstrSchemaTable table: allTables) {
        System.out.println("Loading table: " + table.getName());
        table.loadFullInfo();
      }

      String[] tableNames1 = new String[] {"user_data_cust_dim_1"};
      String[] tableNames2 = new String[] {"_AG2_AGENT_HOUR", "_AG2_AGENT_DAY"};
      
      // findTables throws a RuntimeException on the first name it cannot match, so a missing table
      // aborts the run before any attribute is created.
      List<MstrSchemaTable> tables1 = findTables(tableNames1, allTables);
      for (MstrSchemaTable table: tables1) {
        table.loadFullInfo();
      }
      List<MstrSchemaTable> tables2 = findTables(tableNames2, allTables);
      for (MstrSchemaTable table: tables2) {
        table.loadFullInfo();
      }

      List<MstrSchemaTable> lookupTable = findTables(new String[]{"user_data_cust_dim_1"}, allTables);
      // findColumn returns null when no column is named exactly "id", and that null is then handed
      // to setColumn below.
      MstrSchemaTableColumn column = findColumn(lookupTable.get(0), "id");
      WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
      WebFolder folder = (WebFolder)objSource.getObjectByPath("Schema Objects\\Attributes\\Time", EnumDSSXMLObjectTypes.DssXmlTypeFolder);
      // The returned id is the handle the form is later attached to through addToAttribute.
      String attrId = schema.createAttribute("Dimension 1", "Oh, yeah", folder);
      MstrAttributeForm form = new MstrAttributeForm();
      form.setName("ID " + attrId);
      form.setCategory("ID " + attrId);
      form.setName("ID");
      form.setCategory("");
      form.setDataType(2);
      form.setDescription("bla-bla-bla");
      form.setIsBrowseForm(true);
      form.setIsReportDisplayForm(true);
      form.setLookupTable(lookupTable.get(0));
      form.setIsMultiLanguage(true);
      form.setBrowseSort(MstrAttributeForm.SortType.ASCENDING);
      form.setBrowseSort(MstrAttributeForm.SortType.DESCENDING);
 
      // Runs a blocking project-wide search for objects named "ID"; its result is not stored here.
      finIdFormCategory(schema);

      form.setColumn(column);
      // The expression is added to the form before its text and source tables are filled in, so
      // the form holds the same object that is then mutated.
      MstrAttributeExpression expr = new MstrAttributeExpression();
      form.getExpressions().add(expr);
      expr.setText("[id]");
      expr.getSourceTables().addAll(tables1);
      
      // A second expression over the other table set; the form ends with two expressions, "[id]"
      // over tables1 and "[user_data_key1]" over tables2.
      expr = new MstrAttributeExpression();
      form.getExpressions().add(expr);
      expr.setText("[user_data_key1]");
      expr.getSourceTables().addAll(tables2);

      System.out.println("Adding form");
      // The form is built locally and is only sent to the attribute here; the schema changes are
      // persisted afterwards by saveChanges in the finally block.
      form.addToAttribute(schema, attrId);

    } catch (Throwable e) {
      e.printStackTrace();
    } finally {
      // Save failures here are printed rather than thrown so they cannot hide the exception printed above.
      if (schema != null) try { schema.saveChanges(); } catch (MSTRWebAPIException e) { e.printStackTrace(); }
    }   
    
    // Every Throwable is caught above, so this line is reached after either outcome unless the
    // finally block itself throws something other than MSTRWebAPIException.
    session.disconnect(); 
    
  }

  /**
   * Resolves names in the order given and keeps the first table whose name matches exactly
   * (case-sensitive); for example {"A","B"} yields [tableA, tableB]. An empty name array returns
   * an empty list.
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
   * Loads the table's full info first so its column list is populated, then returns the first
   * exact, case-sensitive name match, or null.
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
   * Builds a synchronous search for the display name "ID" limited to attribute forms in the
   * project domain. It returns the first result whose name equals "ID" exactly, or null when none
   * matches.
   */
  private static WebObjectInfo finIdFormCategory(MstrSchemaInstance schema) throws WebObjectsException {
    WebIServerSession serverSession = schema.getSession().getWrapped();
    WebObjectsFactory woFact = serverSession.getFactory();
    WebObjectSource wos = woFact.getObjectSource();
    WebSearch search = wos.getNewSearchObject();
    search.setDisplayName("ID");
    search.setSearchFlags(0);
    search.setAsync(false);
    search.types().add(EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
    search.setDomain(EnumDSSXMLSearchDomain.DssXmlSearchDomainProject);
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
