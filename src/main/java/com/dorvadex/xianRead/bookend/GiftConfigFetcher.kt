/*
 * Fetches the gift reward configuration for one book chapter and hands it to an optional callback
 * on the UI thread. fetchGiftConfig puts book_id and chapter_id into a map, signs it through
 * PluginRely, appends the serialized query to the config URL and starts the request with a
 * listener. The listener counts event 0 as failure and event 5 as a response, and ignores any
 * other event. It reports success only when the JSON "code" is 0 and "body" parses to a non-null
 * GiftConfig. Results always go through postSuccess or postFailure, which do nothing when the
 * callback is null.
 */
package com.dorvadex.xianRead.bookend

import com.alibaba.fastjson.JSON
import com.torbedor.iReader.app.URL
import com.torbedor.iReader.plugin.PluginRely
import com.torbedor.iReader.read.ui.bean.GiftConfig
import com.torbedor.iReader.tools.LOG
import com.dorvadex.xianRead.z.QueryBuilder

import org.json.JSONException
import org.json.JSONObject

class GiftConfigFetcher(private val callback: ConfigCallback?) {
	
	private fun postSuccess(data: GiftConfig) {
		PluginRely.runOnUiThread { callback?.onSuccess(data) }
	}
	
	private fun postFailure() {
		PluginRely.runOnUiThread { callback?.onFailure() }
	}
	
	interface ConfigCallback {
		fun onSuccess(data: GiftConfig)
		fun onFailure()
	}
	
	companion object {
		private const val TAG = "GiftConfigFetcher"
	}
	
	fun fetchGiftConfig(bookId: Int, chapterId: Int) {
		val params = LinkedHashMap<String, String>()
		params["book_id"] = bookId.toString()
		params["chapter_id"] = chapterId.toString()
		
		var url = PluginRely.appendURLParam(URL.URL_GIFT_REWARDS_CONFIG)
		// This runs before the map is serialized below, so any entry it adds to params ends up in
		// the query string.
		PluginRely.addSignParam(url, params)
		val postData = QueryBuilder.buildQuery(params, "")
		url = PluginRely.appendURLParam("$url&$postData")
		val listener: PluginRely.IPluginHttpListener = object :
			PluginRely.IPluginHttpListener {
			override fun <T : Any?> onHttpEvent(event: Int, data: Any?, vararg args: Any?) {
				// 0 为请求失败，5 为返回数据
				if (event == 0) {
					postFailure()
				} else if (event == 5) {
					val jsonString = data.toString()
					try {
						val json = JSONObject(jsonString)
						LOG.D(TAG, json.toString())
						
						// A missing or non-numeric code defaults to -1, so it counts as failure.
						val code = json.optInt("code", -1)
						if (code != 0) {
							postFailure()
							LOG.D(TAG, "GiftConfigFetcher code is $code")
							return
						}
						
						val body = json.optJSONObject("body")
						// A missing body becomes an empty string, which is still parsed and must
						// then pass the null check below.
						val result = body?.toString() ?: ""
						
						val current: GiftConfig? = JSON.parseObject(result, GiftConfig::class.java)
						if (current == null) {
							postFailure()
							LOG.D(TAG, "GiftConfigFetcher parse data,data == null ")
							return
						}
						postSuccess(current)
					} catch (e: JSONException) {
						postFailure()
						LOG.D(TAG, "GiftConfigFetcher parse data exception,$e")
					}
				}
			}
		}
		
		PluginRely.getUrlString(
			false, PluginRely.appendURLParam(url), listener, null
		)
	}
	
	
}
