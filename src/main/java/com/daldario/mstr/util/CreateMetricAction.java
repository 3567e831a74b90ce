/*
 * Builds and saves a metric from a formula string. createTokenStream wraps the formula as a single
 * unparsed token, and saveMetric parses that stream into the given metric. saveMetric then sets
 * the decomposable mode, validates the metric and saves it only if every resulting token is at
 * level 4. It returns the ID the metric has after saveAs.
 */
package com.daldario.mstr.util;

import com.daldario.mstr.MstrSession;
import com.ralrerix.web.objects.GI2WebParsedMetricImpl;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebParsedMetricParser;
import com.ralrerix.web.objects.WebToken;
import com.ralrerix.web.objects.WebTokenStreamParser;

import java.util.Iterator;

import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class CreateMetricAction {

    /**
     * Pretty format, so the token stream string handed to the parser contains line breaks and
     * indentation.
     */
    private static final XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());

    /**
     * isSmart null sets decomposable 1, true sets 3, false sets 2. The metric is validated and
     * saved only when every token is parsed.
     */
    public static String saveMetric(MstrSession session, WebFolder folder, GI2WebParsedMetricImpl metric, String formula, Boolean isSmart, String definition) throws WebObjectsException {

        WebIServerSession serverSession = session.getWrapped();

        // The definition and the built token stream go to the parser together with the metric; the
        // results are read afterwards from metric itself.
        WebParsedMetricParser parser = new WebParsedMetricParser(serverSession.getFactory(), WebTokenStreamParser.XMLOriginType.CLIENT, definition, createTokenStream(formula), "", metric);
        parser.parse();

        if (isSmart == null) {
            metric.setDecomposable(1);
        } else if (Boolean.TRUE.equals(isSmart)) {
            metric.setDecomposable(3);
        } else {
            metric.setDecomposable(2);
        }

        metric.validate(65535);

        Iterator<WebToken> iter = metric.getTokenStream().getTokens();

        while (iter.hasNext()) {

            WebToken token = iter.next();

            // After validating, every token must be at level 4; any other level rejects the formula.
            if (token.getLevel() != 4) {
                throw new InvalidTokenStreamException("Incorrect token: '" + token.getValue() + "' in formula: '" + metric.getTokenStream().toString() + "'");
            }

        }

        // Saved into the given folder's ID; a rejected token stream has already thrown before this
        // point.
        metric.saveAs(folder.getID(), true, 65535);

        return metric.getID();

    }

    /**
     * Produces one "mi" holding three tokens: "&" at level 4, the whole formula as a single token
     * at level 1, and an empty token at level 4. For "Sum(Revenue)" the middle token reads
     * v="Sum(Revenue)" tp="2" lv="1". The level-4 check in saveMetric then requires that no
     * level-1 token like it remains after parsing.
     */
    private static String createTokenStream(String formula) {

        Element tknstrm = new Element("tknstrm").setAttribute("resf", "0");
        Element mi = new Element("mi").setAttribute("cn", "3");

        //&
        mi.addContent(new Element("tkn").setAttribute("v", "&").setAttribute("tp", "38").setAttribute("lv", "4"));
        //formula
        mi.addContent(new Element("tkn").setAttribute("v", formula).setAttribute("tp", "2").setAttribute("lv", "1"));
        //empty token
        mi.addContent(new Element("tkn").setAttribute("v", "").setAttribute("tp", "-1").setAttribute("lv", "4"));

        tknstrm.addContent(mi);

        return outputter.outputString(tknstrm);

    }

}
