/*
 * Fetches one object's definition through a bulk request with type 13 on a temporary schema
 * instance and disconnects. It then parses the XML offline and prints a Java int constant
 * declaration for each child of p_c, using n as the name and ppid as the value.
 */
package gi2.mstr.test;

import com.daldario.mstr.JdomUtil;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.GetObjectInBulkTask;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.jdom2.Document;
import org.jdom2.Element;

public class Gi2ScanPropertySetTest {

	public static void main(String[] args) throws WebObjectsException, MSTRWebAPIException, TaskException {
		MstrSession session = new MstrSession();
		session.setProjectName("very_small_project");
		session.connect("mstr-host-4.example", 34952, "administrator", "");
		
		MstrSchemaInstance schema = session.getAssignedProject().createSchemaInstance();
		
		StringBuilder objects = new StringBuilder();
		// The request text is "<object id>,<type>" for a single object.
		objects
			.append("50C7D0D57CF911D3B92D00C04F2233EA")
			.append(",")
			.append(13);
		String text = GetObjectInBulkTask.applyGetObjectInBulk(session.getID(), schema.getID(), objects.toString());
		// Schema and session are released before parsing, since only the reply text is needed
		// afterwards.
		schema.destroy();
		
		session.disconnect();
		
		Document xml = JdomUtil.textToXml(text);
		// JDOM's getChild returns null when a child is missing, so any gap in es/oi/def/p_c throws
		// NullPointerException on the next call.
		Element p_c = xml.getRootElement().getChild("es").getChild("oi").getChild("def").getChild("p_c");
		for(Element e : p_c.getChildren()) {
			String ppid = e.getAttributeValue("ppid");
			String name = e.getAttributeValue("n");
			
			// A child with n="Foo" and ppid="3" prints "public static final int Foo = 3;"; a
			// missing attribute prints as null.
			System.out.println("public static final int " + name + " = " + ppid + ";");
			System.out.println();
		}
	}

}
