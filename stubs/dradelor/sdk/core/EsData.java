/* Stand-in for the engine SDK's start data: what page package to start, and how. */
package dradelor.sdk.core;

import dradelor.sdk.support.args.EsMap;

public class EsData {
    private String appPackage;
    private String args;
    private String appDownloadUrl;
    private EsMap exp;
    private boolean useEncrypt = true;
    private boolean homePage;

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setArgs(String args) {
        this.args = args;
    }

    public String getArgs() {
        return args;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setExp(EsMap exp) {
        this.exp = exp;
    }

    public EsMap getExp() {
        return exp;
    }

    public void setUseEncrypt(boolean useEncrypt) {
        this.useEncrypt = useEncrypt;
    }

    public boolean isUseEncrypt() {
        return useEncrypt;
    }

    public void isHomePage(boolean homePage) {
        this.homePage = homePage;
    }

    public boolean isHomePage() {
        return homePage;
    }
}
