/*
 * Condition clause that names a mapper definition and extra data passed to that mapper.
 */
package com.ralrerix.web.transform;

public interface StyleMapCondition extends StyleMapClause {

    MapperDefn getMapperDefn();
    void setMapperDefn(MapperDefn mapperDefn);

    String getAdditionalData();
    void setAdditionalData(String addlData);

}
