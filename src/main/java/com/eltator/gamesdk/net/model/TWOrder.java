/*
 * Holds an order id and its vouchers. It is Serializable, as is each VoucherBean, which
 * GetOrderResult also uses for its vouchers.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;
import java.util.List;

public class TWOrder implements Serializable {
    private String orderId;
    private List<VoucherBean> voucher;

    public String getOrderId() {
        return orderId;
    }

    public List<VoucherBean> getVoucher() {
        return voucher;
    }

    public static class VoucherBean implements Serializable {
        private String code;
        private float money;
        /**
         * This is the only mutable field here: setChecked changes it after parsing, while code and
         * money stay read-only.
         */
        private boolean checked;

        public String getCode() {
            return code;
        }

        public float getMoney() {
            return money;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
