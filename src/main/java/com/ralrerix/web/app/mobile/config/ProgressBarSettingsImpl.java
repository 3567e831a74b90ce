/*
 * Holds the progress bar settings (visibility, color, position and opacity), reads them from one
 * element's attributes and writes them back as a block with the same property names. Defaults
 * apply on construction and for each absent attribute, and getCopy gives an independent copy of
 * the values.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

public class ProgressBarSettingsImpl {
  public static final int DEFAULT_COLOR = 14540253;
  /**
   * Position codes; left is the default, and nothing in this class checks that a loaded pos is one
   * of these values.
   */
  public static final int PROGRESSBAR_POSITION_LEFT = 1;
  public static final int PROGRESSBAR_POSITION_RIGHT = 2;
  public static final float DEFAULT_OPACITY = 1.0F;
  private boolean _isVisible;
  private int _color;
  private int _position;
  private float _opacity;

  ProgressBarSettingsImpl() {
    this._isVisible = false;

    this._color = 14540253;

    this._position = 1;

    this._opacity = 1.0F;
  }

  ProgressBarSettingsImpl(ProgressBarSettingsImpl other) {
    this._isVisible = other._isVisible;
    this._color = other._color;
    this._position = other._position;
    this._opacity = other._opacity;
  }

  ProgressBarSettingsImpl getCopy() {
    return new ProgressBarSettingsImpl(this);
  }

  void loadFromXML(SAXSupport parser, String localName, AttributesXt xt)
      throws SAXException {
    // Each attribute falls back to its own default, so an element with only some attributes keeps
    // the defaults for the rest.
    this._isVisible = XMLHelper.getBoolValue(xt, "iv", false);

    this._color = xt.getIntValue("clr", 14540253);

    this._position = xt.getIntValue("pos", 1);

    // keep the default opacity when the attribute is absent
    String opacity = xt.getValue("opa");
    // A present but non-numeric opa makes Float.parseFloat throw NumberFormatException out of this
    // method.
    this._opacity = opacity != null ? Float.parseFloat(opacity) : DEFAULT_OPACITY;
  }

  Block getBlockRepresentation(BlockGenerationContext context) {
    Block block = context.getBlockFactory().newBlock();
    block.setOrCreateProperty("iv", "Boolean",
        this._isVisible);
    block.setOrCreateProperty("clr", "Integer", this._color);
    block
        .setOrCreateProperty("pos", "Integer", this._position);
    // Opacity is held as a float but is declared with the type name Double in the block.
    block.setOrCreateProperty("opa", "Double", this._opacity);

    return block;
  }
}
