/*
 * Carries a cart count as a public field, given through the constructor.
 */
package com.example.ecrbtb.mvp.shopping.event;

/**
 * 购物车事件信息
 */
public class ShoppingCartEvent {
    public int CartNum = 0;

    public ShoppingCartEvent(int cartNum) {
        this.CartNum = cartNum;
    }
}
