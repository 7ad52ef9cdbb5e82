/*
 * Binder interface with two calls, either of which may throw RemoteException.
 */
package app.remote;

import android.os.IInterface;
import android.os.RemoteException;

public interface GmsServiceInterface extends IInterface {
  n2.a_2 getAccountService() throws RemoteException;
  int getVersion() throws RemoteException;
}
