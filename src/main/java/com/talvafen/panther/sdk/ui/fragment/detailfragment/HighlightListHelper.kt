package com.talvafen.panther.sdk.ui.fragment.detailfragment

import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.DetailResponse
import com.talvafen.panther.sdk.api.pojo.response.timeline.Article
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import timber.log.Timber

object HighlightListHelper {
	/**
	 * The response has multiple lists to display data, here we look in what index in the lists they are, to sort them.
	 */

	fun sortHighlights(timeLine: DetailResponse): ArrayList<DisplayHighlight> {
		// Order follows highlight_items, not the articles list.
		val newSortedHighlights = ArrayList<DisplayHighlight>()

		// take the ordering from the HighlightItem, an not from the list of items inside the response.
		timeLine.highlight_items.iterator().forEach { highlight ->
			val article = findArticle(
				highlight.target_id ?: -1, timeLine.articles ?: return@forEach
			)
			// If articles is null, every highlight is skipped. An unmatched target_id still adds a
			// placeholder.
			newSortedHighlights.add(article)
		}

		return newSortedHighlights
	}

	/**
	 * Returns a placeholder with id and indexInParentList set to -1 when no article has this id.
	 */
	private fun findArticle(id: Int, articles: List<Article>): DisplayHighlight {
		var newHighlight = DisplayHighlight(
			id = -1,
			indexInParentList = -1,
			type = "",
			title = "",
			subTitle = "",
			imageUrl = "",
			externalUrl = null
		)
		for (article in articles) {
			if (id == article.id) {
				newHighlight = DisplayHighlight(
					id = article.id,
					indexInParentList = articles.indexOf(article),
					type = HighlightItemTypes.ARTICLE.type,
					title = article.title,
					subTitle = article.subtitle ?: "",
					imageUrl = article.image_url,
					externalUrl = article.external_link
				)
				// The first article with the id wins. indexOf also returns the first equal
				// element.
				break
			}
		}
		Timber.d("INDEX = %d", newHighlight.indexInParentList)
		return newHighlight
	}
}
