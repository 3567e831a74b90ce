/*
 * Fetches licensing and compliance data from the server's config-server calls and turns the
 * returned XML into licensing objects. Most public methods follow one path: they take the config
 * server from the DSSXMLClassFactory server session and call it with the session id from the
 * factory. They wrap any MSTRWebAPIException in a WebObjectsException, then parse the XML with a
 * private SAX handler and return what that handler collected. Several methods swallow
 * SAXException, so a parse failure yields partial or default results instead of an error. The
 * licenseTypeMap field is shared state: LicenseTypesHandler fills it on the first
 * getPrivilegesForLicenseType call, and later calls and getUserCategorizedPrivileges reuse it.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.licensing.BatchLicenseAudit;
import com.ralrerix.web.objects.admin.licensing.CPULicenseDetails;
import com.ralrerix.web.objects.admin.licensing.LicenseSource;
import com.ralrerix.web.objects.admin.licensing.NamedUserLicense;
import com.ralrerix.web.objects.admin.licensing.UserLicenseAudit;
import com.ralrerix.web.objects.admin.users.WebPrivilegeCategories;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLConfigServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.SAXException;

/**
 * Web implementation of license source functionality. 
 * LicenseSource implements common methods in the API to get compliance information.
 */
class LicenseSourceImpl implements LicenseSource {
    
 /**
  * Supplies the session whose id is sent with every server call here, and is handed on to the
  * audit and privilege objects built from the results.
  */
 private WebObjectsFactory factory;
    
    /**
     * Privilege ids per license type, indexed by type minus one, so type 1 is row 0. Rows are null
     * for types absent from the server reply. It stays null until a LicenseTypesHandler is
     * constructed, and after that it is never reset to null, so it acts as a cache.
     */
    private int[][] licenseTypeMap;

    private static final String CLASSNAME = LicenseSourceImpl.class.getName();

    LicenseSourceImpl(WebObjectsFactory factory) {
        this.factory = factory;
        // Starting with no map makes the first getPrivilegesForLicenseType call fetch from the
        // server.
        licenseTypeMap = null;
    }
    
    /**
     * Only the status that CheckLicenseCompliance writes into destStatus is used; the XML it
     * returns is ignored here.
     */
    public boolean isServerCompliant(int nicCategory) throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) { 
            Log.logger.logp(Level.FINE, CLASSNAME, "isServerCompliant", "ENTRY"); //$NON-NLS-1$
        }
            
        // Declared outside the try so the finally block can log it; when the server call throws,
        // false is logged.
        boolean compliant = false;
        try {
            IDSSXMLConfigServer configServer = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
            IntWrapper destStatus = new IntWrapper();
            // A plain int passed by value, so nothing the server might set in it is read back.
            int complianceEx = 0;
            try {
                configServer.CheckLicenseCompliance(factory.getIServerSession().getSessionID(),
                        nicCategory, complianceEx, destStatus);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
            // Only status 0 counts as compliant; for example, a status of 2 gives false.
            compliant = (destStatus.getInt() == 0);
            return compliant;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) { 
                Log.logger.exiting(CLASSNAME, "isServerCompliant", String.valueOf(compliant));//$NON-NLS-1$
            }
        }
    }

    /**
     * Makes the same server call as isServerCompliant but ignores the status and uses the XML
     * instead, returning the text of the last description element at depth 2.
     */
    public String getServerComplianceDetail(int nicCategory) throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) { 
            Log.logger.logp(Level.FINE, CLASSNAME, "getServerComplianceDetail", "ENTRY"); //$NON-NLS-1$
        }
            
        String detail = null;
        try {
            IDSSXMLConfigServer configServer = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
            IntWrapper destStatus = new IntWrapper();
            int complianceEx = 0;
            String xml;
            try {
                xml = configServer.CheckLicenseCompliance(factory.getIServerSession().getSessionID(),
                        nicCategory, complianceEx, destStatus);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
            GeneralComplianceHandler handler = new GeneralComplianceHandler();
            try {
                // A parse error is ignored, so the result is whatever description was read before
                // it, or null if none was.
                WebUtils.parseXML(xml, handler);
            } catch (SAXException e) {
            }
            
            detail = handler.getResult();
            return detail;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) { 
                Log.logger.exiting(CLASSNAME, "getServerComplianceDetail", String.valueOf(detail));//$NON-NLS-1$
            }
        }
    }

    /**
     * Chooses the handler by category: category 3 gets the activation handler, which yields a
     * WebProductLicenseDetailsImpl. The result is null when the XML is skipped, carries no level,
     * or has neither days nor remainingdays.
     */
    public WebLicenseDetails GetComplianceLevel(int nicCategory) 
                    throws WebObjectsException {
        
            IDSSXMLConfigServer configServer = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
            int complianceEx = 0;
            String xml;
            try {
                xml = configServer.GetComplianceLevel(factory.getIServerSession().getSessionID(), complianceEx, nicCategory);
            } catch (MSTRWebAPIException e) {
                  throw new WebObjectsException(e);
            }
            
            ComplianceLevelDetailHandler handler;
            // category 3 is product activation
            if (nicCategory == 3) {
                handler = new ActivationComplianceLevelDetailHandler();
            } else {
                handler = new ComplianceLevelDetailHandler(nicCategory);
            }
            try {
                // Text that isNotEmpty rejects is not parsed, which leaves the handler empty so
                // that the method returns null.
                if (StringUtils.isNotEmpty(xml)) {
                    WebUtils.parseXML(xml, handler);
                }                
            } catch (SAXException e) {
            }

            // May be null; see isValid in ComplianceLevelDetailHandler.
            return handler.getWebLicenseDetailsImpl();
    }

    /**
     * Once the server call succeeds, the result is never null, because the handler creates its
     * details object in its constructor; fields stay unset when the cpucompliance element is
     * missing or the parse fails.
     */
    public CPULicenseDetails getCPUCompliance() throws WebObjectsException {
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getCPUCompliance", "ENTRY"); //$NON-NLS-1$
        }
        
        CPULicenseDetails details = null;
        try {
            IDSSXMLConfigServer configServer = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
            int complianceEx = 0;
            String xml;
            try {
                xml = configServer.GetCPULicenseCompliance(factory.getIServerSession().getSessionID(), complianceEx);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
            
            CPUComplianceHandler handler = new CPUComplianceHandler();
            try {
                WebUtils.parseXML(xml, handler);
            } catch (SAXException e) {
            }

            details = handler.getCPULicenseDetails();
            return details;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getCPUCompliance", details); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Returns one entry per named_user_category element at depth 3, in document order; an empty
     * reply gives an empty array, not null.
     */
    public NamedUserLicense[] getNamedUserCompliance() throws WebObjectsException {
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getNamedUserCompliance", "ENTRY"); //$NON-NLS-1$
        }
        
        NamedUserLicense[] licenses = null;
        try {
            IDSSXMLConfigServer configServer = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
            int complianceEx = 0;
            String xml;
            try {
                xml = configServer.GetNamedUserLicenseCompliance(factory.getIServerSession().getSessionID(), complianceEx);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
            
            NamedUserComplianceHandler handler = new NamedUserComplianceHandler();
            try {
                WebUtils.parseXML(xml, handler);
            } catch (SAXException e) {
            }
            
            licenses = handler.getNamedUserList();
            return licenses;
        
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getNamedUserCompliance", licenses); //$NON-NLS-1$
            }
        }
    }
      
    /**
     * License types are 1-based: type 2 reads row 1 of the map. Types from 1 to 22 are accepted
     * once the map exists; other values throw ArrayIndexOutOfBoundsException. A type the server
     * did not report yields an empty array rather than null.
     */
    public int[] getPrivilegesForLicenseType(int licenseType) throws WebObjectsException {
        
        int[] retval = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getPrivilegesForLicenseType", //$NON-NLS-1$
                    "ENTRY", String.valueOf(licenseType));  //$NON-NLS-1$
            }

            // just return cached results if we have them
            if (licenseTypeMap != null) {
                // Cached path: after the first fetch, no further server call is made, even if the
                // earlier parse stopped partway.
                retval = licenseTypeMap[licenseType - 1];
                if (retval == null) {
                    retval = new int[0];
                }
                return retval;
            }

            IDSSXMLConfigServer configServer = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
            int complianceEx = 0;
            String xml;
            try {
                xml = configServer.GetUsersPrivileges(factory.getIServerSession().getSessionID(),
                        getAuditScheme(), complianceEx);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }

            // Constructing the handler replaces licenseTypeMap with 22 empty rows before parsing
            // starts, so the map is set from here on even if parsing fails.
            LicenseTypesHandler handler = new LicenseTypesHandler();
            try {
                WebUtils.parseXML(xml, handler);
            } catch (SAXException e) {
            }
            
            // Reads the rows just filled by the parse; rows the parse never reached remain null
            // and become empty arrays.
            if (licenseTypeMap != null) {
                retval = licenseTypeMap[licenseType - 1];
                if (retval == null) {
                    retval = new int[0];
                }
            }
            else {
                retval = new int[0];
            }
            return retval;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getPrivilegesForLicenseType", retval); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Gives the scheme value -1 sent to GetUsersPrivileges and GetUsersByLicenseType;
     * newBatchAudit uses its own local -1.
     */
    private int getAuditScheme() {
        return -1;
    }
    
    /**
     * The source must be a WebUserEntityImpl, since it is cast below; any other WebUserEntity
     * throws ClassCastException.
     */
    public WebPrivilegeCategories getUserCategorizedPrivileges(WebUserEntity source) throws WebObjectsException {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getUserCategorizedPrivileges", //$NON-NLS-1$
                    "ENTRY", source);  //$NON-NLS-1$
        }
        
        WebPrivilegeCategoriesImpl privs = null;
        try {
            // Called only to make sure licenseTypeMap is filled; the returned row is discarded.
            // Type 2 is just a valid index for that purpose.
            getPrivilegesForLicenseType(2);
            
            // Builds the list of type numbers matching the map rows: with 22 rows, it holds 1
            // through 22.
            int[] licenseTypes = new int[licenseTypeMap.length];
            for (int i = 0; i < licenseTypeMap.length; i++) {
                licenseTypes[i] = i + 1;  // license types are 1-based
            }
            privs = new WebPrivilegeCategoriesImpl(factory, (WebUserEntityImpl)source,
                    licenseTypes, licenseTypeMap, null, null, true);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                   Log.logger.exiting(CLASSNAME, "getUserCategorizedPrivileges", privs);//$NON-NLS-1$
            }
        }
        
        return privs;
    }


    /**
     * Unlike the compliance getters, any exception while parsing, including SAXException, is
     * rethrown as a WebObjectsException, so a bad reply fails the call.
     */
    public UserLicenseAudit auditUsers(WebUserEntity sourceContainer) throws WebObjectsException {

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "auditUsers", "ENTRY", sourceContainer); //$NON-NLS-1$  //$NON-NLS-2$
        }
        
        UserLicenseAuditImpl ret = null;
        try {
            IDSSXMLConfigServer configServer = DSSXMLClassFactory.getServerSessionInstance().getConfigServer();
            String xml;
            try {
                xml = configServer.GetUsersByLicenseType(factory.getIServerSession().getSessionID(),
                        getAuditScheme(), sourceContainer.getID());
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
            
            // The container must be a WebUserEntityImpl; the handler resolves each listed user as
            // a dependent of it.
            LicenseAuditMainHandler handler = new LicenseAuditMainHandler((WebUserEntityImpl)sourceContainer, factory);
            try {
                handler.handleStandalone(xml);
            } catch (Exception e) {
                throw new WebObjectsException(e);
            } 
            
            // Holds every user the AuditHandler added, grouped by the license type and enabled
            // flag in force when each user element was read.
            ret = handler.getAudit();
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                   Log.logger.exiting(CLASSNAME, "auditUsers", ret);//$NON-NLS-1$
            }
        }
        
        return ret;
        
    }

    /**
     * Builds a users element with one u child per entity, its did attribute set to the entity id;
     * an empty array gives "<users></users>". A null array throws NullPointerException.
     */
    String buildAuditRequest(WebUserEntity[] sourceEntitites) {
        StringBuffer buffer = new StringBuffer(512);
        buffer.append("<users>"); //$NON-NLS-1$
        for (int i = 0; i < sourceEntitites.length; i++) {
            WebUserEntity entity = sourceEntitites[i];
            buffer.append("<u did=\"" + entity.getID() + "\" />");  //$NON-NLS-1$ //$NON-NLS-2$
        }
        buffer.append("</users>"); //$NON-NLS-1$
        return buffer.toString();
    }

    /**
     * Asks the server to run its compliance check again; nothing is returned or parsed here.
     */
    public void refreshCompliance() throws WebObjectsException {
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "refreshCompliance", "ENTRY");  //$NON-NLS-1$  //$NON-NLS-2$
        }
        
        IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
        
        try {
            IDSSXMLConfigServer configServer = serverSession.getConfigServer();
            int complianceEx = 0;
            configServer.PerformComplianceCheck(this.factory.getIServerSession().getSessionID(), complianceEx);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);    
        } finally {
              if (Log.logger.isLoggable(Level.FINE)) {
                  Log.logger.exiting(CLASSNAME, "refreshCompliance");//$NON-NLS-1$
              }
        }
    }

    /**
     * Fetches one page of users for a license type and passes the server's total count, written
     * into destTotal, to the new BatchLicenseAuditImpl. The constructor runs before
     * handleAuditResults, so the total is known when the first page's XML is processed.
     */
    public BatchLicenseAudit newBatchAudit(WebUserEntity source, int licenseType, int page, int pageSize) throws WebObjectsException {
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "newBatchAudit", new Object[] { source, String.valueOf( licenseType), String.valueOf( page), String.valueOf( pageSize )});  //$NON-NLS-1$
        }
        
        BatchLicenseAuditImpl retval = null;
        try {
            IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
            IntWrapper destTotal = new IntWrapper();
            int byUserOrGroup = 1;
            int auditScheme = -1;
            // The 1 and -1 passed as byUserOrGroup and auditScheme are fixed constants; the
            // next-to-last argument is passed as null.
            String xml = serverSession.getConfigServer().GetUserLicenses(this.factory.getIServerSession().getSessionID(), auditScheme, source.getID(), page, byUserOrGroup, licenseType, pageSize, null, destTotal);
            
            retval = new BatchLicenseAuditImpl(this.factory, destTotal.getInt(), licenseType, pageSize);
            retval.handleAuditResults(xml, 1, licenseType);
            
            return retval;
            
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        } finally {
              if (Log.logger.isLoggable(Level.FINE)) {
                  Log.logger.exiting(CLASSNAME, "newBatchAudit", retval);  //$NON-NLS-1$
              }
        }
    }
    
    public BatchLicenseAudit newBatchAudit(WebUserEntity source, int licenseType) throws WebObjectsException {
        // Passes 0 for both page and pageSize.
        return newBatchAudit(source, licenseType, 0, 0);
    }
    
    public BatchLicenseAudit newBatchAudit(WebUserEntity source, int licenseType, int page) throws WebObjectsException {
        // Passes 0 for pageSize.
        return newBatchAudit(source, licenseType, page, 0);
    }
    
    public BatchLicenseAudit getBatchAudit(int licenseType, int pageSize) throws WebObjectsException {
        return getBatchAudit(licenseType, pageSize, 0);
    }
    
    /**
     * Makes no server call: it only builds a BatchLicenseAuditImpl from the three values and
     * returns it.
     */
    public BatchLicenseAudit getBatchAudit(int auditType, int licenseType, int pageSize) throws WebObjectsException {
    
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "getBatchAudit", new String[] { String.valueOf( auditType), String.valueOf( licenseType), String.valueOf( pageSize)});  //$NON-NLS-1$
        }
        
        BatchLicenseAuditImpl retval = null;
        try {
            retval = new BatchLicenseAuditImpl(this.factory, auditType, licenseType, pageSize);
            return retval;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                 Log.logger.exiting(CLASSNAME, "getBatchAudit", retval);  //$NON-NLS-1$
            }
        }
    }

    /**
     * Hands the cpucompliance element found at depth 1 to the details object together with the
     * parser, so the details object reads that element's attributes and content itself.
     */
    private static class CPUComplianceHandler extends AbstractHandler {

        CPULicenseDetailsImpl details;
        
        CPUComplianceHandler() {
            super();
            // Created up front so getCPULicenseDetails has an object to return even when no
            // matching element appears.
            details = new CPULicenseDetailsImpl();
        }
        
        protected void doStartElement(String uri, String localName, String name, AttributesXt attrs) throws SAXException {
            if (depth == 1 && "cpucompliance".equals(localName)) {
                this.details.handleComplianceXML(attrs, this.parser);
            }
        }

        protected void doEndElement(String uri, String localName, String name) throws SAXException {
            
        }

        CPULicenseDetails getCPULicenseDetails() {
            return this.details;
        }
        
    }
    
    /**
     * Collects level, days and remainingdays as raw text when each element ends at depth 2; a
     * repeated element overwrites the earlier value. The text is parsed into numbers only when the
     * getters run.
     */
    private static class ComplianceLevelDetailHandler extends AbstractHandler {

        private String level = null;
        private String days = null;
        private String remainingDays = null;
        private int _category = 0;
        
        protected ComplianceLevelDetailHandler(int category) {
            _category = category;
    	}
        
        protected void doStartElement(String uri, String localName, String name, AttributesXt attrs) throws SAXException {
        }

        protected void doEndElement(String uri, String localName, String name) throws SAXException {
        
            // Text is captured on the end tag, because only then has getText gathered the
            // element's full content.
            if (depth == 2) {
                if ("level".equals(localName)) {
                    this.level = getText();
                }
                else if ("days".equals(localName)) {
                    this.days = getText();
                }
                else if ("remainingdays".equals(localName)) {
                    this.remainingDays = getText();
                }
            }
        }

        /**
         * A level plus either days or remainingdays is enough; without these,
         * getWebLicenseDetailsImpl returns null.
         */
        private boolean isValid() {
            return level != null && (days != null || remainingDays != null);
        }
        
        protected int getLevel() {
            // Non-numeric text throws NumberFormatException; isValid ensures level is present
            // before this runs from getWebLicenseDetailsImpl.
            return Integer.parseInt(level);
        }
        
        protected int getDays() {
            // A missing or empty days value counts as 0.
            return (days != null && days.length() > 0) ? Integer.parseInt(days) : 0;
        }


        /**
         * An explicit remainingdays value wins. Otherwise the value is derived: levels 0 and 3
         * give 0, and any other level gives level times 15 minus days, limited to the range 0 to
         * 15. For example, level 1 with days 4 gives 11; level 2 with days 10 gives 20, which
         * becomes 15; level 1 with days 20 gives -5, which becomes 0.
         */
        protected int getRemainingDays() {
            if (remainingDays != null) {
                return Integer.parseInt(remainingDays);
            }
            else if (days != null && level != null) {
                int intLevel = Integer.parseInt(level);
                int intDays = Integer.parseInt(days);
     
                int dayCount;
                if (intLevel == 0 || intLevel == 3) {
                    dayCount = 0;
                }
                else {
                    dayCount = intLevel * 15 - intDays;
                    if (dayCount < 0) {
                        dayCount = 0;
                    }
                    if (dayCount > 15) {
                        dayCount = 15;
                    }
                }
                
                return dayCount;
            }
            return 0;
        }
        
        /**
         * The setters use the overridable getters, so in the activation subclass,
         * setComplianceLevel receives the mapped level rather than the raw status.
         */
        protected WebLicenseDetailsImpl getWebLicenseDetailsImpl() {
            WebLicenseDetailsImpl retval = null;
            if (isValid()) {
                retval = createWebLicenseDetailsImpl();
                retval.setComplianceLevel(getLevel());
                retval.setOutOfComplianceDays(getDays());
                retval.setRemainingDaysAtThisLevel(getRemainingDays());
                retval.setComplianceCategory(_category);
            }
            return retval;
        }
        
        /**
         * A factory method, so the activation subclass can supply its product details type while
         * reusing the filling logic above.
         */
        protected WebLicenseDetailsImpl createWebLicenseDetailsImpl() {
        	return new WebLicenseDetailsImpl();
        }
    }
    
    /**
     * Handles category 3, where the level element carries an activation status rather than a
     * compliance level. The status is read raw through getStatus and mapped into a level by
     * getLevel; status and grace period are then added to the product details.
     */
    private static class ActivationComplianceLevelDetailHandler extends ComplianceLevelDetailHandler {
    	
    	private static final String CLASSNAME = ActivationComplianceLevelDetailHandler.class.getName();
    	
    	protected ActivationComplianceLevelDetailHandler() {
    		super(3);
    	}
    		        
    	protected WebLicenseDetailsImpl createWebLicenseDetailsImpl() {
            return new WebProductLicenseDetailsImpl();
        }
    	    	    	
    	protected WebLicenseDetailsImpl getWebLicenseDetailsImpl() {
    		// The cast holds because this class's createWebLicenseDetailsImpl builds a
    		// WebProductLicenseDetailsImpl; a null from the parent means the reply was not valid.
    		WebProductLicenseDetailsImpl retval = (WebProductLicenseDetailsImpl)super.getWebLicenseDetailsImpl();
            if (retval != null) {
            	retval.setStatus(getStatus());
            	retval.setGracePeriodDays(getGracePeriodDays());
            }
            return retval;
    	}    	    
    	
    	protected int getStatus() {
    		// Calls the parent's getLevel to read the raw number; calling getLevel here would
    		// reach the override below and recurse.
    		return super.getLevel();
    	}
    	
    	// maps the activation status reported by the server to a compliance level
    	protected int getLevel() {
    		int retval = 0;
    		int status = getStatus();
    		// Statuses -3, -2 and -1 map to level 3, statuses 0 and 2 to level 0, and status 1 to
    		// level 2 or 1 depending on remaining days. When remainingdays is absent, the
    		// derivation in getRemainingDays uses the raw status as the level: status 1 with days
    		// 4 gives 15 - 4 = 11, so level 2. A derived value never exceeds 15, so status 1
    		// without remainingdays always maps to level 2.
    		switch(status) {
    		    case -3:
    		    case -2:
    		    case -1:
                    retval = 3;
                    break;
    		    case 0:
    		    case 2:
                    retval = 0;
                    break;
                case 1:
                	if (getRemainingDays() <= 15) {
                	    retval = 2;
                	}
                	else {
                		retval = 1;
                	}
                	break;
                default:
                	// Unknown statuses are logged at WARNING and treated as level 3.
                	Log.logger.logp(Level.WARNING, CLASSNAME, "getLevel", "Unexpected product license status: " + getStatus()); //$NON-NLS-1$ //$NON-NLS-2$
                	retval = 3;
            }
            return retval;
        }
    	
    	/**
    	 * Statuses -2, -1, 1 and 2 get days plus remaining days, and all others get 0. For
    	 * example, days 4 and remainingdays 11 give 15. With status -1 and no remainingdays, the
    	 * derived value is -15 minus days, limited to 0, so the grace period equals days.
    	 */
    	protected int getGracePeriodDays() {
    		
    		int retval = 0;
    		
    		int status = getStatus();
    		switch(status) {
    		    case -2:
    		    case -1:
    		    case 1:
    		    case 2:
    		    	retval = getDays() + getRemainingDays(); 
    		    	break;
    		    default:
    		    	break;
    		}
    		
    		return retval;
    	}
    }
    
    /**
     * Keeps the text of a description element ending at depth 2; with several, the last one wins,
     * and with none the result stays null.
     */
    private static class GeneralComplianceHandler extends AbstractHandler {
        String result = null;

        GeneralComplianceHandler() {
            super();
        }

        protected void doStartElement(String uri, String localName, String name,
                        AttributesXt attrs) throws SAXException {
        }

        protected void doEndElement(String uri, String localName, String name)
                        throws SAXException {

            if (depth == 2 && "description".equals(localName)) {
                result = getText();
            }
        }

        String getResult() {
            return result;
        }
    }

    /**
     * Non-static so it can write the outer licenseTypeMap directly. Constructing it discards any
     * cached map, which is why getPrivilegesForLicenseType creates one only when the cache is
     * empty.
     */
    private class LicenseTypesHandler extends AbstractHandler {
        private int[] activeLicenseType;
        private int index = 0;
        LicenseTypesHandler() {
            licenseTypeMap = new int[22][];
        }
        
        protected void doStartElement(String uri, String localName, String name,
                AttributesXt attrs) throws SAXException {

            // collect privileges for certain license type
            if (depth == 2 && "license_type".equals(localName)) { //$NON-NLS-1$
                // v is the 1-based license type and must lie between 1 and 22 to fit the map; cn
                // sizes its privilege row. For example, v=2 with cn=3 makes row 1 an array of
                // three ids.
                int type = attrs.getIntValue("v"); //$NON-NLS-1$
                int total = attrs.getIntValue("cn"); //$NON-NLS-1$
                licenseTypeMap[type -1] = new int[total];
                activeLicenseType = licenseTypeMap[type-1];
                index = 0;
            }
            // collect each of license type's privileges
            else if (depth == 3 && "privilege".equals(localName)) { //$NON-NLS-1$
                // Privileges are stored in document order, at positions 0 to cn minus 1 of the row
                // opened by the enclosing license_type element.
                int privilegeID = attrs.getIntValue("privilege"); //$NON-NLS-1$
                activeLicenseType[index] = privilegeID;
                index++;
            }
        }

        protected void doEndElement(String uri, String localName, String name) throws SAXException {

            if (depth == 2 && "license_type".equals(localName)) { //$NON-NLS-1$
                // Clearing the active row at the end of each license_type keeps privileges from
                // being written into the wrong row.
                activeLicenseType = null;
            }
        }
}
    
    /**
     * Builds one NamedUserLicenseImpl per named_user_category element at depth 3, in document
     * order.
     */
    private static class NamedUserComplianceHandler extends AbstractHandler {

        SimpleListImpl namedUserList = new SimpleListImpl();
        
        NamedUserComplianceHandler() {
            super();
        }
        
        protected void doStartElement(String uri, String localName, String name,
                        AttributesXt attrs) throws SAXException {
         
            if (depth == 3 && "named_user_category".equals(localName)) { //$NON-NLS-1$
                int current = attrs.getIntValue("current_usage"); //$NON-NLS-1$
                int max = attrs.getIntValue("max_usage"); //$NON-NLS-1$
                // A missing tp attribute becomes type 0.
                int type = attrs.getIntValue("tp", 0); //$NON-NLS-1$
                String n = attrs.getValue("n"); //$NON-NLS-1$
                
                namedUserList.add(new NamedUserLicenseImpl(n, type, current, max));
            }
        }

        protected void doEndElement(String uri, String localName, String name)
                        throws SAXException {
        }
        
        /**
         * Copies the collected items into a typed array in the same order; with no categories, the
         * array is empty.
         */
        NamedUserLicense[] getNamedUserList() {
            NamedUserLicense[] detail = new NamedUserLicense[namedUserList.size()];
            for(int i=0; i<namedUserList.size(); i++) {
                detail[i] = (NamedUserLicense)namedUserList.item(i);
            }
            return detail;
        }
    }
    
    /**
     * Registered on the parser it is given, and records one audit entry per user element. It
     * remembers the current license type and whether the enclosing section is enabled or disabled,
     * and applies both to each user that follows.
     */
    private static class AuditHandler extends AbstractHandler {
        private WebObjectInfoImpl dependentContainer;
        /**
         * Starts true, so user elements that appear before any enabled or disabled element count
         * as enabled.
         */
        private boolean isEnabled = true;
        private int licenseType;
        private UserLicenseAuditImpl audit;

        AuditHandler(SAXSupport saxParser, WebObjectInfoImpl dependentContainer, UserLicenseAuditImpl audit) {
            super(saxParser);
            this.dependentContainer = dependentContainer;
            this.audit = audit;
        }
        
        protected void doStartElement(String uri, String localName, String name,
                AttributesXt attrs) throws SAXException {
            if (depth == 1 && "license_type".equals(localName)) {
                // Integer.parseInt throws NumberFormatException when v is missing or not a number,
                // and that ends the parse.
                licenseType = Integer.parseInt(attrs.getValue("v"));  //$NON-NLS-1$
            }
            else if (depth == 2 && "enabled".equals(localName)) {
                isEnabled = true;
            }
            else if (depth == 2 && "disabled".equals(localName)) {
                isEnabled = false;
            }
            else if (depth == 3 && "u".equals(localName)) {
                // The rfd attribute is resolved through the container's dependents to get the user
                // object passed to the audit.
                WebUserEntity writableUser = (WebUserEntity)dependentContainer.getDependent(attrs.getValue("rfd")); //$NON-NLS-1$
                audit.add(writableUser, licenseType, isEnabled);
            }

        }

        protected void doEndElement(String uri, String localName, String name) throws SAXException {
        }
    }
    
    /**
     * Its handleBody reacts to a license_types element by creating an AuditHandler tied to this
     * object and its audit. That AuditHandler resolves each user reference through this object's
     * getDependent, and the audit it fills is the one getAudit returns.
     */
    static class LicenseAuditMainHandler extends WebObjectInfoImpl {
        private UserLicenseAuditImpl audit;

        LicenseAuditMainHandler(WebUserEntityImpl user, WebObjectsFactory factory) {
            super(factory, 0);
            // The audit is created once per handler, so each auditUsers call starts from an empty
            // audit.
            this.audit = new UserLicenseAuditImpl(factory, user);
        }
        
        void handleBody(SAXSupport saxParser, String localName, AttributesXt attrs) throws SAXException {
            if (localName.equals("license_types")) {
                // the handler registers itself with the parser
                new AuditHandler(saxParser, this, audit);            
            }
        }
              
        UserLicenseAuditImpl getAudit() {
            return audit;
        }

    }
}
