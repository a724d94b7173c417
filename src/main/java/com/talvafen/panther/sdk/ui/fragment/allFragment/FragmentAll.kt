/*
 * Shows a titled two-column staggered grid of highlights that it reads from its arguments. Once
 * the view is inflated, showed() wires the back button, reads the title, the items and the
 * timeline from the "title", "items" and "timeLine" argument keys, and hands the items to a
 * TwoColumnsAdapter with this fragment as its click listener. Taps come back through onItemClick
 * and go to HighlightClickHelper with the stored timeline, so showed() must run before any click
 * for the timeline to be set.
 */
package com.talvafen.panther.sdk.ui.fragment.allFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.timeline.DisplayHighlight
import com.talvafen.panther.sdk.commons.ui.fragment.BALBaseFragment
import com.talvafen.panther.sdk.db.TimeLine
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.adapter.home.EqualGapItemDecoration
import com.talvafen.panther.sdk.ui.adapter.home.OnSectionItemClickListener
import com.talvafen.panther.sdk.ui.adapter.home.adapter.TwoColumnsAdapter
import com.talvafen.panther.sdk.ui.fragment.homefragment.HighlightClickHelper
import com.rd.utils.DensityUtils

class FragmentAll : BALBaseFragment(), OnSectionItemClickListener {
    /**
     * Filled from arguments in showed(); it stays null if the argument is missing, and both the
     * adapter and the click handler receive it as is.
     */
    private var timeLine: TimeLine? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_all, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
      showed()
    }

    private fun showed() {
        requireView().findViewById<ImageButton>(R.id.back).setOnClickListener {
            activity?.onBackPressed()
        }
        val title = arguments?.getString("title")
        // If "items" is missing or is not an array of DisplayHighlight, the as? cast yields null,
        // no adapter is set and the grid stays empty.
        val items = arguments?.getSerializable("items") as? Array<DisplayHighlight>
        timeLine = arguments?.getSerializable("timeLine") as? TimeLine
        requireView().findViewById<TextView>(R.id.toolbarTitle).setText(title)
        items?.let {
            // The downloadManager is null whenever the activity's pantherPlayerService is null.
            val adapter = TwoColumnsAdapter(
                this,
                requireContext(),
                downloadManager = (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager,
                timeLine = timeLine,
            )
            // Copies the array into a new ArrayList before giving it to the adapter.
            adapter.items = ArrayList(it.toMutableList())
            requireView().findViewById<RecyclerView>(R.id.rv_child_all).let { rv ->
                rv.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                // Adding the decoration only when none exists keeps a second call on the same view
                // from doubling the 16 dp gaps.
                if (rv.itemDecorationCount == 0) {
                    rv.addItemDecoration(
                        EqualGapItemDecoration(
                            2,
                            DensityUtils.dpToPx(16)
                        )
                    )
                }
                rv.adapter = adapter
            }
        }
    }

    /**
     * The autoPlay and openDetail flags are not used here; every tap goes to the helper with the
     * same arguments.
     */
    override fun onItemClick(item: DisplayHighlight, autoPlay: Boolean, openDetail: Boolean) {
        HighlightClickHelper.onHighlightClick(
            context = requireContext(),
            displayHighlight = item,
            activity = activity as IBalPlayerActivity,
            timeLine = timeLine
        )
    }
}
