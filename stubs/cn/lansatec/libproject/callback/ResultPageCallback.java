package cn.lansatec.libproject.callback;

/**
 * Stand-in for the Lansatec SDK (on no registry): called when the result page closes, with
 * isSuccess 1 or 0 and the code the page showed.
 */
public interface ResultPageCallback {

    void onResultPageFinish(int isSuccess, int failCode);
}
