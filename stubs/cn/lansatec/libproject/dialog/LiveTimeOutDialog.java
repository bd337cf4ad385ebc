package cn.lansatec.libproject.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.lansatec.libproject.R;

/**
 * Stand-in for the Lansatec SDK (on no registry): a dialog showing the given layout, whose exit and
 * restart buttons reach the listener with their ids.
 */
public class LiveTimeOutDialog extends Dialog {

    private final View rootView;
    private OnDialogClickListener onDialogClickListener;

    public LiveTimeOutDialog(Context context, int layoutId) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(rootView);
        setCancelable(false);
        View.OnClickListener click = v -> {
            if (onDialogClickListener != null) {
                onDialogClickListener.onDialogClick(this, v.getId());
            }
        };
        rootView.findViewById(R.id.cw_live_cancel).setOnClickListener(click);
        rootView.findViewById(R.id.cw_live_restart).setOnClickListener(click);
    }

    public View getRootView() {
        return rootView;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        onDialogClickListener = listener;
    }

    /**
     * Every type is shown alike.
     */
    public void show(int type) {
        show();
    }
}
