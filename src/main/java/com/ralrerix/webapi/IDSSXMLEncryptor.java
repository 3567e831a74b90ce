package com.ralrerix.webapi;

/**
 * Every method here returns a String and declares no checked exception, unlike the server
 * interfaces in this package.
 */
public interface IDSSXMLEncryptor
{
	/**
	* Gets Signature. .
	* 
	* @param keySrc Source of the key 
	* @return Signature. 
	*/ 

    String GetSignature(String keySrc);

	/**
	* Encrypts the password. .
	* 
	* @param pass defines the password 
	* @param slt defines the salt 
	* @return The encrypted password with the salt. 
	*/ 

    String Encrypt(String pass, String slt);

	/**
	* Encrypts the password. .
	* 
	* @param password defines the password 
	* @param flags 
	* @param src 
	* @return The encrypted password. 
	*/ 

    String Encrypt(String password, String flags,String src) ;

	/**
	* Decrypts password. .
	* 
	* @param password defines the password 
	* @param src 
	* @return The decrypted password. 
	*/ 

    String Decrypt(String password, String src);

	/**
	* Generates a random Key. .
	* 
	* @return The generated key. 
	*/ 

    String GenerateRandomKey();
}
