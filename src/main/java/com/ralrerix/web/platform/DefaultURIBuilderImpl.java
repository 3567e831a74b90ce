/*
 * Builds a URI string from an optional prefix, base and suffix followed by a query string made
 * from the builder's parameters. Values are URL encoded as UTF-8 while keys are written as given,
 * and addFragment feeds a whole query string fragment into the parameter list through the
 * inherited parser.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.log.Level;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

public class DefaultURIBuilderImpl extends AbstractConfigurableParameterBuilder
{

    private static final String CLASSNAME = "com.ralrerix.web.platform.DefaultURIBuilderImpl";
    
    public DefaultURIBuilderImpl() {
    	
    }
    
    @Override
	public boolean isEmpty() {
        // Empty only when there is neither a base nor any parameter; a base with no parameters
        // still yields a URI.
        return (_targetBase == null) && _parameters.isEmpty();
    }

    @Override
	public String toString() {
        if (isEmpty()) {
            return "";
        }
        StringBuilder strbuf = new StringBuilder( _initialSize );
        // Prefix and suffix are written only around a base; without a base the output is just the
        // query string with no leading question mark.
        if (_targetBase != null) {
            if (_targetPrefix != null) {
                strbuf.append(_targetPrefix);
            }
            strbuf.append(_targetBase);
            if (_targetSuffix != null) {
                strbuf.append(_targetSuffix);
            }
            if ( ! _parameters.isEmpty()) {
                strbuf.append('?');
            }
        }
        Iterator iter = _parameters.getIterator();
        int count = 0;
        while (iter.hasNext()) {
            Parameter param = (Parameter) iter.next();
            String key = param.getKey();
            String value = param.getValue();
            if ((key == null) || key.equals("")) {
                continue;
            }
            // The count only grows for keys actually written, so skipped blank keys never cause a
            // doubled or leading ampersand. Example: base /app/page, suffix .htm, parameters a=1,
            // b=null, empty=x gives /app/page.htm?a=1&b.
            if (count >= 1) {
                strbuf.append('&');
            }
            count++;
            strbuf.append(key);
            // A null value writes the bare key without an equals sign.
            if (value != null) {
                strbuf.append('=');
                try {
                    strbuf.append(WebURLEncoder.encode(value, "UTF-8"));
                }
                catch (UnsupportedEncodingException e) {
                    // If UTF-8 encoding fails, the raw value is written and the failure is only
                    // logged, so the string is still returned.
                    strbuf.append(value);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "toString", "Error while encoding a parameter value: " + e.toString());
                }
            }
        }
        return strbuf.toString();
    }

    @Override
	public void addFragment(String fragment) {
        parseEntireURLStringFragment(fragment);
    }
}
