/*
 * Report-unit format built on WebFormatImpl. It copies values from another format, filtered by
 * property set and by each property's copyability. An optional callback can override property
 * reads, and a version and a shared base ID are written as attributes. A threshold flag changes
 * what hasOwnProperty reports. Clones build a new format over the same definition and base.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.rw.RWFormatProperty;

/*package*/ class RWFormatImpl extends WebFormatImpl {
	interface PropSetFilter {
		boolean shallCopy(String propSetName);
	}

	/**
	 * A non-null return overrides the stored value in getValue; null falls back to it.
	 */
	interface Callback {
		public String getValue(String propsetName, String propName) throws WebObjectsException, IllegalArgumentException;
	}
	
	private static final String CLASSNAME = "com.ralrerix.web.objects.RWFormatImpl";

    /**
     * When either side of a copy is a control default, copying follows isDefaultCopyable instead
     * of isCopyable.
     */
    private boolean isControlDefault;

	/**
	 * Written as the "ver" attribute by addAttributes.
	 */
	private int version = 0;

	/**
	 * Set only by the two-argument setBaseImpl.
	 */
	private boolean isThreshold;
	
	private Callback callback;
	
    /*package*/ RWFormatImpl(String formatName, WebFormatHost host, WebFormatDefImpl def) {
        super(formatName, host, def);
    }
    
    final boolean isControlDefault() {
        return this.isControlDefault;
    }
    
    final void setControlDefault(Integer controlType) {
        this.isControlDefault = true;
    }

    void copyFormat( RWFormatImpl fmtImpl ) {
        copyFormat(fmtImpl, null);
    }

    /**
     * Walks this format's property sets, skipping sets the filter rejects or the source lacks, and
     * properties that are not copyable or the source lacks. If the source uses the default, so
     * does this format. Otherwise the source value is set when this format uses the default or its
     * value differs. For example, source "10" against own "12" writes "10", while "10" against
     * "10" writes nothing.
     */
    void copyFormat( RWFormatImpl fmtImpl, PropSetFilter filter) {
        WebPropertyGroupImpl oPcImpl = fmtImpl.getDefImpl().getPropertySetsImpl();
        WebPropertyGroupImpl pcImpl = this.getDefImpl().getPropertySetsImpl();

        for( int i=0, setCount = pcImpl.size(); i < setCount; i++ ) {
            WebPropertySetImpl psImpl = pcImpl.getImpl(i);
            String psName = psImpl.getName();

            if( filter != null && ! filter.shallCopy(psName) ) continue;
            
            WebPropertySetImpl oPsImpl = oPcImpl.getByName(psImpl.getName());

            if( oPsImpl == null ) continue;

            for( int j=0, propCount = psImpl.size(); j < propCount; j++ ) {
                WebPropertyObj def = psImpl.getImpl(j);

                // Copyability is judged on this format's property definition, before the source's
                // property is looked up.
                if( ! isPropertyCopyable( (RWFormatProperty)def, fmtImpl ) ) {
                    continue;
                }

                def = (WebPropertyObj) oPsImpl.getByName(def.getName());

				if( def != null ) {
					final String propName = def.getName();

                    try {
                        if( fmtImpl.getUseDefault( psName, propName ) ) {
                            if( ! getUseDefault( psName, propName ) ) {
                                setUseDefault(psName, propName, true);
                            }
                        }
                        else {
                            // Both getValue calls go through any callback, so callback values take
                            // part in the comparison.
                            if( getUseDefault( psName, propName )
                                || ! getValue( psName, propName ).equals(fmtImpl.getValue(psName, propName))) {
                                setValue(psName, propName,
                                         fmtImpl.getValue(psName, propName) );
                            }
                        }
                    } catch (WebObjectsException e) {

						// A WebObjectsException is logged as SEVERE and rethrown as an
						// IllegalArgumentException with the same message.
						IllegalArgumentException ex = new IllegalArgumentException( e.getMessage() );
						Log.logger.logp(Level.SEVERE, CLASSNAME, "copyFormat", "EXCEPTION", ex);
						throw ex;
					}
				}
			}
		}
	}

    boolean isPropertyCopyable( RWFormatProperty prop, RWFormatImpl oFmtImpl )
    {
        if( isControlDefault || oFmtImpl.isControlDefault ) {
            return prop.isDefaultCopyable();
        }
        return prop.isCopyable();
    }

    /**
     * The clone shares the source's definition and base, and copyValues carries the values across.
     */
    static RWFormatImpl cloneWebFormat(WebFormatImpl fmtSrc, WebFormatHost host) {
        RWFormatImpl fmtImpl = new RWFormatImpl( fmtSrc.getFormatName(), host, fmtSrc.getDefImpl() );
        fmtImpl.setBaseImpl(fmtSrc.getBaseImpl());
        copyValues( fmtSrc, fmtImpl );

        return fmtImpl;
    }

    static RWFormatImpl cloneFormat(RWFormatImpl formatSrc, WebFormatHost host) { 
    	return cloneWebFormat(formatSrc, host);
    }

    public void generateDeltaBody(RWDelta delta, boolean generateInvisibleUnits)
    {
        delta.addChild("rwfmt");
        this.buildContentXml(delta, false, true, generateInvisibleUnits);
        delta.closeElement();
    }

	int getVersion() {
		return this.version;
	}

	void setVersion(int version) {
		this.version = version;
	}

	void addAttributes(WebXMLBuilder xml, boolean forceSet) {
		super.addAttributes(xml, forceSet);
		xml.addAttribute("ver", this.version);
		// The base's shared ID is written only when forceSet is false and a base exists.
		if(!forceSet && this.getBaseImpl() != null) {
			xml.addAttribute("sfmt_id", this.getBaseImpl().getSharedId());
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebFormatImpl#isEmpty()
	 */
	boolean isEmpty() {
		// A format with a base is not empty even if it holds no values of its own.
		return super.isEmpty() && this.getBaseImpl() == null;
	}

	void setCallback(Callback callback) {
		this.callback = callback;
	}
	/**
	 * The callback is asked first; the stored value is used only when it returns null or is
	 * absent.
	 */
	public String getValue(String propSetName, String propName) throws com.ralrerix.web.objects.WebObjectsException, IllegalArgumentException {
		String value = this.callback != null ? this.callback.getValue(propSetName, propName) : null;	
		return value != null ? value : super.getValue(propSetName, propName);
	}
	void setDirtyAll(boolean b) {
		super.setDirtyAll(b, true);
	}

	/*package*/ void setBaseImpl(WebFormatImpl baseImpl, boolean isThreshold) {
		super.setBaseImpl(baseImpl);
		this.isThreshold = isThreshold;
	}

	/**
	 * @see com.ralrerix.web.objects.WebFormatImpl#hasOwnProperty(java.lang.String, java.lang.String)
	 */
	public boolean hasOwnProperty(String propSetName, String propName) {
		// Without threshold, any property the format has counts as its own; with threshold, the
		// base class rule decides.
		if(!this.isThreshold)
			return this.hasProperty(propSetName, propName);
		else
			return super.hasOwnProperty(propSetName, propName);
	}
}
