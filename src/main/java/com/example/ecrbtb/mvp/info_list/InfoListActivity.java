/*
 * Shows a paged, pull-to-refresh list of messages and opens a detail screen for a tapped message.
 * The first load, pull-to-refresh, load-more and retry all go through `requestInfoListData`, which
 * hands a page number to `InfoListPresenter`. The presenter answers through the `IInfoListView`
 * callbacks such as `requestDataSuucess` and `requestDataFailed`, which update the adapter and
 * page state. Read-all and delete-all first ask for confirmation in a dialog, then call the
 * presenter. On success, the stored message count is reset to 0 and a `NewMessageEvent` is posted.
 */
package com.example.ecrbtb.mvp.info_list;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.NewMessageEvent;
import com.example.ecrbtb.mvp.buyorder_list.BuyOrderDetailActivity;
import com.example.ecrbtb.mvp.detail.adapter.MyItemClickListener;
import com.example.ecrbtb.mvp.info_list.adapter.MessageInfoAdapter;
import com.example.ecrbtb.mvp.info_list.bean.MessageInfo;
import com.example.ecrbtb.mvp.info_list.presenter.InfoListPresenter;
import com.example.ecrbtb.mvp.info_list.view.IInfoListView;
import com.example.ecrbtb.mvp.retreat_list.RetreatDetailActivity;
import com.example.ecrbtb.mvp.supplier.order.SupplierOrderDetailActivity;
import com.example.ecrbtb.mvp.supplier.retreat.SupplierRetreatDetailActivity;
import com.example.ecrbtb.service.GetMessageService;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.CustomConfirmDialog;
import com.grasp.tint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InfoListActivity extends BaseActivity implements
    IInfoListView {

  /**
   * Set by the view injector; `null` before it runs and again after its reset.
   */
  Toolbar mToolbar;
  RecyclerView mRvContent;
  SwipeRefreshLayout mRefreshLayout;
  LinearLayout mLayoutBottom;
  private MessageInfoAdapter mAdapter;
  /**
   * Number of the last page merged into the list; any request that is not a load-more sets it back
   * to 1, and only a load-more result increments it.
   */
  private int mCurrentPage = 1;
  /**
   * The message most recently tapped; `startMessageInfo` reads it to choose which screen to open.
   */
  private MessageInfo mMessageInfo;
  private InfoListPresenter mPresenter;

  @Override
  protected int getRootView() {
    return R.id.fl_container;
  }


  @Override
  protected int getContentViewLayoutID() {
    return R.layout.activity_info_list;
  }

  @Override
  protected void initIntent(Intent intent) {
    super.initIntent(intent);
  }

  @Override
  protected void initView(ViewDataBinding viewDataBinding) {
    mToolbar.setTitle("消息列表");
    mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishActivityWithAnimaion();
      }
    });
    mRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    // The adapter starts with no rows; rows only arrive through `requestDataSuucess`.
    mAdapter = new MessageInfoAdapter(mContext, R.layout.item_message_info, new ArrayList<>());
    mRvContent.setLayoutManager(new LinearLayoutManager(mContext));
    mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    mAdapter.onAttachedToRecyclerView(mRvContent);
    // With `false`, the alpha-in animation plays every time a row is bound, not only the first
    // time.
    mAdapter.isFirstOnly(false);
    mRvContent.setAdapter(mAdapter);
    initListeners();
    // The page-visit report takes its title from the toolbar title set above.
    postPageVisit("MessageList", mToolbar.getTitle().toString());
  }

  @Override
  public Context getInfoListContext() {
    return this;
  }

  @Override
  protected void initBarTint() {
    super.initBarTint();
    SystemBarTintManager tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setStatusBarTintResource(R.color.colorPrimary);// 通知栏所需颜色
  }

  @Override
  protected void initInstanceState(Bundle savedInstanceState) {
    super.initInstanceState(savedInstanceState);
  }

  @Override
  protected BasePresenter initPresenter() {
    // Keeps the presenter in `mPresenter` as well as returning it, because requests and count
    // resets call it directly.
    return mPresenter = new InfoListPresenter(mContext, this);
  }

  @Override
  protected void initData() {
    super.initData();
    // The first request asks for page 1 and is neither a load-more nor a pull-to-refresh.
    requestInfoListData(false, false);
  }


  /**
   * Relies on `mAdapter` and `mPresenter` already existing. Example: with `mCurrentPage` 3, a
   * load-more asks for page 4 but leaves the counter at 3 until the result arrives, so a retried
   * failed load-more asks for page 4 again. A refresh or first load sets the counter to 1 and asks
   * for page 1.
   */
  public void requestInfoListData(boolean isLoadMore, boolean isRefresh) {
    mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
    int page = 1;
    if (isLoadMore) {
      page = mCurrentPage + 1;
    } else {
      page = mCurrentPage = 1;
    }
    mPresenter.requestInfoListData(page, "", isLoadMore, isRefresh);
  }

  @Override
  public void showNetError() {
    showToast(getString(R.string.notnet_error));
  }

  @Override
  public void showNetErrorPage() {
    showToast(getString(R.string.notnet_error));
    // The error page appears only when the list has no rows; rows from an earlier load stay
    // visible.
    if (mAdapter == null || (mAdapter != null && mAdapter.getItemCount() <= 0)) {
      //如果请求错误,如网络连接异常,服务器抛出错误,显示错误页面
      showErrorPage();
    } else {
      showNormalPage();
    }
  }

  @Override
  public void showLoadMoreNetError() {
    showToast(getString(R.string.notnet_error));
    // Marks the load-more footer as failed half a second after the toast, and only if the adapter
    // is still loading then.
    new Handler().postDelayed(new Runnable() {
      public void run() {
        loadMoreFailed();
      }
    }, 500);
  }

  @Override
  public void showEmptyPage() {
    // Clears the rows and hides the read-all/delete-all bar. The page state codes used by these
    // methods are 0 normal, 1 loading, 2 error and 3 empty.
    mAdapter.setNewData(new ArrayList());
    mLayoutBottom.setVisibility(View.GONE);
    showPageState(3);
  }

  @Override
  public void showMessage(String pMessage) {
    showToast(pMessage);
  }

  @Override
  public void showLoadingDialog() {
    showSweetAlertDialog("数据加载中……");
  }

  @Override
  public void dismissLoadingDialog() {
    dismissSweetAlertDialog();
  }

  @Override
  public void showErrorPage() {
    showPageState(2);
  }

  @Override
  public void showLoadingPage() {
    showPageState(1);
  }

  @Override
  public void showNormalPage() {
    // The bottom bar is shown again whenever the list has rows, undoing the hide done for the
    // empty page.
    mLayoutBottom.setVisibility(View.VISIBLE);
    showPageState(0);
  }

  @Override
  public void completRefreshing() {
    if (mRefreshLayout.isRefreshing()) {
      mRefreshLayout.setRefreshing(false);
    }
  }

  @Override
  public void loadMoreComplete() {
    // Each of the three load-more endings acts only while the adapter is loading, so a late or
    // repeated callback leaves the footer alone.
    if (mAdapter.isLoading()) {
      mAdapter.loadMoreComplete();
    }
  }

  @Override
  public void loadMoreEnd() {
    if (mAdapter.isLoading()) {
      mAdapter.loadMoreEnd();
    }
  }

  @Override
  public void loadMoreFailed() {
    if (mAdapter.isLoading()) {
      mAdapter.loadMoreFail();
    }
  }

  @Override
  public void requestDataSuucess(List<MessageInfo> list, boolean isLoadMore) {
    // A `null` list is treated the same as an empty page.
    if (list == null) {
      list = new ArrayList<>();
    }
    // A load-more appends rows and advances the page even when the page is empty; a first load or
    // refresh replaces all rows. Example: if page 2 returns 0 items, `mCurrentPage` goes from 1 to
    // 2 and the rows stay unchanged.
    if (isLoadMore) {
      mCurrentPage++;
      if (!list.isEmpty()) {
        mAdapter.addData(list);
      }
    } else {
      mAdapter.setNewData(list);
    }
    // The page state is chosen from all rows in the adapter, not just this batch, so an empty
    // load-more page still shows the list.
    if (mAdapter.getItemCount() > 0) {
      showNormalPage();
    } else {
      showEmptyPage();
    }
  }

  @Override
  public void requestDataFailed(String msg, boolean isLoadMore) {
    showToast(msg);
    // A failed load-more leaves the page state as it is; only a first load or refresh falls back
    // to the error page when there are no rows.
    if (!isLoadMore) {
      if (mAdapter.getItemCount() > 0) {
        showNormalPage();
      } else {
        showErrorPage();
      }
    }
  }

  @Override
  public void rquestReadAllMessageSuucess(int reponseEntity) {
    // Marks every row read locally, stores an unread count of 0, and posts 0 on `EventBus` so
    // subscribers learn of the new count.
    mAdapter.readAllMessageInfo();
    mPresenter.saveMessageCount(0);
    EventBus.getDefault().post(new NewMessageEvent(0));
  }

  @Override
  public void rquestDeleteAllMessageSuucess(int reponseEntity) {
    // `showEmptyPage` clears the rows and also hides the bottom bar.
    showEmptyPage();
    mPresenter.saveMessageCount(0);
    EventBus.getDefault().post(new NewMessageEvent(0));
  }

  private void initListeners() {
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // 首次加载中时不重复请求
        if (getPageState() == 1) {
          completRefreshing();
        } else {
          requestInfoListData(false, true);
        }
      }
    });
    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        requestInfoListData(true, false);
      }
    });
    mAdapter.setMyItemClickListener(new MyItemClickListener() {
      @Override
      public void onItemClick(View view, int postion) {
        // For an unread message, this marks it read locally, redraws that row with the message as
        // payload, and asks `GetMessageService` to mark it read. The detail screen opens in either
        // case.
        mMessageInfo = (MessageInfo) mAdapter.getItem(postion);
        if (mMessageInfo.IsRead == 0) {
          mMessageInfo.IsRead = 1;
          mAdapter.notifyItemChanged(postion, mMessageInfo);
          GetMessageService.startActionReadMessage(mContext, mMessageInfo);
        }
        startMessageInfo();
      }
    });
    mRvContent.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }
    });
  }

  /**
   * Picks the screen from `RelateType` and `ReceiverFlag`. A type containing "order" opens
   * `BuyOrderDetailActivity` for flag 1 or `SupplierOrderDetailActivity` for flag 2, and "retreat"
   * opens the matching retreat screen, each passing `RelateContent` as "order_num". "order" is
   * checked first, so a type containing both words goes to the order screens.
   */
  private void startMessageInfo() {
    if (mMessageInfo != null) {
      Intent intent = null;
      if (!StringUtils.isEmpty(mMessageInfo.RelateType)) {
        if (mMessageInfo.RelateType.contains("order")) {
          switch (mMessageInfo.ReceiverFlag) {
            case 1:
              intent = new Intent(mContext, BuyOrderDetailActivity.class);
              intent.putExtra("order_num", mMessageInfo.RelateContent);
              break;
            case 2:
              intent = new Intent(mContext, SupplierOrderDetailActivity.class);
              intent.putExtra("order_num", mMessageInfo.RelateContent);
              break;
            default:
              break;
          }
        } else if (mMessageInfo.RelateType.contains("retreat")) {
          switch (mMessageInfo.ReceiverFlag) {
            case 1:
              intent = new Intent(mContext, RetreatDetailActivity.class);
              intent.putExtra("order_num", mMessageInfo.RelateContent);
              break;
            case 2:
              intent = new Intent(mContext, SupplierRetreatDetailActivity.class);
              intent.putExtra("order_num", mMessageInfo.RelateContent);
              break;
            default:
              break;
          }
        }
      }
      // An empty type, another type, or a flag other than 1 or 2 leaves `intent` unset, so the
      // whole message is shown in `MessageInfoActivity`.
      if (intent == null) {
        intent = new Intent(mContext, MessageInfoActivity.class);
        intent.putExtra("message_data", mMessageInfo);
      }
      startActivityWithAnimation(intent);
    }
  }

  @Override
  protected void retryLoading() {
    super.retryLoading();
    // A retry starts again from page 1 as a first load.
    requestInfoListData(false, false);
  }

  /**
   * Reached from the injected listeners for `tv_readAll` and `tv_deleteAll`. Each action runs only
   * after the user confirms in a dialog; cancelling does nothing.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_readAll:
        CustomConfirmDialog mConfirmReadDialog = new CustomConfirmDialog(mContext, "确定要将全部消息置为已读吗?");
        mConfirmReadDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {

          @Override
          public void onConfirm() {
            mPresenter.rquestReadAllMessage();
          }

          @Override
          public void onCancel() {

          }
        });
        mConfirmReadDialog.show();
        break;
      case R.id.tv_deleteAll:
        CustomConfirmDialog mConfirmDeleteDialog = new CustomConfirmDialog(mContext, "确定要将全部消息删除吗?");
        mConfirmDeleteDialog.setOnCustomConfirmListener(new CustomConfirmDialog.OnCustomConfirmListener() {
          @Override
          public void onConfirm() {
            mPresenter.rquestDeleteAllMessage();
          }

          @Override
          public void onCancel() {

          }
        });
        mConfirmDeleteDialog.show();
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Sets the `bottom_exit` animation as the transition once the activity is torn down.
    overridePendingTransition(R.anim.bottom_exit, 0);
  }
}
