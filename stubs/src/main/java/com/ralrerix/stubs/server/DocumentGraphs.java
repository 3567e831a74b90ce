/*
 * Stand-in for the BI server's graphs of a document (DocumentCommands): a graph unit is a grid
 * unit of the definition (rwn rwnt=3) that holds its graph properties (gpp: type gat/git, height
 * gh, width gw, image type imt). Its data in the result carries its slice (rwgsi) and its
 * properties with the size of its grid (tr rows, tc metrics); lg draws it as a bar graph (PNG) of
 * its grid's rows, a bar per row of the first metric's values, and geg answers the element of the
 * row whose bar holds the point clicked (x, y in the image's pixels). A report's graph
 * (ReportWebCommands: lg of a report message) is drawn the same way (draw).
 */
package com.ralrerix.stubs.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class DocumentGraphs {

	/** The margins of the plot in the image: left, right, top, bottom. */
	private static final int LEFT = 40, RIGHT = 10, TOP = 10, BOTTOM = 30;

	private DocumentGraphs() {
	}

	/** The graph unit's data in the result (rwgd): its slice and its properties, with its grid's size. */
	static void decorate(Element rwgd, Element gpp, Element gr) {
		Document doc = rwgd.getOwnerDocument();
		Element slice = doc.createElement("rwgsi");
		slice.setTextContent("0");
		Element properties = (Element) doc.importNode(gpp, false);
		int rows = gr.getElementsByTagName("rw").getLength();
		int metrics = ((Element) gr.getElementsByTagName("cts").item(0)).getElementsByTagName("t").getLength();
		properties.setAttribute("tr", String.valueOf(rows));
		properties.setAttribute("tc", String.valueOf(metrics));
		properties.setAttribute("grmr", String.valueOf(rows));
		properties.setAttribute("grmc", String.valueOf(metrics));
		rwgd.insertBefore(properties, rwgd.getFirstChild());
		rwgd.insertBefore(slice, properties);
	}

	/** lg: the graph rw_node_key of the instance's result drawn at the size asked (gpp gw, gh), as a PNG. */
	static Commands.Reply load(String result, Element c) throws Exception {
		Element rwgd = graphData(result, text(c, "rw_node_key"));
		if (rwgd == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The document has no graph " + text(c, "rw_node_key") + ".");
		return draw(rwgd, c);
	}

	/** A graph's data (its gpp and grid: a document's rwgd, a report's vw) drawn at the size asked, as a PNG. */
	static Commands.Reply draw(Element rwgd, Element c) throws Exception {
		int[] size = size(rwgd, c);
		List<String> names = new ArrayList<String>();
		List<Double> values = new ArrayList<Double>();
		rows(rwgd, names, values);
		BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size[0], size[1]);
		g.setColor(Color.BLACK);
		g.drawLine(LEFT, size[1] - BOTTOM, size[0] - RIGHT, size[1] - BOTTOM);
		g.drawLine(LEFT, TOP, LEFT, size[1] - BOTTOM);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		double max = 0;
		for (double v : values)
			max = Math.max(max, v);
		int slot = slot(size[0], names.size());
		for (int i = 0; i < names.size(); i++) {
			int height = max <= 0 ? 0 : (int) Math.round(values.get(i) / max * (size[1] - TOP - BOTTOM));
			g.setColor(new Color(31, 119, 180));
			g.fillRect(LEFT + i * slot + slot / 6, size[1] - BOTTOM - height, slot * 2 / 3, height);
			g.setColor(Color.BLACK);
			g.drawString(names.get(i), LEFT + i * slot + slot / 6, size[1] - BOTTOM + 14);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		Commands.Reply r = Commands.Reply.ok();
		r.binaries.add(png.toByteArray());
		return r;
	}

	/**
	 * geg: the element of the row whose bar's column holds the point (loc x, y) of the graph nk,
	 * as its attribute (oi) and element (e ei disp_n, at, fv); none when the point is outside the plot.
	 */
	static String element(Store store, String result, Element c) throws Exception {
		Element rwgd = graphData(result, c.getAttribute("nk"));
		if (rwgd == null)
			throw new IllegalArgumentException("The document has no graph " + c.getAttribute("nk") + ".");
		Element loc = (Element) c.getElementsByTagName("loc").item(0);
		int x = Commands.intAttr(loc, "x"), y = Commands.intAttr(loc, "y");
		int[] size = size(rwgd, c);
		List<String> names = new ArrayList<String>();
		rows(rwgd, names, new ArrayList<Double>());
		int slot = slot(size[0], names.size());
		int row = x < LEFT || y < TOP || y > size[1] - BOTTOM ? -1 : (x - LEFT) / slot;
		StringBuilder sb = new StringBuilder("<mi><es>");
		Store.Obj attribute = attribute(store, rwgd);
		if (attribute != null && row >= 0 && row < names.size()) {
			String name = names.get(row);
			String id = "";
			for (String[] e : ReportWebCommands.elements(attribute))
				if (e[1].equals(name))
					id = e[0];
			sb.append("<oi id=\"1\" did=\"").append(attribute.id).append("\" tp=\"12\" n=\"").append(ObjectXml.esc(attribute.name))
					.append("\"/><e ei=\"").append(attribute.id).append(':').append(ObjectXml.esc(id)).append("\" disp_n=\"")
					.append(ObjectXml.esc(name)).append("\" emt=\"1\"><at rfd=\"1\"/><fv>").append(ObjectXml.esc(name)).append("</fv></e>");
		}
		return sb.append("</es></mi>").toString();
	}

	/**
	 * The attribute on the graph's rows: the one of the document (the objects its result lists) named
	 * as the grid's row title, else one of its data set's report.
	 */
	private static Store.Obj attribute(Store store, Element rwgd) throws Exception {
		String title = ((Element) rwgd.getElementsByTagName("rt").item(0)).getElementsByTagName("t").item(0).getTextContent();
		NodeList ois = rwgd.getOwnerDocument().getDocumentElement().getElementsByTagName("oi");
		Store.Obj found = titled(store, ois, title);
		// the attributes of the data set's report
		for (int i = 0; found == null && i < ois.getLength(); i++) {
			Store.Obj report = store.get(((Element) ois.item(i)).getAttribute("did"));
			if (report != null && report.type == 3 && report.definition != null)
				found = titled(store, ObjectXml.parse(report.definition).getElementsByTagName("oi"), title);
		}
		return found;
	}

	/** The attribute among the objects (oi) whose name is the title, null when none is. */
	private static Store.Obj titled(Store store, NodeList ois, String title) {
		for (int i = 0; i < ois.getLength(); i++) {
			Store.Obj o = store.get(((Element) ois.item(i)).getAttribute("did"));
			if (o != null && o.type == 12 && o.name.equals(title) && o.definition != null)
				return o;
		}
		return null;
	}

	/** The width of a bar's column: the plot's width shared by the rows. */
	private static int slot(int width, int rows) {
		return Math.max(1, (width - LEFT - RIGHT) / Math.max(1, rows));
	}

	/** The image's width and height: as the command asks (gpp gw, gh), else the graph's own. */
	private static int[] size(Element rwgd, Element c) {
		Element asked = (Element) c.getElementsByTagName("gpp").item(0);
		Element own = (Element) rwgd.getElementsByTagName("gpp").item(0);
		int w = asked != null && Commands.intAttr(asked, "gw") > 0 ? Commands.intAttr(asked, "gw") : Commands.intAttr(own, "gw");
		int h = asked != null && Commands.intAttr(asked, "gh") > 0 ? Commands.intAttr(asked, "gh") : Commands.intAttr(own, "gh");
		return new int[] { Math.max(w, LEFT + RIGHT + 1), Math.max(h, TOP + BOTTOM + 1) };
	}

	/** Each row's elements' names (its fv, joined by a space) and first metric value (its first mv). */
	private static void rows(Element rwgd, List<String> names, List<Double> values) {
		NodeList rws = rwgd.getElementsByTagName("rw");
		for (int i = 0; i < rws.getLength(); i++) {
			Element rw = (Element) rws.item(i);
			NodeList fv = rw.getElementsByTagName("fv");
			StringBuilder name = new StringBuilder();
			for (int j = 0; j < fv.getLength(); j++)
				name.append(j == 0 ? "" : " ").append(fv.item(j).getTextContent().trim());
			names.add(name.toString());
			NodeList mv = rw.getElementsByTagName("mv");
			values.add(mv.getLength() == 0 ? 0 : Double.parseDouble(mv.item(0).getTextContent().trim()));
		}
	}

	/** The data (rwgd) of the graph unit nk in the result, null when nk names no graph. */
	private static Element graphData(String result, String nk) throws Exception {
		NodeList rwgds = ObjectXml.parse(result).getElementsByTagName("rwgd");
		for (int i = 0; i < rwgds.getLength(); i++) {
			Element rwgd = (Element) rwgds.item(i);
			if (rwgd.getAttribute("nk").equals(nk) && rwgd.getElementsByTagName("gpp").getLength() > 0)
				return rwgd;
		}
		return null;
	}

	private static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
	}
}
