/*
 * Caches access tokens from a map token service, one entry per hint, behind a single shared
 * instance. getToken looks a token up by its hint and, if that token is no longer valid, clears
 * the whole cache and looks it up again. load fetches a token: it builds a client-credentials form
 * body from the hint's app ID and secret, decrypting them first for system hints, posts it, and
 * wraps the response text in an ESRIWebToken. Every failure in load is logged and rethrown as
 * CacheException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.crypto.CryptoSessionKey;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.proxy.ProxyUtils;
import com.ralrerix.web.tasks.TaskException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;

final class EsriMapCache extends CacheBase {
    private String tokenURL = "https://www.arcgis.com/sharing/oauth2/token";
    /**
     * Sent as the expiration form field, so the requested lifetime is counted in minutes.
     */
    private String TOKEN_MAX_LIFE_IN_MINUTES = "20160";// 2 weeks

    static EsriMapCache getInstance()
    {
        return instance;
    }

    protected EsriMapCache()
            throws IllegalArgumentException
    {
        super("esri", false, -1, -1);
    }

    /**
     * The hint object itself is the key, so two lookups share an entry only when their hints are
     * equal by the hint's own equality.
     */
    protected Object getKey(CacheHint hint)
            throws CacheException {
        return hint;
    }

    ESRIWebToken getToken(EsriWebMapHint cacheHint)
            throws CacheException {
        ESRIWebToken token =  (ESRIWebToken) get(cacheHint);
        // A stale token flushes every entry, not only this hint's, so tokens for other hints are
        // fetched again on their next lookup; the result of the second get is not checked for
        // validity.
        if(!token.isValid()) {
            clear();  //if the server token retrieved from cache is invalid (expired), then flush cache to force retrieval of new token
            token = (ESRIWebToken) get(cacheHint);
        }

        return token;
    }

    protected ESRIWebToken load(CacheHint hint)
            throws CacheException
    {
        try {
            Log.logger.logp(Level.SEVERE, CLASS_NAME , "load", "**** ESRIMapCache:load() - retrieving token");
            HttpURLConnection connection = (HttpURLConnection)new URL(tokenURL).openConnection(ProxyUtils.getProxyFromSysDefaults());

            String content = "";

            try {
                String clientId = "";
                String clientSecret = "";
                // The cast expects an EsriWebMapHint; any other hint, like a decryption failure,
                // lands in the catch below and becomes a CacheException.
                EsriWebMapHint esriHint = (EsriWebMapHint)hint;
                clientId = esriHint.getAppID();
                if(esriHint.isSystem())
                    clientId = crypto.decrypt(esriHint.getAppID());

                clientSecret = esriHint.getAppSecret();
                if(esriHint.isSystem())
                    clientSecret = crypto.decrypt(esriHint.getAppSecret());

                // Each name and value is URL-encoded as UTF-8 and joined with = and &, giving a
                // body of the form
                // client_id=...&client_secret=...&grant_type=client_credentials&expiration=20160.
                content = URLEncoder.encode( CLIENT_ID_PARAM_NAME, "UTF-8" ) + "=" +
                          URLEncoder.encode( clientId, "UTF-8" );

                content += "&" + URLEncoder.encode( CLIENT_SECRET_PARAM_NAME, "UTF-8" ) + "=" +
                           URLEncoder.encode( clientSecret, "UTF-8" );

                content += "&" + URLEncoder.encode( GRANT_TYPE_PARAM_NAME, "UTF-8" ) + "=" +
                           URLEncoder.encode( GRANT_TYPE_PARAM_VALUE, "UTF-8" );

                content += "&" + URLEncoder.encode( TOKEN_EXPIRATION_PARAM_NAME, "UTF-8" ) + "=" +
                           URLEncoder.encode(TOKEN_MAX_LIFE_IN_MINUTES, "UTF-8" );
          }
          catch (Exception ex) {
              Log.logger.logp(Level.SEVERE, CLASS_NAME , "load", "Error decrypting AppId " + ex.getMessage(), ex);
              throw new CacheException(ex);
          }
          if(content != null && content.length() != 0) {
              connection.setRequestMethod("POST");
              connection.setDoOutput(true);
              // URL encoding leaves only ASCII characters, so the writer's platform default
              // charset does not change the bytes sent.
              OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
              osw.write(content);
              osw.flush();
              osw.close();
            }
            String results = "";
            // A status other than 200 is read from the error stream, its lines joined without
            // separators, and that text becomes the CacheException message after logging.
            if(connection.getResponseCode() != 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                String s = "";
                while((s = reader.readLine()) != null)
                    results += s;
                reader.close();
                CacheException ce = new CacheException(results);
                Log.logger.logp(Level.SEVERE, CLASS_NAME , "load", "Error while retrieving token from cloud: " + results, ce);

                throw ce;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String s = "";
            // Line breaks are dropped as the lines are concatenated, and the whole response text
            // is handed to ESRIWebToken.
            while((s = reader.readLine()) != null)
                results += s;
            reader.close();
            return new ESRIWebToken(results);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            Log.logger.logp(Level.SEVERE, CLASS_NAME , "load", "MalformedURLException " + e.getMessage(), e);
            throw new CacheException(e);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.logger.logp(Level.SEVERE, CLASS_NAME , "load", "UnsupportedEncodingException " + e.getMessage(), e);
            throw new CacheException(e);
        }
        catch (ProtocolException e) {
            e.printStackTrace();
            Log.logger.logp(Level.SEVERE, CLASS_NAME , "load", "ProtocolException " + e.getMessage(), e);
            throw new CacheException(e);
        }
        catch (IOException e) {
            e.printStackTrace();
            Log.logger.logp(Level.SEVERE, CLASS_NAME , "load", "IOException " + e.getMessage(), e);
            throw new CacheException(e);
        }
        catch (TaskException e) {
            e.printStackTrace();
            Log.logger.logp(Level.SEVERE, CLASS_NAME , "load", "TaskException " + e.getMessage(), e);
            throw new CacheException(e);
        }
    }

    /**
     * Created when the class is initialized and returned by getInstance.
     */
    private static final EsriMapCache instance = new EsriMapCache();
    private static final String CLASS_NAME = "EsriWebMapTokenCache";

    private final String CLIENT_ID_PARAM_NAME = "client_id";
    private final String CLIENT_SECRET_PARAM_NAME = "client_secret";
    private final String TOKEN_EXPIRATION_PARAM_NAME = "expiration";
    private final String GRANT_TYPE_PARAM_NAME = "grant_type";
    private final String GRANT_TYPE_PARAM_VALUE = "client_credentials";
    /**
     * Built from the map gateway address; load uses it to decrypt the app ID and secret of system
     * hints.
     */
    private final CryptoSessionKey crypto = new CryptoSessionKey(MapGateway.getGatewayAddress());
}
