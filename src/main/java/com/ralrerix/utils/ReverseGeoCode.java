/*
 * Turns a free-text location query into a search pattern built from quoted address parts.
 * toSearchPattern sends the URL-encoded query to a geocoding service and reads its response lines
 * with getURLResponse. It then extracts an address from the first line only and hands it to
 * buildSearchPatternFromAddress. That method uses AddressParser, and both rely on CSVFieldParser
 * to split comma-separated text. The service is chosen once, in the static initializer, and kept
 * in the shared static field service. If nothing usable comes back, the pattern stays "*".
 */
package com.ralrerix.utils;

import com.ralrerix.utils.cache.ResourceBundleCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReverseGeoCode {
    enum ReverseGeoService {
        GOOGLE, TINY_GEOCODER
    }
    
    /**
     * Starts as GOOGLE. Only the static initializer changes it, switching to TINY_GEOCODER when
     * setting up the key fails in any way.
     */
    private static ReverseGeoService service = ReverseGeoService.GOOGLE;

    private static final String REVERSE_GEO_RESOURCE = "resources.reverseGeo";

    private static final String BACKUP_REVERSE_GEO_RESOURCE = "reverseGeo";

    private static final String GOOGLE_KEY_NAME = "Google_API_Key";

    private static String GOOGLE_API_KEY;
    
    private static String GOOGLE_LINK_PREFIX;

    private static final String TINY_GEOCODER_PREFIX = "http://tinygeocoder.com/create-api.php?g=";
    
    static {
        // Static initializers run in textual order, so service already holds GOOGLE here and this
        // branch runs at class initialization.
        if (isGoogleService()) {
            try {
                ResourceBundle bundle = null;
                try {
                    // A missing primary bundle is only printed, and the backup bundle is then
                    // tried through ResourceBundleCache.
                    bundle = ResourceBundle.getBundle(REVERSE_GEO_RESOURCE);
                } catch (MissingResourceException ex) {
                    ex.printStackTrace();
                }
                if (bundle == null)
                    bundle = ResourceBundleCache.getBundle(BACKUP_REVERSE_GEO_RESOURCE);
                if (bundle != null)
                    GOOGLE_API_KEY = bundle.getString(GOOGLE_KEY_NAME);
                
                // Requests comma-separated output. The encoded query is appended to this prefix on
                // each call.
                GOOGLE_LINK_PREFIX = "http://maps.google.com/maps/geo?" + "output=" + "csv" + "&sensor=" + "true" + "&key="
                        + GOOGLE_API_KEY + "&q=";
            } catch (Exception e) {
                // No Google key available, fall back to tiny geocoder
                service = ReverseGeoService.TINY_GEOCODER;
                e.printStackTrace();
            }
        }
    }
    
    private static List<String> getURLResponse(String link) throws IOException {
        // InputStreamReader without a charset decodes the response with the platform default
        // charset.
        URL url = new URL(link);
        InputStreamReader reader = null;
        BufferedReader bufReader = null;
        try {
            reader = new InputStreamReader(url.openStream());
            bufReader = new BufferedReader(reader);
            List<String> list = new ArrayList<String>();
            String line;
            while ((line = bufReader.readLine()) != null) {
                list.add(line);
            }
            return list;
        } finally {
            // Exceptions from close are swallowed so that they cannot hide an exception thrown
            // while reading. Closing the BufferedReader also closes the wrapped reader, so the
            // second close has no further effect.
            if (bufReader != null)
                try {
                    bufReader.close();
                } catch (IOException e) {
                }
            if (reader != null)
                try {
                    reader.close();
                } catch (IOException e) {
                }
        }
    }
    
    private static boolean isGoogleService() {
        return service.equals(ReverseGeoService.GOOGLE);
    }
    
    /**
     * Returns "*" when the service gives no usable answer; an IOException from the request is
     * rethrown unchecked. The query is appended URL encoded.
     */
    public static String toSearchPattern(String locationQuery) {
        String searchPattern = "*";
        // The prefix is picked per call from the static service field.
        String link = isGoogleService()? GOOGLE_LINK_PREFIX : TINY_GEOCODER_PREFIX;        
        try {
            // An unsupported encoding would raise UnsupportedEncodingException, a subclass of
            // IOException, so it is wrapped by the same catch.
            link += URLEncoder.encode(locationQuery, "UTF-8");
            List<String> lines = getURLResponse(link);
            String address = null;
            // An empty response leaves the pattern as "*".
            if (lines.size() > 0) {
                String firstLine = lines.get(0);
                System.out.println("FirstLine : " + firstLine);                
                if (isGoogleService()) {
                    // Fields: status code first, address third
                    CSVFieldParser parsedLine = new CSVFieldParser(firstLine);
                    List<String> parsedFields = parsedLine.getFields();
                    // The size check guards get(2). For example, a first line of 200,8,"Street,
                    // City, ST 12345, Country" splits into three fields, and the third, the quoted
                    // address, is parsed.
                    if (parsedFields.size() > 2 && "200".equals(parsedFields.get(0))) {
                        address = parsedFields.get(2);
                        searchPattern = buildSearchPatternFromAddress(address);
                    }
                } else {
                    // This service returns the address as the whole first line. A line starting
                    // with the prefix tested here is treated as no result.
                    if (!firstLine.startsWith("620 : ")) {
                        address = firstLine;
                        searchPattern = buildSearchPatternFromAddress(address);
                    }
                }
            }
        } catch (IOException ex) {
            throw new MSTRUncheckedException(ex);
        }
        System.out.println("SearchPattern : " + searchPattern);
        return searchPattern;
    }
    
    // Builds a search pattern of the quoted city, state, zip and country of the address.
    private static String buildSearchPatternFromAddress(String address) {
        AddressParser parser = new AddressParser(address);
        StringBuilder searchPatternBuilder = new StringBuilder();
        // Each part that was found is trimmed, quoted and followed by a space, so the result keeps
        // a trailing space. When no part is found, the result is an empty string, not "*".
        if (parser.getCity() != null) {
            searchPatternBuilder.append('"');
            searchPatternBuilder.append(parser.getCity().trim());
            searchPatternBuilder.append('"');            
            searchPatternBuilder.append(" ");
        }
        if (parser.getState() != null) {
            searchPatternBuilder.append('"');
            searchPatternBuilder.append(parser.getState().trim());
            searchPatternBuilder.append('"');            
            searchPatternBuilder.append(" ");
        }
        if (parser.getZip() != null) {
            searchPatternBuilder.append('"');
            searchPatternBuilder.append(parser.getZip().trim());
            searchPatternBuilder.append('"');
            searchPatternBuilder.append(" ");
        }
        if (parser.getCountry() != null) {
            searchPatternBuilder.append('"');
            searchPatternBuilder.append(parser.getCountry().trim());
            searchPatternBuilder.append('"');              
            searchPatternBuilder.append(" ");
        }
        return searchPatternBuilder.toString();
    }

    /**
     * Splits one comma-separated address into parts, working from its last field backwards. Parts
     * not present in the address stay null.
     */
    private static class AddressParser {
        String country;

        String state;

        String city;

        String zip;

        String localStreet;

        String getCountry() {
            return country;
        }

        String getState() {
            return state;
        }

        String getCity() {
            return city;
        }

        String getZip() {
            return zip;
        }

        String getLocalStreet() {
            return localStreet;
        }

        AddressParser(String address) {
            parseAddress(address);
        }

        // Reads the fields from the end: country, state and zip, city, then the street
        private void parseAddress(String address) {
            CSVFieldParser parsedLine = new CSVFieldParser(address);
            List<String> parsedFields = parsedLine.getFields();
            // The last field is the country. Fields keep their leading spaces from the CSV split,
            // and these are trimmed later when the pattern is built.
            int index = parsedFields.size() - 1;
            country = parsedFields.get(index--);

            if (index > -1) {
                // State and zip share one field, split at its first space, so "ST 12345" gives
                // state "ST" and zip " 12345". Without a space, the whole field is the state.
                String stateAndZip = parsedFields.get(index--).trim();
                int spaceIndex = stateAndZip.indexOf(' ');
                if (spaceIndex > -1) {
                    state = stateAndZip.substring(0, spaceIndex);
                    zip = stateAndZip.substring(spaceIndex);
                } else {
                    state = stateAndZip;
                }
            }

            if (index > -1)
                city = parsedFields.get(index--);

            // With exactly one field left, that field is the street. With none left, the builder
            // below yields an empty string.
            if (index == 0)
                localStreet = parsedFields.get(0);
            else {
                StringBuilder lStreetBuilder = new StringBuilder();
                while (index > -1)
                    lStreetBuilder.append(parsedFields.get(index--));
                localStreet = lStreetBuilder.toString();
            }
        }
    }

    private static class CSVFieldParser {
        /**
         * Has three alternatives: a quoted field, which may contain commas; a run of non-comma
         * characters; or a lone comma for an empty field. Each may consume one trailing comma.
         */
        final String CSV_PATTERN = "\"([^\"]+?)\",?|([^,]+),?|,";

        final Pattern csvRE = Pattern.compile(CSV_PATTERN);

        List<String> parsedFields;

        CSVFieldParser(String csv_raw) {
            parse(csv_raw);
        }

        List<String> getFields() {
            return parsedFields;
        }

        private void parse(String csv_raw) {
            parsedFields = new ArrayList<String>();
            Matcher m = csvRE.matcher(csv_raw);
            // For example, a,,b matches "a,", then ",", then "b", which gives the fields a, null
            // and b after the cleanup below.
            while (m.find()) {
                String match = m.group();
                if (match == null)
                    break;
                // The separator is stripped first, then any surrounding quotes. An empty result is
                // stored as null rather than "".
                if (match.charAt(match.length() - 1) == ',')
                    match = match.substring(0, match.length() - 1);
                if (match.length() > 0 && match.charAt(0) == '"')
                    match = match.substring(1, match.length() - 1);
                if (match.length() == 0)
                    match = null;
                parsedFields.add(match);
            }
        }
    }
}
