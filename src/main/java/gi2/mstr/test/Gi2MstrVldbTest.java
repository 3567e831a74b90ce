/*
 * Loads one table object by ID with its properties populated, finds LogicalSizeLocked in the
 * TableDefinition property set, switches it to its default value, saves it and disconnects.
 * setFlags is called before populate, so the flags apply to that load.
 */
package gi2.mstr.test;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertyGroup;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

public class Gi2MstrVldbTest {

	public static void main(String[] args) throws WebObjectsException {
		MstrSession session = new MstrSession();
		session.setProjectName("user_project_b");
		session.connect("mstr-host-3.example", 34959, "administrator", "");
		
		WebIServerSession serverSession = session.getWrapped();
		
		WebObjectsFactory woFact = serverSession.getFactory();
		WebObjectSource wos = woFact.getObjectSource();

		WebObjectInfo obj = wos.getObject("CD4C546811E6947A0F730080EF85F73B", EnumDSSXMLObjectTypes.DssXmlTypeTable, false);
		obj.setFlags(127);
		obj.populate();
		System.out.println(obj);
		WebPropertyGroup propertyGroup = obj.getPropertySets();
		WebPropertySet propertySet = propertyGroup.findItemByName("TableDefinition");
		WebProperty property = propertySet.findItemByName("LogicalSizeLocked");
		// The property is first marked to use its default, then save is called to store that
		// change.
		property.setUseDefault(true);
		property.save();
		
		// There is no finally block, so any exception above leaves the session connected.
		session.disconnect();
	}
}
