package com.ralrerix.web.objects;

/**
 * Fixes up a grid that has no column titles by adding one column header, so the view still has a
 * column to draw.
 */
class WebGridColumnHeaderPatch
{

	/**
	 * Adds a column header to the grid when it has no column titles
	 * but has metrics on the page or on the rows.
	 *
	 * @param reportGrid Report grid to verify
	 */
	static void populateEmptyColumn(WebReportGridImpl reportGrid)
	{
		WebGridColumnHeaderPatch cmb = new WebGridColumnHeaderPatch(reportGrid);
		cmb.populateEmptyColumn();
	}

	private WebGridColumnHeaderPatch(WebReportGridImpl grid)
	{
		this.reportGrid = grid;
	}

	private void populateEmptyColumn()
	{
		// Nothing is changed while the layout is not valid.
		if (reportGrid.isLayoutValid())
		{
			// Get the list of column titles
			WebGridTitlesImpl columnTitles =
				(WebGridTitlesImpl)reportGrid.getColumnTitles();

			// If there aren't any column titles then fix up the object
			if (columnTitles.isEmpty())
			{
				// A metric on the page axis takes priority over one on the rows.
				if (((WebGridTitlesImpl)reportGrid.getPageTitles()).hasMetrics())
				{
					// Try to add from the page, else add a generic one
					addColumnHeader(getMetricPageHeader());
				}
				else if (((WebGridTitlesImpl)reportGrid.getRowTitles()).hasMetrics()
            && ! reportGrid.getGridRows().isEmpty())
				{
					// Row metrics get a header only when rows exist, so an empty grid is left
					// alone.
					addMetricColumnHeader();
				}
			}
		}
	}

	/**
	 * Get the metric header from the page
	 *
	 * @return Metric header or null
	 */
	private WebHeaderImpl getMetricPageHeader()
	{
		if (((WebGridPageHeadersImpl)reportGrid.getPageHeaders()).isTreeStyle())
		{
			return getCurrentMetricHeaderTreeStyle();
		}
		else
		{
			return getCurrentMetricHeader();
		}
	}

	/**
	 * Add a new column header.
	 *
	 * @param srcHeader Is non-null, clone from the header; otherwise, create a local copy
	 *
	 * @return The header
	 */
	private WebHeaderImpl addColumnHeader(WebHeaderImpl srcHeader)
	{
		WebTitleImpl columnTitle;
		WebHeaderImpl colHeader;

		// With a source header, both the title and the header are cloned; otherwise fresh ones are
		// made with an empty display name.
		if (srcHeader != null)
		{
			columnTitle = (WebTitleImpl)
				((WebTitleImpl)srcHeader.getTitle()).clone();
			colHeader = (WebHeaderImpl)srcHeader.clone();
		}
		else
		{
			columnTitle = 
				((WebGridTitlesImpl)reportGrid.getColumnTitles()).createGridTitle();
			// column axis
			colHeader =
        reportGrid.gridFactory.createHeaderElement( 2 );
			// Axis code 2 is used for the column axis.
			colHeader.setDisplayName("");
		}

		// Create the new column title, header elements, header and column header elements
		associateTitle(columnTitle, colHeader);
		// Depth 1 together with first and last marks this as the only header at the single column
		// level.
		duplicateHeader(colHeader);
		addToContainer(colHeader);

		return colHeader;
	}

	/**
	 * Add a metric header
	 */
	private void addMetricColumnHeader()
	{
		// metric header type
		addColumnHeader(null).setType(EnumWebHeaderType.WebHeaderMetric);
	}

	/**
	 * Add elements to corresponding containers
	 *
	 * @param colHeader header to add
	 */
	private void addToContainer(WebHeaderImpl colHeader)
	{
		WebColumnHeadersImpl headerElements = reportGrid.gridFactory.createColumnHeaderElements();

		// Add the header to the container
		headerElements.add(colHeader);
		// Add the header container to the container
    ( (WebGridColumnHeadersImpl) reportGrid.getColumnHeaders() ).add( headerElements );
	}

	/**
	 * Prepare the elements to build the view
	 */
    private void duplicateHeader( WebHeaderImpl colHeader )
    {
        // Prepare the elements to build the view
        colHeader.setDepth(1);
        colHeader.setIsFirst();
        colHeader.setIsLast();
        // Get the style info from  column header elements
        colHeader.setCssClassInternal(((WebGridColumnHeadersImpl )reportGrid.getColumnHeaders()).getCssClassInternal());
    }

	/**
	 * Associate header with the title
	 */
	private void associateTitle(WebTitleImpl title, WebHeaderImpl header)
	{
		// hook the title to the column header
		title.setDepth(1);
		title.setIsFirst();
		title.setIsLast();
		header.setTitle(title);
	}

	/**
	 * Finds the current metric header from a tree style
	 */
	private WebHeaderImpl getCurrentMetricHeaderTreeStyle()
	{
		// Tree style keeps every page header under the first entry, so the search starts there.
		WebHeaders srcHeaders = reportGrid.getPageHeaders().get(0);

		// Find the metric header using the tree structure
		return getCurrentMetricHeaderTreeStyle(srcHeaders);
	}

	/**
	 * This is a helper method that recurses through the tree
	 * of metric headers (tree style) looking for a metric
	 */
	private WebHeaderImpl getCurrentMetricHeaderTreeStyle(WebHeaders hdrs)
	{
		// Follows only the current element at each level, going down until it finds metric type 4
		// or reaches a dead end.
		WebHeaderImpl curHeader = (WebHeaderImpl)hdrs.getCurrentElement();
		if (curHeader != null)
		{
			// metric header type
			if (curHeader.getHeaderType() == EnumWebHeaderType.WebHeaderMetric)
			{
				return curHeader;
			}
			else
			{
				WebHeaders nestedHdrs = curHeader.getChildren();
				if (nestedHdrs != null)
				{
					return getCurrentMetricHeaderTreeStyle(nestedHdrs);
				}
				else
				{
					return null;
				}
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * This is a helper method that goes through the page headers
	 * looking for a current metric header
	 */
	private WebHeaderImpl getCurrentMetricHeader()
	{
    // Returns the first page header whose current element is a metric, or null if none is.
    WebGridHeaders hdrs = reportGrid.getPageHeaders();
		int count = hdrs.size();
		for (int i = 0; i < count; i++)
		{
			WebHeaderImpl curHeader = (WebHeaderImpl)hdrs.get(i).getCurrentElement();
			// metric header type
			if ((curHeader != null)
          && (curHeader.getHeaderType() == EnumWebHeaderType.WebHeaderMetric))
			{
				return curHeader;
			}
		}
		return null;
	}

	WebReportGridImpl reportGrid;

}
