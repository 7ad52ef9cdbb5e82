/*
 * Parcelable response holding a version code, an optional service binder, a connection result and
 * two flags. writeToParcel writes them under ids 1 to 5, the same ids
 * ResolveAccountResponseCreator reads back through the package-private constructor.
 */
package app.remote;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import app.remote.i_2;
import app.remote.m_2;

public final class ResolveAccountResponse extends j2.a_2 {

  public static final Parcelable.Creator<ResolveAccountResponse> CREATOR = new ResolveAccountResponseCreator();
  final int versionCode;
  final IBinder serviceBinder;
  private final f2.b_2 connectionResult;
  private final boolean showProgress;
  private final boolean forceRefresh;
  public final f2.b_2 getConnectionResult() {
    return this.connectionResult;
  }

  /**
   * Equality looks only at connectionResult and at the brokers built from the two binders, which
   * are compared with m_2.a; versionCode and both flags are ignored.
   */
  public final boolean equals(Object other) {
    if(other == null) {
      return false;
    } else if(this == other) {
      return true;
    } else if(!(other instanceof ResolveAccountResponse)) {
      return false;
    } else {
      ResolveAccountResponse response = (ResolveAccountResponse)other;
      return this.connectionResult.equals(response.connectionResult) && m_2.a(this.getServiceBroker(), response.getServiceBroker());
    }
  }

  /**
   * Wraps the binder anew on every call; without a binder, it returns null.
   */
  public final i_2 getServiceBroker() {
    IBinder binder = this.serviceBinder;
    return binder == null?null: i_2.a_2.D0(binder);
  }
  
  public final void writeToParcel(Parcel parcel, int flags) {
    int start = j2.c_2.a(parcel);
    j2.c_2.k(parcel, 1, this.versionCode);
    j2.c_2.j(parcel, 2, serviceBinder, false);
    j2.c_2.p(parcel, 3, this.connectionResult, flags, false);
    j2.c_2.c(parcel, 4, this.showProgress);
    j2.c_2.c(parcel, 5, this.forceRefresh);
    j2.c_2.b(parcel, start);
  }

  ResolveAccountResponse(int versionCode, IBinder serviceBinder, f2.b_2 connectionResult, boolean showProgress, boolean forceRefresh) {
    this.versionCode = versionCode;
    this.serviceBinder = serviceBinder;
    this.connectionResult = connectionResult;
    this.showProgress = showProgress;
    this.forceRefresh = forceRefresh;
  }
}
