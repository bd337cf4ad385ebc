package cn.lansatec.libproject.progresshud;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the Lansatec SDK (on no registry): a dialog with a spinner and a label.
 */
public class CwProgressHUD extends Dialog {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final TextView label;

    private CwProgressHUD(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setPadding(48, 48, 48, 48);
        root.addView(new ProgressBar(context));
        label = new TextView(context);
        root.addView(label);
        setContentView(root);
    }

    public static CwProgressHUD create(Context context) {
        return new CwProgressHUD(context);
    }

    /**
     * Only the spinner is drawn, whatever the style.
     */
    public CwProgressHUD setStyle(Style style) {
        return this;
    }

    public CwProgressHUD setLabel(String text) {
        label.setText(text);
        return this;
    }

    public CwProgressHUD setCancellable(boolean cancellable) {
        setCancelable(cancellable);
        return this;
    }

    /**
     * The platform spinner keeps its own speed.
     */
    public CwProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public CwProgressHUD setDimAmount(float dimAmount) {
        getWindow().setDimAmount(dimAmount);
        return this;
    }
}
