/*
 * Holds the app credentials used to fetch a map token and serves as that token's cache key. One
 * constructor takes a user's plain app ID and secret and keys on the ID. The other unpacks an
 * encoded, encrypted string holding both, re-encrypts each part with AES, keys on the encrypted
 * payload and marks the hint as a system hint, which tells the cache to decrypt the ID and secret
 * before use.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.cache.SimpleHint;
import com.ralrerix.utils.crypto.CryptoSessionKey;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.webapi.EnumCipher;

class EsriWebMapHint extends SimpleHint
{
    EsriWebMapHint(String userAppId, String userAppSecret)
    {
        super(userAppId);
        isSystem = false;
        userAppID = userAppId;
        userAppSec = userAppSecret;
    }

    EsriWebMapHint(String encodedString, Messages messageProvider)
            throws TaskException
    {
        /*
         * Any failure while decoding the string is logged and reported as a TaskException
         * with a localized message, so callers can handle it gracefully.
         */
        try {
            // Two leading characters are skipped; the decrypted rest holds a three-digit decimal
            // app ID length, the ID, then the secret. For decrypted text "005abcdeXYZ" the length
            // is 5, the ID "abcde" and the secret "XYZ".
            String pass1 = encodedString.substring(2);
            String pass2 = crypto.decrypt(pass1);
            int appIdBytesToRead = Integer.parseInt((pass2.substring(0+APPID_LENGTH_HEADER_FIELD_POSITION, 0+APPID_LENGTH_HEADER_FIELD_SIZE)));
            String appId = pass2.substring(APPID_LENGTH_HEADER_FIELD_SIZE, APPID_LENGTH_HEADER_FIELD_SIZE+appIdBytesToRead);
            String appSecret = pass2.substring(APPID_LENGTH_HEADER_FIELD_SIZE+appIdBytesToRead);

            // re-encrypt Id and Secret with AES
            userAppID = crypto.encrypt(appId, EnumCipher.AES);
            userAppSec = crypto.encrypt(appSecret, EnumCipher.AES);

            // The payload without its two-character prefix becomes the hint value, and isSystem is
            // set only once every earlier step has succeeded.
            setHint(pass1);
            isSystem = true;
        }
        catch (NumberFormatException nfE) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME , "EsriWebMapHint", "NumberFormatException - error decrypting key :" + nfE.getMessage(), nfE);
            throw new TaskException(messageProvider.getString("mstrWeb.11725"));
        }
        catch (Exception e) {
            Log.logger.logp(Level.SEVERE, CLASS_NAME , "EsriWebMapHint", "Exception - error decrypting key :" + e.getMessage(), e);
            throw new TaskException(messageProvider.getString("mstrWeb.11725"));
        }
    }

    String getAppID()
    {
        return userAppID;
    }

    String getAppSecret()
    {
        return userAppSec;
    }

    boolean isSystem()
    {
        return isSystem;
    }

    /**
     * The stored ID is decrypted before comparing it with the given plain ID; a null argument
     * returns false without decrypting.
     */
    boolean compareAppId(String appId)
    {
        if(appId == null)
            return false;
        return (crypto.decrypt(userAppID).equals(appId));
    }

    private final CryptoSessionKey crypto = new CryptoSessionKey(MapGateway.getGatewayAddress());
    private String userAppID;
    private String userAppSec;
    private final int APPID_LENGTH_HEADER_FIELD_POSITION = 0;
    private final int APPID_LENGTH_HEADER_FIELD_SIZE = 3;
    private final int VERSION_HEADER_FIELD_POSITION = 0;
    private final int VERSION_HEADER_FIELD_LENGTH = 2;
    private boolean isSystem;
    private static final String CLASS_NAME = "EsriWebMapHint";
}
