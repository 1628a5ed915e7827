/*
 * Shares plain text through the Android chooser. Title, description, comment and url are joined
 * one per line in that order, empty parts are skipped, and the title is also sent as the subject.
 * The imageUrl argument is not used.
 */
package com.example.ecrbtb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享：通过系统分享面板分享文字和链接
 */
public class OnekeyShareUtil {

    /**
     * 分享内容依次为标题、描述、备注和链接（为空的部分不显示）。图片地址不随文字分享
     */
    public static void showShare(Context context, String title, String text, String url, String imageUrl, String comment) {
        StringBuilder content = new StringBuilder();
        appendLine(content, title);
        appendLine(content, text);
        appendLine(content, comment);
        appendLine(content, url);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content.toString());
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static void appendLine(StringBuilder sb, String text) {
        if (!StringUtils.isEmpty(text)) {
            // Newlines go only between items, so there is no leading or trailing blank line. A
            // title "A" and url "B" give "A\nB".
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(text);
        }
    }
}
