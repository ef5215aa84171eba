package com.lorlenix.wygamesdk.login.wyaccount;

import android.text.Html;

import com.lorlenix.wygamesdk.config.CustomerConfig;
import com.lorlenix.wygamesdk.utils.MarqueTextView;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs on its own thread: reads the agreement page from its url and hands the text to the
 * fragment's handler; the bundled text stands in when the url cannot be read.
 */
class AgreementLoadTask implements Runnable {
    final UserAgreementFragment fragment;
    final String url;
    final String rawName;

    AgreementLoadTask(UserAgreementFragment fragment) {
        this(fragment, CustomerConfig.agreementUrl, "wy_user_agreement");
    }

    AgreementLoadTask(UserAgreementFragment fragment, String url, String rawName) {
        this.fragment = fragment;
        this.url = url;
        this.rawName = rawName;
    }

    @Override
    public void run() {
        CharSequence text;
        try {
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            text = response.isSuccessful() ? Html.fromHtml(response.body().string()) : MarqueTextView.readRawResource(rawName);
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
            text = MarqueTextView.readRawResource(rawName);
        }
        fragment.uiHandler.obtainMessage(0, text).sendToTarget();
    }
}
