/*
 * Loads data sources from subkeys of one registry key when constructed, keeps them in an in-memory
 * list, and writes changes back only in save. Lookups, adds, copies and removals all work on that
 * list; removals are also recorded in a pending list. save first deletes the registry subkey of
 * each pending removal whose name is no longer in the list, then calls save on every listed
 * DataSource. Registry access goes through RegistrySource, and each use releases the source
 * afterwards.
 */
package com.ralrerix.web.objects.admin;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.registry.RegistryException;
import com.ralrerix.utils.registry.RegistryKey;
import com.ralrerix.utils.registry.RegistrySource;
import com.ralrerix.utils.registry.RegistryValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

class DataSourceEnumeratorImpl extends DataSourceEnumerator
{
    /**
     * Entries loaded by populate come first, in subkey order, and later adds and copies go at the
     * end; indexes passed to get and remove shift down after each removal.
     */
    private ArrayList dataSourceList;
    /**
     * Created on the first removal, this holds data sources whose registry subkeys save should
     * delete; save empties it once all deletions succeed.
     */
    private ArrayList removedSourceList = null;
    private static final String CLASSNAME = DataSourceEnumeratorImpl.class.getName();

    /**
     * Construct a DataSourceEnumeratorImpl object and populate its list of
     * DataSources from the registry.
     */
    DataSourceEnumeratorImpl()
    {
        dataSourceList = new ArrayList();
        // The list must exist before this call, because populate appends to it.
        populate();
    }

    public DataSource get(int sIndex)
    {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(sIndex));
        }
        DataSource ret = null;
        try{
            // ArrayList.get throws IndexOutOfBoundsException for an index outside 0..size()-1; the
            // finally block then logs the still-null ret.
            ret = (DataSource)dataSourceList.get(sIndex);
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "get", "RETURN", ret);
            }
        }
        return ret;
    }

    public int size()
    {
      if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value", String.valueOf(dataSourceList.size()));
      }
      return dataSourceList.size();
    }

    public DataSource getItemByName(String sName) throws IllegalArgumentException
    {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "ENTRY", sName);
        }
        DataSource ret = null;
        try{
            DataSource a = null;

            for(int i=0; i < dataSourceList.size(); i++)
            {
                a = (DataSource)dataSourceList.get(i);
                // The match ignores case and the first match wins, so "sales" finds a stored
                // "SALES". A null sName never matches, so it always ends in the exception below.
                if ((a.getName() != null) && (sName != null) && (a.getName().equalsIgnoreCase(sName)))
                {
                    ret = a;
                    // The finally block runs before this return, so the found entry is logged.
                    return ret;
                }
            }
            throw new IllegalArgumentException("DataSource with name " + sName + " does not exist.");
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getItemByName", "RETURN", ret);
            }
        }
    }

    public DataSource add(String dsDisplayName, int dsConnectionType)
    {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "add", "ENTRY", new Object[] { dsDisplayName, String.valueOf(dsConnectionType) });
        }
        DataSourceImpl ret = null;
        try{
            DataSourceImpl newDataSource = new DataSourceImpl(dsDisplayName, dsConnectionType, true);
            // The new source is appended, so right after this call its index is size()-1. It is
            // included in the next save loop.
            dataSourceList.add(newDataSource);
            ret = newDataSource;
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "add", "RETURN", ret);
            }
        }
        return ret;
    }

    public void remove(int sIndex)
    { 
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "remove", "ENTRY", new Object[] { String.valueOf(sIndex) });
        }
        try{

            // The entry is fetched before removal so it can be recorded; a bad index throws here,
            // before the list changes.
            DataSource a = (DataSource)dataSourceList.get(sIndex);
            dataSourceList.remove(sIndex);

            if(removedSourceList == null)
            {
                removedSourceList = new ArrayList();
            }

            removedSourceList.add(a);
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "remove", "RETURN");
            }
        }
    }

    public void remove(DataSource dS)
    { 
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "remove", "ENTRY", new Object[] { dS });
        }
        try{    
            // ArrayList.remove(Object) drops the first element that equals dS and does nothing if
            // there is none; dS is still added to the pending list below.
            dataSourceList.remove(dS);

            if(removedSourceList == null)
            {
                removedSourceList = new ArrayList();
            }

            removedSourceList.add(dS);
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "remove", "RETURN");
            }
        }
    }

    public DataSource addCopy(String ccDisplayName, DataSource cProto)
    {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "addCopy", "ENTRY", new Object[] { ccDisplayName, cProto });
        }
        DataSourceImpl ret = null;
        try{
            // The cast requires cProto to be a DataSourceImpl, otherwise ClassCastException is
            // thrown; the clone gets the new display name and is appended like add.
            DataSourceImpl newDataSource = ((DataSourceImpl)cProto).createClone(ccDisplayName);
            dataSourceList.add(newDataSource);
            ret = newDataSource;
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "addCopy", "RETURN", ret);
            }
        }
        return ret;
    }

    public Enumeration elements()
    {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "elements", "ENTRY");
        }
        Enumeration ret = null;
        try{
            // The enumeration reads the live list, so changing the list while it is in use makes
            // later nextElement calls throw ConcurrentModificationException.
            ret = Collections.enumeration(dataSourceList);
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "elements", "RETURN", ret);
            }
        }
        return ret;
    }

    public void save() throws WebObjectsAdminException
    {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "save", "ENTRY");
        }
        try{    
            //If we removed any items, perhaps they were immediately readded. If so,
            //we must not remove them from the registry.
            if(removedSourceList != null) {
                // For example, after remove("A") and add("A", ...), "A" is still found in the
                // list, so its subkey is not deleted and the new "A" saves over it below.
                for(int a = removedSourceList.size()-1; a >= 0; a--) {
                    DataSource sT = (DataSource)removedSourceList.get(a);
                    if(!dataSourceListContains(sT.getName())) {
                        removeDataSource(sT);
                    }
                }
                // If removeDataSource throws, this line is skipped, and the pending list keeps
                // every entry for the next save.
                removedSourceList.clear();
            }
            // Each remaining source writes itself; an exception stops the loop, and later sources
            // are left unsaved.
            for(int a = 0; a < dataSourceList.size(); a++) {
                ((DataSource)dataSourceList.get(a)).save();
            }
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "save", "RETURN");
            }
        }
    }

    //   Queries the registry and populates the enumerator.
    void populate()
    {
        RegistrySource regSrc = RegistrySource.getInstance();
        int type;
        int mode;
        try
        {
        	RegistryKey oRegKey = null;
        	try {
        		// Failure to open the key becomes an unchecked exception, so the constructor
        		// fails; the finally block still releases the source.
        		oRegKey = regSrc.openKeyFromRoot(3, "SOFTWARE\\RalreRix\\Data Sources", true);
        	} catch (RegistryException e) {
        		throw new MSTRUncheckedException(e);
        	} 
        	String[] subKeys = null;
            try{
                // If listing fails, the error is logged, subKeys stays null, and the enumerator is
                // left empty.
                subKeys = oRegKey.getSubKeyNames();
            } catch(RegistryException rex){
                Log.logger.logp(Level.SEVERE, CLASSNAME, "populate", "General Registry Error when loading datasources: " + rex.getMessage(), rex);
            }
            
            if (subKeys != null){
                for (int i = 0; i < subKeys.length; i++)
                {
                    try{
                        RegistryKey source = oRegKey.openSubKey(subKeys[i]);
                        RegistryValues values = source.getValues();
                        // Type and Mode are stored as longs and narrowed to int. Any exception for
                        // one subkey is caught below, so only that subkey is skipped.
                        type = (int)(values.getItemByName("Type").getLongValue());
                        mode = (int)(values.getItemByName("Mode").getLongValue());
                        int connectionType = getConnectionType(type, mode);
                        // Pairs that getConnectionType does not accept are skipped without
                        // logging.
                        if (connectionType == -1)
                        {
                            continue;
                        }

                        //Initialize the Data Source for the connection type
                        DataSourceImpl data = new DataSourceImpl(subKeys[i], connectionType, false);
                        // The DataSource is named after its subkey and reads its settings from
                        // that subkey.
                        data.populate(source);
                        dataSourceList.add(data);
                    } catch (Exception e){
                        Log.logger.logp(Level.SEVERE, CLASSNAME, "populate", "failed in populate DataSource " + subKeys[i] + ". " + e.getMessage(), e);
                    }
                }
            }
        } finally {
            try{
                // The release runs whether population succeeded or threw; a failed release is only
                // logged.
                regSrc.releaseSource();
            } catch (RegistryException regEx){
                Log.logger.logp(Level.WARNING, CLASSNAME, "populate", "Could not release registry source", regEx);
            }
        }
    }


    // Determines the connection type from the Type and Mode fields; -1 if unsupported
    private int getConnectionType(int type, int mode)
    {
        // Only three pairs are accepted: type 1 with mode 2 gives 1, type 4 with mode 2 gives 2,
        // and type 2 with mode 3 gives 3. Any other pair, for example type 2 with mode 2, gives
        // -1.
        switch (type)
        {
            case 1:
                switch (mode)
                {
                    case 2:
                        return 1;
                    default:
                        return -1;
                }
            
            case 4:
                switch (mode)
                {
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            
            case 2:
                switch (mode)
                {
                    case 3:
                        return 3;
                    default:
                        return -1;
                }
            
            default:
                return -1;
        }
    }
    
    private boolean dataSourceListContains(String dsDisplayName)
    {
        for(int a = 0; a < dataSourceList.size(); a++)
        {
            // Unlike getItemByName, this comparison is case-sensitive.
            if(((DataSource)dataSourceList.get(a)).getName().equals(dsDisplayName))
            {
                return true;
            }
        }
        return false;
    }

    private void removeDataSource(DataSource dS) throws WebObjectsAdminException
    {
        try{
            // This uses its own registry source. It deletes the subkey named after the data
            // source, saves the registry, then releases the source; a RegistryException from any
            // step is rethrown as WebObjectsAdminException.
            RegistrySource rS = RegistrySource.getInstance();
            RegistryKey sKey;
            sKey = rS.openKeyFromRoot(3, "SOFTWARE\\RalreRix\\Data Sources", true);
            sKey.removeSubKey(dS.getName());
            rS.save();
            rS.releaseSource();
        } catch(RegistryException rE) {
            //Registry errors are passed on to the caller.
            throw new WebObjectsAdminException(rE);
        }
    }
}
