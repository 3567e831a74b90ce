/*
 * Loads the logical tables from a fresh schema instance, picks DATE_TIME_YEAR_AGO as the alias and
 * IRF_USER_DATA_KEYS as the source by case-insensitive name, and removes the alias from both the
 * schema and the object store. It then creates a new alias of the source under the old name and
 * changes the new object's ID back to the removed table's ID. The finally block saves the schema
 * and disconnects whether or not a step failed; getTables, an exact-name lookup, is not called by
 * main.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.SchemaManipulationTask;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Gi2MstrUpdateColumnTest {

	public static void main(String[] args) {
		MstrSession session = new MstrSession();
		MstrSchemaInstance schema = null;
		try {
			session.setProjectName("user_project_a1");
			session.connect("mstr-host-1.example", 34952, "Administrator", "");
			MstrProject project = session.getAssignedProject();
			WebObjectSource objectSource = session.getWrapped().getFactory().getObjectSource();
			objectSource.setFlags(0x10000000);
			schema = project.createSchemaInstance();
			Set<MstrSchemaTable> tables = schema.getLogicalTables();
			MstrSchemaTable source = null;
			MstrSchemaTable alias = null;
			// The loop never breaks, so with duplicate names the last match is kept; with no match
			// the variable stays null.
			for(MstrSchemaTable table : tables) {
				if(table.getName().equalsIgnoreCase("DATE_TIME_YEAR_AGO")) {
					alias = table;
				}
				else if(table.getName().equalsIgnoreCase("IRF_USER_DATA_KEYS")) {
					source = table;
				}
			}
			source.loadFullInfo();
			alias.loadFullInfo();
			// The ID is captured before deletion because it is reapplied to the recreated table at
			// the end.
			String id = alias.getID();
			System.out.println(SchemaManipulationTask.removeObject(session.getID(), schema.getID(), id, 15));
			objectSource.deleteObject(id, 15);
			String result = SchemaManipulationTask.createAliasTable(session.getID(), schema.getID(), source.getID(), alias.getName());
			// The recreated table is located by path under Schema Objects\Tables using the name
			// still held by the old alias object.
			WebObjectInfo info = objectSource.getObjectByPath("Schema Objects\\Tables\\" + alias.getName(), 15);
			objectSource.changeObjectID(info, id);
			
			System.out.println(result);
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
		finally {
			// saveChanges is attempted even after a failure, and its exceptions are swallowed so
			// disconnect still runs.
			if(schema != null) {
				try {
					schema.saveChanges();
				}
				catch(Exception e) {}
			}
			session.disconnect();
		}
	}
	
	/**
	 * Returns the tables in the order of tableNames, matched by exact case-sensitive name; the
	 * first missing name throws RuntimeException, and an empty array yields an empty list.
	 */
	private static List<MstrSchemaTable> getTables(String[] tableNames, MstrSchemaInstance schema) throws MSTRWebAPIException {
		List<MstrSchemaTable> result = new ArrayList<MstrSchemaTable>();
		Set<MstrSchemaTable> tables = schema.getLogicalTables();
		for(String tableName : tableNames) {
			MstrSchemaTable targetTable = null;
			for(MstrSchemaTable table : tables) {
				if(table.getName().equals(tableName)) {
					targetTable = table;
					break;
				}
			}
			if(targetTable == null) {
				throw new RuntimeException("Table '" + tableName + "' does not exist");
			}
			result.add(targetTable);
		}
		return result;
	}

}
