package com.torbedor.iReader.shortplay

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorvadex.xianRead.R
import com.dorvadex.xianRead.datasource.ContentDataSource
import com.dorvadex.xianRead.datasource.NavDataSource
import com.dorvadex.xianRead.model.ContentItem
import com.dorvadex.xianRead.model.Drama
import com.dorvadex.xianRead.model.Section
import com.dorvadex.xianRead.model.ShortPlay
import com.dorvadex.xianRead.model.ShortPlayGroup

/** The tab's channels, as [ShortPlayTabViewModel] loads them. */
class ShortPlayNavDataSource(private val viewModel: ShortPlayTabViewModel) : NavDataSource {

    @Suppress("UNCHECKED_CAST")
    override fun channelLiveData(): LiveData<List<ContentItem>?> = viewModel.tabsLiveData as LiveData<List<ContentItem>?>

    override fun loadChannels() = viewModel.loadTabData()
}

/**
 * Each channel's cards, page by page, through a [ShortPlayTabViewModel] of its own (a view model loads one page at a
 * time: a new load cancels the one under way, so channels loading side by side each need theirs). A page's sections
 * become cards ([ShortPlayGroup]) added to those of the pages before; an empty answer (a failure, or past the end)
 * leaves the cards as they were.
 */
class ShortPlayContentDataSource(
    private val context: Context,
    private val viewModels: (String) -> ShortPlayTabViewModel,
    private val owner: LifecycleOwner,
    private val follows: ShortPlayFollows,
) : ContentDataSource {

    private val items = HashMap<String, MutableLiveData<List<Any>>>()
    private val pagesLoaded = HashMap<String, Int>()
    private val more = HashMap<String, Boolean>()
    /** Each channel's page under way. */
    private val loading = HashMap<String, Int>()

    override fun itemsLiveData(channel: ContentItem): LiveData<List<Any>> = live(channel.id ?: "")

    override fun hasMore(channel: ContentItem): Boolean = more[channel.id ?: ""] ?: false

    override fun load(channel: ContentItem, refresh: Boolean) {
        val key = channel.id ?: ""
        val viewModel = viewModels(key)
        if (!viewModel.pagesLiveData.hasObservers()) {
            viewModel.pagesLiveData.observe(owner) { sections -> sections?.let { onPage(key, viewModel, it) } }
        }
        val page = if (refresh) viewModel.getFirstPage() else (pagesLoaded[key] ?: 0) + 1
        loading[key] = page
        viewModel.loadPageData(key, viewModel.navTag, "", page)
    }

    private fun live(key: String) = items.getOrPut(key) { MutableLiveData() }

    private fun onPage(key: String, viewModel: ShortPlayTabViewModel, sections: List<Section>) {
        val page = loading.remove(key) ?: return
        val live = live(key)
        val cards = sections.map { section ->
            ShortPlayGroup(section.type, section.subtitle, section.dramas.map { shortPlay(it) })
        }
        more[key] = viewModel.hasMore
        if (cards.isEmpty()) {
            live.value = live.value ?: emptyList()
            return
        }
        pagesLoaded[key] = page
        live.value = if (page == viewModel.getFirstPage()) cards else live.value.orEmpty() + cards
    }

    private fun shortPlay(drama: Drama): ShortPlay {
        val episodes = if (drama.updatedEpisodes in 1 until drama.episodeCount) {
            context.getString(R.string.short_play_episodes_updated, drama.updatedEpisodes)
        } else {
            context.getString(R.string.short_play_episodes_all, drama.episodeCount)
        }
        return ShortPlay(
            drama.id, drama.title, drama.cover, episodes,
            count(drama.viewCount, R.string.short_play_hot),
            count(drama.likeCount, R.string.short_play_like),
            count(drama.viewCount, R.string.short_play_watching),
            drama.intro, drama.tags.mapNotNull { it.id }.joinToString(" · "), drama.badge,
            follows.isFollowed(drama.id)
        )
    }

    /** "" for none, so the text is hidden; 10000 and more counted in 万. */
    private fun count(value: Long, format: Int): String = when {
        value <= 0 -> ""
        value < 10000 -> context.getString(format, value.toString())
        else -> context.getString(format, context.getString(R.string.short_play_ten_thousand, value / 10000.0))
    }
}
