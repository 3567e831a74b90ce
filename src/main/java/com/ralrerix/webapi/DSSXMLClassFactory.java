package com.ralrerix.webapi;

/**
 * DSSXMLClassFactory is a simple factory used to create objects of the interfaces in this package.
 * 
 */
public class DSSXMLClassFactory {

    /**
     * returns an instance of IDSSXMLAdmin Creates an instance of CDSSXMLAdmin which implements
     * IDSSXMLAdmin
     * 
     * @return IDSSXMLAdmin
     */
    public static IDSSXMLAdmin getAdminInstance() {
        // Each call returns a new instance; none are shared.
        return new CDSSXMLAdmin();
    }

    /**
     * returns an instance of IDSSXMLFileLoader Creates an instance of CDSSXMLFileLoader which
     * implements IDSSXMLFileLoader
     * 
     * @return IDSSXMLFileLoader
     */
    public static IDSSXMLFileLoader getFileLoaderInstance() {
        return new CDSSXMLFileLoader();
    }

    /**
     * returns an instance of IDSSXMLServerSession Creates an instance of
     * CDSSXMLServerSessionImpl which implements IDSSXMLServerSession
     * 
     * @return IDSSXMLServerSession
     */
    public static IDSSXMLServerSession getServerSessionInstance() {
        return new CDSSXMLServerSessionImpl();
    }
    
    public static IDSSXMLEncryptor getEncryptorInstance() {
       return new CDSSXMLEncryptor();
    }

}
