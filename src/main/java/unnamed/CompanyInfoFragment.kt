/*
 * Shows the company contact details of the selected server and turns each item into an action:
 * opening a web page, the dialer, an email chooser, a social link or an app-share sheet.
 * onCreateView inflates the layout, checks that every required child view exists and collects the
 * kept ones into binding. updateViews then reloads currentServer, fills the texts, sets each
 * item's visibility and makes this fragment the click listener. onClick reads currentServer to
 * build the Intent for the tapped view. Because updateViews writes through binding, onCreateView
 * must run before any of its three callers.
 */
package unnamed

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import com.lanredor.arktrader.R
import com.lanredor.arktrader.data.AppManager
import com.lanredor.arktrader.data.model.Server
import com.lanredor.arktrader.view.fragment.BaseFragment

/**
 * One OnClickListener serves every clickable view; onClick tells them apart by comparing the
 * clicked view with the binding fields.
 */
class CompanyInfoFragment : BaseFragment(), View.OnClickListener {

    /**
     * Assigned only in onCreateView; as a lateinit property, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: CompanyInfoBinding

    /**
     * Written by updateViews and read by onClick. The listeners are attached at the end of
     * updateViews, after this is assigned, so a click on those views always finds a server.
     */
    lateinit var currentServer: Server

    override val fragmentId: Long get() {
        return Constants.COMPANY_INFO_FRAGMENT_ID
    }

    /**
     * Runs after onCreateView, so binding is already set when updateViews fills the views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ViewModelProvider(this).get(CompanyInfoViewModel::class.java)
        updateViews()
    }

    /**
     * The first matching branch wins. A view that matches none of the binding fields does nothing.
     */
    override fun onClick(v: View) {
        var uri: Uri
        var intent: Intent

        when {
            v == binding.websiteText -> {
                val webSite = currentServer.companyWebSite

                if (webSite.isNotEmpty()) {
                    uri = if (!webSite.startsWith("http://") && !webSite.startsWith("https://")) {
                        Uri.parse("http://${webSite}")
                    } else {
                        Uri.parse(webSite)
                    }

                    intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                }
            }
            v == binding.copyrightText -> {
                uri = Uri.parse("http://www.platform-vendor.example")
                intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            v == binding.phoneText -> {
                val phone = currentServer.companyPhone

                // ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in but
                // does not place the call. For example, "555 0100" becomes "tel:555 0100".
                if (phone.isNotEmpty()) {
                    intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$phone")
                    startActivity(intent)
                }
            }
            v == binding.emailText -> {
                val email = currentServer.companyEmail

                if (email.isNotEmpty()) {
                    // The message/rfc822 type limits the chooser to apps that handle mail.
                    // EXTRA_EMAIL takes an array of addresses, here holding just the server's
                    // single address. Subject and body start empty.
                    intent = Intent(Intent.ACTION_SEND)
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    intent.putExtra(Intent.EXTRA_SUBJECT, "")
                    intent.putExtra(Intent.EXTRA_TEXT, "")
                    intent.type = "message/rfc822"
                    startActivity(Intent.createChooser(intent, "Choose an Email client :"))
                }
            }
            // Each social branch parses the stored link as it is, with no scheme added as the
            // website branch does. updateViews hides the button whenever its value is empty, and a
            // GONE view receives no clicks.
            v == binding.facebookButton -> {
                uri = Uri.parse(currentServer.companyFacebook)
                intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            v == binding.linkedInButton -> {
                uri = Uri.parse(currentServer.companyLinkedIn)
                intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            v == binding.youtubeButton -> {
                uri = Uri.parse(currentServer.companyYouTube)
                intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            v == binding.whatsAppButton -> {
                uri = Uri.parse(currentServer.companyWhatsApp)
                intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            v == binding.twitterButton -> {
                uri = Uri.parse(currentServer.companyTwitter)
                intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            v == binding.instagramButton -> {
                uri = Uri.parse(currentServer.companyInstagram)
                intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            v == binding.telegramButton -> {
                uri = Uri.parse(currentServer.companyTelegram)
                intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
            // Shares a store link to this app under the company name as subject. The link is built
            // from the running package name, so package "a.b" yields "...details?id=a.b".
            v == binding.shareButton -> {
                intent = Intent(Intent.ACTION_SEND)

                val appName = currentServer.companyName

                val shareText = StringBuffer()

                shareText.append("Hi,\n")
                shareText.append("Please download the $appName app on your device using below link.\n\n")
                shareText.append("https://play.google.com/store/apps/details?id=${requireContext().packageName}")

                intent.putExtra(Intent.EXTRA_SUBJECT, appName)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, shareText.toString())

                startActivity(Intent.createChooser(intent, "Share App link!"))
            }
        }
    }

    /**
     * Reapplies all view state from current data after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateViews()
    }

    /**
     * Sets the title, inflates the layout and builds binding from its child views. updateViews
     * relies on binding being set here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // setTitle is called only while attached to an activity. titleView may be null, and the ?.
        // call skips it then.
        if (activity != null) {
            setTitle(requireActivity().getString(R.string.company_info))
        }

        titleView?.text = getString(R.string.company_info)

        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        val root = inflater.inflate(R.layout.company_info, container, false)

        // Each lookup throws NullPointerException naming the missing resource, so a layout without
        // any of these ids fails here rather than at first use.
        val addressLayout = requireChildView<ConstraintLayout>(root, R.id.address_layout)
        // Views the layout has to contain although the binding does not keep them
        requireChildView<ConstraintLayout>(root, R.id.company_header_layout)
        requireChildView<ConstraintLayout>(root, R.id.company_contact_layout)
        requireChildView<ConstraintLayout>(root, R.id.company_links_layout)
        requireChildView<LinearLayout>(root, R.id.company_social_row)
        requireChildView<ConstraintLayout>(root, R.id.company_footer_layout)
        requireChildView<Guideline>(root, R.id.company_guideline)
        val facebookButton = requireChildView<ImageButton>(root, R.id.facebook_button)
        val linkedInButton = requireChildView<ImageButton>(root, R.id.linked_in_button)
        val shareButton = requireChildView<ImageButton>(root, R.id.share_button)
        requireChildView<ImageView>(root, R.id.company_logo)
        val websiteIcon = requireChildView<ImageView>(root, R.id.website_icon)
        val emailIcon = requireChildView<ImageView>(root, R.id.email_icon)
        val twitterButton = requireChildView<ImageButton>(root, R.id.twitter_button)
        val whatsAppButton = requireChildView<ImageButton>(root, R.id.whats_app_button)
        val youtubeButton = requireChildView<ImageButton>(root, R.id.youtube_button)
        val phoneIcon = requireChildView<ImageView>(root, R.id.phone_icon)
        val telegramButton = requireChildView<ImageButton>(root, R.id.telegram_button)
        val instagramButton = requireChildView<ImageButton>(root, R.id.instagram_button)
        val serverNameText = requireChildView<TextView>(root, R.id.server_name_text)
        val userNameText = requireChildView<TextView>(root, R.id.user_name_text)
        val appNameText = requireChildView<TextView>(root, R.id.app_name_text)
        val addressText = requireChildView<TextView>(root, R.id.address_text)
        val copyrightText = requireChildView<TextView>(root, R.id.copyright_text)
        val phoneText = requireChildView<TextView>(root, R.id.phone_text)
        val emailText = requireChildView<TextView>(root, R.id.email_text)
        val websiteText = requireChildView<TextView>(root, R.id.website_text)
        requireChildView<View>(root, R.id.company_divider)

        // The root must be a ConstraintLayout or this cast throws. Arguments must follow the
        // constructor's parameter order, because several share a type (ImageButton, TextView) and
        // a swap would still compile but bind the wrong views.
        binding = CompanyInfoBinding(
            root as ConstraintLayout,
            addressLayout,
            facebookButton,
            linkedInButton,
            shareButton,
            websiteIcon,
            emailIcon,
            twitterButton,
            whatsAppButton,
            youtubeButton,
            phoneIcon,
            telegramButton,
            instagramButton,
            serverNameText,
            userNameText,
            appNameText,
            addressText,
            copyrightText,
            phoneText,
            emailText,
            websiteText
        )

        return root
    }

    /**
     * Because T is reified, the cast is a real type check: a view with the right id but the wrong
     * class throws ClassCastException. A missing view gives null, which turns into the
     * NullPointerException.
     */
    private inline fun <reified T : View> requireChildView(root: View, id: Int): T =
        ViewBindings.findChildViewById(root, id) as T?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(id)
            )

    /**
     * Refreshes on both hide and show, so data changed while hidden appears when the fragment
     * returns.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateViews()
    }

    /**
     * Reloads the server for the session's server name and rewrites every text, icon, visibility
     * and listener from it. It is safe to call repeatedly, and it is called on creation, on
     * configuration change and on hidden change.
     */
    fun updateViews() {

        // The server name is written only when the preference is non-empty; otherwise the text
        // keeps what it had before.
        if (AppContext.prefs().pull("selectedServerName", "").isNotEmpty()) {
            binding.serverNameText.text =
                AppContext.prefs().pull("selectedServerName", "")
        }

        val serverRepository = ServerRepository.getInstance()
        val session = AppManager.instance

        // The session's server name selects which server's details every later line shows.
        currentServer = serverRepository.findServer(session.serverName)

        // Website, email and phone text are written on every call, empty ones too, so none keeps
        // the value of a server shown earlier.
        binding.websiteText.text = currentServer.companyWebSite
        binding.emailText.text = currentServer.companyEmail
        binding.phoneText.text = currentServer.companyPhone

        // Each optional item is VISIBLE for a non-empty value and GONE for an empty one, so GONE
        // also frees its layout space.
        if (currentServer.companyFacebook.isNotEmpty()) {
            binding.facebookButton.visibility = View.VISIBLE
        } else {
            binding.facebookButton.visibility = View.GONE
        }

        if (currentServer.companyLinkedIn.isNotEmpty()) {
            binding.linkedInButton.visibility = View.VISIBLE
        } else {
            binding.linkedInButton.visibility = View.GONE
        }

        if (currentServer.companyTwitter.isNotEmpty()) {
            binding.twitterButton.visibility = View.VISIBLE
        } else {
            binding.twitterButton.visibility = View.GONE
        }

        if (currentServer.companyWhatsApp.isNotEmpty()) {
            binding.whatsAppButton.visibility = View.VISIBLE
        } else {
            binding.whatsAppButton.visibility = View.GONE
        }

        if (currentServer.companyYouTube.isNotEmpty()) {
            binding.youtubeButton.visibility = View.VISIBLE
        } else {
            binding.youtubeButton.visibility = View.GONE
        }

        // The phone, email and website icons follow the emptiness of their texts, which were
        // already written above.
        if (currentServer.companyPhone.isNotEmpty()) {
            binding.phoneIcon.visibility = View.VISIBLE
        } else {
            binding.phoneIcon.visibility = View.GONE
        }

        if (currentServer.companyEmail.isNotEmpty()) {
            binding.emailIcon.visibility = View.VISIBLE
        } else {
            binding.emailIcon.visibility = View.GONE
        }

        if (currentServer.companyWebSite.isNotEmpty()) {
            binding.websiteIcon.visibility = View.VISIBLE
        } else {
            binding.websiteIcon.visibility = View.GONE
        }

        // Here a null value hides the button as well as an empty one.
        if (currentServer.companyInstagram.isNullOrEmpty()) {
            binding.instagramButton.visibility = View.GONE
        } else {
            binding.instagramButton.visibility = View.VISIBLE
        }

        if (currentServer.companyTelegram.isNullOrEmpty()) {
            binding.telegramButton.visibility = View.GONE
        } else {
            binding.telegramButton.visibility = View.VISIBLE
        }

        // Share visibility depends on the session, not on the server's fields.
        if (!SessionUtils.isShareHidden(session)) {
            binding.shareButton.visibility = View.VISIBLE
        } else {
            binding.shareButton.visibility = View.GONE
        }

        if (!currentServer.hideCopyrights) {
            binding.copyrightText.visibility = View.VISIBLE
        } else {
            binding.copyrightText.visibility = View.GONE
        }

        // The user name is written only when non-empty, formatted into the userNameHint string as
        // its single argument.
        if (AppManager.instance.getCurrentUser().userName.isNotEmpty()) {
            binding.userNameText.text =
                AppContext.context().getString(R.string.userNameHint, AppManager.instance.getCurrentUser().userName)
        }

        // The emptiness check uses the untrimmed name, while the formatted text gets the trimmed
        // one; " Demo " is shown as "Demo".
        if (AppContext.appName().isNotEmpty()) {
            binding.appNameText.text =
                AppContext.context().getString(R.string.app_name_text, AppContext.appName().trim())
        }

        // When hasCustomIcons is false, the three icons keep the drawables they already have.
        if (AppContext.hasCustomIcons()) {
            binding.websiteIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    AppContext.context(),
                    R.drawable.ic_client_browser
                )
            )
            binding.phoneIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    AppContext.context(),
                    R.drawable.ic_client_phone
                )
            )
            binding.emailIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    AppContext.context(),
                    R.drawable.ic_client_email
                )
            )
        }

        // An empty address hides the whole layout; addressText is written only when there is an
        // address to show.
        if (currentServer.companyAddress.isNotEmpty()) {
            binding.addressLayout.visibility = View.VISIBLE
            binding.addressText.text = currentServer.companyAddress
        } else {
            binding.addressLayout.visibility = View.GONE
        }

        // setOnClickListener replaces any earlier listener, so repeated calls never stack
        // handlers. Doing this last means currentServer is set before any click can reach onClick.
        binding.phoneText.setOnClickListener(this)
        binding.websiteText.setOnClickListener(this)
        binding.emailText.setOnClickListener(this)
        binding.copyrightText.setOnClickListener(this)
        binding.facebookButton.setOnClickListener(this)
        binding.linkedInButton.setOnClickListener(this)
        binding.twitterButton.setOnClickListener(this)
        binding.whatsAppButton.setOnClickListener(this)
        binding.youtubeButton.setOnClickListener(this)
        binding.shareButton.setOnClickListener(this)
        binding.telegramButton.setOnClickListener(this)
        binding.instagramButton.setOnClickListener(this)
    }
}
