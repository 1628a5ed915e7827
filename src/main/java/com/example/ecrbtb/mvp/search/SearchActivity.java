/*
 * Lets the user type a keyword or pick one from stored history, then saves it through the
 * presenter, broadcasts it as a SearchEvent on the default EventBus and closes. The keyword passed
 * in the intent is read in initIntent and shown in initData, which also builds the history buttons
 * from mPresenter. initView wires the toolbar, the keyboard handler and the editor action; every
 * way of submitting ends in searchKey(). History deletion goes through a confirm dialog, after
 * which the history view is rebuilt from the presenter.
 */
package com.example.ecrbtb.mvp.search;

import android.content.Context;
import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.ecrbtb.BaseActivity;
import com.example.ecrbtb.BasePresenter;
import com.example.ecrbtb.R;
import com.example.ecrbtb.event.SearchEvent;
import com.example.ecrbtb.mvp.search.bean.SearchKey;
import com.example.ecrbtb.mvp.search.presenter.SearchPresenter;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.utils.KeyBoardUtil;
import com.example.ecrbtb.widget.FlowLinearlayout;
import com.flyco.animation.ZoomEnter.ZoomInEnter;
import com.flyco.animation.ZoomExit.ZoomInExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.grasp.tint.SystemBarTintManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchActivity extends BaseActivity
{
    /**
     * Refilled from the presenter on every call to initHistorySearchView, so it reflects the
     * stored history after each removal.
     */
    private List<SearchKey> mHistorySearchKey;// 所有的历史搜索记录
    
    public static final String SEARCHKEY_DATA = "searchKey";
    
    Toolbar mToolbar;
    
    /**
     * Holds the incoming keyword until initData shows it, and is later overwritten with the
     * submitted text.
     */
    private String searchKey;// 需要带入进来查询的关键字，在跳转本Activity要传进来
    
    EditText mEtSearch;
    
    FlowLinearlayout mFlowLayoutHistory;
    
    private SearchPresenter mPresenter;
    
    @Override
    protected void initView(ViewDataBinding binding)
    {
        mToolbar.setTitle("搜索商品");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                KeyBoardUtil.getInstance(SearchActivity.this).hide();
                SearchActivity.this.finish();
            }
        });
        
        // Message code 0 focuses the search box and forces the soft keyboard open; any other code
        // does nothing beyond the base handling. It is assigned before the delayed post below, so
        // the runnable never sees a null handler.
        mHandler = new Handler()
        {
            
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == 0)
                {
                    mEtSearch.requestFocus();
                    InputMethodManager manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(mEtSearch, InputMethodManager.SHOW_FORCED);
                    return;
                }
            }
        };
        // Waits 500 ms before asking KeyBoardUtil to open the keyboard, passing the handler
        // created above.
        mEtSearch.postDelayed(new Runnable()
        {
            
            @Override
            public void run()
            {
                KeyBoardUtil.getInstance(SearchActivity.this).openKeyboard(mHandler);
                
            }
        }, 500);
        
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Send and search IME actions and a hardware Enter all submit; returning true
                // consumes the event, and any other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    searchKey();
                    return true;
                }
                return false;
            }
        });
        // 统计页面
        postPageVisit("Search", mToolbar.getTitle().toString());
    }
    
    @Override
    protected BasePresenter initPresenter()
    {
        // Kept in a field because initHistorySearchView, showRemoveDialog and searchKey all call
        // it directly.
        mPresenter = new SearchPresenter(this);
        return mPresenter;
    }
    
    private Handler mHandler;
    
    @Override
    protected void initData()
    {
        super.initData();
        // 之前的搜索记录
        initHistorySearchView();
        // Only a non-empty incoming keyword is shown, with the cursor moved to its end; for "milk"
        // the selection is set to 4.
        if (!TextUtils.isEmpty(searchKey))
        {
            mEtSearch.setText(searchKey);
            mEtSearch.setSelection(mEtSearch.getText().length());
        }
        
    }
    
    @Override
    protected void initBarTint()
    {
        super.initBarTint();
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.colorPrimary);
    }
    
    @Override
    protected void initIntent(Intent intent)
    {
        super.initIntent(intent);
        // ParseIntent
        if (intent != null)
        {
            searchKey = intent.getStringExtra(SEARCHKEY_DATA);
        }
    }
    
    private void initHistorySearchView()
    {
        mHistorySearchKey = mPresenter.getHistorySearchKey();
        // A null or empty history hides the whole flow layout and skips the rebuild.
        if (mHistorySearchKey == null || mHistorySearchKey.isEmpty())
        {
            mFlowLayoutHistory.setVisibility(View.GONE);
            return;
        }
        // Old buttons are cleared first so a rebuild after a deletion does not duplicate entries.
        mFlowLayoutHistory.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        
        for (SearchKey key : mHistorySearchKey)
        {
            View view = inflater.inflate(R.layout.item_history_search, null);
            Button btn = (Button)view.findViewById(R.id.btn_keyWords);
            // The tag carries the SearchKey so the click and long-click listeners can recover it
            // from the view alone.
            btn.setTag(key);
            btn.setText(key.KeyWords);
            // Fixed height of 30 dp, converted to pixels by CommonUtils.dip2px; the width wraps
            // the keyword.
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CommonUtils.dip2px(mContext, 30));
            btn.setLayoutParams(lparams);
            btn.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    Object obj = v.getTag();
                    if (obj != null)
                    {
                        SearchKey kw = (SearchKey)obj;
                        // Choosing a history entry fills the box and submits immediately, which
                        // also refreshes its stored search time.
                        mEtSearch.setText(kw.KeyWords);
                        searchKey();
                    }
                }
            });
            
            btn.setOnLongClickListener(new View.OnLongClickListener()
            {
                
                @Override
                public boolean onLongClick(View v)
                {
                    Object obj = v.getTag();
                    if (obj != null)
                    {
                        SearchKey kw = (SearchKey)obj;
                        showRemoveDialog(kw);
                    }
                    return true;
                }
            });
            mFlowLayoutHistory.addView(btn);
        }
        mFlowLayoutHistory.setVisibility(View.VISIBLE);
    }
    
    /**
     * A null key means "delete all history"; the dialog text and the confirmed action both switch
     * on this.
     */
    private void showRemoveDialog(final SearchKey searchKey)
    {
        final MaterialDialog dialog = new MaterialDialog(mContext);
        dialog.btnNum(2).content(searchKey != null ? "确认删除该历史记录?" : "确认删除全部历史记录?").btnText("取消", "确定").showAnim(new ZoomInEnter());
        dialog.dismissAnim(new ZoomInExit());
        dialog.setOnBtnClickL(new OnBtnClickL()
        {
            
            @Override
            public void onBtnClick()
            {
                dialog.dismiss();
            }
        }, new OnBtnClickL()
        {
            
            @Override
            public void onBtnClick()
            {
                // The second button confirms; the history view is rebuilt afterwards so removed
                // entries disappear without reopening the screen.
                dialog.dismiss();
                if (searchKey != null)
                {
                    mPresenter.removeSearchKey(searchKey);
                }
                else
                {
                    mPresenter.removeAllSearchKey();
                }
                
                initHistorySearchView();
            }
        });
        dialog.show();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clears the injected view fields through the injector's reset.
        ButterKnife.reset(this);
    }
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_remove:
                
                // Passing null asks for confirmation to clear all history.
                showRemoveDialog(null);
                
                break;
            case R.id.btn_search:
                searchKey();
                break;
            default:
                break;
        }
    }
    
    private void searchKey()
    {
        this.sendFuseAnyEvent("search");
        // Reads the current text even if the user edited it after picking a history entry.
        searchKey = mEtSearch.getText().toString();
        // 保存搜索记录
        mPresenter.saveSearchKey(searchKey);
        KeyBoardUtil.getInstance(SearchActivity.this).hide();
        
        // 发送搜索事件
        EventBus.getDefault().post(new SearchEvent(searchKey));
        SearchActivity.this.finish();
        
    }
    
    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_search;
    }
    
    @Override
    protected int getRootView()
    {
        return R.id.fl_root;
    }
}
