package com.evvolin.kiosoft2.models;

import java.util.List;

/**
 * The decrypted reply of the balance request: one entry for each wallet of the account.
 */
public class AccountBalance {
    private List<AccountBalanceBean> account_balance;

    public List<AccountBalanceBean> getAccount_balance() {
        return account_balance;
    }

    public static class AccountBalanceBean {
        /** "1" for the laundry wallet, "3" for TouchNet. */
        private String trans_type;
        /** "enable" when the wallet can pay. */
        private String payment;
        private String status;
        private String name;
        private String balance;
        private String card_number;

        public String getTrans_type() {
            return trans_type;
        }

        public String getPayment() {
            return payment;
        }

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getBalance() {
            return balance;
        }

        public String getCard_number() {
            return card_number;
        }
    }
}
