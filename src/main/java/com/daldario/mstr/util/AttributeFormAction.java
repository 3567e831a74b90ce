/*
 * Builds schema XML commands for attribute forms and sends each one directly over the server
 * session named by a session id, returning the raw response text. Every command shares the same
 * st, sst, st, cmd, schml wrapper carrying the schema instance id, and an smt code on schm picks
 * the operation. The four operations are adding a form, changing one, adding attribute info and
 * removing a form. The add and change builders also list physical tables under ts and then try to
 * read the form id back from the response.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.JdomUtil;
import com.daldario.mstr.MstrSchemaTable;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.util.Collection;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class AttributeFormAction {
	/**
	 * Sends an add-form command (smt 12) and returns the reply unparsed. attributeId, columnId and
	 * formExpression must be non-empty. An empty formId leaves frmid out, an empty formName
	 * becomes UN, and a null or empty description becomes UD. formId, formName and category must
	 * not be null, since equals is called on them.
	 */
	public static String addAttributeForm(String sessionId, String schemaId, String attributeId, Collection<MstrSchemaTable> physicalTables,
			MstrSchemaTable columnParentTable, String formId, String columnId, String formExpression,
			int reportSort, int browseSort, boolean isMultiLanguage, int bft, boolean isForBrowse, boolean isTupleForm,
			String formName, String formDescription, String category) throws MSTRWebAPIException{
		// Each addChild opens an element inside the one still open, as the closeElement calls
		// before ts and after each oi show; ts thus ends up a sibling of af under schm.
		XMLBuilder xml = new XMLBuilder();
		xml.addChild("st");
		xml.addChild("sst");
		xml.addChild("st");
		xml.addChild("cmd");
		xml.addChild("schml");
		xml.addAttribute("siid", schemaId);
		xml.addChild("schm");
		xml.addAttribute("smt", 12);
		// These checks run after the wrapper is started but before anything is sent, so a bad
		// argument never reaches the server.
		if(attributeId.equals("")) throw new IllegalArgumentException("Missing attribute id");
		if(columnId.equals("")) throw new IllegalArgumentException("Missing column id");
		if(formExpression.equals("")) throw new IllegalArgumentException("Missing expression");
		xml.addChild("af");
		xml.addAttribute("atid", attributeId);
		if(!formId.equals("")) xml.addAttribute("frmid", formId);
		
		xml.addAttribute("tbid", columnParentTable.getID());
		xml.addAttribute("cmid", columnId);
		xml.addAttribute("exp", formExpression);
		if(formName.equals("")){
			formName = "UN";
		}
		if(formDescription == null || formDescription.equals("")){
			formDescription = "UD";
		}
		xml.addAttribute("sorttp", reportSort);
		xml.addAttribute("brsorttp", browseSort);
		// Booleans are written as 1 or 0.
		xml.addAttribute("isml", isMultiLanguage ? 1 : 0);
		xml.addAttribute("bft", bft);
		xml.addAttribute("isbf", isForBrowse ? 1 : 0);
		xml.addAttribute("istf", isTupleForm ? 1 : 0);
		xml.addAttribute("use_name", formName);
		xml.addAttribute("use_description", formDescription);
		if(!category.equals("")){
			xml.addAttribute("catn", category);
		}
		// Closes af so that ts is added beside it rather than inside it.
		xml.closeElement();
		
		xml.addChild("ts");
		// One oi per physical table, in the collection's iteration order; an empty collection
		// yields an empty ts.
		for(MstrSchemaTable table : physicalTables){
			xml.addChild("oi");
			xml.addAttribute("did", table.getID());
			xml.closeElement();
		}
		xml.closeAll();
		// The extra arguments are null, 0 and fresh wrappers that are not read afterwards; only
		// the returned string is used.
		String response = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
				xml.toString(),
				sessionId,
				null,
				0,
				new IntWrapper(),
				new StringWrapper());
		// The lookup uses the defaulted formName, so a form added without a name is searched for
		// as UN; any parse error is printed and the response is still returned.
		try{
			extractFormId(response, attributeId, formName);
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		return response;
	}

	/**
	 * Same layout as addAttributeForm but with smt 14 and without the empty-argument checks, so an
	 * empty attributeId, columnId or expression is sent as it is.
	 */
	public static String change(String sessionId, String schemaId, String attributeId, Collection<MstrSchemaTable> physicalTables,
			MstrSchemaTable columnParentTable, String formId, String columnId, String formExpression,
			int reportSort, int browseSort, boolean isMultiLanguage, int bft, boolean isForBrowse, boolean isTupleForm,
			String formName, String formDescription, String category) throws MSTRWebAPIException{
		XMLBuilder xml = new XMLBuilder();
		xml.addChild("st");
		xml.addChild("sst");
		xml.addChild("st");
		xml.addChild("cmd");
		xml.addChild("schml");
		xml.addAttribute("siid", schemaId);
		xml.addChild("schm");
		xml.addAttribute("smt", 14);
		
		xml.addChild("af");
		xml.addAttribute("atid", attributeId);
		if(!formId.equals("")) xml.addAttribute("frmid", formId);
		
		xml.addAttribute("tbid", columnParentTable.getID());
		xml.addAttribute("cmid", columnId);
		xml.addAttribute("exp", formExpression);
		if(formName.equals("")){
			formName = "UN";
		}
		if(formDescription == null || formDescription.equals("")){
			formDescription = "UD";
		}
		xml.addAttribute("sorttp", reportSort);
		xml.addAttribute("brsorttp", browseSort);
		xml.addAttribute("isml", isMultiLanguage ? 1 : 0);
		xml.addAttribute("bft", bft);
		xml.addAttribute("isbf", isForBrowse ? 1 : 0);
		xml.addAttribute("istf", isTupleForm ? 1 : 0);
		xml.addAttribute("use_name", formName);
		xml.addAttribute("use_description", formDescription);
		if(!category.equals("")){
			xml.addAttribute("catn", category);
		}
		xml.closeElement();
		
		xml.addChild("ts");
		for(MstrSchemaTable table : physicalTables){
			xml.addChild("oi");
			xml.addAttribute("did", table.getID());
			xml.closeElement();
		}
		xml.closeAll();
		String response = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
				xml.toString(),
				sessionId,
				null,
				0,
				new IntWrapper(),
				new StringWrapper());
		try{
			extractFormId(response, attributeId, formName);
		}
		catch(Throwable t){
			t.printStackTrace();
		}
		return response;
	}

	// Looks up the id of the form with the given name under the matching attribute in the server response
	private static String extractFormId(String textXml, String attributeId, String formName) {
		Document xml = JdomUtil.textToXml(textXml);
		String result = null;
		// Expects root, then in, then oi elements. A missing in, def or fms element, an oi without
		// did, or an e without usm text causes a NullPointerException, which the callers catch.
		Element in = xml.getRootElement().getChild("in");
		List<Element> ois = in.getChildren("oi");
		// The label lets the first matching form end both loops, so with duplicate names the first
		// one in document order wins; null is returned when nothing matches.
		outer:
		for(Element oi : ois){
			String attrId = oi.getAttributeValue("did");
			if(!attrId.equals(attributeId)) continue;
			Element forms = oi.getChild("def").getChild("fms");
			List<Element> forms_c = forms.getChildren("fm_c");
			for(Element form_c : forms_c){
				Element e = form_c.getChild("e");
				if(e.getChildText("usm").equals(formName)){
					result = e.getChild("fm").getAttributeValue("did");
					break outer;
				}
			}
		}
		return result;
	}

	/**
	 * Sends an attribute-info command (smt 7) that links the attribute to one column of one table
	 * through the given form index. closeAll ends oi, ts and atti together, so only a single table
	 * id is sent, and no arguments are checked and no reply is parsed.
	 */
	public static String addAttributeInfo(String sessionId, String schemaId, String attributeId,
			String columnParentTableId, int formIndex, String columnId, String formExpression) throws MSTRWebAPIException{
		XMLBuilder xml = new XMLBuilder();
		xml.addChild("st");
		xml.addChild("sst");
		xml.addChild("st");
		xml.addChild("cmd");
		xml.addChild("schml");
		xml.addAttribute("siid", schemaId);
		xml.addChild("schm");
		xml.addAttribute("smt", 7);
		xml.addChild("atti");
		xml.addAttribute("did", attributeId);
		xml.addAttribute("cmid", columnId);
		xml.addAttribute("bfi", formIndex);
		xml.addAttribute("exp", formExpression);
		xml.addChild("ts");
		xml.addChild("oi");
		xml.addAttribute("did", columnParentTableId);
		xml.closeAll();
		
		String response = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
				xml.toString(),
				sessionId,
				null,
				0,
				new IntWrapper(),
				new StringWrapper());
		return response;
		
	}
	/**
	 * Sends a remove-form command (smt 20) naming only the attribute and the form; frmid is
	 * written here even when formId is empty.
	 */
	public static String removeAttributeForm(String sessionId, String schemaId, String attributeId, String formId) throws MSTRWebAPIException{
		XMLBuilder xml = new XMLBuilder();
		xml.addChild("st");
		xml.addChild("sst");
		xml.addChild("st");
		xml.addChild("cmd");
		xml.addChild("schml");
		xml.addAttribute("siid", schemaId);
		xml.addChild("schm");
		xml.addAttribute("smt", 20);
		
		xml.addChild("af");
		xml.addAttribute("atid", attributeId);
		xml.addAttribute("frmid", formId);
		xml.closeAll();
		
		String response = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
				xml.toString(),
				sessionId,
				null,
				0,
				new IntWrapper(),
				new StringWrapper());
		return response;
	}
}
