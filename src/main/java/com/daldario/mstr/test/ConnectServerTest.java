/*
 * Command-line check that connects a session to a server and prints the names of the database
 * instances it reports. It then reconnects with a project name set, fetches the assigned project,
 * creates a schema instance, loads full info for each logical table and destroys the instance. Any
 * failure, including one from connect, is caught once at the end and printed, so every later step
 * is skipped.
 */
package com.daldario.mstr.test;

import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSchemaTable;
import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebDBRole;

import java.util.List;

public class ConnectServerTest {
	public static void main(String[] args){
		MstrSession session = new MstrSession();
		try{
			
			session.connect("mstr-server.example", 34952, "Administrator", "");
			List<WebDBRole> dbInstances = session.getDBInstances();
			for(WebDBRole instance : dbInstances){
				System.out.println(instance.getName());
			}
			session.disconnect();
		
			// A second session is created so the project name can be set on it before connect is
			// called.
			session = new MstrSession();
			session.setProjectName("demoproject2");
			session.connect("mstr-server.example", 34952, "Administrator", "");
			
			MstrProject project = session.getAssignedProject();
			System.out.println("Project = " + project.getWrapped().getID());
			System.out.println("Schema = " + project.getSchema().getID());
			MstrSchemaInstance schema = project.createSchemaInstance();
			
			System.out.println("Schema instance = " + schema.getID());
			
			for(MstrSchemaTable table : schema.getLogicalTables()){
				System.out.println("Loading table " + table.getName());
				table.loadFullInfo();
			}
			System.out.println("Table loaded");
			
			project.getWrapped().getPrimaryDBRole();
			
			System.out.println("Schema instance commited");
			schema.destroy();
			
			System.out.println("Schema instance destroyed");
			
			session.disconnect();
		}
		catch(Throwable t){
			t.printStackTrace();
		}
	}
}
