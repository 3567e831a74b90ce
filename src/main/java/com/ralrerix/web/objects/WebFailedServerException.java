package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Thrown when a cluster-wide project action succeeded on some servers only. The reply that comes
 * with it names the servers where it failed, each as the "member" attribute of an element, the
 * attribute that the cluster membership reply uses (see WebClusterMemberImpl).
 */
public class WebFailedServerException extends MSTRCheckedException {

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebFailedServerException";

	private final List<String> failedServers = new ArrayList<String>();

	public WebFailedServerException() {
		super();
	}

	/**
	 * Reads the names of the failed servers from the reply.
	 *
	 * @param xml the reply's XML.
	 * @throws WebObjectsException when it can't be parsed.
	 */
	public void populate(String xml) throws WebObjectsException {
		try {
			SAXSupport.getInstance().parse(xml, new AbstractHandler() {
				protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
					throws Exception {
					String member = attributes.getStrValue("member", null);
					if (member != null) {
						failedServers.add(member);
					}
				}

				protected void doEndElement(String uri, String localName, String qName) throws Exception {
				}
			});
		}
		catch (Exception e) {
			WebObjectsException woe = new WebObjectsException(e);
			Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASSNAME, "populate", "EXCEPTION", woe);
			throw woe;
		}
	}

	/**
	 * Names the servers where the action failed.
	 */
	public String getMessage() {
		return "The action failed on the servers: " + failedServers;
	}
}
