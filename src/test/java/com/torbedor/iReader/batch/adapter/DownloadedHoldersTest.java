/*
 * Binds the two downloaded-list holders to a DownloadItemLayout in a bare activity and checks what
 * each row shows and how it reports clicks. listener() records each callback into heard in order.
 * Item clicks record the item, box clicks a marker, and deletion a marker followed by the item, so
 * one list shows which callbacks fired and in what order.
 */
package com.torbedor.iReader.batch.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.voice.entity.ChapterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rows of the downloaded-album and downloaded-chapter lists. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedHoldersTest {

    private final List<Object> heard = new ArrayList<>();

    /**
     * Generic so the same recorder serves the album and chapter holders; each call builds a new
     * listener writing to the shared list.
     */
    private <T> DownloadedHolder.OnItemListener<T> listener() {
        return new DownloadedHolder.OnItemListener<T>() {
            @Override
            public void onCheckBoxClicked() {
                heard.add("box");
            }

            @Override
            public void onItemClicked(T item) {
                heard.add(item);
            }

            @Override
            public void onBookDeleted(T item) {
                heard.add("deleted");
                heard.add(item);
            }
        };
    }

    /**
     * Setting the row as content attaches it to a window before its views are clicked.
     */
    private static DownloadItemLayout row(Activity activity) {
        DownloadItemLayout layout = new DownloadItemLayout(activity);
        activity.setContentView(layout);
        return layout;
    }

    @Test
    public void albumRowShowsSpeakerCountAndSizeAndDeletesFromItsMenu() {
        // Night mode is global APP state, so it is fixed to off before binding.
        APP.setNightMode(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceDownloadedHolder holder = new VoiceDownloadedHolder(activity, row(activity));
        holder.mListener = listener();
        VoiceAlbumInfo album = new VoiceAlbumInfo();
        album.mAlbumName = "夜航西飞";
        album.mAlbumType = "27";
        album.mSpeakerDesc = "温柔女声";
        album.count = 2;
        album.storageSpace = 270000;
        // The last argument false is the non-edit mode, in which the check box stays hidden.
        holder.bindDownloadedHolder(holder, album, false);

        assertEquals("夜航西飞", holder.mTvTitle.getText().toString());
        assertEquals("温柔女声", holder.mTvName.getText().toString());
        // Only the leading count is pinned; whatever follows it in the text is not checked.
        assertTrue(holder.mTvCount.getText().toString().startsWith("2集"));
        assertEquals(View.GONE, holder.mCheckBox.getVisibility());

        holder.mIvMore.performClick();
        // The menu opened by the more button is found as the application's latest popup.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // Deleting closes the menu and reports onBookDeleted with the bound album.
        menu.getContentView().findViewById(R.id.menu_delete).performClick();
        assertFalse(menu.isShowing());
        assertEquals(List.of("deleted", album), heard);
    }

    @Test
    public void chapterRowInEditModeTogglesItsBoxOnAClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceDetailHolder holder = new VoiceDetailHolder(activity, row(activity));
        holder.mListener = listener();
        ChapterBean chapter = new ChapterBean();
        chapter.mChapterName = "第1集 启程";
        chapter.mDuration = 125400;
        chapter.mSize = "150000";
        // The last argument true is edit mode, so the check box is shown.
        holder.bindDownloadedHolder(holder, chapter, true);

        assertTrue(((TextView) holder.mTvCount).getText().toString().startsWith("时长 "));
        assertEquals(View.VISIBLE, holder.mCheckBox.getVisibility());
        // In edit mode a row click flips the chapter from 0 to 1, mirrors it into the box and
        // reports onItemClicked, which is heard[0].
        holder.itemView.performClick();
        assertEquals(1, chapter.getCheckedStatus());
        assertEquals(1, holder.mCheckBox.getCheckedStatus());
        // A box click toggles back to 0 and reports onCheckBoxClicked, recorded after the row
        // click.
        holder.mCheckBox.performClick();
        assertEquals(0, chapter.getCheckedStatus());
        assertSame(chapter, heard.get(0));
        assertEquals("box", heard.get(1));
    }
}
