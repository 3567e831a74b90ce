package com.ralrerix.web.objects;

import java.util.List;

/**
 * Provides access to the definition of a document.
 */
public interface WebDocumentDefinition {


    /**
     * getDataSetsInfo - returns the dataset information of a document.
     * Not supported for HTML documents.
     *
     * @return List of the RWDataSetInfo of each dataset in this document. Each entry is a instance of RWDataSetInfo class.
     *
     * @see RWDataSetInfoImpl
     */
    List<RWDataSetInfo> getDataSetsInfo();

}
