package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumCipher;
import com.ralrerix.webapi.IDSSXMLEncryptor;

import org.xml.sax.SAXException;

/**
 * This class represents a DatabaseLogin for use in DbConnection objects
 */
class WebDBLoginImpl extends WebObjectInfoImpl implements WebDBLogin {

    /**
     * The same key encrypts in buildXMLBody and decrypts in handleBody. Changing it makes
     * passwords that were already written unreadable.
     */
    private String key = "DB_LOGIN_ENCRYPTION_KEY_PLACEHOLDER";

    String login;
    String password;

    /**
     * Each login obtains its own encryptor when it is constructed.
     */
    IDSSXMLEncryptor crypt = DSSXMLClassFactory.getEncryptorInstance();

    // Constructors

    /**
     * Default constructor
     */
    WebDBLoginImpl( WebObjectsFactory factory ) {
        super( factory, 30 );
    }

    /**
     * Create with a login string
     */
    WebDBLoginImpl( WebObjectsFactory factory, String login ) {
        super( factory, login, 30 );
    }

    // Information Accessor Functions

    /**
     * Method for retrieving this DBLogin's login name
     */
    public String getLogin() {
        return login;
    }

    /**
     * Method for retrieving this DBLogin's password. For security reasons this always throws an UnsupportedOperationException
     */
    public String getPassword() {
        // Always throws. The password leaves this object only in encrypted form through
        // buildXMLBody.
        throw new UnsupportedOperationException( "For security reasons the password cannot be read anymore." );
    }

    /**
     * Method for setting the DBLogin login
     */
    public void setLogin( String login ) throws IllegalArgumentException {
        if ( login == null ) {
            throw new IllegalArgumentException( "cannot assign null String to login" );
        } else if ( !login.equals( this.login ) ) {
            setBodyDirty( true );
            this.login = login;
        }
    }

    /**
     * Method for setting the DBLogin password
     */
    public void setPassword( String password ) throws IllegalArgumentException {
        if ( password == null ) {
            throw new IllegalArgumentException( "cannot assign null String to password" );
        } else if ( !password.equals( this.password ) ) {
            this.password = password;
            setBodyDirty( true );
        }
    }

    /**
     * Method for getting this information as a String
     */
    public String toString() {
        // The password is not included in this text.
        return "[" + super.toString() + "login=" + login + "]";
    }

    // XML Related Methods

    void handleBody( SAXSupport support, String tagName, AttributesXt attrs ) throws SAXException, IllegalArgumentException {

        login = attrs.getValue( "ln" );
        String tmppass = attrs.getValue( "password" );
        // The login comes from "ln". The password is decrypted with the same key used for writing.
        password = crypt.Decrypt( key, tmppass );
    }

    void buildXMLBody( WebXMLBuilder builder ) {
        super.buildXMLBody( builder );
        // The cipher version depends on the server name and port of the current session, so the
        // encrypted text depends on the connected server.
        String tmppass = crypt.Encrypt( key, password, EnumCipher.getCompatible( getFactory().getIServerSession().getServerName(), getFactory().getIServerSession().getServerPort() ).getVersion() );
        builder.addChild( "dbl" ).addAttribute( "ln", login ).addAttribute( "password", tmppass ).closeElement();
    }
}
