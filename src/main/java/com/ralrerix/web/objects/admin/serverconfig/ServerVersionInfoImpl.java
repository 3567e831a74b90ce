package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.xml.AbstractHandlerWithText;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class contains properties of an object that returns server version.
 * 
 */
class ServerVersionInfoImpl implements ServerVersionInfo
{
	
    /**
     * Every field starts as an empty string, so a getter returns "" when its element is missing
     * from the server reply.
     */
    private String fileVersion      = "";
    private String fileDescription  = "";
    private String companyName      = "";
    private String originalFilename = "";
    private String productName      = "";
    private String productVersion   = "";
    private String legalCopyright   = "";
    private String legalTrademarks  = "";
    private String buildMachineName = "";
    
    /**
     * Return the file version.
     * @return String file version.
     */
    public String getFileVersion()
    {
    	return fileVersion;
    }
    
    /**
     * Return the file description.
     * @return String file description.
     */
    public String getFileDescription()
    {
    	return fileDescription;
    }
    
    /**
     * Return the company name.
     * @return String Company name.
     */
    public String getCompanyName()
    {
    	return companyName;
    }
    
    /**
     * Return the original filenane.
     * @return String Original filename.
     */
    public String getOriginalFilename()
    {
    	return originalFilename;
    }
    
    /**
     * Return product name.
     * @return String product name.
     */
    public String getProductName()
    {
    	return productName;
    }
     
    /**
     * Return product version.
     * @return String product version.
     */
    public String getProductVersion()
    {
    	return productVersion;
    }
    
    /**
     * Return the legal copyright.
     * @return String Legal copyright.
     */
    public String getLegalCopyright()
    {
    	return legalCopyright;
    }
    
    /**
     * Return the legal trademarks.
     * @return String legal trademarks.
     */
    public String getLegalTrademarks()
    {
    	return legalTrademarks;
    }
    
    /**
     * Return the build machine name.
     * @return String build machine name.
     */
    public String getBuildMachineName()
    {
    	return buildMachineName;
    }

    /**
     * Parse information passed back from the server.
     * @param support The abstract SAX support object.
     */
    void handleVersionInfo(SAXSupport support)
    {
        // Only the constructor runs here and the instance is not kept; reading the reply depends
        // on what the superclass constructor does with support.
        new VersionInfoHandler(support);
    }
    
    /**
     * Sax handler for the version information.
     */ 
    class VersionInfoHandler extends AbstractHandlerWithText {
        
        VersionInfoHandler(SAXSupport support) {
            super(support);
        }
        
        protected void doStartElement(String uri, String localName, String qName,
                                      Attributes attrs) throws SAXException {}

        /**
         * Values are taken at the end tag, once the element's text is complete. Elements are
         * matched by local name at any depth; unknown names are ignored, and a repeated element
         * overwrites the earlier value.
         */
        protected void doEndElement(String uri, String localName, String qName)
                                    throws SAXException 
        {
            // The reply element is legal_trademark (singular), but it fills legalTrademarks.
            if (localName.equals("file_version"))
                fileVersion = getText();
            else if (localName.equals("file_description"))
                fileDescription = getText();
            else if (localName.equals("company_name"))
                companyName = getText();
            else if (localName.equals("original_filename"))
                originalFilename = getText();
            else if (localName.equals("product_name"))
                productName = getText();
            else if (localName.equals("product_version"))
                productVersion = getText();
            else if (localName.equals("legal_copyright"))
                legalCopyright = getText();
            else if (localName.equals("legal_trademark"))
                legalTrademarks = getText();
            else if (localName.equals("build_machine_name"))
                buildMachineName = getText();
        }
    }

}
