// View accessors for layout player_snap_shot_view, in place of the ones the Kotlin Android
// Extensions plugin generated (Kotlin 2 has no such plugin); only those PlayerSnapshotView uses.
package kotlinx.android.synthetic.main.player_snap_shot_view.view

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.widget.BALPlayButton

val View.progressPeek: ProgressBar get() = findViewById(R.id.progressPeek)

val View.playPauseContainer: BALPlayButton get() = findViewById(R.id.playPauseContainer)

val View.skipForwardImg: ImageView get() = findViewById(R.id.skipForwardImg)

val View.txtTitle: TextView get() = findViewById(R.id.txtTitle)

val View.txtArtist: TextView get() = findViewById(R.id.txtArtist)
