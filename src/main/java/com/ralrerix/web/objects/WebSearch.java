/*
 * Declares a search object that is also a WebObjectInfo and Persistable. Getter and setter pairs
 * hold the search criteria and paging values, the types, usedBy and uses accessors return
 * SimpleList values, and submit, getResults, purge and reset cover running the search. Only
 * signatures are defined here, with no behavior.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

import java.util.Date;
import java.util.List;

public interface WebSearch extends WebObjectInfo , Persistable
{
    String getAbbreviationPattern();

    void setAbbreviationPattern(String abbreviationPattern);

    int getAccessRights();

    void setAccessRights(int accessRights);

    int getBlockBegin();

    void setBlockBegin(int blockBegin);

    int getBlockCount();

    void setBlockCount(int blockCount);

    String getDescriptionPattern();

    void setDescriptionPattern(String descriptionPattern);

    int getDomain();

    void setDomain(int domain);

    int getSearchFlags();

    void setSearchFlags(int searchFlags);

    int getMaxObjects();

    void setMaxObjects(int maxObjects);

    int getFirstObjectIndex();

    void setFirstObjectIndex(int firstObjectIndex);

    String getNamePattern();

    void setNamePattern(String namePattern);

    String getSearchOwner();

    void setSearchOwner(String searchOwner);

    String getSearchRoot();

    void setSearchRoot(String searchRoot);

    int getStateClear();

    void setStateClear(int stateClear);

    int getStateSet();

    void setStateSet(int stateSet);

    /**
     * Created and modified bounds can be given as strings or as Date values. Both overloads
     * declare IllegalArgumentException for arguments they refuse.
     */
    void setCreatedModifiedByDate(String createdDate, String modifiedDate) throws IllegalArgumentException;

    void setCreatedModifiedByDate(Date createdDate, Date modifiedDate) throws IllegalArgumentException;

    void setCreatedModifiedByInterval(int createdInterval, int modifiedInterval);

    SimpleList types();

    SimpleList usedBy();

    /**
     * The int overloads of usedBy and uses, and their not counterparts, take an object ID and
     * return nothing. The no-argument forms return a SimpleList.
     */
    void usedBy(int objectID);

    void notUsedBy(int objectID);

    SimpleList uses();

    void uses(int objectID);

    void notUses(int objectID);

    /**
     * Returns its result folder directly. submit returns nothing, while getResults returns a
     * WebFolder, and all three declare WebObjectsException.
     */
    WebFolder doSynchronousQuickSearch() throws WebObjectsException;

    void submit() throws WebObjectsException;

    /**
     * Overload that takes the session ID explicitly instead of using none.
     */
    void submit(String sessionId) throws WebObjectsException;

    int getStatus();

    String getSearchID();

    void setSearchID(String id);

    boolean isAsync();

    void setAsync(boolean isAsync);

    int getMaxWait();

    void setMaxWait(int maxWait);

    int getPollingFrequency();

    void setPollingFrequency(int pollingFrequency);

    WebFolder getResults() throws WebObjectsException;

    void purge() throws WebObjectsException;

    void reset();

    int getScope();

    void setScope(int scope);
    
    /**
     * Returns a generic List of folders, unlike the SimpleList accessors above.
     */
    List<WebFolder> getSearchExcludeRoots();

    boolean isGettingTreeInfo();

    void setGettingTreeInfo(boolean gettingTreeInfo);
    
    boolean isQuickSearch();

    void setQuickSearch(boolean quickSearch);

    /**
     * To specify the search type.
     * 
     * @param searchType
     *            type of search.
     */
    void setSearchType(int searchType);
    
    /**
     * Returns the search type.
     */
    int getSearchType();
    /**
     * Set the fields to be used for search. 
     * @param searchFields fields to be used for search
     */
    void setSearchFields(String searchFields);
    /**
     * Returns the fields set to be used for search
     * @return the search fields
     */
    String getSearchFields();
     
    /**
     * Check for synchronous quick search.
     */
    boolean isSynchronousQuickSearch();
}
