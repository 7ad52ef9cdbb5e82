/*
 * Forwards each a(result) call unchanged to the delegate given at construction.
 */
package app.remote;

import app.remote.c_2;

final class ConnectionFailedForwarder implements c_2.b_2 {

  ConnectionFailedForwarder(h2.k_2 delegate) {
    super();
    this.delegate = delegate;
  }

  @Override
  public final void a(f2.b_2 result) {
    this.delegate.a(result);
  }

  final h2.k_2 delegate;
}
