package com.ralrerix.web.objects;

/**
 * A WebDocumentStatement object represents a statement that is associated with a
 * WebDocument. The statement operations are declared in the inherited
 * interface WebContentStatement.
 * 
 */
public interface WebDocumentStatement extends WebContentStatement
{
}
