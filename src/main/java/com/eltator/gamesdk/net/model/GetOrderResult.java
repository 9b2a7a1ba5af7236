/*
 * Parses an order answer. The code and msg sit at the top, and under data are the order id, its
 * vouchers and a dialog with a playero text, a msge text and a button.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

public class GetOrderResult {
    /**
     * The JSON key code lands in errorCode; BaseService treats 0 as success and any other value as
     * a refusal, which OrderRepository still parses.
     */
    @SerializedName("code")
    private int errorCode;
    @SerializedName("msg")
    private String errorMessage;
    private Data data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderId;
        /**
         * Reuses TWOrder.VoucherBean, so vouchers here carry the same code, money and checked
         * fields.
         */
        private List<TWOrder.VoucherBean> voucher;
        private DialogData dialogData;

        public String getOrderId() {
            return orderId;
        }

        public List<TWOrder.VoucherBean> getVoucher() {
            return voucher;
        }

        public DialogData getDialogData() {
            return dialogData;
        }

        public static class DialogData {
            private String playero;
            private Content data;

            public String getPlayero() {
                return playero;
            }

            public Content getData() {
                return data;
            }

            public static class Content {
                private AntiOauthContent button;
                private String msge;

                public AntiOauthContent getButton() {
                    return button;
                }

                public String getMsge() {
                    return msge;
                }
            }
        }
    }
}
