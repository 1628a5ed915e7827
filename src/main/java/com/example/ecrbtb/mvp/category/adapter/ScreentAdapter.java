/*
 * Drives the filter panel's list of attributes: each row shows an attribute name, an expand arrow,
 * a grid of candidate buttons and, for the "品牌" (brand) row only, a search box. Two arrays indexed
 * by adapter position hold each row's expanded flag and search text. convert reads them to build a
 * new CandidateAdapter; the title click and the text watcher write them back and re-filter through
 * searchCandidates. Button clicks flip Candidate.IsChecked on the shared Candidate objects through
 * clearOtherChoices and switchCandidate, and the getChecked* methods later walk getData() to read
 * what was chosen.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Attribute;
import com.example.ecrbtb.mvp.category.bean.Candidate;
import com.example.ecrbtb.mvp.category.bean.PriceScreen;
import com.example.ecrbtb.utils.StringUtils;
import com.example.ecrbtb.widget.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选规则适配器
 */

public class ScreentAdapter extends BaseQuickAdapter<Attribute, BaseViewHolder> {
    private Context mContext;
    /**
     * Expanded state per row position: true shows all candidates and the up arrow, false caps the
     * grid at six and shows the down arrow.
     */
    private SparseBooleanArray mBooleanArray;
    /**
     * Trimmed search text per row position; an empty entry means no filtering.
     */
    private String[] searchKeyArray;
    /**
     * Must be set through setScreentAdapterListener before a candidate is clicked or
     * getCheckedShowNoStock runs, since both call it directly.
     */
    private IScreentAdapterListener mListener;

    public ScreentAdapter(Context context, int layoutResId, List<Attribute> data) {
        super(layoutResId, data);
        this.mContext = context;
        initSparseBooleanArray(data);
    }

    /**
     * Rebuilds both position-indexed arrays to the list's size, so a null or empty list gives
     * zero-length arrays. Rows named "价格区间" (price range) and "无货商品" (out-of-stock goods) start
     * expanded, every other row starts collapsed, and every search key starts empty.
     */
    private void initSparseBooleanArray(List<Attribute> data) {
        mBooleanArray = new SparseBooleanArray(data != null && !data.isEmpty() ? data.size() : 0);
        searchKeyArray = new String[data != null && !data.isEmpty() ? data.size() : 0];
        if (data != null && !data.isEmpty()) {
            int i = 0;
            for (Attribute attribute : data) {
                if (!StringUtils.isEmpty(attribute.AttrName) && (attribute.AttrName.equals("价格区间")|| attribute.AttrName.equals("无货商品"))) {
                    mBooleanArray.put(i, true);
                } else {
                    mBooleanArray.put(i, false);
                }
                searchKeyArray[i]="";
                i++;
            }
        }
    }

    /**
     * Resets the arrays before the list reaches the base adapter, so expansion and search state
     * from the old list do not carry over to the new positions.
     */
    public void updateAttributeList(List<Attribute> data) {
        initSparseBooleanArray(data);
        setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Attribute item) {
        helper.setText(R.id.tv_attrname, item.AttrName);
        NonScrollGridView mNonScrollGridView = (NonScrollGridView) helper.getView(R.id.grid_attr);
        // The grid gets this row's candidates filtered by its search key and capped by its
        // expanded flag; a new grid adapter is made on every bind.
        final CandidateAdapter adapter = new CandidateAdapter(searchCandidates(item.candidates,helper.getAdapterPosition()));
        mNonScrollGridView.setAdapter(adapter);
        EditText et_search=(EditText)helper.getView(R.id.et_search);
        et_search.clearFocus();
        // The watcher from the view's previous bind is kept in a tag and removed before setText;
        // otherwise setting this row's text would fire the old watcher and store the text under
        // the old row's position.
        Object oldWatcher = et_search.getTag(R.id.et_search);
        if (oldWatcher instanceof TextWatcher) {
            et_search.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        // The new watcher is attached only after the saved text is restored, so restoring it does
        // not re-filter the grid.
        et_search.setText(searchKeyArray[helper.getAdapterPosition()]);
        et_search.setSelection(et_search.getText().length());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the trimmed text under the row's current position and swaps the grid's
                // list in place, without rebinding the whole row.
                searchKeyArray[helper.getAdapterPosition()]=s.toString().trim();
                adapter.setNewCandidates(searchCandidates(item.candidates,helper.getAdapterPosition()));
            }
        };
        et_search.addTextChangedListener(watcher);
        et_search.setTag(R.id.et_search, watcher);

        if (mBooleanArray.get(helper.getAdapterPosition())) {
            helper.setImageResource(R.id.iv_arrow, R.mipmap.arrow_up);
        } else {
            helper.setImageResource(R.id.iv_arrow, R.mipmap.arrow_down);
        }
        if(item.AttrName.equals("品牌")){
            helper.setVisible(R.id.layout_search, true);
        }else{
            helper.setVisible(R.id.layout_search, false);
        }
        helper.setOnClickListener(R.id.item_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the expanded flag and rebinds the row, so convert builds a new grid with
                // either the first six or all candidates.
                mBooleanArray.put(helper.getAdapterPosition(), !mBooleanArray.get(helper.getAdapterPosition()));
                notifyItemChanged(helper.getAdapterPosition());
            }
        });

    }
    
    /**
     * With a non-empty key, keeps only brand candidates whose name contains the key, ignoring
     * case; with an empty key, uses the attribute's own list. A collapsed row then returns at most
     * the first six as a subList view: 10 candidates collapsed give items 0 to 5, expanded give
     * all 10. The Candidate objects are the attribute's own, so checking them in the grid changes
     * getData().
     */
    private List<Candidate> searchCandidates(List<Candidate> candidates,int position){
        List<Candidate> searchList = new ArrayList<>();
        String searchKey= searchKeyArray[position];
        if(!StringUtils.isEmpty(searchKey)){
            for (Candidate candidate:candidates){
                if(candidate.IsBrand&&candidate.Name.toLowerCase().contains(searchKey.toLowerCase())){
                    searchList.add(candidate);
                }
            }
        }else{
            searchList=candidates;
        }

        if(!mBooleanArray.get(position)&&searchList!=null){
            if(searchList.size()>6){
                return searchList.subList(0, 6);
            }else{
                return searchList;
            }
        }else{
            return searchList;
        }
    }

    /**
     * Backs each row's grid with whatever list searchCandidates returned, either a filtered list
     * or a view of the attribute's list.
     */
    private class CandidateAdapter extends BaseAdapter {
        private List<Candidate> candidates;

        public CandidateAdapter(List<Candidate> candidates) {
            this.candidates = candidates;
        }

        public void setNewCandidates(List<Candidate> candidates) {
            this.candidates = candidates;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return candidates.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return candidates.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Candidate candidate = candidates.get(position);
            // A new button view is inflated on each call; checked candidates get the highlight
            // text colour and ic_button_click_bg, unchecked ones the grey text and ic_button_bg.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_attribute, parent, false);
            Button btn_candidate = (Button) convertView.findViewById(R.id.btn_candidate);
            btn_candidate.setText(candidate.Name);
            if (candidate.IsChecked) {
                btn_candidate.setTextColor(Color.parseColor("#ff4242"));
                btn_candidate.setBackgroundResource(R.mipmap.ic_button_click_bg);
            } else {
                btn_candidate.setTextColor(Color.parseColor("#767676"));
                btn_candidate.setBackgroundResource(R.mipmap.ic_button_bg);
            }
            btn_candidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-brand pick first clears its siblings across the whole attribute,
                    // because switchCandidate only sees the shown, possibly six-item list; brand
                    // picks skip this, so several brands can stay checked.
                    if (!candidate.IsBrand) {
                        clearOtherChoices(candidate);
                    }
                    switchCandidate(candidates, CandidateAdapter.this, position);
                }
            });
            return convertView;
        }
    }

    /**
     * Clears every other non-brand candidate of the attribute that holds the picked one, including
     * those not shown in the grid.
     */
    private void clearOtherChoices(Candidate picked) {
        for (Attribute attribute : getData()) {
            if (attribute.candidates == null) {
                continue;
            }
            boolean holds = false;
            for (Candidate c : attribute.candidates) {
                if (c == picked) {
                    holds = true;
                    break;
                }
            }
            if (holds) {
                for (Candidate c : attribute.candidates) {
                    if (c != picked && !c.IsBrand) {
                        c.IsChecked = false;
                    }
                }
            }
        }
    }

    /**
     * 排他式筛选候选项
     *
     * @param select   被筛选属性的候选项的集合
     * @param adapter  候选项listview的适配器
     * @param position 被筛选候选项的位置
     */
    public void switchCandidate(List<Candidate> select, BaseAdapter adapter, int position) {

        // Toggles the clicked candidate and unchecks every other non-brand one in the given list,
        // leaving brands unchanged. With [A checked, B] and position 1, B becomes checked and A
        // unchecked; clicking B again leaves nothing checked. The listener then learns whether any
        // candidate in any attribute is checked.
        for (int i = 0; i < select.size(); i++) {
            if (i == position) {
                select.get(i).IsChecked = !select.get(i).IsChecked;//反选状态
            } else {
                if (!select.get(i).IsBrand) {
                    select.get(i).IsChecked = false;
                }
            }
        }
        adapter.notifyDataSetChanged();

        mListener.onChangeCheckedListener(checkScreenCandidate());
    }

    /**
     * 清空筛选候选项的选中状态
     */
    public void clearScreenCandidate() {
        // Search keys and expanded flags are kept; notifyDataSetChanged rebinds the rows so the
        // buttons show the cleared state.
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                if (attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate candidate : attribute.candidates) {
                        candidate.IsChecked = false;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 检查筛选规则
     */
    public boolean checkScreenCandidate() {
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                if (attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate candidate : attribute.candidates) {
                        if (candidate.IsChecked) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取选中的品牌
     */
    public List<Candidate> getCheckedCandidates() {
        List<Candidate> list = new ArrayList<>();
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                // Only brand candidates under attributes named "品牌" are collected; an empty list
                // means no brand is chosen.
                if (attribute.AttrName.equals("品牌") && attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate candidate : attribute.candidates) {
                        if (candidate.IsBrand  && candidate.IsChecked ) {
                            list.add(candidate);
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * 获取选中价格区间
     */
    public PriceScreen getCheckedPriceScreen() {
        PriceScreen checkedPriceScreen = null;
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                // Takes the first checked non-brand candidate with a PriceScreen in a "价格区间"
                // attribute. The break leaves only the inner loop, so a later attribute with that
                // name would replace the result. Returns null when none is found.
                if (attribute.AttrName.equals("价格区间") && attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate candidate : attribute.candidates) {
                        if (!candidate.IsBrand  && candidate.IsChecked && candidate.PriceScreen!=null) {
                            checkedPriceScreen=candidate.PriceScreen;
                            break;
                        }
                    }
                }
            }
        }
        return checkedPriceScreen;
    }


    /**
     * 获取筛选属性的所有选中的属性值
     */
    public List<Attribute> getCheckedAttribute() {
        List<Attribute> list = new ArrayList<>();
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                // Only attributes with a positive Id count. Each yields at most one new Attribute
                // holding its Id, its AttrName and the checked value's Name in Candidate; its
                // candidates list stays null.
                if (attribute.Id > 0 && attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate candidate : attribute.candidates) {
                        if (!candidate.IsBrand  && candidate.IsChecked) {
                            Attribute newAttribute = new Attribute();
                            newAttribute.Id = attribute.Id;
                            newAttribute.AttrName = attribute.AttrName;
                            newAttribute.Candidate = candidate.Name;
                            list.add(newAttribute);
                            break;//如果属性项里只有一个属性值可以被选中的，那么就break掉，减少循环次数
                        }
                    }
                }
            }
        }
        return list;
    }
    public boolean getCheckedShowNoStock() {
        if (getItemCount() > 0) {
            for (Attribute attribute : getData()) {
                // Returns true only when the "显示" (show) candidate of the "无货商品" attribute is
                // checked; any other state, including another of its candidates being checked,
                // falls through to the listener's default.
                if (attribute != null && attribute.AttrName.equals("无货商品") && attribute.candidates != null && !attribute.candidates.isEmpty()) {
                    for (Candidate candidate : attribute.candidates) {
                        if (candidate.Name.equals("显示") && candidate.IsChecked) {
                            return candidate.IsChecked;
                        }
                    }
                }
            }
        }
        return mListener.getDefaultIsShowNoStock();
    }

    public void setScreentAdapterListener(IScreentAdapterListener listener) {
        this.mListener = listener;
    }
}
