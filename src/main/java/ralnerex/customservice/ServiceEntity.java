/*
 * The player's context for the customer-service page. WebViewActivity puts every declared field,
 * in this order, into the page URL, so this class holds these ten fields and no other.
 */
package ralnerex.customservice;

import java.io.Serializable;

public class ServiceEntity implements Serializable {
    private String deviceId;
    private String uid;
    private String loginToken;
    private String c;
    private String sc;
    private String extc;
    private String regionServer;
    private String charLevel;
    private String charName;
    private String vipLevel;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public void setExtc(String extc) {
        this.extc = extc;
    }

    public void setRegionServer(String regionServer) {
        this.regionServer = regionServer;
    }

    public void setCharLevel(String charLevel) {
        this.charLevel = charLevel;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
