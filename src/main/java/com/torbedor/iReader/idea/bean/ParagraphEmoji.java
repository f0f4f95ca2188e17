/*
 * Keeps the app-wide set of paragraph emoji parsed from a JSON config. parseEmojiConfig builds one
 * ParagraphEmoji per element and stores it in an id-keyed SparseArray and in an ordered list. Each
 * instance starts loading its image on the UI thread as soon as it is built, and its bitmap stays
 * null until that load responds. getEmoji looks up by id, and getEmojiList returns the ordered
 * list only while the AB test switch is on.
 */
package com.torbedor.iReader.idea.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.util.SparseArray;

import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.iReader.tools.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class ParagraphEmoji {

    /**
     * Unlike EMOJI_LIST, this map is never cleared, so ids from an earlier config still resolve
     * unless a later config reuses them.
     */
    private static final SparseArray<ParagraphEmoji> EMOJI_CONFIG = new SparseArray<>();
    private static final List<ParagraphEmoji> EMOJI_LIST = new ArrayList<>();

    public final int id;
    public final String image;
    public final String desc;
    private Bitmap mBitmap;

    public ParagraphEmoji(JSONObject obj) {
        // A missing id falls back to optInt's 0, which isValid rejects.
        this.id = obj.optInt("id");
        this.image = obj.optString("image");
        this.desc = obj.optString("describe");
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PluginRely.loadImage(image, new ZyImageLoaderListener() {
                    @Override
                    public void onResponse(Bitmap bitmap, String url, boolean immediate) {
                        // The bitmap arrives asynchronously, so getBitmap can return null for some
                        // time after construction; load errors are ignored and leave it null.
                        mBitmap = bitmap;
                    }

                    @Override
                    public void onError(Exception error, String url, Drawable errorDraw) {
                    }
                }, 0, 0, Bitmap.Config.ARGB_8888);
            }
        });

    }

    public static ParagraphEmoji getEmoji(int id) {
        return EMOJI_CONFIG.get(id);
    }

    public static List<ParagraphEmoji> getEmojiList() {
        if (!ABTestUtil.isParagraphEmojiEnabled()) {
            return null;
        }
        // Returns the live shared list, not a copy, so its contents change when a new config is
        // parsed.
        return EMOJI_LIST;
    }

    public static void parseEmojiConfig(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        EMOJI_LIST.clear();
        for (int i = 0, length = jsonArray.length(); i < length; i++) {
            ParagraphEmoji emoji = new ParagraphEmoji(jsonArray.optJSONObject(i));
            EMOJI_CONFIG.put(emoji.id, emoji);
            EMOJI_LIST.add(emoji);
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public boolean isValid() {
        return id > 0 && !BitmapUtil.isRecycled(mBitmap);
    }
}
