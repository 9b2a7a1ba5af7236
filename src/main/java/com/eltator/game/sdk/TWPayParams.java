/*
 * A Serializable holder for one pay request, filled by the game through setters and read back
 * through getters. Only extension, price, product id and name, role name, server name, order id
 * and voucher have getters. userId, buyNum, coinNum, productDesc, roleId, roleLevel, serverId,
 * vip, hb and voucherCode are set but never read within this class. No setter validates or
 * converts its input.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TWOrder;

import java.io.Serializable;
import java.util.List;

/**
 * The game's pay request: product, price and role, plus the order id and vouchers the order answer adds.
 */
public class TWPayParams implements Serializable {

    private String userId;
    private int buyNum;
    private int coinNum;
    private String extension;
    /**
     * Held as an int exactly as set; no unit conversion or rounding happens here.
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
    /**
     * Stays null until setOrderID is called; nothing here creates it.
     */
    private String orderID;
    private String vip;
    /**
     * Can stay null. getVoucher and setVoucher pass the list reference itself, so a caller that
     * changes the returned list changes this object's list.
     */
    private List<TWOrder.VoucherBean> voucher;
    private boolean hb;
    private String voucherCode;

    public void setUserId(String userId) { this.userId = userId; }
    public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
    public void setCoinNum(int coinNum) { this.coinNum = coinNum; }
    public String getExtension() { return extension; }
    public void setExtension(String extension) { this.extension = extension; }
    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public String getOrderID() { return orderID; }
    public void setOrderID(String orderID) { this.orderID = orderID; }
    public void setVip(String vip) { this.vip = vip; }
    public List<TWOrder.VoucherBean> getVoucher() { return voucher; }
    public void setVoucher(List<TWOrder.VoucherBean> voucher) { this.voucher = voucher; }
    public void setHb(boolean hb) { this.hb = hb; }
    public void setVoucherCode(String voucherCode) { this.voucherCode = voucherCode; }
}
