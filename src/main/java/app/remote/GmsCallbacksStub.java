/*
 * Binder stub for the IGmsCallbacks descriptor. It unpacks incoming transactions and dispatches
 * them to the abstract methods w3, x2 and P3, which a subclass implements.
 */
package app.remote;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.remote.c0_2;
import app.remote.j_2;

public abstract class GmsCallbacksStub extends s2.d_2 implements j_2 {
  public GmsCallbacksStub() {
    super("com.google.android.gms.common.internal.IGmsCallbacks");
  }
  
  @Override
  protected final boolean a(int code, Parcel data, Parcel reply, int flags) {
    // Codes 1 to 3 read an int id, then a binder for codes 1 and 3, then a Bundle or a c0_2, in
    // the order the sender wrote them. Other codes return false and leave reply untouched; handled
    // codes write the no-exception header the caller reads.
    switch(code) {
    case 1: {
      int id = data.readInt();
      IBinder binder = data.readStrongBinder();
      Bundle bundle = (Bundle) s2.e_2.a(data, Bundle.CREATOR);
      s2.e_2.b(data);
      this.w3(id, binder, bundle);
      break;
    }
    case 2: {
      int id = data.readInt();
      Bundle bundle = (Bundle) s2.e_2.a(data, Bundle.CREATOR);
      s2.e_2.b(data);
      this.x2(id, bundle);
      break;
    }
    case 3: {
      int id = data.readInt();
      IBinder binder = data.readStrongBinder();
      c0_2 info = (c0_2) s2.e_2.a(data, c0_2.CREATOR);
      s2.e_2.b(data);
      this.P3(id, binder, info);
      break;
    }
    default:
      return false;
    }

    reply.writeNoException();
    return true;
  }
}
