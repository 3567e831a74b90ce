package com.ralrerix.web.transform;

import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.web.tags.LayoutTag;

/**
 * Layout definitions implementation.
 */
public class LayoutsImpl
        extends AbstractStyleCatalogList
        implements Layouts
{

  private static final String CLASS_NAME = "com.ralrerix.web.transform.LayoutsImpl";

  
  // Constructores.
  LayoutsImpl(ReadWriteLock readWriteLock)
  {
    // The lock argument is not kept.
    this();
  }

  public LayoutsImpl()
  {
  }

  // Nombre del nodo que contiene
  protected static final String NODE_LAYOUTS = "Layouts";

  // Obtiene layout.
  public Layout getLayout(int idx)
      throws IndexOutOfBoundsException
  {
    return (Layout) get(idx);
  }

  // Obtiene layout.
  public Layout getLayout()
  {
    // Only the first entry is used; an empty list gives null.
    if (getCount() > 0)
    {
      return getLayout(0);
    }
    else
    {
      return null;
    }
  }

  // Crea un nuevo layout en la lista.
  public Layout newLayout()
      throws UnsupportedOperationException
  {
    Layout layout = null;

    // The list holds at most one layout here: a second call returns the existing one instead of
    // adding another.
    if (getCount() == 0)
    {
      layout = new LayoutImpl();
      // Stored under the same node name that getListNodeName returns.
      put("Layout", (LayoutImpl) layout);
    }
    else
    {
      layout = getLayout();
    }

    return layout;
  }

  // Obtiene la definicion de layout del layout.
  public LayoutTag getLayoutDefinition(LayoutParser parser)
      throws WebTransformException
  {
    if (getCount() == 0)
    {
      return null;
    }
    else
    {
      return getLayout().getLayoutDefinition(parser);
    }
  }

  // Clase de items.
  protected Class getListClass()
  {
    return LayoutImpl.class;
  }

  // Nombre de nodo
  protected String getListNodeName()
  {
    return "Layout";
  }
}
