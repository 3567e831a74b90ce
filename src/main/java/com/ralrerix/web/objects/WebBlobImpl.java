package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.ByteArrayInputStream;

public class WebBlobImpl extends WebObjectInfoImpl implements WebBlob
{
    private byte[] binInfoBytes = null;
    
    /**
     * Constructs a blob object and assigns its factory.
     */
    WebBlobImpl(WebObjectsFactory factory) {
		super(factory, 63);
	}
    
    /**
     * Constructor for wrapping an object.
     * 
     * @param factory
     *            IObjectsFactory the factory using this implementation to
     *            create objects.
     * @param id
     *            the ID of the object.
     */
    WebBlobImpl(WebObjectsFactory factory, String id) {
		super(factory,id, 63);
	}
    
    /**
     * Retrieves the binary information for this object.
     * @return the binary information for this object.
     */
    public byte[] getBlob() throws WebObjectsException
    {
        // Data is fetched from the server once and cached; after setBlob, the server is never read
        // again.
        if(binInfoBytes == null)
            try {
                String seidTemp = this.factory.getIServerSession().getSessionID();
	    
			    // The session ID placed in the sid attribute is cut to 32 characters, while the
			    // full ID is still passed to the send call.
			    if ((seidTemp != null) && (seidTemp.length() > 32))
			    {
			        seidTemp = seidTemp.substring(0, 32);
			    }
            	
			    XMLBuilder builder = WebBlobImpl.getBasicXMLBbuilder();
			    builder.addChild("get_binary_data");
                builder.addAttribute("sid", seidTemp);
                builder.addAttribute("did", this.getID());
            	builder.closeAll();
       		            
		        IntWrapper errCodeWrapper = new IntWrapper();
		        StringWrapper sw = new StringWrapper();
		        byte[] respData = DSSXMLClassFactory.getServerSessionInstance().sendBinaryXMLCommand(builder.toString(),
                    this.factory.getIServerSession().getSessionID(), 
                    null, 
                    0, 
                    errCodeWrapper,
                    sw);
                
		        // Always the first 9 bytes are header bytes
		        final int STREAM_HEADER_LENGTH = 9;
		        // The 9 header bytes are stripped. A response shorter than 9 bytes gives a
		        // negative array size and throws NegativeArraySizeException.
		        binInfoBytes = new byte[respData.length - STREAM_HEADER_LENGTH];
		        System.arraycopy(respData, STREAM_HEADER_LENGTH, binInfoBytes, 0, binInfoBytes.length);
            } catch (MSTRWebAPIException e) {
		        throw new WebObjectsException(e);
            }

        return binInfoBytes;
    }
    
    /**
     * Replaces the binary data for the blob.
     * @param binaryInfo the binary information for this object.
     */
    public void setBlob(byte[] binaryInfo)
    {
        binInfoBytes = binaryInfo;
    }
    
	/**
	 * Uploads the cached bytes after a save. A blob whose data was neither set nor fetched keeps
	 * the data it has on the server.
	 */
	void postSave() throws WebObjectsException
	{
		if (binInfoBytes == null)
			return;
		String seidTemp = this.factory.getIServerSession().getSessionID();
	    
		if ((seidTemp != null) && (seidTemp.length() > 32))
		{
		    seidTemp = seidTemp.substring(0, 32);
		}
		
		XMLBuilder builder = WebBlobImpl.getBasicXMLBbuilder();
	    builder.addChild("put_binary_data");
        builder.addAttribute("sid", seidTemp);
        builder.addAttribute("did", this.getID());
        // Only the low 8 bits of the subtype are sent, so for example 0x1234 is sent as 0x34.
        builder.addAttribute("tp", this.getSubType()&0xFF);
        builder.addAttribute("sz", binInfoBytes.length);
    	builder.closeAll();
	            
        String xmlString = builder.toString();
        IntWrapper errCodeWrapper = new IntWrapper();
        StringWrapper sw = new StringWrapper();
        try {
		    ByteArrayInputStream is = new ByteArrayInputStream(binInfoBytes);
            DSSXMLClassFactory.getServerSessionInstance().sendBinaryXMLCommand(xmlString,
                this.factory.getIServerSession().getSessionID(), 
                is, 
                binInfoBytes.length, 
                errCodeWrapper,
                sw);
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }

	private static XMLBuilder getBasicXMLBbuilder()
	{
        // Each call opens the four wrapping elements st, sst, st and cmd; callers end with
        // closeAll to close them all.
        XMLBuilder builder = new XMLBuilder();
        
        builder.addChild("st");
        builder.addChild("sst");
        builder.addChild("st");
        builder.addChild("cmd");
        
        return builder;	    
	}        
}
