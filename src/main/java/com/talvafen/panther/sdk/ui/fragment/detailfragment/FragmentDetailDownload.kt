/*
 * Keeps an album detail screen's download bar, offline switch and track list in step with the
 * player service's download manager, and mirrors bar and switch state onto the host activity.
 * observeDownload must run once the view exists, and it listens to queued, cancelled, progress and
 * downloaded events for the view's lifetime. The first three events count only when their group
 * equals albumName.hashCode() and the silent-download extra is false, so albumName must be set
 * before events arrive. Progress events call updateProgress, which sums this album's sizes and
 * passes the sum to updateDownloadProgress. The host activity must implement IBalPlayerActivity,
 * or each cast throws ClassCastException.
 */
package com.talvafen.panther.sdk.ui.fragment.detailfragment

import android.os.Build
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Observer
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.api.pojo.response.playlistdetail.TrackListItem
import com.talvafen.panther.sdk.commons.ui.fragment.BALBaseFragment
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.adapter.TrackListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Abstract Class to share the Observers for download events between the Fragments.
 */
abstract class FragmentDetailDownload : BALBaseFragment() {
    internal var mTrackListAdapter: TrackListAdapter? = null
    /**
     * Tracks whose local_file is filled in when a download with a matching file_url finishes.
     */
    internal var list: ArrayList<TrackListItem>? = null
    internal var albumId = -1
    /**
     * Its hashCode() is the group key that download events and progress-map keys are matched
     * against.
     */
    internal var albumName = ""

    fun observeDownload() {
        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.queued?.observe(viewLifecycleOwner, Observer {
            // A null event gives a null group, which never equals the hash, so the extras are
            // never read.
            if (it?.group == albumName.hashCode() && !it.extras.getBoolean("is_silent_download", false))  {
                requireView().findViewById<ProgressBar>(R.id.progressDownload).visibility = View.VISIBLE
                (activity as IBalPlayerActivity).activityBase.setProgressDownloadVisibility(View.VISIBLE)
            }
        })

        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.cancelled?.observe(viewLifecycleOwner, Observer {
            if (it?.group == albumName.hashCode() && !it.extras.getBoolean("is_silent_download", false)) {
                requireView().findViewById<SwitchCompat>(R.id.offline_switch).isChecked = false
                (activity as IBalPlayerActivity).activityBase.playerView.setOfflineSwitchCheckedChange(false)
            }
        })

        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.downloadProgress?.observe(viewLifecycleOwner, Observer {
            if (it?.group == albumName.hashCode() && !it.extras.getBoolean("is_silent_download", false)) {
                updateProgress()
            }
        })

        (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.downloaded?.observe(viewLifecycleOwner, Observer {
            Timber.d("downloadObserver reached")
            // Finished downloads are not filtered by group. A track is matched by its file_url
            // instead, so a download from any album can update a row here.
            if (it != null && list != null){
                val mTrack = list?.find {item ->
                    item.file_url?.contentEquals(it.url) == true
                }
                if (mTrack != null) {
                    for (item in list!!) {
                        // Only the first track with that URL gets the file path. Later tracks with
                        // the same URL are left unchanged.
                        if (item.file_url != null && it.url.contentEquals(item.file_url ?: "")){
                            item.local_file = it.file
                            // The row is redrawn only while the offline switch is on.
                            if (requireView().findViewById<SwitchCompat>(R.id.offline_switch).isChecked){
                                mTrackListAdapter?.notifyItemChanged(list!!.indexOf(item))
                            }
                            break
                        }
                    }
                }
            }
        })
    }

    fun updateProgress() {
        // Progress sum
        var downloadSize = 0
        var totalSize = 0

        // Keys start with the album hash and an underscore, and each value holds the downloaded
        // and total size. For example, entries (30, 100) and (50, 200) give 80 of 300. The
        // underscore stops hash 12 from matching a key such as 123_x.
        val idHashesProgress = (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.downloadManager?.idHashesProgress?.filterKeys { it.startsWith("${albumName.hashCode()}_") }
        idHashesProgress?.forEach {
            downloadSize += it.value.first
            totalSize += it.value.second
        }
        // Max is set before progress because ProgressBar clamps progress to max, so a stale,
        // smaller max would cut the new value.
        requireView().findViewById<ProgressBar>(R.id.progressDownload).max = totalSize
        (activity as IBalPlayerActivity).activityBase.setProgressDownloadMax(requireView().findViewById<ProgressBar>(R.id.progressDownload).max)
        if (requireView().findViewById<ProgressBar>(R.id.progressDownload).max > 0){
            requireView().findViewById<ProgressBar>(R.id.progressDownload).visibility = View.VISIBLE
            (activity as IBalPlayerActivity).activityBase.setProgressDownloadVisibility(View.VISIBLE)
        }
        updateDownloadProgress(downloadSize)
    }

    fun updateDownloadProgress(progress: Int) {

        // The animated setProgress overload exists only from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            requireView().findViewById<ProgressBar>(R.id.progressDownload).setProgress(progress, true)
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressDownload).progress = progress
        }
        (activity as IBalPlayerActivity).activityBase.setProgressDownloadProgress(progress)

        // This is also true when max is 0, so an empty album hides the bar.
        // The posted block may run after the view or the activity is gone, so it looks both up safely.
        if (progress >= requireView().findViewById<ProgressBar>(R.id.progressDownload).max) {
            GlobalScope.launch(Dispatchers.Main) {
                view?.findViewById<ProgressBar>(R.id.progressDownload)?.visibility = View.INVISIBLE
                (activity as? IBalPlayerActivity)?.activityBase?.setProgressDownloadVisibility(View.INVISIBLE)
            }
        }
    }
}
