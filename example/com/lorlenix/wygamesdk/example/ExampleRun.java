/*
 * Runs the example game under Robolectric and acts as the player, printing what the game received.
 * It builds the activity and waits for the SDK's login dialog views, found by resource name. It
 * clicks visitor login, then "enter game", and waits until the game's log has a "login:" line. It
 * then clicks the game's Pay button and waits for the pay list to fill. Finally it prints the
 * newest order the server recorded, each listed pay method, and the whole game log.
 */
package com.lorlenix.wygamesdk.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.lorlenix.wygamesdk.SdkTest;
import com.lorlenix.wygamesdk.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs the example game under Robolectric against the server stand-in and plays the player's
 * part: visitor login in the SDK's dialog, "enter game", then Pay. Prints what the game got.
 * Run: mvn -q test -Dtest=ExampleRun -Dtest.redirect=false
 */
public class ExampleRun extends SdkTest {

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in at " + server.baseUrl());
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        waitUntil(() -> view("wy_visitor_login_iv") != null);
        click("wy_visitor_login_iv");
        waitUntil(() -> view("wy_enter_game_btn") != null);
        System.out.println("login dialog shows visitor account " + text("wy_visitor_name_tv") + " / " + text("wy_visitor_pwd_tv"));
        click("wy_enter_game_btn");
        // show("login") writes "login:" on both success and failure, so this wait ends either way.
        waitUntil(() -> game.log.getText().toString().contains("login:"));
        button(game, "Pay").performClick();
        waitUntil(() -> view("wy_pay_list_view") != null && ((ListView) view("wy_pay_list_view")).getCount() > 0);
        // Reads the newest recorded order, taken to be the one this Pay click just made.
        StubServer.Order order = server.orders().get(server.orders().size() - 1);
        System.out.println("pay screen shows order " + order.id + " (" + order.form.get("product_name") + ", " + order.form.get("order_amount") + ")");
        ListView methods = (ListView) view("wy_pay_list_view");
        for (int i = 0; i < methods.getCount(); i++) {
            // Each adapter item is a map whose keys are the row's view id names.
            java.util.Map<?, ?> row = (java.util.Map<?, ?>) methods.getAdapter().getItem(i);
            System.out.println("  pay method: " + row.get("wy_pay_info_type_title") + "  " + row.get("wy_pay_info_type_extend1")
                    + row.get("wy_pay_info_type_extend2") + row.get("wy_pay_info_type_extend3"));
        }
        System.out.print("the game received:\n" + game.log.getText());
    }

    /**
     * Searches the log's siblings for a Button with exactly this label; when none matches it
     * throws AssertionError carrying the label.
     */
    private static Button button(ExampleGameActivity game, String text) {
        ViewGroup screen = (ViewGroup) game.log.getParent();
        for (int i = 0; i < screen.getChildCount(); i++) {
            View v = screen.getChildAt(i);
            if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
                return (Button) v;
            }
        }
        throw new AssertionError(text);
    }
}
