/*
 * Defines the role kinds as constants, each pairing an integer index with a Chinese display label,
 * and maps an index back to a constant's identifier.
 */
package com.example.ecrbtb.mvp.login.bean;

public enum FkFlagEnum {

    Platform(0, "总平台"),
    Store(1, "店铺"),
    Supplier(2, "供应商"),
    Zone(3, "运营商"),
    Member(4, "会员"),
    Partner(5, "合作商家"),
    Boutique(6, "门店"),
    Clerk(7, "业务员"),
    Factories(8, "厂家");

    private int index;
    private String name;

    FkFlagEnum(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Scans every constant in declaration order and returns toString(), which is the constant's
     * identifier rather than its label: index 1 gives "Store", not "店铺". Any index with no match,
     * such as 9, gives null.
     */
    public static String getName(int index) {
        for (FkFlagEnum ffe : FkFlagEnum.values()) {
            if (ffe.getIndex() == index) {
                return ffe.toString();
            }
        }
        return null;
    }
}
