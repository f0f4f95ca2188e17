/*
 * Collects shared string keys, JSON field names and a few integer values for the reading-task
 * code, so every writer and reader of a value uses one spelling. Every member is a compile-time
 * constant, so javac inlines it into the classes that use it, and changing a value means
 * recompiling those callers. Several JSON names, such as coin, stepTime, noAdTime, coin2Cash and
 * prestigeNum, match ConfigItem properties one for one.
 */
package com.torbedor.iReader.read.task;

public class ReadTaskConst {

    /**
     * The KEY_ constants name individual tasks. Renaming a constant is harmless, but editing its
     * quoted string changes the identifier that every user of the constant sees.
     */
    public static final String KEY_READ_DEPTH_TASK         = "read_depth_task";
    public static final String KEY_NEW_USER_READING_TASK   = "new_user_reading_task";
    public static final String KEY_ADD_BK_TASK             = "add_bookshelf_task";
    public static final String KEY_NEW_BOOK_READ_TASK      = "new_book_read_task";
    public static final String KEY_RECOMMEND_BOOK_TASK     = "show_exit_read_dialog_date";
    public static final String KEY_READING_GOLD_DRAW       = "reading_gold_draw_task";
    /**
     * 新用户阅读任务 提示弹窗
     */
    public static final String KEY_NEW_USER_READING_TIP_DIALOG = "key_new_user_reading_tip_dialog";
    /**
     * 章末继续阅读任务
     */
    public static final String KEY_CHAPTER_END_RECOMMEND_BOOK_TASK = "chapter_end_recommend_book_task";
    /**
     * 一键返还流程任务
     */
    public static final String KEY_RETURN_ALL_READ_TASK    = "key_return_all_read_task";
    /**
     * 挂件引导任务
     */
    public static final String KEY_COMPONENT_GUIDE_DIALOG  = "key_component_guide_dialog";
    public static final String KEY_SUMMER_TASK             = "key_summer_task";
    public static final String KEY_READING_TASK            = "reading_task";
    public static final int    TODAY_SHOW_MAX_COUNT        = 10;
    /**
     * Fallback step time returned by ConfigItem.getStepTime whenever the configured stepTime is
     * zero or negative.
     */
    public static final int    LOCAL_READ_TASK_STEPTIME    = 30;
    public static final String KEY_WASTAGE_TASK            = "wastage_task";
    /**
     * The JSON_PARAM_ constants are field names for JSON payloads. The quoted string, not the
     * constant name, must match the payload exactly, including case, as with oneBookCoin versus
     * ONEBOOKCOIN.
     */
    public static final String JSON_PARAM_STATUS           = "status";
    public static final String JSON_PARAM_MSG              = "msg";
    public static final String JSON_PARAM_COIN             = "coin";
    public static final String JSON_PARAM_COUNT            = "count";
    public static final String JSON_PARAM_TIME             = "time";

    /**
     * 当前书籍阅读进度
     */
    public static final String JSON_PARAM_CURRENTBOOK      = "currentBook";
    /**
     * 今日可以获得的金币
     */
    public static final String JSON_PARAM_TODAYCOIN        = "todayCoin";
    /**
     * 今日可以阅读时长
     */
    public static final String JSON_PARAM_TODAYTIME        = "todayTime";
    /**
     * 阅读一本书获得获得金币
     */
    public static final String JSON_PARAM_ONEBOOKCOIN      = "oneBookCoin";
    /**
     * 阅读一本书需要阅读的时间
     */
    public static final String JSON_PARAM_ONEBOOKTIME      = "oneBookTime";

    public static final String JSON_PARAM_FLAG             = "flag";

    public static final String JSON_PARAM_DETAILINTERVAL   = "detailInterval";

    public static final String JSON_PARAM_COIN_CLISHOWNUM  = "cliShowNum";

    public static final String JSON_PARAM_NEEDTIME         = "needTime";
    public static final String JSON_PARAM_STEPTIME         = "stepTime";
    public static final String JSON_PARAM_INCRID           = "incrId";
    public static final String JSON_PARAM_CONFIG           = "config";
    public static final String JSON_PARAM_ID               = "id";
    public static final String JSON_PARAM_TYPE             = "type";

    public static final String JSON_PARAM_DOSTATUS         = "doStatus";

    public static final String JSON_PARAM_CODE             = "code";
    public static final String JSON_PARAM_EXTENSION        = "extension";

    public static final String JSON_PARAM_CONTENT          = "content";
    public static final String JSON_PARAM_BODY             = "body";
    public static final String JSON_PARAM_SWITCH           = "switch";
    public static final String JSON_PARAM_MONOPOLY         = "monopoly";

    public static final String JSON_PARAM_NO_AD_TIME       = "noAdTime";
    public static final String JSON_PARAM_DETAILFLAG       = "detailFlag";
    public static final String JSON_PARAM_DETAILMSG        = "detailMsg";
    public static final String JSON_PARAM_ENDFLAG          = "endFlag";
    public static final String JSON_PARAM_ENDMSG           = "endMsg";

    public static final String JSON_PARAM_CASHPACKINFO     = "cashPackInfo";
    public static final String JSON_PARAM_SHOWNAME         = "showName";
    public static final String JSON_PARAM_URL              = "url";
    /**
     * pic_url uses an underscore while its neighbours use camelCase; because payload keys must
     * match verbatim, the value has to stay exactly as written.
     */
    public static final String JSON_PARAM_PIC_URL          = "pic_url";
    public static final String JSON_PARAM_TIMEUNIT         = "timeUnit";
    /**
     * The only integer among these names; it is a code value to compare against, not a key to look
     * up.
     */
    public static final int    CODE_SHOW_WITHDRAW_CASH     = 1;
    public static final String JSON_PARAM_COIN_2_CASH      = "coin2Cash";
    public static final String JSON_PARAM_PRESTIGE_NUM     = "prestigeNum";
    /**
     * 暑假阅读领奖励 点击总次数
     */
    public static final String SP_KEY_SUMMER_TASK_COUNT    = "sp_key_summer_task_count";
    /**
     * 暑假阅读领奖励 点击时间
     */
    public static final String SP_KEY_SUMMER_TASK_TIME     = "sp_key_summer_task_time";
    public static final String JSON_PARAM_SHOW_NOT_CLICK_NUM  =  "showNotClickNum";
    public static final String JSON_PARAM_TASK_STATUS         = "taskStatus";
    public static final String JSON_PARAM_TASK_SHOW_INSERT_PAGE  = "showInsertPage";
    /**
     * None of the timing names here, such as needTime, stepTime or forceWaitTime, carry a unit.
     * LOCAL_READ_TASK_STEPTIME is the only one with a value, 30, and it is in the same unit as
     * ConfigItem's stepTime because it stands in for that field.
     */
    public static final String JSON_PARAM_TASK_FORCE_WAIT_TIME   = "forceWaitTime";

}
