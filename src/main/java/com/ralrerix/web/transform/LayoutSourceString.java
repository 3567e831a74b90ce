package com.ralrerix.web.transform;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.web.tags.LayoutTag;

/**
 * DHTML layout definition source stored directly in the Style Catalog.
 */
public class LayoutSourceString
        extends AbstractLayoutSource
{

  // Informacion descriptiva
  public String getDescription()
  {
    // Here the source string is the layout markup itself, not a location.
    return "This layout source object saves a layout definition directly " +
           "inside the Style Catalog. The source location is assumed to " +
           "be the layout definition itself.";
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
      // The whole markup string is part of the cache hint, so identical definitions share one
      // cached entry.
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
    // Nothing, layout definitions are stored within the
    // Style Catalog.
  }

  // Obtener layout string.
  protected String getLayoutString(String source)
  {
    // The source is returned unchanged, since it already holds the definition.
    return source;
  }
}
