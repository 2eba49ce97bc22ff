/*
 * Shows one title's detail page and lets the user read it, preview it, or buy a single issue or a
 * plan. onCreate binds every view, then applies a TitleItem passed in the intent, requests the
 * title's volumes by id, or does both. applyTitle copies the item into the activity's fields and
 * then calls loadVolumes and bindTitleData. loadVolumes either asks the server which volumes the
 * session may open or sets preview or read mode locally, and bindTitleData fills the views and
 * starts the issue, clip and last-subscription loads. Network replies go to handler objects built
 * with this activity, and fields such as sessionKey, titlePrice, isPreviewMode and subscriptionId
 * carry state from these steps to openReader and submitPurchase.
 */
package android.wl.paidlib.activity

import adapters.DigicaseAdapter
import adapters.DigicaseGroupAdapter
import adapters.IssueGridAdapter

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.wl.paidlib.views.ExpandableGridView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import analytics.EventTracker

import api.ApiUrls

import base.BaseActivity

import com.android.viewerlib.clips.ClipsActivity
import com.squareup.picasso.Picasso

import config.AppConfig
import content.DataHelper

import gate.PreCheckTask

import handlers.DigicaseClickHandler
import handlers.DigicaseComparator
import handlers.GroupClickHandler
import handlers.GroupItemComparator
import handlers.GroupPlanComparator
import handlers.IssueItemClickListener
import handlers.IssueLoaderTask
import handlers.LastSubscriptionErrorListener
import handlers.LastSubscriptionListener
import handlers.PurchasedVolumesErrorListener
import handlers.PurchasedVolumesListener
import handlers.RenewClickListener
import handlers.RenewListListener
import handlers.SecondButtonClickListener
import handlers.ShopClickListener
import handlers.SubmitPurchaseListener
import handlers.SubscribeClickListener
import handlers.TitleInfoErrorListener
import handlers.TitleInfoListener
import handlers.TitleVolumesErrorListener
import handlers.TitleVolumesListener

import res.ColorIds
import res.LayoutIds
import res.ResIds

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import mehdi.sakout.fancybuttons.FancyButton

import model.DigicaseGroup
import model.DigicaseItem
import model.SessionManager
import model.TitleItem

import network.ApiClient

import org.json.JSONException
import org.json.JSONObject

import reader.LibraryClient

import prefs.PreferenceStore

import util.AppUtils

/**
 * Most fields are public vars, and each listener or handler is built with this activity, so code
 * outside this class can reach the same state the methods below read and write.
 */
class TitleDescriptionActivity : BaseActivity() {

    var coverImage: ImageView? = null
    var headerView: TextView? = null
    var descriptionView: TextView? = null
    var priceView: TextView? = null
    /**
     * Set once in onCreate from the display width in pixels through AppUtils.getColumnCount.
     */
    var columnCount: Int = 0
    var dataStore: DataHelper? = null
    lateinit var shopButton: FancyButton
    lateinit var infoLayout: LinearLayout
    lateinit var contentLayout: RelativeLayout
    var toolbar: Toolbar? = null
    var isBusy: Boolean = false
    lateinit var bannerLayout: LinearLayout
    lateinit var emptyView: TextView
    lateinit var renewButton: FancyButton
    var currentVolume: DigicaseItem? = null
    lateinit var purchaseLayout: LinearLayout
    var groupAdapter: DigicaseGroupAdapter? = null
    var subtitle: String? = null
    /**
     * Copied from the title in applyTitle. When true, loadVolumes does not show the plan buttons,
     * even for a title whose price is above zero.
     */
    var isFree = false
    lateinit var activity: TitleDescriptionActivity
    lateinit var context: TitleDescriptionActivity
    /**
     * Starts empty, is replaced by the "title_id" extra and then by applyTitle. It builds the
     * issue, clip and last-subscription URLs and goes in the purchase body.
     */
    var titleId: String? = ""
    var titleName: String? = ""
    var loadingDialog: ProgressDialog? = null
    /**
     * Stays 0 until applyTitle parses title.price. Any value above 0 makes the title paid:
     * loadVolumes may ask the server for access, openReader marks the reader as not free, and
     * onClickRead may show the login hint.
     */
    var titlePrice: Double = 0.toDouble()
    var issuesGrid: ExpandableGridView? = null
    var coverUrl: String? = null
    var volumeId: String? = null
    var relatedIssues: ArrayList<Any>? = null
    var oneMonthButton: Button? = null
    var threeMonthButton: Button? = null
    var sixMonthButton: Button? = null
    var twelveMonthButton: Button? = null
    var relatedContainer: RelativeLayout? = null
    var sessionKey: String? = null
    /**
     * When false, onRestart reloads volumes and the last subscription. openLogin and the continue
     * click both set it back to false.
     */
    var isReturningFromLogin: Boolean = false
    lateinit var planLayout: LinearLayout
    /**
     * Set true when a login result starts a reload, and reset to false by submitPurchase.
     */
    var isReloading: Boolean = false
    var monthlyPlansLayout: LinearLayout? = null
    var appConfig: AppConfig? = null
    /**
     * Copied from the title. showPlanButtons fills plan prices only when this is true.
     */
    var hasPlans: Boolean = false
    /**
     * JSON object text that maps plan keys ("issue", "months_1", "months_3", "months_6",
     * "months_12") to price strings. It is parsed on each getPrice call.
     */
    var priceJson: String? = null
    var loadingBar: ProgressBar? = null
    var groupList = ArrayList<DigicaseGroup>()
    var singleIssuePrice: Double = 0.toDouble()
    /**
     * True for a paid title that takes the local branch of loadVolumes. openReader passes it to
     * openVolume.
     */
    var isPreviewMode: Boolean = false
    var slug: String? = ""
    var oneMonthPrice: Double = 0.toDouble()
    lateinit var singleIssueButton: Button
    var threeMonthPrice: Double = 0.toDouble()
    var sixMonthPrice: Double = 0.toDouble()
    var twelveMonthPrice: Double = 0.toDouble()
    lateinit var subscribeButton: FancyButton
    var continueButton: Button? = null
    var digicaseAdapter: DigicaseAdapter? = null
    var hasDigicaseAccess = false
    /**
     * Holds only items of type "single" from the title. filterByCurrency narrows it,
     * showDigicaseList sorts and lists it, and a non-empty list makes loadRenewList fetch the
     * renew list.
     */
    val singleIssues = ArrayList<DigicaseItem>()
    var waitDialog: ProgressDialog? = null
    lateinit var readButton: FancyButton
    var secondButton: FancyButton? = null
    val className = "com.readwhere.whitelabel.paper.TitleDescriptionActivity"
    var relatedList: ArrayList<Any>? = null
    val issueList = ArrayList<Any>()
    var pendingItems: ArrayList<Any>? = null
    var clipItems: ArrayList<Any>? = null
    var clipsUrl: String? = null
    var issuesUrl: String? = null
    /**
     * Defaults to 1, which matches the single issue button that onCreate highlights. onClick
     * changes it and submitPurchase sends it.
     */
    var subscriptionId = 1

    var titleNameView: TextView? = null
    lateinit var clipsGrid: ExpandableGridView
    lateinit var recyclerView: RecyclerView
    lateinit var wrapLayout: LinearLayout

    var description: String? = ""

    /**
     * Returns true without inflating any items, so this activity adds no entries to the options
     * menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return true
    }

    /**
     * All views are bound before the extras are read, because applyTitle and bindTitleData, called
     * at the end, write into them through !! and lateinit fields and would fail on unbound views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        var titleIdExtra: String? = ""
        var titleObject: TitleItem? = null
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(LayoutIds.activityTitleDescription)
        // context and activity both point to this instance and are used wherever a Context or
        // Activity is needed.
        context = this

        toolbar = findViewById(ResIds.toolbar)


        activity = this
        issuesGrid = findViewById(ResIds.issuesGrid)
        issuesGrid!!.isVerticalScrollBarEnabled = false //To remove scroll bar
        issuesGrid!!.setExpanded(true)

        clipsGrid = findViewById(ResIds.clipsGrid)
        clipsGrid.isVerticalScrollBarEnabled = false //To remove scroll bar

        clipsGrid.setExpanded(true)

        titleNameView = findViewById(ResIds.titleName)
        subscribeButton = findViewById(ResIds.subscribeButton)
        styleButton(subscribeButton)
        secondButton = findViewById(ResIds.secondButton)
        styleButton(secondButton)

        relatedContainer = findViewById(ResIds.relatedContainer)


        infoLayout = findViewById(ResIds.infoLayout)
        contentLayout = findViewById(ResIds.contentLayout)
        headerView = findViewById(ResIds.headerText)
        priceView = findViewById(ResIds.priceText)
        readButton = findViewById(ResIds.readButton) // read button
        renewButton = findViewById(ResIds.renewButton) // renew button
        readButton.setRadius(8)
        recyclerView = findViewById(ResIds.digicaseList) // digicase listing

        emptyView = findViewById(ResIds.emptyView) // empty view

        styleButton(renewButton)
        readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"))

        shopButton = findViewById(ResIds.shopButton)
        styleButton(shopButton)
        coverImage = findViewById(ResIds.coverImage)
        bannerLayout = findViewById(ResIds.bannerLayout)
        purchaseLayout = findViewById(ResIds.purchaseLayout)

        descriptionView = findViewById(ResIds.descriptionText) // description textview
        loadingBar = findViewById(ResIds.loadingBar)

        // ProgressDialog
        waitDialog = ProgressDialog(context)
        // Shown by submitPurchase while the purchase request runs.
        waitDialog!!.setMessage("Please wait ...")

        // Hidden from the start. loadVolumes keeps it hidden on its local branch, and taps go to
        // RenewClickListener.
        renewButton.visibility = View.GONE
        renewButton.setOnClickListener(RenewClickListener(this))


        // setupRelatedIssues shows the related container again only when relatedList has items.
        relatedContainer!!.visibility = View.GONE
        contentLayout.visibility = View.GONE

        // Shared spinner: onCreate and applyTitle show it, and the end of bindTitleData dismisses
        // it.
        loadingDialog = ProgressDialog(activity)
        loadingDialog!!.setCancelable(true)
        loadingDialog!!.setProgressStyle(ProgressDialog.STYLE_SPINNER)

        columnCount = AppUtils.getColumnCount(
            AppUtils.getDisplayMetrics(this@TitleDescriptionActivity).widthPixels
        )

        //Button styling
        styleButton(readButton)
        secondButton!!.setBorderWidth(2)
        secondButton!!.setBorderColor(ContextCompat.getColor(context, ColorIds.buttonBorder))
        subscribeButton.setBorderWidth(2)
        subscribeButton.setBorderColor(ContextCompat.getColor(context, ColorIds.buttonBorder))
        shopButton.setBorderWidth(2)
        shopButton.setBorderColor(ContextCompat.getColor(context, ColorIds.buttonBorder))

        planLayout = findViewById(ResIds.planLayout)
        wrapLayout = findViewById(ResIds.wrapLayout)
        monthlyPlansLayout = findViewById(ResIds.monthlyPlansLayout)

        singleIssueButton = findViewById(ResIds.singleIssueButton)
        oneMonthButton = findViewById(ResIds.oneMonthButton)
        threeMonthButton = findViewById(ResIds.threeMonthButton)
        sixMonthButton = findViewById(ResIds.sixMonthButton)
        twelveMonthButton = findViewById(ResIds.twelveMonthButton)
        continueButton = findViewById(ResIds.continueButton)
        // The single issue option starts selected, matching subscriptionId = 1. Every other plan
        // button and the continue button get the plain outline style.
        highlightButton(singleIssueButton)
        resetButtonStyle(oneMonthButton!!)
        resetButtonStyle(threeMonthButton!!)
        resetButtonStyle(sixMonthButton!!)
        resetButtonStyle(twelveMonthButton!!)
        resetButtonStyle(continueButton!!)

        if (AppUtils.isValid(coverUrl)) {
            Picasso.get().load(coverUrl).into(coverImage!!)
        }

        readButton.setOnClickListener(View.OnClickListener { onClickRead(it) })

        shopButton.setOnClickListener(ShopClickListener())

        subscribeButton.setOnClickListener(SubscribeClickListener(this))

        secondButton!!.setOnClickListener(SecondButtonClickListener(this))


        // The dialog is shown only while the activity is not finishing and only if it is not
        // already visible, so a second call never stacks another dialog.
        if (!isFinishing) {
            if (loadingDialog != null && !loadingDialog!!.isShowing) {
                loadingDialog!!.setMessage("Loading...")
                loadingDialog!!.show()
            }
        }

        // Two optional extras: a serialised TitleItem under "title_object" and a plain id under
        // "title_id".
        val extras = intent.extras
        if (extras != null) {
            titleObject = extras.getSerializable("title_object") as TitleItem?
            titleIdExtra = extras.getString("title_id")
            titleId = titleIdExtra
        }


        // Traced cases: with an object, applyTitle fills the page. With neither object nor id,
        // applyTitle(null) shows "No Data Found". With only an id, this step is skipped and the
        // request below fills the page. With both, both paths run.
        if (titleObject != null || TextUtils.isEmpty(titleIdExtra)) {
            applyTitle(titleObject)
        }

        // This dialog is separate from loadingDialog and is handed to both response listeners
        // together with this activity. The info layout stays invisible until applyTitle makes it
        // visible.
        if (titleIdExtra != null && titleIdExtra.isNotEmpty()) {
            // Loading
            val loading = ProgressDialog(this)
            loading.setCancelable(true)
            loading.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            if (!isFinishing && !loading.isShowing) {
                loading.setMessage("Loading...")
                loading.setCancelable(true)
                loading.show()
            }
            infoLayout.visibility = View.INVISIBLE

            // Requests the first page of 20 volumes for the id from the extra.
            val url = "https://api.publisher.example/v1/content/titlevolumes/title_id/" + titleIdExtra + "/page/1/record/20"
            ApiClient.getInstance(context).get(url, TitleVolumesListener(this, loading), TitleVolumesErrorListener(this, loading), true)
        }

        // Runs even when only an id was given, so the views first show the default empty name and
        // description. applyTitle calls bindTitleData again once a title is applied.
        bindTitleData()
    }

    /**
     * Copies a title into the activity fields, then calls loadVolumes(false) and bindTitleData in
     * that order. A null title only shows a toast and changes nothing.
     */
    fun applyTitle(title: TitleItem?) {
        if (title != null) {
            infoLayout.visibility = View.VISIBLE
            if (!isFinishing) {
                if (loadingDialog != null && !loadingDialog!!.isShowing) {
                    loadingDialog!!.setMessage("Loading...")
                    loadingDialog!!.show()
                }
            }

            hasPlans = title.hasPlans
            titleId = title.titleId
            titleName = title.titleName
            slug = title.slug
            volumeId = title.volumeId
            // Prefers the full cover and falls back to the thumbnail when the cover URL fails
            // AppUtils.isValid.
            coverUrl = if (AppUtils.isValid(title.coverUrl)) {
                title.coverUrl
            } else {
                title.thumbnailUrl
            }
            subtitle = title.subtitle
            priceJson = title.priceJson
            isFree = title.isFree

            // Example: "49.00" sets titlePrice to 49.0 and makes the title paid. "abc" prints the
            // exception and keeps the previous value, which is 0 on the first call.
            var priceStr = title.price
            if (AppUtils.isValid(priceStr)) {
                try {
                    val price = priceStr.toDouble()
                    titlePrice = price
                } catch (nfe: NumberFormatException) {
                    nfe.printStackTrace()
                }

            }
            // singleIssues is cleared only when the title carries digicases, so a title without
            // any keeps the items from an earlier call. The type match ignores case, so "SINGLE"
            // is kept and other types are dropped.
            if (title.digicases != null && title.digicases!!.size > 0) {
                singleIssues.clear()
                val items = title.digicases
                for (i in items!!.indices) {
                    val issue = items[i]
                    if (issue.type.equals("single", ignoreCase = true)) {
                        singleIssues.add(issue)
                    }
                }
            }
            description = title.description
            // The cleaned text goes to bindTitleData, which hides the description view when the
            // text is null or empty.
            description = AppUtils.cleanText(description)
            loadVolumes(false)
            bindTitleData()

        } else {
            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Loads the volumes the session has access to for a paid title, otherwise shows the preview or read state.
     *
     * @param showLoader
     */
    fun loadVolumes(showLoader: Boolean) {


        // The key is read again on every call, so a login that has just finished counts here.
        sessionKey = SessionManager.getSessionKey(context)
        // Traced cases: a valid session with price 12.0 shows the loading bar, hides the purchase
        // layout and lets PurchasedVolumesListener decide the state. With no session and price
        // 12.0, the button reads "Preview" and the plans show unless isFree. Price 0 reads "Read"
        // with or without a session.
        if (AppUtils.isValid(sessionKey) && titlePrice > 0) {
            loadingBar!!.visibility = View.VISIBLE
            purchaseLayout.visibility = View.GONE
            val url = ApiUrls.volumeAccessUrl + "session_key/" + sessionKey + "/vol_id/" + volumeId
            ApiClient.getInstance(context).get(url, PurchasedVolumesListener(this, showLoader), PurchasedVolumesErrorListener(this), true)

        } else {
            loadRenewList()
            if (titlePrice > 0) {
                readButton.text = "Preview"
                isPreviewMode = true
                renewButton.visibility = View.GONE
                if (!isFree) showPlanButtons()
            } else {
                readButton.text = "Read"
                isPreviewMode = false
                renewButton.visibility = View.GONE
            }
        }
    }

    /**
     * Builds a new drawable on each call, so buttons never share a background. The drawable is
     * attached before it is coloured, which works because the same object is changed afterwards.
     */
    fun resetButtonStyle(button: Button) {
        val fillColor = Color.parseColor("#FFFFFF")
        val shape = GradientDrawable()
        val textColor = Color.parseColor("#000000")
        button.background = shape
        button.setTextColor(textColor)
        shape.setColor(fillColor)
        shape.cornerRadius = 10f
        shape.setStroke(4, resources.getColor(ColorIds.planButtonBorder))
    }


    /**
     * Returns 0.0 when priceJson is null, the key is missing (getString throws), or the value is
     * "null", "0.00" or not a number. Example: {"months_3":"99.50"} gives 99.5 for "months_3" and
     * 0.0 for "months_6".
     */
    fun getPrice(plan: String?): Double {
        var priceVal = 0.0
        try {
            val priceObj: JSONObject?
            try {
                if (priceJson != null) {
                    priceObj = JSONObject(priceJson)
                    val s: String?
                    try {
                        s = priceObj.getString(plan)
                        if (s != null && !s.equals("null", ignoreCase = true) && !s.equals(
                                "0.00",
                                ignoreCase = true
                            )
                        ) {
                            try {
                                priceVal = java.lang.Double.parseDouble(s)
                            } catch (nfe: NumberFormatException) {
                                nfe.printStackTrace()
                            }

                        }
                    } catch (je: JSONException) {
                        je.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } catch (je: JSONException) {
            je.printStackTrace()

        }

        return priceVal
    }


    /**
     * Does nothing without a valid session key. The request uses the sessionKey field as it
     * stands, so callers that need a fresh key must update the field first.
     */
    fun loadLastSubscription() {
        if (AppUtils.isValid(sessionKey)) {
            val base = "https://api.publisher.example/v2/user/shelf/lastactivesubscription/title_id/"
            val url = "$base$titleId"
            ApiClient.getInstance(context).get(url, LastSubscriptionListener(this), LastSubscriptionErrorListener(this), false)

        }
    }

    /**
     * When the pre-check is enabled, PreCheckTask calls reloadContent in its callback, which runs
     * the same currency filter and listing choice as the else branch. Both paths therefore end in
     * the same place.
     */
    fun loadContent() {
        if (AppConfig.getInstance().preCheckEnabled) {
            PreCheckTask(context) { reloadContent() }.start()
        } else {
            filterByCurrency()
            // "digicaseListing" lists the singleIssues and groupList already in memory. Any other
            // listing type fetches the title by slug through TitleInfoListener.
            if (AppConfig.getInstance().listingType.equals("digicaseListing", ignoreCase = true)) {
                showDigicaseList()
            } else {
                val url = ApiUrls.titleBySlugUrl + slug
                ApiClient.getInstance(context).get(url, TitleInfoListener(this), TitleInfoErrorListener(), true)
            }
        }

    }

    /**
     * Callers reach this only with a valid session key (see onClick). The body carries the plan
     * chosen in onClick as subscriptionId; for example, after a tap on the three month button it
     * sends "2".
     */
    fun submitPurchase() {
        waitDialog!!.show()
        isReloading = false
        val map = HashMap<String, String?>()
        try {
            map["session_key"] = sessionKey
            map["vol_id"] = "" + volumeId
            map["title_id"] = titleId
            map["subscription_id"] = "" + subscriptionId
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val url = ApiUrls.submitPurchaseUrl
        ApiClient.getInstance(context).post(url, map, SubmitPurchaseListener(this))
    }

    fun reloadContent() {
        filterByCurrency()
        // Start Content Loading

        if (AppConfig.getInstance().listingType.equals("digicaseListing", ignoreCase = true)) {
            showDigicaseList()
        } else {
            val url = ApiUrls.titleBySlugUrl + slug

            ApiClient.getInstance(context).get(url, TitleInfoListener(this), TitleInfoErrorListener(), true)

        }
    }


    /**
     * Reads the stored currency under the key as it is spelled there, and uses "INR" when it is
     * empty. Example: with the preference set to "usd" and items in INR and USD, only the USD
     * items remain. The list is rewritten in place, so the same singleIssues object is kept.
     */
    fun filterByCurrency() {
        // Filter out by currency
        val preferenceStore = PreferenceStore(context)
        var digicaseCurrency: String? =
            preferenceStore.sharedPreferences.getString("PREF_KEY_DIGICASE_CURENCY", "")
        if (TextUtils.isEmpty(digicaseCurrency)) {
            digicaseCurrency = "INR"
        }
        if (singleIssues.size > 0) {
            val filteredSingleIssues = ArrayList<DigicaseItem>()
            for (i in singleIssues.indices) {
                val issue = singleIssues[i]
                if (issue.currency.equals(digicaseCurrency, ignoreCase = true)) {
                    filteredSingleIssues.add(issue)
                }
            }

            singleIssues.clear()
            singleIssues.addAll(filteredSingleIssues)
        }
    }

    /**
     * The adapter is set even when relatedList is null or empty, and then the container is simply
     * hidden. The ad layout is cleared before AppUtils.showBanner fills it, because this method
     * runs again on configuration changes.
     */
    fun setupRelatedIssues() {

        val adapter = IssueGridAdapter(this, LayoutIds.itemIssueGrid, relatedList)
        issuesGrid!!.adapter = adapter
        issuesGrid!!.onItemClickListener = IssueItemClickListener(this)

        if (relatedList != null && relatedList!!.size > 0) {
            val linearLayout = findViewById<LinearLayout>(ResIds.relatedAdLayout)
            linearLayout.removeAllViews()
            AppUtils.showBanner(linearLayout, this)
            relatedContainer!!.visibility = View.VISIBLE
        } else {
            relatedContainer!!.visibility = View.GONE
        }
    }

    /**
     * Sets issuesUrl and clipsUrl before the two IssueLoaderTask runs start, since those tasks
     * receive this activity. It then loads the last subscription and dismisses loadingDialog,
     * which ends the loading that onCreate or applyTitle started.
     */
    fun bindTitleData() {


        issuesUrl =
            "https://api.publisher.example/v2/content/titlevolumes/title_id/" + titleId + "/page/1/record/20"
        clipsUrl = "https://api.publisher.example/v2/clip/get/title_id/" + titleId + "/page/1/record/20"
        // The description view is shown only for a non-null, non-empty description.
        if (description != null && !description.equals("", ignoreCase = true)) {
            descriptionView!!.text = description
            descriptionView!!.visibility = View.VISIBLE
        } else {
            descriptionView!!.visibility = View.GONE
        }
        titleNameView!!.text = titleName
        setActionBarTitle(titleName)


        if (coverUrl != null && !TextUtils.isEmpty(coverUrl)) {
            Picasso.get().load(coverUrl).into(coverImage!!)
        }
        // Tapping the cover opens the reader the same way the Read button does, with the same
        // session, price and preview settings.
        coverImage!!.setOnClickListener { openReader() }

        IssueLoaderTask(this).execute("PrevIssue")

        IssueLoaderTask(this).execute("Clips")

        loadLastSubscription()

        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
    }

    /**
     * Opens AllIssuesActivity with the current title id and name as extras.
     */
    fun btn_loadmoreClick(view: View) {
        val allIssuesIntent = Intent(activity, AllIssuesActivity::class.java)
        allIssuesIntent.putExtra("title_id", titleId)
        allIssuesIntent.putExtra("title_name", titleName)
        activity.startActivity(allIssuesIntent)

    }

    /**
     * Records a "clips" event with the volume id, then opens ClipsActivity with that id under
     * "v_id".
     */
    fun btn_loadmoreclipsClick(view: View) {
        EventTracker.track("clips", "" + volumeId)
        val clipsIntent = Intent(activity, ClipsActivity::class.java)
        clipsIntent.putExtra("v_id", "" + volumeId)
        activity.startActivity(clipsIntent)
    }

    /**
     * Applies every LibraryClient setting first: the session is set or cleared, the free flag
     * comes from titlePrice, and the reader settings come from AppConfig. It then opens the
     * current volume as "pdf" with the preview flag from loadVolumes.
     */
    fun openReader() {
        if (AppUtils.isValid(sessionKey)) {
            LibraryClient.getInstance().setSession(context, sessionKey)
        } else {
            LibraryClient.getInstance().clearSession(context)
        }
        if (titlePrice > 0) {
            LibraryClient.getInstance().setFree(false)
        } else {
            //free title
            LibraryClient.getInstance().setFree(true)
        }
        LibraryClient.getInstance().setReaderSettings(AppConfig.getInstance().readerSettings)

        LibraryClient.getInstance().openVolume(context, "pdf", volumeId, isPreviewMode)

    }


    fun onClickRead(v: View) {
        // a paid issue without a session shows a login hint and then opens as usual
        if(sessionKey==null && titlePrice>0) {
            Toast.makeText(applicationContext,"If you have purchased this then please login to read complete issue",Toast.LENGTH_LONG).show()
            openReader()
        }
        else {
            openReader()
        }
    }

    /**
     * Request code 1112 is the one that onActivityResult handles for the login return.
     */
    fun openLogin() {
        isReturningFromLogin = false
        val intent = Intent(baseContext, SsoLoginActivity::class.java)
        intent.putExtra("screen_open", "signUp")
        intent.putExtra("from", "epaper")
        intent.putExtra("title_id", titleId)
        startActivityForResult(intent, 1112)
    }

    /**
     * The layout, monthly row, continue button and single issue button are always made visible.
     * Priced labels come only when hasPlans is true, and a plan with price 0.0 leaves its button
     * untouched. Example: getPrice("months_1") = 150.0 gives "1 month", a line break and "INR
     * 150.0". The label always says INR, whatever currency filterByCurrency used.
     */
    fun showPlanButtons() {
        planLayout.visibility = View.VISIBLE

        monthlyPlansLayout!!.visibility = View.VISIBLE
        continueButton!!.visibility = View.VISIBLE
        singleIssueButton.visibility = View.VISIBLE

        if (hasPlans) {
            singleIssuePrice = getPrice("issue")
            oneMonthPrice = getPrice("months_1")
            threeMonthPrice = getPrice("months_3")
            sixMonthPrice = getPrice("months_6")
            twelveMonthPrice = getPrice("months_12")
            if (singleIssuePrice > 0) {
                singleIssueButton.visibility = View.VISIBLE
                singleIssueButton.text =
                    "Single\nIssue" + System.getProperty("line.separator") + "INR " + singleIssuePrice
            }
            if (oneMonthPrice > 0) {
                oneMonthButton!!.visibility = View.VISIBLE
                oneMonthButton!!.text =
                    "1 month" + System.getProperty("line.separator") + "INR " + oneMonthPrice
            }
            if (threeMonthPrice > 0) {
                threeMonthButton!!.visibility = View.VISIBLE
                threeMonthButton!!.text =
                    "3 months" + System.getProperty("line.separator") + "INR " + threeMonthPrice
            }
            if (sixMonthPrice > 0) {
                sixMonthButton!!.visibility = View.VISIBLE
                sixMonthButton!!.text =
                    "6 months" + System.getProperty("line.separator") + "INR " + sixMonthPrice
            }
            if (twelveMonthPrice > 0) {
                twelveMonthButton!!.visibility = View.VISIBLE
                twelveMonthButton!!.text =
                    "12 months" + System.getProperty("line.separator") + "INR " + twelveMonthPrice
            }
        }
    }

    /**
     * A non-empty singleIssues or groupList sends the same renew list request with the app's
     * wl_key to RenewListListener. With both empty, the list and its empty view are hidden.
     */
    fun loadRenewList() {
        // Fetch renew list
        if (singleIssues.size > 0) {
            val renewParams = HashMap<String, String?>()
            renewParams["wl_key"] = AppConfig.getInstance().wlKey

            val url = "https://api.publisher.example/v2/digicase/getrenewlist"
            ApiClient.getInstance(context).post(url, renewParams, RenewListListener(this))
        } else if (groupList.size > 0) {
            val renewParams = HashMap<String, String?>()
            renewParams["wl_key"] = AppConfig.getInstance().wlKey

            val url = "https://api.publisher.example/v2/digicase/getrenewlist"
            ApiClient.getInstance(context).post(url, renewParams, RenewListListener(this))
        } else {
            // hide the list all together
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.GONE
        }
    }


    /**
     * Sets a vertical layout manager on each call. Group items and plans are sorted first. If a
     * comparator throws, the exception is printed and the groups after the failing one stay
     * unsorted.
     */
    fun showDigicaseList() {
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        val listingType = AppConfig.getInstance().listingType
        try {
            for (i in groupList.indices) {
                Collections.sort(groupList[i].items, GroupItemComparator())
                Collections.sort(groupList[i].plans, GroupPlanComparator())
            }
        } catch (ne: Exception) {
            ne.printStackTrace()
        }


        // Both group listing types use DigicaseGroupAdapter. The first call needs coverUrl to be
        // set, because of coverUrl!!. Later calls swap in groupList and call notifyDataSetChanged
        // instead of building a new adapter.
        if (listingType.equals("groupListing", ignoreCase = true) || listingType.equals(
                "groupListingGrid",
                ignoreCase = true
            )
        ) {
            if (groupAdapter == null) {
                groupAdapter = DigicaseGroupAdapter(context, groupList, coverUrl!!, listingType)
                recyclerView.adapter = groupAdapter
            } else {
                groupAdapter!!.digicasesGroupList = groupList
                groupAdapter!!.notifyDataSetChanged()
            }

            // handle the click for group adapter
            if (groupAdapter != null) {
                groupAdapter!!.groupClickHandler = GroupClickHandler(this)
            }
        } else {
            try {
                Collections.sort(singleIssues, DigicaseComparator())
            } catch (ne: Exception) {
                ne.printStackTrace()
            }

            // The adapter is built once from singleIssues. Later calls only call
            // notifyDataSetChanged and do not pass the list again.
            if (digicaseAdapter == null) {
                digicaseAdapter = DigicaseAdapter(context, singleIssues, coverUrl)
                recyclerView.adapter = digicaseAdapter
            } else {
                digicaseAdapter!!.notifyDataSetChanged()
            }

            if (digicaseAdapter != null) {
                digicaseAdapter!!.digicaseClickHandler = DigicaseClickHandler(this)
            }
        }
    }

    /**
     * Only RESULT_OK is handled. Code 1234 opens the reader when the "status" extra is true. Code
     * 1112 opens the reader when login was skipped ("from" = "skip"). Otherwise it reloads the
     * subscription and volumes, and loadVolumes(true) reads the new session key.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1234) {
                val status = intent != null && intent.getBooleanExtra("status", false)
                if (status) {
                    openReader()
                }
            } else if (requestCode == 1112) {

                if (intent != null && intent.extras != null && intent.extras!!.getString(
                        "from",
                        ""
                    ).equals("skip", ignoreCase = true)
                ) {
                    //skipped login
                    openReader()
                } else {
                    isReloading = true
                    loadLastSubscription()
                    loadVolumes(true)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                super.onBackPressed()
                return true
            }
            else -> {
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Tints the toolbar navigation icon with "iconsColor" from the theme JSON, defaulting to
     * white. A missing toolbar or icon, or a colour that cannot be parsed, throws; the exception
     * is printed and the icon stays as it was.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        try {
            val icon: Drawable = toolbar!!.navigationIcon!!
            val color =
                AppConfig.getInstance().themeConfig.json.optString("iconsColor", "#FFFFFF")
            icon.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY)
            toolbar!!.setNavigationIcon(icon)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array counts as denied, the same as a first result that is not granted.
        if (requestCode == 112) {
            if (grantResults.size <= 0
                || grantResults[0] != PackageManager.PERMISSION_GRANTED
            ) {
                Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * loadVolumes runs first because it reads the session key again, and loadLastSubscription then
     * uses that key.
     */
    override fun onRestart() {
        super.onRestart()
        if (!isReturningFromLogin) {
            loadVolumes(false)
            loadLastSubscription()
        }
    }

    override fun onResume() {
        super.onResume()

        // Reads the session key again on every resume, so a login made on another screen is seen
        // here.
        sessionKey = SessionManager.getSessionKey(context)

        bannerLayout.visibility = View.GONE
        val rightLayout = findViewById<LinearLayout>(ResIds.rightAdLayout)
        val leftLayout = findViewById<LinearLayout>(ResIds.leftAdLayout)
        // Both ad layouts are emptied before banners are added, so each resume shows one fresh
        // banner per side.
        rightLayout.removeAllViews()
        leftLayout.removeAllViews()
        AppUtils.showBanner(rightLayout, this)
        AppUtils.showBanner(leftLayout, this)
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    override fun onPause() {
        super.onPause()

    }

    /**
     * Android calls this only for changes the activity declares it handles; other changes recreate
     * the activity. It re-lays the related grid when relatedIssues has items and otherwise reloads
     * previous issues.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        AppUtils.updateDisplayMetrics(context)

        //Related issue calculation
        if (relatedIssues != null && !relatedIssues!!.isEmpty()) {
            setupRelatedIssues()
        } else {
            IssueLoaderTask(this).execute("PrevIssue")
        }
    }

    fun onClick(v: View) {
        // Any plan tap resets all five plan buttons before highlighting the one tapped, so exactly
        // one appears selected. Continue taps skip the reset.
        if (v === singleIssueButton || v === threeMonthButton || v === sixMonthButton || v === twelveMonthButton || v === oneMonthButton) {
            resetButtonStyle(singleIssueButton)
            resetButtonStyle(oneMonthButton!!)
            resetButtonStyle(threeMonthButton!!)
            resetButtonStyle(sixMonthButton!!)
            resetButtonStyle(twelveMonthButton!!)
        }



        // Plan ids as set below: single issue 1, one month 5, three months 2, six months 3, twelve
        // months 4.
        if (v === singleIssueButton) {
            highlightButton(singleIssueButton)
            subscriptionId = 1
        }

        if (v === oneMonthButton) {
            highlightButton(oneMonthButton!!)
            subscriptionId = 5
        }

        if (v === threeMonthButton) {
            highlightButton(threeMonthButton!!)
            subscriptionId = 2
        }

        if (v === sixMonthButton) {
            highlightButton(sixMonthButton!!)
            subscriptionId = 3
        }

        if (v === twelveMonthButton) {
            highlightButton(twelveMonthButton!!)
            subscriptionId = 4
        }


        // With a valid session, continue submits the purchase directly. Otherwise it opens login,
        // and the login result reloads the volumes instead of buying.
        if (v === continueButton) {
            isReturningFromLogin = false
            // Login Check
            if (AppUtils.isValid(sessionKey)) {
                submitPurchase()
            } else {
                openLogin()
            }
        }
    }

    companion object {

        /**
         * Grey fill with a black stroke and black text marks the selected plan, as opposed to the
         * white resetButtonStyle. It is declared in the companion object so it can be called
         * without an instance.
         */
        fun highlightButton(button: Button) {
            val textColor = Color.parseColor("#000000")
            val shape = GradientDrawable()
            button.setTextColor(textColor)
            shape.setColor(Color.parseColor("#E6E6E6"))
            shape.cornerRadius = 10f
            shape.setStroke(4, textColor)
            button.background = shape
        }

        var sharedDigicaseAccess = false

    }
}
