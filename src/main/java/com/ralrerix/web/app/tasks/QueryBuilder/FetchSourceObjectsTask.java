/*
 * Builds a gsrcinf command from the request parameters, sends it to the server session as an XML
 * command and writes the reply to the task output. GetCommand starts from the nested wrapper
 * elements made by basicXMLBbuilder and then takes one of three forms: a URL path request, an MDX
 * request with a database role, or a source request. The source request carries search, account,
 * project, dataset, table and web property attributes, user info and stkn token elements. A reply
 * that starts with '{' is passed through as JSON. Any other reply is treated as XML, has its said
 * attributes prefixed by processSaid and is handed to the shared XML-to-JSON converter.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class FetchSourceObjectsTask extends AbstractAppTask {

	protected TaskParameterMetadata accessTokenParam;
	protected TaskParameterMetadata clientIDParam;
	protected TaskParameterMetadata clientSecretParam;
	protected TaskParameterMetadata flagsParam;
	protected TaskParameterMetadata folderNameParam;
	protected TaskParameterMetadata instanceURLParam;
	protected TaskParameterMetadata refreshTokenParam;
	protected TaskParameterMetadata userDisplayNameParam;
	protected TaskParameterMetadata dbRoleIDparam;
	protected TaskParameterMetadata sourceAccountIDparam;
	protected TaskParameterMetadata localeParam;
	protected TaskParameterMetadata gaAccountID;
	protected TaskParameterMetadata gaWebPropertyID;
	protected TaskParameterMetadata bigQueryProjectIDParam;
	protected TaskParameterMetadata bigQueryDatasetIDParam;
	protected TaskParameterMetadata bigQueryTableIDParam;
	protected TaskParameterMetadata urlPathParam;
	protected TaskParameterMetadata mdxCubeParam;
	protected TaskParameterMetadata fbPageSearchQuery;

	public FetchSourceObjectsTask() {
		this("This task gets the list of reports and/or tokens from the userruntime regarding the oAuth source.");
	}

	protected FetchSourceObjectsTask(String description) {
		super(description);
		addSessionStateParam(false, null);
		// Only flags is required; every other parameter defaults to an empty string, except
		// gaAccountID and gaWebPropertyID, whose default is the text "null" that GetCommand
		// compares against.
		this.accessTokenParam = addParameterMetadata("accessToken", "accessToken", false, "");
		this.clientIDParam = addParameterMetadata("clientID", "clientID", false, "");
		this.clientSecretParam = addParameterMetadata("clientSecret", "clientSecret", false, "");
		this.flagsParam = addParameterMetadata("flags", "flags", true, "");
		this.folderNameParam = addParameterMetadata("folderName", "folderName", false, "");
		this.instanceURLParam = addParameterMetadata("instanceURL", "instanceURL", false, "");
		this.refreshTokenParam = addParameterMetadata("refreshToken", "refreshToken", false, "");
		this.userDisplayNameParam = addParameterMetadata("userDisplayName", "userDisplayName", false, "");
		this.dbRoleIDparam = addParameterMetadata("dbRoleID", "dbRoleID", false, "");
		this.sourceAccountIDparam = addParameterMetadata("sourceAccountID", "sourceAccountID", false, "");
		this.localeParam = addParameterMetadata("locale", "locale", false, "");
		this.gaAccountID = addParameterMetadata("gaAccountID", "gaAccountID", false, "null");
		this.gaWebPropertyID = addParameterMetadata("gaWebPropertyID", "gaWebPropertyID", false, "null");
		// The request keys are the short names gbqpid, dsid and tbid, while the descriptions carry
		// the long names; GetCommand writes the same short names as attributes.
		this.bigQueryProjectIDParam = addParameterMetadata("gbqpid", "bigQueryProjectID", false, "");
		this.bigQueryDatasetIDParam = addParameterMetadata("dsid", "bigQueryDatasetID", false, "");
		this.bigQueryTableIDParam = addParameterMetadata("tbid", "bigQueryTableID", false, "");
		this.urlPathParam = addParameterMetadata("urlPath", "urlPath", false, "");
		this.mdxCubeParam = addParameterMetadata("mdx", "MDX DBInstance ID", false, "");
		this.fbPageSearchQuery = addParameterMetadata("fbPageSearchQuery", "Search query for facebook pages", false,
				"");
	}

	@Override
	public void processRequest(TaskRequestContext taskContext, TaskOutput taskOutput) throws TaskException {
		RequestKeys requestKeys = taskContext.getRequestKeys();
		checkForRequiredParameters(requestKeys);
		WebIServerSession sessionState = taskContext.getWebIServerSession("sessionState", null);
		String strXML;
		try {
			strXML = GetCommand(sessionState.getSessionID(false), requestKeys);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		// An empty reply leaves the output untouched.
		if (StringUtils.isNotEmpty(strXML)) {
			// The first character decides the format: a reply such as {"a":1} is appended
			// verbatim, while one starting with '<' goes through the XML path.
			if (strXML.charAt(0) == '{') {
				taskOutput.getPrimaryContent(true).append(strXML);

			} else {
				strXML = processSaid(strXML);
				XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(taskContext, taskOutput,
						strXML);
			}
		}
	}

	private String GetCommand(String sessionID, RequestKeys requestKeys) throws TaskException {
		XMLBuilder xmlInstruct = basicXMLBbuilder();
		xmlInstruct.addChild("gsrcinf");

		// Only the first 32 characters of the session ID go into the sid attribute, while the full
		// ID is passed to sendXMLCommand.
		xmlInstruct.addAttribute("sid", sessionID.substring(0, 32));

		// Like the other optional attributes here, fdn is added only for a non-empty value; each
		// getValue call reads the request again rather than using a cached value.
		if (StringUtils.isNotEmpty(this.folderNameParam.getValue(requestKeys))) {
			xmlInstruct.addAttribute("fdn", this.folderNameParam.getValue(requestKeys));
		}

		// A non-empty urlPath takes precedence over mdx, and either one skips the flags parameter
		// and the whole oasrc branch. The URL form sets types 1 and adds a url value tag; the MDX
		// form sets fg 1 and types 2 and adds an xsrc child holding dbrid.
		if (StringUtils.isNotEmpty(this.urlPathParam.getValue(requestKeys))) {
			xmlInstruct.addAttribute("types", "1");

			xmlInstruct.addValueTag("url", this.urlPathParam.getValue(requestKeys));
		} else if (!StringUtils.isEmpty(this.mdxCubeParam.getValue(requestKeys))) {
			xmlInstruct.addAttribute("fg", 1);
			xmlInstruct.addAttribute("types", 2);
			xmlInstruct.addChild("xsrc");
			xmlInstruct.addAttribute("dbrid", this.dbRoleIDparam.getValue(requestKeys));
		} else {
			// In the default form, fg comes from the required flags parameter and the oasrc child
			// collects the source-specific attributes.
			xmlInstruct.addAttribute("fg", this.flagsParam.getValue(requestKeys));
			xmlInstruct.addChild("oasrc");
			xmlInstruct.addAttribute("dbrid", this.dbRoleIDparam.getValue(requestKeys));

			if (StringUtils.isNotEmpty(this.fbPageSearchQuery.getValue(requestKeys))) {
				xmlInstruct.addAttribute("qry", this.fbPageSearchQuery.getValue(requestKeys));
			}

			if (StringUtils.isNotEmpty(this.sourceAccountIDparam.getValue(requestKeys))) {
				xmlInstruct.addAttribute("said", this.sourceAccountIDparam.getValue(requestKeys));
			}

			// dsid is written whenever gbqpid is non-empty, even when dsid is itself empty, while
			// tbid is written only when it too is non-empty.
			if (StringUtils.isNotEmpty(this.bigQueryProjectIDParam.getValue(requestKeys))) {
				xmlInstruct.addAttribute("gbqpid", this.bigQueryProjectIDParam.getValue(requestKeys));
				xmlInstruct.addAttribute("dsid", this.bigQueryDatasetIDParam.getValue(requestKeys));

				if (StringUtils.isNotEmpty(this.bigQueryTableIDParam.getValue(requestKeys))) {
					xmlInstruct.addAttribute("tbid", this.bigQueryTableIDParam.getValue(requestKeys));
				}
			}

			// These two checks compare against the literal "null", their default, so only some
			// other value is sent; an empty string passes the check and becomes an empty
			// attribute.
			if (!this.gaAccountID.getValue(requestKeys).equals("null")) {
				xmlInstruct.addAttribute("acid", this.gaAccountID.getValue(requestKeys));
			}

			if (!this.gaWebPropertyID.getValue(requestKeys).equals("null")) {
				xmlInstruct.addAttribute("pri", this.gaWebPropertyID.getValue(requestKeys));
			}

			// sinf is opened as a child of oasrc and not closed here, with cn fixed at 5 and lcldn
			// added only for a non-empty locale. Any stkn elements that follow are therefore
			// nested inside sinf when it was written, and inside oasrc otherwise.
			if (!this.userDisplayNameParam.getValue(requestKeys).equals("")) {

				xmlInstruct.addChild("sinf");
				xmlInstruct.addAttribute("cn", 5);
				xmlInstruct.addAttribute("un", this.userDisplayNameParam.getValue(requestKeys));

				if (!"".equals(this.localeParam.getValue(requestKeys))) {
					xmlInstruct.addAttribute("lcldn", this.localeParam.getValue(requestKeys));
				}
			}

			// Tokens are sent only when an access token is present, each as a stkn element with a
			// name n and a value v. SERVER_URL is left out when gbqpid is non-empty, and an
			// instance URL of "undefined" is sent as the text null.
			if (StringUtils.isNotEmpty(this.accessTokenParam.getValue(requestKeys))) {

				xmlInstruct.addChild("stkn");
				xmlInstruct.addAttribute("n", "SESSION_ID");
				xmlInstruct.addAttribute("v", this.accessTokenParam.getValue(requestKeys));
				xmlInstruct.closeElement();

				if ("".equals(this.bigQueryProjectIDParam.getValue(requestKeys))) {
					xmlInstruct.addChild("stkn");
					xmlInstruct.addAttribute("n", "SERVER_URL");

					if ("undefined".equals(this.instanceURLParam.getValue(requestKeys))) {
						xmlInstruct.addAttribute("v", "null");
					} else {
						xmlInstruct.addAttribute("v", this.instanceURLParam.getValue(requestKeys));
					}
					xmlInstruct.closeElement();
				}

				if (!"".equals(this.refreshTokenParam.getValue(requestKeys))) {
					xmlInstruct.addChild("stkn");
					xmlInstruct.addAttribute("n", "REFRESH_TOKEN");
					xmlInstruct.addAttribute("v", this.refreshTokenParam.getValue(requestKeys));
					xmlInstruct.closeElement();
				}

				// CLIENT_ID and CLIENT_SECRET are sent as a pair only when both are non-empty; the
				// last stkn element is left open for closeAll.
				if ((!this.clientIDParam.getValue(requestKeys).equals(""))
						&& (!this.clientSecretParam.getValue(requestKeys).equals(""))) {
					xmlInstruct.addChild("stkn");
					xmlInstruct.addAttribute("n", "CLIENT_ID");
					xmlInstruct.addAttribute("v", this.clientIDParam.getValue(requestKeys));
					xmlInstruct.closeElement();
					xmlInstruct.addChild("stkn");
					xmlInstruct.addAttribute("n", "CLIENT_SECRET");
					xmlInstruct.addAttribute("v", this.clientSecretParam.getValue(requestKeys));
				}
			}
		}
		// Closes every open element, including the four wrapper elements from basicXMLBbuilder.
		xmlInstruct.closeAll();

		try {
			// The command goes through the static server-session instance with the full session
			// ID, and an API error is rethrown as TaskException.
			return DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xmlInstruct.toString(), sessionID,
					null, 0L, new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Opens st, sst, st and cmd in that order and leaves them open, so the gsrcinf element that
	 * GetCommand adds is nested inside cmd.
	 */
	private XMLBuilder basicXMLBbuilder() {
		XMLBuilder xmlInstruct = new XMLBuilder();
		xmlInstruct.addChild("st");
		xmlInstruct.addChild("sst");
		xmlInstruct.addChild("st");
		xmlInstruct.addChild("cmd");
		return xmlInstruct;
	}

	/**
	 * Rewrites the reply so that each sinf element under the root that has a said attribute gets
	 * the prefix #said:, so said="42" becomes said="#said:42". Null or blank input is returned
	 * unchanged, and any parse, I/O or serialization error also returns the input text unchanged.
	 */
	private String processSaid(String strXML) {
		String strNewXML = null;

		if ((strXML == null) || (strXML.trim().length() == 0)) {
			return strXML;
		}
		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		Document doc;
		try {
			dbf = DocumentBuilderFactory.newInstance();
			// External general and parameter entities are disabled for this parser before any
			// reply is parsed.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			db = dbf.newDocumentBuilder();
			StringWriter sw = new StringWriter();

			Transformer serializer = TransformerFactory.newInstance().newTransformer();

			doc = db.parse(new InputSource(new StringReader(strXML)));

			NodeList listRows = doc.getDocumentElement().getElementsByTagName("sinf");

			// Prefix every "said" attribute of the source info elements
			for (int i = 0; i < listRows.getLength(); ++i) {
				Element node = (Element) listRows.item(i);
				if (node.hasAttribute("said")) {
					String attrValue = node.getAttribute("said");
					String newAttrValue = "#said:" + attrValue;
					node.setAttribute("said", newAttrValue);
				}

			}
			// The XML declaration is omitted, so the converter receives text that starts at the
			// root element.
			serializer.setOutputProperty("omit-xml-declaration", "yes");
			serializer.transform(new DOMSource(doc), new StreamResult(sw));
			strNewXML = sw.toString();
		} catch (ParserConfigurationException | SAXException | IOException | TransformerException e2) {
			strNewXML = strXML;
		}

		return strNewXML;
	}
}
