/*
 * Holds the three strings a payment needs as a plain serializable bean, so the whole object can
 * travel in an Intent extra; it does no checking of its own, so empty or null values pass through
 * unchanged.
 */
package com.prirevia.mpx5pay.utils;

import java.io.Serializable;

/**
 * The payment parameters. Travels to IMPX5Activity as the intent extra "payEntity".
 */
public class PayEntity implements Serializable {

    private String hash;
    private String txnId;
    private String partnerId;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }
}
