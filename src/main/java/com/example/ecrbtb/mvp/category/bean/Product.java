/*
 * Product model that is at once a Gson-parsed server object, an xUtils row in the Product table, a
 * Parcelable passed between Android components and a multi-type list entry. Each path carries a
 * different set of fields: only @Column fields are stored, @Expose fields come from JSON, and the
 * Parcel code carries the scalars plus AuxiliaryUnits and ProductVideos. A field outside a path,
 * such as PriceRule, Goods_2 or discountList after a Parcel round trip, comes back null. clone and
 * cloneProduct make shallow copies so a different ProductNum can be set without touching the
 * original.
 */
package com.example.ecrbtb.mvp.category.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.mvp.goods.bean.Goods;
import com.example.ecrbtb.mvp.goods.bean.PriceRules;
import com.example.ecrbtb.mvp.goods.bean.ProGift;
import com.example.ecrbtb.mvp.shopping.bean.Discount;
import com.example.ecrbtb.mvp.shopping.bean.Seller;
import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.List;

/**
 * 商品(产品)，也是购物车中的一行
 */
@Table(name = "Product")
public class Product implements MultiItemEntity, Parcelable, Cloneable {

    /**
     * 本地主键
     */
    @Column(name = "id", isId = true)
    public int id;

    /**
     * 服务器商品记录编号，存在PId列
     */
    @Expose
    @Column(name = "PId")
    public int Id;

    /**
     * 产品编号
     */
    @Expose
    @Column(name = "ProductId")
    public int ProductId;

    /**
     * 默认商品(规格)编号
     */
    @Expose
    @Column(name = "ProductGoodsId")
    public int ProductGoodsId;

    /**
     * 商品(规格)编号
     */
    @Expose
    @Column(name = "GoodsId")
    public int GoodsId;

    /**
     * 供应商编号
     */
    @Expose
    @Column(name = "SupplierId")
    public int SupplierId;

    @Expose
    @Column(name = "SupplierName")
    public String SupplierName;

    /**
     * 供应商状态(1:正常)
     */
    @Expose
    @Column(name = "SupplierStatus")
    public int SupplierStatus;

    @Expose
    @Column(name = "FKFlag")
    public int FKFlag;

    @Expose
    @Column(name = "FKId")
    public int FKId;

    @Expose
    @Column(name = "CategoryId")
    public int CategoryId;

    @Expose
    @Column(name = "CategoryName")
    public String CategoryName;

    /**
     * 请求时的分类编号
     */
    @Column(name = "CId")
    public int CId;

    @Expose
    @Column(name = "BrandId")
    public int BrandId;

    @Expose
    @Column(name = "BrandName")
    public String BrandName;

    @Expose
    @Column(name = "TypeId")
    public int TypeId;

    @Expose
    @Column(name = "TypeName")
    public String TypeName;

    @Expose
    @Column(name = "ProductName")
    public String ProductName;

    @Expose
    @Column(name = "ProductCode")
    public String ProductCode;

    @Expose
    @Column(name = "BarCode")
    public String BarCode;

    @Expose
    @Column(name = "DefaultPic")
    public String DefaultPic;

    /**
     * 图片，多张用逗号隔开
     */
    @Expose
    @Column(name = "Pics")
    public String Pics;

    /**
     * 基本单位
     */
    @Expose
    @Column(name = "Unit")
    public String Unit;

    /**
     * 规格值
     */
    @Expose
    @Column(name = "SpecValue")
    public String SpecValue;

    /**
     * 是否单规格("1"或空为单规格)
     */
    @Expose
    @Column(name = "IsSingle")
    public String IsSingle;

    @Expose
    @Column(name = "Weight")
    public double Weight;

    /**
     * 商品介绍
     */
    @Expose
    @Column(name = "Intro")
    public String Intro;

    /**
     * 是否显示标准介绍(1:是)
     */
    @Expose
    @Column(name = "ShowStandIntro")
    public int ShowStandIntro;

    @Expose
    @Column(name = "HeadIntro")
    public String HeadIntro;

    @Expose
    @Column(name = "FootIntro")
    public String FootIntro;

    /**
     * 售后保障
     */
    @Expose
    @Column(name = "Guarantee")
    public String Guarantee;

    /**
     * 是否上架(1:是)
     */
    @Expose
    @Column(name = "Shelved")
    public int Shelved;

    /**
     * 状态(1:正常)
     */
    @Expose
    @Column(name = "Status")
    public int Status;

    /**
     * 是否自营(1:是)
     */
    @Expose
    @Column(name = "SelfOperate")
    public int SelfOperate;

    /**
     * 库存
     */
    @Expose
    @Column(name = "Stock")
    public double Stock;

    /**
     * These stock figures are doubles like Stock and are parceled straight after it in this same
     * order.
     */
    @Expose
    @Column(name = "VirtualStock")
    public double VirtualStock;

    @Expose
    @Column(name = "RealStock")
    public double RealStock;

    @Expose
    @Column(name = "ZoneRealStock")
    public double ZoneRealStock;

    /**
     * 库存显示文字
     */
    @Expose
    @Column(name = "StockText")
    public String StockText;

    /**
     * 销量
     */
    @Expose
    @Column(name = "Sells")
    public double Sells;

    /**
     * 是否允许零库存购买(0:否)
     */
    @Expose
    @Column(name = "ZeroStockBuy")
    public int ZeroStockBuy;

    /**
     * 起订量
     */
    @Expose
    @Column(name = "MinQuantity")
    public double MinQuantity;

    /**
     * 最小购买量
     */
    @Expose
    @Column(name = "BuyLowerLimit")
    public double BuyLowerLimit;

    /**
     * 最大购买量
     */
    @Expose
    @Column(name = "BuyUpperLimit")
    public double BuyUpperLimit;

    /**
     * 零售价
     */
    @Expose
    @Column(name = "Price")
    public double Price;

    /**
     * 销售价
     */
    @Expose
    @Column(name = "SalesPrice")
    public double SalesPrice;

    /**
     * 销售积分
     */
    @Expose
    @Column(name = "SalesIntegral")
    public int SalesIntegral;

    @Expose
    @Column(name = "MinPrice")
    public double MinPrice;

    @Expose
    @Column(name = "MaxPrice")
    public double MaxPrice;

    @Expose
    @Column(name = "MinIntegral")
    public int MinIntegral;

    @Expose
    @Column(name = "MaxIntegral")
    public int MaxIntegral;

    /**
     * 价格类型(-1:无销售价)
     */
    @Expose
    @Column(name = "PriceType")
    public int PriceType;

    /**
     * 销售方式(0:现价 1:积分 2:现价+积分)
     */
    @Expose
    @Column(name = "SaleMode")
    public int SaleMode;

    /**
     * 是否积分抵扣(1:是)
     */
    @Expose
    @Column(name = "IsDeduction")
    public int IsDeduction;

    /**
     * 积分抵扣比例
     */
    @Expose
    @Column(name = "Deductrate")
    public float Deductrate;

    @Expose
    @Column(name = "Mode")
    public String Mode;

    /**
     * 是否有购买权限
     */
    @Expose
    @Column(name = "IsPurchase")
    public boolean IsPurchase;

    /**
     * 是否有购买权限(购物车)
     */
    @Expose
    @Column(name = "PurchasePower")
    public boolean PurchasePower;

    /**
     * 是否已收藏
     */
    @Expose
    @Column(name = "IsFavourite")
    public boolean IsFavourite;

    /**
     * 收藏编号
     */
    @Expose
    @Column(name = "FavoriteId")
    public int FavoriteId;

    /**
     * 购物车中的数量
     */
    @Expose
    @Column(name = "CartCount")
    public double CartCount;

    /**
     * 购物车数量(基本单位)
     */
    @Expose
    @Column(name = "ProductNum")
    public double ProductNum;

    /**
     * 加入购物车时间
     */
    @Column(name = "AddCartTime")
    public long AddCartTime;

    /**
     * 单位换算率
     */
    @Expose
    @Column(name = "Radix")
    public double Radix;

    /**
     * 辅助单位
     */
    @Expose
    @Column(name = "AuxUnit")
    public String AuxUnit;

    /**
     * 辅助单位数量
     */
    @Expose
    @Column(name = "AuxQty")
    public double AuxQty;

    /**
     * 辅助单位换算率
     */
    @Expose
    @Column(name = "AuxRate")
    public double AuxRate;

    /**
     * 优惠类型(2:秒杀)
     */
    @Expose
    @Column(name = "DiscountType")
    public int DiscountType;

    /**
     * 优惠活动编号
     */
    @Expose
    @Column(name = "DiscountId")
    public int DiscountId;

    /**
     * 购物车记录编号
     */
    @Expose
    @Column(name = "logId")
    public int logId;

    /**
     * 购物车中是否选中
     */
    @Expose
    @Column(name = "IsChecked")
    public boolean IsChecked;

    /**
     * 阶梯价格
     */
    @Expose
    public List<PriceRules> PriceRule;

    /**
     * 辅助单位
     */
    @Expose
    public List<AuxiliaryUnit> AuxiliaryUnits;

    /**
     * 商品视频
     */
    @Expose
    public List<ProductVideo> ProductVideos;

    /**
     * 商品(规格)
     */
    @Expose
    public List<Goods> Goods_2;

    /**
     * 赠品(确认订单时由ProGifts单独解析)
     */
    public List<ProGift> giftsList;

    /**
     * 购物车所属商家，Seller.Products又指回本商品，所以不参与序列化
     */
    public transient Seller seller;

    /**
     * 购物车中显示用的价格、阶梯价格和促销
     */
    public String priceStr;

    public String priceRuleStr;

    public List<Discount> discountList;

    /**
     * Leaves every field at its Java default (0, false, null); database and JSON loading fill the
     * fields afterwards.
     */
    public Product() {
    }

    /**
     * 读取顺序必须和writeToParcel一致
     */
    protected Product(Parcel in) {
        // The local key is read first, then the server Id; swapping two reads of the same type
        // would silently exchange their values instead of failing, and a read of the wrong type
        // shifts every read after it.
        id = in.readInt();
        Id = in.readInt();
        ProductId = in.readInt();
        ProductGoodsId = in.readInt();
        GoodsId = in.readInt();
        SupplierId = in.readInt();
        // readString returns null when null was written, so null string fields survive the round
        // trip.
        SupplierName = in.readString();
        SupplierStatus = in.readInt();
        FKFlag = in.readInt();
        FKId = in.readInt();
        CategoryId = in.readInt();
        CategoryName = in.readString();
        CId = in.readInt();
        BrandId = in.readInt();
        BrandName = in.readString();
        TypeId = in.readInt();
        TypeName = in.readString();
        ProductName = in.readString();
        ProductCode = in.readString();
        BarCode = in.readString();
        DefaultPic = in.readString();
        Pics = in.readString();
        Unit = in.readString();
        SpecValue = in.readString();
        IsSingle = in.readString();
        Weight = in.readDouble();
        Intro = in.readString();
        ShowStandIntro = in.readInt();
        HeadIntro = in.readString();
        FootIntro = in.readString();
        Guarantee = in.readString();
        Shelved = in.readInt();
        Status = in.readInt();
        SelfOperate = in.readInt();
        Stock = in.readDouble();
        VirtualStock = in.readDouble();
        RealStock = in.readDouble();
        ZoneRealStock = in.readDouble();
        StockText = in.readString();
        Sells = in.readDouble();
        ZeroStockBuy = in.readInt();
        MinQuantity = in.readDouble();
        BuyLowerLimit = in.readDouble();
        BuyUpperLimit = in.readDouble();
        Price = in.readDouble();
        SalesPrice = in.readDouble();
        SalesIntegral = in.readInt();
        MinPrice = in.readDouble();
        MaxPrice = in.readDouble();
        MinIntegral = in.readInt();
        MaxIntegral = in.readInt();
        PriceType = in.readInt();
        SaleMode = in.readInt();
        IsDeduction = in.readInt();
        // Deductrate is a float and must be read with readFloat to match writeFloat; readDouble
        // here would consume extra bytes and corrupt all later fields.
        Deductrate = in.readFloat();
        Mode = in.readString();
        // Booleans travel as one byte each: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        IsPurchase = in.readByte() != 0;
        PurchasePower = in.readByte() != 0;
        IsFavourite = in.readByte() != 0;
        FavoriteId = in.readInt();
        CartCount = in.readDouble();
        ProductNum = in.readDouble();
        // AddCartTime has no @Expose but is parceled, so the local cart time survives passing a
        // Product between components.
        AddCartTime = in.readLong();
        Radix = in.readDouble();
        AuxUnit = in.readString();
        AuxQty = in.readDouble();
        AuxRate = in.readDouble();
        DiscountType = in.readInt();
        DiscountId = in.readInt();
        logId = in.readInt();
        IsChecked = in.readByte() != 0;
        // Typed lists come last; when a null list was written, createTypedArrayList returns null,
        // so AuxiliaryUnits and ProductVideos can still be null after unparceling.
        AuxiliaryUnits = in.createTypedArrayList(AuxiliaryUnit.CREATOR);
        ProductVideos = in.createTypedArrayList(ProductVideo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in exactly the order the Parcel constructor reads them; a new field must
        // go at the same position in both. PriceRule, Goods_2, giftsList, seller and the display
        // fields are not written and arrive null on the other side.
        dest.writeInt(id);
        dest.writeInt(Id);
        dest.writeInt(ProductId);
        dest.writeInt(ProductGoodsId);
        dest.writeInt(GoodsId);
        dest.writeInt(SupplierId);
        dest.writeString(SupplierName);
        dest.writeInt(SupplierStatus);
        dest.writeInt(FKFlag);
        dest.writeInt(FKId);
        dest.writeInt(CategoryId);
        dest.writeString(CategoryName);
        dest.writeInt(CId);
        dest.writeInt(BrandId);
        dest.writeString(BrandName);
        dest.writeInt(TypeId);
        dest.writeString(TypeName);
        dest.writeString(ProductName);
        dest.writeString(ProductCode);
        dest.writeString(BarCode);
        dest.writeString(DefaultPic);
        dest.writeString(Pics);
        dest.writeString(Unit);
        dest.writeString(SpecValue);
        dest.writeString(IsSingle);
        dest.writeDouble(Weight);
        dest.writeString(Intro);
        dest.writeInt(ShowStandIntro);
        dest.writeString(HeadIntro);
        dest.writeString(FootIntro);
        dest.writeString(Guarantee);
        dest.writeInt(Shelved);
        dest.writeInt(Status);
        dest.writeInt(SelfOperate);
        dest.writeDouble(Stock);
        dest.writeDouble(VirtualStock);
        dest.writeDouble(RealStock);
        dest.writeDouble(ZoneRealStock);
        dest.writeString(StockText);
        dest.writeDouble(Sells);
        dest.writeInt(ZeroStockBuy);
        dest.writeDouble(MinQuantity);
        dest.writeDouble(BuyLowerLimit);
        dest.writeDouble(BuyUpperLimit);
        dest.writeDouble(Price);
        dest.writeDouble(SalesPrice);
        dest.writeInt(SalesIntegral);
        dest.writeDouble(MinPrice);
        dest.writeDouble(MaxPrice);
        dest.writeInt(MinIntegral);
        dest.writeInt(MaxIntegral);
        dest.writeInt(PriceType);
        dest.writeInt(SaleMode);
        dest.writeInt(IsDeduction);
        dest.writeFloat(Deductrate);
        dest.writeString(Mode);
        // Writing a byte of 1 or 0 matches the readByte() != 0 test in the constructor.
        dest.writeByte((byte) (IsPurchase ? 1 : 0));
        dest.writeByte((byte) (PurchasePower ? 1 : 0));
        dest.writeByte((byte) (IsFavourite ? 1 : 0));
        dest.writeInt(FavoriteId);
        dest.writeDouble(CartCount);
        dest.writeDouble(ProductNum);
        // A long for AddCartTime, matched by readLong; writing it as an int would shift every
        // later field.
        dest.writeLong(AddCartTime);
        dest.writeDouble(Radix);
        dest.writeString(AuxUnit);
        dest.writeDouble(AuxQty);
        dest.writeDouble(AuxRate);
        dest.writeInt(DiscountType);
        dest.writeInt(DiscountId);
        dest.writeInt(logId);
        dest.writeByte((byte) (IsChecked ? 1 : 0));
        // writeTypedList accepts a null list and records it so the reader rebuilds null; each
        // element is written with its own writeToParcel.
        dest.writeTypedList(AuxiliaryUnits);
        dest.writeTypedList(ProductVideos);
    }

    /**
     * 0 means none of the parceled data contains file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR by name to rebuild Products from a Parcel.
     */
    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            // Only allocates the array; every slot starts null.
            return new Product[size];
        }
    };

    /**
     * 购物车列表中商品行的类型
     */
    @Override
    public int getItemType() {
        // 1 separates product rows from other MultiItemEntity types in the same adapter; Column2,
        // for one, returns 2.
        return 1;
    }

    /**
     * 浅复制，失败时返回null
     */
    @Override
    public Object clone() {
        // Starts null, so if cloning fails the caller gets null instead of an exception.
        Product product = null;
        try {
            // Copies every field value; list references and seller are shared, so changing the
            // contents of the clone's PriceRule also changes the original's. Because Product
            // implements Cloneable, Object.clone does not throw here in practice.
            product = (Product) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return product;
    }

    /**
     * 复制一个数量为productNum的商品，用于按数量计算价格
     */
    public static Product cloneProduct(Product product, double productNum) {
        // A null product gives null back without calling clone.
        Product temp = null;
        if (product != null) {
            // Example: for a product with ProductNum 3, cloneProduct(product, 10) returns a copy
            // with ProductNum 10 while product keeps 3; both still share the same PriceRule list.
            temp = (Product) product.clone();
            temp.ProductNum = productNum;
        }
        return temp;
    }

    /**
     * 设置服务器编号Id。参数用Integer：xutils按"set"+字段名和字段类型找setter，setId(int)会被当作本地主键id的setter，读回的id就丢了
     */
    public void setId(Integer id) {
        // Auto-unboxing the Integer throws NullPointerException when null is passed.
        this.Id = id;
    }

    /**
     * These setters and getters only assign or return the matching public field, with no checks,
     * so code that uses the fields directly gets the same result.
     */
    public void setProductId(int productId) {
        this.ProductId = productId;
    }

    public void setSupplierId(int supplierId) {
        this.SupplierId = supplierId;
    }

    public void setSupplierName(String supplierName) {
        this.SupplierName = supplierName;
    }

    public void setProductName(String productName) {
        this.ProductName = productName;
    }

    public void setProductCode(String productCode) {
        this.ProductCode = productCode;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        this.BarCode = barCode;
    }

    public String getBrandName() {
        return BrandName;
    }

    public void setBrandName(String brandName) {
        this.BrandName = brandName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.CategoryName = categoryName;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        this.TypeName = typeName;
    }

    public void setUnit(String unit) {
        this.Unit = unit;
    }

    public int getShowStandIntro() {
        return ShowStandIntro;
    }

    public void setShowStandIntro(int showStandIntro) {
        this.ShowStandIntro = showStandIntro;
    }

    public String getHeadIntro() {
        return HeadIntro;
    }

    public void setHeadIntro(String headIntro) {
        this.HeadIntro = headIntro;
    }

    public String getFootIntro() {
        return FootIntro;
    }

    public void setFootIntro(String footIntro) {
        this.FootIntro = footIntro;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        this.Intro = intro;
    }

    public void setShelved(int shelved) {
        this.Shelved = shelved;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public double getStock() {
        return Stock;
    }

    public void setStock(double stock) {
        this.Stock = stock;
    }

    public void setVirtualStock(double virtualStock) {
        this.VirtualStock = virtualStock;
    }

    public void setStockText(String stockText) {
        this.StockText = stockText;
    }

    public void setSells(double sells) {
        this.Sells = sells;
    }

    public void setMinPrice(double minPrice) {
        this.MinPrice = minPrice;
    }

    public void setMaxPrice(double maxPrice) {
        this.MaxPrice = maxPrice;
    }

    public void setMinIntegral(int minIntegral) {
        this.MinIntegral = minIntegral;
    }

    public void setMaxIntegral(int maxIntegral) {
        this.MaxIntegral = maxIntegral;
    }

    public void setSaleMode(int saleMode) {
        this.SaleMode = saleMode;
    }

    public void setDeductrate(float deductrate) {
        this.Deductrate = deductrate;
    }

    public void setPriceType(int priceType) {
        this.PriceType = priceType;
    }

    public int getFavoriteId() {
        return FavoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.FavoriteId = favoriteId;
    }

    public void setSelfOperate(int selfOperate) {
        this.SelfOperate = selfOperate;
    }

    public int getZeroStockBuy() {
        return ZeroStockBuy;
    }

    public void setZeroStockBuy(int zeroStockBuy) {
        this.ZeroStockBuy = zeroStockBuy;
    }

    public double getBuyLowerLimit() {
        return BuyLowerLimit;
    }

    public void setBuyLowerLimit(double buyLowerLimit) {
        this.BuyLowerLimit = buyLowerLimit;
    }

    public double getBuyUpperLimit() {
        return BuyUpperLimit;
    }

    public void setBuyUpperLimit(double buyUpperLimit) {
        this.BuyUpperLimit = buyUpperLimit;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public double getWeight() {
        return Weight;
    }

    public void setWeight(double weight) {
        this.Weight = weight;
    }

    public void setIsDeduction(int isDeduction) {
        this.IsDeduction = isDeduction;
    }

    public void setIsPurchase(boolean isPurchase) {
        this.IsPurchase = isPurchase;
    }

    public String getPics() {
        return Pics;
    }

    public void setPics(String pics) {
        this.Pics = pics;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show here and are
     * what writeToParcel writes.
     */
    public void setProductVideos(List<ProductVideo> productVideos) {
        this.ProductVideos = productVideos;
    }

    /**
     * Same reference assignment as setProductVideos; a null list stays null and is parceled as
     * null.
     */
    public void setAuxiliaryUnits(List<AuxiliaryUnit> auxiliaryUnits) {
        this.AuxiliaryUnits = auxiliaryUnits;
    }
}
