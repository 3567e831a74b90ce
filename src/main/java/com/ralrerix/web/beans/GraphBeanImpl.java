/*
 * Serves a graph object through a bean whose data comes from either a report instance or an RW
 * instance, chosen by ownerViewType. Each delegating call goes to a GraphDataRetriever that
 * getGraphDataRetriever builds lazily to match that type, either ReportGraph or RWGraph. The type
 * must be set first, by a defineDataSource overload, by setOwnerViewType or by a state restore,
 * because while it is UNKNOWN any delegation throws. Flat state writes the type code and then the
 * retriever's own tokens; reading restores the type before handing the tokenizer to the new
 * retriever. Retrievers are inner classes, so they reach the object factory through the outer
 * bean's session.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWSource;

import org.w3c.dom.Document;

class GraphBeanImpl extends AbstractWebBean implements GraphBean
{
	/**
	 * Null until the first delegation, and reset to null by setOwnerViewType whenever the type
	 * changes.
	 */
	GraphDataRetriever graphRetriever = null;
	/**
	 * Stays UNKNOWN until a defineDataSource overload, setOwnerViewType or a state restore sets
	 * it; while it is UNKNOWN, getGraphDataRetriever throws.
	 */
	GraphViewType ownerViewType = GraphViewType.UNKNOWN;
	
	private static final String CLASSNAME = "com.ralrerix.web.beans.GraphBeanImpl";
	

	@Override
	public void defineDataSource(String displayName, String viewKey,
			int reportSliceID) throws WebObjectsException
	{
		// The type is set before delegating so that the retriever built below is an RWGraph, the
		// class that overrides this three-argument overload.
		setOwnerViewType(GraphViewType.RW_GRAPH);
		getGraphDataRetriever().defineDataSource(displayName, viewKey, reportSliceID);
	}
	
	@Override
	public void defineDataSource(String displayName, int reportSliceID) throws WebObjectsException
	{
		// The type is set first so that a ReportGraph is built, the class that overrides the
		// two-argument overload.
		setOwnerViewType(GraphViewType.REPORT_GRAPH);
		getGraphDataRetriever().defineDataSource(displayName, reportSliceID);
	}	
	

	protected void update() throws WebBeanException
	{
	}

	@Override
	public int getType()
	{
		return 8192;
	}

	@Override
	protected void doCollectData() throws WebBeanException
	{
		super.setXMLStatus(3);
		
	}

	@Override
	protected void doFlatState(FlatStateSerializer fss, int varSet,FlatStateTokenizer fst)
	{
		// A non-null fss means writing; the type code comes first so that a reader knows which
		// retriever to build before reading that retriever's tokens.
		if(fss != null)
			fss.addInt(getGraphDataRetriever().getType().mapToInt());
		else //fss == null, reading state
			setOwnerViewType(GraphViewType.mapFromInt(fst.nextInt()));
		// On reading, a restored code of -1 leaves the type UNKNOWN, and this call then throws;
		// codes other than -1, 1 and 2 already fail in mapFromInt.
		getGraphDataRetriever().doFlatState(fss, varSet, fst);
		
	}

	
	@Override
	protected void saveXMLState(XMLStateSerializer xss, int stage) {
		// Graph beans only support flat state, so XML state saving always throws.
		throw new UnsupportedOperationException("Only minimal state allowed for Graph beans");			
	}
	
	@Override
	protected AbstractHandler getStateHandler()
	{
		return null;
	}

	@Override
	public Document getDocument() throws WebBeanException
	{
		return null;
	}

	@Override
	protected WebEventHandler newDefaultEventHandler()
	{
		return null;
	}

	@Override
	public WebGraph getGraphObject() throws WebBeanException {
		return getGraphDataRetriever().getGraphObject();
	}
	
	/**
	 * The retriever is kept when the type is unchanged, so its data source survives; it is dropped
	 * otherwise. The bean is marked stale in both cases.
	 */
	void setOwnerViewType(GraphViewType vt)
	{
		if (ownerViewType != vt)
			graphRetriever = null;
		ownerViewType = vt;
		super.setStale(true);
	}
	
	/**
	 * Builds the retriever matching ownerViewType and caches it until the type changes.
	 */
	private GraphDataRetriever getGraphDataRetriever()
	{
		if (graphRetriever == null)
		{
			if (ownerViewType == GraphViewType.REPORT_GRAPH)
				graphRetriever = new ReportGraph();
			else if (ownerViewType == GraphViewType.RW_GRAPH)
			{
				graphRetriever = new RWGraph();
			}
			else
				throw new MSTRUncheckedException("Graph View type (Report or RW) is unspecified");
		}
		return graphRetriever;
	}
	
	/**
	 * Goes through getGraphDataRetriever, so the view type must already be set.
	 */
	void setViewBean(ViewBeanImpl vb)
	{
		getGraphDataRetriever().setViewBean(vb);
		//set stale since the viewbean changed and hence
		//the report/ rw instance will be different;
		super.setStale(true);
	}

	/**
	 * The strategy each graph source implements; GraphBeanImpl forwards its public graph calls to
	 * one instance of it.
	 */
	interface GraphDataRetriever
	{
		WebGraph getGraphObject() throws WebBeanException;
		void doFlatState(FlatStateSerializer fss, int varSet,FlatStateTokenizer fst);
		void setViewBean(ViewBeanImpl vb);
		GraphViewType getType();
		void defineDataSource(String displayName, String viewKey,
				int reportSliceID) throws WebObjectsException;
		void defineDataSource(String displayName, int reportSliceID) throws WebObjectsException;
	}

	/**
	 * Base retriever: graph access and flat state throw, and both defineDataSource overloads do
	 * nothing, so each subclass overrides only what its source supports.
	 */
	class DefaultGraphDataRetriever implements GraphDataRetriever
	{
		ViewBeanImpl viewBean;
		@Override
		public WebGraph getGraphObject() throws WebBeanException {
			throw new IllegalStateException("The view type of the owner has'nt been set correctly");
		}

		@Override
		public void doFlatState(FlatStateSerializer fss, int varSet,
				FlatStateTokenizer fst) {
			throw new IllegalStateException("The view type of the owner has'nt been set correctly");
		}

		@Override
		public GraphViewType getType() {
			return GraphViewType.UNKNOWN;
		}

		@Override
		public void setViewBean(ViewBeanImpl vb) {
			this.viewBean = vb;
		}

		@Override
		public void defineDataSource(String displayName, String viewKey,
				int reportSliceID) throws WebObjectsException {
				
			
		}
		@Override
		public void defineDataSource(String displayName, int reportSliceID) throws WebObjectsException {
			
		}
	}

	/**
	 * The report instance comes from defineDataSource, from restored state, or lazily from the
	 * view bean's parent ReportBean.
	 */
	class ReportGraph extends DefaultGraphDataRetriever
	{
		WebReportInstance wri;
		private static final String CLASSNAME = GraphBeanImpl.CLASSNAME+"$ReportGraph";

		@Override
		public WebGraph getGraphObject() throws WebBeanException {
			// The instance is fetched once from the parent and then cached; setViewBean clears the
			// cache.
			if(wri == null && viewBean != null)
				wri = ((ReportBean)viewBean.getParent()).getReportInstance();
			if(wri == null)
				throw new WebBeanException("Null report instance");
			
			try {
				return wri.getGraphObject();
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
		}


		@Override
		public void doFlatState(FlatStateSerializer fss, int varSet,
				FlatStateTokenizer fst) {
			// Reading is chosen when a tokenizer is given, unlike the outer bean, which tests fss.
			boolean readingState = (fst != null);
			
			// Reading reverses writing: one instance-state string, or null when there was no
			// instance to save.
			if(readingState){
				String instanceState = fst.nextStr();
				if (instanceState != null)
				{
					WebObjectsFactory wof = getSessionInfo().getFactory();
					WebReportSource source = wof.getReportSource();
					// Cleared before the restore, so a failed restore leaves no instance rather
					// than the old one.
					wri = null;
					try {
						wri = source.getInstanceFromState(instanceState);
					} catch (WebObjectsException e) {
						Log.logger.logp(Level.WARNING, CLASSNAME, "doFlatState", "EXCEPTION", e);						
					}
				}
			}
			else{
				// Save outside
				try {
					//the report instance is taken from the parent bean
					if(viewBean != null )
						fss.addObject(((ReportBean)viewBean.getParent()).getReportInstance());
					else
						fss.addObject(wri);
				}
				catch(WebBeanException e)
				{
					Log.logger.logp(Level.WARNING, CLASSNAME, "doFlatState", "EXCEPTION", e);
					// Writes a placeholder so the reader's single nextStr still lines up.
					fss.addObject(null);
				}
			}

			
		}

		@Override
		public void setViewBean(ViewBeanImpl vb) {
			viewBean = vb;
			// A new view bean means a different parent, so the cached instance is dropped.
			wri = null;
		}

		@Override
		public GraphViewType getType() {
			return GraphViewType.REPORT_GRAPH;
		}
		
		@Override
		public void defineDataSource(String displayName, int reportSliceID) throws WebObjectsException {
			WebObjectsFactory wof = getSessionInfo().getFactory();
			WebReportSource rs = wof.getReportSource();
			// Replaces any earlier instance with one looked up by display name and slice ID.
			wri = rs.getInstance(displayName, reportSliceID);
		}
	}
	
	class RWGraph extends DefaultGraphDataRetriever
	{
		/**
		 * The view key passed to getGraphObject.
		 */
		String key;
		/**
		 * Used only when isViewGraph is false.
		 */
		int graphSliceIdentifier;
		RWInstance rwi;
		/**
		 * Chooses between the one-argument and two-argument getGraphObject calls. defineDataSource
		 * leaves it at its false default, so a graph defined that way is fetched by key and slice.
		 */
		boolean isViewGraph;
		private static final String CLASSNAME = GraphBeanImpl.CLASSNAME + "$RWGraph";
		@Override
		public void defineDataSource(String displayName, String viewKey,
				int reportSliceID) throws WebObjectsException {
			// Loads the RW instance by display name and keeps the key and slice for
			// getGraphObject.
			WebObjectsFactory wof = getSessionInfo().getFactory();
			RWSource source = wof.getRWSource();
			source.setPreviousExecutionMode(1);
			rwi = source.getInstance(displayName);
			this.key = viewKey;
			this.graphSliceIdentifier = reportSliceID;
		}
		
		@Override
		public void setViewBean(ViewBeanImpl vb) {
			viewBean = vb;
			// vb must not be null, since its key is read below; the cached instance is dropped
			// because the parent may differ.
			rwi = null;
			//get the view name, and view identifier
			key = viewBean.getKey();
			// Only a data view bean carries a slice ID; any other view bean is treated as a whole
			// view graph.
			if(vb instanceof RWBeanImpl.RWDataViewBean)
			{
				isViewGraph = false;
				graphSliceIdentifier = ((RWBeanImpl.RWDataViewBean)viewBean).getSliceID();
			}
			else
				isViewGraph = true;
		}

		@Override
		public WebGraph getGraphObject() throws WebBeanException {
			// The instance from the parent is cached, like in ReportGraph.
			if(rwi == null && viewBean != null)
				rwi = ((RWBean)viewBean.getParent()).getRWInstance();
			if(rwi == null)
				throw new WebBeanException("Null rw instance");
			
			try {
				if(isViewGraph)
					return rwi.getGraphObject(key);
				else
					return rwi.getGraphObject(key, graphSliceIdentifier);
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
		}

		/**
		 * Token order is key, isViewGraph, the slice only when isViewGraph is false, the instance,
		 * then the image type. A view graph therefore writes four tokens and a data view graph
		 * writes five, and reading must follow the same order.
		 */
		@Override
		public void doFlatState(FlatStateSerializer fss, int varSet,
				FlatStateTokenizer fst) {
		boolean readingState = (fst != null);
			
			if(readingState){
				key = fst.nextStr();
			}
			else
				fss.addStr(key);
			
			if(readingState){
				isViewGraph = fst.nextBoolean();
			}
			else
				fss.addBoolean(isViewGraph);
			
			// On reading, this tests the flag just restored, so the slice token is consumed only
			// when the writer wrote it.
			if(isViewGraph == false)
			{
				if(readingState){
					graphSliceIdentifier = fst.nextInt();
				}
				else
					fss.addInt(graphSliceIdentifier);
			}
			
			if(readingState){
				String instanceState = fst.nextStr();
				if (instanceState != null)
				{
					WebObjectsFactory wof = getSessionInfo().getFactory();
					RWSource source = wof.getRWSource();
					rwi = null;
					try {
						rwi = source.getInstanceFromState(instanceState);
					} catch (WebObjectsException e) {
						Log.logger.logp(Level.WARNING, CLASSNAME, "doFlatState", "EXCEPTION", e);						
					}
				}
			}
			else{
				// Save outside
				if(viewBean != null)
				{
					try
					{
						// If getting the instance fails, null is written, so the reader skips
						// the instance restore.
						fss.addObject(((RWBean)viewBean.getParent()).getRWInstance(), 2);
					}
					catch(WebBeanException e)
					{
						Log.logger.logp(Level.WARNING, CLASSNAME, "doFlatState", "EXCEPTION", e);
						fss.addObject(null);
					}
					
				}
				else if (rwi != null)
					fss.addObject(rwi, 2);
				else
					fss.addObject(null);
			}
			
			// Runs after the instance restore, so getGraphObject can use the restored rwi; a
			// failure to get the graph is ignored.
			if(readingState){
				int imageType = fst.nextInt();
				if (imageType != -1) // if -1 then don't change the existing imageType.
				{
					try {
						getGraphObject().setImageType(imageType);
					}
					catch(WebBeanException e)
					{
						
					}
				}
			}
			else
			{
				// Stays -1 when no graph object is available, which tells the reader to keep the
				// current image type.
				int imageType = -1;
				try {
					imageType = getGraphObject().getImageType();
				} catch (WebBeanException e) {
					
				}
				fss.addInt(imageType);
			}			
		}

		@Override
		public GraphViewType getType() {
			return GraphViewType.RW_GRAPH;
		}
	}
}
