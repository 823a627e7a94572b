/*
 * Stand-in for the channel SDK's Order bean (the SDK is not rebuilt here): the setters the plug-in
 * calls, and toString so that the ChannelApi stand-in can log what it received.
 */
package com.junhai.base.bean;

/**
 * Each setter stores its value in a field; only toString reads them back, printing all nine, with
 * unset strings as null and unset numbers as 0.
 */
public class Order {
    private int money;
    private String cpOrderId;
    private String productId;
    private String productName;
    private int productCount;
    private String productDescription;
    private String notifyUrl;
    private int productType;
    private String payExtraData;

    public void setMoney(int money) {
        this.money = money;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setPayExtraData(String payExtraData) {
        this.payExtraData = payExtraData;
    }

    @Override
    public String toString() {
        return "Order{" + "money=" + money + ", " +
                "cpOrderId=" + cpOrderId + ", " +
                "productId=" + productId + ", " +
                "productName=" + productName + ", " +
                "productCount=" + productCount + ", " +
                "productDescription=" + productDescription + ", " +
                "notifyUrl=" + notifyUrl + ", " +
                "productType=" + productType + ", " +
                "payExtraData=" + payExtraData + "}";
    }
}
