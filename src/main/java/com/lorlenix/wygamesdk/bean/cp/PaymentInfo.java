/*
 * The game's payment request, immutable after construction and parcelable. The Parcel constructor
 * reads four strings in the order writeToParcel writes them: uid, cpBillNo, orderAmount,
 * productName. Swapping either order would silently move values between fields, for example
 * putting the bill number in the amount. The amount stays text and is never parsed here.
 */
package com.lorlenix.wygamesdk.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment the game asks for: the player's uid, the game's own bill number, the amount (a number
 * as text) and the product's name.
 */
public class PaymentInfo implements Parcelable {
    private final String uid;
    private final String cpBillNo;
    private final String orderAmount;
    private final String productName;

    public PaymentInfo(String uid, String cpBillNo, String orderAmount, String productName) {
        this.uid = uid;
        this.cpBillNo = cpBillNo;
        this.orderAmount = orderAmount;
        this.productName = productName;
    }

    protected PaymentInfo(Parcel in) {
        // Arguments evaluate left to right, matching the write order.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(cpBillNo);
        dest.writeString(orderAmount);
        dest.writeString(productName);
    }

    public String getUid() {
        return uid;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getProductName() {
        return productName;
    }
}
