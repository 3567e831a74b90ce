package com.ralrerix.web.app.maps.shp;

/**
 * A shape read from a shape file (.shp), with the shape type its record names.
 */
public abstract class Shape {

  /**
   * The shape types of the shape-file format, with the code each has in the file.
   */
  public enum TYPEEMUN {
    NullShape(0), Point(1), PolyLine(3), Polygon(5), MultiPoint(8),
    PointZ(11), PolyLineZ(13), PolygonZ(15), MultiPointZ(18),
    PointM(21), PolyLineM(23), PolygonM(25), MultiPointM(28), MultiPatch(31);

    private final int code;

    TYPEEMUN(int code) {
      this.code = code;
    }

    public int getCode() {
      return code;
    }

    /**
     * The type with that code; throws IllegalArgumentException for a code the format doesn't
     * have.
     */
    public static TYPEEMUN fromCode(int code) {
      for (TYPEEMUN t : values()) {
        if (t.code == code) {
          return t;
        }
      }
      throw new IllegalArgumentException("Unknown shape type " + code);
    }
  }

  private final TYPEEMUN shapeType;

  protected Shape(TYPEEMUN shapeType) {
    this.shapeType = shapeType;
  }

  public TYPEEMUN getShapeType() {
    return shapeType;
  }
}
