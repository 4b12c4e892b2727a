/*
 * Reacts to the fingerprint dialog's events. A password request stops listening and shows an alert
 * that cannot be cancelled; its OK button resumes listening through FailureDialogClickListener. A
 * cancel is passed on to the host's callback only when one is set.
 */
package app.detectors;

import android.app.AlertDialog;

class FingerprintFailureCallback implements TouchIDDialog.DialogCallback {
  final FingerprintDialogRunnable parent;

  FingerprintFailureCallback(FingerprintDialogRunnable parent) {
    this.parent = parent;
  }

  @Override
  public void onPasswordRequested() {
    parent.host.stopListening();
    AlertDialog.Builder builder = new AlertDialog.Builder(parent.host.activity);
    builder.setTitle("Enter Password Failed").setMessage("Please use your fingerprint").setCancelable(false).setPositiveButton("OK", new FailureDialogClickListener(this));
    // The alert is kept on the host so that FailureDialogClickListener can clear it when OK is
    // pressed.
    parent.host.failureDialog = builder.create();
    parent.host.failureDialog.show();
  }

  @Override
  public void onCancelled() {
    if (parent.host.callback != null) {
      parent.host.callback.onCancelled();
    }
  }
}
