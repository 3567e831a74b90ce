/*
 * Element collection for hyperlink elements: parameters are decoded by the base class and then by
 * WebHyperLinkBase.decode, and certain element IDs are not stored.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;

class WebHyperlinkElementsImpl extends WebElementsImpl
{

  WebHyperlinkElementsImpl(WebObjectsFactory factory)
  {
    super(factory);
  }

  @Override
  String processDecode(String param)
  {
    String decoded = super.processDecode(param);
    return WebHyperLinkBase.decode(decoded);
  }

  @Override
  WebElement addInternal(String elementID,
                         int elementType,
                         String displayName,
                         int position)
    throws IllegalArgumentException, UnsupportedOperationException
  {
    if (ignoreElement(elementID))
    {
      // An ignored ID gets a separate WebElementImpl that is returned without calling
      // super.addInternal, so it is never added to this collection.
      return new WebElementImpl(this.factory, this.getSource(), elementID, elementType);
    }
    return super.addInternal(elementID, elementType, displayName, position);
  }
  
  private boolean ignoreElement(String elementID)
  {
    // An ID is ignored when the helper reports type 3, or when it is non-empty, has presentation 0
    // and is exactly 32 characters long.
    if ((WebElementHelper.getElementType(elementID) == 3) || 
        (
          StringUtils.isNotEmpty(elementID)
          && (WebElementHelper.determinePresentation(elementID) == 0)
          && (elementID.length() == 32)
        )
     )
    {
      return true;
    }
    return false;
  }

}
