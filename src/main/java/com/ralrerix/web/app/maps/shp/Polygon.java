package com.ralrerix.web.app.maps.shp;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a shape, each a list of points (x is the longitude, y the latitude): the rings of
 * a polygon, the lines of a polyline; a point shape has one part of one point.
 */
public class Polygon extends Shape {

  private final List<double[][]> parts = new ArrayList<double[][]>();

  public Polygon(TYPEEMUN shapeType) {
    super(shapeType);
  }

  /**
   * Adds a part; each point is {x, y}.
   */
  void addPart(double[][] points) {
    parts.add(points);
  }

  /**
   * The parts as JSON, in longitude, latitude order: [[[x,y],[x,y],...],...].
   */
  public String getString() {
    StringBuilder sb = new StringBuilder();
    sb.append('[');
    for (int p = 0; p < parts.size(); p++) {
      if (p > 0) {
        sb.append(',');
      }
      sb.append('[');
      double[][] points = parts.get(p);
      for (int i = 0; i < points.length; i++) {
        if (i > 0) {
          sb.append(',');
        }
        sb.append('[').append(Double.toString(points[i][0])).append(',')
          .append(Double.toString(points[i][1])).append(']');
      }
      sb.append(']');
    }
    sb.append(']');
    return sb.toString();
  }
}
