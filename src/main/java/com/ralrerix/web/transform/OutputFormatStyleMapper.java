/*
 * Style mapper whose conditions are met only when the request's web component output format equals
 * the integer in the mapper parameter.
 */
package com.ralrerix.web.transform;

public class OutputFormatStyleMapper
        implements StyleMapper {

  public StyleMapperResult mapStyle(String pStyleName,
                                    StyleRequestContext pStyleRequestContext,
                                    String pParam) {
    StyleMapperResultImpl result;

    result = new StyleMapperResultImpl(false, null);

    // Stays -1 when the parameter is null or empty, so only an output format of -1 can match then.
    int supportedOutput = -1;

    if (pParam != null && !pParam.equals("")) {
      try {
        supportedOutput = Integer.parseInt(pParam);
      }
      catch (NumberFormatException e) {
        // A non-numeric parameter returns the not-met result at once.
        return result;
      }
    }
    // With no context or no component, the result stays not met.
    if (pStyleRequestContext != null &&
        pStyleRequestContext.getWebComponent() != null) {
      result.setWereConditionsMet(
              pStyleRequestContext.getWebComponent().getOutputFormat() ==
                      supportedOutput);
    }

    return result;
  }
}
