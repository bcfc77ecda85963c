/*
 * Modal two-button dialog whose title, message and button texts are kept in fields and copied into
 * the layout when onCreate runs. The static show fills those fields, turns off cancelling and
 * shows the dialog. Back presses and outside touches are ignored, so only ok or cancel closes it,
 * and each calls the matching listener method first.
 */
package app.obtario;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitarix.music.R;

public class ConfirmDialog extends AlertDialog implements View.OnClickListener {
    public String cancelText;
    public ConfirmListener listener;
    public String message;
    public String okText;
    public String title;

    public abstract static class ConfirmListener {
        public abstract void onCancel();

        public abstract void onConfirm();
    }

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomAlertDialog);
    }

    /**
     * The fields are set before dialog.show() because the first show triggers onCreate, which
     * reads them.
     */
    public static void show(Context context, String message, String title, String okText, String cancelText, ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.message = message;
        dialog.title = title;
        dialog.okText = okText;
        dialog.cancelText = cancelText;
        dialog.listener = listener;
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Ids not found in the layout are skipped silently.
     */
    public final void setTextById(int id, String text) {
        TextView view = findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_alert);
        setTitle(this.title);
        setTextById(R.id.title, this.title);
        setTextById(R.id.message, this.message);
        setTextById(R.id.ok, this.okText);
        setTextById(R.id.cancel, this.cancelText);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        // listener must be non-null. The callback runs before dismiss, and clicks on any other
        // view do nothing.
        if (R.id.ok == v.getId()) {
            this.listener.onConfirm();
            dismiss();
        } else if (R.id.cancel == v.getId()) {
            this.listener.onCancel();
            dismiss();
        }
    }
}
