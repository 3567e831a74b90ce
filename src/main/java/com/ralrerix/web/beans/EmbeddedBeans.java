/*
 * Builds and caches web beans for units of the RW instance held by an RWBeanImpl, keyed by
 * unit-definition key. On the first lookup of a key, a definition bean is created for a grid/graph
 * unit and stored with an empty list of data beans. getPopulatedData fills that list from the
 * instance's data units for the key and records each unit with its bean in an identity map.
 * getDataBean reads that map and populates the key on a miss. clear empties both caches.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.RWGridGraphObject;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWUnit;
import com.ralrerix.web.objects.rw.RWUnitDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class EmbeddedBeans
{
  private RWBeanImpl _rwBean;
  /**
   * Maps a definition key to its EmbeddedEntry; it holds only keys whose definition bean could be
   * created.
   */
  private Map _beans;
  /**
   * Matches units by object identity, so only the same RWUnit instance finds its bean.
   */
  private Map _unitWebBean;
  private static final String CLASS_NAME = "com.ralrerix.web.beans.EmbeddedBeans";

  EmbeddedBeans(RWBeanImpl rwBean)
  {
    this._beans = new HashMap();

    this._unitWebBean = new IdentityHashMap();

    this._rwBean = rwBean;
  }

  /**
   * Returns null for an empty key or when no definition bean can be built for it.
   */
  WebBean getDefinition(String key)
  {
    WebBean bean = null;
    if (!StringUtils.isEmpty(key))
    {
      EmbeddedEntry def = getCreateDefinitionEntry(key);
      if (def != null)
        bean = def.getDefinition();
    }
    return bean;
  }

  /**
   * Returns the live data-bean list for key, filling it on first use. Throws for an empty key or a
   * key with no definition.
   */
  List getPopulatedData(String key)
  {
    if (StringUtils.isEmpty(key))
    {
      throw new MSTRUncheckedException("Key must not be empty");
    }
    EmbeddedEntry defEntry = getCreateDefinitionEntry(key);
    if (defEntry == null)
    {
      throw new MSTRUncheckedException(new StringBuilder().append("No definition corresponding to key '").append(key).append("'").toString());
    }
    List dataList = defEntry.getData();
    // An empty list is filled again on each call, so a key with no data units is searched every
    // time.
    if (dataList.isEmpty())
    {
      try
      {
        if ((this._rwBean.getRWInstance() != null) && (this._rwBean.getRWInstance().getData() != null))
        {
          convertRWUnits2WebBeans(key, dataList);
        }
      }
      catch (Exception e)
      {
        // Any failure while converting, including an unsupported unit type, surfaces as an
        // MSTRUncheckedException.
        throw new MSTRUncheckedException(e);
      }
    }
    return dataList;
  }

  private void convertRWUnits2WebBeans(String key, List dataList)
    throws WebObjectsException, WebBeanException
  {
    List units = this._rwBean.getRWInstance().getData().findUnits(key);
    Iterator unitIt = units.iterator();
    while (unitIt.hasNext())
    {
      RWUnit unit = (RWUnit)unitIt.next();

      WebBean dataBean = createDataWebBean(unit);
      this._unitWebBean.put(unit, dataBean);
      dataList.add(dataBean);
    }
  }

  /**
   * Only grid/graph units get a bean; any other type throws IllegalArgumentException.
   */
  private WebBean createDataWebBean(RWUnit unit)
  {
    switch (unit.getDefinition().getType())
    {
    case EnumRWUnitTypes.RWUNIT_GRIDGRAPH:
      RWGridGraphObject unitView = (RWGridGraphObject)unit;
      return this._rwBean.new RWDataViewBean(unitView);
    }

    throw new IllegalArgumentException(new StringBuilder().append("No corresponding WebBean available for ").append(unit).toString());
  }

  ViewBean getViewBean(RWObject unit)
    throws IllegalArgumentException, IllegalStateException
  {
    return (ViewBean)getDataBean(unit);
  }

  /**
   * Returns null if the unit is not among the units found for its definition key.
   */
  WebBean getDataBean(RWUnit unit)
    throws IllegalArgumentException, IllegalStateException
  {
    if (unit == null)
    {
      throw new IllegalArgumentException("Missing RWObject");
    }
    WebBean dataBean = (WebBean)this._unitWebBean.get(unit);
    if (dataBean == null)
    {
      String egKey = unit.getDefinition().getKey();

      getPopulatedData(egKey);

      dataBean = (WebBean)this._unitWebBean.get(unit);
    }
    return dataBean;
  }

  void clear()
  {
    this._beans.clear();
    this._unitWebBean.clear();
  }

  /**
   * A null definition is not cached, so later lookups try again. MSTR checked exceptions are
   * wrapped directly; others are logged as severe first.
   */
  private EmbeddedBeans.EmbeddedEntry putDefinition(String key)
  {
    try
    {
      WebBean def = createDefinitionWebBean(key);
      if (def != null)
      {
        EmbeddedEntry entry = new EmbeddedEntry(def);
        this._beans.put(key, entry);
        return entry;
      }
      return null;
    }
    catch (MSTRCheckedException e)
    {
      throw new MSTRUncheckedException(e);
    }
    catch (Exception e) {
      MSTRUncheckedException ue = new MSTRUncheckedException(e);
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.EmbeddedBeans", "putDefinition", "EXCEPTION", ue);
      throw ue;
    }
  }

  private EmbeddedBeans.EmbeddedEntry getCreateDefinitionEntry(String key)
  {
    EmbeddedEntry entry = (EmbeddedEntry)this._beans.get(key);
    if (entry == null)
    {
      entry = putDefinition(key);
    }
    return entry;
  }

  /**
   * Returns a bean only when the instance exists, is not in prompt status, has a definition, and
   * the key names a grid/graph unit; otherwise returns null.
   */
  private WebBean createDefinitionWebBean(String key)
    throws WebObjectsException, WebBeanException
  {
    if ((this._rwBean.getRWInstance() != null) && 
      (!this._rwBean.getRWInstance().isPromptStatus()) && 
      (this._rwBean.getRWInstance().getDefinition() != null))
    {
      RWUnitDef unitDef = this._rwBean.getRWInstance().getDefinition().findUnitAnywhere(key);
      if (unitDef != null)
      {
        switch (unitDef.getType())
        {
        case EnumRWUnitTypes.RWUNIT_GRIDGRAPH:
          RWBeanImpl.RWDefinitionViewBean defBean = this._rwBean.new RWDefinitionViewBean(unitDef.getKey());

          return defBean;
        }
        return null;
      }
    }
    return null;
  }

  static class EmbeddedEntry
  {
    private final WebBean _definition;
    private List _dataBeans;

    EmbeddedEntry(WebBean definition)
    {
      this._definition = definition;
    }

    WebBean getDefinition()
    {
      return this._definition;
    }

    /**
     * Creates the list lazily and returns the same mutable list each time; getPopulatedData fills
     * it in place.
     */
    List getData()
    {
      if (this._dataBeans == null)
      {
        this._dataBeans = new ArrayList();
      }
      return this._dataBeans;
    }

    ViewBean getData(int index)
    {
      return (ViewBean)getData().get(index);
    }

    int getDataSize()
    {
      return getData().size();
    }
  }
}
