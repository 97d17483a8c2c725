/*
 * Rebuilds an ErrorInfo from the layout ParcelWriter writes: an int total length, then fields made
 * of an int id, an int length and the value. Id 1 fills the message and id 2 the code; a field
 * that is absent leaves null or 0.
 */
package app.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an {@link ErrorInfo} back from the layout {@link ErrorInfo#writeToParcel} writes; fields of
 * unknown ids are skipped.
 */
final class ErrorInfoCreator implements Parcelable.Creator<ErrorInfo> {

  @Override
  public ErrorInfo createFromParcel(Parcel in) {
    int length = in.readInt();
    int end = in.dataPosition() + length;
    String message = null;
    int code = 0;
    while (in.dataPosition() < end) {
      int id = in.readInt();
      int fieldLength = in.readInt();
      int next = in.dataPosition() + fieldLength;
      if (id == 1) {
        message = in.readString();
      } else if (id == 2) {
        code = in.readInt();
      }
      // Jumping to next skips unknown ids and any bytes a known field carries beyond what was
      // read.
      in.setDataPosition(next);
    }
    in.setDataPosition(end);
    return new ErrorInfo(message, code);
  }

  @Override
  public ErrorInfo[] newArray(int size) {
    return new ErrorInfo[size];
  }
}
