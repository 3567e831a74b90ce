package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;

/**
 * <p>
 * The <code>UserData</code>class will help to parse the UserData field of the common header area.
 * The operation depends on the level of encryption(8 bits) and highest direction encoding supported (8 bits).
 */
class UserData {
  
  // Set the default encryption protocol code
  static final int ENCRYPTION_PROTOCOL_DEFAULT = 1;

  // Data format of the message
  static final int DATA_FORMAT_CHARACTER = 0;
  static final int DATA_FORMAT_BINARY = 1;
  
  /**
   * <p>
   * Return the default data encryption level.
   * 
   * @return 1 if AES is supported, otherwise 0
   */
  static final int getEncryptionLevel() {
    // Only 1 for AES or 0 is returned, with no other level.
    int encryptType;
    if (EnumCipher.AES.isSupported())  // Decide according to the availability of AES
      encryptType = 1;
    else
      encryptType = 0;
    
    return encryptType;
  }
  
  
  /**
   * Same as the no-argument form, but the AES check is asked for the given host and port.
   */
  static final int getEncryptionLevel(String host, int port) {
    int encryptType;
    if (EnumCipher.AES.isSupported(host, port))  // Decide according to the availability of AES
      encryptType = 1;
    else
      encryptType = 0;
    
    return encryptType;
  }      

  /**
   * <p>
   * Return the data format for job submission, which can now has only 2 choices:
   *    CHARACTER, BINARY.
   * 
   * @return int that store the code. See EnumDataFormat
   */
  static final int getDataFormat(String host, int port) {
    int format;
    String actualVersion;
    try {
      actualVersion = ServerVersionCache.getInstance().getVersion(host, port);
      if (StringUtils.compareFullServerVersion(actualVersion,
              "9.0.300.136") < 0)
        // Old version servers.
        format = DATA_FORMAT_CHARACTER;
      else
        format = DATA_FORMAT_BINARY;
    }
    catch (CacheException e) {
      // Problem exists when trying to get the server version.      
      // Use CHARACTER data.
      format = DATA_FORMAT_CHARACTER;
    }
      

    // A failed version lookup falls back to character data instead of throwing.
    return format;
  }
  

  /**
   * <p>
   * Return the level of encryption. 
   * 
   * @param userData  the user data information passed from interface.
   * @return          EncryptType that store the code. See <code>EnumEncryptLevel<code>.
   */  
  static int getEncryptionLevel(int userData) {
    // Layout of userData: bits 0-7 level, 8-15 format, 16-23 protocol, 24-31 encoding.
    return (userData & 0xFF);
  }
  
      
  /**
   * Return the encryption algorithm.
   * 
   * @param userData  the user data information passed from interface.
   */
  static int getEncryptionProtocol(int userData) {
    // The unsigned shift keeps the top bits from smearing the sign into the result.
    return ( (userData >>> 16) & 0xFF);
  }  
  
  /**
   * Return the data format: character or binary.
   * 
   * @param userData  the user data information passed from interface.
   */
  static int getDataFormat(int userData) {
    return ( (userData >>> 8) & 0xFF);
  }  

  
  /**
   * Return the local encoding.
   * 
   * @param userData  the user data information passed from interface.
   */
  static int getEncoding(int userData) {
    return ( (userData >>> 24) & 0xFF);
  }
  
  
  /**
   * Packs the parts into a user data value.
   * 
   * @param encryptLevel  level of encryption, stored in bits 0-7
   * @param encryptAlg    encryption algorithm, stored in bits 16-23
   * @param encodingCode  encoding, stored in bits 24-31
   * @param formatCode    data format, stored in bits 8-15
   * @return the packed user data
   */
  static int getUserData(int encryptLevel, int encryptAlg, int encodingCode, int formatCode) {
    // Each part is masked to 8 bits, so larger values lose their high bits. Example: level 1, alg
    // 2, format 1, encoding 3 give 0x03020101.
    int userData = 0;
    userData |= (encryptLevel & 0xFF);
    userData |= ((encryptAlg & 0xff) << 16);
    userData |= ((formatCode & 0xff) << 8);
    userData |= ((encodingCode & 0xff) << 24);
    return userData;
  }

  /**
   * <p>Generate the job ID from the 3 parts contained in userData in the CommonHeaderArea
   * @param idPart1 stored in bits 0-7 of the job ID
   * @param idPart2 stored in bits 16-23 of the job ID
   * @param idPart3 stored in bits 24-31 of the job ID
   * @return the job ID
   */
  static int getJobID(int idPart1, int idPart2, int idPart3) {  
    int jobID;
    jobID = (idPart1 & 0xFF);
    jobID |= ((idPart2 & 0xFF) << 16);
    jobID |= ((idPart3 & 0xFF) << 24);
    // Bits 8-15 are always zero in the job ID.
    return jobID;
  }
}
