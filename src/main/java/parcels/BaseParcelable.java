/*
 * Returns 0 from describeContents for every subclass, declaring no file descriptors among the
 * parcelled contents.
 */
package parcels;

import android.os.Parcelable;

/**
 * Base of the parcelables written with {@link ParcelWriter}.
 */
public abstract class BaseParcelable implements Parcelable {

  @Override
  public int describeContents() {
    return 0;
  }
}
