/*
 * Click action that starts the stored intent for a result through its host and does nothing for a
 * null intent; ClickAction.onClick dismisses the dialog either way.
 */
package app.remote;

import android.content.Intent;

final class StartActivityAction extends ClickAction {

  StartActivityAction(Intent intent, h2.h_2 host, int requestCode) {
    super();
    this.intent = intent;
    this.host = host;
    this.requestCode = requestCode;
  }

  @Override
  public final void runAction() {
    Intent intent = this.intent;
    if (intent != null) {
      this.host.startActivityForResult(intent, this.requestCode);
    }

  }

  final Intent intent;
  final h2.h_2 host;
  final int requestCode;
}
