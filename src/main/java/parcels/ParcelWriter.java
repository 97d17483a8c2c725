/*
 * Writes length-prefixed records: beginObject and endObject bracket an object, and each field
 * written between them is an int id, an int length and the value. Every length is first written as
 * a 0 placeholder and patched afterwards, so the calls must run in the order begin, fields, end,
 * with the position beginObject returned passed on to endObject.
 */
package parcels;

import android.os.Parcel;

/**
 * Writes an object to a parcel as a header holding its length, then each field under its id with
 * its own length, so that a reader can skip fields it does not know.
 */
public final class ParcelWriter {

  private ParcelWriter() {}

  // Writes the object header; returns the position to hand to endObject
  public static int beginObject(Parcel dest) {
    dest.writeInt(0);
    return dest.dataPosition();
  }

  // Patches the header with the length of what was written since beginObject
  public static void endObject(Parcel dest, int start) {
    patchLength(dest, start);
  }

  public static void writeString(Parcel dest, int id, String value, boolean writeNull) {
    // A null string with writeNull false writes no field at all, so the reader keeps its default
    // for that id.
    if (value == null && !writeNull) {
      return;
    }
    int start = beginField(dest, id);
    dest.writeString(value);
    patchLength(dest, start);
  }

  public static void writeInt(Parcel dest, int id, int value) {
    int start = beginField(dest, id);
    dest.writeInt(value);
    patchLength(dest, start);
  }

  private static int beginField(Parcel dest, int id) {
    dest.writeInt(id);
    dest.writeInt(0);
    return dest.dataPosition();
  }

  private static void patchLength(Parcel dest, int start) {
    int end = dest.dataPosition();
    // The length int occupies the 4 bytes just before start. For example, writeInt patches a field
    // length of 4, and an object holding only that field gets 12 (id 4 + length 4 + value 4).
    dest.setDataPosition(start - 4);
    dest.writeInt(end - start);
    dest.setDataPosition(end);
  }
}
