package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRUncheckedException;

import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Tokenizes a parameter delimited string, taking into account the separation
 * between several groups. In addition, may be configured in the operation to 
 * inherit certin parameters. 
 */
class  ParameterGroupTokenizer {
    /**
     * Parameter names, indexed in the same order as each returned record; they also appear in
     * parse error messages.
     */
    private String[] parameterNames;
    private StringTokenizer tokenizer;
    private String parameterSeparator;
    private String groupSeparator;
    /**
     * Values of the previously returned record. Empty fields that inherit copy from here, so an
     * inherited value can carry forward across several records.
     */
    private String[] lastGroup;
    private String data;
    private int groupIndex;
    /**
     * Null means no parameter inherits. When set, it is indexed by parameter position and needs at
     * least as many entries as there are parameter names.
     */
    private boolean[] inherit;
    
    /**
     * Constructs a tockenizer that keeps track of parameters in an array. 
     * <p>For example: 
     * <pre> 
     *   String[] params = new String[]{"p1", "p2", "p3", "p4"};
     *   ParameterGroupTokenizer tokenizer = new ParameterGroupTokenizer(params, ';', ':', false);
     *   tokenizer.setData("10:20:30:40;50:60:70:80");
     *   while(tokenizer.hasNext()){
     *   	String[] record = tokenizer.next();
     *      // the first record is {"10", "20", "30", "40"}
     *      // the second record is {"50", "60", "70", "80"}
     *   }
     * </pre>
     * Always remember to call setData prior to using this class
     * 
     * @param parameters
     *   a {@link String String[]} that keeps the recognized parameters
     * @param groupSeparator
     *   a parameter that specifies a character to separate the groups, such as ';' in 10:20;50:60
     * @param parameterSeparator
     *   a parameter that specifies a character to separate the parameters, such as ':' in 10:20 for the first group
     * @param inheritAll - all parameters will have inherit set to true
     * @throws IllegalArgumentException if there are no parameters
     */
    public ParameterGroupTokenizer(String[] parameters, char groupSeparator, char parameterSeparator, boolean inheritAll) throws IllegalArgumentException{
    	if(parameters == null || parameters.length == 0){
    		throw new IllegalArgumentException("Please specify a non-empty parameter name array");
    	}
    	parameterNames = parameters;
    	this.parameterSeparator = String.valueOf(parameterSeparator);
    	this.groupSeparator = String.valueOf(groupSeparator);
    	lastGroup = new String[parameters.length];
    	// Without inheritAll, inherit stays null and empty fields are not filled from the previous
    	// record.
    	if(inheritAll){
    		inherit = new boolean[parameters.length];
    		Arrays.fill(inherit, true);
    	}
    }
    
    /**
     * 
     * @param parameters the recognized parameter names
     * @param groupSeparator the character that separates the groups
     * @param parameterSeparator the character that separates the parameters within a group
     * @param inherit specifies if a parameter should inherit the prior parameter value if it has not been defined
     * @throws IllegalArgumentException if there are no parameters
     */
    public ParameterGroupTokenizer(String[] parameters, char groupSeparator, char parameterSeparator, boolean[] inherit) throws IllegalArgumentException{
        if(parameters == null || parameters.length == 0){
            throw new IllegalArgumentException("Please specify a non-empty parameter name array");
        }
        parameterNames = parameters;
        this.parameterSeparator = String.valueOf(parameterSeparator);
        this.groupSeparator = String.valueOf(groupSeparator);
        lastGroup = new String[parameters.length];
        this.inherit = inherit;
    }
    /**
     * Sets the parameter data to tokenize
     * 
     * @param data
     *    a {@link String String} data to tokenize, eg: "10:20;50:60"
     * @throws   
     *    throws the IllegalArguemnt exception if the parameter is null 
     */
    public void setData(String data){
    	if(data == null){
    		throw new IllegalArgumentException("Data argument must not be null");
    	}
        // Separators are returned as tokens so that an empty field shows up as two separators in a
        // row. The delimiter set is changed later by nextToken(String).
        tokenizer = new StringTokenizer(data, parameterSeparator+groupSeparator, true);
        this.data = data;
        // Only error messages use groupIndex. lastGroup is not reset, so values inherited from a
        // previous data string still apply to the first record of this one.
        groupIndex = 0;
    }
    
    /**
     * @return boolean indicating there are more records to be parsed
     * @throws  MSTRUncheckedException
     */
    public boolean hasNext() throws MSTRUncheckedException{
    	return tokenizer.hasMoreTokens();
    }
    
    /**
     * @return the next record or null if no more records exist
     * @throws  MSTRUncheckedException
     */
    public String[] next() throws MSTRUncheckedException{
    	// A trailing group separator is consumed with the preceding record, so "10:20;" yields one
    	// record and then reports no more.
    	if(!tokenizer.hasMoreTokens()){
    		return null;
    	}
    	String[] newGroup = new String[parameterNames.length];
    	int i =0;
    	// All but the last parameter end with a parameter separator; the last one ends with a
    	// group separator or with the end of the data.
    	for(; i < parameterNames.length-1; i++){
    		fetchParameter(newGroup, i);
    	}
    	fetchLastParameter(newGroup, i);
    	groupIndex++;
    	return newGroup;
    }

	private void fetchParameter(String[] newGroup, int i) {
		// Switches the delimiter set to the parameter separator only. For "10:20;50:60" this reads
		// "10", and the following ":" is read at line 137.
		String token = tokenizer.nextToken(parameterSeparator);
		// The token is already the separator after an empty field, so no further separator is
		// consumed. For "10::30" the second value is inherited or left null.
		if(parameterSeparator.equals(token)){
			newGroup[i] = inherit != null && inherit[i]? lastGroup[i]: null;
			return;
		}
		if(!groupSeparator.equals(parameterSeparator) && groupSeparator.equals(token)){
			throw new MSTRUncheckedException("Did not expect separator " + groupSeparator + " while " + getDataParseLocation(i));
		}
		// A value whose separator is missing at the end of the data is rejected below rather than
		// returned.
		newGroup[i] = token.trim();
		if(!tokenizer.hasMoreTokens()){
			throw new MSTRUncheckedException("Incorrectly defined record " + toString(newGroup) +" "+ getDataParseLocation(i));
		}
		String nextToken = tokenizer.nextToken();
		if(!parameterSeparator.equals(nextToken)){
			throw new MSTRUncheckedException("Expected separator " + parameterSeparator + " - but found " + nextToken + " instead while " + getDataParseLocation(i));
		}
	}
    

	/**
	 * Reads the final field up to the group separator. Parameter separators in the text become
	 * part of this value, not field breaks.
	 */
	private void fetchLastParameter(String[] newGroup, int i) {
		if(tokenizer.hasMoreTokens()){
			// Switches the delimiter set to the group separator only. For "10:20;50:60" this reads
			// "20", and then ";" is read at line 155.
			String token = tokenizer.nextToken(groupSeparator);
			if(groupSeparator.equals(token)){
				newGroup[i] = inherit != null && inherit[i]? lastGroup[i]: null;
			}else{
				if(!groupSeparator.equals(parameterSeparator) && parameterSeparator.equals(token)){
					throw new MSTRUncheckedException("Did not expect separator " + parameterSeparator + " while " + getDataParseLocation(i));
				}
				newGroup[i] = token.trim();
				// The group separator is optional here because the last record may end the data.
				if(tokenizer.hasMoreTokens()){
					String nextToken = tokenizer.nextToken();
					if(!groupSeparator.equals(nextToken)){
						throw new MSTRUncheckedException("Expected separator " + groupSeparator + " - but found " + nextToken + " instead while " + getDataParseLocation(i));
					}
				}
			}
		}else{
			// no data left for the last parameter: keep the previous group's value
			newGroup[i] = lastGroup[i];
		}
		// The completed record becomes the source for the next record's inherited values.
		lastGroup = newGroup;
	}

	private String getDataParseLocation(int i) {
		return "extracting group index " + groupIndex + " (starting from 0) with parameter " + parameterNames[i] + " (index=" + i + ") in: " + data;
	}
    private String toString(String[] group){
    	List list = Arrays.asList(group);
    	return list.toString();
    }
}
