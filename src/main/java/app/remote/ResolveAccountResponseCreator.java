/*
 * Rebuilds a ResolveAccountResponse from a parcel by field id, as the counterpart of its
 * writeToParcel.
 */
package app.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class ResolveAccountResponseCreator implements Parcelable.Creator {

  public final Object createFromParcel(Parcel parcel) {
    int end = j2.b_2.y(parcel);
    boolean showProgress = false;
    boolean forceRefresh = false;
    IBinder serviceBinder = null;
    int versionCode = 0;
    f2.b_2 connectionResult = null;

    // The outer loop returns on its first pass. Inside, headers are read until end: id 1 is an
    // int, 2 a binder, 3 a connection result, 4 and 5 booleans. Other ids are skipped, and fields
    // that never appear stay 0, null or false.
    while(true) {
      while(parcel.dataPosition() < end) {
        int header = j2.b_2.r(parcel);
        switch(j2.b_2.l(header)) {
        case 1:
          versionCode = j2.b_2.t(parcel, header);
          break;
        case 2:
          serviceBinder = j2.b_2.s(parcel, header);
          break;
        case 3:
          connectionResult = (f2.b_2) j2.b_2.e(parcel, header, f2.b_2.CREATOR);
          break;
        case 4:
          showProgress = j2.b_2.m(parcel, header);
          break;
        case 5:
          forceRefresh = j2.b_2.m(parcel, header);
          break;
        default:
          j2.b_2.x(parcel, header);
        }
      }

      j2.b_2.k(parcel, end);
      return new ResolveAccountResponse(versionCode, serviceBinder, connectionResult, showProgress, forceRefresh);
    }
  }

  public final Object[] newArray(int size) {
    return new ResolveAccountResponse[size];
  }
}
