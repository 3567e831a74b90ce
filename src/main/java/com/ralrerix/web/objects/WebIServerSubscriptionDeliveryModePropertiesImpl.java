/*
 * Holds delivery mode settings as name-to-string entries in one HashList, with typed accessors
 * that convert values on read and write. Booleans are stored as "1"/"0" and ints as decimal text.
 * Every entry is serialized as an XML child element. The zip password is kept encrypted and is
 * decrypted only on read. Subclasses decide which names are delivery settings through
 * isDeliverySettingsProperty.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumCipher;

abstract class WebIServerSubscriptionDeliveryModePropertiesImpl extends AbstractPersistableWebObject{
	/**
	 * Shared by every accessor and by saveXMLState; entries reach the XML in the map's index
	 * order.
	 */
	protected HashList propsMap = new HashList();
	
	abstract boolean isDeliverySettingsProperty(String name);
	
	protected String getStringValue(String name){
		String Str = null;
		Str = (String)propsMap.get(name);
		return Str;
	}
	
	/**
	 * Only "1" (case ignored) gives true; a missing or empty entry, or any other text, gives
	 * false.
	 */
	protected boolean getBooleanValue(String name){
		boolean bl = false;
		String str = (String)propsMap.get(name);
		
		if(StringUtils.isNotEmpty(str)){
			bl = str.equalsIgnoreCase("1");
		}
		return bl;
			
	}
	
	/**
	 * A missing or empty entry yields -1, and non-numeric text makes Integer.parseInt throw
	 * NumberFormatException; for example, a stored "3" returns 3.
	 */
	protected int getIntValue(String name){
		int iValue = -1;
		
		String iStr = (String)propsMap.get(name);
		if(StringUtils.isNotEmpty(iStr)){
			iValue = Integer.parseInt(iStr);
		}
		return iValue;
		
	}
	
	protected void setBooleanValue(String name, boolean bl){
		String str = bl ? "1" : "0";
		propsMap.put(name, str);
	}
	
	protected void setStringValue(String name, String str){
        propsMap.put(name, str);
	}
	
	protected void setIntValue(String name, int iValue){
        propsMap.put(name, String.valueOf(iValue));
	}
	
	@Override
    protected void saveXMLState(WebXMLBuilder xmlBuilder, int iFlags) {
        // Each entry becomes a child element named by its key that holds the value as text;
        // closeElement ends it before the next key is written.
        for(int i = 0; i < propsMap.size(); i++) {
			String val = (String)propsMap.get(i);
			xmlBuilder.addChild((String)propsMap.getKey(i)).addText(val);
			xmlBuilder.closeElement();
        }
    }
    
	public boolean isCompressed(){
		return getBooleanValue("zip");
	}
	
	public void setCompression(boolean compress){
		setBooleanValue("zip", compress);
	}
	
	public String getExpiration(){
		return getStringValue("expiration_date");
	}
	
    public void setExpiration(String expirationDate)
	{
        setStringValue("expiration_date", expirationDate);
	}
	
	public void setExecutionFlags(int execflags){
		setIntValue("ExecutionFlags", execflags);
	}
	
	public void setContactSecurity(String mode){
		setStringValue("ContactCollectionMode", mode);
	}
	
	public String getContactSecurity(){
		return getStringValue("ContactCollectionMode");
	}
	
	public int getExecutionFlags(){
		return getIntValue("ExecutionFlags");
	}
	
	public String getFileName(){
		return getStringValue("fileName");
	}
	
	public void setFileName(String fileName){
		setStringValue("fileName",fileName);
	}
	
	public void setZipFilePassword(String password){
		// Stores only the ciphertext, made with the class key under the best supported cipher
		// version, so the plain password is never put in propsMap.
		String val=DSSXMLClassFactory.getEncryptorInstance().Encrypt(key, password,EnumCipher.getBestSupported().getVersion());
		setStringValue("zipPassword", val);
			
	}
	
	public String getZipFileName(){
		return getStringValue("zipFileName");
	}
	
	public void setZipFileName(String fileName){
		setStringValue("zipFileName", fileName);
	}
	
	public String getZipFilePassword(){
		String val=getStringValue("zipPassword");
        String pwd="";
        // An unset or empty entry returns "" without calling Decrypt.
        if(StringUtils.isNotEmpty(val)){
        	pwd=DSSXMLClassFactory.getEncryptorInstance().Decrypt(key,val);
        }
        return pwd;
	}
	
	public boolean isZipFileProtected() {
		return getBooleanValue("ProtectZipFile");
	}
	
	public void setProtectZipFile(boolean protect) {
		setBooleanValue("ProtectZipFile", protect);
	}
	
	// key used to encrypt and decrypt the zip file password
	private final static String key = "ZIP_PASSWORD_KEY_PLACEHOLDER";
	@Override
	public Object clone()
	{
		WebIServerSubscriptionDeliveryModePropertiesImpl copy = null;
		try{
			// super.clone copies fields shallowly, so propsMap is replaced with its own clone to
			// keep the copy from writing into this object's map.
			copy = (WebIServerSubscriptionDeliveryModePropertiesImpl)super.clone();
			copy.propsMap = (HashList)propsMap.clone();
		}
	    catch(CloneNotSupportedException e) 
	    {  
	    	// The checked failure is wrapped, logged as a warning and rethrown unchecked, because
	    	// clone declares no exceptions.
	    	MSTRUncheckedException ex = new MSTRUncheckedException(e);
	    	Log.logger.logp(Level.WARNING, CLASSNAME, "clone", "clone failed", ex);
	    	throw ex;
	    }    
		return copy;
	}
	
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebIServerSubscriptionDeliveryModePropertiesImpl";

}
