/*
 * Builds a SpannableString in which chosen words become clickable links, styled with the given
 * color and underline setting, each reporting its paired url through PWRCommonCallBack.
 */
package com.selmelia.android.powersdk.component.util.text;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.selmelia.android.powersdk.component.interfaces.PWRCommonCallBack;

/**
 * 富文本工具
 */
public class PWRSpannableUtil {

    /**
     * 把 text 中的 words[i] 变成链接，点击时以 urls[i] 回调 callBack.callback
     *
     * @param color     链接颜色
     * @param underline 链接是否带下划线
     */
    public static SpannableString createLink(Context context, String text, String[] words, String[] urls,
                                             final int color, final boolean underline, final PWRCommonCallBack callBack) {
        SpannableString spannableString = new SpannableString(text);
        // words and urls are paired by index, so urls needs at least as many entries as words.
        for (int i = 0; i < words.length; i++) {
            // Only the first occurrence of each word is linked, and a word that does not appear is
            // skipped.
            int start = text.indexOf(words[i]);
            if (start < 0) {
                continue;
            }
            final String url = urls[i];
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    callBack.callback(url, widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the default link color and underline with the caller's choice.
                    ds.setColor(color);
                    ds.setUnderlineText(underline);
                }
            }, start, start + words[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
