package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.licensing.BatchAuditResults;
import com.ralrerix.web.objects.admin.licensing.BatchLicenseAudit;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * The BatchLicenseAuditImpl class represent an audited batch of current active users as seen by the administrator
 * It can be seen as the starting point of current licensing information for the administrator to process. 
 *
 */
class BatchLicenseAuditImpl implements BatchLicenseAudit {

	private static final String CLASSNAME = "com.ralrerix.web.objects.BatchLicenseAuditImpl";

	private WebObjectsFactory factory;
	
	private int auditID;
	/**
	 * The block size is used for the next server call; changing it makes the next getResults fetch
	 * again rather than reuse the cached block.
	 */
	private int blockCount;
	/**
	 * Shared by getResults and handleAuditResults; it holds whichever result was set most recently
	 * and drives both caching and isEndOfAudit.
	 */
	private BatchAuditResultsImpl lastAuditResult;
	private int auditorType;

	BatchLicenseAuditImpl(WebObjectsFactory factory, int auditID, int blockCount, int auditorType) {
		super();
		this.factory = factory;
		this.auditID = auditID;
		this.blockCount = blockCount;
		this.auditorType = auditorType; 

	}
	
	/**
	* @see com.ralrerix.web.objects.admin.licensing.BatchLicenseAudit#setBlockCount(int)
	* prop: WRITE
	* arg(s) : I, BlockCount as iniated by the administrator
	* ret val; N/A
	* exception: N/A
	* remarks: N/A
	**/
	public void setBlockCount(int blockCount) {

		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"setBlockCount"
				,"Property value"
				, String.valueOf(blockCount)
			);
		}			
		this.blockCount = blockCount;
		
	}

	/**
	* @see com.ralrerix.web.objects.admin.licensing.BatchLicenseAudit#getBlockCount()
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
	* @see com.ralrerix.web.objects.admin.licensing.BatchLicenseAudit#getAuditID()
	* prop: READ
	* arg(s) : N/A
	* ret val; I, The Identification of the audit
	* exception: N/A
	* remarks: Helps to relate a set of UserLicense blocks to an audit id.  
	**/
	public int getAuditID() {

		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"getAuditID"
				,"Property value"
				, String.valueOf(auditID)
			);
		}		
		
		return auditID;
	}
	
	/**
	 * Return audit result  in XML format from a call to the intelligence server. The 
	 * blocks will start at blockBegin up to the number of blocks specified by blockCount.<br>
	 * 
	 * The result of the last call is reused when blockBegin and blockCount are unchanged.
	 * 
	 * @param blockBegin First block to begin at
	 * @return the audit results
	 * @throws WebObjectsException
	 */
	public BatchAuditResults getResults(int blockBegin) throws WebObjectsException {

		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"getResults"
				,"ENTRY"
				, String.valueOf(blockBegin)
			);
		}		
		
		BatchAuditResultsImpl licenses = null;
		
		try {
			// Reuse happens only when blockBegin and the current blockCount both match the stored
			// result, so repeat calls for the same page skip the server round trip.
			if ( isResultCached(blockBegin) ){
				licenses=lastAuditResult;
			}else{
				// The -1 and null arguments are passed as they stand; only the session, audit id,
				// block range and auditor type vary between calls.
				String xmlData = DSSXMLClassFactory.getServerSessionInstance().
					getConfigServer().GetUserLicenses(factory.getIServerSession().getSessionID(), 
							-1, null, auditID, blockBegin, blockCount, auditorType,null,null); 
				
				licenses = new BatchAuditResultsImpl(factory, blockBegin, blockCount);
					
				licenses.handleBatchAuditResult(xmlData);
				
				// The cache is replaced only after parsing succeeds; a parse failure throws and
				// keeps the previous result.
				lastAuditResult=licenses;
			}
		}catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}finally {
			if (Log.logger.isLoggable(Level.FINE)) {			
				Log.logger.exiting(CLASSNAME, "getResults", licenses);
			}			
		}
		
		return licenses;
	}

	/**
	* @see com.ralrerix.web.objects.admin.licensing.BatchLicenseAudit#isEndOfAudit()
	* prop: READ
	* arg(s) : N/A
	* ret val; L, N/A
	* exception: N/A
	* remarks: To let the caller know when the end of audit is reached. This is based on the lastAuditResults recieved from the server and using the isComplete() flag. 
	**/
	public boolean isEndOfAudit() {

		// Before any result exists this reports false, so a caller looping until the end always
		// fetches at least once.
		boolean b = false;
		
		if ( this.lastAuditResult != null ){
			b = this.lastAuditResult.isComplete();
		}
		
		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"isEndOfAudit"
				,"Property value"
				, String.valueOf(b)
			);
		}		

		
		return b;
	}

	/**
	 * Sends the xml result to be processed by the XMLParser.
	 * 
	 * @param xmlResult
	 * @param blockBegin
	 * @param blockCount
	 */
	void handleAuditResults(String xmlResult, int blockBegin, int blockCount) throws WebObjectsException{
		// Empty input keeps the previous lastAuditResult instead of clearing it.
		if ( StringUtils.isNotEmpty(xmlResult) ){
			
			lastAuditResult = new BatchAuditResultsImpl(factory, blockBegin, blockCount);
				
			lastAuditResult.handleBatchAuditResult(xmlResult);
			
		}
	}
	
	private boolean isResultCached(int blockBegin){
		return 	lastAuditResult != null 
		&& lastAuditResult.getBlockBegin()==blockBegin
		&& lastAuditResult.getBlockCount()==blockCount;					
	}
	
}
