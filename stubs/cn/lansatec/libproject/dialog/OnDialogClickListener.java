package cn.lansatec.libproject.dialog;

import android.app.Dialog;

/**
 * Stand-in for the Lansatec SDK (on no registry): a click on one of a dialog's buttons.
 */
public interface OnDialogClickListener {

    void onDialogClick(Dialog dialog, int clickId);
}
