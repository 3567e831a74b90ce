/*
 * Builds a flat list of the elements on a report's template, for a report bean or a view bean. The
 * first call resolves the view bean, may add an "Add metric" placeholder, and then walks the row,
 * column and page-by axes. Attribute, custom group and consolidation units become one element
 * each, and a metrics unit expands into every template metric. The list is cached, and
 * getTemplateElementArray and getTemplateElementIndex read from it. Subclasses can widen what is
 * listed by overriding isElementVisible.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.ViewBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateConsolidation;
import com.ralrerix.web.objects.WebTemplateCustomGroup;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.objects.rw.RWUserMetric;

import java.util.ArrayList;

public class TemplateParser	{
	private static final String CLASS_NAME = TemplateParser.class.getName();

	/**
	 * These indexes address the columns of each row returned by getTemplateElementArray, in the
	 * order TemplateElement.getInfo fills them.
	 */
	public static final int L_PROPERTY_NAME = 0;
	public static final int L_PROPERTY_ALIAS = 1;
	public static final int L_PROPERTY_KEY = 2;
	public static final int L_PROPERTY_TYPE = 3;
	public static final int L_PROPERTY_FORMULA = 4;
	public static final int L_PROPERTY_POSITION = 5;
	public static final int L_PROPERTY_ISDERIVED = 6;
	public static final int L_PROPERTY_HASDYNAMICALIAS = 7;
	public static final int L_PROPERTY_AGGFROMBASE = 8;
	public static final int L_PROPERTY_ISDEFINEDONDATASET = 9;
	public static final int L_PROPERTY_DID = 10;
	public static final int PROPERTY_SIZE = 11;
	/**
	 * list to record report template elements
	 * axis: 1 - row axis, 2 - column axis, 3 - page by axis
	 * pos : position inside the axis (starting from 1)
	 * type: 1 - attribute, 3 - metric, 4 - custom group, 5 - consolidation,
	 *       101 - user metric aggregated from base
	 * name: name of the element
	 * alias: alias of the element
	 * key : key of the element
	 * formula : formula of the element
	 * isDerived: used by metric, if it is derive metric or simple metric
	 * hasDynamicAlias: used by metric, if it hasDynamicAlias
	 * aggFromBase: used by metric, if person is allow to set aggregate from base
	 * isDefinedOnDataset: used by metric, if it is defined on the dataset
	 */
	
	private ArrayList<TemplateElement> _templateElementList = null;
	
	/**
	 * Only one of the two beans is set by a constructor, and vb is filled in from rb the first
	 * time it is needed.
	 */
	private ReportBean rb;
	private ViewBean vb;
	
	public TemplateParser(ReportBean rb) {
		this.rb = rb;
	}
	
	public TemplateParser(ViewBean vb) {
		this.vb = vb;
	}
	
	public String[][] getTemplateElementArray()
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getTemplateElementArray");
		ArrayList templateElementList = getTemplateElementList();
		// Every preallocated row is replaced by the fresh array from getInfo, so PROPERTY_SIZE
		// only sets the declared width.
		String[][] strReturn = new String[templateElementList.size()][PROPERTY_SIZE];
		for (int indexLoop = 0; indexLoop<templateElementList.size(); indexLoop++)
		{
			TemplateElement element = (TemplateElement)templateElementList.get(indexLoop);
			strReturn[indexLoop] = element.getInfo();
		}
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getTemplateElementArray", strReturn);
		return strReturn;
	}
	
	/**
	 * Compares the key as a string against each element's key and returns the position of the
	 * first match, or -1. The placeholder's key is empty, so no int can match it.
	 */
	public int getTemplateElementIndex(int key)
	{
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getTemplateElementIndex",new Object[]{String.valueOf(key)});
		int index = -1;
		ArrayList templateElementList = getTemplateElementList();
		for (int indexLoop = 0; indexLoop<templateElementList.size(); indexLoop++)
		{
			TemplateElement element = (TemplateElement)templateElementList.get(indexLoop);
			if (element.key.equals(String.valueOf(key)))
			{
				index = indexLoop;
				break;
			}
		}
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getTemplateElementIndex",String.valueOf(index));
		return index;
	}
	
	public ArrayList getTemplateElementList() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getTemplateElementList");
			
		
		// A failed lookup is only logged, and vb stays null.
		if( this.vb == null && this.rb != null ) { 	
			try {
				this.vb = this.rb.getViewBean();
			} catch (WebBeanException e) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getTemplateElementList",
						"Error obtaining viewBean: " + e.getMessage(), e);
			}
		}
		
		// The list is built only once, so later calls return the same list even if the template
		// has changed since.
		if (this._templateElementList == null)
		{
			
			this._templateElementList = new ArrayList<TemplateElement>();
						
			
			/*
			 * Represents the "Add metric" item.
			 */
			if (vb.isFeatureAvailable("insert-new-metric")) {		
				// The placeholder keeps axis, pos and key at their defaults of -1, -1 and "",
				// which sets it apart from real template entries.
				TemplateElement ele = new TemplateElement();
				this._templateElementList.add(ele);
				
				ele.name = getDescriptor(2212);
				ele.alias = getDescriptor(2213);
				ele.type = 3;
				ele.isDerived = true;

				try {
					WebReportInstance instance = this.getReportInstance();
					// The placeholder is marked pass-through only when the report instance's
					// source mode is 1; an exception just leaves the flag false.
					if(instance != null && instance.getDESourceMode(null) == 1){
						ele.isPassThrough = true;
					}

				} catch (WebObjectsException e2) {
					// nothing
				}
			}
			
			
			WebTemplate report_template = null;
			try {
				if( this.vb != null ) {
					report_template = this.vb.getViewInstance().getTemplate();
				}
			} catch (WebBeanException e1) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getTemplateElementList",
						e1.getMessage(), e1);
			} catch (WebObjectsException e1) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getTemplateElementList",
						e1.getMessage(), e1);
			}
			
			// With no template, the list holds at most the placeholder.
			if (report_template != null)
			{
				for (int axisIndex = 1; axisIndex <= 3; axisIndex++)
				{
					TemplateElement ele;
					// Axes are visited in the order 1, 2, 3, so elements are grouped by axis, and
					// within an axis by unit order.
					WebAxis _axis = report_template.getAxis(axisIndex);
					// build report elements array list
					for (int unitIndex = 0; unitIndex < _axis.size();unitIndex++)
					{
						WebTemplateUnit unit=_axis.get(unitIndex);
						int unitType=unit.getUnitType();
						
						switch (unitType)
						{
						case 1:
						case 4:
						case 5:
							// When isElementVisible is false, these units are left out entirely.
							if (isElementVisible())
							{
								ele = new TemplateElement();
								// Record the ID of the unit's target object
								if (unit.getTarget() instanceof WebTemplateAttribute) {
									// Only these three target types set did; any other target
									// keeps the empty default.
									ele.did = ((WebTemplateAttribute)unit.getTarget()).getAttributeInfo().getID();
								} 
								else if (unit.getTarget() instanceof WebTemplateCustomGroup) {
									ele.did = ((WebTemplateCustomGroup)unit.getTarget()).getCustomGroupInfo().getID();
								}
								else if (unit.getTarget() instanceof WebTemplateConsolidation) {
									ele.did = ((WebTemplateConsolidation)unit.getTarget()).getConsolidationInfo().getID();
								}					
																
								this._templateElementList.add(ele);
								ele.axis = axisIndex;
								ele.key = String.valueOf(unit.getKey());
								ele.type = unitType;
								// Positions are one-based within the axis. For example, the third
								// unit on the column axis gets axis 2 and pos 3.
								ele.pos = unitIndex+1;
								// A plain unit's formula is just its name in square brackets, such
								// as "[Region]".
								ele.formula = "[" + unit.getName() + "]";
								ele.name = unit.getName();
								// An empty alias falls back to the name, so alias is never empty
								// for these units.
								if (unit.getAlias().length()==0)
									ele.alias = ele.name;
								else
									ele.alias = unit.getAlias();
							}
							break;
						// A single metrics unit stands for all template metrics, so every metric
						// is listed under this axis. Its pos is the metric's one-based index in
						// the metrics collection, not the unit's place on the axis.
						case 3:
							WebTemplateMetrics _metrics = report_template.getTemplateMetrics();
							for (int metricIndex = 0; metricIndex < _metrics.size();metricIndex++)
							{
								WebTemplateMetric metric = _metrics.get(metricIndex);
								// Derived metrics are always listed, even when other elements are
								// hidden.
								if (isElementVisible() || metric.isDerived())
								{
									ele = new TemplateElement();
									this._templateElementList.add(ele);
									ele.axis = axisIndex;
									ele.name = metric.getMetric().getName();
									ele.alias = metric.getAlias();
									ele.did = metric.getMetric().getID();
									ele.hasDynamicAlias = metric.hasDynamicAlias();
									ele.aggFromBase = metric.isAggFromBase();
									ele.key = String.valueOf(metric.getKey());
									ele.type = unitType;
									ele.pos = metricIndex+1;
									if (metric.isDerived())
									{
										ele.formula = metric.getFormula();
										ele.isDerived = true;

										WebReportInstance instance = this.getReportInstance();
										try {
											if (instance != null && instance.getWorkingSet().isPassThrough(metric.getMetric()) ){
												ele.isPassThrough = true;
											}
										} catch (WebObjectsException e) {
											// nothing
										}
										if (metric.getMetric() != null && metric.getMetric() instanceof RWUserMetric && ((RWUserMetric)metric.getMetric()).isAggregateFromBase())
										{
											// A user metric that aggregates from base overrides
											// type 3 with 101.
											ele.type = 101;
										}
										// A container type of "3" marks the metric as defined on
										// the dataset.
										if (metric.getMetric() != null  && Integer.parseInt(metric.getMetric().getContainerType()) == 3 )
										{
											ele.isDefinedOnDataset = true;
										}
									}
									else
									{
										// A simple metric's formula is its metric name in
										// brackets.
										ele.formula = "[" + metric.getMetric().getName() + "]";
									}
								}
							}
							break;
						default: break;
						}
					}

				}
			}
		}
		
		// The cached list itself is returned, so changes a caller makes to it affect later calls.
		ArrayList result = this._templateElementList;
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getTemplateElementList", result);
		return result;
	}

	/**
	 * Returns null when the view instance is not a report instance or cannot be obtained.
	 */
	private WebReportInstance getReportInstance() {
		WebReportInstance instance = null;
		try {
			WebViewInstance viewInstance = vb.getViewInstance();
			if(viewInstance instanceof WebReportInstance) {
				instance = (WebReportInstance) viewInstance;
			}
		} catch (WebBeanException e) {
			// nothing
		}
		return instance;
	}

	/**
	 * Decides whether attribute-like units and non-derived metrics are listed; the base class ties
	 * it to the "rename-edit-object" feature.
	 */
	protected boolean isElementVisible() {
		return this.vb.isFeatureAvailable("rename-edit-object");
	}

	private String getDescriptor(int descriptorKey) {
		if (Log.logger.isLoggable(Level.FINE)){
			Log.logger.entering(CLASS_NAME, "getDescriptor",new Object[]{String.valueOf(descriptorKey)});
		}

		// we need the view bean to get the descriptor, if we have a report bean, convert it to view bean
		if( this.vb == null && this.rb != null ) { 
			try {
				this.vb = this.rb.getViewBean();
			} catch (WebBeanException e) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getDescriptor",
						"Error obtaining viewBean: " + e.getMessage(), e);
			}
		}
		
		// Returns "" when there is no view bean or bean context, and "[na]" when the context has
		// no messages.
		String strDescription = ""; 		
		if (this.vb != null){				
			BeanContext pContext = this.vb.getBeanContext();				
			if (pContext != null){					
				Messages messages = pContext.getMessages();
				if( messages != null ) {
					strDescription = messages.getString("mstrWeb." + descriptorKey);	
				} else {
					strDescription = "[na]";
				}
			}
		}
		if (Log.logger.isLoggable(Level.FINE)){
			Log.logger.exiting(CLASS_NAME, "getDescriptor", strDescription);
		}
		return strDescription;
	}
	
	
}
