package com.ralrerix.web.app.transforms;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebElement;
import com.ralrerix.web.objects.WebGridHeaders;
import com.ralrerix.web.objects.WebGridTitles;
import com.ralrerix.web.objects.WebHeader;
import com.ralrerix.web.objects.WebHeaders;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportGrid;
import com.ralrerix.web.objects.WebReportInstance;

import java.util.ArrayList;
import java.util.List;

/**
 * The page-by axis of a report's results, read when made, for the mobile transforms: each
 * page-by unit with its elements and the element currently shown.
 */
public class PageByInfo {

	/** Per unit: {id, name} then, per element, {id, name, "1" if current else "0"}. */
	private final List<String[]> units = new ArrayList<String[]>();

	private final List<List<String[]>> elements = new ArrayList<List<String[]>>();

	public PageByInfo(WebReportInstance instance) throws WebObjectsException {
		WebReportGrid grid = instance.getResults().getWebReportGrid();
		WebGridTitles titles = grid.getPageTitles();
		WebGridHeaders headers = grid.getPageHeaders();
		for (int i = 0; titles != null && i < titles.size(); i++) {
			WebObjectInfo target = titles.get(i).getTarget();
			units.add(new String[] { target.getID(), target.getDisplayName() });
			List<String[]> es = new ArrayList<String[]>();
			WebHeaders hs = headers != null && i < headers.size() ? headers.get(i) : null;
			for (int j = 0; hs != null && j < hs.size(); j++) {
				WebHeader h = hs.get(j);
				WebElement e = h.getWebElement();
				if (e != null) {
					es.add(new String[] { e.getElementID(), e.getDisplayName(), h.isCurrentElement() ? "1" : "0" });
				}
			}
			elements.add(es);
		}
	}

	/**
	 * Returns the page-by as XML, for example
	 * <code>&lt;pbs&gt;&lt;pb id="..." n="Year"&gt;&lt;e id="..." n="2024" cur="1"/&gt;&lt;/pb&gt;&lt;/pbs&gt;</code>.
	 */
	public String buildXML() {
		XMLBuilder b = new XMLBuilder();
		b.addChild("pbs");
		for (int i = 0; i < units.size(); i++) {
			b.addChild("pb").addAttribute("id", units.get(i)[0]).addAttribute("n", units.get(i)[1]);
			for (String[] e : elements.get(i)) {
				b.addChild("e").addAttribute("id", e[0]).addAttribute("n", e[1]).addAttribute("cur", e[2]);
				b.closeElement();
			}
			b.closeElement();
		}
		b.closeElement();
		return b.toString();
	}
}
