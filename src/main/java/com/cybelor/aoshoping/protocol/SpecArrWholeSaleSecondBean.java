/*
 * A second-level wholesale spec: id, name, value, stock, the quantity to buy and the sell price.
 */
package com.cybelor.aoshoping.protocol;

public class SpecArrWholeSaleSecondBean {
    /** 规格ID*/
    private int id;
    /** 规格名称*/
    private String name;
    /** 规格值*/
    private String value;
    /** 库存*/
    private int stock;
    /** 购买数量*/
    private int number;
    /** 售价*/
    private String sellPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * stock and number are separate ints that both start at 0. Any limit of one by the other is
     * kept outside this class.
     */
    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * The price is a String, so it must be parsed before it can be multiplied by number.
     */
    public String getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(String sellPrice) {
        this.sellPrice = sellPrice;
    }
}
