/*
 * Checks a formula string by parsing it into a blank new metric and validating it.
 * createTokenStringStrem wraps the formula in a small token-stream XML, and WebParsedMetricParser
 * parses that into the metric. The metric is validated with a flag value, and then every resulting
 * token must be at level 4, or a RuntimeException names the first one that is not. On success the
 * final token stream is printed to standard output. The remaining static helpers return fixed
 * values or the shared server session's object server.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebParsedMetric;
import com.ralrerix.web.objects.WebParsedMetricParser;
import com.ralrerix.web.objects.WebToken;
import com.ralrerix.web.objects.WebTokenStreamParser;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Iterator;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class ValidateFormulas {

    public final static int METRIC = 0;
    public final static int ATTRIBUTE = 1;

    public static void validate(MstrSession session, String formula) throws WebObjectsException, MSTRWebAPIException {

        WebObjectsFactory factory = session.getWrapped().getFactory();
        WebObjectSource objSource = factory.getObjectSource();
        // The same value is passed to setSubtotalFromBase and to validate, and is also what
        // getType returns.
        int flags = 327695;

        // Create a new metric
        WebParsedMetric parsedMetric = objSource.getParsedMetric("");
        // Marks the metric as new with an empty name and description, so nothing existing is
        // loaded.
        parsedMetric.setNew(true);
        parsedMetric.setName("");
        parsedMetric.setDescription("");
        parsedMetric.setAllChildrenJoin(1);
        parsedMetric.setMetricType(-8);
        parsedMetric.setDecomposable(1);
        parsedMetric.setAggregateFromBase(0);
        parsedMetric.setSubtotalFromBase(flags);

        // Parse the formula into the metric
        WebParsedMetricParser parser = new WebParsedMetricParser(factory,
                WebTokenStreamParser.XMLOriginType.CLIENT,
                "<mt></mt>",
                createTokenStringStrem(formula),
                "",
                parsedMetric);
        // Fills parsedMetric from the token-stream XML, with "<mt></mt>" as the metric XML.
        parser.parse();

        parsedMetric.validate(flags);

        Iterator<WebToken> iter = parsedMetric.getTokenStream().getTokens();
        while (iter.hasNext()) {
            WebToken token = iter.next();
            // The first token whose level is not 4 stops the loop; the exception message quotes
            // that token's value and the whole stream.
            if (token.getLevel() != 4) {
                throw new RuntimeException("Incorrect token: '" + token.getValue() + "' in formula: '"
                        + parsedMetric.getTokenStream().toString() + "'");
            }
        }
        // Reached only when every token passed; printing goes to System.out, not to a logger.
        System.out.println(parsedMetric.getTokenStream().toString());
    }

    static String getMessageID() {
        return null;
    }

    static String getID() {
        return ""; // new metric
    }

    static int getType() {
        return 327695;
    }

    static String getFormId() {
        return null;
    }

    /**
     * Fetches the object server from the shared server session instance on each call.
     */
    static IDSSXMLObjectServer getObjectServer() {
        IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
        return serverSession.getObjectServer();
    }

    /**
     * Produces a tknstrm element (resf 0) holding one mi element (cn 3) with three tkn children:
     * "&" (tp 38, lv 4), the formula itself (tp 2, lv 1) and an empty value (tp -1, lv 4). JDOM
     * escapes quotes and angle brackets in the formula attribute, and the pretty format adds line
     * breaks and indentation.
     */
    private static String createTokenStringStrem(String formula) throws WebObjectsException {
        Element tknstrm = new Element("tknstrm").setAttribute("resf", "0");
        Element mi = new Element("mi").setAttribute("cn", "3");
        mi.addContent(new Element("tkn").setAttribute("v", "&").setAttribute("tp", "38").setAttribute("lv", "4"));
        mi.addContent(new Element("tkn").setAttribute("v", formula).setAttribute("tp", "2").setAttribute("lv", "1"));
        mi.addContent(new Element("tkn").setAttribute("v", "").setAttribute("tp", "-1").setAttribute("lv", "4"));
        tknstrm.addContent(mi);
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
        return outputter.outputString(tknstrm);
    }
}
