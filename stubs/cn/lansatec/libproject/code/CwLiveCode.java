package cn.lansatec.libproject.code;

import java.util.Locale;

/**
 * Stand-in for the Lansatec SDK (on no registry): the liveness codes' messages.
 */
public class CwLiveCode {

    public static final int RESULT_FAIL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int LIVE_SUCCESS = 618;
    public static final int LIVE_CANCEL = 706;
    public static final int LICENCE_FAIL = 714;

    public static String getMessageByCode(int code) {
        switch (code) {
            case RESULT_FAIL:
                return "活体检测失败";
            case RESULT_SUCCESS:
            case LIVE_SUCCESS:
                return "活体检测成功";
            case 700:
                return "未检测到人脸";
            case 702:
                return "检测过程中更换了人脸";
            case 703:
                return "活体检测超时";
            case 704:
                return "动作不规范";
            case 705:
                return "活体检测被中断";
            case LIVE_CANCEL:
                return "用户取消活体检测";
            case 707:
            case 708:
                return "活体检测未通过";
            case 713:
                return "后端防Hack请求失败";
            case LICENCE_FAIL:
                return "SDK授权失败,请检查您的授权码";
            case 719:
                return "未获取到防Hack参数";
            default:
                return String.format(Locale.CHINA, "其他错误[%d]", code);
        }
    }
}
