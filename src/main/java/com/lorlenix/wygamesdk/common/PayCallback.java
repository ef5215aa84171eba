/*
 * Ends a payment on either outcome. Both paths clear isPaying and payExtra before forwarding the
 * message to the game's pay listener, if one is set. Because the state is cleared first, it stays
 * cleared even if the game's callback throws.
 */
package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.result.ICallBack;

/**
 * Ends a payment: clears the paying state and tells the game.
 */
final class PayCallback implements ICallBack<String> {
    PayCallback() {
    }

    @Override
    public void onSuccess(String msg) {
        WyGameHandler.isPaying = false;
        WyGameHandler.payExtra = "";
        // The game may not have set a pay listener, so a null one is skipped.
        if (WyGame.sIResultPay != null) {
            WyGame.sIResultPay.onSuccess(msg);
        }
    }

    @Override
    public void onFail(String msg) {
        WyGameHandler.isPaying = false;
        WyGameHandler.payExtra = "";
        if (WyGame.sIResultPay != null) {
            WyGame.sIResultPay.onFail(msg);
        }
    }
}
