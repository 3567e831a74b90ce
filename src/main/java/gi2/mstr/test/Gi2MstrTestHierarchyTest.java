/*
 * main opens a schema instance, passes it to HierarchyAction.disconnectAttributes with three
 * object IDs, then saves and destroys the instance. __main takes a second path that nothing here
 * calls: it reads a hierarchy definition as XML through a raw command, adds two relationship
 * elements, removes one attribute and sends the result back in a save_object command. Both raw
 * commands wrap their payload in the same st/sst/st/cmd envelope and pass the first 32 characters
 * of the session ID as sid.
 */
package gi2.mstr.test;

import com.daldario.mstr.JdomUtil;
import com.daldario.mstr.MstrProject;
import com.daldario.mstr.MstrSchemaInstance;
import com.daldario.mstr.MstrSession;
import com.daldario.mstr.util.HierarchyAction;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.XMLOutputter;

public class Gi2MstrTestHierarchyTest {

	public static void main(String[] args) {
		MstrSession session = new MstrSession();
		try {
			session.setProjectName("user_project_b");
			session.connect("mstr-host-2.example", 34952, "Administrator", "");
			MstrProject project = session.getAssignedProject();
			MstrSchemaInstance schema = project.createSchemaInstance();
			HierarchyAction.disconnectAttributes(schema, "441F0913429E70A8FB8AC78A17149A5D", "52B83C2A11E67CF20CFF0080EF45EDF1", "56D23F7211E67CF221ED0080EFF54EF3");
			// saveChanges runs before destroy so the edits are committed while the instance still
			// exists.
			schema.saveChanges();
			schema.destroy();
			session.disconnect();
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the read, modify and save steps on one hierarchy ID in that order; the raw XML is
	 * printed only after the save is sent.
	 */
	public static void __main(String[] args) {
		MstrSession session = new MstrSession();
		try {
			session.setProjectName("user_project_b");
			session.connect("mstr-host-2.example", 34952, "Administrator", "");
			String xmlDef = getHierarchy(session.getID(), "F268660611E67C2924960080EF856CF0");
			Document hierarchyDef = JdomUtil.textToXml(xmlDef);
			modifyHierarchy(hierarchyDef);
			saveHierarchy(session.getID(), "F268660611E67C2924960080EF856CF0", hierarchyDef);
System.out.println(xmlDef);
			session.disconnect();
		}
		catch(Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the envelope with a single go element that carries the object ID and request
	 * attributes, sends it over the raw XML command channel and returns the reply text unchanged.
	 */
	private static String getHierarchy(String sessionId, String hierarchyId) throws MSTRWebAPIException {
		XMLBuilder xmlBuilder = new XMLBuilder();
		xmlBuilder.addChild("st");
			xmlBuilder.addChild("sst");
				xmlBuilder.addChild("st");
					xmlBuilder.addChild("cmd");
						xmlBuilder.addChild("go");
						// substring(0, 32) throws StringIndexOutOfBoundsException if the session
						// ID is shorter than 32 characters.
						xmlBuilder.addAttribute("sid", sessionId.substring(0, 32));
						xmlBuilder.addAttribute("oid", hierarchyId);
						xmlBuilder.addAttribute("ot", 14);
						xmlBuilder.addAttribute("os", 0x10004047);
						xmlBuilder.addAttribute("lv", -1);
						xmlBuilder.addAttribute("bb", 1);
						xmlBuilder.addAttribute("bc", -1);
		xmlBuilder.closeAll();
		IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
		String result = serverSession.sendXMLCommand (xmlBuilder.toString(), sessionId, null, 0L, new IntWrapper(), new StringWrapper());
		return result;
	}
	 
	/**
	 * Requires at least two ad children under the root and an oi element under in, or get and
	 * getChild fail. The first ad gains ar/rc/at with rfd 16 and the text "Agent Name".
	 */
	private static void modifyHierarchy(Document xml) {
		List<Element> adNodes = xml.getRootElement().getChildren("ad");
		Element ad = adNodes.get(0);
		Element ar = new Element("ar");
		Element rc = new Element("rc");
		Element at = new Element("at");
		at.setAttribute("rfd", "16");
		at.setText("Agent Name");
		rc.addContent(at);
		ar.addContent(rc);
		ad.addContent(ar);

		ad = adNodes.get(1);
		ar = new Element("ar");
		// rc is reused but now holds an rp element, so the second ad gains ar/rp/at with rfd 9 and
		// the text "Agent Group".
		rc = new Element("rp");
		at = new Element("at");
		at.setAttribute("rfd", "9");
		at.setText("Agent Group");
		rc.addContent(at);
		ar.addContent(rc);
		ad.addContent(ar);
		
		// patch final definition
		Element oi = xml.getRootElement().getChild("in").getChildren("oi").get(0);
		oi.removeAttribute("vr");
	}
	
	/**
	 * The serialized root element is inserted as raw markup inside save_object, and the attribute
	 * values are appended without escaping, so both must already be valid XML text.
	 */
	private static String saveHierarchy(String sessionId, String hierarchyId, Document hierarchyDef) throws MSTRWebAPIException {
		StringBuilder xmlBuilder = new StringBuilder();
		xmlBuilder
			.append("<st>")
				.append("<sst>")
					.append("<st>")
						.append("<cmd>")
							.append("<save_object")
								.append(" sid=\"").append(sessionId.substring(0, 32)).append('"')
								.append(" oid=\"").append(hierarchyId).append('"')
								.append(" ot=\"").append(14).append('"');
		int flags = -1; // start with all flags set
		// -1 is 0xFFFFFFFF, and clearing 0x00040000 leaves 0xFFFBFFFF, which is appended in
		// decimal as -262145.
		flags &= ~0x00040000; // clear flag 0x00040000
		xmlBuilder
								.append(" fg=\"").append(flags).append('"')
							.append(">\n"); 
		XMLOutputter outp = new XMLOutputter();
		String mi = outp.outputString(hierarchyDef.getRootElement());
		xmlBuilder
							.append(mi)
							.append("</save_object>")
						.append("</cmd>")
					.append("</st>")
				.append("</sst>")
			.append("</st>");
		String xml = xmlBuilder.toString();
		// result briefly holds the request text, but the server reply overwrites it; __main
		// ignores the return value.
		String result = xml;
		IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
		result = serverSession.sendXMLCommand (xml, sessionId, null, 0L, new IntWrapper(), new StringWrapper());
		
		return result;
	}

}
