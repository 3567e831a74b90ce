/*
 * Holds the simple security plugin settings: two flags and a list of trusted servers, each with a
 * name, token and status. It is read from and written to an aus XML string; tokens are encrypted
 * on write and decrypted on read. Servers removed with remove are moved to a second list and
 * written again with status 0x8000 so the removal is part of the XML, and loading puts such
 * entries back into that list. Setters mark the settings modified; init, clearInternal and a
 * completed load reset the flag.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumCipher;

import java.util.ArrayList;

import org.xml.sax.SAXException;

class WebSimpleSecurityPluginSettingsImpl implements
        WebSimpleSecurityPluginSettings {
    private boolean createUserIfNotLinked = false;
    private boolean allowLoginIfNotLinked = false;
    /**
     * Set by every public setter and by add, remove and clear; cleared by init, clearInternal and
     * loading.
     */
    private boolean modified = false;
    private ArrayList trustedServerList; 
    /**
     * Null until the first remove or a loaded removed entry, and set back to null by init.
     */
    private ArrayList removedServerList;
    private WebObjectsFactory factory;
    private static final String key = "ENCRYPTION_KEY_PLACEHOLDER";
    WebSimpleSecurityPluginSettingsImpl(WebObjectsFactory factory) {
        this.factory = factory;
        init();
    }

    /**
     * Add trust server.
     * @param name
     * @param token
     */
    public WebTrustedServer add(String name, String token) {
        WebTrustedServer server = new WebTrustedServerImpl(this, name, token);
        trustedServerList.add(server);
        setModified(true);
        return server;
    }

    /** Returns trusted server
     * @param index
     * @return server
     */
    public WebTrustedServer get(int index) {
        return (WebTrustedServer)trustedServerList.get(index);        
    }

    public void remove(int index) {   
        WebTrustedServer server = (WebTrustedServer)trustedServerList.get(index);
        // The server is kept so buildXML can write it as removed.
        trustedServerList.remove(index);
        if(removedServerList == null){
            removedServerList = new ArrayList();
        }
        removedServerList.add(server);
        setModified(true);
    }
    
    public void clear(){
        // Unlike remove, cleared servers are not moved to the removed list, so they are not
        // written as removed.
        trustedServerList.clear();
        setModified(true);
    }

    public boolean getAllowLoginIfNotLinked() {
        return allowLoginIfNotLinked;
    }

    public void setAllowLoginIfNotLinked(boolean allowLoginIfNotLinked) {
        this.allowLoginIfNotLinked = allowLoginIfNotLinked;
        setModified(true);
    }

    public WebTrustedServer getByToken(String token) {
        // Linear scan returning the first server whose token matches, or null; a null token throws
        // NullPointerException.
        for( int i=0;i < trustedServerList.size(); i ++){
            if(token.equals(((WebTrustedServer)trustedServerList.get(i)).getToken())){
                return (WebTrustedServer)trustedServerList.get(i);
            }
        }
        return null;
    }

    public boolean getCreateUserIfNotLinked() {
        return createUserIfNotLinked;
    }

    public void setCreateUserIfNotLinked(boolean createUserIfNotLinked) {
        this.createUserIfNotLinked = createUserIfNotLinked;
        setModified(true);
    }

    public int size() {
        return trustedServerList.size();
    }

    boolean isModified() {
        return modified;
    }

    void setModified(boolean modified) {
        this.modified = modified;
    }
    
    void remove(WebTrustedServer server){
        // Removes only the first equal entry, through remove(int) so it also goes to the removed
        // list; with no match nothing changes.
        for(int i=0; i< trustedServerList.size();i++){
            if(server.equals(trustedServerList.get(i))){
                this.remove(i);
                break;
            }
        }
    }

    private void buildXML(StringBuffer okbuf){
        okbuf.append("<aus>");
        okbuf.append("<twss ");
        // Flags are written as "1" or "0", for example cunl="1" alnl="0" when only
        // createUserIfNotLinked is set.
        okbuf.append("cunl=\"" + (createUserIfNotLinked?"1":"0") + "\" ");
        okbuf.append("alnl=\"" + (allowLoginIfNotLinked?"1":"0") + "\">");
        if(trustedServerList != null){
            for(int i=0;i<trustedServerList.size();i++){
                WebTrustedServer server = ((WebTrustedServer)trustedServerList.get(i));
                okbuf.append("<tws ");
                okbuf.append("n=\"" + server.getServerName()+"\" ");
                // The cipher version is chosen from the current session's server name and port,
                // and the token is encrypted with the class key before it is written.
                okbuf.append("twst=\"" + DSSXMLClassFactory.getEncryptorInstance()
                        .Encrypt(key, server.getToken(),EnumCipher.getCompatible(factory.getIServerSession().getServerName(),factory.getIServerSession().getServerPort()).getVersion()) + "\" ");
                okbuf.append("status=\"" + server.getStatus() + "\" />");
            }
        }
        if(removedServerList != null){
            for(int i=0;i<removedServerList.size();i++){
                WebTrustedServer server = ((WebTrustedServer)removedServerList.get(i));
                okbuf.append("<tws ");
                okbuf.append("n=\"" + server.getServerName()+"\" ");
                okbuf.append("twst=\"" + DSSXMLClassFactory.getEncryptorInstance()
                        .Encrypt(key, server.getToken(),EnumCipher.getCompatible(factory.getIServerSession().getServerName(),factory.getIServerSession().getServerPort()).getVersion()) + "\" ");
                // Removed servers keep their name and encrypted token but always get status
                // 0x8000, whatever their own status.
                okbuf.append("status=\"" + 0x8000 + "\" />");  // 0x8000 marks a removed server
            }
        }
        okbuf.append("</twss>");
        okbuf.append("</aus>");
    }
    
    void clearInternal(){
        // Resets flags and both lists and leaves the settings unmodified.
        init();
        setModified(false);
    }
    
    private void init(){
        createUserIfNotLinked = false;
        allowLoginIfNotLinked = false;
        trustedServerList = new ArrayList();
        removedServerList = null;
        setModified(false);
    }
    
    void loadFromXML(String aus) throws SAXException{
        // Earlier state is cleared first, so loading replaces the settings instead of adding to
        // them.
        this.init();
        WebUtils.parseXML(aus, new AusHandler());
    }
    
    String getXML(){
        StringBuffer xml = new StringBuffer(1024);
        this.buildXML(xml);
        return xml.toString();
    }
    
    private class AusHandler extends AbstractHandler{

        AusHandler() {
            super();
        }

        protected void doStartElement(String uri, String localName,
                String qName, AttributesXt atts) throws SAXException {
            // twss is expected at depth 2, under the root, and its tws children at depth 3;
            // elements at other depths are ignored.
            if(depth == 2 && localName.equals("twss")){
                createUserIfNotLinked = atts.getBoolValue("cunl", false);
                allowLoginIfNotLinked = atts.getBoolValue("alnl", false);
            }
            if(depth == 3 && localName.equals("tws")){
               String token = atts.getStrValue("twst", "");
               token = DSSXMLClassFactory.getEncryptorInstance().Decrypt(key, token);
               // A missing status becomes 1, and only 0x8000 sends the server to the removed list.
               int status = atts.getIntValue("status", 1);//use 1 as default if not specified
               String name = atts.getStrValue("n", "");
               WebTrustedServerImpl server = new WebTrustedServerImpl(WebSimpleSecurityPluginSettingsImpl.this, name, token);
               server.setStatusImpl(status);
               if(status == 0x8000){//0x8000: removed server
                   if(removedServerList == null){
                       removedServerList = new ArrayList();
                   }
                   removedServerList.add(server);
               }else{
                   trustedServerList.add(server);
               }
            }
        }

        protected void doEndElement(String uri, String localName, String qName)
                throws SAXException {
           // Runs at every end tag, so after a load the settings read as unmodified.
           setModified(false);
        }
        
    }

}
