/*
 * Robolectric tests of the daily pictures. After a store login and the app start, the presenter
 * must report two pictures, each with local copies. The grid screen lists them, and a click passes
 * their server URLs to the image browser. The browser's counter and download button are then
 * checked for a picture that downloads and for an address that cannot be reached.
 */
package com.example.ecrbtb.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.imgbrowse.ImageBrowseActivity;
import com.example.ecrbtb.mvp.merchant.ShowOneDayOnePicsActivity;
import com.example.ecrbtb.mvp.welcome.bean.OneDayOnePic;
import com.example.ecrbtb.mvp.welcome.presenter.OneDayOnePicPresenter;
import com.example.ecrbtb.utils.SDCardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.example.ecrbtb.AndroidHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DailyPicturesTest {

    /**
     * Reads the browser's counter, written as position/total.
     */
    private static String text(ImageBrowseActivity browse) {
        return ((TextView) browse.findViewById(R.id.img_browse_count)).getText().toString();
    }

    @Test
    public void theDailyPicturesAreFetchedListedBrowsedAndDownloaded() {
        String base = HomeUi.loginStore("yangguang", null).baseUrl();
        // The start chain starts the daily picture service, which keeps each picture on the device.
        startApp();
        OneDayOnePicPresenter presenter = new OneDayOnePicPresenter(app());
        // Polled until both records exist and both have a local top image path; a null list or
        // fewer rows keeps the wait going.
        assertTrue(waitFor(() -> {
            List<OneDayOnePic> pics = presenter.getAllOneDayOnePics();
            return pics != null && pics.size() == 2 && pics.get(0).localTopUrl != null && pics.get(1).localTopUrl != null;
        }, WAIT));
        assertTrue(new File(presenter.getAllOneDayOnePics().get(1).localDayUrl).exists());

        ShowOneDayOnePicsActivity pictures = launch(ShowOneDayOnePicsActivity.class);
        GridView grid = (GridView) pictures.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // A click on the second cell passes every picture's URL, day1 then day2, built on the
        // login's base URL.
        clickOnly(grid.getChildAt(1));
        Intent open = started();
        assertEquals(Arrays.asList(base + "upload/daily/day1.jpg", base + "upload/daily/day2.jpg"),
                open.getStringArrayListExtra("images"));

        ImageBrowseActivity browse = launch(ImageBrowseActivity.class, open);
        // Opened from the second cell, the browser shows 2/2; moving the pager to item 0 makes it
        // 1/2.
        assertEquals("2/2", text(browse));
        ((ViewPager) browse.findViewById(R.id.imgs_viewpager)).setCurrentItem(0);
        assertEquals("1/2", text(browse));
        tapOnly(browse.getWindow().getDecorView(), "下载");
        // Expected file: the download folder, then the package name as a subfolder, then day1.jpg,
        // the last segment of the first URL.
        String saved = SDCardUtils.getDownFilePath(browse) + File.separator + browse.getPackageName() + File.separator + "day1.jpg";
        assertTrue(waitFor(() -> ("该图片下载成功，保存在" + saved).equals(toast()), WAIT));
        assertTrue(new File(saved).length() > 0);
    }

    @Test
    public void aPictureThatCannotBeFetchedSaysSo() {
        server();
        ArrayList<String> images = new ArrayList<>(Arrays.asList("http://127.0.0.1:1/upload/none.jpg"));
        Intent open = new Intent(app(), ImageBrowseActivity.class).putStringArrayListExtra("images", images);
        ImageBrowseActivity browse = launch(ImageBrowseActivity.class, open);
        assertEquals("1/1", text(browse));
        tapOnly(browse.getWindow().getDecorView(), "下载");
        assertTrue(waitFor(() -> "该图片下载失败，请稍后再试！".equals(toast()), WAIT));
        ArrayList<android.view.View> back = new ArrayList<>();
        // The back control is found by its content description rather than by visible text.
        browse.getWindow().getDecorView().findViewsWithText(back, "返回", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        clickOnly(back.get(0));
        assertTrue(browse.isFinishing());
    }
}
