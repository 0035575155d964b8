/*
 * Image preview page built entirely in code. start packs the URLs, the first index and the title
 * into the intent. onCreate builds a horizontal RecyclerView whose items each fill the screen;
 * PagerSnapHelper makes a swipe stop on exactly one image. Each bind clears the view and starts a
 * download thread. Tagging the view with its URL lets a late download from an earlier bind be
 * dropped after the view has been reused.
 */
package com.selmelia.android.powesdk.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * 图片预览页：左右滑动查看 urls 中的图片，从 index 开始，点击图片关闭
 */
public class PwrViewImageActivity extends Activity {

    /**
     * Null when the intent has no "urls" extra; the adapter then shows no items.
     */
    private ArrayList<String> urls;

    public static void start(Context context, ArrayList<String> urls, int index, String title) {
        Intent intent = new Intent(context, PwrViewImageActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        intent.putExtra("title", title);
        // Starting from a non-activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra("urls");
        // Sets the activity title from the extra; a null title is passed through as it is.
        setTitle(getIntent().getStringExtra("title"));

        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setBackgroundColor(Color.BLACK);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView imageView = new ImageView(parent.getContext());
                // Full width and height per item, so the snap helper shows one image per page.
                imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any image closes the preview.
                        finish();
                    }
                });
                return new RecyclerView.ViewHolder(imageView) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageView imageView = (ImageView) holder.itemView;
                // Clears the bitmap so a reused view does not show the previous picture while the
                // new one loads.
                imageView.setImageBitmap(null);
                load(imageView, urls.get(position));
            }

            @Override
            public int getItemCount() {
                return urls == null ? 0 : urls.size();
            }
        });
        // Opens at the requested image; the default is the first one.
        recyclerView.scrollToPosition(getIntent().getIntExtra("index", 0));
        setContentView(recyclerView);
    }

    /**
     * 子线程下载图片，回到主线程时该项仍对应这个 url 才显示
     */
    private void load(final ImageView imageView, final String url) {
        // The tag is set before the thread starts, so a later bind of this view replaces it and
        // the earlier result no longer matches.
        imageView.setTag(url);
        // Each bind starts its own thread; earlier threads keep running, but their results are
        // dropped by the tag check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    URLConnection connection = new URL(url).openConnection();
                    // Connecting and reading are each limited to 10 s.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream returns null for data it cannot decode; that null, like a
                        // failed download, leaves the item blank.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread; the bitmap is set only if the view still shows
                        // this url.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }
}
