/*
 * Models one threshold held by a WebThresholdsImpl container: a set of string properties, an
 * enabled flag, a format and a condition expression. Each value keeps its original state (oprops,
 * oenabled, oix) apart from pending changes (modifiedProperties, modifiedEnabled), so isModified
 * and the delta builders can tell what changed. State is loaded from XML through
 * handleThresholdTagAttrs and the inner ThresholdHandler. It is written back either whole by
 * buildBody or as create, update and remove deltas framed by the container's delta start and end
 * calls. The inner ThresholdExpressionInfo parses the expression once, on first read, into a
 * threshold type, floor, ceiling, target and data set object.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.FormatUtils;
import com.ralrerix.utils.KeyedObject;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base for the concrete threshold kinds, which supply the format tag and the three
 * manipulation method types; _getObKey returns getId, so the key is the temporary id when set and
 * otherwise the original index as text.
 */
abstract class WebThresholdImpl implements WebThreshold, KeyedObject {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebThresholdImpl"; //$NON-NLS-1$
    
	/**
	 * Created lazily by getExpression, and replaced by a new instance when the parser meets an
	 * "exp" or exp_st element.
	 */
	WebExpressionImpl expr;
	/**
	 * Original property values keyed by element name, filled by the parser or by populate without
	 * forceNewThreshold; setPropertyValue never writes here.
	 */
	Map oprops = new HashMap();
	/**
	 * Original 1-based position in the container; 0 marks a new threshold for isNew, so it decides
	 * between create and update deltas.
	 */
	int oix;
	boolean oenabled;
	/**
	 * Pending property changes, null until the first change; getPropertyValue reads this map
	 * before oprops.
	 */
	Map modifiedProperties;
	WebFormatImpl format;
	WebThresholdsImpl container;
	/**
	 * Once non-null it cannot be replaced, because setTmpId throws on a second assignment.
	 */
	String tmpId;
	/**
	 * Null means unchanged; setEnabled only stores a value that differs from oenabled.
	 */
	Boolean modifiedEnabled;
	private static final String Tag_Threshold_Properties = "threshold_properties"; //$NON-NLS-1$
    private static final String Tag_Replace_Text = "replace_text"; //$NON-NLS-1$
    private static final String Tag_Text_Semantics = "text_semantics"; //$NON-NLS-1$
    private static final String Tag_Scope = "scope"; //$NON-NLS-1$
    
    /**
     * When true, every delta kind opens with buildTransactionDeltaStart instead of
     * buildDeltaStart.
     */
    boolean isTransaction = false;

    /**
     * Wraps the expression's mi XML in card output of buildBody; on parsing, it only creates an
     * empty expression that a later "mi" child fills.
     */
    static final String Tag_ExpressionState = "exp_st"; //$NON-NLS-1$

    /**
     * Created on first use by getExpressionInfo; its isPopulated flag is never reset, so its
     * values reflect the expression as it stood when first read.
     */
    private ThresholdExpressionInfo expressionInfo;
    
    /**
     * Derives the threshold type, floor, ceiling, target and data set object from the outer
     * threshold's expression, parsing it on the first call of any getter.
     */
    private class ThresholdExpressionInfo {
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebThresholdImpl$ThresholdExpressionInfo"; //$NON-NLS-1$
        
        /**
         * Lower end of the comparison.
         */
        private double floor;
        
        /**
         * Top end, for ranges.
         */
        private double ceiling;
        
        /**
         * The target of the main shortcut node in the comparison.
         */
        private WebObjectInfo target;
        /**
         * Data set object of the same main shortcut node that supplies target.
         */
        private WebObjectInfo dataSetObj;
        
        /**
         * Stays 0 when the root is not an operator node or no branch sets it; -2 for an operator
         * root without children, -1 for shapes or functions that are not handled.
         */
        private int thresholdType;
        
        private boolean isPopulated = false;
        
        /**
         * Floor and ceiling start at 0.0 until populate sets them.
         */
        ThresholdExpressionInfo() {
            target = null;
            thresholdType = 0;
        }
        
        /**
         * Each getter populates on first access, so the first call to any one of them fills all
         * five values at once.
         */
        double getFloor() {
            if ( !isPopulated ) {
                populate();
            }
            return floor;
        }
        
        double getCeiling() {
            if ( !isPopulated ) {
                populate();
            }
            return ceiling;
        }
        
        WebObjectInfo getTarget() {
            if ( !isPopulated ) {
                populate();
            }
            return target;
        }
        
        WebObjectInfo getDataSetObj(){
            if(!isPopulated) {
				populate();
            }
			return dataSetObj;
        }
        
        int getThresholdType() {
            if ( !isPopulated ) {
                populate();
            }
            return thresholdType;
        }
        
        /**
         * Processes the underlying expression (if any) and populates internal data
         * members.
         */
        private void populate() {
            // Guard that keeps the parse to a single run even if called directly.
            if ( isPopulated ) {
                return;
            }

            // Going through getExpression creates an empty expression on the outer threshold if it
            // had none.
            WebNode root = getExpression().getRootNode();
          
            // Expressions need to be of the form <object> <comparison type> <number>.
            if ( root.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator ) {
                // Only a single child can be parsed; for example a root with two children gets
                // type -1, one with none gets -2.
                switch ( root.getChildCount() ) {
                    case 0:
                        thresholdType = -2;
                        break;
                    case 1:
                        WebNode expNode = root.getFirstChild();
                        if ( expNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator 
                                && expNode.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual ) {
                            try {
                                // A number that fails to parse is logged and swallowed; values set
                                // before the failure stay, and isPopulated is still set, so there
                                // is no retry.
                                populateFromOperator( expNode );
                            } catch (ParseException e) {
                            	Log.logger.logp(Level.SEVERE, CLASSNAME, "populate", "EXCEPTION", e); //$NON-NLS-1$ //$NON-NLS-2$
                            }
                        } else {
                            thresholdType = -1;
                        }
                        break;
                    default:
                        thresholdType = -1;
                        break;
                }
            }
            
            // Set even after failure or an unhandled shape, so later getters return the stored
            // defaults.
            isPopulated = true;
        }

        /**
         * Interprets the following shortcut: <objectNode operator constantNode>,
         * or the shortcut node for a rank or percentile comparison, and
         * populates all data members, if able.
         * @param operatorNode
         *            the comparison operator node.
         * @throws ParseException 
         */
        private void populateFromOperator( WebNode operatorNode ) throws ParseException {
            // Assumes the node passed in is a WebOperatorNode; the cast fails otherwise.
            WebOperatorNode opNode = (WebOperatorNode)operatorNode;
            
            WebShortcutNode mainShortcutNode = null;
            
            // A nested operator as first child is a rank or percentile shortcut whose own first
            // child is the main shortcut; a shortcut as first child is a plain value comparison
            // with type 7.
            switch ( opNode.getFirstChild().getNodeType() ) {
                case EnumDSSXMLNodeType.DssXmlNodeOperator:
                    mainShortcutNode = (WebShortcutNode)opNode.getFirstChild().getFirstChild(); 
                    populateMRP( opNode );
                    break;
                case EnumDSSXMLNodeType.DssXmlNodeShortcut:
                    mainShortcutNode = (WebShortcutNode)opNode.getFirstChild();
                    thresholdType = 7;
                    populateFloorAndCeilingForValue(opNode);
                    break;
                default:
                    break;
            }
            
            // Any other first-child type leaves target and dataSetObj null.
            if ( mainShortcutNode != null ) {
            	target = mainShortcutNode.getTarget();
            	dataSetObj = mainShortcutNode.getDataSetObj();
              }
        }

        /**
         * Interprets a rank or percentile shortcut.  Populates floor, ceiling 
         * and threshold type. 
         * 
         * @param opNode
         * @throws ParseException 
         */
        private void populateMRP( WebOperatorNode opNode ) throws ParseException {
            
            // Function type 3 selects the percentile reading; every other function type is read as
            // rank.
            if ( opNode.getFunctionType() == 3 ) {
                populatePercentile( opNode );
            } else {
                populateRank( opNode );
            }
        }
        
        /**
         * The value is the last child, and for the between functions its previous sibling is the
         * floor. For example Top with "10" gives type 5, floor 0, ceiling 10; ExcludeTop with "10"
         * gives type 5, floor 10, ceiling positive infinity.
         */
        private void populateRank( WebOperatorNode opNode )
                throws ParseException {
            
            WebConstantNode valueNode = (WebConstantNode)opNode.getLastChild();
            switch ( opNode.getFunction() ) {
                case EnumWebMRPFunction.WebMRPFunctionTop:
                case EnumWebMRPFunction.WebMRPFunctionLessDescending:
                    thresholdType = 5;
                    floor = 0;
                    ceiling = getDouble( valueNode.getValue() );
                    break;
                case EnumWebMRPFunction.WebMRPFunctionBottom:
                case EnumWebMRPFunction.WebMRPFunctionLessAscending:
                    thresholdType = 4;
                    ceiling = getDouble( valueNode.getValue() );
                    floor = 0;
                    break;
                case EnumWebMRPFunction.WebMRPFunctionBetween:
                case EnumWebMRPFunction.WebMRPFunctionBetweenDescending:
                    thresholdType = 6;
                    ceiling = getDouble( valueNode.getValue() );
                    floor = getDouble( ((WebConstantNode)valueNode.getPreviousSibling()).getValue() );
                    break;
                case EnumWebMRPFunction.WebMRPFunctionExcludeTop:
                case EnumWebMRPFunction.WebMRPFunctionGreaterEqualDescending:
                    thresholdType = 5;
                    floor = getDouble( valueNode.getValue() );
                    ceiling = Double.POSITIVE_INFINITY;
                    break;
                case EnumWebMRPFunction.WebMRPFunctionExcludeBottom:
                case EnumWebMRPFunction.WebMRPFunctionGreaterEqualAscending:
                    thresholdType = 4;
                    ceiling = Double.POSITIVE_INFINITY;
                    floor = getDouble( valueNode.getValue() );
                    break;
                default:
                    thresholdType = -1;
                    break;
            }
        }

        /**
         * Same layout as populateRank, but values pass through getDoublePercentile and the open
         * upper bound is 100 rather than infinity; for example ExcludeBottom with "30%" gives type
         * 1, floor parsed from "30 ", ceiling 100.
         */
        private void populatePercentile( WebOperatorNode opNode )
                throws ParseException {
            WebConstantNode valueNode = (WebConstantNode)opNode.getLastChild();
            switch ( opNode.getFunction() ) {
                case EnumWebMRPFunction.WebMRPFunctionTop:
                case EnumWebMRPFunction.WebMRPFunctionLessDescending:
                    thresholdType = 2;
                    floor = 0;
                    ceiling = getDoublePercentile( valueNode.getValue() );
                    break;
                case EnumWebMRPFunction.WebMRPFunctionBottom:
                case EnumWebMRPFunction.WebMRPFunctionLessAscending:
                    thresholdType = 1;
                    ceiling = getDoublePercentile( valueNode.getValue() );
                    floor = 0;
                    break;
                case EnumWebMRPFunction.WebMRPFunctionBetween:
                case EnumWebMRPFunction.WebMRPFunctionBetweenDescending:
                    thresholdType = 3;
                    ceiling = getDoublePercentile( valueNode.getValue() );
                    floor = getDoublePercentile( ((WebConstantNode)valueNode.getPreviousSibling()).getValue() );
                    break;
                case EnumWebMRPFunction.WebMRPFunctionExcludeTop:
                case EnumWebMRPFunction.WebMRPFunctionGreaterEqualDescending:
                    thresholdType = 2;
                    floor = getDoublePercentile( valueNode.getValue() );
                    ceiling = 100;
                    break;
                case EnumWebMRPFunction.WebMRPFunctionExcludeBottom:
                case EnumWebMRPFunction.WebMRPFunctionGreaterEqualAscending:
                    thresholdType = 1;
                    ceiling = 100;
                    floor = getDoublePercentile( valueNode.getValue() );
                    break;
                default:
                    thresholdType = -1;
                    break;
            }
        }

        /**
         * Greater functions give floor = value and ceiling = positive infinity; Less functions
         * give ceiling = value and floor = negative infinity; Between takes the floor from the
         * previous sibling. For example Greater with "100" gives floor 100.0. Other functions or a
         * non-constant last child overwrite the caller's type 7 with -1.
         */
        private void populateFloorAndCeilingForValue(WebOperatorNode opNode) throws ParseException {
            WebNode cNode = opNode.getLastChild();
            if ( cNode instanceof WebConstantNode ) {
                WebConstantNode valueNode = (WebConstantNode)cNode;
                switch (opNode.getFunction()) {
	                case EnumDSSXMLFunction.DssXmlFunctionGreater:
	                case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
	                case EnumDSSXMLFunction.DssXmlFunctionGreaterEqualEnhanced:
	                    floor = getDouble( valueNode.getValue() );
	                    ceiling = Double.POSITIVE_INFINITY;
	                    break;
	                case EnumDSSXMLFunction.DssXmlFunctionLess:
	                case EnumDSSXMLFunction.DssXmlFunctionLessEqual:
	                case EnumDSSXMLFunction.DssXmlFunctionLessEqualEnhanced:
	                    ceiling = getDouble( valueNode.getValue() );
	                    floor = Double.NEGATIVE_INFINITY;
	                    break;
                    case EnumDSSXMLFunction.DssXmlFunctionBetween:
                        ceiling = getDouble( valueNode.getValue() );
                        floor = getDouble( ((WebConstantNode)valueNode.getPreviousSibling()).getValue() );
                        break;
                    default:
                        thresholdType = -1;
                        break;
                }
            } else {
                thresholdType = -1;
            }            
        }
    }
    

	/**
	 * A container is required because getExpression, getDouble, getIx and the delta builders all
	 * reach through it.
	 */
	WebThresholdImpl(WebThresholdsImpl container) {
		if (container == null)
			throw new IllegalArgumentException("Container may not be null"); //$NON-NLS-1$
		this.container = container;
        this.expressionInfo = null;
	}

	
	/**
	 * Returns the plain Format object.
	 */
	public WebFormat getFormat() {
		// May be null; isModified, populate and buildBody check for that before use.
		return this.format;
	}

	
	void copyFormat(WebFormatImpl source, WebFormatImpl target) {
		WebFormatImpl.copyValues(source, target);
	}


	/**
	 * @return boolean
	 */
	public boolean isEnabled() {
		// A pending value overrides the original flag.
		if (modifiedEnabled != null)
			return modifiedEnabled.booleanValue();
		else
			return oenabled;
	}


	/**
	 * Sets the enabled.
	 * 
	 * @param enabled
	 *            The enabled to set
	 */
	public void setEnabled(boolean enabled) {
		// Setting the flag back to its original value clears the pending entry, so it no longer
		// counts in isModified or the update delta; for example with oenabled true,
		// setEnabled(false) stores FALSE and a later setEnabled(true) restores null.
		if (enabled != oenabled) {
			modifiedEnabled = enabled ? Boolean.TRUE : Boolean.FALSE;
		} else if (modifiedEnabled != null) {
			modifiedEnabled = null;
		}
	}


    @Override
	public WebExpression getExpression() {
		// The new expression uses the container's factory and dependent container for its object
		// lookups.
		if (expr == null) {
			expr = new WebExpressionImpl(container.getFactory(), container
					.getDependentContainer());
		}
		return this.expr;
	}

    
	/**
	 * @see com.ralrerix.web.objects.WebThreshold#setName(java.lang.String)
	 */
	public void setName(String newName) {
		// Null is rejected here, whereas setPropertyValue would silently ignore it.
		if (newName == null)
			throw new IllegalArgumentException("New name may not be null"); //$NON-NLS-1$
		setPropertyValue("name", newName); //$NON-NLS-1$
	}


	/**
	 * @see com.ralrerix.web.objects.WebThreshold#getName()
	 */
	public String getName() {
		return getPropertyValue("name"); //$NON-NLS-1$
	}


	public void setThresholdAction(String action){
        setPropertyValue("thact", action); //$NON-NLS-1$
    }


	/**
	 * Throws NumberFormatException if the action property is missing or not an integer.
	 */
	public int getThresholdAction(){
        return getPropertyValueInt("thact"); //$NON-NLS-1$
    }

    public void setTransaction(boolean isTransaction) {
        this.isTransaction = isTransaction;
    }

    public boolean isTransaction() {
        return isTransaction;
    }

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		// For example an existing threshold at original index 3 without a temporary id returns
		// "3"; a new one without a temporary id returns "0".
		if (tmpId != null)
			return tmpId;
		else
			return String.valueOf(getOix());
	}

	
	public Object _getObKey() {
		return this.getId();
	}


	/**
	 * New thresholds always count as modified; calling getExpression here creates an empty
	 * expression if there was none.
	 */
	boolean isModified() {
		return isNew()
				|| ((getFormat() != null) && (getFormat().isDirty()))
                || ((getExpression() != null) && (getExpression().isModified()))
				|| isPropertyModified() || modifiedEnabled != null;
	}


	/**
	 * @return Returns the replaceText.
	 */
	public String getReplaceText() {
		return getPropertyValue(Tag_Replace_Text);
	}

	
	public void setReplaceText(String replaceText) {
        setPropertyValue(Tag_Replace_Text, replaceText);
	}

	
	public int getScope() {
		// An empty value yields the default scope 1; any other value must parse as an int or
		// NumberFormatException propagates.
		String val = getPropertyValue(Tag_Scope);
		if(StringUtils.isEmpty(val))
			return 1;
		return Integer.parseInt(val);
	}
	

	public void setScope(int scope) {
        setPropertyValue(Tag_Scope, String.valueOf(scope));
	}

    
    @Override
	public int getThresholdType() {
        return getExpressionInfo().getThresholdType();
    }
    

    @Override
	public boolean isReplaceTypeDefined() {
    	// Only replace types 3, 4 and 10 count; since getReplaceType returns 2 for every non-text
    	// threshold, only text thresholds can return true.
    	int type = getReplaceType();
        return type == 3 
                || type == 4 ||
               type == 10;
    }
    

    public int getTextType() {
        // Default 2 is kept when the property is missing or not numeric, since Integer.parseInt
        // throws NumberFormatException for null as well.
        int type = 2;
        
        try {
        	type = getPropertyValueInt(Tag_Text_Semantics);
        } catch( NumberFormatException e ) {
            // missing or invalid value: keep the default text type
        }
        
        return type;
    }

    
    public void setTextType( int type ) {
        setPropertyValueInt(Tag_Text_Semantics, type);
    }
    
    
    /**
     * 
     * @return the text type for text thresholds, 2 otherwise
     */
    @Override
	public int getReplaceType() {
        // Text thresholds report their text type; every other kind reports 2.
        int type = 2;
        
        if ( this instanceof WebThresholdText ) {
            return getTextType();
        }
        
        return type;
        
    }
    
    @Override
	public WebObjectInfo getTarget() {
        // Target, data set object, floor, ceiling and type all come from the same lazily parsed
        // expression info.
        return getExpressionInfo().getTarget();
    }
    
    @Override
	public WebObjectInfo getDataSetObj() {
    	return getExpressionInfo().getDataSetObj();
    }
    
    @Override
	public double getFloor() {
        return getExpressionInfo().getFloor();
    }
    
    @Override
	public double getCeiling() {
        return getExpressionInfo().getCeiling();
    }
    
    ThresholdExpressionInfo getExpressionInfo() {
        if ( expressionInfo == null ) {
            // One info object per threshold, created on the first request and reused afterwards.
            expressionInfo = this.new ThresholdExpressionInfo();
        }
        return expressionInfo;
    }
    

	/**
	 * Element name that the parser matches at depth 1 to hand off to format.handleFmt.
	 */
	abstract String getFormatTag();

    
    /**
     * Reformats the number as necessary and converts a string to a double
     * understandable by Java.  Note it returns a number, but not necessarily the floor of the
     * comparison operator. 
     * 
     * @param num
     * @return
     * @throws ParseException 
     */
    private Double getDouble( String num ) throws ParseException {
        // Parsing uses the number locale of the current server session; "E+" is reduced to "E"
        // first, so "1.5E+3" is parsed as "1.5E3".
        Locale locale = getContainer().getFactory().getIServerSession().getNumberWebLocale().getLocale();
        num = num.replaceAll( "E\\+", "E" );
        return FormatUtils.parseNumber(num, locale).doubleValue();
    }
    

    /**
     * Reformats the number as necessary, removes the percentage
     * sign and converts a string to a double
     * understandable by Java.  Note it returns a number, but not necessarily the floor of the
     * comparison operator. 
     * 
     * @param num
     * @return
     * @throws ParseException 
     */
    private Double getDoublePercentile(String num) throws ParseException {
        // Each percent sign becomes a space rather than being removed, so "25%" is parsed as "25
        // ".
        num = num.replace('%', ' ');
        return getDouble(num);
    }
    
    
   /**
     * @param deletedTr
     */
    void adjustOixForDeletion(WebThresholdImpl deletedTr) {
        // Keeps original indices contiguous after a deletion: with oix 5 and a deleted oix 3 this
        // becomes 4; thresholds at or below the deleted index keep theirs.
        if (getOix() > deletedTr.getOix()) {
            oix--;
        }            
    }

      /**
       * Modifies oix & tmpId when a populate operation is made, also copies all data from a
     * source threshold, then sets the new threshold expression in the specified threshold
     * @param tmpId
     * @param source
     * @param forceNewThreshold If true, uses information requested for a new object.
     * If false, copies all attributes (enabled, oix, etc.) exactly
     */
    void populate(String tmpId, WebThreshold source,
            boolean forceNewThreshold) {
        // The source must be a WebThresholdImpl or the cast fails.
        WebThresholdImpl wtiSource = (WebThresholdImpl) source;
        /**
         * if resetting enabled/oix attributes, new object means oix of 0, else maintain the
         * source threshold's oix
         */
        if (forceNewThreshold) {
            // Oix 0 makes this threshold new, so buildDeltaCreate rather than buildDeltaUpdate
            // will emit it.
            oix = 0;
        } else {
            oix = wtiSource.oix;
		}
        String key;
        String value;
        Set keys = wtiSource.oprops.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            key = (String) iter.next();
            value = (String) wtiSource.oprops.get(key);
            // For a forced new threshold the source's original values become pending changes, so
            // they are written as modified properties in the create delta; otherwise they become
            // this threshold's originals.
            if (forceNewThreshold) {
                if (modifiedProperties == null)
                    modifiedProperties = new HashMap();
                modifiedProperties.put(key, value);
            } else {
                oprops.put(key, value);
            }
        }
        // Source pending changes are always copied as pending, and overwrite any same-named key
        // added by the loop above.
        if (wtiSource.modifiedProperties != null) {
            keys = wtiSource.modifiedProperties.keySet();
            for (Iterator iter = keys.iterator(); iter.hasNext();) {
                key = (String) iter.next();
                value = (String) wtiSource.modifiedProperties.get(key);
                if (modifiedProperties == null)
                    modifiedProperties = new HashMap();
                modifiedProperties.put(key, value);
            }
        }
        if (wtiSource.getExpression() != null) {
            getExpression().populate(wtiSource.getExpression());
            //Populate does differentiate whether source expression was modified
            //but does not set itself modified, we must do that
            this.getExpression().setModified(forceNewThreshold);
		}
        if (wtiSource.getFormat() != null) {

            WebFormatImpl sourceForm = (WebFormatImpl) wtiSource.getFormat();
            WebFormatImpl targetForm = (WebFormatImpl) this.getFormat();

			// Copying is skipped if this threshold has no format; a copy for a new threshold is
			// marked all dirty, a faithful copy is reset to clean.
			if (sourceForm != null && targetForm != null) {
				WebFormatImpl.copyValues(sourceForm, targetForm);
				if (!forceNewThreshold) {
					targetForm.resetIsDirty();
				} else {
					targetForm.setDirtyAll(true);
				}
			}
        }
        // Throws if this threshold already has a temporary id, so populate succeeds only on an
        // instance whose id is still unset.
        setTmpId(tmpId);
        if (forceNewThreshold) {
			// Records a pending change only when oenabled is false, since setEnabled drops values
			// equal to the original.
			setEnabled(true);
        }
    }


	/**
	 * @return Returns the oix.
	 */
	int getOix() {
		return oix;
	}


	void adjustOix(int oix) {
		this.oix = oix;
	}


	/**
	 * The id can be assigned once; a second assignment is logged and thrown, whatever the new
	 * value is.
	 */
	void setTmpId(String tmpId) throws com.ralrerix.utils.MSTRUncheckedException {
		if (this.tmpId != null) {
			MSTRUncheckedException e = new MSTRUncheckedException(
					"Threshold id already set in this threshold to '" + this.tmpId //$NON-NLS-1$
							+ "' , and cannot be changed to: " + tmpId); //$NON-NLS-1$
			Log.logger.logp(Level.SEVERE, CLASSNAME, "setTmpId", "EXCEPTION", e); //$NON-NLS-1$ //$NON-NLS-2$
			throw e;
		}
		this.tmpId = tmpId;
	}


	protected String getPropertyValue(String key) {
		String value = null;
		// A pending value takes precedence over the original for the same key.
		if (modifiedProperties != null) {
			value = (String) modifiedProperties.get(key);
			if (value != null)
				return value;
		}
		return (String) oprops.get(key);
	}


	protected void setPropertyValue(String key, String value) {
		// Null values are ignored, so a property cannot be cleared through this method.
		if (value == null)
			return;
		String oldValue = (String) oprops.get(key);
		// A value equal to the original drops any pending entry; for example with original name
		// "A", setting "B" records "B" and setting "A" again removes it. A key with no original
		// always ends up pending.
		if (value.equals(oldValue)) {
			if (oldValue != null && modifiedProperties != null) {
				modifiedProperties.remove(key);
			}
		} else {
			if (modifiedProperties == null) {
				modifiedProperties = new HashMap();
			}
			modifiedProperties.put(key, value);
		}
	}


	protected int getPropertyValueInt(String key) {
		// Throws NumberFormatException when the property is missing or not an integer.
		return Integer.parseInt(getPropertyValue(key));
	}


	protected void setPropertyValueInt(String key, int value) {
		setPropertyValue(key, String.valueOf(value));
	}
	
	boolean getPropertyValueBoolean(String key) {
		// Only "1" is true; missing or any other value is false.
		return "1".equals(getPropertyValue(key)); //$NON-NLS-1$
	}
	
	void setPropertyValueBoolean(String key, boolean value) {
		setPropertyValue(key, value ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
	}


    /**
     * Builds the remove operation for this threshold.
     * @param b
     */
    void buildDeltaRemove(WebXMLBuilder b) {

        // Delta body.
        if(isTransaction) {
            getContainer().buildTransactionDeltaStart(b, getManipulationMethodTypeRemove());
        } else {
            getContainer().buildDeltaStart(b, getManipulationMethodTypeRemove());
        }
        buildDeltaRemoveBody(b);
        getContainer().buildDeltaEnd(b);
    }


    /**
     * Build remove operation for this threshold
     * @param b
     */
    private void buildDeltaRemoveBody(WebXMLBuilder b) {
        b.addChild("threshold"); //$NON-NLS-1$
        addThresholdAttrsDeltaRemove(b);
        b.closeElement();
    }
    
    
    void addThresholdAttrsDeltaRemove(WebXMLBuilder b) {
        // Removal addresses the threshold by its original index.
        b.addAttribute("ix", oix); //$NON-NLS-1$
    }

    /**
     * Builds an update operation if this existing threshold has been modified
     * @param b
     * @return true if an update operation was built
     */
    boolean buildDeltaUpdate(WebXMLBuilder b) {
        // New thresholds are left to buildDeltaCreate, and unchanged existing ones produce no
        // output.
        if (isNew() || !isModified()) {
            return false;
        }
        if(isTransaction) {
            getContainer().buildTransactionDeltaStart(b, getManipulationMethodTypeUpdate());
        } else {
            getContainer().buildDeltaStart(b, getManipulationMethodTypeUpdate());
        }
        buildDeltaUpdateBody(b);
        getContainer().buildDeltaEnd(b);
        return true;
    }


    abstract int getManipulationMethodTypeUpdate();

    /**
     * Writes the attributes, then pending properties, then the changed format and expression,
     * inside one threshold element.
     */
    private void buildDeltaUpdateBody(WebXMLBuilder b) {

        b.addChild("threshold"); //$NON-NLS-1$
        addThresholdAttrsDeltaUpdate(b);
        buildDeltaModifiedProperties(b);
        buildFormatAndExpression(b);
        b.closeElements("threshold", true); //$NON-NLS-1$
    }


    void addThresholdAttrsDeltaUpdate(WebXMLBuilder b) {
        // Updates address the threshold by its original index, not its current container position.
        b.addAttribute("ix", getOix()); //$NON-NLS-1$

        // the enabled flag is only sent when it has been changed
        if ( modifiedEnabled != null ) {
            b.addAttribute( "enabled", isEnabled() ? "1" : "0" ); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
    }
    

    abstract int getManipulationMethodTypeCreate();

    /**
     * Builds a create operation if this threshold is new
     * @param b
     * @return true if a create operation was built
     */
    boolean buildDeltaCreate(WebXMLBuilder b) {
        // Only thresholds with original index 0 are created.
        if (!isNew()) {
            return false;
        }

        if(isTransaction) {
            getContainer().buildTransactionDeltaStart(b, getManipulationMethodTypeCreate());
        } else {
            getContainer().buildDeltaStart(b, getManipulationMethodTypeCreate());
        }
        buildDeltaCreateBody(b);
        getContainer().buildDeltaEnd(b);
        return true;
    }


    /**
     * Builds a threshold create operation for this threshold, including modified
     * properties, format and expression.
     */
    private void buildDeltaCreateBody(WebXMLBuilder b) {
        b.addChild("threshold"); //$NON-NLS-1$
        addThresholdAttrsDeltaCreate(b);
        buildDeltaModifiedProperties(b);
        buildFormatAndExpression(b);
        b.closeElements("threshold", true); //$NON-NLS-1$
    }

    
    void addThresholdAttrsDeltaCreate(WebXMLBuilder b) {
        // A create uses the current 1-based container position and always sends the enabled flag,
        // unlike updates which send it only when changed.
        b.addAttribute("ix", getIx()); //$NON-NLS-1$
        b.addAttribute("enabled", this.isEnabled() ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
    
    private void buildFormatAndExpression(WebXMLBuilder b) {
        // Format is written only when it reports a delta and the expression only when modified;
        // removeEmpty is switched on for the expression and left on.
        if (format != null && format.hasDelta()) {
            format.buildXMLBody(b, true);
        }
        if (expr != null && expr.isModified()) {
			expr.setRemoveEmpty(true);
            expr.buildMiXML(b, false);
        }
    }

    
    void buildDeltaModifiedProperties(WebXMLBuilder b) {

        // No properties element is written when there are no pending changes.
        if (modifiedProperties == null || modifiedProperties.isEmpty()) {
            return;
        }
        b.addChild(Tag_Threshold_Properties);
        buildModifiedProperties(b);
        b.closeElement();
    }
    

    /**
     * Each pending key becomes a child element holding its value as text; the caller ensures the
     * map is non-null, and the element order follows HashMap iteration.
     */
    void buildModifiedProperties(WebXMLBuilder b) {

        String key;
        String value;
        Set keys = modifiedProperties.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            key = (String) iter.next();
            value = (String) modifiedProperties.get(key);
            b.addChild(key);
            b.addText(value);
            b.closeElement();
        }
    }
    
    /**
     * used for determining threshold creation operation
     * @return
     */
    boolean isNew() {
        // New means no original index in the container, such as a threshold created by populate
        // with forceNewThreshold.
        return getOix() == 0;
    }


    boolean isPropertyModified() {
        return modifiedProperties != null && !modifiedProperties.isEmpty();
    }


    /**
     * @return
     */
    int getIxWithoutNewThresholds() {
        return getIx(true);
    }

    
    private int getIx() {
        return getIx(false);
    }

    
    /**
     * Returns the 1-based position of this threshold in its container.
     * @param getIxForCreate if true, only thresholds that are not new are counted
     * @return
     */
    int getIx(boolean getIxForCreate) {
        // Counts only existing thresholds ahead of this one; for a container [A existing, B new, C
        // existing] the result for C is 2, since B is skipped. A threshold not found in the
        // container is logged and an exception thrown.
        if (getIxForCreate) {
            int newIx = 1;
            for (Enumeration e = container.elements(); e
                    .hasMoreElements();) {

                WebThresholdImpl thresh = (WebThresholdImpl) e.nextElement();

                if (this == thresh) {
                    return newIx;
                }
                if (!thresh.isNew()) {
                    newIx++;
                }
            }
            MSTRUncheckedException e = new MSTRUncheckedException( "This threshold is not in the container" ); //$NON-NLS-1$
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getIx",
					"EXCEPTION", e); //$NON-NLS-1$ //$NON-NLS-2$
            throw e;
        } else {
            // Plain 1-based position counting every threshold, new or not.
            return container.indexOf(this) + 1;
        }
    }

    
	abstract int getManipulationMethodTypeRemove();
	
	WebThresholdsImpl getContainer(){
		return this.container;
	}
	
    /**
     * Determines whether this threshold is no longer at its original position
     * in the container
     * @return
     */
    boolean hasOrderChanged() {
        // True when the original index is past the end or the slot at oix - 1 holds another
        // threshold; for example oix 3 in a container of size 2 is true by the first test, which
        // also keeps the get call within range.
        return getOix() > getContainer().size()
                || this != getContainer().get(getOix() - 1);
    }
    
	
	void pushThresholdHandler(SAXSupport handler, String uri, AttributesXt attrs)
			throws SAXSupportException {
        // Creates the handler for the threshold's child elements, then reads the threshold tag's
        // own attributes into the original state.
        new ThresholdHandler( handler );
        handleThresholdTagAttrs(attrs);
    }
    

	void pushThresholdHandler(SAXSupport handler, String uri,
			AttributesXt attrs, WebObjectInfoImpl oiInfo)
            throws SAXSupportException {
        // The given object info is used only when the container has no dependent container.
        new ThresholdHandler( handler, oiInfo );
        handleThresholdTagAttrs(attrs);
    }
	
    
    void handleThresholdTagAttrs(AttributesXt attrs) throws SAXSupportException {
		// Restores the state written by addThresholdAttrs; modifiedEnabled is only overwritten
		// when the attribute is present.
		oix = attrs.getIntValue("ix"); //$NON-NLS-1$
		oenabled = attrs
				.getBoolValue("enabled"); //$NON-NLS-1$
		tmpId = attrs.getStrValue("tmpId", null); //$NON-NLS-1$
        String modifiedEnabledStr = attrs.getStrValue("modified_enabled", null); //$NON-NLS-1$
        if (modifiedEnabledStr != null) {
			modifiedEnabled = modifiedEnabledStr.equals("1") ? Boolean.TRUE //$NON-NLS-1$
					: Boolean.FALSE;
        }            
    }
    
    
    /**
     * Parses the threshold element's children: depth 1 selects the section (properties,
     * expression, format, expression state, pending properties), depth 2 reads individual property
     * values and mi content.
     */
    private class ThresholdHandler extends AbstractHandler {
        
        private WebObjectInfoImpl _oiMap;
        
        ThresholdHandler(SAXSupport parser ) {
            super(parser);
			_oiMap = container.getDependentContainer();
        }
        
        ThresholdHandler(SAXSupport parser, WebObjectInfoImpl oiInfo) {
            super(parser);
			_oiMap = container.getDependentContainer();
            if (_oiMap == null) {
                _oiMap = oiInfo;
            }
        }

        boolean isParsingProperties = false;
        
        boolean isParsingModifiedProperties = false;
        
        protected void doStartElement(String uri, String name, String qName,
                AttributesXt attrs) throws Exception {
            switch ( depth ) {
                case 1:
                    // threshold_properties and modified_props only set flags so that the end
                    // handler knows where to store values; modified_props also resets the pending
                    // map.
                    if ( Tag_Threshold_Properties.equals( name ) ) {
                        isParsingProperties = true;
					} else if ("exp" //$NON-NLS-1$
							.equals(name)) {
						// A fresh expression replaces any existing one and parses the "exp"
						// element itself.
						expr = new WebExpressionImpl(container.getFactory(),
								_oiMap);
                        expr.handleRoot( parser, _oiMap, uri, name, qName, attrs );
					} else if (getFormatTag().equals(name)) {
                        format.handleFmt(parser, attrs);
                    } else if (Tag_ExpressionState.equals( name) ) {
						expr = new WebExpressionImpl(container.getFactory(),
								_oiMap);
                    } else if( "modified_props".equals( name) ) { //$NON-NLS-1$
						modifiedProperties = new HashMap();
                        isParsingModifiedProperties = true;
                    }
                    break;
                case 2:
					// An mi element is passed to the current expression and ignored when no
					// expression exists.
					if ("mi".equals(name)) { //$NON-NLS-1$
                        if ( expr != null ) {
                            expr.handleMi(parser);
                        }
                    }
                    break;
            }
        }
        
        protected void doEndElement(String uri, String name, String qName)
                throws Exception {

            switch ( depth ) {
                case 1:
                    if ( Tag_Threshold_Properties.equals( name ) ) {
                        isParsingProperties = false;
                    } else if( "modified_props".equals( name) ) { //$NON-NLS-1$
                        isParsingModifiedProperties = false;
                    }
                    break;
                case 2:
                    // On closing a property element its text goes to oprops or modifiedProperties
                    // according to the open section; the pending map exists here because the
                    // modified_props start created it.
                    if ( isParsingProperties ) {
                        oprops.put( name, this.getText() );
                    } else if ( isParsingModifiedProperties ) {
                        modifiedProperties.put( name,  this.getText());
                    }
                    break;
            }
        }
    }


	public String toString() {
		// Returns the name property, which is null when no name was set.
		return getName();
	}
    
	
	void buildOis(WebXMLBuilder b,WebObjectInfoImpl oiCon) {
        // Nothing is written when no expression has been created.
        if (expr != null) {
            expr.buildOis(b, oiCon);
        }
    }
	
	
	void buildBody(WebXMLBuilder b, boolean isCard) {
		// Writes the full state, originals and pending changes alike, in the layout
		// ThresholdHandler reads back.
		b.addChild("threshold"); //$NON-NLS-1$
		addThresholdAttrs(b);
		b.addChild(Tag_Threshold_Properties);
		String key;
		String value;
		Set keys = oprops.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			key = (String) iter.next();
			value = (String) oprops.get(key);
			b.addChild(key);
			b.addText(value);
			b.closeElement();
		}

		// The properties element is written even when oprops is empty.
		b.closeElements(Tag_Threshold_Properties, true);

		// Pending properties are written even when the map is empty, as long as it exists.
		if (modifiedProperties != null) {
			b.addChild("modified_props"); //$NON-NLS-1$
			keys = modifiedProperties.keySet();
			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				key = (String) iter.next();
				value = (String) modifiedProperties.get(key);
				b.addChild(key);
				b.addText(value);
				b.closeElement();
			}
			b.closeElements("modified_props", true); //$NON-NLS-1$
		}
		if (format != null) {
			format.buildXMLBody(b, true);
		}
		if (expr != null) {
			// Card output wraps the expression's mi XML in exp_st; otherwise the full expression
			// is written with removeEmpty switched on and restored to off in finally, even if
			// building throws.
			if (isCard) {
				b.addChild(Tag_ExpressionState);
				expr.buildMiXML(b, true);
				b.closeElement();
			} else {
				expr.setRemoveEmpty(true);
				try {
					expr.buildXMLBody(b, true);
				} finally {
					expr.setRemoveEmpty(false);
				}
			}
		}
		b.closeElements("threshold", true); //$NON-NLS-1$
	}


	void addThresholdAttrs(WebXMLBuilder b) {

		// Writes original values plus tmpId and the pending enabled flag, so
		// handleThresholdTagAttrs can restore both the original and pending state.
		b.addAttribute("ix", oix); //$NON-NLS-1$
		b
				.addAttribute("enabled", oenabled ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (tmpId != null) {
			b.addAttribute("tmpId", tmpId); //$NON-NLS-1$
		}
		if (modifiedEnabled != null) {
			b.addAttribute("modified_enabled", //$NON-NLS-1$
					modifiedEnabled.equals(Boolean.TRUE) ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	
	
}
