package app.task;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.Rb0;
import com.google.android.gms.internal.ads.z40;

import errors.ErrorDetails;

/**
 * Parcelable pair of an error message and an error code.
 */
public final class ErrorInfo extends parcels.BaseParcelable {
  public static final Parcelable.Creator<ErrorInfo> CREATOR = new ErrorInfoCreator();

  // A null message is stored as an empty string.
  /*package*/ ErrorInfo(String message, int code) {
    this.message = (message == null ? "" : message);
    this.code = code;
  }

  /** The error message, never null. */
  public final String message;

  /** The error code. */
  public final int code;

  /**
   * Returns a {@link ErrorInfo} for the given {@link Throwable}, using the code of the details
   * derived from it and either the throwable's message or the details' message.
   */
  public static ErrorInfo fromThrowable(Throwable throwable) {
    ErrorDetails errorDetails = z40.a(throwable);
    final String actualMessage =
        (Rb0.d(throwable.getMessage()) ? errorDetails.message : throwable.getMessage());
    return new ErrorInfo(actualMessage, errorDetails.code);
  }

  /**
   * Converts this {@link ErrorInfo} to a {@link TaskResult}.
   *
   * <p>The contents of the values are copied directly.
   */
  public final TaskResult toResult() {
    // The message passed on is never null, because the constructor stores null as an empty string.
    return new TaskResult(this.message, this.code);
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Fields are written under ids 1 and 2 between the matching beginObject and endObject calls;
    // renumbering them changes the parcel layout readers expect.
    int start = parcels.ParcelWriter.beginObject(dest);
    parcels.ParcelWriter.writeString(dest, 1, this.message, false);
    parcels.ParcelWriter.writeInt(dest, 2, this.code);
    parcels.ParcelWriter.endObject(dest, start);
  }
}
