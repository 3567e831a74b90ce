package com.ralrerix.web.transform;

import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBean;
import com.ralrerix.web.beans.WebBeanException;

/**
 * Writes the bean's XML document as text inside a read-only textarea.
 */
public class PrettyPrintTransform
  extends AbstractTransform
{
  /**
   * Returns a short description of this Transform
   * <br>
   *
   * @return a String representing a short description of this transform
   */
  public String getDescription()
  {
    return "This is a sample transform that takes a few parameters";
  }

  /**
   * Public handler for transform
   * <br>
   *
   * @param pWebBean the WebBean to be transformed
   * @param pOutput The markup output device to be sent this objects raw html
   *  output
   */
  public void transform(Transformable pWebBean, MarkupOutput pOutput)
  {
    WebBean bean = (WebBean) pWebBean;
    try
    {
      String output = XMLUtils.processElement(0,bean.getDocument().getDocumentElement());
      // The markup is opened only after the text is built, so a failure never leaves an unclosed
      // form.
      pOutput.append("<FORM><TEXTAREA COLS=100 READONLY ROWS=15>");
      pOutput.append(output);
      pOutput.append("</TEXTAREA></FORM>");
    }
    catch (XMLSupportException e)
    {
      // Errors are written into the output instead of thrown, so the page still renders.
      pOutput.append("Error generating pretty print output. " + e.getMessage());
    }
    catch (WebBeanException e)
    {
      pOutput.append("Error generating pretty print output. " + e.getMessage());
    }
  }

  /**
   * Returns the class that this transform should operate on.
   * <br>
   *
   * @return the WebBean class
   */
  public Class getSupportedBeanType()
  {
    return WebBean.class;
  }
}
