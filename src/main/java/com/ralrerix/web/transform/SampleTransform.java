/*
 * Demo transform that declares two required parameters, both marked usable: a string font name and
 * an integer font size limited to 8, 10 or 12. Its transform method writes the same fixed HTML
 * page whatever the bean or parameter values are. An instance helper prints the values held by the
 * two parameter objects. A static helper prints any transform's class, description and
 * per-parameter metadata to standard output.
 */
package com.ralrerix.web.transform;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.Transformable;

public class SampleTransform
    extends AbstractTransform
{
    private FormalParameterImpl fontNameParam;

    private FormalParameterImpl fontSizeParam;


    /**
     * Each parameter is created with its type code, marked required, given a description and
     * registered. Both are then annotated as usable.
     */
    public SampleTransform()
    {
        // type 1: string
        fontNameParam = new FormalParameterImpl("FontName", 1);
        fontNameParam.setRequired(true);
        fontNameParam.setDescription(
            "This is the font name to use for my transform");
        addFormalParam(fontNameParam);

        // type 2: integer, restricted to 8, 10 or 12
        fontSizeParam = new FormalParameterImpl("FontSize", 2)
        {
            // Runs the base check first, then narrows to the three sizes, so Integer 10 passes and
            // Integer 9 throws.
            public void checkValue(Object pValue)
                throws IllegalArgumentException
            {
                super.checkValue(pValue);
                try
                {
                    // A value that is not an Integer raises ClassCastException here, which the
                    // catch below turns into IllegalArgumentException.
                    int i = ((Integer) pValue).intValue();
                    if (!(i == 8 || i == 10 || i == 12))
                        throw new IllegalArgumentException("Parameter '" + name
                            + "' must be either 8, 10 or 12!");
                }
                catch (ClassCastException e)
                {
                    throw new IllegalArgumentException("Parameter '" + name
                        + "' could not be cast to an Integer.");
                }
            }
        };
        fontSizeParam.setRequired(true);
        fontSizeParam.setDescription(
            "This is the font size to use: 8, 10, 12 only");
        addFormalParam(fontSizeParam);

        setAnnotation(fontNameParam, FormalParameterAnnotation.USABLE);
        setAnnotation(fontSizeParam, FormalParameterAnnotation.USABLE);
    }


    public void dumpInternalParamValues()
    {
        // Prints what the parameter objects themselves currently hold.
        System.out.println("fontNameParam's internal value is "
            + fontNameParam.getValue());
        System.out.println("fontSizeParam's internal value is "
            + fontSizeParam.getValue());
    }


    public static void dumpTransform(Transform pTransform)
    {
        System.out.println("Transform located at: "
            + pTransform.getClass().getName());
        System.out.println("Transform.getDescription() returns "
            + pTransform.getDescription());

        // A null parameter collection ends the dump after printing one line.
        FormalParameters pFormalParams = pTransform.getFormalParams();
        if (pFormalParams == null)
        {
            System.out.println(
                "Transform.getFormalParams() returns null.");
            return;
        }
        int count = pFormalParams.getCount();
        System.out.println("Transform.getFormalParams().getCount() returns "
            + count);

        // Walks the parameters by index up to getCount; a null entry is reported and no further
        // details are printed for it.
        for (int i = 0; i < count; i++)
        {
            FormalParameter fp = pFormalParams.getFormalParameter(i);
            if (fp == null)
            {
                System.out.println("Transform.getFormalParams(" + i
                    + ") returns null.");
            }
            else
            {
                System.out.println("Transform.getFormalParams(" + i
                    + ").getName() returns " + fp.getName());
                System.out.println("Transform.getFormalParams(" + i
                    + ").getType() returns " + fp.getType());
                // Passes the parameter's own type code back to it, so the line shows how that
                // parameter names its own type.
                System.out.println("Transform.getFormalParams(" + i
                    + ").paramTypeToString(" + fp.getType()
                    + ") returns " + fp.paramTypeToString(fp.getType()));
                System.out.println("Transform.getFormalParams(" + i
                    + ").getDescription() returns " + fp.getDescription());
                System.out.println("Transform.getFormalParams(" + i
                    + ").isRequired() returns " + fp.isRequired());
                System.out.println("Transform.getFormalParams(" + i
                    + ").getDefaultValue() returns " + fp.getDefaultValue());

            }
        }
    }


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
     * Returns the class that this transform should operate on.
     * <br>
     *
     * @return the ReportBean class
     */
    public Class getSupportedBeanType()
    {
        // Declares ReportBean as the supported bean, though transform never reads the bean it
        // receives.
        return ReportBean.class;
    }


    /**
     * Public handler for transform
     * <br>
     *
     * @param pWebBean   the WebBean to be transformed
     * @param pOutput    The markup output device to be sent this objects raw html output
     */
    public void transform(Transformable pWebBean, MarkupOutput pOutput)
    {
        // Writes a complete fixed HTML document; neither the bean nor the font parameters affect
        // the output.
        pOutput.append("<html><head><title>Web Bean Example</title>");
        pOutput.append("</head><body bgcolor=white>");
        pOutput.append("<p><font size=5 color=red><b> This is an example of Web Beans and Transforms.</b></font></p></body></html>");
    }
}
