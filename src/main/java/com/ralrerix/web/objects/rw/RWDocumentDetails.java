/*
 * Document details extended with a list of data set details.
 */
package com.ralrerix.web.objects.rw;

import java.util.List;

public interface RWDocumentDetails extends RWDetails
{
    List<RWDataSetDetails> getDataSetDetails();
}
