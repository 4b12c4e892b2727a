/*
 * Shows the host's touchIdDialog through the activity's fragment manager, then gives the dialog a
 * FingerprintFailureCallback that reaches the host back through this runnable.
 */
package app.detectors;

class FingerprintDialogRunnable implements Runnable {
  final TouchIDDetector host;

  FingerprintDialogRunnable(TouchIDDetector host) {
    this.host = host;
  }

  @Override
  public void run() {
    host.touchIdDialog.show(host.activity.getFragmentManager(), "FRAGMENT_TAG");
    host.touchIdDialog.setCallback(new FingerprintFailureCallback(this));
  }
}
