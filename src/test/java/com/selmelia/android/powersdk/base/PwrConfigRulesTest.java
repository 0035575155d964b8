/*
 * Checks that PwrLoginModelEnum.getValue maps codes to their constants: 9 and 1 resolve to their
 * constants and 0 gives null.
 */
package com.selmelia.android.powersdk.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.selmelia.android.powersdk.base.enums.PwrLoginModelEnum;

import org.junit.Test;

public class PwrConfigRulesTest {

    @Test
    public void loginModeLooksUpByValueAndNullOutsideRange() {
        assertSame(PwrLoginModelEnum.DualFactorLogin, PwrLoginModelEnum.getValue(9));
        assertSame(PwrLoginModelEnum.AccountLogin, PwrLoginModelEnum.getValue(1));
        assertNull(PwrLoginModelEnum.getValue(0));
    }
}
