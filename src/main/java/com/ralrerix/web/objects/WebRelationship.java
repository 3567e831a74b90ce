package com.ralrerix.web.objects;

/**
 * The WebRelationship interface represents relationships between two entities of a query.
 * @see com.ralrerix.web.objects.WebEntity
 * @see WebReportInstance#getQuery
 */
public interface WebRelationship {


	/**
     * Returns the type of ER relationship between the entities.
     * @return The ER relationship between the entities
     */
    public int getERType();

	
	/**
     * Sets the type of ER relationship between the entities.
     * @param erType New value for the ER relationship. This must be one of the values of the {@link EnumWebERType} enumeration.
     */
    public void setERType(int erType);

	
	/**
     * Returns the type of join relationship between the entities.
     * @return The join relationship between the entities
     */
    public int getJoinType();

	
	/**
     * Sets the type of join relationship between the entities.
     * @param joinType New value for the join relationship. This must be one of the values of the {@link EnumWebJoinType} enumeration.
     */
    public void setJoinType(int joinType);

	
	/**
     * Returns the nature of join between the entities in case of an outer join relationship.
     * @return The type of outer join relationship between the entities
     */
    public int getPartialType();

	
	/**
     * Sets the nature of join between the entities in case of an outer join relationship.
     * @param pType New value for the join relationship. This must be one of the values of the {@link EnumWebPartialJoinType} enumeration.
     */
    public void setPartialType(int pType);

	
	/**
     * Returns the relationship type.
     * @return The relationship type.
     */
    public int getRelationshipType();

	
	/**
     * Sets the relationship type.
     * @param relationshipType New value for the relationship type. This must be one of the values of the {@link EnumWebDirectRelationshipType} enumeration.
     * @throws IllegalArgumentException If a value is set that is not the value for the entity.
     */
    public void setRelationshipType(int relationshipType) throws IllegalArgumentException;

	
	/**
     * Returns the guide attribute connecting entities.
     * @return The guide attribute object connecting entities
     */
    public WebObjectInfo getGuide();

	
	/**
     * Sets the guide attribute connecting entities.
     * @param guide New value for the guide.  This must be a <code>WEB_OBJECT_TYPE_ATTRIBUTE</code>.
     * @throws IllegalArgumentException If a guide type of object is set that is not in the object manager.
     */
    public void setGuide(WebObjectInfo guide) throws IllegalArgumentException;

    /**
     * Returns the join attributes for the entities.
     * @return A list of join attributes and direction for associated entities
     */
    public WebDirectedAttributes getJoinAttributes();

	/**
	 * Unlike the other properties, the expression has only a getter in this interface.
	 */
	public WebExpression getExpression();
}
