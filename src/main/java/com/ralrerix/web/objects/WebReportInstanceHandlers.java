/*
 * SAX handlers that fill a WebReportInstanceImpl from report XML and from saved state XML.
 * ReportInstanceHandler reads the direct children of a report element. It passes each one to the
 * report data unless the parse is appending, and for working set, view report, properties, source
 * table and drill-path elements it creates a matching child handler with the current parser. Each
 * child handler writes into fields of the same report instance, such as its filters, template,
 * working set and property groups. StateHandler has no parser at construction and rebuilds those
 * fields, plus execution settings, delta and drill instance, from a state document. When the root
 * element closes, ReportInstanceHandler calls onParsingEnd.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.webapi.EnumDSSXMLAxisName;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * The outer class has no members of its own and only groups the nested handler classes.
 */
class WebReportInstanceHandlers {
	/**
	 * Base for the handlers that write into a report instance; the constructor without a parser is
	 * the one StateHandler uses.
	 */
	static abstract class AbstractRIHandler extends AbstractHandler {
		WebReportInstanceImpl ri;

		AbstractRIHandler(WebReportInstanceImpl ri) {
			this.ri = ri;
		}

		AbstractRIHandler(WebReportInstanceImpl ri, SAXSupport p) {
			super(p);
			this.ri = ri;
		}
	}

	static class ReportInstanceHandler extends AbstractRIHandler {
		/**
		 * Captured when the handler is built, so a later replacement of ri.reportData is not seen
		 * by this handler.
		 */
		private WebReportDataImpl reportData;

		ReportInstanceHandler(WebReportInstanceImpl ri, SAXSupport p) {
			super(ri, p);
			reportData = ri.reportData;
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws Exception {
			// Only direct children of the handler's root element are matched here; their own
			// children go to the child handlers created below.
			if (depth == 1) {
				// In append mode the report data is not given these elements, but the child
				// handlers below are still created.
				if(!ri.getParsingContext().appendFlag) {
					reportData.handleElement(parser, localName, attributes, uri, qName);
				}
				if ("working_set".equals(localName)) {
					new WorkingSetHandler(ri, parser);
				}
				if ("view_report".equals(localName)) {
					new ViewReportHandler(ri, parser);
				}
				if ("report_instance_properties".equals(localName)) {
					new RIPropertiesHandler(ri, parser);
				}
				// A missing fts attribute gives a source restriction of 0.
				if ("stb".equals(localName)) {
					ri.setSourceRestriction(attributes.getIntValue("fts", 0));
					new SourceTableHandler(ri, parser);
				}
				// The drpr attribute, 0 when absent, becomes the drill flags handed to every drill
				// map parsed under this element.
				if ("dri".equals(localName)) {
					new DrillPathsHandler(ri, parser, reportData, attributes
							.getIntValue("drpr", 0));
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws Exception {
			// Depth 0 at an end tag means this handler's root element has closed, so onParsingEnd
			// runs after all its children are done.
			if (depth == 0) {
				ri.onParsingEnd();
			}
		}
	}

	/**
	 * Parses each dru unit into a drill map, either the grid's own map or that of one axis title,
	 * and then links the map to graph areas by index.
	 */
	static class DrillPathsHandler extends AbstractHandler {
		WebGridData reportData;

		int drillFlags;

		/**
		 * nodeKey and treeType are copied into every drill map this handler fills.
		 */
		String nodeKey = null;

		int treeType = 0;

		private static final String CLASSNAME = "com.ralrerix.web.objects.WebReportInstanceHandlers$DrillPathsHandler"; //$NON-NLS-1$

		/**
		 * Set at the start of a dru element and read again at its end; it stays null when no map
		 * could be found.
		 */
		private WebDrillMapImpl dMap = null;

		/**
		 * A non-empty list selects per-slice linking of graph areas instead of linking the
		 * report's own graph areas.
		 */
		private List dataUnits = null;

		/**
		 * Uses a null node key and tree type 0.
		 */
		DrillPathsHandler(WebViewInstance instance, SAXSupport p,
				WebGridData data, int drillFlags) {
			this(instance, p, data, drillFlags, null, 0);
		}

		DrillPathsHandler(WebViewInstance instance, SAXSupport p,
				WebGridData gData, int flags, String nKey, int tType) {
			super(p);
			reportData = gData;
			drillFlags = flags;
			nodeKey = nKey;
			treeType = tType;
		}

		DrillPathsHandler(WebViewInstance instance, SAXSupport p,
				WebGridData gData, int flags, String nKey, int tType,
				List dataUnits) {
			this(instance, p, gData, flags, nKey, tType);
			this.dataUnits = dataUnits;
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if (depth == 1) {
				if ("dru".equals(localName)) {
					boolean gridLevel = false;
					int axis = -1;
					int position = -1;

					// With fa="2" and fps="3" the unit maps to the third column title; a missing
					// fa marks a grid-level unit, and axis and position then stay -1.
					axis = attributes.getIntValue("fa", -1);
					position = attributes.getIntValue("fps", -1);
					gridLevel = attributes.getValue("fa") == null;
					dMap = parseAndGetDrillMap(gridLevel, axis, position,
							parser, localName, attributes);

					// The dptr attribute only adds a warning; the unit is still parsed.
					if (attributes.getValue("dptr") != null) {
						Log
								.logger
								.logp(
										Level.WARNING,
										CLASSNAME,
										"doStartElement",
										"Some of the drillpaths might be truncated. Please contact your administrator to " //$NON-NLS-1$
												+ "increase the Maximum number of XML drill paths governing setting"); //$NON-NLS-1$
					}
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			// This check matches by name only, with no depth test.
			if ("dru".equals(localName)) {
				if (dMap != null)
					dMap.setHasDrillPaths(true);
				// Data units that are present but empty take the report path, the same as a null
				// list.
				if (this.dataUnits != null && this.dataUnits.size() > 0) {
					associateDrillMapToGraphAreasRW();
				} else {
					associateDrillMapToGraphAreasReport();
				}
			}
		}

		private static boolean isAxisMissing(WebGridTitles titles) {
			return (titles == null || titles.size() == 0);
		}

		/**
		 * True when there is no grid, or when the row, column and page titles are all null or
		 * empty.
		 */
		private static boolean isGridMissing(WebReportGrid grid) {
			return (grid == null
					|| (isAxisMissing(grid.getRowTitles())
							&& isAxisMissing(grid.getColumnTitles()) && isAxisMissing(grid
							.getPageTitles())));
		}

		/**
		 * Units whose value is null are skipped, and a WebObjectsException for one unit skips only
		 * that unit because the catch is inside the loop.
		 */
		private void associateDrillMapToGraphAreasRW() {
			if (dMap == null || dataUnits == null) {
				return;
			}
			for (int i = 0; i < dataUnits.size(); i++) {
				RWGridGraphObjectImpl dataUnit = (RWGridGraphObjectImpl) dataUnits
						.get(i);
				RWViewInstanceDataImpl rvid = (RWViewInstanceDataImpl) dataUnit
						.getValue();
				if (rvid != null) {
					ArrayList indices = dMap.getGraphAreaIndicesPerSlice(dataUnit.getSliceID());
					try {
						associateGraphAreasToDrillMap(indices, rvid.getGraphObject().getGraphAreas());
					} catch (WebObjectsException e) {
					}
				}
			}
		}

		/**
		 * A WebObjectsException leaves the report's graph areas unlinked without any error.
		 */
		private void associateDrillMapToGraphAreasReport() {
			if (dMap == null || reportData == null)
				return;

			ArrayList indices = dMap.getGraphAreaIndices();
			try {
				associateGraphAreasToDrillMap(indices, reportData
						.getGraphAreas());
			} catch (WebObjectsException e) {
			}
		}

		/**
		 * Indices are 1-based strings, so "3" links item(2); a non-numeric entry makes
		 * Integer.parseInt throw NumberFormatException.
		 */
		private void associateGraphAreasToDrillMap(ArrayList indices,
				SimpleList gList) {
			for (int i = 0; i < indices.size(); i++) {
				int graphAreaIndex = Integer.parseInt((String) indices.get(i));
				if (gList != null) {
					((WebGraphAreaImpl) gList
							.item(graphAreaIndex - 1)).setDrillMapInternal(dMap);
			    }
			}
		}

		/**
		 * Returns null when the grid is missing or the axis matches no case; for a runtime failure
		 * it returns whatever map was assigned before the failure.
		 */
		private WebDrillMapImpl parseAndGetDrillMap(boolean gridLevel,
				int axis, int index, SAXSupport support, String localName,
				AttributesXt attributes) throws SAXException {
			WebTitle title = null;
			WebDrillMapImpl drillMap = null;

			try {
				WebReportGridImpl webReportGrid = (WebReportGridImpl) this.reportData
						.getWebReportGrid();

				if (isGridMissing(webReportGrid)) {
					Log.logger
							.logp(
									Level.WARNING,
									CLASSNAME,
									"parseAndGetDrillMap",
									"Drill Paths not parsed as grid objects are not present."); //$NON-NLS-1$
					return drillMap;
				}

				// For a grid-level unit the axis and position are ignored; this branch calls
				// doStart before setting the node key and tree type.
				if (gridLevel) {
					drillMap = webReportGrid.getDrillMapImpl();
					drillMap.doStart(support, localName, attributes,
							this.drillFlags);
					drillMap.setNodeKeyAndTreeType(this.nodeKey, this.treeType);
					return drillMap;
				}
				// axis: 1 = rows, 2 = columns, 3 = page
				switch (axis) {
				case EnumDSSXMLAxisName.DssXmlAxisNameRows:
					// Positions are 1-based, so position 1 reads element 0.
					title = webReportGrid.getRowTitles().get(index - 1);
					break;

				case EnumDSSXMLAxisName.DssXmlAxisNameColumns:
					title = webReportGrid.getColumnTitles().get(index - 1);
					break;

				case EnumDSSXMLAxisName.DssXmlAxisNamePages:
					title = webReportGrid.getPageTitles().get(index - 1);
					break;

				}
				// The node key, tree type and target are set on a title's map before doStart
				// parses the element.
				if (title != null) {
					drillMap = ((WebTitleImpl) title).getDrillMapImpl();
					drillMap.setNodeKeyAndTreeType(this.nodeKey, this.treeType);
					drillMap.setTarget(title.getTarget());
					drillMap.doStart(support, localName, attributes,
							this.drillFlags);
				}
			} catch (WebObjectsException e) {
				// Wrapping the exception aborts the SAX parse.
				throw new SAXException(e);
			} catch (RuntimeException r) {
				// Runtime failures are only logged, so the parse goes on with the next element.
				Log
						.logger
						.logp(Level.WARNING, CLASSNAME,
								"parseAndGetDrillMap", "Drill Paths could not be parsed", r); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return drillMap;
		}
	}

	/**
	 * viewFilterIsNew records whether this handler created the view filter; only a filter created
	 * here is filled from embedded filter XML, and an existing one is left as it is.
	 */
	static class ViewReportHandler extends AbstractRIHandler {
		private boolean viewFilterIsNew = false;

		public ViewReportHandler(WebReportInstanceImpl ri, SAXSupport parent) {
			super(ri, parent);

			if (ri.viewFilter == null) {
				ri.viewFilter = new WebFilterCustomGroupImpl(ri.factory);
				viewFilterIsNew = true;
			}
		}

		protected void doStartElement(String uri, String localName,
				String name, AttributesXt attrs) throws Exception {
			if (depth == 1) {
				if ("view_template".equals(localName)) {
					// An existing template is kept only if it is populated; otherwise a new one is
					// built from the report definition and parsed from the view template.
					if (ri.template == null || !ri.template.isPopulated()) {
						ri.template = new WebTemplateImpl(ri.factory, ri);
                        ri.template.setFromRptDefn(true);
						ri.template.setDependentContainer(ri.getParsingContext());
                        ri.template.getWebTemplateParser().handleViewTemplate(parser);
					}
				}
			} else if (depth == 2) {
				// A filter element two levels below the root is parsed into the view filter only
				// when this handler created that filter.
				if ("f".equals(localName)) {
					if (viewFilterIsNew)
						ri.viewFilter.handleEmbedded(parser);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
		}
	}

	/**
	 * Passes each property group element to the instance's property group list.
	 */
	static class RIPropertiesHandler extends AbstractRIHandler {
		RIPropertiesHandler(WebReportInstanceImpl ri, SAXSupport parent) {
			super(ri, parent);
		}

		protected void doStartElement(String uri, String localName,
				String name, AttributesXt attrs) throws SAXException {
			if (depth == 1) {
				if ("report_instance_property_group".equals(localName)) {
					ri.propertyGroupList.handlePropertyGroup(parser, ri.factory);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
		}
	}

	static class WorkingSetHandler extends AbstractRIHandler {
		private boolean baseFilterIsNew = false;

		WorkingSetHandler(WebReportInstanceImpl ri, SAXSupport p) {
			super(ri, p);
			// No base filter is created while state is loading, so baseFilterIsNew stays false and
			// the embedded filter is not parsed into it.
			if (ri.baseFilter == null && !ri.getParsingContext().isLoadingState()) {
				ri.baseFilter = new WebFilterCustomGroupImpl(ri.factory);
				baseFilterIsNew = true;
			}
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if (depth == 1) {
				if ("unit_objects_collection".equals(localName)) {
					ri.getWorkingSetImpl().handleUnitObjectsCollection(parser);
				} 
				else if ("prompt_instances".equals(localName)) {
					ri.getWorkingSetImpl().handlePromptInstances(parser);
				} 
				else if ("f".equals(localName)) {
					// only parse the base filter when this handler created it
					if (baseFilterIsNew)
						ri.baseFilter.handleEmbedded(parser);
					// The base filter's name is copied into the report data except in append mode.
					if(!ri.getParsingContext().appendFlag)
						ri.reportData.setBaseFilterName(ri.baseFilter.getName());
				}
			}

		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
		}
	}

	/**
	 * Looks up each tb element by its rfd key among the dependents; only objects of table type are
	 * parsed and set as the source table, and others are ignored.
	 */
	static class SourceTableHandler extends AbstractRIHandler {
		SourceTableHandler(WebReportInstanceImpl ri, SAXSupport p) {
			super(ri, p);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if (depth == 1) {
				if ("tb".equals(localName)) {
					String keyName = attributes.getValue("rfd");
					WebObjectInfo stb = ri.getDependentContainer()
							.getDependent(keyName);

					if (stb.getType() == EnumDSSXMLObjectTypes.DssXmlTypeTable) {
						WebTableImpl t = (WebTableImpl) stb;
						t.handleBody(parser, localName, attributes);
						ri.setSourceTable(t);
					}
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
		}
	}

	/**
	 * For each properties_xml element, the stored group for that report object type is set to null
	 * first, and the group parsed fresh here becomes its changed group.
	 */
	static class PropertiesStateHandler extends AbstractRIHandler {
		PropertiesStateHandler(WebReportInstanceImpl ri, SAXSupport p) {
			super(ri, p);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {

			if (this.depth == 1) {
				if ("properties_xml".equals(localName)) {
					int reportObjectType = attributes
							.getIntValue("reportObjectType");

					ri.propertyGroupList.setPropertyGroup(
							(WebReportPropertyGroupImpl) null,
							reportObjectType);

					WebReportPropertyGroupImpl pg = new WebReportPropertyGroupImpl(
							ri.factory, null);
					pg.handlePropertySets(parser);
					ri.propertyGroupList.setChangedPropertyGroup(pg,
							reportObjectType);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
		}
	}

	/**
	 * currentFilter is non-null only between the start and end of a prop_filter, so item text
	 * outside one is dropped.
	 */
	static class PropertyFilterStateHandler extends AbstractRIHandler {
		private SimpleList currentFilter = null;

		PropertyFilterStateHandler(WebReportInstanceImpl ri, SAXSupport p) {
			super(ri, p);
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {

			if (this.depth == 1) {
				if ("prop_filter".equals(localName)) {
					int reportObjectType = attributes
							.getIntValue("reportObjectType");

					currentFilter = ri.propertyGroupList
							.getFilter(reportObjectType);
					// The existing filter entries for the type are cleared, so after the parse
					// only items from the state remain.
					currentFilter.clear();
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			if (this.depth == 2) {
				if ("item".equals(localName)) {
					if (currentFilter != null) {
						// Item text is read at the item's end tag, when its full text is
						// available.
						currentFilter.add(getText());
					}
				}
			} else if (this.depth == 1) {
				if ("prop_filter".equals(localName)) {
					currentFilter = null;
				}
			}
		}
	}

	/**
	 * Restores a report instance from state XML; each recognised element at depth 2 replaces the
	 * matching field with a new object.
	 */
	static class StateHandler extends AbstractRIHandler {
		SAXXMLStringDumper deltaStringDumper = null;

		WebObjectsFactory factory;

		private static final String CLASSNAME = "com.ralrerix.web.objects.WebReportInstanceHandlers$StateHandler"; //$NON-NLS-1$

		StateHandler(WebReportInstanceImpl ri) {
			super(ri);
			factory = ri.factory;
		}

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if (this.depth == 1) {
				if ("report_instance".equals(localName)) {
					ri.restorePropertiesFromState(localName, attributes);
					ri.status = attributes.getIntValue("status");
				}
			} else if (this.depth == 2) {
				if ("wds".equals(localName)) {
					ri.resultWindow = new WebResultWindowImpl(factory, ri);
					ri.resultWindow.handleElement(attributes);
				} else if ("template".equals(localName)) {
					ri.template = new WebTemplateImpl(factory, ri);
                    ri.template.setFromRptDefn(true);
					ri.template.handleEmbedded(parser);
					// The template is its own dependent container, and this is set after its
					// embedded XML has been parsed.
					ri.template.setDependentContainer(ri.template);
				} else if ("view_filter".equals(localName)) {
					ri.viewFilter = new WebFilterCustomGroupImpl(factory);
					ri.viewFilter.handleEmbedded(parser);
				} else if ("base_filter".equals(localName)) {
					ri.baseFilter = new WebFilterCustomGroupImpl(factory);
					ri.baseFilter.handleEmbedded(parser);
				} else if ("workingset_objects".equals(localName)) {
					ri.workingSet = new WebWorkingSetImpl(factory, ri);

					WebReportInstanceObjectInfo instanceInfo = ri
							.createObjectInfo(factory, true, ri);
					// The object info is marked as loading state before its embedded XML is
					// parsed.
					instanceInfo.setIsLoadingState(true);
					
					// The modified flag is read before the embedded parse and applied after it, so
					// the stored value is what the working set ends with.
					boolean modified = attributes.getBoolValue("modified");

					instanceInfo.handleEmbedded(parser);

					ri.workingSet.setModified(modified);
				} else if ("workingset_to_be_added".equals(localName)) {
					// A new list is created here and then filled by the handler for the units to
					// add.
					ri.wsUnitsToAdd = new SimpleListImpl();
					new WSUnitsToAddHandler(ri, parser);
				} else if ("report_delta".equals(localName)) {
					// The delta's inner XML is captured as text by a dumper pushed as the content
					// handler, and it is loaded when the element closes.
					deltaStringDumper = new SAXXMLStringDumper();
					deltaStringDumper.addTopLevelNode(localName, null);
					parser.pushContentHandler(deltaStringDumper);
				} else if ("properties".equals(localName)) {
					new PropertiesStateHandler(ri, parser);
				} else if ("executionSettings".equals(localName)) {
					// The current and last execution modes both default to 1 when their attributes
					// are absent.
					ri.setExecutionSettings(new WebReportExecutionSettingsImpl(attributes.getIntValue("curMode", 1)));
					ri._lastExecutionMode = attributes.getIntValue("lastMode", 1);
				} else if ("prop_filters".equals(localName)) {
					new PropertyFilterStateHandler(ri, parser);
				} else if ("drt".equals(localName)) {
					ri.drillInstance = new WebDrillInstanceImpl(factory, ri);
					ri.drillInstance.handleDrillXML(parser);
				} else if ("prompts".equals(localName)) {
                    ri.handlePromptsState(parser, localName, attributes);
				} else if ("msg".equals(localName)) {
					ri.inboxMessage.handle(parser, uri, localName, qName, attributes);
				} else if ("stb".equals(localName)) {
					WebTableImpl stb = new WebTableImpl(factory);
					stb.handleEmbedded(parser);
					ri.setSourceTable(stb);
                } else if ("datamartInfo".equals(localName)) {
                    ri.handleDatamartState(parser, localName, attributes);
                } else if("wrs".equals(localName)) {
                    ri.getResultSettingsImpl().handleElement(attributes);
                }
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			if (this.depth == 2) {
				if ("report_delta".equals(localName) && deltaStringDumper != null) {
					deltaStringDumper.endTopLevelNode();
					// strip the enclosing <report_delta> and </report_delta> tags
					String xml = deltaStringDumper.getString().substring(14);
					// "<report_delta>" has 14 characters and "</report_delta>" has 15, which
					// assumes the dumper writes the tag with no attributes.
					xml = xml.substring(0, xml.length() - 15);
					ri.delta.loadFromXML(xml);

					// Cleared so that a later report_delta end tag with no matching start does
					// nothing.
					deltaStringDumper = null;
				}
			}
			return;
		}
	}

	/**
	 * Fetches each oi element from the object source by its did and tp attributes, lets it parse
	 * its own XML and adds it to the units to add; any failure is logged and that element is
	 * skipped.
	 */
	static class WSUnitsToAddHandler extends AbstractRIHandler {
		WSUnitsToAddHandler(WebReportInstanceImpl ri, SAXSupport p) {
			super(ri, p);
		}

		private static final String CLASSNAME = "com.ralrerix.web.objects.WebReportInstanceHandlers$WSUnitsToAddHandler"; //$NON-NLS-1$

		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			
			if(this.depth == 1) {
				if ("oi".equals(localName)) {
					try {
						String id = attributes.getValue("did");
						int type = attributes.getIntValue("tp");

						WebObjectInfoImpl oi = (WebObjectInfoImpl) ri.factory
								.getObjectSource().getObject(id, type);
						oi.handleOi(parser, attributes);
						ri.wsUnitsToAdd.add(oi);
					} catch (Exception e) {
						Log.logger.logp(Level.WARNING, CLASSNAME,
								"doStartElement", e.getMessage(), e); //$NON-NLS-1$
					}
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
		}
	}
}
