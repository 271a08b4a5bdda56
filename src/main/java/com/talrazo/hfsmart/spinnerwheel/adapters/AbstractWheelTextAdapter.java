/*
 * Supplies item and empty views whose text comes from the subclass's getItemText. getItem reuses
 * the wheel's convert view or builds one from itemResourceId. It then finds the TextView to fill,
 * either the view itself or a child found by id, and applies the shared color, size and typeface.
 * Every setter notifies the registered observers, which makes the wheels drop their cached views
 * and lay out again.
 */
package com.talrazo.hfsmart.spinnerwheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 以文字显示各项的滚轮适配器。项视图默认是一个 TextView；
 * 用 setItemResource 指定布局时，用 setItemTextResource 指定其中显示文字的 TextView 的 id。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** 项视图直接用一个新建的 TextView */
    public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** 没有资源 */
    protected static final int NO_RESOURCE = 0;
    public static final int DEFAULT_TEXT_COLOR = 0xFF101010;
    /**
     * Default text size in sp.
     */
    public static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Empty slots default to a new, blank TextView.
     */
    protected int emptyItemResourceId = TEXT_VIEW_ITEM_RESOURCE;

    private int textColor = DEFAULT_TEXT_COLOR;
    private int textSize = DEFAULT_TEXT_SIZE;
    private Typeface textTypeface;
    private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = TEXT_VIEW_ITEM_RESOURCE;
        this.itemTextResourceId = NO_RESOURCE;
    }

    /**
     * 返回 index 处显示的文字
     */
    protected abstract CharSequence getItemText(int index);

    /** 设置文字字体 */
    public void setTextTypeface(Typeface typeface) {
        this.textTypeface = typeface;
        // Registered wheels respond by clearing their recycled views and redrawing.
        notifyDataChangedEvent();
    }

    /** 设置文字大小（sp） */
    public void setTextSize(int size) {
        this.textSize = size;
        notifyDataChangedEvent();
    }

    /** 设置项视图的布局 id */
    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
        notifyDataChangedEvent();
    }

    /** 设置项布局中 TextView 的 id */
    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
        notifyDataChangedEvent();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Returns null for out-of-range indices. AbstractWheel asks getEmptyItem for those
        // instead.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // Only a missing view is created. A convert view keeps its layout and only has its
            // text and style reset.
            convertView = getView(itemResourceId, parent);
        }
        TextView textView = getTextView(convertView, itemTextResourceId);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // Null text is shown as an empty string.
            textView.setText(text == null ? "" : text);
            configureTextView(textView);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getView(emptyItemResourceId, parent);
        }
        // Only a bare TextView empty item is blanked and styled; an inflated layout is returned
        // unchanged.
        if (convertView instanceof TextView) {
            ((TextView) convertView).setText("");
            configureTextView((TextView) convertView);
        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        datasetObservers.remove(observer);
    }

    /** 通知已注册的滚轮重新取项视图 */
    protected void notifyDataChangedEvent() {
        // Iterating over a copy lets an observer unregister during its callback.
        for (DataSetObserver observer : new ArrayList<DataSetObserver>(datasetObservers)) {
            observer.onChanged();
        }
    }

    /** 设置项文字的颜色、大小、字体，居中单行 */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        // The size is in sp, so it follows the user's font scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setLines(1);
        if (textTypeface != null) {
            view.setTypeface(textTypeface);
        }
    }

    private TextView getTextView(View view, int textResource) {
        // With no text id, the item view itself must be the TextView. Otherwise the id is looked
        // up inside the view, and a null view yields null.
        if (textResource == NO_RESOURCE && view instanceof TextView) {
            return (TextView) view;
        } else if (textResource != NO_RESOURCE && view != null) {
            return (TextView) view.findViewById(textResource);
        }
        return null;
    }

    private View getView(int resource, ViewGroup parent) {
        switch (resource) {
            case NO_RESOURCE:
                return null;
            case TEXT_VIEW_ITEM_RESOURCE:
                // 复用时 setText 需要 LayoutParams
                TextView textView = new TextView(context);
                // Gives the view MATCH_PARENT width and WRAP_CONTENT height.
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return textView;
            default:
                // With attachToRoot false, the parent only supplies layout params for the root;
                // the view is not added to it.
                return inflater.inflate(resource, parent, false);
        }
    }
}
