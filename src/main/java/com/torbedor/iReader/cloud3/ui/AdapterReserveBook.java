/*
 * Binds reserved-book rows for the cloud shelf and deletes reserved books on the server. setHolder
 * loads each cover from the image cache or in the background and shows a buy button or an on-shelf
 * label for books already released. It switches each row between edit mode, where taps toggle
 * selection, and normal mode, where taps open the book's detail plugin and send a click event.
 * onDeleteBook, reached from the base class's confirm dialog, sends the selected ids, book keys
 * and positions to a ReserveDeleter. On success it has the presenter remove each selected item
 * through the main handler; plugin launches, click events and removals all need the presenter set
 * through setPresenter.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.dorvadex.xianRead.R;
import com.dorvadex.xianRead.cloud.ReserveDeleter;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cloud3.vo.CloudReserveBean;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.dync.DynamicPluginManager;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.util.List;

/**
 * 我的书架-预定的适配器
 */
public class AdapterReserveBook extends AdapterCloudBookBase<CloudReserveBean.ReserveBookItem> {

    public AdapterReserveBook(Context context) {
        super(context);
    }

    @Override
    protected void setHolder(AdapterCloudBookBase<CloudReserveBean.ReserveBookItem>.ViewHolder holder,
                             final CloudReserveBean.ReserveBookItem bean) {
        holder.status.setBackgroundResource(R.drawable.shape_cloud_button_red_selector);
        holder.status.setTextColor(ThemeManager.getInstance().getColor(R.color.color_common_text_accent));
        holder.setAuthorText(bean.author, CloudPresenter.sSearchText);
        holder.setNameText(bean.name, CloudPresenter.sSearchText);
        // The icon key comes from the cover URL and serves as the cache key for both the lookup
        // and the background load.
        holder.iconKey = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.coverUrl);
        Bitmap mcover = VolleyLoader.getInstance().getCachedBitmap(holder.iconKey);
        if (BitmapUtil.isBitmapNull(mcover)) {
            VolleyLoader.getInstance().get(bean.coverUrl, holder.iconKey, new ImageListener() {
                @Override
                public void onResponse(ImageContainer imageContainer, boolean b) {
                    if (BitmapUtil.isBitmapNull(imageContainer.mBitmap))
                        return;
                    // The row may have been recycled for another book while the load ran, so the
                    // bitmap is applied only if the holder's current key still equals the key it
                    // was loaded under.
                    if (imageContainer.mCacheKey.equals(holder.iconKey)) {
                        holder.cover.setBitmap(imageContainer.mBitmap, true);
                    }
                }

                // A failed load leaves whatever cover the row already shows.
                @Override
                public void onErrorResponse(ErrorVolley volleyError) {

                }
            });
        } else {
            holder.cover.setImageBitmap(mcover);
        }
        holder.status.setVisibility(View.GONE);
        // The buy area shows only outside edit mode for books that are on the shelf; without both
        // button text and a plugin id it becomes a fixed, non-clickable on-shelf label.
        if (!mIsEdit && bean.isOnShelf) {
            holder.discountBuy.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.buttonText) || TextUtils.isEmpty(bean.pluginId)) {
                holder.discountBuy.setBackgroundColor(Color.TRANSPARENT);
                holder.discountBuy.setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
                holder.discountBuy.setText("已上架");
                holder.discountBuy.setOnClickListener(null);
                holder.discountBuy.setClickable(false);
            } else {
                holder.discountBuy.setBackgroundResource(R.drawable.shape_cloud_button_orange_selector);
                holder.discountBuy.setTextColor(0xFFFCFCFC);
                holder.discountBuy.setText(bean.buttonText);
                // Launches the purchase plugin from the fragment's activity, records the book in
                // the fragment's mClickBook, and reports a buy click with the row position that
                // buildContentView stored on this view.
                holder.discountBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Without a presenter or its view, the tap only reaches the tracking
                        // report.
                        if (mPresenter != null && mPresenter.getView() != null) {
                            DynamicPluginManager.start(((CloudFragment) mPresenter.getView()).getActivity(), bean.pluginId, null);
                            ((CloudFragment) mPresenter.getView()).mClickBook = bean;
                            ArrayMap<String, String> map = new ArrayMap<>();
                            map.put("page_type", "my_book");
                            map.put("page_name", "我的书籍");
                            map.put("page_key", "");
                            map.put("cli_res_type", "buy");
                            map.put("cli_res_name", bean.name);
                            map.put("cli_res_id", bean.id);
                            map.put("cli_res_pos", String.valueOf(v.getTag(R.id.cloud_item_position)));
                            map.put("block_type", "tab");
                            map.put("block_name", "预定");
                            map.put("block_id", "");
                            map.put("block_pos", "3");
                            BEvent.clickEvent(map, true, null);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        } else {
            // The listener is cleared as well as the view hidden, so a recycled row cannot launch
            // the previous book's plugin.
            holder.discountBuy.setOnClickListener(null);
            holder.discountBuy.setVisibility(View.GONE);
        }
        // Edit mode shows the checkbox bound to this book's flag and the bare time; its tap goes
        // through clickCheckBox, which updates the counts but does not refresh the list.
        if (mIsEdit) {
            holder.time.setText(bean.time);
            holder.selectedStatus.setSelected(bean.mSelect);
            holder.selectedStatus.setVisibility(View.VISIBLE);
            holder.selectedStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    clickCheckBox(bean);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.arrowNext.setVisibility(View.INVISIBLE);
        } else {
            // Normal mode puts a reservation-time label before the time, but screens narrower than
            // 720 pixels show the bare time; e.g. a 540-pixel-wide screen shows only bean.time.
            String text = "预订时间：" + bean.time;
            text = String.format(text);
            if (mDisplayMetrics.widthPixels < 720) {
                text = bean.time;
            }
            holder.time.setText(text);
            holder.arrowNext.setVisibility(View.VISIBLE);
            holder.selectedStatus.setVisibility(View.INVISIBLE);
            holder.selectedStatus.setSelected(false);
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // In edit mode the row toggles selection and sets the checkbox itself, since
                // clickCheckBox does not refresh the list. Otherwise it notifies the check
                // listener, opens the detail plugin and reports a book click with bk_type 1 for
                // on-shelf books and 0 for the rest.
                if (mIsEdit) {
                    clickCheckBox(bean);
                    holder.selectedStatus.setSelected(bean.mSelect);
                } else {
                    if (mCheckListener != null) {
                        mCheckListener.onItemClicked(v);
                    }
                    if (mPresenter != null && mPresenter.getView() != null) {
                        DynamicPluginManager.start(((CloudFragment) mPresenter.getView()).getActivity(), bean.detailPluginId, null);
                        EventMapData data = new EventMapData();
                        data.page_type = "my_book";
                        data.page_name = "我的书籍";
                        data.page_key = "";
                        data.cli_res_type = "bk";
                        data.cli_res_name = bean.name;
                        data.cli_res_id = bean.id;
                        data.cli_res_pos = String.valueOf(v.getTag(R.id.cloud_item_position));
                        data.block_type = "tab";
                        data.block_name = "预定";
                        data.block_id = "";
                        data.block_pos = "3";
                        ArrayMap<String, String> ext = new ArrayMap<>();
                        ext.put("bk_type", bean.isOnShelf ? "1" : "0");
                        data.ext = ext;
                        Util.clickEvent(data);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Supplies the fragment for plugin launches and the presenter for item removal after a
     * successful delete; while it is null, those steps are skipped.
     */
    private CloudPresenter mPresenter;

    public void setPresenter(CloudPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    protected void onDeleteBook() {
        // A network type of -1 is treated as offline: the user gets a toast and no request is
        // sent.
        if (Device.getNetworkType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }
        StringBuilder strBuilder = new StringBuilder();
        StringBuilder strBookKey = new StringBuilder();
        StringBuilder strPos = new StringBuilder();
        // Each selected book adds its id, book key and index to three parallel lists in ascending
        // index order, and the trailing comma is trimmed. For example, with books 1 and 3 of four
        // selected, strPos becomes "1,3".
        if (mBooks != null && mBooks.size() > 0) {
            int size = mBooks.size();
            for (int i = 0; i < size; i++) {
                CloudReserveBean.ReserveBookItem book = mBooks.get(i);
                if (book.mSelect) {
                    strBuilder.append(String.valueOf(book.id)).append(",");
                    strBookKey.append(String.valueOf(book.bookKey)).append(",");
                    strPos.append(String.valueOf(i)).append(",");
                }
            }
            if (strBuilder.length() > 0) {
                strBuilder = strBuilder.deleteCharAt(strBuilder.length() - 1);
                strPos = strPos.deleteCharAt(strPos.length() - 1);
                strBookKey = strBookKey.deleteCharAt(strBookKey.length() - 1);
            }

        }
        // With nothing selected, no dialog is shown and no request is made.
        if (strBuilder.length() > 0) {
            APP.showProgressDialog(APP.getString(R.string.cloud_book_delete), new APP.ProgressCancelListener() {
                @Override
                public void onCancel(Object dialog) {
                    // Cancelling the progress dialog cancels the request in flight.
                    if (mTaskDeleteReserve != null) {
                        mTaskDeleteReserve.cancel();
                    }
                }
            }, null);

            // The deleter is kept in a field so the dialog's cancel listener can reach the one
            // started here.
            mTaskDeleteReserve = new ReserveDeleter(strBuilder.toString(), strBookKey.toString(), strPos.toString());
            mTaskDeleteReserve.deleteReserve(new ReserveDeleter.DeleteCallback() {
                @Override
                public void onResult(int code, String bookKeys, String pos) {
                    APP.hideProgressDialog();
                    // Code -1 is a network error and 0 is success. Any other code only hides the
                    // dialog.
                    if (code == -1) {
                        APP.showToast(R.string.tip_net_error);
                    } else if (code == 0) {// 删除成功
                        APP.showToast(R.string.cloud_book_delete_success);
                        // The removal is posted to the application handler so the list changes on
                        // that handler's thread. Walking from the end keeps indexes valid while
                        // the presenter removes each selected item.
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mPresenter != null) {
                                    for (int i = mBooks.size() - 1; i >= 0; i--) {
                                        CloudReserveBean.ReserveBookItem book = mBooks.get(i);
                                        if (book.mSelect) {
                                            mPresenter.removeItemReserve(book);
                                        }
                                    }
                                }
                                // onEmptyChanged reports the list size after the presenter's
                                // removals.
                                if (mCheckListener != null) {
                                    mCheckListener.onEmptyChanged(mBooks.size() == 0);
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Replaced by each delete that has a selection, and null until the first one.
     */
    private ReserveDeleter mTaskDeleteReserve;
}
