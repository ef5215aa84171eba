package com.lorlenix.wygamesdk.subscribe.MqttPopup.dialog;

/**
 * Popup screen presenter: wires itself to the view; the popup's pages drive the rest.
 */
public class PopupPresenter implements Popup.Presenter {

    private Popup.View view;
    private Popup.Model model;

    public PopupPresenter(Popup.View view, Popup.Model model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {
    }
}
