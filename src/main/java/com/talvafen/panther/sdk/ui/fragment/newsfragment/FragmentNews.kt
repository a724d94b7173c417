/*
 * Shows one news item: a cover image, a markdown body and a toolbar title, each read from the
 * fragment arguments under "cover", "content" and "title". Once the view exists, the back button
 * is wired to the activity's back handling, Glide loads the cover, and a Markwon instance renders
 * the body. Its link resolver intercepts links containing the app link domain. On an IO coroutine
 * it matches the link against playlist slugs from the first stored timeline, and a match opens the
 * detail screen on the main thread through openDetailScreen. Every other link goes to the default
 * resolver.
 */
package com.talvafen.panther.sdk.ui.fragment.newsfragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.talvafen.panther.sdk.BalPlayer
import com.talvafen.panther.sdk.R
import com.talvafen.panther.sdk.commons.extensions.playlistCover
import com.talvafen.panther.sdk.commons.ui.fragment.BALBaseFragment
import com.talvafen.panther.sdk.db.Album
import com.talvafen.panther.sdk.db.PantherDb
import com.talvafen.panther.sdk.ui.activity.IBalPlayerActivity
import com.talvafen.panther.sdk.ui.fragment.detailfragment.FragmentDetail
import com.bumptech.glide.Glide
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.LinkResolverDef
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.image.ImagesPlugin
import io.noties.markwon.utils.NoCopySpannableFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FragmentNews : BALBaseFragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after the layout from onCreateView is attached, so the view!! lookups in
        // showed find their widgets.
        showed()
    }

    /**
     * Every lookup uses view!!, so this must only run while the fragment's view exists.
     */
    private fun showed() {
        view!!.findViewById<ImageButton>(R.id.back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(clicked: View) {
                activity?.onBackPressed()
            }

        })
        // With no arguments the bundle is null, so the body is not rendered and the title is set
        // to null.
        val bundle = arguments
        Glide.with(this).load(bundle?.getString("cover")).playlistCover().into(view!!.findViewById<ImageView>(R.id.imgNewsCover))
        val contentTextView = view!!.findViewById<TextView>(R.id.txtContent)
        // LinkMovementMethod makes link spans respond to taps, which is how clicks reach the link
        // resolver below.
        contentTextView.movementMethod = LinkMovementMethod.getInstance()
        // This lets setParsedMarkdown hand its Spannable to the TextView without the TextView
        // copying it.
        view!!.findViewById<TextView>(R.id.txtContent).setSpannableFactory(NoCopySpannableFactory.getInstance())
        // activity!! throws if the fragment is not attached when this runs.
        val markwon = Markwon.builder(activity!!).usePlugin(object : AbstractMarkwonPlugin(){
            override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
                builder.linkResolver(object: LinkResolverDef(){
                    // Links into the app domain open the matching playlist's detail screen
                    override fun resolve(view: View, link: String) {
                        // The domain check is a substring test, so a link containing the domain
                        // anywhere in it is intercepted.
                        if (!BalPlayer.baseAppLinkDomain.isNullOrEmpty() && link.contains(BalPlayer.baseAppLinkDomain!!)){
                            GlobalScope.launch(Dispatchers.IO) {
                                // The database read stays off the main thread; it needs at least
                                // one stored timeline and searches only the first one's playlists.
                                val timeline = PantherDb.getDatabase(view.context).timeLineDao.all[0]
                                // The first playlist whose slug occurs in the link wins, and with
                                // no match the tap does nothing.
                                val playlist = timeline.playlists.find { link.contains(it.slug) }
                                playlist?.let {
                                    // The fragment transaction in openDetailScreen is started from
                                    // the main thread.
                                    GlobalScope.launch(Dispatchers.Main) {
                                        openDetailScreen(Album.convertFromPlaylist(it))
                                    }
                                }
                            }
                        }else super.resolve(view, link)
                    }

                })
            }

            override fun configureTheme(builder: MarkwonTheme.Builder) {
                val font = ResourcesCompat.getFont(activity!!, R.font.medium_font)
                if(font != null){
                    builder.headingTypeface(font)
                }
                // There is one multiplier per heading level, h1 to h6, so h5 and h6 keep the body
                // text size.
                builder.headingTextSizeMultipliers(floatArrayOf(1.5f, 1.4f, 1.25f, 1.2f, 1.0f, 1.0f))
                builder.linkColor(ContextCompat.getColor(requireContext(), R.color.balAccent))
                // A height of 0 draws no break line under headings.
                builder.headingBreakHeight(0)
                builder.bulletWidth(16)
            }
        })
            .usePlugin(ImagesPlugin.create())
        .build()
        // Only non-null content is parsed; toMarkdown produces the styled text and
        // setParsedMarkdown applies it to the same TextView.
        bundle?.getString("content")?.let {
            val markdown = markwon.toMarkdown(it)
            markwon.setParsedMarkdown(view!!.findViewById<TextView>(R.id.txtContent), markdown)
        }
        val title = bundle?.getString("title")
       view!!.findViewById<TextView>(R.id.toolbarTitle).text = title

    }

    /**
     * isPlaying is true only when the player service reports this album as current and the album
     * is not outdated; a null service makes it false.
     */
    internal fun openDetailScreen(item: Album) {
        val isPlaying = (activity as IBalPlayerActivity).activityBase.pantherPlayerService?.currentAlbumId() == item.id && !item.outdated

        val bundle = Bundle()
        bundle.putSerializable("item", item)
        bundle.putBoolean("isAlreadyPlaying", isPlaying)
        bundle.putBoolean("outdated", item.outdated)
        val fragment: Fragment = FragmentDetail()
        fragment.arguments = bundle
        val fragmentTag = FragmentDetail::class.java.simpleName
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            // An existing detail fragment with the same tag is detached in the same transaction
            // that adds the new one.
            val fragmentPopup = fragmentManager.findFragmentByTag(FragmentDetail::class.java.simpleName)
            if (fragmentPopup != null) {
                fragmentTransaction.detach(fragmentPopup)
            }
            // The new detail fragment is added hidden and without a back-stack entry.
            fragmentTransaction
                .add((activity as IBalPlayerActivity).activityBase.fragmentContainerId, fragment, fragmentTag)
                .hide(fragment)
                .commit()
        }
    }
}
