/*
 * One purchase as the game describes it, handed to the server with EaglePlatform.pay.
 */
package com.dalrerio.mixsdk.sdk;

/**
 * A mutable holder that the game fills through setters, one per purchase. Fields left unset stay
 * null, or 0 for the int fields. Only extension, price, productName and gameName can be read back
 * here.
 */
public class PayParams {
    private int buyNum;
    private String extension;
    /**
     * price, like buyNum and coinNum, is an int, so it holds whole numbers only, up to
     * Integer.MAX_VALUE.
     */
    private int price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    private String vip;
    private String payNotifyUrl;
    /**
     * The game's own order id; the order id the SDK returns in EagleOrder comes from the server's
     * answer, not from this field.
     */
    private String cpOrderID;
    private int coinNum;
    private String gameName;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    /**
     * The extension in a paid EagleOrder is read from the server's answer, so it equals the one
     * set here only if the server sends it back.
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }
}
