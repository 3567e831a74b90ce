package com.ralrerix.web.transform;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;

/**
 * The formal parameters is a collection that represents the declared
 * set of parameters that must be passed to the transformation.
 *
 */
class FormalParametersImpl implements FormalParameters 
{
	/**
	 * Keeps insertion order for index access and name lookup for key access.
	 */
	private HashList paramList; 
	
	protected FormalParametersImpl()
	{
		paramList = new HashList();
	}
	
	/**
	 * Adds a parameter to the collection, keyed by its name.
	 * @param pParameter the parameter to add. The parameter
	 * must have a unique, non-empty name as returned by its getName() method.
	 * @throws IllegalArgumentException if the parameter name is empty or already exists.
	 */
	public void addFormalParameter(FormalParameterImpl pParameter) throws IllegalArgumentException {
		// Uses the name at insertion time as the key. Renaming the parameter afterwards leaves it
		// stored under the old name.
		String paramName = pParameter.getName();
		
		// Rejects both null and empty names before the duplicate check.
		if(StringUtils.isEmpty(paramName)) 
		{
			throw new IllegalArgumentException( "A formal parameter is missing a name" );
		}
	    else if(!paramList.containsKey( paramName )) 
	    { 
	    	// Adding a duplicate never replaces the existing entry; it throws instead.
	    	paramList.add(paramName, pParameter); 
	    } 
	    else 
	    {
	    	throw new IllegalArgumentException("Parameter '" + paramName + "' already exists.");
	    }
	}
   
   /**
    * Returns the number of formal parameters in this collection.
    */
   public int getCount() {
	   return paramList.size();
   }
   
   /**
    * Returns the indexd formal parameter.
    * @param index the index of the formal parameter to be returned.
    * @return the formal parameter with the given index. The founding of this
    * index is implementation specific.
    * @throws IndexOutOfBoundsException if the given index if invalid.
    */
   public FormalParameter getFormalParameter(int pIndex) throws IndexOutOfBoundsException 
   {
	   return (FormalParameter)paramList.get(pIndex);
   }
   
   /**
    * Returns the formal parameter specificed by the given name, if it is
    * in this collection.
    * @param pName the name of the parameter to return.
    * @return the formal parameter with the given name.
    * @throws IllegalArgumentException if no formal parameter with the given
    * has been added.
    */
   public FormalParameter getFormalParameter(String pName) throws IllegalArgumentException 
   {
   	   // Checks presence first, so a missing name raises IllegalArgumentException instead of
   	   // returning null.
   	   if (!paramList.containsKey(pName)) { throw new IllegalArgumentException("Parameter '" + pName + "' does not exist in our collection."); }
   	   
   	   return (FormalParameter)paramList.get(pName);
   }
   
   /**
    * @param pName the name of the parameter to look for.
    * @return true if a formal parameter with the given name is in this collection.
    */
   public boolean containsFormalParameter(String pName) {
	   return paramList.containsKey(pName);
   }
   
   /**
	* @param pName the parameter name
	* @return The removed element
	*/
   public FormalParameter removeFormalParameter(String pName)
   {
   	  // Unlike lookup, removal does not check that the name exists first.
   	  return (FormalParameter)paramList.remove(pName);
   }
   
   /**
   	* @param pIndex the parameter
	* @return The removed element
	*/
   public FormalParameter removeFormalParameter(int pIndex)
   {
   	  return (FormalParameter)paramList.remove(pIndex);
   }
   
}
