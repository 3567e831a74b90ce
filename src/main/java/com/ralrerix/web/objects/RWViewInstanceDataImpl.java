/*
 * Wraps a view definition (def) for one view inside an owning instance and passes most template,
 * property, working-set and drill calls through to it, while keeping its own grid data, grid
 * widths and graph link. handleReportData ties the definition to a parent, creates the grid data
 * if needed and then builds a SAX handler that reads the view's data elements. On start tags the
 * handler parses grid data and properties, graph properties and areas, transaction changes,
 * selector elements and threshold actions. On end tags it records the slice ID, tooltip, error
 * message and title resolution. A graph read before its slice ID is known is held in tmpGraph and
 * added to the owner's graphs container once the "rwgsi" end tag gives the ID.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.rw.RWGridGraphDef;

import org.xml.sax.SAXException;

class RWViewInstanceDataImpl implements WebViewInstance {

	private static final String CLASSNAME = "com.ralrerix.web.objects.RWViewInstanceDataImpl";
	
	RWInstanceImpl owner;
	RWViewInstanceImpl def;
	RWGridDataImpl reportData;
	RWGridGraphObjectImpl gridGraphObject;
	private WebGridWidths gridWidths;
	
	/**
	 * Both casts fail with ClassCastException if the objects passed in, or the definition's
	 * current grid widths, are not of the expected implementation types.
	 */
	RWViewInstanceDataImpl(RWViewInstanceImpl defImpl, RWInstanceImpl ownerImpl, RWObjectImpl gridGraphObject) throws WebObjectsException {
		this.def = defImpl;
		this.gridGraphObject = (RWGridGraphObjectImpl)gridGraphObject;
		// owner must be assigned before the grid widths check below, because the RWGridWidthsImpl
		// constructor reads owner.getFactory().
		this.owner = ownerImpl;
		// If the definition's grid widths are already an RWGridWidthsImpl, they are left as they
		// are, so building a second instance on the same definition does not wrap them twice.
		if (!(this.def.getGridWidths() instanceof RWGridWidthsImpl)) {
			this.def.setGridWidths(new RWGridWidthsImpl((WebGridWidthsImpl)this.def.getGridWidths()));
		}
	}
	
	/**
	 * Grid widths bound to this view instance: the column delta comes from the wrapped definition
	 * widths, while the view instance and grid come from the enclosing object.
	 */
	private class RWGridWidthsImpl extends WebGridWidthsImpl {
		WebGridWidthsImpl gridWidthsDef = null;
		
		RWGridWidthsImpl(WebGridWidthsImpl defImpl) throws WebObjectsException {
			super(owner.getFactory().getIServerSession());
			this.gridWidthsDef = defImpl;
		}
		
		ColumnWidthDelta getDelta() {
			return this.gridWidthsDef.getDelta();
		}
		
		WebViewInstance getViewInstance() {
			return RWViewInstanceDataImpl.this;
		}
    
    WebReportGridImpl getGrid() throws WebObjectsException {
      // Returns null until grid data exists, which happens only in handleReportData or on a "gr"
      // element.
      return getViewInstance().getGridData() != null ? (WebReportGridImpl) getViewInstance().getGridData().getWebReportGrid(): null;
    }

    boolean supported() {
        return true;
  }
  
	}
	
	public WebTemplate getTemplate() throws WebObjectsException {
    WebTemplate result = this.def.getTemplate();
		Log.logger.logp(Level.FINE, CLASSNAME, "getTemplate", "Property value", result);
    return result;
	}

    public boolean isReadOnly() {
        return this.def.isReadOnly();
    }
	
	/**
	 * Returns null until handleReportData has run or the handler has seen a "gr" element.
	 */
	public WebGridData getGridData() throws WebObjectsException {
		WebGridData result = this.reportData;
		Log.logger.logp(Level.FINE, CLASSNAME, "getGridData", "Property value", result);
		return result;
	}
	
	public WebDrillInstance getDrillInstance() throws WebObjectsException {
		WebDrillInstance result = this.def.getDrillInstance();
		Log.logger.logp(Level.FINE, CLASSNAME, "getDrillInstance", "Property value", result);
		return result;
	}
	
	public SimpleList getTemplatePropertySetFilter() {
		SimpleList result = this.def.getTemplatePropertySetFilter();
		Log.logger.logp(Level.FINE, CLASSNAME, "getTemplatePropertySetFilter", "Property value", result);
		return result;
	}
	
	public WebPropertyGroup getTemplatePropertySets() throws WebObjectsException {
		WebPropertyGroup result = this.def.getTemplatePropertySets();
		Log.logger.logp(Level.FINE, CLASSNAME, "getTemplatePropertySets", "Property value", result);
		return result;
	}
	
	public WebPropertySet getTemplatePropertySet(String name) throws WebObjectsException, IllegalArgumentException {
		WebPropertySet result = this.def.getTemplatePropertySet(name);
		Log.logger.logp(Level.FINE, CLASSNAME, "getTemplatePropertySet", "Property value", result);
		return result;
	}
	
	public void setTemplateProperty(String propertySet, String propertyName, String value) throws WebObjectsException, IllegalArgumentException {
		Log.logger.logp(Level.FINE, CLASSNAME, "setTemplateProperty", "Property value", new String[] { propertySet, propertyName, value} );
		this.def.setTemplateProperty(propertySet, propertyName, value);
	}
	
	public void setDefaultForTemplateProperty(String propertySet, String propertyName) throws IllegalArgumentException, WebObjectsException {
		this.def.setDefaultForTemplateProperty(propertySet, propertyName);
	}
	
	public WebWorkingSet getWorkingSet() {
		WebWorkingSet result = this.def.getWorkingSet();
		Log.logger.logp(Level.FINE, CLASSNAME, "getWorkingSet", "Property value", result);
		return result;
	}

    protected boolean workingSetExists() {
        return this.def.workingSetExists();
    }

    protected WorkingSetHost getWorkingSetHost() {
        return this.def.getWorkingSetHost();
    }
    
    protected void handleReportData(SAXSupport sax, WebObjectInfoImpl parent) {
    	
    	// The parent is set before parsing starts, so it is in place while the handler fills in
    	// data.
    	this.def.setDependentContainer(parent);
		
		// Handle Report and Graph data, if necessary
		if (this.reportData == null) {
			// On the first call the data is created here. If the definition already has grid data,
			// this is a refresh, and the definition keeps its earlier data object.
			this.reportData = new RWGridDataImpl(this.def);
			
			// Check if it was a new report, or a refresh - if new, then set the def's exec data to the new exec data
			if (this.def.gridData == null) {
				this.def.gridData = this.reportData;
			}
		}
        // The handler is created only for its effect on sax, and no reference to it is kept.
        new GridGraphDataHandler(sax);

    }

    public WebGridWidths getGridWidths() throws WebObjectsException {
    	// The wrapper is created once and cached. It wraps def.getGridWidthsImpl() and is separate
    	// from the wrapper the constructor installs on the definition.
    	if (gridWidths == null) {
    		gridWidths = new RWGridWidthsImpl( this.def.getGridWidthsImpl());
    	}
		return gridWidths;
	}

    public WebGraph getGraphObject() throws WebObjectsException {
		// The lookup uses the definition's key together with the current slice ID, which changes
		// when a "rwgsi" end tag is parsed.
		return owner.getGraphObject( this.def.getGridGraphDefImpl().getKey(), this.gridGraphObject.getSliceIDImpl());
	}

    public WebVisualizationSettings getVisualizationSettings() throws WebObjectsException {
        return this.def.getVisualizationSettings();
    }

    public WebExpression getLimitSummary(int summaryType) throws WebObjectsException {
        return this.def.getLimitSummary(summaryType);
    }
    
    public Boolean shouldAppendCSS() {
        return this.def.shouldAppendCSS();
    }
    
    public WebDerivedElements getDerivedElements(WebAttribute attribute) throws WebObjectsException, UnsupportedOperationException, IllegalArgumentException {
        return this.def.getDerivedElements(attribute);
    }
    
    
    public static final String Tag_MapProperties = "mpp";
    
    private class GridGraphDataHandler extends AbstractHandler {
    	
    	/**
    	 * tmpGraph holds a graph parsed while the slice ID was still negative. linkType carries
    	 * the "ltp" value from a "rwfl" start tag to its end tag.
    	 */
    	WebGraphImpl tmpGraph = null;
    	int linkType;
    	
        public GridGraphDataHandler(SAXSupport abstractSAXSupport)
		{
			super(abstractSAXSupport);
		}

		protected void doStartElement(String uri, String name, String nameHook, AttributesXt attributes) throws Exception
		{
			if ("gr".equals(name)) {
				// This repeats the lazy creation from handleReportData, so a "gr" element always
				// has a target even when reportData is still null.
				if (reportData == null) {
					reportData = new RWGridDataImpl(def);
					
					// Check if it was a new report, or a refresh - if new, then set the def's exec data to the new exec data
					if (def.gridData == null) {
						def.gridData = reportData;
					}
				}
				
				reportData.parseGridData(super.parser, name, attributes);
			} else if ("gdp".equals(name)) {
				// Unlike "ctps" below, this branch assumes reportData has already been created.
				reportData.parseGridProperties(super.parser, name, attributes);
			} else if ("gpp".equals(name)) {
				try {
					// A negative slice ID means the slice is not yet known, so the graph is built
					// with -1 and kept in tmpGraph rather than looked up through getGraphObject.
					if(gridGraphObject.getSliceIDImpl() < 0){
						tmpGraph = WebGraphImpl.getInstanceForRW(owner.getFactory(), owner, (WebViewGraphImpl)RWViewInstanceDataImpl.this.def.getGraphObject(), -1);
						tmpGraph.handleGraphProperties(super.parser, name, attributes, null, false);
					}  else {
						((WebGraphImpl) getGraphObject()).handleGraphProperties(super.parser, name, attributes, null, false);
					}
				} catch (WebObjectsException e) {
					// Wrapping the exception lets it pass through doStartElement as a SAX failure.
					throw new SAXException(e);
				} 
			} else if (Tag_MapProperties.equals(name)) {
				((WebGraphImpl) getGraphObject()).handleGraphAreas(super.parser, name, attributes);
			} else if ("rwfl".equals(name)) {
				this.linkType = attributes.getIntValue("ltp");
			} 
			else if ("ctps".equals(name))
			{
			    if(reportData!=null)
			        reportData.handleTransactionChanges(super.parser);
			}
			else if ("es".equals(name)) 
			{
				// Elements whose "ck" matches no selector are skipped without parsing their
				// contents.
				RWTransactionSelectorImpl selector = this.getMatchingSelector(attributes.getValue("ck"));
				if (selector != null) {
					selector.handleElements(super.parser);
				}
			}
		      else if ("thact_list".equals(name))
		            new ThresholdActionListHandler(parser, def.getGridGraphDefImpl());
   		}
        
        /**
         * Attempts to get the selector from the graph or grid corresponding to the given componentKey.
         * @param componentKey key of the selector
         * @return The matching selector, or <code>null</code> if not found.
         * @throws WebObjectsException
         */
        private RWTransactionSelectorImpl getMatchingSelector(String componentKey) throws WebObjectsException
        {
            // The search runs only when the grid/graph definition has a transaction element. It
            // checks each form of each template attribute first and then each metric, and the
            // first input control whose key equals componentKey wins; for example, a match on an
            // attribute form is returned even if a metric has the same key.
            RWTransactionSelectorImpl selector = null;
            RWGridGraphDef gridGraphDef = (RWGridGraphDef) gridGraphObject.getDefImpl();
            if(gridGraphDef.getTransactionElement()!=null)
            {
                SimpleList templateAttributes = getTemplate().getTemplateAttributes();
                for(int i=0; i<templateAttributes.size(); i++)
                {
                    WebTemplateAttribute templateAttribute = (WebTemplateAttribute) templateAttributes.item(i);
                    WebAttributeForms forms = templateAttribute.getForms();
                    for(int j=0; j<forms.size(); j++)
                    {
                        WebTransactableUnit unit = templateAttribute.getTransactableUnit(forms.get(j).getID());
                        if(unit != null && unit.getInputControl() !=  null && unit.getInputControl().getKey().equals(componentKey))
                        {
                            selector = (RWTransactionSelectorImpl) unit.getInputControl();
                            return selector;
                        }
                    }
                }
                WebTemplateMetrics metrics = getTemplate().getTemplateMetrics(); 
                for(int i=0; i<metrics.size(); i++)
                {
                    WebTransactableUnit unit = metrics.get(i).getTransactableUnit();
                    if(unit!=null && unit.getInputControl()!=null && unit.getInputControl().getKey().equals(componentKey))
                    {
                        selector = (RWTransactionSelectorImpl) unit.getInputControl();
                        return selector;
                    }
                }
    
            }
            return selector;
        }

		protected void doEndElement(String uri, String name, String nameHook) throws SAXException
		{
			if ("rwgsi".equals(name)) {
				// A non-numeric or empty text fails with NumberFormatException.
				int sliceID = Integer.parseInt(getText().trim());
				gridGraphObject.setSliceID(sliceID);
				if(tmpGraph!=null)
				{
				    tmpGraph.setSlicedWindowID(sliceID);
				  //saving the previously dereferenced parsed temporary graph, to be fetched in future after the parsing is over
				    owner.getGraphsContainer(true).addGraphObject(tmpGraph);
				}
			} else if ("gr".equals(name)) {
				try {
					// Empty columns are filled before the titles are resolved.
					WebGridColumnHeaderPatch.populateEmptyColumn((WebReportGridImpl) reportData.getWebReportGrid());
					try {
						WebReportGrid grid = reportData.getWebReportGrid();
						if (grid != null) {
							// These calls are made only for their effect, and their results are
							// discarded.
							grid.getRowTitles().getResolvedTitleUnits();
							grid.getColumnTitles().getResolvedTitleUnits();
							grid.getPageTitles().getResolvedTitleUnits();
						}
						// If any title resolution throws, this call is skipped along with it,
						// because it sits in the same inner try.
						reportData.setModifiedInObjects();
					} catch (WebObjectsException e) {
						// failures while resolving the title units are ignored
					}
				} catch (WebObjectsException e) {
					throw new SAXSupportException(e);
				}
			} else if ("rwfl".equals(name)) {
				// Only link type 3 is handled: for example, ltp="3" makes the element's text the
				// tooltip. Any other value leaves the tooltip unchanged.
				switch (this.linkType) {
				case 3:
					gridGraphObject.setToolTip(getText());
					break;
				}
			} else if ("er".equals(name)) {
				// The text of an "er" element is stored as the grid data's error message.
				reportData.setErrorMessage(getText());
			}
		}

        /**
         * Handles the threshold action list in the report def.
         */
        private class ThresholdActionListHandler extends AbstractHandler
        {
            private RWNodeDefImpl parentDef;
            
            /**
             * Built on the same SAX support so it reads the nested elements of a "thact_list"
             * element.
             */
            ThresholdActionListHandler(SAXSupport sax, RWNodeDefImpl grid)
            {
                super(sax);
                parentDef = grid;
            }
            
            protected void doStartElement(String uri, String name, String nameHook, AttributesXt attributes) throws SAXException
            {
                // Only "thact" elements at depth 1 are read. Each one sets the action of the
                // control found by its "ck" attribute, defaulting to 0 when the "thact" attribute
                // is absent, and keys that find no control are ignored.
                if(depth == 1 && "thact".equals(name)) // <ThresholdAction/>
                {
                    String componentKey = attributes.getStrValue("ck");
                    RWControlImpl control = parentDef.findControlImpl(componentKey, true);
                    if(control!=null)
                        control.setTransactionAction(attributes.getIntValue("thact", 0));
                }
            }
            protected void doEndElement(String uri, String name, String nameHook) throws SAXException
            {
                // no-op
            }
        }
	}
}
