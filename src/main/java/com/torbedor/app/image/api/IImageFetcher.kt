package com.torbedor.app.image.api

import android.view.View

/**
 * 图片请求的处理者，负责具体图片加载功能。在 [fetch] 回调中设置加载配置参数
 * [fetch] 参数说明：
 *   - view 展示图片的view
 *   - model 图片地址
 *   - callback 设置图片加载配置参数
 */
interface IImageFetcher {

    companion object {
        const val PATH = "/main/image/fetcher"
        const val NAME = "image"
    }

    /**
     * The default callback is an empty block, leaving the Builder untouched.
     */
    fun fetch(view: View, model: Any?, callback: Builder.() -> Unit = {})
}
