package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.licensing.BatchAuditResults;
import com.ralrerix.web.objects.admin.licensing.ContactLicenseInfo;
import com.ralrerix.web.objects.admin.licensing.UserLicenseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * The BatchAuditResultsImpl class will contain the server's response to a
 * batch license audit. This result will include the UserLicenseInfo
 * objects and Contacts License information
 */
class BatchAuditResultsImpl implements BatchAuditResults{

	private static final String CLASSNAME = "com.ralrerix.web.objects.BatchAuditResultsImpl";
	
	/**
	 * Raw list holding UserLicenseInfoImpl entries, filled in document order by the nested "ulc"
	 * handler; get(int) casts each entry back to UserLicenseInfo.
	 */
	private ArrayList userLicenseInfos;

	private ArrayList<ContactLicenseInfo> contactLicenseInfos;

	/**
	 * Taken from the "pcc" attribute of the "ulcs" element; stays 0 when the attribute is absent
	 * or nothing was parsed.
	 */
	private int partialChildCount;

	/**
	 * blockBegin and blockCount need for comparison; if different, then new audit was performed 
	 */
	private int blockBegin;

	private int blockCount;	
	
	private WebObjectsFactory factory;
	
	/**
	 * blockBegin and blockCount record the request that produced this result so the caller can
	 * tell whether a later request can reuse it.
	 */
	BatchAuditResultsImpl(WebObjectsFactory factory, int blockBegin, int blockCount) {
		super();
		this.factory = factory;
		this.blockBegin = blockBegin;
		this.blockCount = blockCount;
		userLicenseInfos = new ArrayList();
		contactLicenseInfos = new ArrayList();
	}
	
	/**
	 * @see com.ralrerix.web.objects.admin.licensing.BatchAuditResults#size()
	 * prop: READ
	 * arg(s) : N/A
	 * ret val; I, N/A
	 * exception: N/A
	 * remarks: The number of returned user license elements
	 *   
	 */
	public int size() {
		int s = userLicenseInfos.size();

		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"size"
				,"Property value"
				, String.valueOf(s)
			);
		}
		return s;
	}

	/**
	* @see com.ralrerix.web.objects.admin.licensing.BatchAuditResults#getBlockBegin()
	* prop: READ
	* arg(s) : N/A
	* ret val; I, N/A
	* exception: N/A
	* remarks: N/A
	**/
	public int getBlockBegin() {
		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"getBlockBegin"
				,"Property value"
				, String.valueOf(blockBegin)
			);
		}
		return blockBegin;
	}

	/**
	* @see com.ralrerix.web.objects.admin.licensing.BatchAuditResults#getBlockCount()
	* prop: READ
	* arg(s) : N/A
	* ret val; I, N/A
	* exception: N/A
	* remarks: N/A
	**/
	public int getBlockCount() {
		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"getBlockCount"
				,"Property value"
				, String.valueOf(blockCount)
			);
		}
		return blockCount;
	}
	
	/**
	* @see com.ralrerix.web.objects.admin.licensing.BatchAuditResults#get(int)
	* prop: READ
	* arg(s) : I, index of the UserLicenseInfo
	* ret val; L, the UserLicenseInfo at the given index
	* exception: N/A
	* remarks: N/A
	**/
	public UserLicenseInfo get(int i) {
		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.entering(CLASSNAME, "get", String.valueOf(i));
		}
		
		UserLicenseInfo o = null;

		try {
			o = (UserLicenseInfo) userLicenseInfos.get(i);
		}finally {
			if (Log.logger.isLoggable(Level.FINE)) {			
				Log.logger.exiting(CLASSNAME, "get", o);
			}
		}
		return o;
	}

	/**
	* @see com.ralrerix.web.objects.admin.licensing.BatchAuditResults#elements()
	* prop: READ
	* arg(s) : N/A
	* ret val; L, N/A
	* exception: N/A
	* remarks: N/A
	**/
	public Enumeration elements() {
		Enumeration e = Collections.enumeration(userLicenseInfos);

		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"elements"
				,"Property value"
				, e
			);
		}		
		
		return e;
	}

	/**
	* @see com.ralrerix.web.objects.admin.licensing.BatchAuditResults#isComplete()
	* prop: READ
	* arg(s) : N/A
	* ret val; L, N/A
	* exception: N/A
	* remarks: Returns true if blockCount is -1 or the partial child count found is smaller than the blocks requested
	**/
	public boolean isComplete() {
		// A blockCount of -1 always counts as complete. Otherwise fewer children than requested
		// marks the last block, e.g. pcc 40 with blockCount 50 is complete, while pcc 50 is not.
		boolean b = this.blockCount == -1 || this.partialChildCount < this.blockCount;  
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"isComplete"
				,"Property value"
				, String.valueOf(b)
			);
		}		
		
		return b;
	}

	/**
	 * Sends the xml result to be processed by the XMLParser.
	 */
	void handleBatchAuditResult(String xmlResult) throws WebObjectsException {
		// Null or empty XML leaves both lists empty and partialChildCount at 0, so isComplete() is
		// then true for any positive blockCount.
		if ( StringUtils.isNotEmpty(xmlResult) ){
			// The handler's own object state is unused; it only routes "ulcs" and "clcs" elements
			// into this instance's lists.
			WebObjectInfoImpl handler=new BatchAuditMainHandler(factory);
			try {
				handler.handleStandalone(xmlResult);
			} catch (IOException e) {
				throw new WebObjectsException(e);
			} catch (SAXException e) {
				throw new WebObjectsException(e);
			}
		}
	}

	private class BatchAuditMainHandler extends WebObjectInfoImpl{

		BatchAuditMainHandler(WebObjectsFactory factory) {
			super(factory, 0);
		}

		void handleBody(SAXSupport parser, String name, AttributesXt attributes) throws SAXException {
			if ("ulcs".equals(name)){
				// The count must be stored before the user handler takes over the parser, so
				// isComplete() sees it even if the element has no children.
				BatchAuditResultsImpl.this.partialChildCount = attributes.getIntValue("pcc", 0);
				new UserLicensesHandler(parser, this);
			}else if ("clcs".equals(name)){
				new ContactsLicensesHandler(parser);
			}
		}
	}
	
	private class UserLicensesHandler extends AbstractHandler{

		WebObjectInfoImpl container;
		
		UserLicensesHandler(SAXSupport parser, WebObjectInfoImpl container) {
			super(parser);
			this.container = container;
		}

		protected void doStartElement(String uri, String name, String qName, AttributesXt attributes) throws SAXException {
			// Depth 1 means direct children of "ulcs"; nested elements with the same name are left
			// to the per-user parser.
			if (depth == 1 && "ulc".equals(name)){
				UserLicenseInfoImpl dsi=new UserLicenseInfoImpl();
				dsi.handleUserLicenseInfo(parser, attributes, container);
				userLicenseInfos.add(dsi);
			}			
		}

		protected void doEndElement(String uri, String name, String qName) throws SAXException {
		}
		
	}

	private class ContactsLicensesHandler extends AbstractHandler{

		ContactsLicensesHandler(SAXSupport parser) {
			super(parser);
		}

		protected void doStartElement(String uri, String name, String qName, AttributesXt attributes) throws SAXException {
			// Only direct children of "clcs" become contact entries.
			if (depth ==1 && "clc".equals(name)){
				ContactLicenseInfoImpl dsi=new ContactLicenseInfoImpl();
				dsi.handleContactLicenseInfo(parser, attributes);
				contactLicenseInfos.add(dsi);
			}
		}

		protected void doEndElement(String uri, String name, String qName) throws SAXException {
		}
		
	}

	/* (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.objects.admin.licensing.BatchAuditResults#getContactLicenseInfos()
	 */
	public List<ContactLicenseInfo> getContactLicenseInfos(){
		// Returns the live internal list, so changes made by the caller show up in later calls.
		return  contactLicenseInfos; 
	}
}
