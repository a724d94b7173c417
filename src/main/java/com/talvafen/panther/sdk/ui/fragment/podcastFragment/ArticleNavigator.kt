/*
 * Looks up an article by id in the stored timeline and opens it. The database lookup runs on the
 * IO dispatcher, and only the opening step is switched back to the Main dispatcher. Opening either
 * starts a view intent for the article's external link or posts a navigation event carrying its
 * image URL, content and title.
 */
package com.talvafen.panther.sdk.ui.fragment.podcastFragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.talvafen.panther.sdk.api.pojo.response.timeline.Article
import com.talvafen.panther.sdk.db.PantherDb
import com.talvafen.panther.sdk.ui.fragment.newsfragment.NewsNavigationEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

object ArticleNavigator {
    fun loadAndOpenArticle(context: Context, displayArticleId: Int) {
        GlobalScope.launch(Dispatchers.IO) {

            val db = PantherDb.getDatabase(context)
            // Only the first stored timeline is searched; with none stored, nothing opens.
            val timeline = db.timeLineDao.all.firstOrNull() ?: return@launch

            // A null article list or an id with no match leaves this null, so nothing opens.
            val article = timeline.articles?.find { article -> article.id == displayArticleId }

            article?.let {
                GlobalScope.launch(Dispatchers.Main) {
                    openArticle(it, context)
                }
            }
        }
    }

    fun openArticle(article: Article, context: Context) {
        // Any non-empty link is parsed as the URI to view; a null or empty link falls back to the
        // event bus.
        if (article.external_link != null && article.external_link!!.isNotEmpty()) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(article.external_link))
            )
        } else {
            EventBus.getDefault().post(NewsNavigationEvent(article.image_url, article.content, article.title))
        }
    }
}
