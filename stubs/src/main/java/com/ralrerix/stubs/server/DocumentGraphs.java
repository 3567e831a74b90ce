/*
 * Stand-in for the BI server's graphs of a document (DocumentCommands): a graph unit is a grid
 * unit of the definition (rwn rwnt=3) that holds its graph properties (gpp: type gat/git, height
 * gh, width gw, image type imt). Its data in the result carries its slice (rwgsi) and its
 * properties with the size of its grid (tr rows, tc metrics); lg draws it as a bar graph (PNG) of
 * its grid's rows, a bar per row of the first metric's values, and geg answers the elements of the
 * row whose bar holds the point clicked (x, y in the pixels of the image last drawn of that graph,
 * at the size it was asked; none outside every bar). A report's graph (ReportWebCommands: lg and
 * geg of a report message) is drawn and clicked the same way (draw, element).
 */
package com.ralrerix.stubs.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class DocumentGraphs {

	/** The margins of the plot in the image: left, right, top, bottom. */
	private static final int LEFT = 40, RIGHT = 10, TOP = 10, BOTTOM = 30;
	/** The size (width, height) of the image last drawn of each graph, by its message and node key (graph). */
	private static final Map<String, int[]> drawn = new ConcurrentHashMap<String, int[]>();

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
		return draw(rwgd, c, graph(c.getAttribute("mid"), text(c, "rw_node_key")));
	}

	/** The key of a graph among those drawn: its message's id and its node key (none for a report's). */
	static String graph(String mid, String nodeKey) {
		return mid.toUpperCase(Locale.ROOT) + ":" + nodeKey;
	}

	/** A graph's data (its gpp and grid: a document's rwgd, a report's vw) drawn at the size asked, as a PNG. */
	static Commands.Reply draw(Element rwgd, Element c, String graph) throws Exception {
		int[] size = size(rwgd, c);
		drawn.put(graph, size);
		List<Double> values = new ArrayList<Double>();
		List<String[]> names = rows(rwgd, values);
		int[][] bars = bars(size, values);
		BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, size[0], size[1]);
		g.setColor(Color.BLACK);
		g.drawLine(LEFT, size[1] - BOTTOM, size[0] - RIGHT, size[1] - BOTTOM);
		g.drawLine(LEFT, TOP, LEFT, size[1] - BOTTOM);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 10));
		for (int i = 0; i < names.size(); i++) {
			g.setColor(new Color(31, 119, 180));
			g.fillRect(bars[i][0], bars[i][1], bars[i][2], bars[i][3]);
			g.setColor(Color.BLACK);
			g.drawString(String.join(" ", names.get(i)), bars[i][0], size[1] - BOTTOM + 14);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		Commands.Reply r = Commands.Reply.ok();
		r.binaries.add(png.toByteArray());
		return r;
	}

	/** geg: the elements of the bar at the point (loc x, y) of the document's graph nk (element). */
	static String element(Store store, String result, Element c) throws Exception {
		Element rwgd = graphData(result, c.getAttribute("nk"));
		if (rwgd == null)
			throw new IllegalArgumentException("The document has no graph " + c.getAttribute("nk") + ".");
		return element(store, rwgd, c, graph(c.getAttribute("mid"), c.getAttribute("nk")));
	}

	/**
	 * The elements of the row whose bar holds the point (loc x, y) of the graph's data (a document's
	 * rwgd, a report's vw), measured against the image last drawn of it (else its own size): each of
	 * the row's attributes (oi) with its element (e ei disp_n, at, fv); none outside every bar.
	 */
	static String element(Store store, Element rwgd, Element c, String graph) throws Exception {
		Element loc = (Element) c.getElementsByTagName("loc").item(0);
		int x = Commands.intAttr(loc, "x"), y = Commands.intAttr(loc, "y");
		int[] size = drawn.getOrDefault(graph, size(rwgd, c));
		List<Double> values = new ArrayList<Double>();
		List<String[]> names = rows(rwgd, values);
		int[][] bars = bars(size, values);
		int row = -1;
		for (int i = 0; i < bars.length; i++)
			if (x >= bars[i][0] && x < bars[i][0] + bars[i][2] && y >= bars[i][1] && y < bars[i][1] + bars[i][3])
				row = i;
		StringBuilder sb = new StringBuilder("<mi><es>");
		NodeList titles = row < 0 ? null : ((Element) rwgd.getElementsByTagName("rt").item(0)).getElementsByTagName("t");
		for (int j = 0; titles != null && j < titles.getLength() && j < names.get(row).length; j++) {
			Store.Obj attribute = attribute(store, rwgd, titles.item(j).getTextContent().trim());
			if (attribute == null)
				continue;
			String name = names.get(row)[j];
			String id = "";
			for (String[] e : ReportWebCommands.elements(attribute))
				if (e[1].equals(name))
					id = e[0];
			sb.append("<oi id=\"").append(j + 1).append("\" did=\"").append(attribute.id).append("\" tp=\"12\" n=\"").append(ObjectXml.esc(attribute.name))
					.append("\"/><e ei=\"").append(attribute.id).append(':').append(ObjectXml.esc(id)).append("\" disp_n=\"")
					.append(ObjectXml.esc(name)).append("\" emt=\"1\"><at rfd=\"").append(j + 1).append("\"/><fv>").append(ObjectXml.esc(name)).append("</fv></e>");
		}
		return sb.append("</es></mi>").toString();
	}

	/**
	 * The attribute of a row title of the graph: the one of the document or report (the objects its
	 * result lists) named as the title, else one of its data set's report.
	 */
	private static Store.Obj attribute(Store store, Element rwgd, String title) throws Exception {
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

	/**
	 * Each row's bar in an image of this size (x, y, width, height): in its column of the plot's
	 * width shared by the rows, as high as its value against the greatest.
	 */
	private static int[][] bars(int[] size, List<Double> values) {
		double max = 0;
		for (double v : values)
			max = Math.max(max, v);
		int slot = Math.max(1, (size[0] - LEFT - RIGHT) / Math.max(1, values.size()));
		int[][] bars = new int[values.size()][];
		for (int i = 0; i < bars.length; i++) {
			int height = max <= 0 ? 0 : (int) Math.round(values.get(i) / max * (size[1] - TOP - BOTTOM));
			bars[i] = new int[] { LEFT + i * slot + slot / 6, size[1] - BOTTOM - height, slot * 2 / 3, height };
		}
		return bars;
	}

	/** The image's width and height: as the command asks (gpp gw, gh), else the graph's own. */
	private static int[] size(Element rwgd, Element c) {
		Element asked = (Element) c.getElementsByTagName("gpp").item(0);
		Element own = (Element) rwgd.getElementsByTagName("gpp").item(0);
		int w = asked != null && Commands.intAttr(asked, "gw") > 0 ? Commands.intAttr(asked, "gw") : Commands.intAttr(own, "gw");
		int h = asked != null && Commands.intAttr(asked, "gh") > 0 ? Commands.intAttr(asked, "gh") : Commands.intAttr(own, "gh");
		return new int[] { Math.max(w, LEFT + RIGHT + 1), Math.max(h, TOP + BOTTOM + 1) };
	}

	/** Each row's elements' names (its fv), and into values its first metric value (its first mv); a subtotal's row (sv alone) has no bar. */
	private static List<String[]> rows(Element rwgd, List<Double> values) {
		List<String[]> names = new ArrayList<String[]>();
		NodeList rws = rwgd.getElementsByTagName("rw");
		for (int i = 0; i < rws.getLength(); i++) {
			Element rw = (Element) rws.item(i);
			if (rw.getElementsByTagName("sv").getLength() > 0 && rw.getElementsByTagName("mv").getLength() == 0)
				continue;
			NodeList fv = rw.getElementsByTagName("fv");
			String[] each = new String[fv.getLength()];
			for (int j = 0; j < fv.getLength(); j++)
				each[j] = fv.item(j).getTextContent().trim();
			names.add(each);
			NodeList mv = rw.getElementsByTagName("mv");
			values.add(mv.getLength() == 0 ? 0 : Double.parseDouble(mv.item(0).getTextContent().trim()));
		}
		return names;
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
