/*
 * Shows the home screen as a vertical list with one row per section, each row either a sponsor
 * image or a nested RecyclerView. getItemViewType turns a section's type into a SectionTypes
 * ordinal, onCreateViewHolder turns it back to pick the holder, and SectionHolder then picks a
 * layout manager and an item adapter on each bind. The data fields are replaced together by
 * updateAdapter, while the click listeners are only passed on to the item adapters.
 */
package com.talvafen.panther.sdk.ui.adapter.home

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplaySocial
import com.talvafen.panther.sdk.api.pojo.response.timeline.Section
import com.talvafen.panther.sdk.api.pojo.response.timeline.SectionTypes
import com.talvafen.panther.sdk.commons.utils.SectionUtils
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.ui.adapter.home.adapter.HighlightAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.HorizontalSliderAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.LegalAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.MainAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.RecentlyPlayedAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.SocialAdapter
import com.talvafen.panther.sdk.ui.adapter.home.adapter.TwoColumnsAdapter
import com.talvafen.panther.sdk.ui.adapter.home.holder.Holder
import com.talvafen.panther.sdk.ui.fragment.allFragment.AllNavigator
import com.talvafen.panther.sdk.ui.fragment.detailfragment.HighlightItemTypes
import com.talvafen.panther.sdk.ui.fragment.homefragment.HighlightListHelper
import com.talvafen.panther.sdk.ui.fragment.podcastFragment.podcastFragmentDetails.PersonsAdapter
import com.rd.utils.DensityUtils

/**
 * One row per section. The section's highlights are resolved against timeLine, so a TimeLine that
 * only carries persons and articles is enough for the detail screens. Main and legal menus come
 * from displayMain and displayLegal, the social row from socialItems and the sponsor row from
 * sponsorImage and sponsorUrl. Section titles are shown only with showTitle.
 */
class HomeNewAdapter(
    val activity: FragmentActivity?,
    var list: MutableList<Section>,
    var timeLine: TimeLine,
    val socialItems: List<DisplaySocial>,
    val sponsorImage: Int?,
    val sponsorUrl: String?,
    var displayLegal: ArrayList<DisplayHighlight>,
    var displayMain: ArrayList<DisplayHighlight>,
    val context: Context,
    val onSectionItemClick: OnSectionItemClickListener,
    val onSocialItemClick: SocialAdapter.OnSocialItemClickListener,
    val onLegalItemClick: LegalAdapter.OnLegalItemClickListener,
    val onMainItemClick: MainAdapter.OnMainItemClickListener,
    val onPersonItemClick: PersonsAdapter.OnSocialItemClickListener,
    val showTitle: Boolean = false
) : RecyclerView.Adapter<Holder>() {

    /**
     * Swaps in the given references, not copies, and redraws every row, so a later change to these
     * lists needs its own notify.
     */
    fun updateAdapter(
        sections: MutableList<Section>,
        timeLine: TimeLine,
        displayLegal: ArrayList<DisplayHighlight>,
        displayMain: ArrayList<DisplayHighlight>
    ) {
        this.list = sections
        this.timeLine = timeLine
        this.displayLegal = displayLegal
        this.displayMain = displayMain
        notifyDataSetChanged()
    }

    /**
     * The view type is the SectionTypes ordinal, so onCreateViewHolder can index values() with it;
     * any section types that SectionUtils maps to the same constant share holders.
     */
    override fun getItemViewType(position: Int): Int = SectionUtils.getType(list[position].type).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val type = SectionTypes.values()[viewType]
        // The sponsor row needs no section layout, so it is a bare ImageView built in code.
        if (type == SectionTypes.SPONSOR_TYPE) {
            return SponsorHolder(ImageView(parent.context).apply {
                // RecyclerView.LayoutParams, because the view goes straight into the parent
                // RecyclerView.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // With a wrap_content height this lets the logo's height follow its aspect ratio
                // at full width.
                adjustViewBounds = true
            })
        }
        // Every other type shares item_section; the type is handed over so the holder can set up
        // snapping and gaps once in init.
        return SectionHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_section, parent, false),
            type
        )
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.setValue(list[position], showTitle)
    }

    /**
     * Recently played items are kept on the section itself, the menus come from the timeline's
     * lists, and every other section's highlights are looked up in timeLine.
     */
    private fun displayItems(section: Section, type: SectionTypes): List<DisplayHighlight> =
        when (type) {
            // A section with no list gives an empty row rather than a crash.
            SectionTypes.RECENTLY_PLAYED_TYPE -> section.displayItems ?: listOf()
            // The menu rows ignore section.items and show the lists set by the constructor or
            // updateAdapter.
            SectionTypes.MENUS_TYPE -> displayMain
            SectionTypes.LEGAL_TYPE -> displayLegal
            else -> HighlightListHelper.sortHighlights(context, section.items ?: listOf(), timeLine)
        }

    inner class SectionHolder(itemView: View, private val type: SectionTypes) : Holder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.sectionTitleTV)
        private val seeAll: TextView = itemView.findViewById(R.id.seeAllTV)
        private val recyclerView: RecyclerView = itemView.findViewById(R.id.sectionRV)

        init {
            // The row type never changes for a holder, so snapping and grid gaps are set up once.
            when (type) {
                // Each fling stops on one whole item; attaching once matters, as PagerSnapHelper
                // refuses a RecyclerView that already has a fling listener.
                SectionTypes.SUPER_HIGHLIGHT_TYPE -> PagerSnapHelper().attachToRecyclerView(recyclerView)
                // A decoration added on each bind would stack and widen the gaps every time the
                // holder is reused. Its two columns match the StaggeredGridLayoutManager that
                // setValue sets for this type.
                SectionTypes.TWO_COLUMNS_SLIDER_TYPE -> recyclerView.addItemDecoration(
                    EqualGapItemDecoration(2, DensityUtils.dpToPx(16))
                )
                else -> {}
            }
        }

        override fun setValue(section: Section?, showTitle: Boolean) {
            // With no section the holder keeps whatever it showed last.
            section ?: return
            val items = displayItems(section, type)
            // preview-limit caps the row; see-all opens every item.
            val limit = section.config?.previewLimit ?: 0
            // For example previewLimit 4 over 10 items shows the first 4; a limit of 0, a negative
            // one or none shows all 10.
            val shown = if (limit > 0) items.take(limit) else items

            title.text = section.title
            // Hidden both when the adapter was built without showTitle and when the section's
            // title is empty.
            title.visibility = if (showTitle && section.title.isNotEmpty()) View.VISIBLE else View.GONE
            seeAll.visibility = if (section.config?.seeAllEnabled == true) View.VISIBLE else View.GONE
            seeAll.setOnClickListener {
                // Passes items, not shown, so see-all lists every resolved item past the preview
                // limit.
                AllNavigator.showAllFragment(activity, timeLine, items, section.title)
            }

            // A new layout manager is set on each bind, because a recycled holder of the same type
            // may get a section with another row count. The span count is floored at 1 since
            // GridLayoutManager rejects fewer spans, so a missing or 0 numberOfRows gives one row.
            recyclerView.layoutManager = when (type) {
                // number-of-rows rows scrolling sideways together.
                SectionTypes.HORIZONTAL_SLIDER_TYPE -> GridLayoutManager(
                    context, maxOf(section.config?.numberOfRows ?: 1, 1), RecyclerView.HORIZONTAL, false
                )
                // EqualGapItemDecoration reads these columns' spanIndex to size each gap.
                SectionTypes.TWO_COLUMNS_SLIDER_TYPE ->
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                SectionTypes.ONE_COLUMN_SLIDER_TYPE, SectionTypes.MENUS_TYPE, SectionTypes.LEGAL_TYPE ->
                    LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                else -> LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }

            // Persons open their article, so they always go through PersonsAdapter.
            if (section.items?.any { it.type == HighlightItemTypes.PERSON.type } == true) {
                // The check looks at all of section.items, so one person anywhere routes the whole
                // row here, while the adapter gets only the shown preview; the return skips the
                // adapter choice below.
                recyclerView.adapter = PersonsAdapter(onPersonItemClick).apply { socialMenus = ArrayList(shown) }
                return
            }
            // The playlists' offline badges ask the service's download manager. The slider adapters
            // look every item up in timeLine.playlists, so they get the timeline for playlists only.
            val downloadManager = (activity as? IBalPlayerActivity)?.activityBase?.pantherPlayerService?.downloadManager
            // Null as soon as one shown item is not a playlist; an empty preview passes all() and
            // keeps the timeline.
            val playlists = timeLine.takeIf { shown.all { it.type == HighlightItemTypes.PLAYLIST.type } }
            // Each bind builds a fresh adapter; a type with no case below gets null, which clears
            // what a recycled holder showed before.
            recyclerView.adapter = when (type) {
                // The highlight carousel always gets the full timeline, whatever its item types.
                SectionTypes.SUPER_HIGHLIGHT_TYPE -> HighlightAdapter(onSectionItemClick, context = context, downloadManager = downloadManager, timeLine = timeLine).apply {
                    highLights = ArrayList(shown)
                }
                // Gets the screen width in pixels along with the items.
                SectionTypes.HORIZONTAL_SLIDER_TYPE, SectionTypes.ONE_ROW_SLIDER_TYPE -> HorizontalSliderAdapter(
                    onSectionItemClick, context, context.resources.displayMetrics.widthPixels, downloadManager, playlists
                ).apply { this.items = ArrayList(shown) }
                SectionTypes.TWO_COLUMNS_SLIDER_TYPE, SectionTypes.ONE_COLUMN_SLIDER_TYPE -> TwoColumnsAdapter(
                    onSectionItemClick, context, downloadManager = downloadManager, timeLine = playlists
                ).apply { this.items = ArrayList(shown) }
                // No timeline or download manager here: the items are the section's own recently
                // played list.
                SectionTypes.RECENTLY_PLAYED_TYPE -> RecentlyPlayedAdapter(onSectionItemClick).apply {
                    this.items = ArrayList(shown)
                }
                SectionTypes.MENUS_TYPE -> MainAdapter(onMainItemClick).apply { mainMenus = ArrayList(shown) }
                SectionTypes.LEGAL_TYPE -> LegalAdapter(onLegalItemClick).apply { legalMenus = ArrayList(shown) }
                // The social row ignores the section's items and shows the socialItems given to
                // the constructor.
                SectionTypes.SOCIAL_TYPE -> SocialAdapter(onSocialItemClick).apply { socialMenus = ArrayList(socialItems) }
                else -> null
            }
        }
    }

    /**
     * The sponsor logo; a tap opens sponsorUrl when there is one.
     */
    inner class SponsorHolder(private val image: ImageView) : Holder(image) {
        /**
         * Without sponsorImage the view keeps any image it had; the listener is set anyway and
         * does nothing while sponsorUrl is null or empty.
         */
        override fun setValue(section: Section?, showTitle: Boolean) {
            sponsorImage?.let { image.setImageResource(it) }
            image.setOnClickListener {
                if (!sponsorUrl.isNullOrEmpty()) {
                    // Hands the URL to whichever app handles ACTION_VIEW for it.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(sponsorUrl)))
                }
            }
        }
    }
}
