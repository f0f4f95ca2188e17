/*
 * Loads a user's reading-experience statistics from a local JSON file into public fields: counts
 * and rates as strings, plus lists of per-type shares and hourly timeline entries. init reads the
 * whole file, decodes it as UTF-8, parses the "res" object and fills the fields one by one. If any
 * step throws, every field goes back to the value it held before the call, so a failed load leaves
 * the previous data in place. Missing scalar keys become empty strings rather than errors.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 阅读体验解析实体
 */
public final class AccountExperienceResp implements Serializable
{
    /**
     * Declared explicitly so deserialization checks this fixed value rather than one computed from
     * the shape of the class.
     */
    private static final long serialVersionUID = 6967006992395585860L;

    // 用户昵称
    public String mUserName;
    // 阅读数
    public String mReadNum;
    // 读完数
    public String mReadCompleteName;
    // 阅读天数
    public String mDayNum;
    // 阅读时长
    public String mSecondNum;
    // 打败率
    public String mBeatRate;
    // 首次阅读时间
    public String mFirstReadTime;

    // 类型占比
    public ArrayList<ExperienceRespBookType> mBookTypes;
    // 统计线
    public ArrayList<ExperienceRespTimeLine> mTimeLines;

    // 从本地文件读取并赋值
    public synchronized void init()
    {
        // Synchronized so two loads on the same object cannot interleave their snapshot, parse and
        // restore steps. A missing or zero-length file returns at once and leaves every field
        // unchanged.
        File f = new File(ExperiencePaths.EXPERIENCE_FILE_PATH);
        if (!f.exists() || f.length() <= 0)
            return;

        String data = null;
        // Snapshot of the current values. Fields below are assigned one at a time as parsing goes
        // on, so the catch needs these to undo a partial load.
        String oldUserName = mUserName;
        String oldReadNum = mReadNum;
        String oldReadCompleteName = mReadCompleteName;
        String oldDayNum = mDayNum;
        String oldSecondNum = mSecondNum;
        String oldBeatRate = mBeatRate;
        String oldFirstReadTime = mFirstReadTime;
        ArrayList<ExperienceRespBookType> oldBookTypes = mBookTypes;
        ArrayList<ExperienceRespTimeLine> oldTimeLines = mTimeLines;
        try
        {
            FileInputStream fis = new FileInputStream(f);
            byte[] buff = new byte[1024];
            int readLen;
            ByteArrayOutputStream bais = new ByteArrayOutputStream();
            // read returns -1 at end of file, which ends the loop. Each chunk of up to 1024 bytes
            // is appended in order.
            while ((readLen = fis.read(buff, 0, 1024)) > 0)
                bais.write(buff, 0, readLen);

            // data stays null when nothing was read, and the isEmpty check then returns without
            // touching any field.
            if (bais.size() > 0)
                data = new String(bais.toByteArray(), "UTF-8");
            fis.close();
            if (TextUtils.isEmpty(data))
                return;

            JSONObject jsonObject = new JSONObject(data);
            // getJSONObject and getJSONArray throw when the key is missing. The catch then
            // stops parsing and puts every field back to the value it had before this load.
            JSONObject resObject = jsonObject.getJSONObject("res");

            mUserName = resObject.optString("userName", "");
            mReadNum = resObject.optString("readNum", "");
            // The JSON key is readCompleteNum, while the field it fills is mReadCompleteName.
            mReadCompleteName = resObject.optString("readCompleteNum", "");
            mDayNum = resObject.optString("dayNum", "");
            mSecondNum = resObject.optString("secondNum", "");
            mBeatRate = resObject.optString("beatRate", "");
            mFirstReadTime = resObject.optString("firstReadTime", "");

            // 类型占比
            JSONArray jsonArray = resObject.getJSONArray("bookTypeStat");
            int arraySize = jsonArray == null ? 0 : jsonArray.length();
            mBookTypes = new ArrayList<>();
            for (int i = 0; i < arraySize; i++)
            {
                // A non-object element throws ClassCastException here, and the catch rolls it back
                // like any other parse failure.
                JSONObject obj = (JSONObject) jsonArray.get(i);
                // When a key is absent, the type name defaults to an empty string and the count to
                // the string "0".
                ExperienceRespBookType bookType = new ExperienceRespBookType(obj.optString("typeName", ""),
                        obj.optString("count", "0"));
                mBookTypes.add(bookType);
            }

            // 统计线
            jsonArray = resObject.getJSONArray("timeline");
            arraySize = jsonArray == null ? 0 : jsonArray.length();
            mTimeLines = new ArrayList<>();
            for (int i = 0; i < arraySize; i++)
            {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                // Same defaults as the type list: empty hours and a count of "0".
                ExperienceRespTimeLine item = new ExperienceRespTimeLine(obj.optString("hours", ""), obj.optString("count", "0"));
                mTimeLines.add(item);
            }
        } catch (Exception e)
        {
            // Restores all nine fields, the two lists included, so a partial load never leaves new
            // and old values mixed.
            mUserName = oldUserName;
            mReadNum = oldReadNum;
            mReadCompleteName = oldReadCompleteName;
            mDayNum = oldDayNum;
            mSecondNum = oldSecondNum;
            mBeatRate = oldBeatRate;
            mFirstReadTime = oldFirstReadTime;
            mBookTypes = oldBookTypes;
            mTimeLines = oldTimeLines;
            Log.w("AccountExperienceResp", "failed to load experience data", e);
        }
    }
}
