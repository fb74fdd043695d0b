// Stand-in for the game-center SDK's PayInfo (vendor billing SDK, not served); named in README.md.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    final String orderId;
    final String attach;
    final int amount;
    String productDesc;
    String productName;
    String callbackUrl;

    public PayInfo(String orderId, String attach, int amount) {
        this.orderId = orderId;
        this.attach = attach;
        this.amount = amount;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    @Override
    public String toString() {
        return "order " + orderId + ", " + productName + ", " + amount + " fen";
    }
}
