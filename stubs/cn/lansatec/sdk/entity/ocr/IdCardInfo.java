/*
 * In this stub the constructor keeps its five arguments as given, and each text getter reads one
 * fixed key of the fields object with optString.
 */
package cn.lansatec.sdk.entity.ocr;

import org.json.JSONObject;

/**
 * Stand-in for the Lansatec SDK (on no registry): an ID card recognised offline. The OCR engine
 * fills it from the card's printed fields; a missing field reads as "".
 */
public class IdCardInfo {

    private final int cardType;
    private final int result;
    private final JSONObject fields;
    private final byte[] jpgData;
    private final byte[] faceJpgData;

    public IdCardInfo(int cardType, int result, JSONObject fields, byte[] jpgData, byte[] faceJpgData) {
        this.cardType = cardType;
        this.result = result;
        this.fields = fields;
        this.jpgData = jpgData;
        this.faceJpgData = faceJpgData;
    }

    public int getCardType() {
        return cardType;
    }

    public int getResult() {
        return result;
    }

    public String getName() {
        return fields.optString("name");
    }

    public String getAddress() {
        return fields.optString("address");
    }

    public String getAuthority() {
        return fields.optString("authority");
    }

    public String getBirth() {
        return fields.optString("birth");
    }

    public String getCity() {
        return fields.optString("city");
    }

    public String getGender() {
        return fields.optString("gender");
    }

    public String getId() {
        return fields.optString("id");
    }

    public String getRace() {
        return fields.optString("race");
    }

    public String getProvince() {
        return fields.optString("province");
    }

    public String getValiddate1() {
        return fields.optString("validdate1");
    }

    public String getValiddate2() {
        return fields.optString("validdate2");
    }

    public byte[] getJpgData() {
        return jpgData;
    }

    public byte[] getFaceJpgData() {
        return faceJpgData;
    }
}
