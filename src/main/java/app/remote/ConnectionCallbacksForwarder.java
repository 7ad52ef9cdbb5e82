/*
 * Passes R0 and D0 calls, with their arguments unchanged, to the delegate given at construction.
 */
package app.remote;

import android.os.Bundle;

import app.remote.c_2;

final class ConnectionCallbacksForwarder implements c_2.a_2 {

  ConnectionCallbacksForwarder(h2.d_2 delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public final void R0(Bundle bundle) {
    this.delegate.R0(bundle);
  }

  @Override
  public final void D0(int cause) {
    this.delegate.D0(cause);
  }

  final h2.d_2 delegate;
}
