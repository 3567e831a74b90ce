/*
 * Command-line check that connects to the demoproject project, looks up a folder by a
 * backslash-separated path, creates a child folder named New under it and prints the ids.
 */
package com.daldario.mstr.test;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectSource;

public class FindFolderByPathTest {

	public static void main(String[] args){
		MstrSession session = new MstrSession();
		try{
			session.setProjectName("demoproject");
			session.connect("mstr-server.example", 34952, "Administrator", "");
			WebObjectSource objSource = session.getWrapped().getFactory().getObjectSource();
			objSource.setFlags(536870912);
			// The cast assumes the path resolves to a folder; any other result throws and is
			// caught below.
			WebFolder folder = (WebFolder) objSource.getObjectByPath("Schema Objects\\Facts", 8);
			String newId = session.getWrapped().getFactory().getObjectSource().createFolder("New", folder.getID(), "bla-bla-bla");
			System.out.println(folder.getName());
			System.out.println(folder.getID());
			System.out.println(newId);
			session.disconnect();
		}
		catch(Throwable t){
			t.printStackTrace();
		}
	}
}
