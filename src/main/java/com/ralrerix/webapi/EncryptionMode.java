package com.ralrerix.webapi;

public enum EncryptionMode {
   
   /**
    * no encryption
    */
   OFF {
      
      @Override
      public EncryptionModeConfiguration getConfiguration() {
         return null;
      }
   },
   
   /**
    * use AES encryption to protect all data
    */
   AES {
      @Override
      public EncryptionModeConfiguration getConfiguration() {
         return null;
      }
   },
   
   /**
    * use SSL encryption to protect all data
    */
   SSL {
      @Override
      public EncryptionModeConfiguration getConfiguration() {
         return EncryptionModeConfigurationSSL.getInstance();
      }
   };
   
   /**
    * @return an object configuring parameters of the particular encryption mode
    */
   public EncryptionModeConfiguration getConfiguration() {return getConfiguration();} // every constant overrides this
   
   /**
    * @param encryptionModeString encryption mode string
    * @return the encryption mode corresponding to the string provided; if the string is not recognized, null is returned
    * <p>
    * encryptionModeString can be one of the following: "0", "OFF", "off", "1", "AES", "aes", "2", "SSL", "ssl"
    */
   public static EncryptionMode parse(String encryptionModeString) {
      if (encryptionModeString != null) {
         try {
            // An ordinal out of range returns null without trying the name forms.
            int ordinal = Integer.parseInt(encryptionModeString);
            EncryptionMode[] values = EncryptionMode.values();
            if (ordinal >= 0 && ordinal < values.length) {
               return values[ordinal];
            }
         }
         catch (NumberFormatException nfe) {
            try {
               return EncryptionMode.valueOf(encryptionModeString);
            }
            catch (IllegalArgumentException iae) {
               try {
                  return EncryptionMode.valueOf(encryptionModeString.toUpperCase());
               }
               catch (IllegalArgumentException iae1) {
                  // ignore
               }
            }
         }
      }
      
      return null;
   }
}
