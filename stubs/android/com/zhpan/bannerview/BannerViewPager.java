/*
 * Replacement for the BannerViewPager library (com.zhpan.bannerview): pages of an adapter in a
 * ViewPager2, looping when setCanLoop(true), turning every interval ms while on screen when
 * setAutoPlay(true), with a row of dots under them as the indicator.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import java.util.ArrayList;
import java.util.List;

public class BannerViewPager<T> extends FrameLayout {
    private final ViewPager2 pager;
    private final LinearLayout indicator;
    private final List<T> data = new ArrayList<>();
    private BaseBannerAdapter<T> adapter;
    private boolean canLoop = true;
    private boolean autoPlay = true;
    private int interval = 3000;
    private int indicatorGap = 10;
    private int sliderWidth = 12;
    /**
     * Keeps turning while the user drags, unlike the library, which pauses on touch.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            postDelayed(this, interval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) { this.canLoop = canLoop; return this; }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; return this; }

    public BannerViewPager<T> setInterval(int interval) { this.interval = interval; return this; }

    /**
     * Ignored in this stub; the library draws the chosen indicator style.
     */
    public BannerViewPager<T> setIndicatorStyle(int style) { return this; }

    /**
     * Ignored in this stub; the library animates dots by the chosen slide mode.
     */
    public BannerViewPager<T> setIndicatorSlideMode(int mode) { return this; }

    public BannerViewPager<T> setIndicatorGap(int gap) { indicatorGap = gap; return this; }

    public BannerViewPager<T> setIndicatorSliderWidth(int width) { sliderWidth = width; return this; }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) { indicator.setVisibility(visibility); return this; }

    public BannerViewPager<T> setIndicatorMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) indicator.getLayoutParams()).setMargins(left, top, right, bottom);
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) { this.adapter = adapter; return this; }

    public void create() {
        create(new ArrayList<>());
    }

    public void create(List<T> list) {
        pager.setAdapter(new Pages());
        refreshData(list);
    }

    public void refreshData(List<T> list) {
        data.clear();
        if (list != null) data.addAll(list);
        RecyclerView.Adapter<?> pages = pager.getAdapter();
        if (pages != null) pages.notifyDataSetChanged();
        int start = loops() ? (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % data.size() : 0;
        pager.setCurrentItem(start, false);
        indicator.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sliderWidth, sliderWidth);
            lp.leftMargin = i == 0 ? 0 : indicatorGap;
            indicator.addView(dot, lp);
        }
        showIndicator(start);
        restart();
    }

    private boolean loops() {
        return canLoop && data.size() > 1;
    }

    private void showIndicator(int position) {
        if (data.isEmpty()) return;
        int real = position % data.size();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == real ? Color.WHITE : Color.GRAY);
            indicator.getChildAt(i).setBackground(d);
        }
    }

    private void restart() {
        removeCallbacks(turn);
        if (autoPlay && isAttachedToWindow()) postDelayed(turn, interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    private class Pages extends RecyclerView.Adapter<BaseViewHolder<T>> {
        @NonNull
        @Override
        public BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(adapter.getLayoutId(viewType), parent, false);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return adapter.createViewHolder(parent, itemView, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
            int real = position % data.size();
            adapter.onBind(holder, data.get(real), real, data.size());
        }

        @Override
        public int getItemCount() {
            return loops() ? Integer.MAX_VALUE : data.size();
        }
    }
}
