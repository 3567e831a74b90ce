/*
 * Builds a new metric of type -9 from one formula string wrapped in a three-token stream, parses
 * it on the client side, validates it and saves it into a folder. createMetric drives these steps,
 * and createTokenStream produces the token-stream XML that the parser reads. If any token left
 * after validation is not at level 4, an InvalidTokenStreamException is thrown before saveAs is
 * reached.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.GI2WebObjectSourceImpl;
import com.ralrerix.web.objects.GI2WebParsedMetricImpl;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebParsedMetricParser;
import com.ralrerix.web.objects.WebToken;
import com.ralrerix.web.objects.WebTokenStreamParser;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Iterator;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class CreateSubtotalAction {
    /**
     * Shared pretty-printing outputter, used only to serialize the token-stream element.
     */
    private final static XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
    
    /**
     * Builds a new metric of type -9 from a single-token formula, validates it and, when every
     * token is parsed, saves it to folder.
     */
    public static String createMetric(MstrSession session, String name, String description, WebFolder folder, String formula) throws MSTRWebAPIException, WebObjectsException, InvalidTokenStreamException {
        WebIServerSession serverSession = session.getWrapped();
        WebObjectSource objSource = new GI2WebObjectSourceImpl(session.getWrapped().getFactory());

        //create new object and set name, description and metric type
        //flags used when saving the object
        int flags = 327695;
        GI2WebParsedMetricImpl metric = (GI2WebParsedMetricImpl)objSource.getParsedMetric("");
        metric.setNew(true);
        metric.setName(name);
        metric.setDescription(description);
        metric.setMetricType(-9);

        //load parser to parse metric and set tokenstream
        WebParsedMetricParser parser = new WebParsedMetricParser(serverSession.getFactory(), WebTokenStreamParser.XMLOriginType.CLIENT,
            "<mt></mt>",
            createTokenStream(formula), "", metric);

        //call the parse method
        parser.parse();

        metric.validate(flags);
        
        // A token at any level other than 4 stops the method before saveAs. The formula token is
        // created at level 1, so it passes only if parsing and validation leave it at level 4.
        Iterator<WebToken> iter = metric.getTokenStream().getTokens();
        while(iter.hasNext()) {
            WebToken token = iter.next();
            if(token.getLevel() != 4) {
                throw new InvalidTokenStreamException("Incorrect token: '" + token.getValue() + "' in formula: '" + metric.getTokenStream().toString() + "'");
            }
        }

        //finally save the metric
        metric.saveAs(folder.getID(), true, flags);
        return metric.getID();
    }
    
    /**
     * Wraps the formula between a leading & token and a trailing empty token, both at level 4,
     * inside one mi with cn=3; e.g. formula Sum(x) yields the tokens &, Sum(x) and an empty one.
     * JDOM escapes attribute values on output, so quotes or < in the formula still give
     * well-formed XML.
     */
    private static String createTokenStream(String formula) {
        Element tknstrm = new Element("tknstrm");
        tknstrm.setAttribute("resf", "0");
        
        Element mi = new Element("mi");
        mi.setAttribute("cn", "3");

        mi.addContent(new Element("tkn").setAttribute("v", "&").setAttribute("tp", "38").setAttribute("lv", "4"));
        mi.addContent(new Element("tkn").setAttribute("v", formula).setAttribute("tp", "2").setAttribute("lv", "1"));
        mi.addContent(new Element("tkn").setAttribute("v", "").setAttribute("tp", "-1").setAttribute("lv", "4"));

        tknstrm.addContent(mi);
        return outputter.outputString(tknstrm);
    }

}
