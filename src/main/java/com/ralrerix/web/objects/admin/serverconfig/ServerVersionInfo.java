package com.ralrerix.web.objects.admin.serverconfig;

/**
 * Interface defining properties of an object that returns server version.
 * 
 */
public interface ServerVersionInfo
{
    /**
     * Return the file version.
     * 
     * @return A String containing the file version.
     */
    public String  getFileVersion();

    /**
     * Return the file description.
     * 
     * @return A String containing the file description.
     */
    public String  getFileDescription();

    /**
     * Return the company name.
     * 
     * @return Company name.
     */
    public String  getCompanyName();

    /**
     * Return the original file name.
     * 
     * @return Original filename.
     */
    public String  getOriginalFilename();    

    /**
     * Return product name.
     * 
     * @return product name.
     */
    public String  getProductName();

    /**
     * Return product version.
     * 
     * @return product version.
     */
    public String  getProductVersion();

    /**
     * Return legal copyright.
     * 
     * @return legal copyright.
     */
    public String  getLegalCopyright();

    /**
     * Return legal trademarks.
     * 
     * @return legal trademarks.
     */
    public String  getLegalTrademarks();

    /**
     * Return build machine name.
     * 
     * @return build machine name.
     */
    public String  getBuildMachineName();
}
