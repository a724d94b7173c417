// View accessors for layout fragment_favorite_details, in place of the ones the Kotlin Android
// Extensions plugin generated (Kotlin 2 has no such plugin); only those FragmentFavoriteDetails uses.
package kotlinx.android.synthetic.main.fragment_favorite_details.view

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.widget.BALFavoriteView

val View.titleTV: TextView get() = findViewById(R.id.titleTV)

val View.subTitleTV: TextView get() = findViewById(R.id.subTitleTV)

val View.sampleWrapper: LinearLayout get() = findViewById(R.id.sampleWrapper)

val View.removeWrapper: LinearLayout get() = findViewById(R.id.removeWrapper)

val View.shareWrapper: LinearLayout get() = findViewById(R.id.shareWrapper)

val View.back: ImageButton get() = findViewById(R.id.back)

val View.more: ImageButton get() = findViewById(R.id.more)

val View.imgFavorites: BALFavoriteView get() = findViewById(R.id.imgFavorites)

val View.favoritesTV: TextView get() = findViewById(R.id.favoritesTV)
