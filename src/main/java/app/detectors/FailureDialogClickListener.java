/*
 * Handles the OK button of the fingerprint failure alert: it clears failureDialog on the
 * TouchIDDetector reached through parent.parent.host, then restarts listening with that host's
 * fallbackOnly flag.
 */
package app.detectors;

import android.content.DialogInterface;

class FailureDialogClickListener implements DialogInterface.OnClickListener {
  final FingerprintFailureCallback parent;

  FailureDialogClickListener(FingerprintFailureCallback parent) {
    this.parent = parent;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    parent.parent.host.failureDialog = null;
    parent.parent.host.startListening(parent.parent.host.fallbackOnly);
  }
}
