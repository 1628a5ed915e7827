/*
 * Acts as the shared base for business classes. The constructor reads preference flags into
 * Constants and loads the first stored row of each configuration table from the local database,
 * pushing several of those rows onto MyApplication. Subclasses then use the price and rule
 * formatting helpers, the preference accessors for login state, and the request methods. Those
 * methods add headers and signed common parameters, send a POST through RetrofitClient, and route
 * the body through one observer that separates errors from data before calling the IDataResponse
 * listener. The cache variants key stored responses by URI plus a signature string of the caller's
 * parameters, and save each successful response back.
 */
package com.example.ecrbtb;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.example.ecrbtb.alipay.SignUtils;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.CacheData;
import com.example.ecrbtb.mvp.category.bean.FailResponse;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.category.bean.SuccessResponse;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.home.bean.Proprietor;
import com.example.ecrbtb.mvp.login.bean.CommentConfig;
import com.example.ecrbtb.mvp.login.bean.CoreConfig;
import com.example.ecrbtb.mvp.login.bean.ErrorResponse;
import com.example.ecrbtb.mvp.login.bean.IntegralRule;
import com.example.ecrbtb.mvp.login.bean.ProductConfig;
import com.example.ecrbtb.mvp.login.bean.Store;
import com.example.ecrbtb.mvp.login.bean.StoreManager;
import com.example.ecrbtb.mvp.login.bean.Supplier;
import com.example.ecrbtb.mvp.login.bean.SupplierManager;
import com.example.ecrbtb.mvp.login.bean.WebSite;
import com.example.ecrbtb.mvp.merchant.bean.Dealer;
import com.example.ecrbtb.mvp.order.biz.IDataResponse;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyGoods;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.PromotLadder;
import com.example.ecrbtb.okhttp.CallBack;
import com.example.ecrbtb.okhttp.DownLoadManager;
import com.example.ecrbtb.okhttp.RetrofitClient;
import com.example.ecrbtb.service.UserLoginService;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.DBHelper;
import com.example.ecrbtb.utils.DateUtil;
import com.example.ecrbtb.utils.DateUtils;
import com.example.ecrbtb.utils.MoneyUtil;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Each instance keeps its own copies of the stored configuration rows, but all instances share one
 * static context.
 */
public class BaseBiz {
	protected String TAG;
	/**
	 * Static, so each new instance replaces the context that every instance uses for toasts,
	 * headers, logout and downloads.
	 */
	protected static Context mContext;
	protected DbManager db;
	protected Proprietor proprietor;
	protected Dealer dealer;
	protected WebSite webSite;
	protected CoreConfig coreConfig; // 核心配置数据
	protected ProductConfig productConfig; // 产品配置数据
	protected IntegralRule integralRule; // 积分规则数据
	protected CommentConfig commentConfig; // 评论配置数据
	protected Gson mGson;
	/**
	 * Preference file holding the login state, flags, cart count and ids that the accessors below
	 * read with fixed defaults.
	 */
	protected SharedPreferences prefer;

	/**
	 * init must run first because every later step reads db or prefer; each loader then reads one
	 * flag or table, so a missing row leaves that field null.
	 */
	public BaseBiz(Context context) {
		init(context);
		initConstans();
		initCustomized();
		initMultiZoner();
		initCoreConfig();
		initProductConfig();
		initIntegralRule();
		initCommentConfig();
		initWebSite();
		initProprietor();
		initDealer();
	}

	private void init(Context context) {
		this.db = DBHelper.getInstance();
		this.mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		mContext = context;
		prefer = context.getSharedPreferences("b2b_preference", Context.MODE_PRIVATE);
		TAG = this.getClass().getSimpleName();
	}

	protected void showToast(int messageId) {
		ToastUtils.showNormalToast(mContext, messageId);
	}

	protected void showToast(CharSequence message) {
		ToastUtils.showNormalToast(mContext, message);
	}

	/**
	 * 系统初始化核心配置
	 * 
	 * @return
	 */
	public CoreConfig initCoreConfig() {
		try {
			// findFirst gives the first stored row or null, and that value, null included, is set
			// on MyApplication; a DbException leaves both the field and the application value
			// unchanged, and the other config loaders follow the same pattern.
			this.coreConfig = db.findFirst(CoreConfig.class);
			MyApplication.getInstance().setCoreConfig(coreConfig);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return this.coreConfig;
	}
	
	/**
	 * 系统初始化产品配置
	 * 
	 * @return
	 */
	public ProductConfig initProductConfig() {
		try {
			this.productConfig = db.findFirst(ProductConfig.class);
			MyApplication.getInstance().setProductConfig(productConfig);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return this.productConfig;
	}
	
	/**
	 * 系统初始化积分规则
	 * 
	 * @return
	 */
	public IntegralRule initIntegralRule() {
		try {
			this.integralRule = db.findFirst(IntegralRule.class);
			MyApplication.getInstance().setIntegralRule(integralRule);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return this.integralRule;
	}
	
	/**
	 * 系统初始化评论配置
	 * 
	 * @return
	 */
	public CommentConfig initCommentConfig() {
		try {
			this.commentConfig = db.findFirst(CommentConfig.class);
			MyApplication.getInstance().setCommentConfig(commentConfig);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return this.commentConfig;
	}
	/**
	 * 系统初始化站点数据
	 * @return
	 */
	public WebSite initWebSite() {
		try {
			this.webSite = db.findFirst(WebSite.class);
			MyApplication.getInstance().setWebSite(webSite);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return this.webSite;
	}
	
	/**
	 * 系统初始化
	 * @return
	 */
	public Proprietor initProprietor() {
		try {
			// Unlike the config loaders, this method and initDealer keep the row on this instance
			// only and do not push it to MyApplication.
			this.proprietor = db.findFirst(Proprietor.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return this.proprietor;
	}
	
	/**
	 * 系统初始化
	 * @return
	 */
	public Dealer initDealer() {
		try {
			this.dealer = db.findFirst(Dealer.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return this.dealer;
	}
	
	/**
	 * 系统初始化 客制化
	 */
	public void initCustomized() {
		boolean cutomized_flag = prefer.getBoolean("cutomized_flag", false);
		// A false or absent flag is saved as true, so after this step Constants.IS_CUSTOMIZED is
		// true and the stored preference is true.
		if(!cutomized_flag) {
			cutomized_flag = true;
			saveCustomizedFlag(true);
		}
		Constants.IS_CUSTOMIZED = cutomized_flag;
	}
	
	/**
	 * 系统初始化 多部门
	 */
	public void initMultiZoner() {
		Constants.IS_MULTIZONER = prefer.getBoolean("multizoner_flag", false);
	}
	
	/**
	 * 系统初始化常量
	 */
	public void initConstans() {
		// fk_flag defaults to 1, so only a stored value of 2 marks a supplier login.
		if (getFkFlag() == 2) {
			Constants.IS_SUPPLIER_LOGIN = true;
		} else {
			Constants.IS_SUPPLIER_LOGIN = false;
		}
	}
	
	/**
	 * 保存个性化定制化信息数据
	 * @param proprietor
	 */
	public void updateProprietor(Proprietor proprietor) {
		// Deleting every Proprietor row first leaves a single row, which is the one
		// initProprietor's findFirst reads; the proprietor field on this instance is not refreshed
		// here.
		if(proprietor != null) {
			try {
				db.delete(Proprietor.class);
				db.save(proprietor);
			} catch (DbException e) {
		         e.printStackTrace();
		    }
		}
	}
	
	public String getIgnoredVersion() {
		// Returns an empty string when no version has been ignored.
		return prefer.getString("ignored_version", "");
	}
	
	public void setIgnoredVersion(String version) {
		prefer.edit().putString("ignored_version", version).commit();
	}
	
	public void removeIgnoredVersion() {
		prefer.edit().remove("ignored_version").commit();
	}
	
	public boolean getIsFirstStart() {
		// Defaults to true until setIsFirstStart stores false.
		return prefer.getBoolean("first_start", true);
	}
	
	public void setIsFirstStart(boolean isFirstStart) {
		prefer.edit().putBoolean("first_start", isFirstStart).commit();
	}
	
	public boolean getIsReadProtocol() {
		return prefer.getBoolean("read_protocol", false);
	}
	
	public void setIsReadProtocol(boolean isReadProtocol) {
		prefer.edit().putBoolean("read_protocol", isReadProtocol).commit();
	}
	
	public List<PriceRules> findPriceRulesById(int supplierId, int productId, int goodsId) {
		try {
			// Matches on supplier, product and goods id together; a DbException returns null.
			return db.selector(PriceRules.class).
										where("supplierId", "=", supplierId).
										and("ProductId", "=", productId).
										and("GoodsId", "=", goodsId).
										findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String handlerProductPrice(Product product, double rate) {
		// Also catches NaN and negative values, so a rate of 0 scales by 1.
		if (!(rate > 0)) {
			rate = 1;
		}
		String prices = "";
		// A negative PriceType skips the sales strategy and shows the plain Price scaled by rate.
		if (product.PriceType >= 0) {
			// 商品价格策略计算
			double priceRate = product.SalesPrice * rate;
			// intValue truncates: SalesIntegral 15 at rate 0.9 gives 13.5, which becomes 13.
			int integralRate = new Double(product.SalesIntegral * rate).intValue();
			// IsDeduction 1 shows the money together with the amount the points can offset;
			// otherwise SaleMode decides between money, points or both.
			if (product.IsDeduction == 1) {
				prices = getRulesByDeduction(priceRate, integralRate);
			} else {
				prices = getRulesBySaleMode(product.SaleMode, priceRate, integralRate);
			}
		} else {
			prices = "¥" + MoneyUtil.convertMoneyFormat(product.Price * rate);
		}
		return prices;
	}
	
	public String getRulesByDeduction(double money, int integral) {
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append("¥").append(MoneyUtil.convertMoneyFormat(money));
		String deductionPrice = "";
		// With no integral rule loaded, only the money part is returned; for example, integral 200
		// at DeductRate 0.01 appends the formatted value 2.0.
		if (integralRule != null && integral * integralRule.DeductRate > 0) {
			deductionPrice = " 可抵¥" + MoneyUtil.convertMoneyFormat(integral * integralRule.DeductRate);
		}
		mStringBuilder.append(deductionPrice);
		return mStringBuilder.toString();
	}
	
	public String getDeductionPrice(double money, int integral) {
		StringBuilder mStringBuilder = new StringBuilder();
		mStringBuilder.append("¥").append(MoneyUtil.convertMoneyFormat(money));
		String deductionIntegral = "";
		// The points clause is added only when integral is positive.
		if (integral > 0) {
			deductionIntegral = "，可用" + integral + "积分抵扣";
		}
		mStringBuilder.append(deductionIntegral);
		return mStringBuilder.toString();
	}
	
	public PriceRules getPriceRulesByNum(double goodNum, List<PriceRules> ruleList) {
		PriceRules rule = null;
		if (ruleList == null || ruleList.isEmpty()) {
			return rule;
		}
		// Sorting a copy leaves the caller's list order untouched.
		List<PriceRules> priceRules = new ArrayList<PriceRules>(ruleList);
		// The list is sorted in reverse natural order of PriceRules. The last element of that
		// order is the fallback when no rule's MinQuantity is reached, so a non-empty list never
		// yields null.
		Collections.sort(priceRules, Collections.reverseOrder());
		rule = priceRules.get(priceRules.size() - 1);
		// The first rule in that order whose MinQuantity goodNum reaches is returned.
		for (PriceRules priceRules2 : priceRules) {
			if (goodNum >= priceRules2.MinQuantity) {
				rule = priceRules2;
				return rule;
			}
		}
		return rule;
	}
	
	public PromotLadder getPromotLadderByDiscountValue(Discount discount,double discountTotalPrice){
		PromotLadder rule = null;
		if(discount == null || discount.PromotLadder == null || discount.PromotLadder.isEmpty()){
			return rule;
			}
		// Type 1 returns the first ladder entry as given, without sorting or checking the total.
		if(discount.DiscountCalcType == 1){//固定
			return discount.PromotLadder.get(0);
		}
		List<PromotLadder> priceRules = new ArrayList<PromotLadder>(discount.PromotLadder);
		// Unlike the next-ladder lookup, this returns null when the total reaches no entry's
		// MinimumValue.
		Collections.sort(priceRules,Collections.reverseOrder());
		for(PromotLadder priceRules2 : priceRules){
			if(discountTotalPrice >= priceRules2.MinimumValue){
				rule = priceRules2;
				return rule;
					}
			}
		return rule;
	}
	
	public PromotLadder getNextPromotLadderByDiscountValue(Discount discount,double discountTotalPrice){
		PromotLadder rule = null;
		if(discount == null || discount.PromotLadder == null || discount.PromotLadder.isEmpty()){
			return rule;
		}
		
		if(discount.DiscountCalcType == 1){//固定
			return discount.PromotLadder.get(0);
		}		
		
		List<PromotLadder> priceRules = new ArrayList<PromotLadder>(discount.PromotLadder);
		// Ascending natural order. For entries sorted with MinimumValue 100 then 200, a total of
		// 150 yields 200. A total of 250 passes both and yields the last entry, 200, so a
		// non-empty ladder never yields null here.
		Collections.sort(priceRules);
		int index = 0;
		for(PromotLadder priceRules2 : priceRules){
			if(discountTotalPrice < priceRules2.MinimumValue){
				rule = priceRules2;
				return rule;
			}else if(index == priceRules.size()-1){
				rule = priceRules2;
				return rule;
			}
			index ++ ;
		}
		return rule;
	}
	
	public PanicBuyGoods getPanicBuyGoods(List<PanicBuyGoods> goodsList,int goodsId){
		PanicBuyGoods panicBuyGoods = null;
		// A null list or a non-positive id gives null; otherwise the first entry with a matching
		// GoodsId is returned.
		if(goodsList == null || goodsId <= 0){
			return panicBuyGoods;
		}else{
			for(PanicBuyGoods goods : goodsList){
				if(goods.GoodsId == goodsId){
					panicBuyGoods = goods;
					return panicBuyGoods;
				}
			}
		}
		return panicBuyGoods;
	}
	
	public String getRulesBySaleMode(int saleMode, double money, int integral) {
		String price = "¥" + MoneyUtil.convertMoneyFormat(money);
		// Mode 1 shows points only. Mode 2 shows money, plus points when they are positive. Mode 0
		// or any other mode keeps the money string.
		switch (saleMode) {
		case 1:
			price = integral + "积分";
			break;
		case 2:
			price = "¥" + MoneyUtil.convertMoneyFormat(money) + (integral > 0 ? " + " + integral + "积分" : "");
			break;
		case 0:
		default:
			break;
		}
		return price;
	}
	
	public String getPriceRules(double money, int integral) {
		String moneyRule = "";
		// Money is rounded half up. Negative money with positive points shows points only, and 0
		// money with 0 points still shows the currency form of 0.
		if (money > 0 && integral > 0) {
			moneyRule = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(money) + " + " + integral + "积分";
		} else if (integral > 0) {
			moneyRule = integral + "积分";
		} else {
			moneyRule = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(money);
		}
		return moneyRule;
	}
	
	public String getPriceRulesByPriceDigits(double money, int integral) {
		String moneyRule = "";
		// Same cases as getPriceRules, but the money is formatted with convertMoneyFormat.
		if (money > 0 && integral > 0) {
			moneyRule = "¥" + MoneyUtil.convertMoneyFormat(money) + " + " + integral + "积分";
		} else if (integral > 0) {
			moneyRule = integral + "积分";
		} else {
			moneyRule = "¥" + MoneyUtil.convertMoneyFormat(money);
		}
		return moneyRule;
	}

	public String getOrderPriceRules(double money, int integral, int deductionIntegral , boolean isDeduct) {
		// When not deducting, the deductible points are owed on top and are folded into integral.
		// Example: money 20, integral 50, deductionIntegral 30 and isDeduct false show money plus
		// 80 points. The same values with isDeduct true show money plus 50 points, followed by a
		// 30-point deduction suffix.
		if(!isDeduct){
			integral = integral + deductionIntegral;
		}
		String moneyRule = "";
		if (money > 0 && integral > 0) {
			moneyRule = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(money) + " + " + integral + "积分";
		} else if (integral > 0) {
			moneyRule = integral + "积分";
		}else{
			if(money > 0){
				moneyRule = "¥" + MoneyUtil.formatBigDecimalByRoundHalfUp(money);
			}else{
				// Non-positive money with no points falls back to a fixed zero amount instead of
				// formatting the value.
				moneyRule = "¥0.00";
			}
		}
		
		if(deductionIntegral > 0 && isDeduct){
			moneyRule += " 抵扣" + deductionIntegral + "积分"; 
		}
		return moneyRule;
	}

	/**
	 * Follows the same steps as getOrderPriceRules, with convertMoneyFormat in place of half-up
	 * rounding.
	 */
	public String getOrderPriceRulesByPriceDigits(double money, int integral,int deductionIntegral , boolean isDeduct) {
		if(!isDeduct){
			integral = integral + deductionIntegral;
		}
		String moneyRule = "";
		if (money > 0 && integral > 0) {
			moneyRule = "¥" + MoneyUtil.convertMoneyFormat(money) + " + " + integral + "积分";
		} else if (integral > 0) {
			moneyRule = integral + "积分";
		} else{
			if(money > 0){
				moneyRule = "¥" + MoneyUtil.convertMoneyFormat(money);
			}else{
				moneyRule = "¥0.00";
			}
		}
		if(deductionIntegral > 0 && isDeduct){
			moneyRule += " 抵扣" + deductionIntegral + "积分"; 
		}
		return moneyRule;
	}
	
	public String getBuyLimitRules(double minPrice, double maxPrice, String unit) {
		String limitName = "不限";
		String min = "";// 最少
		String max = "";// 最大
		// Non-positive limits count as unset, and if both are unset the unlimited label stays. For
		// example, min 0 and max 5 give the at-most form of 5 followed by the unit.
		if (minPrice > 0 && maxPrice > 0) {
			min = "最少" + MoneyUtil.convertQuantityFormat(minPrice) + unit + "，";
			max = "最多" + MoneyUtil.convertQuantityFormat(maxPrice) + unit;
			limitName = min + max;
		} else if (maxPrice > 0) {
			max = "≤" + MoneyUtil.convertQuantityFormat(maxPrice) + unit;
			limitName = max;
		} else if(minPrice > 0) {
			min = "≥" + MoneyUtil.convertQuantityFormat(minPrice) + unit;
			limitName = min;
		}
		return limitName;
	}
	
	/*****************************************以下是用户基础信息相关操作********************************************************/

	/**
	 * 获取用户token
	 * 
	 * @return
	 */
	public String getToken() {
		return prefer.getString("token", "");
	}

	/**
	 * 判断用户是否登录
	 * 
	 * @return true：已登录，false：未登录
	 */
	public boolean isLogin() {
		// Logged in here means only that a non-empty token is stored; this method does not ask the
		// server.
		return !TextUtils.isEmpty(prefer.getString("token", ""));
	}

	/**
	 * 获取通过登陆获得的门店ID
	 * 
	 * @return
	 */
	public int getStoreId() {
		return prefer.getInt("store_id", 0);
	}

	/**
	 * 获取通过登陆获得的门店名称
	 * 
	 * @return
	 */
	public String getStoreName() {
		return prefer.getString("store_name", "");
	}

	/**
	 * 获取通过登陆获得的门店Token
	 * 
	 * @return
	 */
	public String getStoreToken() {
		return prefer.getString("store_token", "");
	}

	/**
	 * 获取通过登陆获得的用户等级ID
	 * 
	 * @return
	 */
	public int getLevelId() {
		return prefer.getInt("level_id", 0);
	}

	/**
	 * 获取通过登陆获得的供货商ID
	 * 
	 * @return
	 */
	public int getSupplierId() {
		return prefer.getInt("supplier_id", 0);
	}

	/**
	 * 获取通过登陆获得的供货商
	 * 
	 * @return
	 */
	public String getSupplierName() {
		return prefer.getString("supplier_name", "");
	}

	/**
	 * 获取通过登陆获得的用户ID
	 * 
	 * @return
	 */
	public int getManagerId() {
		return prefer.getInt("manager_id", 0);
	}

	/**
	 * 获取通过登陆获得的用户名称
	 * 
	 * @return
	 */
	public String getManagerName() {
		return prefer.getString("manager_name", "");
	}

	/**
	 * 获取通过登陆获得登陆端口
	 * 
	 * @return
	 */
	public int getLoginFlag() {
		// Defaults to 1 when no login has stored a value.
		return prefer.getInt("login_flag", 1);
	}

	/**
	 * 获取用户的推送开关信息
	 * 
	 * @return
	 */
	public boolean getJpushIsStop() {
		return prefer.getBoolean("jpush_isstop", false);
	}

	/**
	 * 保存用户开关推送状态
	 * 
	 * @param isStop
	 */
	public void saveJpushIsStop(boolean isStop) {
		prefer.edit().putBoolean("jpush_isstop", isStop).commit();
	}

	public void saveCustomizedFlag(boolean CUSTOMIZED) {
		prefer.edit().putBoolean("cutomized_flag", CUSTOMIZED).commit();
	}

	public void saveMultiZonerFlag(boolean mZonerFlag) {
		prefer.edit().putBoolean("multizoner_flag", mZonerFlag).commit();
	}

	public void saveShoppingCartNum(int num) {
		prefer.edit().putInt("cart_num", num).commit();
	}

	public int getShoppingCartNum() {
		return prefer.getInt("cart_num", 0);
	}

	public void saveZoneId(int zoneId) {
		prefer.edit().putInt("zone_id", zoneId).commit();
	}

	public int getZoneId() {
		return prefer.getInt("zone_id", 0);
	}

	public void saveProprietor(int proprietor) {
		prefer.edit().putInt("proprietor", proprietor).commit();
	}

	public int getProprietor() {
		return prefer.getInt("proprietor", 0);
	}

	public void saveProprietorId(int proprietorId) {
		prefer.edit().putInt("proprietor_id", proprietorId).commit();
	}

	public int getProprietorId() {
		return prefer.getInt("proprietor_id", 0);
	}
	
	public void saveFkFlag(int fkFlag) {
		prefer.edit().putInt("fk_flag", fkFlag).commit();
	}
	
	public int getFkFlag() {
		// Defaults to 1. initConstans treats 2 as a supplier login, and the cache methods store
		// and filter rows by this value.
		return prefer.getInt("fk_flag", 1);
	}

	public void saveFkId(int fkId) {
		prefer.edit().putInt("fk_id", fkId).commit();
	}

	public int getFkId() {
		return prefer.getInt("fk_id", 0);
	}

	public void saveCouponGiftId(int couponGiftId) {
		prefer.edit().putInt("coupon_gift_id", couponGiftId).commit();
	}

	public int getCouponGiftId() {
		return prefer.getInt("coupon_gift_id", 0);
	}

	public void saveCouponGiftCount(int couponGiftCount) {
		prefer.edit().putInt("coupon_gift_count", couponGiftCount).commit();
	}

	public int getCouponGiftCount() {
		return prefer.getInt("coupon_gift_count", 0);
	}

	public boolean isSingle(String isSingle) {
		// Null or empty counts as single, and so does "1"; any other text does not.
		return TextUtils.isEmpty(isSingle) ? true : (isSingle.equals("1") ? true : false);
	}

	/*****************************************数据库SQL的Helper操作********************************************************/

	public StoreManager getStoreManager() {
		try {
			// Keyed by the stored manager_id, so with nothing saved the lookup uses ManagerId 0; a
			// DbException yields null, and the three lookups below work the same way.
			return db.selector(StoreManager.class)
					.where("ManagerId", "=", getManagerId())
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Store getStore() {
		try {
			return db.selector(Store.class)
					.where("StoreId", "=", getStoreId())
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public Supplier getSupplier() {
		try {
			return db.selector(Supplier.class)
					.where("SupplierId", "=", getSupplierId())
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public SupplierManager getSupplierManager() {
		try {
			return db.selector(SupplierManager.class)
					.where("ManagerId", "=", getManagerId())
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 数据库中表是否存在
	 * 
	 * @param tabName
	 *            表名
	 * @return 存在true 不存在false
	 */
	public boolean tableIsExist(String tabName) {
		boolean result = false;
		// An empty name returns false without running a query.
		if (TextUtils.isEmpty(tabName)) {
			return false;
		}
		try {
			// 转义单引号，防止表名破坏SQL语句
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name ='" + tabName.trim().replace("'", "''")
					+ "' ";
			Cursor cursor = db.execQuery(sql);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		// Any exception from the query or cursor leaves the result false.
		return result;
	}
	
	/**
	 * 保存缓存数据
	 * @param cacheName
	 * @param cacheData
	 */
	public void saveCacheData(String cacheName, String cacheParam, String cacheData) {
		// A row is reused only if it falls inside findCacheData's time window; an older row is not
		// found, so a new CacheData carrying the current fk values is built.
		CacheData cacheBean = findCacheData(cacheName, cacheParam);
		if(cacheBean == null) {
			cacheBean = new CacheData();
			cacheBean.FKFlag = getFkFlag();
			cacheBean.FKId = getFkId();
			cacheBean.CacheName = cacheName;
			cacheBean.CacheParam = cacheParam;
		}
		cacheBean.CacheData = cacheData;
		// Refreshing the time keeps the row inside the lookup window for later reads.
		cacheBean.CacheTime = DateUtil.getStringDate();
		try {
			db.replace(cacheBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询近期的缓存数据
	 * @param cacheName
	 * @return
	 */
	public CacheData findCacheData(String cacheName, String cacheParam) {
		CacheData cacheData = null;
		try {
			// Matches the current fk_flag and fk_id, so different logins keep separate caches.
			// Only rows whose CacheTime lies between getPreTime(now, -30) and now qualify, and
			// orderBy with true sorts descending, so the newest row comes first.
			cacheData = db.selector(CacheData.class)
					.where("FKFlag", "=", getFkFlag())
					.and("FKId", "=", getFkId())
					.and("CacheName", "=", cacheName)
					.and("CacheParam", "=", cacheParam)
					.and("CacheTime", "between", new String[] {DateUtil.getPreTime(DateUtil.getStringDate(),-30) ,DateUtil.getStringDate()})
					.orderBy("CacheTime", true)
					.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cacheData;
	}
	
	protected void baseOkHttpRequestByCache(final String uri, final Map<String, String> bizParams, final IDataResponse listener) {
		// The key is built from the caller's parameters before baseOkHttpRequest adds the common
		// and signed entries into the same map, so timestamp and sign never enter the key.
		final String cacheParam = SignUtils.getAppSignContent(bizParams);
		CacheData cacheData = findCacheData(uri,cacheParam);
		if(cacheData != null && !StringUtils.isEmpty(cacheData.CacheData)) {
			// A cache hit is delivered at once and the request still runs, so the listener can
			// receive getResponseData twice: first cached, then fresh.
			listener.getResponseData(cacheData.CacheData);
		}
		baseOkHttpRequest(uri, bizParams, new IDataResponse<String>() {

			@Override
			public void onError(String output) {
				listener.onError(output);
			}

			@Override
			public void onComplete(String output) {

			}

			@Override
			public void getResponseData(String bean) {
				// Each body that reaches getResponseData is cached before it is delivered.
				saveCacheData(uri, cacheParam, bean);
				listener.getResponseData(bean);
			}
		});
	}
	
	protected void baseOkHttpRequestByCache(boolean isFirst, final String uri, final Map<String, String> bizParams, final IDataResponse listener) {
		final String cacheParam = SignUtils.getAppSignContent(bizParams);
		// With isFirst set and a non-empty cache hit, only the cached data is delivered and no
		// request is sent; otherwise the network is always used.
		if(isFirst) {
			CacheData cacheData = findCacheData(uri,cacheParam);
			if(cacheData != null && !StringUtils.isEmpty(cacheData.CacheData)) {
				listener.getResponseData(cacheData.CacheData);
				return;
			}
		}
		baseOkHttpRequest(uri, bizParams, new IDataResponse<String>() {

			@Override
			public void onError(String output) {
				listener.onError(output);
			}

			@Override
			public void onComplete(String output) {

			}

			@Override
			public void getResponseData(String bean) {
				saveCacheData(uri, cacheParam, bean);
				listener.getResponseData(bean);
			}
		});
	}
	
	private Observer createPostSubscriber(String uri, IDataResponse listener) {
        Observer mObserver = new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
            	try {
            		// string() reads the whole body once; a read failure lands in the outer catch
            		// and reports a generic error.
            		final String data = responseBody.string();
            		Log.d("HttpPostResponse/" + uri, data);
                    if (!StringUtils.isEmpty(data)) {
                    	try {
                    		// Checks run in order: a nested error_response, then a top-level
                    		// ErrMsg, then msg, then a Success and Message pair. A body with any
                    		// of the first three keys goes to onError even if it also carries
                    		// data.
                    		JSONObject json = new JSONObject(data);
                    		// 自定义的错误类型
                    		if (json.has("error_response")) {
                    			FailResponse response = mGson.fromJson(json.optString("error_response"), FailResponse.class);
                    			listener.onError(response.msg);
                    		} else if (json.has("ErrMsg")) {
                    			ErrorResponse response = mGson.fromJson(data, ErrorResponse.class);
                    			listener.onError(response.ErrMsg);
                    		} else if(json.has("msg")) {
                    			FailResponse response = mGson.fromJson(data, FailResponse.class);
                    			listener.onError(response.msg);
                    		} else if(json.has("Success") && json.has("Message")) {
                    			// Success false goes to handleErrorResponse, which may also log
                    			// the user out; Success true passes the whole body on as data.
                    			if(!json.optBoolean("Success")) {//错误代码
                    				handleErrorResponse(data, listener);
                    			}else {
                        			listener.getResponseData(data);
                        		}
                    		} else{
                    			// 正常返回的数据
                    			listener.getResponseData(data);
                    		}
                    	} catch (JSONException e) {
                    		e.printStackTrace();
                    		// A body that is not a JSON object is passed through as data, not as
                    		// an error.
                    		listener.getResponseData(data);
                    	}
                    } else {
                        // An empty body is reported as an error.
                        listener.onError("暂无数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("HttpPostResponse/" + uri, e.getMessage() != null ? e.getMessage() : "获取数据失败");
                    // Also catches exceptions thrown by the listener's own callbacks, which are
                    // then reported back to it as a generic error.
                    listener.onError("获取数据失败");
                }
            }

            @Override
            public void onError(Throwable e) {
            	Log.e("HttpPostResponse/" + uri, e != null ? e.toString() : "获取数据失败");
                listener.onError("获取数据失败");
            }

            @Override
            public void onComplete() {
            	// Runs after onNext on a normal finish; the fixed text does not reflect whether
            	// onNext reported an error.
            	listener.onComplete("获取数据成功");
            }
        };
        return mObserver;
    }
	
	/**
	 * 拼接基础参数
	 * @param method
	 * @param bizParams
	 * @return
	 */
	protected Map<String, String> getRequestParams(String method, Map<String, String> bizParams) {
		// A null map is replaced; otherwise the caller's map is changed in place, which the
		// parameter log and the cache key order both depend on.
		if(bizParams == null) {
			bizParams = new HashMap<String, String>();
		}
		
		bizParams.put("Proprietor", String.valueOf(getProprietor()));
		bizParams.put("ProprietorId", String.valueOf(getProprietorId()));
		// The caller's uri becomes the method parameter, because the request path itself is fixed.
		bizParams.put("method", method);
		bizParams.put("format", "Json");
		bizParams.put("appid", "YOUR_APP_ID");
		bizParams.put("timestamp", DateUtils.getTimeStamp());
		// The sign must be computed last so that it covers every other entry, timestamp included;
		// any entry added after it would not be signed.
		bizParams.put("sign", SignUtils.getAppSign(bizParams, "YOUR_APP_SECRET"));
		
		return bizParams;
	}
	
	/**
	 * 根据手机获取请求头信息
	 * @return
	 */
	public Map<String, String> getRequestHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("ECR-APP", "android");
		headers.put("Platform", "Android");//RequestHeader.Platform
		headers.put("Build", String.valueOf(CommonUtils.getVersionCode(mContext)));//该APP的Build信息
		headers.put("Version", String.valueOf(CommonUtils.getAppVersionName(mContext)));//APP的Version信息，如：1.0.2
		headers.put("Package", CommonUtils.getPackageName(mContext));//该APP的Package信息
		// The app name is URL-encoded before it goes into the header.
		headers.put("AppName", StringUtils.getURLEncoderString(CommonUtils.getAppName(mContext)));//APP名称，经URLEncoder编码
		return headers;
	}
	
	/**
	 * post 拼接公共请求参数并发送网络请求直接返回 string
	 * @param uri 接口地址
	 * @param bizParams 额外请求参数
	 * @param listener 接口回调
	 */
	protected void baseOkHttpRequest(String uri, Map<String, String> bizParams, IDataResponse listener) {
        // Always posts to Route.axd on the client's default base URL, with the headers and the
        // signed common parameters.
        RetrofitClient.getInstance(mContext).createBaseApi().postByRx("Route.axd", getRequestHeaders(), getRequestParams(uri, bizParams), createPostSubscriber(uri, listener));
        // Logs the map after getRequestParams has filled it, so the common parameters and sign
        // appear unless bizParams was null.
        Log.d("HttpPostParams/" + uri, String.valueOf(bizParams));
    }

	/**不改参数
	 * post 拼接公共请求参数并发送网络请求直接返回 string
	 * @param uri 接口地址
	 * @param bizParams 额外请求参数
	 * @param listener 接口回调
	 */
	protected void baseOkHttpRequest(String _B2BBaseUrl, String uri, Map<String, String> bizParams, IDataResponse listener) {
		// Sends bizParams as given to the given base URL, with headers but without common
		// parameters or a sign; bizParams must not be null for the log call.
		RetrofitClient.getInstance(mContext,_B2BBaseUrl).createBaseApi().postByRx(uri, getRequestHeaders(),bizParams, createPostSubscriber(uri, listener));
		Log.d("HttpPostParams/" + uri, bizParams.toString());
	}

	protected void baseOkHttpRequest(String _B2BBaseUrl, String uri, String params_json, IDataResponse listener) {
		// Posts the raw JSON string as a UTF-8 body; this call passes no header map, and the
		// response goes through the same observer.
		RetrofitClient.getInstance(mContext,_B2BBaseUrl).createBaseApi().postByRx(uri,RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), params_json), createPostSubscriber(uri, listener));
		Log.d("HttpPostParams/" + uri, params_json);
	}

	/**
	 * 文件上传
	 * @param uri 接口地址
     * @param file 附件file
     * @param listener 接口回调
	 */
	protected void baseOkHttpUpload(String uri, MultipartBody.Part file, IDataResponse listener) {
        // The upload response is parsed by the same observer as a normal POST.
        RetrofitClient.getInstance(mContext).createBaseApi().uploadFileByRx(uri, file, createPostSubscriber(uri, listener));
        Log.d("HttpUpload", uri + "/" + file.toString());
    }
	
	/**
	 * 多文件上传
	 * @param uri 接口地址
	 * @param maps 附件map
	 * @param listener 接口回调
	 */
	protected void baseOkHttpUploads(String uri, Map<String, RequestBody> maps, IDataResponse listener) {
		RetrofitClient.getInstance(mContext).createBaseApi().uploadFilesByRx(uri, maps, createPostSubscriber(uri, listener));
		Log.d("HttpUploads", uri + "/" + maps.toString());
	}
	
	protected void baseOkHttpDownload(String _B2BBaseUrl, String uri, final String destFileDir, final String destFileName, final CallBack callBack) {
		// The body goes to createDownloadSubscriber, which writes it to destFileDir under
		// destFileName.
		RetrofitClient.getInstance(mContext, _B2BBaseUrl).createBaseApi().downloadByRx(uri, createDownloadSubscriber(destFileDir,destFileName,callBack));
		Log.d("HttpDownload", uri);
	}

	private Observer createDownloadSubscriber(final String destFileDir, final String destFileName, final CallBack callBack) {
		// onNext writes the body to disk, and onError and onComplete are forwarded, each only when
		// callBack is non-null.
		Observer mObserver = new Observer<ResponseBody>() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(ResponseBody responseBody) {
				// With no callBack the body is not written at all.
				if (callBack != null) {
					DownLoadManager.getInstance(callBack).writeResponseBodyToDisk(mContext, destFileDir, destFileName, responseBody);
				}
			}

			@Override
			public void onError(Throwable e) {
				if (callBack != null) {
					callBack.onError(e);
				}
			}

			@Override
			public void onComplete() {
				if(callBack != null) {
					callBack.onCompleted();
				}
			}
		};
		return mObserver;
	}

	public void handleErrorResponse(String responesStr,IDataResponse listener) {
		// Called for bodies whose Success is false; a null result or an empty Code calls no
		// listener method.
		SuccessResponse response = mGson.fromJson(responesStr, SuccessResponse.class);
		if(response != null && !StringUtils.isEmpty(response.Code)) {
			switch (response.Code) {
				// Code 4004 reports an expired login and starts the logout service; any other code
				// reports the server's Message.
				case "4004"://身份过期
					listener.onError("您的登录已过期，请重新登录");
					UserLoginService.startActionUserLogout(mContext);
					break;
				default:
					listener.onError(response.Message);
					break;
			}
		}
	}
}
