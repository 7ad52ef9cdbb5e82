/*
 * Client-side proxy that sends its one call, f3, across an IBinder as transaction 46 under the
 * IGmsServiceBroker interface token.
 */
package app.remote;

import android.os.IBinder;
import android.os.Parcel;

import app.remote.f0_2;
import app.remote.f_2;
import app.remote.j_2;
import app.remote.k_2;

final class GmsServiceBrokerProxy implements k_2 {

  GmsServiceBrokerProxy(IBinder remote) {
    super();
    this.remote = remote;
  }

  public final IBinder asBinder() {
    return this.remote;
  }

  /**
   * Writes the token, then the callbacks' binder (null when callbacks is null), then 1 followed by
   * the request, or 0 alone, so the receiver knows whether a request follows. Flag 0 makes the
   * call wait for the reply, whose readException rethrows any remote failure; both parcels are
   * recycled on every path.
   */
  public final void f3(j_2 callbacks, f_2 request) {
    try {
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();

      try {
        data.writeInterfaceToken("com.google.android.gms.common.internal.IGmsServiceBroker");
        IBinder callbacksBinder = null;
        if (callbacks != null) {
          callbacksBinder = callbacks.asBinder();
        }

        data.writeStrongBinder(callbacksBinder);
        if (request != null) {
          data.writeInt(1);
          f0_2.a(request, data, 0);
        } else {
          data.writeInt(0);
        }

        this.remote.transact(46, data, reply, 0);
        reply.readException();
      } finally {
        reply.recycle();
        data.recycle();
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // Generics erasure makes the cast to T unchecked, so a checked exception such as
    // RemoteException leaves f3 without being declared; the RuntimeException return type only lets
    // callers write throw.
    throw (T) thrown;
  }

  private final IBinder remote;
}
