package com.ralrerix.web.app.maps.shp;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a shape file: the shapes of &lt;baseName&gt;.shp and their attribute records from
 * &lt;baseName&gt;.dbf in the same folder. Record i of the .dbf belongs to shape i.
 */
public class SHPParser {

  private static final int SHP_FILE_CODE = 9994;
  private static final int SHP_HEADER_SIZE = 100;

  private final String folder;
  private final String baseName;

  private final List<Shape> shapes = new ArrayList<Shape>();
  private final List<Field> fields = new ArrayList<Field>();
  private final List<String[]> records = new ArrayList<String[]>();

  public SHPParser(String folder, String baseName) {
    this.folder = folder;
    this.baseName = baseName;
  }

  /**
   * Reads both files; returns this parser.
   *
   * @throws IOException if a file can't be read or isn't in the shape-file format
   */
  public SHPParser parse() throws IOException {
    shapes.clear();
    fields.clear();
    records.clear();
    readShapes(new File(folder, baseName + ".shp"));
    readRecords(new File(folder, baseName + ".dbf"));
    return this;
  }

  public int getShapeCount() {
    return shapes.size();
  }

  public Shape getShapeByIndex(int index) {
    return shapes.get(index);
  }

  public int getFieldCount() {
    return fields.size();
  }

  public Field getFieldByIndex(int index) {
    return fields.get(index);
  }

  /**
   * The values of a record's fields, as the text the file holds (padded to the field's width).
   */
  public String[] getRecordByIndex(int index) {
    return records.get(index);
  }

  /**
   * A column of the attribute table.
   */
  public static class Field {
    private final String name;
    private final int length;

    Field(String name, int length) {
      this.name = name;
      this.length = length;
    }

    public String getName() {
      return name;
    }
  }

  /*
   * .shp: a 100-byte header (file code 9994, big-endian), then records of an 8-byte big-endian
   * header (number, content length in 16-bit words) and little-endian content that starts with
   * the shape type.
   */
  private void readShapes(File file) throws IOException {
    ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
    if (buf.remaining() < SHP_HEADER_SIZE || buf.order(ByteOrder.BIG_ENDIAN).getInt(0) != SHP_FILE_CODE) {
      throw new IOException("Not a shape file: " + file);
    }
    int pos = SHP_HEADER_SIZE;
    while (pos + 8 <= buf.limit()) {
      buf.order(ByteOrder.BIG_ENDIAN);
      int contentLength = buf.getInt(pos + 4) * 2;
      int start = pos + 8;
      if (contentLength < 4 || start + contentLength > buf.limit()) {
        throw new IOException("Truncated shape record in " + file);
      }
      buf.order(ByteOrder.LITTLE_ENDIAN);
      shapes.add(readShape(buf, start));
      pos = start + contentLength;
    }
  }

  private static Shape readShape(ByteBuffer buf, int start) throws IOException {
    Shape.TYPEEMUN type;
    try {
      type = Shape.TYPEEMUN.fromCode(buf.getInt(start));
    } catch (IllegalArgumentException e) {
      throw new IOException(e.getMessage());
    }
    Polygon shape = new Polygon(type);
    switch (type) {
    case Point:
    case PointZ:
    case PointM:
      shape.addPart(new double[][] { { buf.getDouble(start + 4), buf.getDouble(start + 12) } });
      break;
    case MultiPoint:
    case MultiPointZ:
    case MultiPointM: {
      // type, bounding box (4 doubles), point count, points
      int numPoints = buf.getInt(start + 36);
      shape.addPart(readPoints(buf, start + 40, numPoints));
      break;
    }
    case PolyLine:
    case PolyLineZ:
    case PolyLineM:
    case Polygon:
    case PolygonZ:
    case PolygonM:
    case MultiPatch: {
      // type, bounding box, part count, point count, part starts, points (the Z and M values
      // that follow are not read)
      int numParts = buf.getInt(start + 36);
      int numPoints = buf.getInt(start + 40);
      int partsAt = start + 44;
      int pointsAt = partsAt + 4 * numParts;
      if (type == Shape.TYPEEMUN.MultiPatch) {
        pointsAt += 4 * numParts; // part types
      }
      for (int p = 0; p < numParts; p++) {
        int first = buf.getInt(partsAt + 4 * p);
        int end = (p + 1 < numParts) ? buf.getInt(partsAt + 4 * (p + 1)) : numPoints;
        shape.addPart(readPoints(buf, pointsAt + 16 * first, end - first));
      }
      break;
    }
    default:
      // a null shape has no points
      break;
    }
    return shape;
  }

  private static double[][] readPoints(ByteBuffer buf, int at, int count) {
    double[][] points = new double[count][];
    for (int i = 0; i < count; i++) {
      points[i] = new double[] { buf.getDouble(at + 16 * i), buf.getDouble(at + 16 * i + 8) };
    }
    return points;
  }

  /*
   * .dbf: a header with the record count (offset 4), header and record sizes (8 and 10), then
   * 32-byte field descriptors up to a 0x0D byte (name in 11 bytes, length at 16); each record is
   * a deletion flag byte and the fields' fixed-width text.
   */
  private void readRecords(File file) throws IOException {
    ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
    if (buf.limit() < 32) {
      throw new IOException("Not a dBASE file: " + file);
    }
    int recordCount = buf.getInt(4);
    int headerSize = buf.getShort(8) & 0xFFFF;
    int recordSize = buf.getShort(10) & 0xFFFF;
    byte[] bytes = buf.array();
    for (int at = 32; at + 32 <= headerSize && bytes[at] != 0x0D; at += 32) {
      int nameLength = 0;
      while (nameLength < 11 && bytes[at + nameLength] != 0) {
        nameLength++;
      }
      fields.add(new Field(new String(bytes, at, nameLength, StandardCharsets.ISO_8859_1), bytes[at + 16] & 0xFF));
    }
    for (int r = 0; r < recordCount; r++) {
      int at = headerSize + r * recordSize + 1;
      if (at - 1 + recordSize > bytes.length) {
        throw new IOException("Truncated dBASE record in " + file);
      }
      String[] values = new String[fields.size()];
      for (int f = 0; f < values.length; f++) {
        int length = fields.get(f).length;
        values[f] = new String(bytes, at, length, StandardCharsets.ISO_8859_1);
        at += length;
      }
      records.add(values);
    }
  }
}
