/*
 * Gives each login mode a number from 1 to 9, and maps a stored number back to its mode with a
 * linear search over values().
 */
package com.selmelia.android.powersdk.base.enums;

public enum PwrLoginModelEnum {
    AccountLogin(1),
    PhoneLogin(2),
    IdCardLogin(3),
    EmailLogin(4),
    VCodeLogin(5),
    AcPhIdEmLogin(6),
    AcPhEmLogin(7),
    AcPhIdLogin(8),
    DualFactorLogin(9),
    ;

    private int value;
    PwrLoginModelEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any number outside 1 to 9, such as 0 or 10, returns null, so callers must check the result.
     */
    public static PwrLoginModelEnum getValue(int value){
        for(PwrLoginModelEnum mode: PwrLoginModelEnum.values()){
            if(value == mode.getValue()){
                return mode;
            }
        }

        return null;
    }
}
