/*
 * Stand-in for the Unity host's PayParams model (not the real library): what the game asks to
 * buy, for which server and role, and under which game order id.
 */
package org.botoco.sdk.model;

public class PayParams {

    private final String productId;
    private final String productName;
    private final String productDesc;
    private final double price;
    private final String diamonds;
    private final String serverId;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final int roleLevel;
    private final String orderID;

    public PayParams(String productId, String productName, String productDesc, double price,
                     String diamonds, String serverId, String serverName, String roleId,
                     String roleName, int roleLevel, String orderID) {
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.price = price;
        this.diamonds = diamonds;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public double getPrice() {
        return price;
    }

    public String getDiamonds() {
        return diamonds;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getOrderID() {
        return orderID;
    }

    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", price=" + price + ", serverId=" + serverId
                + ", roleId=" + roleId + ", orderID=" + orderID + "}";
    }
}
