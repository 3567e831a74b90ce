/*
 * Links one Transform to the AbstractTransformable that owns it, holding its key, default flag and
 * cached markup output. Key and default changes are routed through the owner, while
 * TransformInstanceList writes the stored values back through setKeySpecial and setDefaultSpecial.
 * With a TransformKeyMapper, markup output and cache validity are kept in maps under the key the
 * mapper gives for the transform; without one, single fields hold them.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.transform.KeyAlreadyExistsException;
import com.ralrerix.web.transform.Transform;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the contract between a Transformable and a Transform.  It provides an
 * interface that links the two to each other so that the Transformable has
 * easy access to its transforms and its transforms have easy access to the
 * Transformable at runtime.
 */
class TransformInstanceImpl implements TransformInstance
{

	private AbstractTransformable _data;
	private Transform _transform;
	private boolean _isDefault;
	private String _key;
    /**
     * These two fields are used only when no mapper is set; with a mapper the two maps below take
     * their place.
     */
    private MarkupOutput _markupOutput;
	private boolean _isCacheValid;
    private Map<String, MarkupOutput> _markupOutputs;
    private Map<String, Boolean> _cacheValids;
    private static final String CLASSNAME = "com.ralrerix.web.beans.TransformInstanceImpl";
    private TransformKeyMapper _mapper;
    
	TransformInstanceImpl(Transformable data, Transform trans, TransformKeyMapper msgIDGetter)
	{
        _mapper = msgIDGetter;
		// The cast here and in the other constructor requires the Transformable to be an
		// AbstractTransformable, or ClassCastException is thrown.
		_data = (AbstractTransformable) data;
		_transform = trans;
        // The maps exist only with a mapper; every per-key accessor checks _mapper first, so they
        // are never read while null.
        if (_mapper != null){
            _markupOutputs = new HashMap<String, MarkupOutput>();
            _cacheValids = new HashMap<String, Boolean>();
        }
	}	
	
	/**
	 * The mapper stays null, so output and cache validity use the single fields.
	 */
	TransformInstanceImpl(Transformable data, Transform trans)
	{
        _data = (AbstractTransformable) data;
        _transform = trans;
    }	
	
	public boolean isDefault() 
	{
        Boolean ret = false;
        // Logs entry and exit at FINE level; the finally block records the returned flag.
        try { 
            
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "isDefault");
            }

            ret = _isDefault;
            return ret;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "isDefault", String.valueOf(ret));
            }
        }

		
	}

	public void setDefault(boolean isDefault) 
	{
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setDefault", "Property value", new Object[] { String.valueOf(isDefault) });
        }

		// Does not change _isDefault itself; the flag is written only through setDefaultSpecial,
		// which TransformInstanceList.setDefault calls.
		_data.setDefaultTransform(this, isDefault);
	}

	public String getKey() 
	{
		String key = null;

		key = _key;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getKey", "Property value", key);
        }

        return key;
	}

	public void setKey(String key) throws KeyAlreadyExistsException,IllegalArgumentException
	{
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setKey", "Property value", new Object[] {key});
        }

        // Null is rejected and logged at SEVERE before the owner is involved.
        if ( key == null ) {
            IllegalArgumentException e = new IllegalArgumentException("key should not be null");
            if (Log.logger.isLoggable(Level.SEVERE)) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "setKey", "EXCEPTION", e);
            }

			throw e;
		} else if ( ! key.equals(_key) ) {
			// Rebinding the current key is skipped, since TransformInstanceList.bindKey throws
			// KeyAlreadyExistsException for any key already in its map, even this instance's own;
			// _key is written only by setKeySpecial, which bindKey calls.
			_data.bindKeyWithTransform(key, this);
		}


	}

	public Transform getTransform() {
		Transform transform = null;

		transform = _transform;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getTransform", "Property value", transform);
        }

        return transform;
	}

	public void setFormalParameter(String name, String value) 
	throws IllegalArgumentException
	{
		getTransform().getFormalParams().getFormalParameter(name).setValue(value);
	}

    MarkupOutput getMarkupOutput() {
        if (this._mapper != null) {
            // With a mapper, output is stored under the mapper's current key for the transform, so
            // a different key gives a separate entry and an unseen key gives null.
            return this._markupOutputs.get(_mapper.getKey(this._transform));
        } else {
            return this._markupOutput;
        }
    }
    void setMarkupOutput(MarkupOutput markupOutput) {
        if (this._mapper != null) {
            this._markupOutputs.put(_mapper.getKey(this._transform), markupOutput);
        } else {
            this._markupOutput = markupOutput;
        }
    }
    
    boolean isCacheValid() {
        if(this._mapper != null){
            // A key never set counts as not valid; for example, after setCacheValid(true) under
            // key A, a call under key B returns false until B is set.
            return _cacheValids.containsKey(_mapper.getKey(_transform)) ? _cacheValids.get(_mapper.getKey(_transform)) : false;
        } else {
            return this._isCacheValid;
        }
    }
    
    void setCacheValid(boolean cacheValid) {
        if (this._mapper != null){
            _cacheValids.put(_mapper.getKey(_transform),cacheValid);
        } else {
            _isCacheValid = cacheValid;
        }
    }

	void setKeySpecial(String key) {
		this._key = key;
	}

	void setDefaultSpecial(boolean isDefault) {
		this._isDefault = isDefault;
	}

}
