/*
 * Finds the style named "Corporate" among all styles, prints its XML definition, fetches the same
 * object again through a bulk request on a temporary schema instance, and saves the first XML as a
 * new object named "test" in the AutoStyles folder. One connected MstrSession supplies both the
 * web object source and the session ID that the object server calls use, so connect has to run
 * before everything else.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.GetObjectInBulkTask;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

public class Gi2MstrSearchTest {

	public static void main(String[] args) throws WebObjectsException, MSTRWebAPIException {
		MstrSession session = new MstrSession();
		session.setProjectName("user_project_a");
		session.connect("mstr-host-1.example", 34952, "administrator", "");
		
		WebIServerSession webSession = session.getWrapped();
		
		WebObjectsFactory woFact = webSession.getFactory();
		WebObjectSource wos = woFact.getObjectSource();
		wos.setFlags(32639);

		WebObjectInfo woi = null;
		WebFolder folder = wos.getAllStyles();
		// Scans the children by index and keeps only the first child whose name equals "Corporate"
		// exactly, case included.
		for(int i = 0; i < folder.getChildCount(); i++) {
			WebObjectInfo info = folder.get(i);
			if("Corporate".equals(info.getName())) {
				woi = info;
				break;
			}
		}
		woi.setFlags(32639);
		woi.populate();
		// This XML is captured right after populate and later becomes the definition passed to
		// SaveAsObject.
		String xml1 = woi.getXML();
		
		System.out.println(woi.getXML());
		
		// The folder variable is reused here, so from now on it holds the AutoStyles folder whose
		// ID is the save target.
		folder = (WebFolder)wos.getObjectByPath("Public Objects\\AutoStyles", 8);
		if(woi != null) {
			MstrSchemaInstance schema = session.getAssignedProject().createSchemaInstance();
			StringBuilder objects = new StringBuilder();
			// The bulk request is a comma-separated pair of object ID and type number, giving
			// "<id>,6".
			objects
				.append(woi.getID())
				.append(",")
				.append(6);
			String xml = GetObjectInBulkTask.applyGetObjectInBulk(session.getID(), schema.getID(), objects.toString());
			System.out.println(xml);
			// The schema instance serves only this one request and is destroyed once the reply is
			// printed.
			schema.destroy();
		}
		
		
		IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
		IDSSXMLObjectServer obj = serverSession.getObjectServer();
		
		String result = obj.SaveAsObject(
				session.getID(), 
				"test", 
				woi.getType(), 
				folder.getID(), 
				xml1, 
				285229127,
				0);
		System.out.println(result);
	}
	
}
