/*
 * Stand-in for the BI server's manipulations of a document's structure and of the dashboard
 * builder (rbd, through DocumentCommands, which asks apply of each manipulation that it and the
 * builders do not apply), each applied to the instance's definition (mi/rwi/rwdef; a unit a
 * manipulation names that the definition lacks refuses it):
 * units (rwn nk) added (4: rwnt, sctt, at index under rw_node_key_parent), removed (5; 199 also
 * drops it from the selectors' targets), copied (35 BuilderCommands'; 90 a panel, 163 a layout,
 * 205 any unit: the copy under rw_node_key_dest, its inner units under new keys; 91 a panel stack
 * under a new key, its Left, Top, ZIndex and Name those sent) and moved (30,
 * 36, 198: under rw_node_key_parent at index, from 1); a panel made its stack's current one (72:
 * the stack's rwscn); a grid's display mode (32: rwtm dmd); a document's layouts imported (52: doid's
 * layouts at index among the layouts, the first under rw_node_key, its first panel under
 * rw_node_key_child, its data sets added); a text node's fields (11 added, 13 edited, 15 removed:
 * rwfs/rwf fk fldt n flv, as the client reads them; 17 its format, rwf/rwfmt; 33 copied under
 * rw_field_key_dest, 34 moved, into the field group rw_node_key_dest; 106 its transaction input, rwf tinix
 * tf fms, 113 removed); a unit's properties on a data set (162: rwds/ups/up/p, a number format's rwfmt in it) or on a node (185:
 * rwnprs/prs); the preferred palette (196: rwdef/plt) and the colour mappings (166: rwdef/epm);
 * a group-by's current element (44: rwn cge, where DocumentControlCommands finds no control);
 * a selector's format (62: its rwfmt; the dashboard builder's other control methods are
 * DocumentControlCommands', asked first); a grid's report manipulations 1 and 2
 * (a unit at a position of its template: tpl/u), 11 (a unit's format: ufmts/ufmt) and 141 (a
 * reference line: lns/ln); a transaction input control's settings (124, 73, 125, 161, 117, 118, a
 * sort 10 and its clearing 29: rwctl/rwcs m=<method>, the values as sent); a layout added (50: rwng
 * at index among the layouts), a layout's group-by sections without their current elements (87,
 * sent as the data sets are cleared), a node's own theme set (213: rwn thm, linkthm; a theme the
 * metadata lacks refuses it) or removed (214), a default format (38, kept as the builders' 208);
 * the document's views (rwdef/docviews: 119 one added at index, 120 removed, 121 made current, 122 edited);
 * a grid's template origin (60: rwtm temp_origin, 2 linked to its data set's, read-only; 1 its own).
 */
package com.ralrerix.stubs.server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class DocumentStructureCommands {

	private DocumentStructureCommands() {
	}

	/** The rbd manipulation m applied to the instance in; false when it is none of this class's. */
	static boolean apply(Store store, DocumentCommands.Instance in, Element m) throws Exception {
		int method = Integer.parseInt(ReportWebCommands.text(m, "rw_manipulation_method"));
		if (method == 38) {
			// a default format, as the builders' default formats (208) are kept
			Element kept = (Element) m.cloneNode(true);
			kept.getElementsByTagName("rw_manipulation_method").item(0).setTextContent(String.valueOf(BuilderCommands.SET_DEFAULT_FORMATS));
			BuilderCommands.manipulate(store, in, kept, BuilderCommands.SET_DEFAULT_FORMATS);
			return true;
		}
		Document doc = ObjectXml.parse(DocumentCommands.definition(store, in));
		Element mi = doc.getDocumentElement();
		Element rwdef = (Element) mi.getElementsByTagName("rwdef").item(0);
		String key = ReportWebCommands.text(m, "rw_node_key");
		switch (method) {
		case 4: {
			Element node = doc.createElement("rwn");
			node.setAttribute("nk", fresh(rwdef, key));
			node.setAttribute("rwnt", ReportWebCommands.text(m, "rw_node_type"));
			if (!ReportWebCommands.text(m, "rw_node_sub_type").isEmpty())
				node.setAttribute("sctt", ReportWebCommands.text(m, "rw_node_sub_type"));
			insert(unit(rwdef, ReportWebCommands.text(m, "rw_node_key_parent")), node, intText(m, "index", -1));
			break;
		}
		case 5:
		case 199: {
			Element node = unit(rwdef, key);
			node.getParentNode().removeChild(node);
			if (key.equals(in.layout))
				in.layout = null;
			if (method == 199)
				for (Element ctl : list(rwdef, "rwctl"))
					ctl.setAttribute("tgt", (" " + ctl.getAttribute("tgt") + " ").replace(" " + key + " ", " ").trim());
			break;
		}
		case 50: {
			// a layout rwng at index (from 1; none: after the others)
			Element layout = doc.createElement("rwn");
			layout.setAttribute("nk", fresh(rwdef, ReportWebCommands.text(m, "rwng")));
			layout.setAttribute("rwnt", "1");
			layout.setAttribute("sctt", "14");
			Element parent = layoutParent(rwdef);
			insert(parent, layout, intText(m, "index", 0) > 0 ? layoutIndex(parent, intText(m, "index", 0)) : -1);
			break;
		}
		case 87:
			// the layout's group-by sections without their current elements (the group-bys a removed data set's attributes gave)
			for (Element section : list(unit(rwdef, key), "rwn"))
				if ("13".equals(section.getAttribute("sctt")))
					section.removeAttribute("cge");
			break;
		case 213:
		case 214: {
			// a node's own theme (a document of the theme subtype), set or removed
			Element node = unit(rwdef, key);
			if (method == 214) {
				node.removeAttribute("thm");
				node.removeAttribute("linkthm");
				break;
			}
			Element theme = (Element) m.getElementsByTagName("set_theme").item(0);
			Store.Obj o = theme == null ? null : store.get(theme.getAttribute("thmid"));
			if (o == null || o.type != DocumentCommands.TYPE_DOCUMENT || o.subtype != 14082)
				throw new IllegalArgumentException("The theme " + (theme == null ? "" : theme.getAttribute("thmid")) + " is not in the metadata.");
			node.setAttribute("thm", o.id);
			node.setAttribute("linkthm", ReportWebCommands.text(m, "linkthm"));
			break;
		}
		case 90:
		case 91:
		case 163:
		case 205: {
			Element source = unit(rwdef, key);
			Element copy = copy(rwdef, source, method == 91 ? null : fresh(rwdef, ReportWebCommands.text(m, "rw_node_key_dest")));
			if (method == 90 && !ReportWebCommands.text(m, "rw_panel_name").isEmpty())
				format(copy, "FormattingAppearance", "1", ReportWebCommands.text(m, "rw_panel_name"));
			if (method == 91) {
				// a panel stack's copy (under a new key) at its place, over its parent's units, under its name
				format(copy, "FormattingPosition", "1", ReportWebCommands.text(m, "rw_left"));
				format(copy, "FormattingPosition", "2", ReportWebCommands.text(m, "rw_top"));
				format(copy, "FormattingOrder", "1", ReportWebCommands.text(m, "rw_zindex"));
				format(copy, "FormattingAppearance", "1", ReportWebCommands.text(m, "rw_panelstack_name"));
			}
			if (method == 163 && !ReportWebCommands.text(m, "name").isEmpty())
				format(copy, "FormattingView", "3", ReportWebCommands.text(m, "name"));
			Element parent = method == 163 ? (Element) source.getParentNode() : unit(rwdef, ReportWebCommands.text(m, "rw_node_key_parent"));
			if (method == 163)
				insert(parent, copy, layoutIndex(parent, intText(m, "index", 0)));
			else
				parent.appendChild(copy);
			break;
		}
		case 30:
		case 36:
		case 198: {
			Element node = unit(rwdef, key), parent = unit(rwdef, ReportWebCommands.text(m, "rw_node_key_parent"));
			for (Element at = parent; at != null; at = at.getParentNode() instanceof Element ? (Element) at.getParentNode() : null)
				if (at == node)
					throw new IllegalArgumentException("The unit " + key + " cannot move into itself.");
			insert(parent, node, intText(m, "index", 0) - 1);
			break;
		}
		case 72: {
			Element node = unit(rwdef, key);
			((Element) node.getParentNode()).setAttribute("rwscn", key);
			break;
		}
		case 32:
			DocumentCommands.child(unit(rwdef, key), "rwtm", null, null).setAttribute("dmd", ReportWebCommands.text(m, "rw_grid_display_mode"));
			break;
		case 60:
			// a grid's template made linked to its data set's, read-only (2), or its own again (1)
			DocumentCommands.child(unit(rwdef, key), "rwtm", null, null).setAttribute("temp_origin", ReportWebCommands.text(m, "rw_template_node_origin"));
			break;
		case 52:
			importDocument(store, mi, rwdef, m);
			break;
		case 17: {
			// a field's format (its rwf's rwfmt: each property sent, by its set and pri)
			Element field = field(rwdef, key, m);
			Element sent = (Element) m.getElementsByTagName("rwfmt").item(0);
			for (Element prs = sent == null ? null : Commands.firstChild(sent, "prs"); prs != null; prs = Commands.next(prs))
				merge(DocumentCommands.child(DocumentCommands.child(field, "rwfmt", null, null), "prs", "n", prs.getAttribute("n")), prs);
			break;
		}
		case 106:
		case 113: {
			// a field's transaction input (106: its column tinix, flags tf and input control properties fms, as the
			// client reads them from its rwf; 113 removes it)
			Element field = field(rwdef, key, m);
			for (String[] a : new String[][] { { "tinix", "column" }, { "tf", "flags" }, { "fms", "format_xml" } })
				if (method == 113)
					field.removeAttribute(a[0]);
				else
					field.setAttribute(a[0], ReportWebCommands.text(m, a[1]));
			break;
		}
		case 33:
		case 34: {
			// a field copied (33: under rw_field_key_dest, named rw_field_name) or moved (34) into the field group rw_node_key_dest
			Element from = DocumentCommands.child(unit(rwdef, key), "rwfs", null, null), to = DocumentCommands.child(unit(rwdef, ReportWebCommands.text(m, "rw_node_key_dest")), "rwfs", null, null);
			Element field = DocumentCommands.element(from, "rwf", "fk", ReportWebCommands.text(m, "rw_field_key"));
			String copyKey = method == 33 ? ReportWebCommands.text(m, "rw_field_key_dest") : ReportWebCommands.text(m, "rw_field_key");
			if (field == null || (method == 33 && DocumentCommands.element(rwdef, "rwf", "fk", copyKey) != null))
				throw new IllegalArgumentException("The unit " + key + " has no field " + ReportWebCommands.text(m, "rw_field_key") + " or the document has a field " + copyKey + " already.");
			if (method == 33) {
				field = (Element) field.cloneNode(true);
				field.setAttribute("fk", copyKey);
				field.setAttribute("n", ReportWebCommands.text(m, "rw_field_name"));
			}
			to.appendChild(field);
			break;
		}
		case 11:
		case 13:
		case 15: {
			Element node = DocumentCommands.child(unit(rwdef, key), "rwfs", null, null), field = null;
			for (Element f = Commands.firstChild(node, "rwf"); f != null; f = Commands.next(f))
				if ("rwf".equals(f.getTagName()) && f.getAttribute("fk").equals(ReportWebCommands.text(m, "rw_field_key")))
					field = f;
			if ((field == null) != (method == 11))
				throw new IllegalArgumentException("The unit " + key + (field == null ? " has no field " : " has a field ") + ReportWebCommands.text(m, "rw_field_key") + ".");
			if (method == 15) {
				node.removeChild(field);
				break;
			}
			if (field == null) {
				field = (Element) node.appendChild(doc.createElement("rwf"));
				field.setAttribute("fk", ReportWebCommands.text(m, "rw_field_key"));
			}
			field.setAttribute("fldt", ReportWebCommands.text(m, "rw_field_type"));
			field.setAttribute("n", ReportWebCommands.text(m, "rw_field_name"));
			if (m.getElementsByTagName("rw_field_value").getLength() > 0)
				field.setAttribute("flv", ReportWebCommands.text(m, "rw_field_value"));
			break;
		}
		case 162: {
			Element holder = rwdef;
			if (!ReportWebCommands.text(m, "rw_data_set_id").isEmpty()) {
				holder = DocumentDataSetCommands.dataSet(mi, ReportWebCommands.text(m, "rw_data_set_id"));
				if (holder == null)
					throw new IllegalArgumentException("The document has no data set " + ReportWebCommands.text(m, "rw_data_set_id") + ".");
			}
			Element up = DocumentCommands.child(DocumentCommands.child(holder, "ups", null, null), "up", "id", ReportWebCommands.text(m, "unit_id") + (ReportWebCommands.text(m, "form_id").isEmpty() ? "" : ";" + ReportWebCommands.text(m, "form_id")));
			up.setAttribute("tp", ReportWebCommands.text(m, "unit_type"));
			Element p = DocumentCommands.child(up, "p", "types", ReportWebCommands.text(m, "types"));
			p.setAttribute("v", ReportWebCommands.text(m, "value"));
			// a number format (types 6) sent as a format
			Element format = Commands.firstChild(m, "rwfmt");
			if (format != null) {
				if (Commands.firstChild(p, "rwfmt") != null)
					p.removeChild(Commands.firstChild(p, "rwfmt"));
				p.appendChild(doc.importNode(format, true));
			}
			break;
		}
		case 185: {
			Element props = (Element) m.getElementsByTagName("properties_xml").item(0);
			Element holder = DocumentCommands.child(DocumentCommands.child(unit(rwdef, key), "rwnprs", null, null), "u", "id", ReportWebCommands.text(m, "unit_id"));
			for (Element prs = props == null ? null : Commands.firstChild(props, "prs"); prs != null; prs = Commands.next(prs))
				merge(DocumentCommands.child(holder, "prs", "n", prs.getAttribute("n")), prs);
			break;
		}
		case 196: {
			Element palette = (Element) m.getElementsByTagName("set_palette").item(0);
			Store.Obj o = palette == null ? null : store.get(palette.getAttribute("pltid"));
			if (o == null || o.type != BuilderCommands.TYPE_PALETTE)
				throw new IllegalArgumentException("The palette " + (palette == null ? "" : palette.getAttribute("pltid")) + " is not in the metadata.");
			DocumentCommands.child(rwdef, "plt", null, null).setAttribute("id", o.id);
			break;
		}
		case 166: {
			Element old = Commands.firstChild(rwdef, "epm");
			if (old != null)
				rwdef.removeChild(old);
			rwdef.appendChild(doc.importNode(m.getElementsByTagName("epm").item(0), true));
			break;
		}
		case 44:
			unit(rwdef, key).setAttribute("cge", ReportWebCommands.text(m, "element_id"));
			break;
		case 62:
			for (Element prs : list((Element) m.getElementsByTagName("rwfmt").item(0), "prs"))
				merge(DocumentCommands.child(DocumentCommands.child(control(rwdef, m), "rwfmt", null, null), "prs", "n", prs.getAttribute("n")), prs);
			break;
		case 124:
		case 73:
		case 125:
		case 161:
		case 117:
		case 118:
		case 29:
		case 10: {
			// a transaction input control's settings, each kept as sent (its sort, 10, cleared by 29)
			Element ctl = DocumentCommands.element(mi, "rwctl", "ck", ReportWebCommands.text(m, "rw_control_key"));
			if (ctl == null)
				throw new IllegalArgumentException("The document has no selector " + ReportWebCommands.text(m, "rw_control_key") + ".");
			Element kept = DocumentCommands.child(ctl, "rwcs", "m", String.valueOf(method == 29 ? 10 : method));
			ctl.removeChild(kept);
			if (method != 29) {
				for (Element v = Commands.firstChild(m, null); v != null; v = Commands.next(v))
					if (!v.getTagName().matches("rw_manipulation_method|rw_tree_type|rw_node_key|rw_control_key"))
						kept.appendChild(doc.importNode(v, true));
				ctl.appendChild(kept);
			}
			break;
		}
		case 119:
		case 120:
		case 121:
		case 122: {
			// the document's views (rwdef/docviews, cview the current one from 1; each docview's name, srx, sry, sd, ori)
			// added at index (from 1), removed, made current, edited; the current one kept as views before it come and go
			Element views = Commands.firstChild(rwdef, "docviews");
			if (views == null) {
				views = (Element) rwdef.appendChild(doc.createElement("docviews"));
				views.setAttribute("cview", "1");
			}
			java.util.List<Element> all = list(views, "docview");
			int index = intText(m, "index", 0), current = Integer.parseInt(views.getAttribute("cview"));
			if (index < 1 || index > all.size() + (method == 119 ? 1 : 0))
				throw new IllegalArgumentException("The document has no view " + index + " (manipulation " + method + ").");
			if (method == 121)
				views.setAttribute("cview", String.valueOf(index));
			else if (method == 120) {
				views.removeChild(all.get(index - 1));
				if (current > index || current == all.size())
					views.setAttribute("cview", String.valueOf(Math.max(1, current - 1)));
			} else {
				Element view = doc.createElement("docview");
				for (String tag : new String[] { "name", "srx", "sry", "sd", "ori" })
					view.appendChild(doc.createElement(tag)).setTextContent(ReportWebCommands.text(m, tag));
				if (method == 119 && index <= current)
					views.setAttribute("cview", String.valueOf(current + 1));
				if (method == 119)
					views.insertBefore(view, index <= all.size() ? all.get(index - 1) : null);
				else
					views.replaceChild(view, all.get(index - 1));
			}
			break;
		}
		case 19:
			if (!reportManipulation(store, mi, unit(rwdef, key), (Element) m.getElementsByTagName("report_manipulation").item(0)))
				return false;
			break;
		default:
			return false;
		}
		in.edited = ObjectXml.serialize(mi);
		return true;
	}

	/** A grid's report manipulation (of 19) applied to it: a unit put on its template (1, 2), a unit's format (11), a reference line (141); false for another. */
	private static boolean reportManipulation(Store store, Element mi, Element grid, Element rm) throws Exception {
		int method = Integer.parseInt(ReportWebCommands.text(rm, "report_manipulation_method"));
		String id = ReportWebCommands.text(rm, method == 141 ? "line_metric" : "unit_id");
		Store.Obj unit = store.get(id);
		if (method != 1 && method != 2 && method != 11 && method != 141)
			return false;
		if (unit == null)
			throw new IllegalArgumentException("The unit " + id + " is not in the metadata.");
		String rfd = ReportWorkingSet.rfd(mi, unit.id);
		Document doc = mi.getOwnerDocument();
		if (method == 1 || method == 2) {
			Element u = DocumentCommands.child(DocumentCommands.child(grid, "tpl", null, null), "u", "rfd", rfd);
			u.setAttribute("tp", ReportWebCommands.text(rm, "unit_type"));
			u.setAttribute("ps", ReportWebCommands.text(rm, "unit_position"));
		} else if (method == 11) {
			Element format = DocumentCommands.child(DocumentCommands.child(grid, "ufmts", null, null), "ufmt", "rfd", rfd);
			for (Element prs : list((Element) rm.getElementsByTagName("grid_format").item(0), "prs"))
				merge(DocumentCommands.child(format, "prs", "n", prs.getAttribute("n")), prs);
		} else {
			Element ln = (Element) DocumentCommands.child(grid, "lns", null, null).appendChild(doc.createElement("ln"));
			ln.setAttribute("rfd", rfd);
			for (String part : new String[] { "line_type", "line_level", "line_label", "fmt", "enabled" })
				ln.setAttribute(part, ReportWebCommands.text(rm, part));
		}
		return true;
	}

	/**
	 * 52: the layouts of the document doid imported at index (from 1; none: after the others), each
	 * of its units under a new key (the first layout rw_node_key's, its first panel rw_node_key_child's
	 * when sent), the data sets it uses added to the document's.
	 */
	private static void importDocument(Store store, Element mi, Element rwdef, Element m) throws Exception {
		Store.Obj source = store.get(ReportWebCommands.text(m, "doid"));
		if (source == null || source.type != DocumentCommands.TYPE_DOCUMENT || source.definition == null)
			throw new IllegalArgumentException("The document " + ReportWebCommands.text(m, "doid") + (ReportWebCommands.text(m, "doid").isEmpty() ? "(a report's import) " : " ") + "is not in the metadata.");
		Element from = ObjectXml.parse(source.definition).getDocumentElement();
		Element parent = layoutParent(rwdef);
		int index = intText(m, "index", 0);
		boolean first = true;
		for (Element layout : list((Element) from.getElementsByTagName("rwdef").item(0), "rwn")) {
			if (!"14".equals(layout.getAttribute("sctt")))
				continue;
			// the objects it names (data sets, attributes) by this definition's ids
			for (Element e : list(layout, null))
				for (String a : new String[] { "ds", "src", "rfd" })
					if (e.hasAttribute(a))
						e.setAttribute(a, ReportWorkingSet.rfd(mi, ReportCommands.didOf(from, e.getAttribute(a))));
			Element copy = copy(rwdef, layout, first && !ReportWebCommands.text(m, "rw_node_key").isEmpty() ? fresh(rwdef, ReportWebCommands.text(m, "rw_node_key")) : null);
			for (Element panel : list(copy, "rwn"))
				if (first && "17".equals(panel.getAttribute("sctt")) && !ReportWebCommands.text(m, "rw_node_key_child").isEmpty()) {
					panel.setAttribute("nk", fresh(rwdef, ReportWebCommands.text(m, "rw_node_key_child")));
					break;
				}
			insert(parent, copy, index > 0 ? layoutIndex(parent, index) - 1 : -1);
			if (index > 0)
				index++;
			first = false;
		}
		if (first)
			throw new IllegalArgumentException("The document " + source.name + " has no layout to import.");
		Element rwdss = DocumentCommands.child(rwdef, "rwdss", null, null);
		for (Element rd : list((Element) from.getElementsByTagName("rwdss").item(0), "rd")) {
			String rfd = ReportWorkingSet.rfd(mi, ReportCommands.didOf(from, rd.getAttribute("rfd")));
			if (DocumentCommands.element(rwdss, "rd", "rfd", rfd) == null)
				((Element) rwdss.appendChild(mi.getOwnerDocument().createElement("rwds")).appendChild(mi.getOwnerDocument().createElement("rd"))).setAttribute("rfd", rfd);
		}
	}

	/** The field rw_field_key of the unit key's rwfs, refused when it lacks it. */
	private static Element field(Element rwdef, String key, Element m) {
		Element field = DocumentCommands.element(DocumentCommands.child(unit(rwdef, key), "rwfs", null, null), "rwf", "fk", ReportWebCommands.text(m, "rw_field_key"));
		if (field == null)
			throw new IllegalArgumentException("The unit " + key + " has no field " + ReportWebCommands.text(m, "rw_field_key") + ".");
		return field;
	}

	/** The element holding the layouts (the first layout's parent), else the definition's rwt. */
	private static Element layoutParent(Element rwdef) {
		for (Element e : list(rwdef, "rwn"))
			if ("14".equals(e.getAttribute("sctt")))
				return (Element) e.getParentNode();
		return (Element) rwdef.getElementsByTagName("rwt").item(0);
	}

	/** The position among the parent's children of its index-th layout (from 1), -1 past the last. */
	private static int layoutIndex(Element parent, int index) {
		int position = 0, layouts = 0;
		for (Element e = Commands.firstChild(parent, null); e != null; e = Commands.next(e), position++)
			if ("14".equals(e.getAttribute("sctt")) && ++layouts == index)
				return position;
		return -1;
	}

	/** A deep copy of the unit under the key (its own key kept when null), each unit inside under a new key. */
	private static Element copy(Element rwdef, Element unit, String key) {
		Element copy = (Element) rwdef.getOwnerDocument().importNode(unit, true);
		int next = nextKey(rwdef);
		for (Element inner : list(copy, "rwn"))
			inner.setAttribute("nk", "K" + next++);
		if (key != null)
			copy.setAttribute("nk", key);
		else
			copy.setAttribute("nk", "K" + next);
		return copy;
	}

	/** One above the highest number of the definition's K keys. */
	private static int nextKey(Element rwdef) {
		int next = 0;
		for (Element e : list(rwdef, "rwn"))
			if (e.getAttribute("nk").matches("K[0-9]+"))
				next = Math.max(next, Integer.parseInt(e.getAttribute("nk").substring(1)) + 1);
		return next;
	}

	/** The new key sent, refused when a unit of the definition holds it. */
	private static String fresh(Element rwdef, String key) {
		if (key.isEmpty() || DocumentCommands.element(rwdef, "rwn", "nk", key) != null)
			throw new IllegalArgumentException("The document has a unit " + key + " already.");
		return key;
	}

	/** The unit nk of the definition, refused when it lacks it. */
	private static Element unit(Element rwdef, String key) {
		Element unit = DocumentCommands.element(rwdef, "rwn", "nk", key);
		if (unit == null)
			throw new IllegalArgumentException("The document has no unit " + key + ".");
		return unit;
	}

	/** The selector rw_control_key of the unit rw_node_key, refused when the definition lacks it. */
	private static Element control(Element rwdef, Element m) {
		for (Element ctl = Commands.firstChild(unit(rwdef, ReportWebCommands.text(m, "rw_node_key")), "rwctl"); ctl != null; ctl = Commands.next(ctl))
			if ("rwctl".equals(ctl.getTagName()) && ctl.getAttribute("ck").equals(ReportWebCommands.text(m, "rw_control_key")))
				return ctl;
		throw new IllegalArgumentException("The unit " + ReportWebCommands.text(m, "rw_node_key") + " has no selector " + ReportWebCommands.text(m, "rw_control_key") + ".");
	}

	/** The node put among the parent's units at the index (from 0; past the last or negative: after them). */
	static void insert(Element parent, Element node, int index) {
		int i = 0;
		for (Element e = Commands.firstChild(parent, "rwn"); e != null; e = Commands.next(e))
			if ("rwn".equals(e.getTagName()) && e != node && i++ == index) {
				parent.insertBefore(node, e);
				return;
			}
		parent.appendChild(node);
	}

	/** The unit's format property pri of the set n given the value. */
	private static void format(Element unit, String set, String pri, String value) {
		Element rwfmt = Commands.firstChild(unit, "rwfmt");
		if (rwfmt == null)
			rwfmt = (Element) unit.insertBefore(unit.getOwnerDocument().createElement("rwfmt"), unit.getFirstChild());
		DocumentCommands.child(DocumentCommands.child(rwfmt, "prs", "n", set), "pr", "pri", pri).setAttribute("v", value);
	}

	/** The properties (pr, by pri or n) of the set sent put in the set kept. */
	private static void merge(Element kept, Element sent) {
		for (Element pr = Commands.firstChild(sent, "pr"); pr != null; pr = Commands.next(pr)) {
			Element old = pr.hasAttribute("pri") ? DocumentCommands.child(kept, "pr", "pri", pr.getAttribute("pri")) : DocumentCommands.child(kept, "pr", "n", pr.getAttribute("n"));
			old.setAttribute("v", pr.getAttribute("v"));
		}
	}

	/** The elements of this tag (any, null) under e, in document order, none when e is null. */
	static java.util.List<Element> list(Element e, String tag) {
		java.util.List<Element> all = new java.util.ArrayList<Element>();
		NodeList nodes = e == null ? null : e.getElementsByTagName(tag == null ? "*" : tag);
		for (int i = 0; nodes != null && i < nodes.getLength(); i++)
			all.add((Element) nodes.item(i));
		return all;
	}

	private static int intText(Element e, String tag, int dflt) {
		String t = ReportWebCommands.text(e, tag);
		return t.matches("-?[0-9]+") ? Integer.parseInt(t) : dflt;
	}
}
