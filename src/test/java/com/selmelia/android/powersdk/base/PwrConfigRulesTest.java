package com.selmelia.android.powersdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.selmelia.android.powersdk.base.bean.PwrWebsiteConfig;
import com.selmelia.android.powersdk.base.enums.PwrLoginModelEnum;

import org.junit.Test;

public class PwrConfigRulesTest {

    @Test
    public void loginModeLooksUpByValueAndNullOutsideRange() {
        assertSame(PwrLoginModelEnum.DualFactorLogin, PwrLoginModelEnum.getValue(9));
        assertSame(PwrLoginModelEnum.AccountLogin, PwrLoginModelEnum.getValue(1));
        assertNull(PwrLoginModelEnum.getValue(0));
    }

    @Test
    public void regionsShareInstancesInListAndMapAndPrintTheirName() {
        PwrWebsiteConfig release = PwrWebsiteConfig.pwrWebsiteConfigs.get(0);
        assertSame(release, PwrWebsiteConfig.pwrWebsiteConfigMap.get(PwrWebsiteConfig.RELEASE_REGION));
        assertEquals(PwrWebsiteConfig.TEST_REGION, PwrWebsiteConfig.pwrWebsiteConfigs.get(1).getRegionId());
        assertEquals("正式环境", String.valueOf(release));
    }
}
