/*
 * Drives the sales order list screen through the shared SaleOrderListBiz instance. Each network
 * action first checks MyApplication's network flag, then shows a loading page or dialog and hands
 * the request to the business layer. When a listener fires, the view update is scheduled on the
 * Android main thread through an RxAndroid worker. A list load runs an order count request and a
 * page request side by side, and its flags decide which progress UI is shown and cleared. The
 * remaining methods build price strings, the status tab list and a signed string from order data
 * without any network call.
 */
package com.example.ecrbtb.mvp.saleorder_list.presenter;

import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.MyApplication;
import com.example.ecrbtb.listener.MyResponseListener;
import com.example.ecrbtb.mvp.merchant.bean.OrderCount;
import com.example.ecrbtb.mvp.quick_order.bean.Order;
import com.example.ecrbtb.mvp.quick_order.bean.OrderItem;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderAdjust;
import com.example.ecrbtb.mvp.saleorder_list.bean.OrderStatus;
import com.example.ecrbtb.mvp.saleorder_list.biz.SaleOrderListBiz;
import com.example.ecrbtb.mvp.saleorder_list.view.ISaleOrderListView;
import com.example.ecrbtb.mvp.supplier.order.bean.SupplierOrderResponse;
import com.example.ecrbtb.utils.StringUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.MD5;

/**
 * 订单列表Presenter
 */

public class SaleOrderListPresenter implements BasePresenter {

	/**
	 * The view that receives every result; the callbacks reach it from runnables scheduled on the
	 * main thread.
	 */
	private ISaleOrderListView mSaleOrderListView;
	private SaleOrderListBiz mSaleOrderListBiz;

	public SaleOrderListPresenter(ISaleOrderListView listView) {
		mSaleOrderListView = listView;
		// Fetched through getInstance with the view's context rather than constructed here.
		mSaleOrderListBiz = SaleOrderListBiz
				.getInstance(listView.getSaleOrderListContext());
	}

	/**
	 * isLoadMore means appending a further page and isPull means a pull-to-refresh. When neither
	 * is set, it is a plain load that covers the screen with the loading page. isFirst is passed
	 * unchanged to both business calls.
	 */
	public void requestSaleOrderList(final boolean isFirst,
									 final boolean isLoadMore, final boolean isPull, final int pageIndex,
									 String orderType, String search) {
		if (MyApplication.getInstance().isNetWork()) {
			// Pull and load-more show their own indicators, so the full loading page appears only
			// for a plain load.
			if (!isLoadMore && !isPull)
				mSaleOrderListView.showLoadingPage();
			// Counts are refreshed only when the list starts over; a load-more page keeps the
			// counts already shown. Count errors are ignored, so the tabs keep their last numbers.
			if (!isLoadMore) {
				mSaleOrderListBiz.requestSaleOrderCount(isFirst, new MyResponseListener<OrderCount>() {
					@Override
					public void onResponse(final OrderCount orderCount) {
						AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
							@Override
							public void run() {
								// Stored on the application before the view is told, so code
								// reading MyApplication sees the same counts the tabs show.
								MyApplication.getInstance().setSaleOrderCount(orderCount);//保存数量
								mSaleOrderListView.requestSaleOrderCountSuucess(orderCount);
							}
						});
					}

					@Override
					public void onError(String error) {
					}
				});
			}
			// Runs for every load in parallel with the count request, and nothing orders the two
			// callbacks relative to each other.
			mSaleOrderListBiz.requestSaleOrderData(isFirst, orderType, search, pageIndex, new MyResponseListener<SupplierOrderResponse>() {
				@Override
				public void onResponse(final SupplierOrderResponse orderData) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							// The refresh spinner is stopped before data is delivered, on success
							// and on error alike, so a pull always ends its spinner.
							if (isPull)
								mSaleOrderListView.completRefreshing();
							// The business layer converts the response into multi-item entities.
							// orderData.count and isLoadMore travel with them so the view can tell
							// a further page from a fresh list.
							mSaleOrderListView.requestDataSuucess(
									mSaleOrderListBiz.handlerMultiItemEntityData(orderData), orderData.count, isLoadMore);
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							if (isPull)
								mSaleOrderListView.completRefreshing();
							mSaleOrderListView.requestDataFailed(error, isLoadMore);
						}
					});
				}
			});
		} else {
			// Without network, a load-more failure is reported only as a footer error. Any other
			// load stops a pull spinner and replaces the whole list with the network error page.
			if (isLoadMore)
				mSaleOrderListView.showLoadMoreNetError();
			else {
				if (isPull)
					mSaleOrderListView.completRefreshing();
				mSaleOrderListView.showNetErrorPage();
			}
		}
	}

	/**
	 * 确认收货
	 */
	public void confirmReceive(String orderId) {
		if (MyApplication.getInstance().isNetWork()) {
			// The dialog is shown before the request and dismissed in both callbacks, so either
			// outcome closes it. The error text from the business layer is shown unchanged.
			mSaleOrderListView.showLoadingDialog();
			mSaleOrderListBiz.requestConfirmReceive(orderId, new MyResponseListener<Integer>() {
				@Override
				public void onResponse(Integer result) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mSaleOrderListView.dismissLoadingDialog();
							mSaleOrderListView.confirmReceiveSuccess();
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mSaleOrderListView.dismissLoadingDialog();
							mSaleOrderListView.showMessage(error);
						}
					});
				}
			});
		} else
			mSaleOrderListView.showNetError();
	}

	/**
	 * 取消订单
	 */
	public void cancelOrder(int orderType, String orderId, String reason) {
		if (MyApplication.getInstance().isNetWork()) {
			mSaleOrderListView.showLoadingDialog();
			// Follows the same dialog pattern as confirmReceive; the returned string is not used,
			// only the fact of success.
			mSaleOrderListBiz.cancelOrder(orderType, orderId, reason, new MyResponseListener<String>() {
				@Override
				public void onResponse(String result) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mSaleOrderListView.dismissLoadingDialog();
							mSaleOrderListView.cancelOrderSuccess();
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mSaleOrderListView.dismissLoadingDialog();
							mSaleOrderListView.showMessage(error);
						}
					});
				}
			});
		} else
			mSaleOrderListView.showNetError();
	}

	/**
	 * 审核取消
	 */
	public void auditCancel(int orderId, boolean agree, String remark) {
		if (MyApplication.getInstance().isNetWork()) {
			mSaleOrderListView.showLoadingDialog();
			// The boolean decision is sent as 1 for agree and -1 for refuse.
			mSaleOrderListBiz.auditCancel(orderId, agree ? 1 : -1, remark, new MyResponseListener<String>() {
				@Override
				public void onResponse(final String data) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mSaleOrderListView.dismissLoadingDialog();
							mSaleOrderListView.auditCancelSuccess();
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mSaleOrderListView.dismissLoadingDialog();
							mSaleOrderListView.showMessage(error);
						}
					});
				}
			});
		} else
			mSaleOrderListView.showNetError();
	}

	/**
	 * 调价
	 */
	public void getAdjustInitData(int orderId) {
		if (MyApplication.getInstance().isNetWork()) {
			mSaleOrderListView.showLoadingDialog();
			// On success the OrderAdjust is handed to the view as is.
			mSaleOrderListBiz.requestAdjustInitData(orderId, new MyResponseListener<OrderAdjust>() {
				@Override
				public void onResponse(final OrderAdjust orderAdjust) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mSaleOrderListView.dismissLoadingDialog();
							mSaleOrderListView.adjustInitSuccess(orderAdjust);
						}
					});
				}

				@Override
				public void onError(String error) {
					// The error string from the business layer is discarded and a fixed failure
					// message is shown instead.
					mSaleOrderListView.dismissLoadingDialog();
					mSaleOrderListView.showMessage("获取数据失败");
				}
			});
		} else
			mSaleOrderListView.showNetError();
	}

	/**
	 * 调价
	 */
	public void adjustOrder(OrderAdjust orderAdjust, String msg, String signData) {
		if (MyApplication.getInstance().isNetWork()) {
			mSaleOrderListView.showLoadingDialog();
			// The edited OrderAdjust, the message and the signature string are passed to the
			// business layer unchanged.
			mSaleOrderListBiz.adjustOrder(orderAdjust, msg, signData, new MyResponseListener<String>() {
				@Override
				public void onResponse(final String data) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mSaleOrderListView.dismissLoadingDialog();
							mSaleOrderListView.adjustOrderSuccess();
						}
					});
				}

				@Override
				public void onError(final String error) {
					AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
						@Override
						public void run() {
							mSaleOrderListView.dismissLoadingDialog();
							mSaleOrderListView.showMessage(error);
						}
					});
				}
			});
		} else
			mSaleOrderListView.showNetError();
	}

	/**
	 * 通过orderitem获取价格表达式
	 */
	public String getOrderItemPrice(OrderItem orderItem) {
		// Price, SalesIntegral and DeductionIntegral are formatted by the ByPriceDigits variant,
		// with the final true passed through as is.
		return mSaleOrderListBiz.getOrderPriceRulesByPriceDigits(orderItem.Price, orderItem.SalesIntegral,
				orderItem.DeductionIntegral, true);
	}

	public String getOrderPrice(Order order) {
		// Works at order level, using Payables, PayableIntegral and DeductionIntegral through
		// getOrderPriceRules instead of the ByPriceDigits variant used for items.
		return mSaleOrderListBiz.getOrderPriceRules(order.Payables, order.PayableIntegral, order.DeductionIntegral,
				true);
	}

	/**
	 * Builds ten status tabs in a fixed display order, each with a code, a label and its count
	 * from orderCount. A null orderCount gives every tab a count of zero, and code decides which
	 * tab is selected.
	 */
	public List<OrderStatus> initOrderStatus(OrderCount orderCount, String code) {
		List<OrderStatus> orderStatuses = new ArrayList<>();
		OrderStatus os = new OrderStatus();
		os.code = "-1";
		os.name = "全部订单";
		os.count = null == orderCount ? 0 : orderCount.AllOrderCount;
		// The all-orders tab is selected when code is null, empty or "-1", which makes it the
		// default. For example, code "5" selects only the 待发货 tab, while code "3" matches no tab,
		// so nothing is selected.
		os.select = StringUtils.isEmpty(code) || os.code.equals(code);
		orderStatuses.add(os);
		os = new OrderStatus();
		os.code = "11";
		os.name = "取消中";
		os.count = null == orderCount ? 0 : orderCount.QXZCount;
		// Each remaining tab is selected only on an exact string match with its own code, so a
		// null code leaves all of them unselected.
		os.select = null != code && os.code.equals(code) ? true : false;
		orderStatuses.add(os);
		os = new OrderStatus();
		os.code = "1";
		os.name = "待付款";
		os.count = null == orderCount ? 0 : orderCount.NotPayCount1;
		os.select = null != code && os.code.equals(code) ? true : false;
		orderStatuses.add(os);
		os = new OrderStatus();
		os.code = "5";
		os.name = "待发货";
		os.count = null == orderCount ? 0 : orderCount.SendCount;
		os.select = null != code && os.code.equals(code) ? true : false;
		orderStatuses.add(os);
		os = new OrderStatus();
		os.code = "6";
		os.name = "待收货";
		os.count = null == orderCount ? 0 : orderCount.ReceiptCount;
		os.select = null != code && os.code.equals(code) ? true : false;
		orderStatuses.add(os);
		os = new OrderStatus();
		os.code = "7";
		os.name = "已完成";
		os.count = null == orderCount ? 0 : orderCount.EndCount;
		os.select = null != code && os.code.equals(code) ? true : false;
		orderStatuses.add(os);
		os = new OrderStatus();
		os.code = "8";
		os.name = "已作废";
		os.count = null == orderCount ? 0 : orderCount.CancelCount;
		os.select = null != code && os.code.equals(code) ? true : false;
		orderStatuses.add(os);
		os = new OrderStatus();
		os.code = "-2";
		os.name = "线下未支付订单";
		os.count = null == orderCount ? 0 : orderCount.NotPayCount2;
		os.select = null != code && os.code.equals(code) ? true : false;
		orderStatuses.add(os);
		os = new OrderStatus();
		os.code = "0";
		os.name = "已支付";
		os.count = null == orderCount ? 0 : orderCount.PayCount;
		os.select = null != code && os.code.equals(code) ? true : false;
		orderStatuses.add(os);
		os = new OrderStatus();
		os.code = "-4";
		os.name = "部分付";
		os.count = null == orderCount ? 0 : orderCount.PartialPayCount;
		os.select = null != code && os.code.equals(code) ? true : false;
		orderStatuses.add(os);
		return orderStatuses;
	}

	/**
	 * 签名串：原串 + "|" + MD5(原串 + "|ecplus")
	 */
	public String getOrderSignStr(Order order) {
		String orderSignStr = mSaleOrderListBiz.getOrderSignStr(order);
		// If the business string is S, the result is S, then "|", then the xUtils MD5 of S
		// followed by "|ecplus".
		return (orderSignStr + "|" + MD5.md5(orderSignStr + "|ecplus"));
	}

}
