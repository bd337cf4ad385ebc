package cn.lansatec.sdk.entity.ocr;

/**
 * Stand-in for the Lansatec SDK (on no registry): a captured card, filled by the capture engine.
 */
public class CardInfo {

    private final int cardType;
    private final byte[] jpgData;
    private final byte[] jpgFaceData;

    public CardInfo(int cardType, byte[] jpgData, byte[] jpgFaceData) {
        this.cardType = cardType;
        this.jpgData = jpgData;
        this.jpgFaceData = jpgFaceData;
    }

    public int getCardType() {
        return cardType;
    }

    public byte[] getJpgData() {
        return jpgData;
    }

    public byte[] getJpgFaceData() {
        return jpgFaceData;
    }
}
