/*
 * Transform base that renders a bean through an optional LayoutTag. transformUsingLayout returns
 * false when no layout is set, leaving rendering to the caller. Otherwise it renders through a
 * LayoutContext and wraps MalformedMethodException in WebTransformException.
 */
package com.ralrerix.web.transform;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.tags.LayoutContext;
import com.ralrerix.web.tags.LayoutTag;
import com.ralrerix.web.tags.MalformedMethodException;

public abstract class AbstractLayoutTransform extends AbstractTransform {

   private LayoutTag layoutTag;
   private LayoutContext layoutContext;

   public LayoutTag getLayoutDefinition() {
      return this.layoutTag;
   }

   public void setLayoutDefinition(LayoutTag layoutTag) {
      this.layoutTag = layoutTag;
   }

   public boolean transformUsingLayout(Transformable bean, MarkupOutput out, boolean forEditing)
         throws WebTransformException {
      if (this.layoutTag != null) {
         try {
            this.layoutTag.render(out, getLayoutContext(bean, forEditing));
            return true;
         }
         catch (MalformedMethodException e) {
            throw new WebTransformException(e);
         }
      }
      return false;
   }

   protected LayoutContext getLayoutContext(Transformable bean, boolean forEditing) {
      if (layoutContext != null) {
         return layoutContext;
      }

      // Built on the first call and reused afterwards, so bean and forEditing arguments of later
      // calls are ignored.
      layoutContext = new LayoutContext(this, bean, forEditing);
      return layoutContext;
   }

}
