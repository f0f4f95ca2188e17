/*
 * Base list adapter for cloud book rows. It inflates and recycles a shared row layout, hands each
 * row's widgets and its book to the subclass's setHolder, and tags the row, cover, status and
 * discount views with the item position. Selection flags live on each book in the shared mBooks
 * list. mCheckedCount and mCheckedBKCount are kept in step with those flags by selectedAll,
 * clearSelectedState, clickCheckBox and updateSelectedState, and each of them reports the counts
 * to the CheckListener. Deletion starts in onDialogDelete, which calls the subclass hook
 * onDeleteBook on confirmation. remove and removeItem drop rows afterwards and report whether the
 * list became empty.
 */
package com.torbedor.iReader.cloud3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.vo.CloudBook2;
import com.torbedor.iReader.cloud3.vo.ICloudBookStatus;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.CloudPresenter;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Subclasses fix T and fill rows in setHolder; every other method here works on the shared mBooks
 * list and the selection flags of its items.
 */
public abstract class AdapterCloudBookBase<T extends CloudBook2> extends BaseAdapter {

    @SuppressLint("SimpleDateFormat")
    protected SimpleDateFormat mFormater = new SimpleDateFormat("yyyy-MM-dd");
    protected Date mDate = new Date();
    /**
     * The adapter keeps the caller's list object itself, so remove, removeItem and the selection
     * loops change that same list and the flags on its items.
     */
    protected List<T> mBooks;
    /**
     * Filled once in the constructor through APP.getMetrics; subclasses read widthPixels from it
     * to choose how much text to show.
     */
    protected DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    protected Context mCtx;

    public AdapterCloudBookBase(Context ctx) {
        mCtx = ctx;
        mPadding = Util.dipToPixel2(ctx, 20);
        APP.getMetrics(mDisplayMetrics);
    }

    /**
     * 是否处于编辑模式
     */
    public boolean mIsEdit = false;

    public boolean isStop;

    /**
     * Called from buildContentView for each non-null bean after the holder is found; a recycled
     * row arrives still showing the values of whatever book it held before, so every widget the
     * subclass uses needs setting here.
     */
    protected abstract void setHolder(ViewHolder holder, T bean);

    protected ICloudBookStatus mICloudDownBook;

    public void setICloudDownBook(ICloudBookStatus iCloudDownBook) {
        mICloudDownBook = iCloudDownBook;
    }

    /**
     * Replaces the list reference without resetting mCheckedCount or mCheckedBKCount;
     * updateSelectedState recomputes both from the new items' flags.
     */
    public void setData(List data) {
        this.mBooks = data;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's widgets; it is stored on the row under R.id.tag_key so the row's plain tag
     * stays free for the bean.
     */
    public class ViewHolder {
        public TextView name;
        public ImageView selectedStatus;
        public TextView author;
        public TextView status;
        public TextView time;
        public MultiShapeView cover;
        public String iconKey;
        public View root;
        public View arrowNext;
        public View includeView;
        public View voiceIcon;
        public TextView discountBuy;
        public TextView tip;

        /**
         * With a non-empty searchText, every occurrence of CloudPresenter.sSearchText (not the
         * searchText argument) is wrapped with the cloud_search_text format string and the result
         * is parsed as HTML; the argument only decides whether that happens.
         */
        public void setAuthorText(String text, String searchText) {
            if (author == null) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                author.setText("");
            } else {
                if (TextUtils.isEmpty(searchText)) {
                    author.setText(text);
                } else {
                    String finalStr = text;
                    finalStr = finalStr.replace(CloudPresenter.sSearchText, String.format(APP.getString(R.string.cloud_search_text), CloudPresenter.sSearchText));
                    author.setText(Html.fromHtml(finalStr));
                }
            }
        }

        /**
         * Same highlighting as setAuthorText, applied to the name view.
         */
        public void setNameText(String text, String searchText) {
            if (author == null) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                name.setText("");
            } else {
                if (TextUtils.isEmpty(searchText)) {
                    name.setText(text);
                } else {
                    String finalStr = text;
                    finalStr = finalStr.replace(CloudPresenter.sSearchText, String.format(APP.getString(R.string.cloud_search_text), CloudPresenter.sSearchText));
                    name.setText(Html.fromHtml(finalStr));
                }
            }
        }

    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    private View.OnLongClickListener mLongClickListener;

    /**
     * On a null convertView the row is inflated, its widgets are looked up once and the cover is
     * preset to the default cover drawable; a recycled row reuses its stored holder. A null bean
     * returns the row unbound. Otherwise the row is bound, its plain tag gets the bean, and the
     * position tag goes on the row, cover, status and discountBuy so click handlers can report
     * which item was hit.
     */
    protected View buildContentView(int position, T bean, View it) {
        ViewHolder view = null;
        if (it == null) {
            it = View.inflate(mCtx, R.layout.cloud_store_item, null);
            view = new ViewHolder();
            view.root = it;
            view.author = it.findViewById(R.id.cloudBookAuthor);
            view.name = it.findViewById(R.id.cloudBookName);
            view.status = it.findViewById(R.id.cloudBookStatus);
            view.time = it.findViewById(R.id.cloudBookTime);
            view.cover = it.findViewById(R.id.cloudBookCover);
            view.selectedStatus = it.findViewById(R.id.Id_cloud_selected_status);
            view.includeView = it.findViewById(R.id.tvinclude);
            view.discountBuy = it.findViewById(R.id.cloud_discount_buy);
            view.arrowNext = it.findViewById(R.id.cloud_arrow_next);
            view.voiceIcon = it.findViewById(R.id.cover_voice_icon);
            view.tip = it.findViewById(R.id.cloudBookTip);

            Bitmap cover = VolleyLoader.getInstance().get(mCtx, R.drawable.cover_default);
            Drawable drawableDefault = new DrawableCover(mCtx, null, cover, null, -1);
            view.cover.setImageDrawable(drawableDefault);
            it.setTag(R.id.tag_key, view);
        } else {
            view = (ViewHolder) it.getTag(R.id.tag_key);
        }
        if (bean == null) {
            return it;
        }
        setHolder(view, bean);

        it.setBackgroundResource(R.drawable.bg_water_wave_rectangle);
        it.setTag(bean);
        it.setTag(R.id.cloud_item_position, position);
        view.cover.setTag(R.id.cloud_item_position, position);
        view.status.setTag(R.id.cloud_item_position, position);
        view.discountBuy.setTag(R.id.cloud_item_position, position);
        // The long-click listener is set only outside edit mode and is cleared in edit mode,
        // because a recycled row may still carry it from an earlier bind.
        if (!mIsEdit) {
            it.setOnLongClickListener(mLongClickListener);
        } else {
            it.setOnLongClickListener(null);
        }
        return it;
    }

    @Override
    public int getCount() {
        return mBooks == null ? 0 : mBooks.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions, and any position while the list is null, give null instead of
        // throwing.
        return position >= 0 && position < getCount() ? mBooks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int mPadding;

    @Override
    public View getView(final int position, View it, ViewGroup arg2) {
        final T bean = mBooks.get(position);
        return buildContentView(position, bean, it);
    }

    /**************************** 编辑模式start *********************************/
    /**
     * 已选择的数量
     */
    public int mCheckedCount;
    public int mCheckedBKCount;
    public CheckListener mCheckListener;

    /**
     * 点击状态按钮：通知监听者，再按条目数据修改状态
     */
    public View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The check listener is told before the tag check, so it sees every click, even on a
            // view that holds no bean.
            if (mCheckListener != null) {
                mCheckListener.onItemClicked(v);
            }
            // The view's plain tag has to be a CloudBook2 and the view a TextView, or these casts
            // throw; both exits report the click to the tracking helper.
            CloudBook2 bean = (CloudBook2) v.getTag();
            if (bean == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mICloudDownBook != null) {
                mICloudDownBook.onEventChangeStatus(v);
            }
            onChangeStatus((TextView) v, (T) bean);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Empty hook, called from mClickListener when the status view of a row with a bean is tapped;
     * subclasses override it to change that book's state.
     */
    public void onChangeStatus(TextView status, T bean) {

    }

    protected void onAddSelectedBook(CloudFragment.SelectedBookEvent event) {

    }

    protected void onDeleteBook() {

    }

    /**
     * onCheckedCountChanged receives the number of selected books and how many of them are on the
     * shelf; onEmptyChanged fires after removals with whether the list is now empty.
     */
    public interface CheckListener {

        void onCheckedCountChanged(int selectedCount, int selectedBookCount);

        void onEmptyChanged(boolean isEmpty);

        void onItemClicked(View v);
    }

    /**
     * <br>功能简述:清除选中状态 并清除每个item的check状态，并刷新列表
     */
    public void clearSelectedState() {
        // The counts are zeroed first, so a null or empty list still reports 0 and 0 to the
        // listener.
        mCheckedCount = 0;
        mCheckedBKCount = 0;
        if (mBooks != null && mBooks.size() > 0) {
            int size = mBooks.size();
            for (int i = 0; i < size; i++) {
                T cloudBook2 = mBooks.get(i);
                cloudBook2.mSelect = false;
            }
            notifyDataSetChanged();
        }
        changeCheckedToTarget();
    }

    /**
     * <br>功能简述:全选状态，并修改了选中的数量，并使选中的item的check状态设置为check，并刷新列表
     */
    public void selectedAll() {
        // Example: three books with two of them on the shelf end with mCheckedCount 3 and
        // mCheckedBKCount 2.
        mCheckedCount = 0;
        mCheckedBKCount = 0;
        if (mBooks != null && mBooks.size() > 0) {
            int size = mBooks.size();
            for (int i = 0; i < size; i++) {
                T bean = mBooks.get(i);
                bean.mSelect = true;
                mCheckedCount++;
                mCheckedBKCount += bean.mIsInBookShelf ? 1 : 0;
            }
            notifyDataSetChanged();
        }
        changeCheckedToTarget();
    }

    /**
     * <br>功能简述:上报选中数量的变化情况，以方便删除或监听当前第几本书选中有什么操作
     */
    protected void changeCheckedToTarget() {
        if (mCheckListener == null) {
            return;
        }
        mCheckListener.onCheckedCountChanged(mCheckedCount, mCheckedBKCount);
    }

    /**
     * <br>功能简述:选择某一item的选中状态,只修改了对应 item 的状态，并上报了选中数量的变化
     * <br>所以使用后要进行 notifyDataSetChanged
     *
     * @param bean
     */
    public void clickCheckBox(T bean) {
        // Each toggle moves the counts by one. Selecting an on-shelf book adds one to both counts
        // and deselecting it subtracts one from both, while a book off the shelf changes only
        // mCheckedCount. The counts stay right only while they match the flags, which the three
        // whole-list methods re-establish.
        boolean b = bean.mSelect;
        // 先改变状态
        b = !b;
        bean.mSelect = b;
        if (b) {
            mCheckedCount++;
            mCheckedBKCount += bean.mIsInBookShelf ? 1 : 0;
        } else {
            mCheckedCount--;
            mCheckedBKCount -= bean.mIsInBookShelf ? 1 : 0;
        }
        changeCheckedToTarget();
    }

    /**
     * <br>功能简述:根据选中状态重新刷新选中数量，刷新列表，并上报了选中数量的变化
     */
    public void updateSelectedState() {
        // Rebuilds both counts from the flags alone, e.g. after setData or after mSelect was
        // changed elsewhere.
        mCheckedCount = 0;
        mCheckedBKCount = 0;
        if (mBooks != null && mBooks.size() > 0) {
            int size = mBooks.size();
            for (int i = 0; i < size; i++) {
                T bean = mBooks.get(i);
                if (bean.mSelect) {
                    mCheckedCount++;
                    mCheckedBKCount += bean.mIsInBookShelf ? 1 : 0;
                }
            }
            notifyDataSetChanged();
        }
        changeCheckedToTarget();
    }

    /**
     * <br>功能简述:获取所有 item
     *
     * @return
     */
    public List<T> getData() {
        return mBooks;
    }

    public void setCheckListener(CheckListener listener) {
        this.mCheckListener = listener;
    }

    /**
     * 点击删除按钮之后，弹出来的删除dialog提示框
     */
    protected void onDialogDelete() {
        // Event 11 runs onDeleteBook and reports tg 1 to cldshel_bkDel; every other event,
        // including 1, reports tg 2 to the same event.
        APP.showDialog(APP.getString(R.string.remove_book), APP.getString(R.string.file_delete), new IDefaultFooterListener() {
            @Override
            public void onEvent(int event, Object msg) {
                if (event == 1) { // 否
                    ArrayMap<String, String> para = new ArrayMap<>();
                    para.put("tg", String.valueOf(2));
                    BEvent.event("cldshel_bkDel", para);
                } else if (event == 11) { // 是
                    onDeleteBook();
                    ArrayMap<String, String> para = new ArrayMap<>();
                    para.put("tg", String.valueOf(1));
                    BEvent.event("cldshel_bkDel", para);
                } else {
                    ArrayMap<String, String> para = new ArrayMap<>();
                    para.put("tg", String.valueOf(2));
                    BEvent.event("cldshel_bkDel", para);
                }
            }
        }, null);
    }

    /**
     * 多选删除之后，刷新列表
     *
     * @param deletePos
     */
    public void remove(String deletePos) {
        if (StringUtil.isEmpty(deletePos)) {
            return;
        }
        // The positions are expected as comma-separated indexes in ascending order, which is how
        // onDeleteBook builds them.
        String[] posArr = deletePos.split(",");
        if (posArr == null || posArr.length <= 0) {
            return;
        }
        if (mBooks != null) {
            // A bad number or an out-of-range index ends the loop and keeps the removals already
            // made; the finally block still refreshes the list.
            try {
                // Removing from the last index backwards keeps the earlier indexes valid. For
                // "1,4", index 4 goes first and then 1; in the other order, the second removal
                // would hit the item that slid into index 4.
                for (int i = posArr.length - 1; i >= 0; i--) {
                    mBooks.remove(Integer.parseInt(posArr[i]));
                }
                if (mCheckListener != null) {
                    mCheckListener.onEmptyChanged(mBooks.size() == 0);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                notifyDataSetChanged();
            }
        }
    }

    public void removeItem(T item) {
        if (mBooks == null || mBooks.size() <= 0) {
            return;
        }
        // An item that is not in the list leads to no report and no refresh.
        if (mBooks.remove(item)) {
            if (mCheckListener != null) {
                mCheckListener.onEmptyChanged(mBooks.size() == 0);
            }
            notifyDataSetChanged();
        }
    }


    /**************************** 编辑模式end *********************************/

}
