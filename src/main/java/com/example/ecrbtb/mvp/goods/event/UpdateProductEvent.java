package com.example.ecrbtb.mvp.goods.event;

/**
 * A product's cart quantity changed; className names the screen that posted it.
 */
public class UpdateProductEvent {

    public String className;

    public int supplierId;

    public int productId;

    public double productNum;

    public UpdateProductEvent(String className, int supplierId, int productId, double productNum) {
        this.className = className;
        this.supplierId = supplierId;
        this.productId = productId;
        this.productNum = productNum;
    }
}
