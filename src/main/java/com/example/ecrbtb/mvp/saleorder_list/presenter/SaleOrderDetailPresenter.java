/*
 * Drives the sale order detail screen. It loads the detail, cancels, adjusts, confirms receipt,
 * audits cancel requests and orders, and uploads payment voucher images. Each action checks
 * connectivity first and shows the no-network page when offline. Online, it shows a loading page
 * or dialog and calls one of three business singletons, all built from the view's context. It then
 * reports a success callback or a message back to ISaleOrderDetailView. uploadImage hands the view
 * the first uploaded image URL, and uploadVoucher saves a given image URL against an order through
 * OrderBiz. Price formatting and the order signature string are computed locally.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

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
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

/**
 * 订单详情页面Presenter
 * 
 */
public class SaleOrderDetailPresenter implements BasePresenter {
	
	/**
	 * Receives every result, message and loading-state change from this presenter.
	 */
	private ISaleOrderDetailView mOrderDetailView;
	private SaleOrderListBiz mSaleOrderListBiz;
	/**
	 * Used only to save voucher image URLs against an order.
	 */
	private OrderBiz mOrderBiz;
	/**
	 * Used only to upload image files.
	 */
	private UserBiz mUserBiz;

	public SaleOrderDetailPresenter(ISaleOrderDetailView orderDetailView) {
		this.mOrderDetailView = orderDetailView;
		// All three business singletons are fetched with the view's context, so the view must
		// supply it when the presenter is created.
		this.mSaleOrderListBiz = SaleOrderListBiz.getInstance(orderDetailView.getOrderDetailContext());
		this.mOrderBiz = OrderBiz.getInstance(orderDetailView.getOrderDetailContext());
		this.mUserBiz = UserBiz.getInstance(orderDetailView.getOrderDetailContext());
	}

	/**
	 * 获取订单详情数据
	 * @param orderId   订单id
	 */
	public void requestOrderDetailData(String orderId) {
		if (MyApplication.getInstance().isNetWork()) {
			mOrderDetailView.showLoadingPage();
			mSaleOrderListBiz.requestDetailData(orderId, new MyResponseListener<OrderInfo>() {
				@Override
				public void onResponse(final OrderInfo data) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							// The detail is delivered before the page is restored. On error the
							// view gets no detail call, only a message and the normal page.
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
		} else {
			// 显示无网络界面
			mOrderDetailView.showNetError();
		}
	}

	/**
	 * 取消订单
	 * @param orderId   订单id
	 * @param cancelReason  取消原因
	 * @param remark        取消说明
	 */
	public void cancelOrder(int orderId, String cancelReason, String remark) {
		if (MyApplication.getInstance().isNetWork()) {
			// Actions use a loading dialog over the current detail page, not the full loading page
			// used for the initial load.
			mOrderDetailView.showLoadingDialog();
			mSaleOrderListBiz.cancelOrder(orderId,
					cancelReason,
					remark,
					new MyResponseListener<String>() {
						@Override
						public void onResponse(final String result) {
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
		} else {
			// 显示无网络界面
			mOrderDetailView.showNetError();
		}
	}

	/**
	 * 获取修改订单的初始化数据
	 * @param orderId
	 */
	public void getAdjustInitData(int orderId) {
		if (MyApplication.getInstance().isNetWork()) {
			mOrderDetailView.showLoadingDialog();
			mSaleOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>() {
				@Override
				public void onResponse(final OrderAdjust adjust) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mOrderDetailView.dismissLoadingDialog();
							mOrderDetailView.adjustInitSuccess(adjust);
						}
					});
				}

				@Override
				public void onError(String error) {
					mOrderDetailView.dismissLoadingDialog();
					// The server's error text is not shown; the user sees this fixed message
					// instead.
					mOrderDetailView.showMessage("获取数据失败");
				}
			});
		} else {
			// 显示无网络界面
			mOrderDetailView.showNetError();
		}
	}

	/**
	 * 通过规则运算商品的价格
	 * @param item
	 * @return
	 */
	public String getOrderItemPrice(OrderItem item) {
		// Unlike the delivery screen, this uses the price-digits variant of the price rules. The
		// last flag is also passed as true.
		return mSaleOrderListBiz.getOrderPriceRulesByPriceDigits(item.Price, item.SalesIntegral, item.DeductionIntegral, true);
	}

	/**
	 * 修改订单
	 * @param adjust
	 * @param packageNum
	 * @param remark
	 */
	public void adjustOrder(OrderAdjust adjust, String packageNum, String remark) {
		if (MyApplication.getInstance().isNetWork()) {
			mOrderDetailView.showLoadingDialog();
			// The whole OrderAdjust is passed on together with the package count and remark as
			// strings; the success callback receives no result.
			mSaleOrderListBiz.adjustOrder(adjust, packageNum, remark,
					new MyResponseListener<String>() {
						@Override
						public void onResponse(final String result) {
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
		} else {
			// 显示无网络界面
			mOrderDetailView.showNetError();
		}
	}

	/**
	 * 确认收货
	 * @param orderId   订单id
	 */
	public void confirmReceive(String orderId) {
		if (MyApplication.getInstance().isNetWork()) {
			mOrderDetailView.showLoadingDialog();
			// The Integer result is not passed on; confirmReceiveSuccess takes no arguments.
			mSaleOrderListBiz.requestConfirmReceive(orderId, new MyResponseListener<Integer>() {
				@Override
				public void onResponse(final Integer result) {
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
		} else {
			// 显示无网络界面
			mOrderDetailView.showNetError();
		}
	}

	/**
	 * 审核订单申请取消
	 * @param orderId
	 * @param isAcceptVal
	 * @param remark
	 */
	public void auditCancel(int orderId, boolean isAcceptVal, String remark) {
		if (MyApplication.getInstance().isNetWork()) {
			mOrderDetailView.showLoadingDialog();
			// The boolean decision is sent as 1 for accept and -1 for reject.
			mSaleOrderListBiz.auditCancel(orderId,
					isAcceptVal ? 1 : -1,
					remark, new MyResponseListener<String>() {
						@Override
						public void onResponse(final String result) {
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
		} else {
			// 显示无网络界面
			mOrderDetailView.showNetError();
		}
	}

	/**
	 * 审核订单
	 * @param orderId
	 */
	public void auditOrder(String orderId) {
		if (MyApplication.getInstance().isNetWork()) {
			mOrderDetailView.showLoadingDialog();
			mSaleOrderListBiz.auditOrder(orderId, new MyResponseListener<String>() {
				@Override
				public void onResponse(final String result) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mOrderDetailView.dismissLoadingDialog();
							mOrderDetailView.auditOrderSuccess();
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
		} else {
			// 显示无网络界面
			mOrderDetailView.showNetError();
		}
	}

	public void uploadImage(String filePath) {
		if (MyApplication.getInstance().isNetWork()) {
			mOrderDetailView.showLoadingDialog();
			// A null or empty path starts no upload. The dialog just opened is closed and the user
			// is asked to choose an image.
			if (!TextUtils.isEmpty(filePath)) {
				// The single path is wrapped in a list because the upload call takes a list of
				// files.
				List<String> list = new ArrayList<String>();
				list.add(filePath);
				mUserBiz.requestUploadImages(list, new MyResponseListener<String>() {
					@Override
					public void onResponse(String imageUrls) {
						mOrderDetailView.dismissLoadingDialog();
						// 图片上传成功
						String url = TextUtils.isEmpty(imageUrls) ? "" : imageUrls.split(",")[0];
						// The response is read as a comma-separated URL list and only the first is
						// kept; an empty response gives an empty URL. Example: "a.jpg,b.jpg"
						// yields "a.jpg".
						mOrderDetailView.uploadImageSuccess(url);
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
			} else {
				mOrderDetailView.dismissLoadingDialog();
				mOrderDetailView.showMessage("请选择上传图片");
			}
		} else {
			// 显示无网络界面
			mOrderDetailView.showNetError();
		}
	}

	/**
	 * 上传凭证图片地址
	 * @param orderId   订单id
	 * @param imageUrl  图片地址
	 */
	public void uploadVoucher(int orderId, String imageUrl) {
		if (MyApplication.getInstance().isNetWork()) {
			mOrderDetailView.showLoadingDialog();
			// The image URL is sent as given, with no emptiness check here; the server's result
			// string is handed to uploadVoucherSuccess.
			mOrderBiz.saveOrderVoucher(orderId, imageUrl, new MyResponseListener<String>() {
				@Override
				public void onResponse(final String result) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mOrderDetailView.dismissLoadingDialog();
							// 上传成功
							mOrderDetailView.uploadVoucherSuccess(result);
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
		} else {
			// 显示无网络界面
			mOrderDetailView.showNetError();
		}
	}

	/**
	 * 生成订单签名
	 * @param data
	 * @return
	 */
	public String getOrderSignStr(Order data) {
		// The business object builds the base string str. The result appends "|" and the MD5 of
		// str followed by "|ecplus". Example: for str "S", the output is "S|" plus
		// md5("S|ecplus").
		String str = mSaleOrderListBiz.getOrderSignStr(data);
		return str + "|" + MD5.md5(str + "|ecplus");
	}

}
