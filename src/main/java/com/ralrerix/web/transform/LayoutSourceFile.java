/*
 * Reads layout definitions through a cache and writes a LayoutTag tree back to a disk file as XML.
 * retrieveLayoutDefinition builds a LayoutCacheHint from the source, parser and this object, then
 * asks the inherited cache for the tag. getLayoutString reads the file opened by
 * getLayoutAsStream. Saving writes a DOCTYPE line, then dumps the tag tree recursively with two
 * spaces of indentation per depth level.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.tags.LayoutTag;
import com.ralrerix.web.tags.Tag;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;

/**
 * DHTML layout definition source in a disk file.
 */
public class LayoutSourceFile
        extends AbstractLayoutSource
{

  private static final String CLASS_NAME = "com.ralrerix.web.transform.LayoutSourceFile";

  // Constante pre-construida
  private final static String DOCTYPE =
      "<!DOCTYPE mstrlayout:layout SYSTEM \"mstrlayout.dtd\">";
  /**
   * Put in front of the opening and closing names of tags whose isDynamic() is true, matching the
   * namespace of the DOCTYPE root element.
   */
  private final static String XMLNS = "mstrlayout:";

  /**
   * The host line separator is written after every tag, so saved files use the host's line
   * endings.
   */
  private final static String CR = System.getProperty("line.separator");
  private final static String INDENT = "  ";

  // Informacion descriptiva
  public String getDescription()
  {
    return "This layout source object saves a layout to a disk file. " +
           "The source location is assumed to be a path relative to " +
           "the location of the application directory.";
  }

  // Obtiene la definicion de layout.
  public LayoutTag retrieveLayoutDefinition(String source, LayoutParser parser)
      throws WebTransformException
  {
    // Verificamos parametros.
    checkNullObject(source, "Null layout source location.");
    checkNullObject(parser, "Null layout parser.");

    // Creamos el cache hint.
    LayoutCacheHint cacheHint = new LayoutCacheHint(source, parser, this);

    // Tratamos de obtenerlo del cache.
    try
    {
      // Cache failures are rewrapped so that callers only ever see WebTransformException.
      return getLayout(cacheHint);
    }
    catch (CacheException ce)
    {
      throw new WebTransformException(ce);
    }
  }

  // Guarda la definicion de layout.
  public void saveLayoutDefinition(String location, LayoutTag layoutDef)
      throws WebTransformException
  {
    // Verificamos parametros.
    checkNullObject(location, "Null target location to save LayoutDefinition.");
    checkNullObject(layoutDef, "Null LayoutDefinition.");

    FileWriter writer = null;
    try
    {
      // Obtenemos writer.
      writer = new FileWriter(location);

      // The whole document is built in memory and written in one call. The FileWriter above has
      // already created or truncated the file, so a failure inside dump leaves the file empty.
      StringBuffer tpl =
          new StringBuffer(1024);

      // Generamos el documento.
      tpl.append(DOCTYPE).append(CR);

      // The root starts at depth 0, so it has no indentation.
      dump(tpl, layoutDef, 0);

      writer.write(tpl.toString());
    }
    catch (IOException ioe)
    {
      WebTransformException ne = new WebTransformException(ioe);
      Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASS_NAME,
                      "saveLayoutDefinition", "EXCEPTION", ne);
      throw ne;
    }
    finally
    {
      // writer is still null if the FileWriter constructor failed. Errors from close are ignored
      // so they cannot replace the original exception.
      if (writer != null)
      {
        try
        {
          writer.close();
        }
        catch (IOException ioe)
        {
          ;
        }
      }
    }
  }

  // Obtener layout como stream.
  protected InputStream getLayoutAsStream(String source)
      throws WebTransformException
  {
    InputStream is = FileLoader.getInstance().getFileInputStream(source);
    // A null stream means the loader could not open the source. It is turned into a logged
    // exception, so callers never receive null.
    if (is == null)
    {
      WebTransformException te =
          new WebTransformException("Could not create input stream for " +
                                  "layout in: " + source);
      Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASS_NAME,
                      "getLayoutAsStream", "EXCEPTION", te);
      throw te;
    }

    return is;
  }

  protected String getLayoutString(String source)
      throws WebTransformException
  {
    InputStream is = getLayoutAsStream(source);
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new InputStreamReader(is));

      String line = null;
      StringBuffer layoutBuf = new StringBuffer();

      // Every line gets the separator appended, so line endings are normalized and non-empty text
      // always ends with one. An empty file gives an empty string.
      String cr = System.getProperty("line.separator");
      while ((line = reader.readLine()) != null)
      {
        layoutBuf.append(line).append(cr);
      }

      return layoutBuf.toString();
    }
    catch (IOException ioe)
    {
      WebTransformException tce = new WebTransformException(ioe);
      Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, CLASS_NAME,
                      "getLayoutString", "EXCEPTION", tce);
      throw tce;
    }
    finally
    {
      if (reader != null)
      {
        try
        {
          // Closing the reader also closes the underlying input stream.
          reader.close();
        }
        catch (IOException ioe)
        {
          ;
        }
      }
    }
  }

  // Emite el layout en string.
  private void dump(StringBuffer buf, Tag tag, int depth)
  {
    // Construimos el prefijo de identacion.
    StringBuffer prefix = new StringBuffer(32);

    // For example, depth 2 gives a four-space prefix, which the closing tag reuses.
    for (int i = 0; i < depth; i++)
    {
      prefix.append(INDENT);
    }

    // Imprimimos el nodo.
    buf.append(prefix).append("<");

    if (tag.isDynamic())
    {
      buf.append(XMLNS);
    }

    buf.append(tag.getTagName());

    // Iteramos atributos.
    for (Enumeration attrs = tag.getAttributeNames(); attrs.hasMoreElements(); )
    {
      String attrName = (String) attrs.nextElement();
      String attrValue = tag.getAttribute(attrName);

      // Attribute values are written with quotes and ampersands escaped.
      buf.append(" ").append(attrName).append("=\"").append(XMLUtils.encodeXMLAttribute(attrValue)).append(
          "\"");
    }

    // Iteramos children.
    Enumeration children = tag.getChildren();
    // A tag with no children is written self-closing. Otherwise each child follows on its own
    // lines and the closing tag is aligned with the opening one.
    if (!children.hasMoreElements())
    {
      buf.append("/>").append(CR);
    }
    else
    {
      buf.append(">").append(CR);

      while (children.hasMoreElements())
      {
        Object child = children.nextElement();
        if (child instanceof Tag)
        {
          // Child tags recurse one level deeper, which adds one more INDENT to their prefix.
          dump(buf, (Tag) child, depth + 1);
        }
        else
        {
          // A non-Tag child is appended through its toString value, without indentation, escaping
          // or a trailing separator.
          buf.append(child);
        }
      }

      // Nodo de cierre.
      buf.append(prefix).append("</");

      if (tag.isDynamic())
      {
        buf.append(XMLNS);
      }

      buf.append(tag.getTagName()).append(">").append(CR);
    }
  }
}
