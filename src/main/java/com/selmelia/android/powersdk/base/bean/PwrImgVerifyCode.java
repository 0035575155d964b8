/*
 * Bean that fastjson fills by property name for a graphic captcha; verifyCodeWay tells which set
 * of fields carries the images.
 */
package com.selmelia.android.powersdk.base.bean;

/**
 * 图形验证码，verifyCodeWay 取 VerifyCodeEnums 的值：
 * 滑块时有 bigImage、smallImage 和滑块目标位置 abscissa、ordinate，数字验证码时有 image（均为 base64 的 png）
 */
public class PwrImgVerifyCode {

    /**
     * Compare with VerifyCodeEnums values, 1 for slider and 2 for digits; 0 means the server did
     * not send the field.
     */
    private int verifyCodeWay;

    private int abscissa;

    private int ordinate;

    private String bigImage;

    private String smallImage;

    private String image;

    public int getVerifyCodeWay() {
        return verifyCodeWay;
    }

    public void setVerifyCodeWay(int verifyCodeWay) {
        this.verifyCodeWay = verifyCodeWay;
    }

    public int getAbscissa() {
        return abscissa;
    }

    public void setAbscissa(int abscissa) {
        this.abscissa = abscissa;
    }

    public int getOrdinate() {
        return ordinate;
    }

    public void setOrdinate(int ordinate) {
        this.ordinate = ordinate;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
