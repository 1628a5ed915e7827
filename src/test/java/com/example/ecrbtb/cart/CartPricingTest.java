/*
 * Calls the app's shopping logic directly, without any screen, to price cart lines. Products get
 * quantity tiers and discounts get promotion ladders, both built from flat pairs of numbers.
 * total() sums every CartPrice returned for the lines and rounds the sum to cents. The tests trace
 * tier choice, amount-off ladders that apply per supplier group, special-price lines left out of a
 * group, and rate ladders, together with the text each ladder renders.
 */
package com.example.ecrbtb.cart;

import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.shopping.bean.CartPrice;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.mvp.shopping.biz.ShoppingBiz;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;

/** The price tiers, promotion ladders and totals the cart shows. */
@RunWith(RobolectricTestRunner.class)
public class CartPricingTest {

    /**
     * A single ShoppingBiz taken from the Robolectric application serves every test in the class.
     */
    private final ShoppingBiz biz = ShoppingBiz.getInstance(RuntimeEnvironment.getApplication());

    private static Product product(int supplierId, int productId, double num, double... tiers) {
        Product p = new Product();
        p.SupplierId = supplierId;
        p.ProductId = productId;
        p.GoodsId = productId;
        p.ProductNum = num;
        p.Unit = "箱";
        // tiers is read as pairs (minimum quantity, price); an odd last value would index past the
        // end of the array.
        for (int i = 0; i < tiers.length; i += 2) {
            PriceRules rule = new PriceRules();
            rule.MinQuantity = tiers[i];
            rule.Price = tiers[i + 1];
            // The list is created only when the first pair arrives, so a product built without
            // tiers leaves PriceRule as it was.
            p.PriceRule = p.PriceRule == null ? new java.util.ArrayList<PriceRules>() : p.PriceRule;
            p.PriceRule.add(rule);
        }
        return p;
    }

    private static Discount discount(int id, int supplierId, int productId, int mode, double... ladders) {
        Discount d = new Gson().fromJson("{}", Discount.class);
        d.Id = id;
        d.FKId = supplierId;
        d.ProductId = productId;
        d.DiscountMode = mode;
        d.PromotLadder = new java.util.ArrayList<>();
        // Ladders are also pairs: the threshold (MinimumValue) and then the discount value, which
        // is an amount off or a rate depending on the mode.
        for (int i = 0; i < ladders.length; i += 2) {
            PromotLadder l = new PromotLadder();
            l.MinimumValue = ladders[i];
            l.DiscountValue = ladders[i + 1];
            d.PromotLadder.add(l);
        }
        return d;
    }

    private double total(List<Product> products, List<Discount> discounts) {
        double sum = 0;
        for (CartPrice price : biz.getCartPriceByProducts(products, discounts)) {
            sum += price.price;
        }
        // Rounding to cents before comparison keeps floating-point remainders such as 321.99999
        // out of the asserts.
        return Math.round(sum * 100) / 100.0;
    }

    @Test
    public void theTierOfTheQuantityPricesTheLine() {
        // Tiers are ≥1 at 25 and ≥10 at 23; a quantity of 9 stays on the first tier.
        Product banana = product(1, 1, 9, 1, 25, 10, 23);
        assertEquals("¥25.00", biz.getProductPrice(banana));
        banana.ProductNum = 10;
        assertEquals("¥23.00", biz.getProductPrice(banana));
        assertEquals("≧1(箱)¥25.00\t\t≧10(箱)¥23.00\t\t", biz.getPriceRulesData(banana));
        // At 10 boxes the whole line uses the higher tier: 10 × 23 = 230. With null discounts the
        // cart is priced with no promotions at all.
        assertEquals(230.0, total(Collections.singletonList(banana), null), 0.001);
    }

    @Test
    public void aLadderOfTheSellerTakesItsAmountOffOnceTheGroupReachesIt() {
        // Fruit 满100减10 / 满200减25 over bananas and mangoes of seller 1; rice is another seller's.
        List<Discount> discounts = Arrays.asList(discount(1, 1, 1, 1, 100, 10, 200, 25), discount(1, 1, 2, 1, 100, 10, 200, 25));
        // Both ladder entries share Id 1, so bananas and mangoes form one group. The group starts
        // at 2 × 25 + 2 × 39 = 128, which reaches 100 and takes 10 off, giving 118. Adding rice, 3
        // × 68 = 204, makes 322.
        Product banana = product(1, 1, 2, 1, 25);
        Product mango = product(1, 2, 2, 1, 39);
        Product rice = product(2, 4, 3, 1, 68);
        assertEquals(322.0, total(Arrays.asList(banana, mango, rice), discounts), 0.001);
        mango.ProductNum = 3;
        // Three mangoes: 50 + 117 = 167, minus 10 is 157, plus 204 gives 361.
        assertEquals(361.0, total(Arrays.asList(banana, mango, rice), discounts), 0.001);
        mango.ProductNum = 4;
        // Four mangoes: 50 + 156 = 206 reaches 200, so 25 comes off instead of 10: 181 + 204 =
        // 385.
        assertEquals(385.0, total(Arrays.asList(banana, mango, rice), discounts), 0.001);
        // A special-price line takes no part.
        mango.DiscountType = 2;
        // Without the mango the group holds only 50, below 100, so nothing comes off: 50 + 156 +
        // 204 = 410.
        assertEquals(410.0, total(Arrays.asList(banana, mango, rice), discounts), 0.001);
        assertEquals(Arrays.asList("满100元减10元", "满200元减25元"), biz.calculateDiscount(discounts.get(0), "斤"));
    }

    @Test
    public void aRateLadderCountsPiecesAndChargesTheRate() {
        // Mode 5 with the pair (3, 0.95): from 3 pieces the line is charged 95 %.
        Discount rate = discount(3, 2, 4, 5, 3, 0.95);
        Product rice = product(2, 4, 2, 1, 100);
        assertEquals(200.0, total(Collections.singletonList(rice), Collections.singletonList(rate)), 0.001);
        rice.ProductNum = 3;
        // Two bags stay at 200; three reach the threshold, so 300 × 0.95 = 285.
        assertEquals(285.0, total(Collections.singletonList(rice), Collections.singletonList(rate)), 0.001);
        assertEquals(Collections.singletonList("满3箱打9.5折"), biz.calculateDiscount(rate, "箱"));
        // An empty unit is rendered as "个" in the ladder text.
        assertEquals(Collections.singletonList("满3个打9.5折"), biz.calculateDiscount(rate, ""));
    }
}
