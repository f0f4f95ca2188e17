/*
 * Decides whether a BeforeDawnBean's daily start and end times, given as HH:mm:ss strings, bracket
 * the current moment, and supplies its reward coefficient. Both times are parsed to milliseconds
 * since midnight, shifted onto today's local midnight and compared inclusively with the current
 * time. A missing, unparseable or reversed bound yields false.
 */
package com.torbedor.iReader.task.read

import com.torbedor.iReader.read.task.BeforeDawnBean
import com.torbedor.iReader.tools.LOG
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 零点奖励管理器
 */
class ZeroPointRewardsManager {

    companion object {
        const val TAG = "ZeroPointRewardsManager"

        /**
         * Parses time-of-day strings with no date part, such as 23:30:00, into milliseconds since midnight (read in
         * UTC, so that adding today's local midnight counts the zone offset once).
         */
        private val simpleDateFormat: SimpleDateFormat by lazy {
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        }


        /**
         * Parse failures and null results both map to 0, so a bad string behaves like 00:00:00.
         */
        private fun convertTimeToMillis(time: String): Long {
            return try {
                simpleDateFormat.parse(time)?.time ?: 0L
            } catch (e: Throwable) {
                0L
            }
        }

        /**
         * Calendar.getInstance uses the default time zone, so the result is local midnight of the
         * current day.
         */
        private fun getTodayZeroTime(): Calendar {
            val nowTime = Calendar.getInstance()
            nowTime.set(Calendar.HOUR_OF_DAY, 0)
            nowTime.set(Calendar.MINUTE, 0)
            nowTime.set(Calendar.SECOND, 0)
            nowTime.set(Calendar.MILLISECOND, 0)
            return nowTime
        }

        private fun isWithinTimeRange(targetTime: Date, startTime: Date, endTime: Date): Boolean {
            // Both ends are inclusive, so a time equal to the start or end millisecond counts as
            // inside.
            val isInRange =
                targetTime.time >= startTime.time && targetTime.time <= endTime.time
            LOG.D(
                TAG,
                "目标时间：${targetTime},奖励时间区间：${startTime} - ${endTime},结果：${isInRange}"
            )
            return isInRange
        }


        /**
         * 获取额外的奖励系数
         */
        fun getAdditionalRewardsCoefficient(beforeDawnBean: BeforeDawnBean?): Float {
            // With no config the neutral multiplier 1 is returned; otherwise the configured
            // coefficient is returned without checking the time window.
            if (beforeDawnBean == null)
                return 1f

            return beforeDawnBean.coefficient
        }


        /**
         * 获取额外的奖励
         *   是否具备额外的奖励
         */
        fun isConfigAdditionalRewards(beforeDawnBean: BeforeDawnBean?): Boolean {
            return isInWithinAdditionalBonusTime(beforeDawnBean)
        }

        /**
         * 判断是否在额外奖励时间内
         */
        fun isInWithinAdditionalBonusTime(
            beforeDawnBean: BeforeDawnBean?,
            now: Long = System.currentTimeMillis()
        ): Boolean {

            if (beforeDawnBean == null) {
                return false
            }

            if (beforeDawnBean.startTime.isNullOrEmpty() || beforeDawnBean.endTime.isNullOrEmpty()) {
                LOG.D(
                    TAG,
                    "数据异常：奖励时间区间：${beforeDawnBean.startTime} - ${beforeDawnBean.endTime}"
                )
                return false
            }

            try {
                // 判断是否在额外奖励时间内
                val endTimeMillis = convertTimeToMillis(beforeDawnBean.endTime)
                val startTimeMillis = convertTimeToMillis(beforeDawnBean.startTime)
                // End must be later than start on the same day. A window such as 23:00:00 to
                // 01:00:00 gives an end of 3,600,000 below a start of 82,800,000 and is rejected,
                // and so are two strings that both fail to parse to 0.
                if (endTimeMillis <= startTimeMillis) {
                    return false
                }

                // Example: a start of 22:00:00 parses to 79,200,000 ms, and adding today's
                // midnight turns it into 22:00 local time today; the end bound is shifted the same
                // way.
                val todayZeroTimeCl = getTodayZeroTime()

                return isWithinTimeRange(
                    Date(now),
                    Date(startTimeMillis + todayZeroTimeCl.timeInMillis),
                    Date(endTimeMillis + todayZeroTimeCl.timeInMillis)
                )
            } catch (e: Throwable) {
            }
            return false
        }
    }
}
