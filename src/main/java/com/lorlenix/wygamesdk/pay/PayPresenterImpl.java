/*
 * Presenter whose start asks the model to create an order from the view's payment info, using a
 * CreateOrderObserver with an empty error tag.
 */
package com.lorlenix.wygamesdk.pay;

public class PayPresenterImpl implements PayContract.PayPresenter {

    PayContract.PayView view;
    private PayContract.PayModel model;

    public PayPresenterImpl(PayContract.PayView view, PayContract.PayModel model) {
        this.view = view;
        this.model = model;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        model.createOrder(view.getPaymentInfo(), new CreateOrderObserver(this, ""));
    }

}
