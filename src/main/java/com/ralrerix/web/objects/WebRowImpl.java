/*
 * One grid row: an ordered list of row values, plus the header collection and ordinal that the
 * row-header parser sets on it. add gives each value a column index equal to the count before it
 * was added. firstElement and lastElement return null on an empty row, which is why the parser
 * checks size first.
 */
package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

class WebRowImpl implements WebRow
{
	WebReportGridFactory gridFactory ;
	/**
	 * Stays null until setHeaderElements is called.
	 */
	WebHeaders hes;
	int ordinal ;
	/**
	 * A raw list of WebRowValueImpl; get casts each element to WebRowValue.
	 */
	private List values ;
	private boolean isMarkedForTransaction;

  protected WebRowImpl( WebReportGridFactory gridFactory )
	{
		this.gridFactory = gridFactory;
		values = new ArrayList();
		ordinal=0;
	}

	public WebHeaders getHeaderElements()
	{
		return hes ;
	}

	public int size()
	{
		return values.size();
	}

	public WebRowValue get( int index )
	{
		return (WebRowValue)values.get(index) ;
	}

	public int getOrdinal()
	{
		return ordinal ;
	}

	public Enumeration elements()
	{
		return Collections.enumeration(values);
	}

	public boolean isEmpty()
	{
		return values.isEmpty() ;
	}

	public String toString()
	{
	  return super.toString()+"="+values;
	}

	void add( WebRowValueImpl rw )
	{
	  // The index is taken before the append, so the third value gets column index 2.
	  rw.setColumnIndex( values.size() );
		values.add( rw ) ;
	}

	WebRowValueImpl firstElement()
	{
		if( values.isEmpty() )
		{
			return null;
		}
		else
		{
			return (WebRowValueImpl)(values.get(0));
		}
	}

	WebRowValueImpl lastElement()
	{
		if( values.isEmpty() )
		{
			return null;
		}
		else
		{
			return (WebRowValueImpl)(values.get(values.size()-1));
		}
	}

	void setHeaderElements( WebHeaders hes )
	{
		this.hes = hes ;
	}

	void setOrdinal( int ordinal )
	{
		this.ordinal = ordinal ;
	}

  void setIsMarkedForTransactionOperation( boolean isMarkedForTransaction )
  {
    this.isMarkedForTransaction = isMarkedForTransaction;
  }

  public boolean isMarkedForTransaction()
  {
    return this.isMarkedForTransaction;
  }


}
