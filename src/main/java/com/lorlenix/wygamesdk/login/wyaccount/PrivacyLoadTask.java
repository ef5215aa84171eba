/*
 * Loads the privacy policy from CustomerConfig.privacyUrl, falling back to raw wy_user_privacy,
 * using AgreementLoadTask's run.
 */
package com.lorlenix.wygamesdk.login.wyaccount;

import com.lorlenix.wygamesdk.config.CustomerConfig;

/**
 * The privacy policy's counterpart of AgreementLoadTask.
 */
class PrivacyLoadTask extends AgreementLoadTask {

    PrivacyLoadTask(UserAgreementFragment fragment) {
        super(fragment, CustomerConfig.privacyUrl, "wy_user_privacy");
    }
}
