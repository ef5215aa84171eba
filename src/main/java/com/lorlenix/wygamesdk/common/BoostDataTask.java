/*
 * Checks the auto-IP data from AppInfo against the numeric limit in CustomerConfig.boostMaxLength.
 * Valid data is reported at once if init has succeeded, or otherwise cached in the "boost"
 * preference. In every other case that preference is cleared.
 */
package com.lorlenix.wygamesdk.common;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.utils.AppInfo;
import com.lorlenix.wygamesdk.utils.PrefUtil;
import com.lorlenix.wygamesdk.utils.ResourceUtils;

final class BoostDataTask implements Runnable {
    BoostDataTask() {
    }

    @Override
    public void run() {
        boolean success = false;
        String AutoIPData = AppInfo.getAutoIpData();
        if (!TextUtils.isEmpty(AutoIPData) && !TextUtils.isEmpty(CustomerConfig.boostMaxLength)) {
            if (ResourceUtils.isNumber(CustomerConfig.boostMaxLength) && AutoIPData.length() <= Integer.parseInt(CustomerConfig.boostMaxLength) && !TextUtils.isEmpty(AutoIPData)) {
                // Reporting leaves success false, so the cached "boost" value is still cleared
                // below. Example: a limit of "64" with 80-character data fails the length check,
                // so nothing is reported or kept.
                if (WyGameHandler.initState == 2) {
                    AppInfo.reportAutoIpData(AutoIPData);
                    success = false;
                } else {
                    PrefUtil.getInstance().putString("boost", AutoIPData);
                    success = true;
                }
            }
        }
        if (!success) {
            PrefUtil.getInstance().putString("boost", "");
        }
    }
}
