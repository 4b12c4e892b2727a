/*
 * A dialog fragment for the fingerprint prompt. onCreateView inflates the layout, sets its fixed
 * texts and idle icon, and wires the two buttons to listeners that dismiss the dialog and notify
 * the DialogCallback. The setters and posting methods act on the views found there, so they may
 * only be called after onCreateView. setRetainInstance keeps the fragment object, with its
 * callback, across activity recreation.
 */
package app.detectors;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.NativeUtilsAndroid;

import hiteknova.diagnostics.android.R;

public class TouchIDDialog extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The title is set on the fragment's dialog and embeds the app name in quotes.
        dialog.setTitle("Touch ID for \"" + NativeUtilsAndroid.getAppName() + "\"");

        View contentView = inflater.inflate(R.layout.touch_id_container, container, false);
        // The contentView field holds the inner content view, not the inflated root returned
        // below.
        this.contentView = contentView.findViewById(R.id.touch_id_content);
        descriptionView = contentView.findViewById(R.id.touch_id_description);
        iconView = contentView.findViewById(R.id.touch_id_icon);
        statusView = contentView.findViewById(R.id.touch_id_status);

        Button button = contentView.findViewById(R.id.cancel_button);
        button.setOnClickListener(new CancelButtonListener(this));
        cancelButton = button;

        button = contentView.findViewById(R.id.second_dialog_button);
        button.setOnClickListener(new PasswordButtonListener(this));
        passwordButton = button;

        cancelButton.setText("Cancel");
        passwordButton.setText("Enter password");
        descriptionView.setText("Confirm your fingerprint to continue");
        iconView.setImageResource(R.mipmap.ic_fp_40px);
        statusView.setText("Touch sensor");

        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);

        // STYLE_NORMAL with the platform Material light dialog theme keeps a title bar, which
        // shows the title set in onCreateView.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
    }

    public void setStatusColor(int color) {
        statusView.setTextColor(color);
    }

    public void setStatusText(CharSequence text) {
        statusView.setText(text);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * The delay is in milliseconds, and the runnable runs on the UI thread through the icon view.
     */
    public void postIconDelayed(Runnable action, long delayMillis) {
        iconView.postDelayed(action, delayMillis);
    }

    public void cancelDelayed(Runnable action) {
        statusView.removeCallbacks(action);
    }

    public void postStatusDelayed(Runnable action, long delayMillis) {
        statusView.postDelayed(action, delayMillis);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    private View contentView;
    private TextView descriptionView;
    private Button cancelButton;
    private Button passwordButton;
    private ImageView iconView;
    private TextView statusView;
    /**
     * Package-private so the button listeners can notify it after dismissing. It is set through
     * setCallback.
     */
    DialogCallback callback;


    public interface DialogCallback {
        void onPasswordRequested();
        void onCancelled();
    }
}
