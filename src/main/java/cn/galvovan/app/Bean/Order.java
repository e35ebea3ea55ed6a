/*
 * Holds one order's details as a serializable record, filled through setters and read back
 * unchanged through getters; no accessor converts or checks its value. Prices, the state and the
 * timestamp are strings, while CashType and IsShop are ints that read 0 until set. Instances share
 * no state and need no call order.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class Order implements Serializable {


    /**
     * Kept as a string, so leading zeros and non-digit characters survive exactly as given.
     */
    private String CashNumber;
    /**
     * An unset value reads 0, the same as an explicit 0.
     */
    private int CashType;
    private String Title;
    private String UserName;
    private String UserTel;
    private int IsShop;
    /**
     * This price and Price, BeforePrice and AfterPrice are stored as text; any sum or comparison
     * between them must parse them first, and an unset one is null.
     */
    private String ShopPrice;
    private String ID;
    /**
     * Held as a String while IsShop is an int, so the two flags are set and compared in different
     * ways.
     */
    private String IsState;
    private String TimeDate;
    private String Price;
    private String Report;
    private String AfterPrice;
    private String StateType;
    private String Remark;
    private String BeforePrice;


    public String getCashNumber() {
        return CashNumber;
    }

    public void setCashNumber(String cashNumber) {
        CashNumber = cashNumber;
    }

    public int getCashType() {
        return CashType;
    }

    public void setCashType(int cashType) {
        CashType = cashType;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserTel() {
        return UserTel;
    }

    public void setUserTel(String userTel) {
        UserTel = userTel;
    }

    public int getIsShop() {
        return IsShop;
    }

    public void setIsShop(int isShop) {
        IsShop = isShop;
    }

    public String getShopPrice() {
        return ShopPrice;
    }

    public void setShopPrice(String shopPrice) {
        ShopPrice = shopPrice;
    }

    public String getID() {
        return ID;
    }
    /**
     * The parameter shadows the field, so the this. prefix is what stores the value.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIsState() {
        return IsState;
    }
    public void setIsState(String isState) {
        IsState = isState;
    }

    public String getTimeDate() {
        return TimeDate;
    }
    public void setTimeDate(String timeDate) {
        TimeDate = timeDate;
    }

    public String getPrice() {
        return Price;
    }
    public void setPrice(String price) {
        Price = price;
    }

    public String getReport() {
        return Report;
    }
    public void setReport(String report) {
        Report = report;
    }

    public String getAfterPrice() {
        return AfterPrice;
    }

    public void setAfterPrice(String afterPrice) {
        AfterPrice = afterPrice;
    }

    public String getStateType() {
        return StateType;
    }

    public void setStateType(String stateType) {
        StateType = stateType;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getBeforePrice() {
        return BeforePrice;
    }

    public void setBeforePrice(String beforePrice) {
        BeforePrice = beforePrice;
    }
}
