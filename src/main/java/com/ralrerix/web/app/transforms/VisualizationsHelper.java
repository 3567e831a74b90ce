package com.ralrerix.web.app.transforms;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.blocks.BlockList;
import com.ralrerix.web.platform.ContainerServices;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the visualizations.
 */
public class VisualizationsHelper {

	/**
	 * Reads the image map of a shape file (an HTML file of the application, such as the maps of
	 * the image layout visualization) and returns its areas: "n" (the map's name) and "areas", one
	 * block per <code>area</code> element with "n" (its title, else alt, else id), "shp" (shape)
	 * and "crd" (coordinates).
	 */
	public static Block getMapCoordsFromFile(String fileName, ContainerServices cs) throws IOException {
		InputStream in = FileLoader.getInstance().getFileInputStream(fileName);
		if (in == null) {
			throw new FileNotFoundException(fileName);
		}
		Document doc;
		try {
			doc = Jsoup.parse(in, "UTF-8", "");
		} finally {
			in.close();
		}
		BlockFactory f = BlockFactory.getInstance();
		Block b = f.newBlock();
		Element map = doc.selectFirst("map");
		if (map != null) {
			b.setOrCreateProperty("n", "String", map.attr("name"));
		}
		BlockList areas = b.putNewList("areas");
		for (Element area : doc.select("area")) {
			String name = area.hasAttr("title") ? area.attr("title") : area.hasAttr("alt") ? area.attr("alt") : area.id();
			Block ab = areas.addNewBlock();
			ab.setOrCreateProperty("n", "String", name);
			ab.setOrCreateProperty("shp", "String", area.attr("shape"));
			ab.setOrCreateProperty("crd", "String", area.attr("coords"));
		}
		return b;
	}
}
