// Stand-in for the picture selector screen of com.jaiky.imagespickers: a grid of the device's
// pictures (and, with showCamera, a 拍照 cell that asks the camera app for a new one). Tapped
// pictures are returned as the ArrayList<String> extra "select_result": at once in single mode,
// by the 完成 button in multi mode.
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {

    static final String EXTRA_CONFIG = "image_config";
    private static final String EXTRA_RESULT = "select_result";
    private static final int REQUEST_CAMERA = 1;

    private ImageConfig mConfig;
    private final ArrayList<String> mImages = new ArrayList<>();
    private final ArrayList<String> mSelected = new ArrayList<>();
    private TextView mBtnSubmit;
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (ImageConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(mConfig.steepToolBarColor);
        }
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setBackgroundColor(mConfig.titleBgColor);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView back = titleText("返回", mConfig.titleTextColor);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addView(back);
        TextView title = titleText("图片", mConfig.titleTextColor);
        title.setGravity(Gravity.CENTER);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        mBtnSubmit = titleText("", mConfig.titleSubmitTextColor);
        mBtnSubmit.setVisibility(mConfig.mutiSelect ? View.VISIBLE : View.GONE);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mSelected.isEmpty()) {
                    returnImages(mSelected);
                }
            }
        });
        titleBar.addView(mBtnSubmit);
        root.addView(titleBar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        mAdapter = new ImageGridAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = (String) mAdapter.getItem(position);
                if (path == null) {
                    // The camera is started without an output file, so this stub gets back only
                    // the small preview bitmap the camera app puts in "data" and saves that in
                    // onActivityResult, unlike the library, which has the camera write the
                    // full-size photo to a file it creates beforehand.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else if (!mConfig.mutiSelect) {
                    ArrayList<String> single = new ArrayList<>();
                    single.add(path);
                    returnImages(single);
                } else if (mSelected.contains(path)) {
                    mSelected.remove(path);
                } else if (mSelected.size() < mConfig.maxSize) {
                    mSelected.add(path);
                } else {
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + mConfig.maxSize + "张图片", Toast.LENGTH_SHORT).show();
                }
                updateSubmit();
                mAdapter.notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
        updateSubmit();
    }

    /** The device's pictures, newest first. */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    mImages.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    /** The camera app hands back a small picture, which is saved to a file and returned. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null
                || !(data.getParcelableExtra("data") instanceof Bitmap)) {
            return;
        }
        Bitmap bitmap = data.getParcelableExtra("data");
        File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, "保存照片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> result = new ArrayList<>(mSelected);
        result.add(file.getAbsolutePath());
        returnImages(result);
    }

    private void returnImages(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    private void updateSubmit() {
        mBtnSubmit.setText("完成(" + mSelected.size() + "/" + mConfig.maxSize + ")");
    }

    private TextView titleText(String text, int color) {
        TextView view = new TextView(this);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }

    private class ImageGridAdapter extends BaseAdapter {

        private final int mCameraCells = mConfig.showCamera ? 1 : 0;

        @Override
        public int getCount() {
            return mCameraCells + mImages.size();
        }

        /** null for the camera cell. */
        @Override
        public Object getItem(int position) {
            return position < mCameraCells ? null : mImages.get(position - mCameraCells);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = new FrameLayout(ImageSelectorActivity.this);
            int size = parent.getWidth() / 3;
            cell.setLayoutParams(new AbsListView.LayoutParams(-1, size > 0 ? size : -2));
            String path = (String) getItem(position);
            if (path == null) {
                TextView camera = new TextView(ImageSelectorActivity.this);
                camera.setGravity(Gravity.CENTER);
                camera.setText("拍照");
                cell.addView(camera, new FrameLayout.LayoutParams(-1, -1));
                return cell;
            }
            ImageView image = new ImageView(ImageSelectorActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mConfig.imageLoader.displayImage(ImageSelectorActivity.this, path, image);
            cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
            if (mSelected.contains(path)) {
                TextView check = new TextView(ImageSelectorActivity.this);
                check.setText("✓");
                check.setTextColor(0xffffffff);
                check.setBackgroundColor(0x80000000);
                check.setGravity(Gravity.CENTER);
                cell.addView(check, new FrameLayout.LayoutParams(-1, -1));
            }
            return cell;
        }
    }
}
