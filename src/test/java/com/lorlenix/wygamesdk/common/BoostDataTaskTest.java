package com.lorlenix.wygamesdk.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.stub.StubServer;
import com.lorlenix.wygamesdk.utils.PrefUtil;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class BoostDataTaskTest extends SdkTest {

    private StubServer.App initWithClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("promo", text));
        StubServer.App app = newApp();
        init(app);
        return app;
    }

    private boolean reported(StubServer.App app, String data) {
        for (Map<String, String> r : server.boostReports()) {
            if (r.get("app_id").equals(app.id) && r.get("data").equals(data)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void clipboardDataIsKeptDuringInitAndReportedAfterIt() {
        StubServer.App app = initWithClipboard("channel=42&ad=spring");
        waitUntil(() -> reported(app, "channel=42&ad=spring"));
    }

    @Test
    public void dataLongerThanTheLimitIsDropped() {
        String data = new String(new char[65]).replace('\0', 'x');
        initWithClipboard(data);
        assertEquals("", PrefUtil.getInstance().getString("boost"));
    }
}
