package com.jalrevio.runtime.model.bean;

import java.io.Serializable;

/**
 * A package's runtime policy config: the dialog's title and message, and its two agreements.
 */
public class PrivacyEntity implements Serializable {
    public String title;
    public String message;
    public Agreement privacyAgreement;
    public Agreement userAgreement;

    public static class Agreement implements Serializable {
        public String name;
        public String url;
    }
}
