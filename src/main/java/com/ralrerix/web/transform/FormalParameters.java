package com.ralrerix.web.transform;

/**
 * The FormalParameters interface provides access to the formal
 * (declared) parameters of a web transform.
 *
 */
public interface FormalParameters {

   /**
    * Returns the number of formal parameters in this collection.
    */
   public int getCount();
   
   /**
    * Returns the indexd formal parameter.
    * @param index the index of the formal parameter to be returned.
    * @return the formal parameter with the given index. The founding of this
    * index is implementation specific.
    * @throws IndexOutOfBoundsException if the given index if invalid.
    */
   public FormalParameter getFormalParameter(int index) throws IndexOutOfBoundsException;
   
   /**
    * Returns the formal parameter specificed by the given name, if it is
    * in this collection.
    * @param pName the name of the parameter to return.
    * @return the formal parameter with the given name.
    * @throws IllegalArgumentException if no formal parameter with the given
    * has been added.
    */
   public FormalParameter getFormalParameter(String pName) throws IllegalArgumentException;
   
   /**
    * @param pName the name of the parameter to look for.
    * @return true if a formal parameter with the given name is in this collection.
    */
   public boolean containsFormalParameter(String pName);
}
