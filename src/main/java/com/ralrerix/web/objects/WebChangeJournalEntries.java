/*
 * Sized, indexed and clearable collection of change journal entries.
 */
package com.ralrerix.web.objects;

public interface WebChangeJournalEntries
{
    /**
     * \~japanese ChangeJournalEntry 
     * オブジェクトの数を返します。 
     * @return 
     ChangeJournalEntry オブジェクトの数。 
    */
    public int size();
    public WebChangeJournalEntry get(int index)
        throws IndexOutOfBoundsException;
    public void clear();
}
