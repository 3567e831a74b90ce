package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.admin.licensing.CPULicenseDetails;
import com.ralrerix.web.objects.admin.licensing.MachineCPUInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Contains the compliance information for the targeted contract's machines.
 *
 */
class CPULicenseDetailsImpl implements CPULicenseDetails {
	
	private String contractID = null;
	
	/**
	 * Stays 0 until handleComplianceXML runs; that method throws NumberFormatException if
	 * "max_cpus" is missing or not numeric.
	 */
	private int maxCPUs = 0;
	
	/**
	 *  <MachineCPUInfo>
	 */
	private ArrayList machineList = new ArrayList();
	private String contractDate;
	private String agreementID;
	private String maxClockSpeed;
	private int totalCPUs;

	
	private static final String CLASSNAME = "com.ralrerix.web.objects.CPULicenseDetailsImpl";

	CPULicenseDetailsImpl() {
		super();
	}

	/**
	* @see com.ralrerix.web.objects.admin.licensing.CPULicenseDetails#getContractID()
	* prop: READ
	* arg(s) : N/A
	* ret val; S
	* exception: N/A
	* remarks: N/A
	**/
	public String getContractID() {

		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"getContractID"
				,"Property value"
				, contractID
			);
		}		
		
		return contractID;

	}	

	/**
	* @see com.ralrerix.web.objects.admin.licensing.CPULicenseDetails#getMaxCPUs()
	* prop: READ
	* arg(s) : N/A
	* ret val; I, maximum number of CPUs of the contract
	* exception: N/A
	* remarks: N/A
	**/
	public int getMaxCPUs() {

		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"getMaxCPUs"
				,"Property value"
				, String.valueOf(maxCPUs)
			);
		}		
		return maxCPUs;

	}
		
	/**
	* @see com.ralrerix.web.objects.admin.licensing.CPULicenseDetails#get(int)
	* prop: READ
	* arg(s) : I, The index into the contract's machine list
	* ret val; L, MachineCPUInfo
	* exception: N/A
	* remarks: N/A
	**/
	public MachineCPUInfo get(int index) {

		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"get"
				,"ENTRY"
				, String.valueOf(index)
			);
		}		
		
		MachineCPUInfo o = null;
		
		try {
			o = (MachineCPUInfo) machineList.get(index);
		}finally {
			if (Log.logger.isLoggable(Level.FINE)) {			
				Log.logger.exiting(CLASSNAME, "get", o);
			}			
		}
		return o;

	}

	/**
	* @see com.ralrerix.web.objects.admin.licensing.CPULicenseDetails#size()
	* prop: READ
	* arg(s) : N/A
	* ret val; I, 
	* exception: N/A
	* remarks: The number of distinct machine names from the targeted contract
	**/
	public int size() {

		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"size"
				,"Property value"
				, String.valueOf(machineList.size()) 
			);
		}		
		
		return machineList.size();

	}	

	/**
	* @see com.ralrerix.web.objects.admin.licensing.CPULicenseDetails#isEmpty()
	* prop: READ
	* arg(s) : N/A
	* ret val; L, true if there are no machines
	* exception: N/A
	* remarks: N/A
	**/
	public boolean isEmpty() {
		
		if (Log.logger.isLoggable(Level.FINE)) {			
			Log.logger.logp(Level.FINE		
				,CLASSNAME
				,"isEmpty"
				,"Property value"
				,String.valueOf(machineList.isEmpty())
			);
		}		
		
		return machineList.isEmpty();

	}

	/**
	* @see com.ralrerix.web.objects.admin.licensing.CPULicenseDetails#elements()
	* prop: READ
	* arg(s) : N/A
	* ret val; L, Enumeration of the MachineCPUInfo objects
	* exception: N/A
	* remarks: N/A
	**/
	public Enumeration elements() {

		Enumeration e = Collections.enumeration(machineList);
		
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

	public String getContractDate() {
		return contractDate;
	}
	
	public String getAgreementID() {
		return agreementID;
	}

	public String getMaxClockSpeed() {
		return maxClockSpeed;
	}
	
	/**
	 * To return the first machine in the list which is the one defined as the lead machine. 
	 */
	public MachineCPUInfo getLeadMachine() {
		// Throws IndexOutOfBoundsException if handleComplianceXML never ran, because the lead
		// machine is only added there.
		return (MachineCPUInfo)machineList.get(0);
	}
	
	/**
	 * To return the number of reported used CPU's attached  
	 */
	public int getTotalNumberOfCPUs() {
		return totalCPUs;
	}


	void handleComplianceXML(Attributes attributes, SAXSupport parser) {
		this.contractID = attributes.getValue("contract_id");
		// Integer.parseInt fails on a null or non-numeric value, so "max_cpus" and "cpus_in_use"
		// must be present.
		this.maxCPUs = Integer.parseInt(attributes.getValue("max_cpus"));
		this.contractDate = attributes.getValue("contract_date");
		this.agreementID = attributes.getValue("sla_id");
		this.maxClockSpeed = attributes.getValue("max_clock_speed");

		String machineName = attributes.getValue("max_contract_machine_name");
		int cpus = Integer.parseInt(attributes.getValue("cpus_in_use"));
		MachineCPUInfoImpl info = new MachineCPUInfoImpl(machineName, cpus);
		info.affinity=attributes.getValue("affinity");
		try {
			// A malformed "clustering" value is logged and leaves clustered at its default; it
			// does not stop the parse.
			info.clustered=SAXSupport.getBoolAttribute(attributes, "clustering", false);
		} catch (SAXSupportException e) {
			Log.logger.logp(Level.WARNING		
				,CLASSNAME
				,"handleComplianceXML"
				,"EXCEPTION"
				, e
			);
		}
			
		// The lead machine must be added at index 0 before ComplianceHandler is built, because its
		// constructor reads that entry.
		machineList.add(info);
		// The total starts from the lead machine's CPUs; e.g. lead 4 plus machines of 2 and 8
		// gives 14.
		totalCPUs = cpus;

		new ComplianceHandler(parser);
	}

	private class ComplianceHandler extends AbstractHandler {

		String leadMachineName;
		
		ComplianceHandler(SAXSupport parser) {
			super(parser);
			// Depends on handleComplianceXML having already added the lead machine as the first
			// entry.
			MachineCPUInfoImpl leadCPUInfo = (MachineCPUInfoImpl)machineList.get(0);
			leadMachineName = leadCPUInfo.machineName;
		}

		protected void doStartElement(String uri, String name, String qName, AttributesXt attrs) throws SAXException {
			if ( depth ==2 && "machine".equals(name) ){
				String machineName=attrs.getValue("n");
				int cpus=Integer.parseInt(attrs.getValue("cpus"));
				
				/*
				 * The lead machine is already counted, so its entries are skipped. 
				 */
				if ( ! machineName.equals(leadMachineName) ){
					machineList.add(new MachineCPUInfoImpl(machineName, cpus));
					totalCPUs += cpus;
				}
			}
		}

		protected void doEndElement(String uri, String name, String qName) throws SAXException {
		}
	}

}
