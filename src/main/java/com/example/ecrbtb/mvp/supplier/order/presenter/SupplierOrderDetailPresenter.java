/*
 * Coordinates the supplier order detail screen between its view and several business objects. It
 * loads order details and handles cancel, adjust, receipt confirmation, payment confirmation and
 * cancel-audit actions, plus image and voucher uploads. Each network method checks connectivity
 * first, showing the network-error state and sending nothing when offline. Otherwise it shows a
 * loading page or dialog and passes a listener whose callbacks update the view. Most of those
 * callbacks hop onto the Android main thread through an RxJava worker first. It also formats item
 * prices, checks operation permissions, and builds a signed order string for the view.
 */
package com.example.ecrbtb.mvp.supplier.order.presenter;

import android.text.TextUtils;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.login.biz.UserBiz;
import com.example.ecrbtb.mvp.order.biz.OrderBiz;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderInfo;
import com.example.ecrbtb.mvp.supplier.main.biz.SupplierMainBiz;
import com.example.ecrbtb.mvp.supplier.order.biz.SupplierOrderListBiz;
import com.example.ecrbtb.mvp.supplier.order.view.ISupplierOrderDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

@SuppressWarnings("all")
public class SupplierOrderDetailPresenter implements BasePresenter {
    /**
     * View that receives every result; all calls on it below assume it is on the main thread where
     * the callbacks post to it.
     */
    private ISupplierOrderDetailView mOrderDetailView;
    private SupplierOrderListBiz mSupplierOrderListBiz;
    /**
     * Used only for saving the order voucher.
     */
    private OrderBiz mOrderBiz;
    /**
     * Used only for uploading images.
     */
    private UserBiz mUserBiz;

    public SupplierOrderDetailPresenter(ISupplierOrderDetailView orderDetailView) {
        this.mOrderDetailView = orderDetailView;
        mSupplierOrderListBiz = SupplierOrderListBiz.getInstance(orderDetailView.getOrderDetailContext());
        // Assigned here even though the field is declared near the end of the class;
        // checkAuthority depends on this assignment.
        supplierMainBiz = SupplierMainBiz.getInstance(orderDetailView.getOrderDetailContext());
        mOrderBiz = OrderBiz.getInstance(orderDetailView.getOrderDetailContext());
        mUserBiz  = UserBiz.getInstance(orderDetailView.getOrderDetailContext());
    }

    /**
     * Loads the full order detail. On success the data is delivered before the normal page is
     * shown. On error the message is shown and the page still returns to normal.
     */
    public void requestOrderDetailData(String orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingPage();
            mSupplierOrderListBiz.requestDetailData(orderId, new MyResponseListener<OrderInfo>(){
                @Override
                public void onResponse(final OrderInfo data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.orderDetailSuccess(data);
                            mOrderDetailView.showNormalPage();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.showMessage(error);
                            mOrderDetailView.showNormalPage();
                        }
                    });
                }
            });
        }else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * Cancels an order with a reason and remark. The success callback does not pass the server's
     * reply on to the view.
     */
    public void cancelOrder(int orderId,String cancelReason,String remark){
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            mSupplierOrderListBiz.cancelOrder(orderId, cancelReason,remark, new MyResponseListener<String>(){
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.cancelOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * Loads the initial adjustment data for an order. On failure the view gets a fixed message
     * rather than the server's error text.
     */
    public void getAdjustInitData(int orderId) {
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            mSupplierOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>(){
                @Override
                public void onResponse(final OrderAdjust data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.adjustInitSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    mOrderDetailView.dismissLoadingDialog();
                    mOrderDetailView.showMessage("获取数据失败");
                }
            });
        }else {
            mOrderDetailView.showNetError();
        }
    }

    /**
     * Submits the edited adjustment object with its reason and remark. The view is told only that
     * it succeeded, not what the server returned.
     */
    public void adjustOrder(OrderAdjust orderAdjust, String adjustReason,String orderRemark){
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            mSupplierOrderListBiz.adjustOrder(orderAdjust,adjustReason,orderRemark, new MyResponseListener<String>(){
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.adjustOrderSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mOrderDetailView.showNetError();
        }
    }

    /***********************订单确认收货*************************/
    public void confirmReceive(String orderId){
        // Confirms receipt. Unlike the other actions here, it takes the order id as a string, and
        // the biz replies with an integer that is not forwarded to the view.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            mSupplierOrderListBiz.requestConfirmReceive(orderId, new MyResponseListener<Integer>(){
                @Override
                public void onResponse(final Integer data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.confirmReceiveSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mOrderDetailView.showNetError();
        }
    }

    /***********************订单确认到账*************************/
    public void confirmAccount(int orderId){
        // Confirms that payment has arrived for the order. Only success is reported, or the error
        // text on failure.
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            mSupplierOrderListBiz.confirmAccount(orderId, new MyResponseListener<String>(){
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.confirmAccountSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mOrderDetailView.showNetError();
        }
    }

    /***********************订单取消审核*************************/
    public void auditCancel(int orderId,boolean AuditResult,String remark){
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // The audit decision is sent as a number: approval becomes 1 and rejection becomes -1.
            mSupplierOrderListBiz.auditCancel(orderId,AuditResult?1:-1,remark, new MyResponseListener<String>(){
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.auditCancelSuccess();
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mOrderDetailView.showNetError();
        }
    }

    /***********************上传图片*************************/
    public void uploadImage(String imagePath){
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // The loading dialog is already showing at this point, so an empty path must dismiss
            // it before the prompt is shown. No upload request is made in that case.
            if (!TextUtils.isEmpty(imagePath)){
                List<String> paths = new ArrayList<>();
                paths.add(imagePath);
                mUserBiz.requestUploadImages(paths, new MyResponseListener<String>(){
                    @Override
                    public void onResponse(final String data) {
                        mOrderDetailView.dismissLoadingDialog();
                        // The server reply may list several paths separated by commas; only the
                        // first is kept. For example, "a.jpg,b.jpg" yields "a.jpg", and an empty
                        // reply yields an empty path.
                        String path = TextUtils.isEmpty(data)?"":data.split(",")[0];
                        mOrderDetailView.uploadImageSuccess(path);
                    }
                    @Override
                    public void onError(final String error) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                mOrderDetailView.dismissLoadingDialog();
                                mOrderDetailView.showMessage("图片上传失败");
                            }
                        });
                    }
                });
            }else {
                mOrderDetailView.dismissLoadingDialog();
                mOrderDetailView.showMessage("请选择上传图片");
            }
        }else {
            mOrderDetailView.showNetError();
        }
    }

    /***********************凭证号上传*************************/
    public void uploadVoucher(int orderId,String voucher){
        if (MyApplication.getInstance().isNetWork()) {
            mOrderDetailView.showLoadingDialog();
            // Voucher saving goes through the general order biz rather than the supplier order
            // biz. The server's reply is passed to the view on success.
            mOrderBiz.saveOrderVoucher(orderId, voucher, new MyResponseListener<String>() {
                @Override
                public void onResponse(final String data) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.uploadVoucherSuccess(data);
                        }
                    });
                }

                @Override
                public void onError(final String error) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            mOrderDetailView.dismissLoadingDialog();
                            mOrderDetailView.showMessage(error);
                        }
                    });
                }
            });
        }else {
            mOrderDetailView.showNetError();
        }
    }

    public String getOrderItemPrice(OrderItem item){
        // Formats the line price with the variant that applies configured price digits, passing
        // the price, both integral values and true.
        String price = mSupplierOrderListBiz.getOrderPriceRulesByPriceDigits(item.Price,item.SalesIntegral,item.DeductionIntegral,true);
        return price;
    }

    private SupplierMainBiz supplierMainBiz;
    public boolean checkAuthority(String code,String condition){
        // Permission check delegated to the supplier main biz, using an operation code and a
        // condition string.
        return supplierMainBiz.hasOperatAuthority(code,condition);
    }

    public String getOrderSignStr(Order order){
        // The base string comes from the order through the supplier order biz.
        String orderSignStr = mSupplierOrderListBiz.getOrderSignStr(order);
        // Appends a separator and an MD5 digest of the base string plus a fixed suffix. For base
        // "X" the result is "X|" followed by md5 of "X|" and that suffix.
        orderSignStr = orderSignStr +"|"+ MD5.md5(orderSignStr+"|SIGN_SALT_PLACEHOLDER");
        return orderSignStr;
    }
}
