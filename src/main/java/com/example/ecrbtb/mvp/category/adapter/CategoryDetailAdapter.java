/*
 * Binds a mixed list of category-detail rows and picks a layout for each view type: an
 * advertisement image, a group title, a grid of subcategories and a grid of brands. The
 * constructor maps the four type constants to layouts. convert then casts each item to the bean
 * class its type implies before filling the row. Ad images are resized once loaded so they keep
 * their aspect ratio. Every tap goes to the listener set through setCategoryDetailClickListener,
 * which is read at tap time, so it may be set after rows are bound; the two inner grid adapters
 * build their cells from one shared cell layout.
 */
package com.example.ecrbtb.mvp.category.adapter;

import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.example.ecrbtb.R;
import com.example.ecrbtb.mvp.category.bean.Brand;
import com.example.ecrbtb.mvp.category.bean.Category;
import com.example.ecrbtb.mvp.category.bean.CategoryAd;
import com.example.ecrbtb.mvp.category.bean.CategoryBg;
import com.example.ecrbtb.mvp.category.bean.CategoryCg;
import com.example.ecrbtb.mvp.category.bean.CategoryGp;
import com.example.ecrbtb.utils.CommonUtils;
import com.example.ecrbtb.widget.NonScrollGridView;
import com.example.ecrbtb.widget.SquareDraweeView;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

import javax.annotation.Nullable;

public class CategoryDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    // 广告
    public static final int CATEGORY_DETAIL_TYPE_0      = 0;

    // 分组标题（group）
    public static final int CATEGORY_DETAIL_TYPE_1      = 1;

    // 分类部分（categories group）
    public static final int CATEGORY_DETAIL_TYPE_2      = 2;

    // 品牌部分（brands group）
    public static final int CATEGORY_DETAIL_TYPE_3      = 3;

    /**
     * Optional; every click handler below returns without acting while this is null.
     */
    private ICategoryDetailClickListener mListener;

    public void setCategoryDetailClickListener(ICategoryDetailClickListener listener) {
        this.mListener = listener;
    }

    /**
     * For the library to pick a layout, each item's type from MultiItemEntity must equal one of
     * these four constants.
     */
    public CategoryDetailAdapter(List<MultiItemEntity> data) {
        super(data);

        // 每种条目类型对应的layout
        addItemType(CATEGORY_DETAIL_TYPE_0, R.layout.item_category_detail_ad);
        addItemType(CATEGORY_DETAIL_TYPE_1, R.layout.item_category_detail_gp);
        addItemType(CATEGORY_DETAIL_TYPE_2, R.layout.item_category_detail_cg);
        addItemType(CATEGORY_DETAIL_TYPE_3, R.layout.item_category_detail_bg);
    }

    /**
     * The view type decides the cast, so an item whose class does not match its type (a CategoryGp
     * reporting type 0, say) fails with a ClassCastException.
     */
    @Override
    protected void convert(BaseViewHolder holder, final MultiItemEntity item) {
        // BaseViewHolder    item_category_detail_XXX的layout
        switch (holder.getItemViewType()) {
            case CATEGORY_DETAIL_TYPE_0: { // ad
                final CategoryAd ad = (CategoryAd) item;
                final SimpleDraweeView draweeView = holder.getView(R.id.simple_view);
                // Only onFinalImageSet does any work; the other callbacks are empty, so a failed
                // load leaves the view at its layout size.
                CommonUtils.setDraweeViewImage(draweeView, ad.AdvertisingImg, new ControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id,
                                                @Nullable ImageInfo imageInfo,
                                                @Nullable Animatable anim) {
                        // Without image dimensions no ratio can be computed, so the view keeps its
                        // current size.
                        if (imageInfo == null) {
                            return;
                        }

                        // 设置图片宽高
                        ViewGroup.LayoutParams params = draweeView.getLayoutParams();
                        // 根据比例调整
                        int height = imageInfo.getHeight();
                        int width = imageInfo.getWidth();
                        // The width is the first value from CommonUtils.getPixels less 110 dp
                        // converted to pixels, and the height follows the image's ratio. For
                        // example, if those give 1080 and 330 pixels, the width is 750, and a 600
                        // by 300 image gives a height of 750*300/600 = 375.
                        params.width = CommonUtils.getPixels(mContext)[0] - CommonUtils.dip2px(mContext, 110);
                        // The multiplication happens in int and the division in float, and the
                        // cast back to int truncates toward zero.
                        params.height = (int) ((float) (params.width * height) / (float) width);
                        draweeView.setLayoutParams(params);
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    }

                    @Override
                    public void onRelease(String id) {
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                    }
                });

                // The link comes from the ad captured when this row was bound, and each rebind
                // installs a fresh handler for the new ad.
                holder.setOnClickListener(R.id.simple_view, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.startWebActivity(ad.AdvertisingLink);
                        }
                    }
                });
                break;
            }
            case CATEGORY_DETAIL_TYPE_1: { // group
                final CategoryGp gp = (CategoryGp) item;
                holder.setText(R.id.tv_name, gp.groupName);
                holder.setOnClickListener(R.id.tv_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A group with no category yields a title that does nothing when tapped.
                        if (mListener == null
                                || gp.category == null) {
                            return;
                        }
                        mListener.startProductListActivity(gp.category);
                    }
                });
                break;
            }
            case CATEGORY_DETAIL_TYPE_2: { // category
                final CategoryCg cg = (CategoryCg) item;
                NonScrollGridView view = holder.getView(R.id.grid_cate);
                // A new grid adapter is created on every bind, so the grid always shows this row's
                // list.
                view.setAdapter(new CategoryAdapter(cg.categoryList));
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mListener == null) {
                            return;
                        }
                        // The grid position indexes the same categoryList the grid adapter was
                        // built from, so the tapped cell and the Category passed on match.
                        mListener.startProductListActivity(cg.categoryList.get(position));
                    }
                });
                break;
            }
            case CATEGORY_DETAIL_TYPE_3: { // brands
                final CategoryBg bg = (CategoryBg) item;
                NonScrollGridView view = holder.getView(R.id.grid_brand);
                view.setAdapter(new BrandAdapter(bg.brandList));
                view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mListener == null) {
                            return;
                        }
                        // The tapped Brand itself is passed, taken by position from the list the
                        // brand grid was built from.
                        mListener.startProductListActivity(bg.brandList.get(position));
                    }
                });
                break;
            }
        }
    }

    /**
     * Supplies the cells of the brand grid; a null list counts as empty, and each item id is
     * simply its position.
     */
    private class BrandAdapter extends BaseAdapter {

        private List<Brand> brands;

        public BrandAdapter(List<Brand> brands) {
            this.brands = brands;
        }

        @Override
        public int getCount() {
            // With a zero count the grid never asks getView for a cell, so the null list is never
            // indexed.
            return brands != null ? brands.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return brands != null ? brands.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so a new cell is inflated on every call; the logo is
            // requested at 80 dp square and the brand name fills the label.
            Brand brand = brands.get(position);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_detail_brand, parent, false);
            SquareDraweeView image = (SquareDraweeView) view.findViewById(R.id.simple_view);
            CommonUtils.setDraweeViewImage(image, brand.Logo
                    , CommonUtils.dip2px(mContext, 80)
                    , CommonUtils.dip2px(mContext, 80));
            TextView mark = (TextView) view.findViewById(R.id.tv_name);
            mark.setText(brand.Name);
            return view;
        }
    }

    /**
     * Works like BrandAdapter but reads CateImg and CateName from Category, and it uses the same
     * cell layout, so both grids look alike.
     */
    private class CategoryAdapter extends BaseAdapter {

        private List<Category> categories;

        public CategoryAdapter(List<Category> categories) {
            this.categories = categories;
        }

        @Override
        public int getCount() {
            return categories != null ? categories.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return categories != null ? categories.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Category category = categories.get(position);
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_detail_brand, parent, false);
            SquareDraweeView image = (SquareDraweeView) view.findViewById(R.id.simple_view);
            CommonUtils.setDraweeViewImage(image, category.CateImg
                    , CommonUtils.dip2px(mContext, 80)
                    , CommonUtils.dip2px(mContext, 80));
            TextView mark = (TextView) view.findViewById(R.id.tv_name);
            mark.setText(category.CateName);
            return view;
        }
    }
}
