// View accessors for layout activity_sleep_timer, in place of the ones the Kotlin Android
// Extensions plugin generated (Kotlin 2 has no such plugin); only those SleepTimerActivity uses.
package kotlinx.android.synthetic.main.activity_sleep_timer

import android.app.Activity
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.ui.widget.BALCellLabelView

val Activity.backLayout: LinearLayout get() = findViewById(R.id.backLayout)

val Activity.toolbarView: BALCellLabelView get() = findViewById(R.id.toolbarView)

val Activity.timesList: RecyclerView get() = findViewById(R.id.timesList)
