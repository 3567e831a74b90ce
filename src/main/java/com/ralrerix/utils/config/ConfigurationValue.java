/*
 * Holds one setting's value in layers: a default from code, a prototype from the base file,
 * per-source values in insertion order, and a pending delta. Every setter reruns
 * calculateCurrentValue. That method caches the winner in _current, taking the delta, else the
 * newest non-null source value, else the prototype, else the default. getValue, equals, hashCode
 * and toString all read that cached value. applyDelta moves the pending delta into a named source.
 */
package com.ralrerix.utils.config;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.log.Level;

/*
 * ConfigurationValue
 */
public class ConfigurationValue implements java.lang.Cloneable {
    private static final String CLASS_NAME = "com.ralrerix.utils.config.ConfigurationValue";

    /*****************************************************************************************
     * Attribute Members
     *****************************************************************************************/
    private Object _default; // default - ie on the java code
    private Object _proto; // prototype - ie loaded from the pristine copy of config
    // xml
    private Object _delta; // delta - coming back from the front-end
    private Object _current; // value in use - ie just the same as prototype but
    // with all the deltas applied, and customizations

    private HashList _sourcesValues;

    /*****************************************************************************************
     * ConfigurationValue
     *****************************************************************************************/
    ConfigurationValue () {
        super ();

        _default = null;
        _proto = null;
        _delta = null;
        _current = null;
        _sourcesValues = null;
    }

    /*****************************************************************************************
     * setDefaultValue
     *****************************************************************************************/
    public void setDefaultValue (Object value) {
        _default = value;

        calculateCurrentValue ();
    }

    /*****************************************************************************************
     * getDefaultValue
     *****************************************************************************************/
    public Object getDefaultValue () {
        return _default;
    }

    /*****************************************************************************************
     * setPrototypeValue
     *****************************************************************************************/
    public void setPrototypeValue (Object value) {
        _proto = value;

        calculateCurrentValue ();
    }

    /*****************************************************************************************
     * getPrototypeValue
     *****************************************************************************************/
    public Object getPrototypeValue () {
        return _proto;
    }

    /*****************************************************************************************
     * setValue
     *****************************************************************************************/
    public void setValue (Object value, ConfigurationSource source) {
        // With no source, the value becomes the delta, which overrides every other layer until
        // applyDelta moves it. A null value for a known source blanks its entry but keeps its
        // position; for an unknown source it does nothing. A new source is appended at the end,
        // giving it top priority, while a known one is replaced in place. For example, sources A=1
        // then B=2 give 2; setting B to null gives 1.
        if (source == null) {
            //when the source is null, it means it's a delta
            _delta = value;
        } else if (value == null) {
            if (_sourcesValues != null && _sourcesValues.containsKey (source)) {
                _sourcesValues.replace (source, null);
            }
        } else {
            if (_sourcesValues == null) {
                // Created lazily, on the first non-null value for a source.
                _sourcesValues = new HashList ();
                _sourcesValues.add (source, value);
            } else {
                if (_sourcesValues.containsKey (source)) {
                    _sourcesValues.replace (source, value);
                } else {
                    _sourcesValues.add (source, value);
                }
            }
        }
        calculateCurrentValue ();
    }

    /*
     * removeValue
     */
    void removeValue (ConfigurationSource source) {
        // Unlike setValue with null, this drops the source's entry and position entirely.
        if (source != null && _sourcesValues != null) {
            if (_sourcesValues.containsKey (source)) {
                _sourcesValues.remove (source);
            }
        }

        calculateCurrentValue ();
    }

    /*
     * getValue
     */
    public Object getValue (ConfigurationSource source) {
        // A null source means the computed current value; otherwise only that source's own stored
        // value is returned, or null.
        if (source == null) {
            return _current;
        }

        if (_sourcesValues == null) {
            return null;
        }

        return _sourcesValues.get (source);
    }

    /*
     * getValue
     */
    public Object getValue () {
        return _current;
    }

    /*
     * getOriginalValue
     */
    public Object getOriginalValue () {
        if (_sourcesValues != null) {
            // Walks from the newest source back and returns the first non-null value whose source
            // has no customization. It ignores the delta and customized sources. For example,
            // base=5 followed by a customized 9 gives 5 here, while getValue gives 9.
            for (int i = _sourcesValues.size (); i > 0; --i) {
                ConfigurationSource source = (ConfigurationSource)_sourcesValues.getKey (i - 1);
                Object value = _sourcesValues.get (i - 1);
                if (source.getCustomization () == null && value != null) {
                    return value;
                }
            }
        }

        if (_proto != null) {
            return _proto;
        }

        return _default;
    }

    /*
     * reset
     */
    void reset () {
        // Source values are kept, and _current is set straight to the default without recomputing.
        // It can therefore differ from what calculateCurrentValue would choose until the next
        // change.
        _current = _default;
        _proto = null;
        _delta = null;
    }

    /*
     * hasDelta
     */
    public boolean hasDelta () {
        return (_delta != null);
    }

    /*
     * isDefaultValue
     */
    public boolean isDefaultValue () {
        // Compares with equals on the stored objects, not their string forms, and checks against
        // the default when set, otherwise against the prototype.
        if (_default == null) {
            if (_proto == null) {
                return (_current == null);
            } else {
                // possible new property that was added in the current version
                // so there is no default for it ?
                return _proto.equals (_current);
            }
        } else {
            // not a new property
            return _default.equals (_current);
        }
    }

    /*
     * applyDelta
     */
    void applyDelta (ConfigurationSource source) {
        if (source == null) {
            throw new IllegalArgumentException ("Cannot apply deltas to a null source");
        }

        if (_delta == null) {
            return;
        }

        Object oTempDelta = _delta;
        // The delta is cleared before setValue, so the recalculation no longer sees it and picks
        // the moved value from the source.
        _delta = null;

        setValue (oTempDelta, source);
    }

    /*
     * calculateCurrentValue
     */
    void calculateCurrentValue () {
        if (_delta != null) {
            // A pending delta wins over every other layer.
            _current = _delta;
            return;
        }
        if (_sourcesValues != null) {
            for (int i = _sourcesValues.size () - 1; i >= 0; --i) {
                // _current is overwritten at each step; if every source value is null, the
                // prototype or default below replaces it.
                _current = _sourcesValues.get (i);
                if (_current != null) {
                    return;
                }
            }
        }
        if (_proto != null) {
            _current = _proto;
        } else {
            _current = _default;
        }
    }

    /*
     * clone
     */
    public Object clone () {
        ConfigurationValue temp = null;

        try {
            temp = (ConfigurationValue)super.clone ();

            if (_sourcesValues != null) {
                // A new list is built, so adding or removing sources on the clone leaves the
                // original's list alone; the source and value objects themselves are shared.
                temp._sourcesValues = new HashList (_sourcesValues.size ());
                for (int i = 0; i < _sourcesValues.size (); i++) {
                    temp._sourcesValues.put (_sourcesValues.getKey (i), _sourcesValues.get (i));
                }
            }
        } catch (CloneNotSupportedException cnse) {
            Log.logger.logp (Level.WARNING, CLASS_NAME, "clone", "EXCEPTION", cnse);
        }

        // Returns null only if cloning failed, which cannot happen since the class implements
        // Cloneable.
        return temp;
    }

    public boolean equals (Object other) {
        if (other instanceof ConfigurationValue) {
            ConfigurationValue compared = (ConfigurationValue)other;
            if (_current == null) {
                return compared._current == null;
            } else {
                // Compared by string form, so values of different types with the same text are
                // equal; a null on the other side is not equal.
                return compared._current != null && _current.toString ().equals (compared._current.toString ());
            }
        }
        return false;
    }

    public String toString () {
        return _current == null ? null : _current.toString ();
    }

    public int hashCode () {
        // Hashes the same string form that equals compares, with 7 for a null value, so equal
        // values get equal hashes.
        return _current == null ? 7 : _current.toString ().hashCode ();
    }
}
