/*
 * Loads and caches a session's analysis quota as an Integer through one shared instance keyed by
 * analysis_quota. On a miss, load builds a four-level user account service request, submits it
 * through the config server under the session's ID, and parses the reply by taking the text of the
 * aq element. Failures from the server call or the parse are wrapped as WebObjectsException and
 * then as CacheException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLConfigServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class UserAnalysisQuotaCache extends SessionCacheBase {

	private static final String CLASSNAME = "com.ralrerix.web.objects.UserAnalysisQuotaCache";

	private static UserAnalysisQuotaCache theInstance = new UserAnalysisQuotaCache(
			"analysis_quota");

	private UserAnalysisQuotaCache(String keyID) {
		super(keyID);
	}

	public static UserAnalysisQuotaCache getInstance() {
		return theInstance;
	}

	protected Object load(CacheHint hint) throws CacheException {
		// The hint must be the session itself; any other CacheHint fails this cast with
		// ClassCastException.
		WebIServerSession webSess = (WebIServerSession) hint;

		WebObjectsFactory factory = webSess.getFactory();
		String analysisQuotaResultXml = null;
		Integer analysisQuota = null;

		try {
			analysisQuotaResultXml = getResolvedAnalysisQuotaResult(factory);
			analysisQuota = new AnalysisQuotaResultHandler()
					.getAnalysisQuota(analysisQuotaResultXml);
		} catch (WebObjectsException e) {
			throw new CacheException(e);
		}

		// Null when the reply has no aq element.
		return analysisQuota;
	}

	private String getResolvedAnalysisQuotaResult(WebObjectsFactory factory)
			throws WebObjectsException {
		IDSSXMLConfigServer configServer = DSSXMLClassFactory
				.getServerSessionInstance().getConfigServer();
		StringBuffer buf = new StringBuffer();
		XMLBuilder builder = new XMLBuilder(buf);
		builder.addChild("mi");
		builder.addChild("user_acct_svcs");
		builder.addChild("user_acct_svc");
		// user account service method: get analysis quota
		builder.addChild("user_acct_svc_method").addText(
				String.valueOf(21));
		// Four closes match the four elements opened above, ending at the mi root.
		builder.closeElement();
		builder.closeElement();
		builder.closeElement();
		builder.closeElement();

		String resultXml = "";
		try {
			resultXml = configServer.SubmitUserDelta(
					factory.getIServerSession().getSessionID(), buf.toString());
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		return resultXml;
	}

	private static class AnalysisQuotaResultHandler extends AbstractHandler {

		private Integer quota;

		protected void doStartElement(String uri, String localName,
				String qName, Attributes attributes) throws SAXException {

		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			if ("aq".equals(localName)) {
				// A later aq element overwrites an earlier one; non-numeric text makes
				// Integer.valueOf throw NumberFormatException, which is not wrapped here.
				quota = Integer.valueOf(getText());
			}
		}

		Integer getAnalysisQuota(String resultXml) throws WebObjectsException {
			try {
				WebUtils.parseXML(resultXml, this);
			} catch (SAXException e) {
				throw new WebObjectsException(e);
			}
			return quota;
		}

	}

}
