/*
 * Represents one function object identified by an id: init, run from the constructor, picks a
 * starting function type from the id, and a WebFunctionParser created by createSAXParser later
 * fills the type, SQL type, flags, parameter list and property list through the package-level
 * setters and list fields. Both lists begin as the shared immutable empty list and become growable
 * only when the parser replaces them. populate delegates to the inherited population and, once
 * that returns normally, skips it on later calls.
 */
package com.ralrerix.web.objects;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class WebFunctionImpl extends WebObjectInfoImpl implements WebFunction
{
      
    private final static String FUNCTION_BETWEEN = "8107C320DD9911D3B98100C04F2233EA";
    private final static String FUNCTION_IN = "8107C325DD9911D3B98100C04F2233EA"; 
    private final static String FUNCTION_EQUALS = "8107C315DD9911D3B98100C04F2233EA";
    private int functionType;
    private int sqlType;
    /**
     * Read directly and replaced by WebFunctionParser; until it sees a parameter list this stays
     * Collections.EMPTY_LIST, so getInputParameterCount returns 0 and getInputParameter throws
     * IndexOutOfBoundsException for any index.
     */
    List functionParameters = Collections.EMPTY_LIST;
    List functionProperties = Collections.EMPTY_LIST; 
    private boolean isDBOnly;
    private boolean isPrefix;
    private boolean isOrderSignificant;
    private int repeatedParamsCount; 
    /**
     * Set only after super.populate returns normally; if that call throws, this stays false and
     * the next populate call tries again.
     */
    boolean isPopulated = false; 
    
  
    public String toString()
    {
        StringBuffer sText = new StringBuffer();
        
        sText.append("\n");
        sText.append("Name : ");
        sText.append(getName());
        sText.append("; Desc : ");
        sText.append(getDescription());
        sText.append("; Type : ");
        sText.append(functionType);
        sText.append("; SQLtype : ");
        sText.append(sqlType);
        sText.append("; IsDBOnly : ");
        sText.append(isDBOnly);
        sText.append("; isPrefix : ");
        sText.append(isPrefix);
        sText.append("; isOrderSignificant : ");
        sText.append(isOrderSignificant);
        sText.append("; repeatedParamsCount : ");
        sText.append(repeatedParamsCount);
        sText.append("; ");
        
        // Header fields come first, then one line per parameter and then one per property, each
        // written with that element's own toString.
        for(int iInputParameterIndex = 0; iInputParameterIndex < functionParameters.size(); iInputParameterIndex++)
        {
            sText.append("\n");
            sText.append(functionParameters.get(iInputParameterIndex));
        }
        
        for(int iPropertyIndex = 0; iPropertyIndex < functionProperties.size(); iPropertyIndex++)
        {
            sText.append("\n");
            sText.append(functionProperties.get(iPropertyIndex));
        }
        
        return sText.toString();
    }
    
    WebFunctionImpl(WebObjectsFactory factory, String id)
    {
        super(factory,id,11);
        // Any type picked here is overwritten once parsing calls setFunctionType.
        init();
    }
    
    // sets the function type for the well-known function ids
    void init()
   {
       String id = getID();
       
       // Compares the id with the three fixed ids, e.g. an id equal to FUNCTION_IN yields 22 and
       // any other id yields 0; equals is called on the constant, so a null id falls to the else
       // branch instead of throwing.
       if(FUNCTION_BETWEEN.equals(id))
       {
           functionType = 17;
       }
       else if(FUNCTION_IN.equals(id))
       {
           functionType = 22;
       }
       else if(FUNCTION_EQUALS.equals(id))
       {
           functionType = 6;
       }
       else
       {
           functionType = 0;
       }     
   }
   
    public int getFunction()
    {
        return getFunctionType();
    }
    
    public Iterator getInputParameters()
    {
        // Iterates the list the field holds now, not a copy; if the parser later replaces the
        // list, an iterator taken earlier still walks the old one.
        return functionParameters.listIterator();
    }
    
    public WebFunctionParameter getInputParameter(int inputParameterIndex)
    {
        return (WebFunctionParameter)functionParameters.get(inputParameterIndex);
    }
    
    public int getInputParameterCount()
    {
        return functionParameters.size();
    }
   
    public boolean isDBOnly()
    {
        return isDBOnly;
    }
    
    public boolean isPrefix()
    {
        return isPrefix;
    }
    
    public Iterator getProperties()
    {
        return functionProperties.listIterator();
    }
    
    public int getPropertyCount()
    {
        return functionProperties.size();
    }
    
    public WebFunctionProperty getProperty(int index)
    {
        return (WebFunctionProperty)functionProperties.get(index);
    }
    
    public int getSQLType()
    {
        return sqlType;
    }
    
    public boolean isOrderSignificant()
    {
        return isOrderSignificant;
    }
    
    public int getRepeatedParametersCount()
    {
        return repeatedParamsCount;
    }
    
    public int getFunctionType() 
    {
        return functionType;
    }
    
    protected WebOISAXParser createSAXParser() {
		// Gives the parser this object so its handlers can fill fields and lists in place.
		return new WebFunctionParser(this);
	}
    
    void setFunctionType(int functionType)
    {
        this.functionType = functionType;
    }
    
    void setSQLType(int sqlType)
    {
        this.sqlType = sqlType;
    }
    
    void setIsOrderSignificant(boolean isOrderSignificant)
    {
        this.isOrderSignificant = isOrderSignificant;
    }
    
    void setIsDBOnly(boolean isDBOnly)
    {
        this.isDBOnly = isDBOnly;
    }
    
    void setIsPrefix(boolean isPrefix)
    {
        this.isPrefix = isPrefix;
    }
    
    void setRepeatedParameterCount(int count)
    {
        this.repeatedParamsCount = count;
    }
    
    public void populate() throws WebObjectsException {
	if(!isPopulated) {
		super.populate();
		isPopulated = true;
	}
}
}
