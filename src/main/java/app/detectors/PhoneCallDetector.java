/*
 * Detects when an outgoing call ends or appears to have failed, and reports it to a CallListener.
 * From Android P on, a PhoneStateListener supplies call states; below P, a broadcast receiver for
 * new-outgoing-call and phone-state intents does. Both paths end in the static dispatchCallState,
 * which turns state transitions into call events. Most of the state is static, so the static
 * nested listener and receiver can reach it without an instance. onAppPaused and onAppResumed must
 * be called from outside, and onAppResumed reports a failed call when callStatus is INVALID and
 * nothing has been reported.
 */
package app.detectors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Date;

public class PhoneCallDetector {

    public interface CallListener {
        void onOutgoingCallEnded(Context context, String number, Date start, Date end);

        void onOutgoingCallFailed(String number, Date start);
    }

    public static class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // appContext is the context from the most recent constructor call, because the field
            // is static.
            dispatchCallState(appContext, state, incomingNumber);
        }
    }

    private enum CallStatus {
        INVALID,
        RUNNING
    }

    public static class OutgoingCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Turns the phone-state extra into the call state that dispatchCallState uses. Any
            // unrecognised state counts as idle.
            int state = TelephonyManager.CALL_STATE_IDLE;
            // A new outgoing call only records the dialled number and clears callReported; the
            // off-hook phone-state broadcast that follows starts the call in dispatchCallState.
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                phoneNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
                callReported = false;
                return;
            }
            String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
            String incomingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (!stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    state = TelephonyManager.CALL_STATE_OFFHOOK;
                } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    state = TelephonyManager.CALL_STATE_RINGING;
                }
            }
            // The incoming number is passed along, but dispatchCallState stores it only when the
            // state is ringing.
            dispatchCallState(context, state, incomingNumber);
        }
    }

    private static Context appContext;
    /**
     * Set on ringing and on off-hook, and passed as the start time of the reported call.
     */
    private static Date callStartTime;
    /**
     * True once an outgoing end or failure has been reported in the current round; while it is
     * true, onAppResumed reports no failure.
     */
    private static boolean callReported;
    /**
     * Each onAppPaused while listening flips this value. onAppResumed sees INVALID only after an
     * even number of pauses since startListening. Each flip to RUNNING starts a new round and clears
     * callReported.
     */
    CallStatus callStatus = CallStatus.INVALID;
    /**
     * Static, so a later setListener call on any instance replaces it for all of them.
     */
    private static CallListener callListener;
    /**
     * Static, so it gates dispatchCallState for the nested listener and receiver as well as start
     * and stop.
     */
    private static boolean detectorOn;
    private IntentFilter filter;
    /**
     * The previous call state, compared in dispatchCallState to find transitions.
     */
    private static int lastCallState;
    private OutgoingCallReceiver outgoingReceiver;
    private PhoneStateListener phoneListener;
    /**
     * Number of the current call, set from the new-outgoing-call broadcast or from a ringing
     * state, and passed to every event.
     */
    private static String phoneNumber;
    /**
     * True when the current call began by ringing, so the later idle counts as an incoming end and
     * not an outgoing end.
     */
    private static boolean wasRinging;

    public PhoneCallDetector(Context context) {
        appContext = context;
        this.filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        this.filter.addAction("android.intent.action.PHONE_STATE");
    }

    public void setListener(CallListener listener) {
        callListener = listener;
        // Only one of the two sources is created; startListening and stopListening pick whichever
        // is non-null. On P and above the receiver is never registered, so phoneNumber is set only
        // when a ringing state arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.phoneListener = new CallStateListener();
        } else {
            this.outgoingReceiver = new OutgoingCallReceiver();
        }
    }

    public void onAppResumed() {
        Log.e("PhoneCallDetector", "------------- applicationWillEnterForeground: mIsDetectorOn = " + detectorOn + ", mStatus = " + this.callStatus);
        if (!detectorOn) {
            return;
        }
        // Uses the current time as the start of the failed call, since no call start was recorded.
        if (this.callStatus == CallStatus.INVALID && !callReported) {
            reportOutgoingCallFailed(phoneNumber, new Date());
        }
    }

    public boolean isTelephonyUnavailable() {
        // True on devices that lack the telephony system feature.
        return !appContext.getPackageManager().hasSystemFeature("android.hardware.telephony");
    }

    public void onAppPaused() {
        Log.e("PhoneCallDetector", "------------- onPause: mIsDetectorOn = " + detectorOn + ", mStatus = " + this.callStatus);
        if (!detectorOn) {
            return;
        }
        if (this.callStatus == CallStatus.INVALID) {
            this.callStatus = CallStatus.RUNNING;
            callReported = false;
        } else if (this.callStatus == CallStatus.RUNNING) {
            this.callStatus = CallStatus.INVALID;
        }
    }

    public void startListening() {
        if ((this.outgoingReceiver != null || this.phoneListener != null) && !detectorOn) {
            Log.e("PhoneCallDetector", "------------- registerListener");
            // Each start resets callStatus, lastCallState and callReported, so a round from an
            // earlier session does not carry over.
            this.callStatus = CallStatus.INVALID;
            // Starts at idle, so a first idle report after start is no transition.
            lastCallState = TelephonyManager.CALL_STATE_IDLE;
            callReported = false;
            // Set before registering, so any state delivered right after registration passes the
            // check in dispatchCallState.
            detectorOn = true;
            if (this.phoneListener != null) {
                ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            } else {
                appContext.registerReceiver(this.outgoingReceiver, this.filter);
            }
        }
    }

    public void stopListening() {
        if ((this.outgoingReceiver != null || this.phoneListener != null) && detectorOn) {
            Log.e("PhoneCallDetector", "------------- unregisterListener");
            // Cleared first, so callbacks that arrive during or after unregistering are ignored by
            // dispatchCallState.
            detectorOn = false;
            if (this.phoneListener != null) {
                ((TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this.phoneListener, PhoneStateListener.LISTEN_NONE);
            } else {
                appContext.unregisterReceiver(this.outgoingReceiver);
            }
        }
    }

    /**
     * Acts only when the state changes. Ringing records the start time and the caller's number.
     * Off-hook after ringing is an answered incoming call, and otherwise an outgoing call. Idle
     * after ringing is a missed call, after an answered incoming call it is an incoming end, and
     * otherwise an outgoing end.
     * lastCallState is updated even when nothing changed.
     */
    public static void dispatchCallState(Context context, int state, String incomingNumber) {
        Log.e("PhoneCallDetector", "------------- onCustomCallStateChanged: state = " + state + ", number = " + incomingNumber + ", mIsDetectorOn = " + detectorOn);
        if (!detectorOn) {
            return;
        }
        // Example: ringing then off-hook calls onIncomingCallAnswered, and the idle that follows
        // calls onIncomingCallEnded. Off-hook straight from idle calls onOutgoingCallStarted, and
        // the idle that follows calls onOutgoingCallEnded, which is the only path here that
        // reaches callListener.
        if (lastCallState != state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // A missed call leaves wasRinging true until an off-hook that does not follow
                    // ringing clears it.
                    if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {
                        onMissedCall(context, phoneNumber, callStartTime);
                    } else if (wasRinging) {
                        onIncomingCallEnded(context, phoneNumber, callStartTime, new Date());
                    } else {
                        onOutgoingCallEnded(context, phoneNumber, callStartTime, new Date());
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:

                    wasRinging = true;
                    callStartTime = new Date();
                    phoneNumber = incomingNumber;
                    onRingingStarted(context, incomingNumber, callStartTime);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (lastCallState != TelephonyManager.CALL_STATE_RINGING) {
                        wasRinging = false;
                        callStartTime = new Date();
                        onOutgoingCallStarted(context, phoneNumber, callStartTime);
                    } else {
                        wasRinging = true;
                        callStartTime = new Date();
                        onIncomingCallAnswered(context, phoneNumber, callStartTime);
                    }
                    break;
            }
        }
        lastCallState = state;


    }

    private static void onOutgoingCallStarted(Context context, String number, Date start) {
    }

    /**
     * Marks the round as reported before notifying, so the next onAppResumed does not also report
     * a failure; callListener must already be set through setListener.
     */
    private static void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
        callReported = true;
        callListener.onOutgoingCallEnded(context, number, start, end);
    }

    private static void onIncomingCallEnded(Context context, String number, Date start, Date end) {
    }

    /**
     * Also marks the round as reported, so the next failure report needs callReported cleared
     * first, by a start, an INVALID-to-RUNNING pause or a new outgoing call.
     */
    private static void reportOutgoingCallFailed(String number, Date start) {
        callReported = true;
        callListener.onOutgoingCallFailed(number, start);
    }

    private static void onRingingStarted(Context context, String number, Date start) {

    }

    private static void onMissedCall(Context context, String number, Date start) {

    }

    private static void onIncomingCallAnswered(Context context, String number, Date start) {

    }
}
