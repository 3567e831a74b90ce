/*
 * Completes a parsed metric supplied by the caller from a formula string and a definition XML,
 * then validates it and saves it into a folder. The token stream has the same three-token layout
 * as in CreateSubtotalAction. After parsing, the metric's token list must hold only level-4
 * tokens, or an InvalidTokenStreamException is thrown before anything is saved.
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

public class CreateTotalAction {
	private final static XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
	
	/**
	 * Parses formula against the given definition into the caller's metric, makes it smart or not as
	 * isSmart says (null leaves it as it is), forces type -9, validates it and, when every token
	 * is parsed, saves it to folder with flags 65535.
	 */
	public static String saveTotal(MstrSession session, WebFolder folder, GI2WebParsedMetricImpl metric, String formula, Boolean isSmart, String definition) throws WebObjectsException {
		WebIServerSession serverSession = session.getWrapped();
		WebParsedMetricParser parser = new WebParsedMetricParser(serverSession.getFactory(),
				WebTokenStreamParser.XMLOriginType.CLIENT,
				definition
				,
				createTokenStream(formula)
				, "", metric);

		//call the parse method
		parser.parse();
		// true writes decomposable value 3 and false writes 2.
		if (isSmart != null)
			metric.setDecomposable(isSmart ? 3 : 2);
		metric.setMetricType(-9);
		// Validation runs after the type and decomposable value are set, so it sees the final
		// settings.
		metric.validate(65535);
		Iterator<WebToken> iter = metric.getTokenStream().getTokens();
		while(iter.hasNext()) {
			WebToken token = iter.next();
			if(token.getLevel() != 4) {
				throw new InvalidTokenStreamException("Incorrect token: '" + token.getValue() + "' in formula: '" + metric.getTokenStream().toString() + "'");
			}
		}
		metric.saveAs(folder.getID(), true, 65535);
		return metric.getID();
	}
	/**
	 * The formula sits at level 1 between an & token and an empty token at level 4, all under one
	 * mi with cn=3.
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
