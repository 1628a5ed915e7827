/*
 * Unrelated static helpers grouped by the section markers: app version and package info, screen
 * size and the floating add-to-cart label, Fresco image loading with relative addresses resolved
 * against Constants.IMAGE_URL, string parsing of web addresses and html, list and unit helpers,
 * and lookups that pick a product's gift, group, panic-buy, promotion or coupon entry. The methods
 * hold no state; only the image and html helpers depend on Constants.IMAGE_URL, and
 * checkH5DomainByUrl on Constants.BASE_URL.
 */
package com.example.ecrbtb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.config.Constants;
import com.example.ecrbtb.mvp.category.bean.AuxiliaryUnit;
import com.example.ecrbtb.mvp.category.bean.Product;
import com.example.ecrbtb.mvp.group_list.bean.GroupProduct;
import com.example.ecrbtb.mvp.panic_buy.bean.PanicBuyProduct;
import com.example.ecrbtb.mvp.shopping.bean.Coupons;
import com.example.ecrbtb.mvp.shopping.bean.Gift;
import com.example.ecrbtb.mvp.shopping.bean.Promotion;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class CommonUtils {

    /* ---------------- 应用信息 ---------------- */

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        // loadLabel resolves the manifest label and falls back to the package name when none is
        // set.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * 版本名，如 "1.0.2"，读取失败时为空字符串
     */
    public static String getAppVersionName(Context context) {
        // Both version getters share getPackageInfo with flags 0, which asks for no extra package
        // data.
        PackageInfo info = getPackageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    /**
     * 版本号，读取失败时为0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * NameNotFoundException is logged and turned into null so both getters fall back instead of
     * throwing.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* ---------------- 屏幕与视图 ---------------- */

    /**
     * 屏幕宽高(像素)：{宽, 高}
     */
    public static int[] getPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Index 0 is the width and 1 the height, read from the current resources, so they swap
        // with orientation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }

    /**
     * 代码中创建的视图使用的唯一id
     */
    public static int generateViewId() {
        // View.generateViewId hands out ids that do not clash with resource ids, and it needs API
        // 17.
        return View.generateViewId();
    }

    /**
     * 加入进货车动画：在点击处显示"+数量"，向上飘起并消失
     */
    public static void showAddnimation(Activity activity, View startView, double count) {
        // Without an end view the label floats 60dp up from startView.
        startAddAnimation(activity, startView, null, "+" + MoneyUtil.convertQuantityFormat(count));
    }

    /**
     * 加入进货车动画：在点击处显示"+数量"，飞向进货车按钮后消失
     */
    public static void showAddnimation(Activity activity, View startView, View endView, int count) {
        startAddAnimation(activity, startView, endView, "+" + count);
    }

    private static void startAddAnimation(Activity activity, View startView, View endView, String text) {
        // A null activity or start view skips the animation silently.
        if (activity == null || startView == null) {
            return;
        }
        // The label is added to the window's decor view so it can float over any layout and use
        // the same window coordinates that getLocationInWindow reports.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final TextView label = new TextView(activity);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dip2px(activity, 10));
        background.setColor(activity.getResources().getColor(R.color.colorPrimary));
        label.setBackground(background);
        label.setTextColor(Color.WHITE);
        label.setTextSize(12);
        label.setGravity(Gravity.CENTER);
        int padding = dip2px(activity, 4);
        label.setPadding(padding * 2, padding, padding * 2, padding);
        label.setText(text);
        decorView.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        int[] start = new int[2];
        startView.getLocationInWindow(start);
        // setX places the label's left edge, so the label starts at the horizontal centre of
        // startView with its top at startView's top; for example, a 40px view at x=100 starts the
        // label at x=120.
        float startX = start[0] + startView.getWidth() / 2f;
        float startY = start[1];
        float endX = startX;
        float endY = startY - dip2px(activity, 60);
        if (endView != null) {
            int[] end = new int[2];
            endView.getLocationInWindow(end);
            endX = end[0] + endView.getWidth() / 2f;
            endY = end[1];
        }
        label.setX(startX);
        label.setY(startY);
        // A 600 ms move and fade to 0.2 alpha; the end action removes the label so repeated taps
        // do not pile up views.
        label.animate().x(endX).y(endY).alpha(0.2f).setDuration(600).withEndAction(new Runnable() {
            @Override
            public void run() {
                decorView.removeView(label);
            }
        }).start();
    }

    /* ---------------- 图片 ---------------- */

    /**
     * 图片地址：不以 http 开头的相对地址加上 Constants.IMAGE_URL，空地址为null
     */
    private static Uri getImageUri(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return Uri.parse(url);
        }
        String imageUrl = Constants.IMAGE_URL;
        // Strips one leading slash when the base already ends in one, so '/p/1.jpg' joins without
        // a double slash.
        if (imageUrl.endsWith("/") && url.startsWith("/")) {
            url = url.substring(1);
        }
        return Uri.parse(imageUrl + url);
    }

    public static void setDraweeViewImage(SimpleDraweeView draweeView, String url) {
        // A null Uri from an empty url clears the view.
        draweeView.setImageURI(getImageUri(url));
    }

    /**
     * 按显示尺寸解码网络图片
     */
    public static void setDraweeViewImage(SimpleDraweeView draweeView, String url, int width, int height) {
        setResizedImage(draweeView, getImageUri(url), width, height);
    }

    /**
     * 加载网络图片，图片加载完成后回调 listener（可用图片宽高调整视图）
     */
    public static void setDraweeViewImage(SimpleDraweeView draweeView, String url, ControllerListener<ImageInfo> listener) {
        // setOldController lets Fresco reuse the view's current controller instead of making a new
        // one on each call.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(getImageUri(url))
                .setControllerListener(listener)
                .setOldController(draweeView.getController())
                .build());
    }

    /**
     * 按显示尺寸解码本地图片
     */
    public static void setDraweeViewLocalImage(SimpleDraweeView draweeView, String path, int width, int height) {
        setResizedImage(draweeView, StringUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)), width, height);
    }

    /**
     * ResizeOptions make Fresco decode near width x height instead of at full size; a null uri
     * clears the image instead of building a request.
     */
    private static void setResizedImage(SimpleDraweeView draweeView, Uri uri, int width, int height) {
        if (uri == null) {
            draweeView.setImageURI((Uri) null);
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build());
    }

    /**
     * 取出html中所有 tag 标签的 attr 属性值，如 matchHtml(html, "img", "src") 得到所有图片地址。
     * 相对地址按 Constants.IMAGE_URL 补全，与网页中点击得到的地址一致
     */
    public static ArrayList<String> matchHtml(String html, String tag, String attr) {
        ArrayList<String> result = new ArrayList<>();
        if (StringUtils.isEmpty(html)) {
            return result;
        }
        // Matches the tag name, then any attributes up to attr, then its value in double quotes
        // (group 1), single quotes (group 2) or bare up to whitespace or '>' (group 3); matching
        // is case-insensitive, so IMG and SRC also match.
        Pattern pattern = Pattern.compile("<" + tag + "\\b[^>]*?\\b" + attr + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            // Exactly one group is set per match; for example, <img class="a" src='/p/1.jpg'>
            // yields group 2 '/p/1.jpg', which is then resolved against IMAGE_URL.
            String value = matcher.group(1) != null ? matcher.group(1)
                    : matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
            if (!StringUtils.isEmpty(value)) {
                // Empty values are skipped, and the rest are trimmed before resolving.
                result.add(resolveUrl(value.trim()));
            }
        }
        return result;
    }

    private static String resolveUrl(String url) {
        try {
            // Uses java.net.URL resolution: an absolute value is kept, '/x' replaces the path of
            // IMAGE_URL, and 'x' is resolved against its directory; if parsing fails, the raw
            // value is returned.
            return new URL(new URL(Constants.IMAGE_URL), url).toString();
        } catch (MalformedURLException e) {
            return url;
        }
    }

    /* ---------------- 网址 ---------------- */

    /**
     * 网址属于H5站点(Constants.BASE_URL)时返回其域名，否则为空字符串
     */
    public static String checkH5DomainByUrl(String url) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(Constants.BASE_URL)) {
            return "";
        }
        // Only hosts are compared, ignoring case; scheme and port are not compared, so http and
        // https addresses on the H5 host both match.
        String host = Uri.parse(url).getHost();
        String h5Host = Uri.parse(Constants.BASE_URL).getHost();
        return host != null && host.equalsIgnoreCase(h5Host) ? host : "";
    }

    /**
     * 网址的协议、域名和端口，以"/"结尾，如 "http://www.example.com:8080/a/b.jpg" -> "http://www.example.com:8080/"
     */
    public static String getDomainByUrl(String url) {
        int start = url.indexOf("://");
        // Searches for the first '/' after '://', or from the start when there is no scheme, so
        // 'host/x' gives 'host/'; with no path, the whole string plus '/' is returned. url must
        // not be null.
        int end = url.indexOf('/', start < 0 ? 0 : start + 3);
        return (end < 0 ? url : url.substring(0, end)) + "/";
    }

    /**
     * 网址中域名之后的部分，如 "http://www.example.com/a/b.jpg?v=1" -> "a/b.jpg?v=1"
     */
    public static String getPathByUrl(String url) {
        String domain = getDomainByUrl(url);
        // An address with no path yields a domain one character longer than itself (the added
        // '/'), hence the length check and the empty result.
        return url.length() > domain.length() ? url.substring(domain.length()) : "";
    }

    /**
     * 网址中的文件名，如 "http://www.example.com/a/b.jpg?v=1" -> "b.jpg"；没有文件名时用网址的哈希值
     */
    public static String getFileNameByUrl(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // The query is removed first so its slashes cannot be taken as the last one; an address
        // ending in '/' leaves an empty name and falls back to the hash.
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        return StringUtils.isEmpty(fileName) ? String.valueOf(Math.abs(url.hashCode())) : fileName;
    }

    /**
     * 网址中"?"之前的部分，如 "http://a.com/Supplier/Product/List.aspx?cid=1" ->
     * "http://a.com/Supplier/Product/List.aspx"。网址为空时为null
     */
    public static String getUrlPage(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        int query = url.indexOf('?');
        return query >= 0 ? url.substring(0, query) : url;
    }

    /**
     * 网址中的参数，如 "List.aspx?cid=1&sid=2" -> {cid=1, sid=2}。参数名区分大小写，
     * 值中的 %XX 会被解码（"+"保持不变）
     */
    public static Map<String, String> getURLRequestParam(String url) {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.isEmpty(url) || url.indexOf('?') < 0) {
            return params;
        }
        // The fragment is dropped before splitting; for example, 'p?x=1&x=2&flag#top' gives {x=2,
        // flag=''}, with the later duplicate key overwriting the earlier one.
        String query = url.substring(url.indexOf('?') + 1);
        int fragment = query.indexOf('#');
        if (fragment >= 0) {
            query = query.substring(0, fragment);
        }
        for (String pair : query.split("&")) {
            if (StringUtils.isEmpty(pair)) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                // A pair without '=' maps its name to an empty string.
                params.put(Uri.decode(pair), "");
            } else {
                params.put(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
            }
        }
        return params;
    }

    /* ---------------- 数据 ---------------- */

    /**
     * 数组中是否含有该值（逐个比较，数组不需要排序）
     */
    public static boolean useArraysBinarySearch(String[] arr, String targetValue) {
        // Compares trimmed strings, so ' 12' matches '12'; null elements are skipped, and a null
        // array or target gives false.
        if (arr == null || targetValue == null) {
            return false;
        }
        for (String value : arr) {
            if (value != null && value.trim().equals(targetValue.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过序列化深拷贝列表（元素需可序列化），失败时为null
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> listDeepCopy(List<T> src) {
        // Serialization copies nested objects too, so changes to the copy's elements do not reach
        // src; a list or element that is not Serializable ends in the catch and returns null,
        // which callers must handle.
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
            List<T> copy = (List<T>) in.readObject();
            in.close();
            return copy;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 单位换算说明，如 "1箱=12件，1包=6件"。基本单位(换算率为1)不列出，没有其他单位时为空字符串
     */
    public static String getUnitConversion(List<AuxiliaryUnit> units, String baseUnit) {
        StringBuilder sb = new StringBuilder();
        if (units != null) {
            for (AuxiliaryUnit unit : units) {
                // Skipped entries are null, rate 1, an empty name, or the base unit itself, so the
                // base unit never describes itself.
                if (unit == null || unit.Translated == 1 || StringUtils.isEmpty(unit.Name)
                        || unit.Name.equals(baseUnit)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append("，");
                }
                // Entries are joined with a full-width comma in list order, and the rate goes
                // through MoneyUtil formatting before the base unit is appended.
                sb.append("1").append(unit.Name).append("=")
                        .append(MoneyUtil.subZeroAndDot(MoneyUtil.doubleTrans(unit.Translated)))
                        .append(baseUnit);
            }
        }
        return sb.toString();
    }

    /* ---------------- 商品营销标签：按供应商(FKId)和商品(ProductId)找出商品的活动 ---------------- */

    public static Gift getGift(List<Gift> list, Product product) {
        // Returns the first match only, comparing FKId with the supplier id and ProductId with the
        // product id; a null list or product gives null. getGroup, getPanicBuy and getPromotion
        // follow the same rule.
        if (list != null && product != null) {
            for (Gift item : list) {
                if (item.FKId == product.SupplierId && item.ProductId == product.ProductId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 拼团
     */
    public static GroupProduct getGroup(List<GroupProduct> list, Product product) {
        if (list != null && product != null) {
            for (GroupProduct item : list) {
                if (item.FKId == product.SupplierId && item.ProductId == product.ProductId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 预售（与拼团同一结构的列表）
     */
    public static GroupProduct getPreSale(List<GroupProduct> list, Product product) {
        // Delegates to getGroup, so pre-sale entries are matched on the same FKId and ProductId
        // fields.
        return getGroup(list, product);
    }

    public static PanicBuyProduct getPanicBuy(List<PanicBuyProduct> list, Product product) {
        if (list != null && product != null) {
            for (PanicBuyProduct item : list) {
                if (item.FKId == product.SupplierId && item.ProductId == product.ProductId) {
                    return item;
                }
            }
        }
        return null;
    }

    public static Promotion getPromotion(List<Promotion> list, Product product) {
        if (list != null && product != null) {
            for (Promotion item : list) {
                if (item.FKId == product.SupplierId && item.ProductId == product.ProductId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 优惠券：同一供应商，且未限定商品(ProductIds为空)或 ProductIds 中含有该商品
     */
    public static Coupons getCoupons(List<Coupons> list, Product product) {
        if (list != null && product != null) {
            for (Coupons item : list) {
                // List order decides ties: an earlier unrestricted coupon wins over a later
                // product-specific one. ProductIds is split on ',' and compared trimmed, so '3, 7'
                // matches product 7.
                if (item.FKId == product.SupplierId && (StringUtils.isEmpty(item.ProductIds)
                        || useArraysBinarySearch(item.ProductIds.split(","), String.valueOf(product.ProductId)))) {
                    return item;
                }
            }
        }
        return null;
    }
}
