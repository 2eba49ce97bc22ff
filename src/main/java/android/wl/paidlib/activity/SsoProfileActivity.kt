/*
 * Runs a profile screen that fills editable fields from stored preferences, lets the user pick a
 * date of birth, a country and a profile image, and sends changes to a remote profile service.
 * onCreate binds views, prepares a wait dialog, queues a profile fetch and fills the fields from
 * preferences at once. The save button shows the wait dialog and calls saveProfile when neither
 * selectedBitmap nor imageFile is set, and uploadImage otherwise. Picking an image asks for a
 * media or storage permission with request code 112, opens a gallery chooser with request code 0,
 * and handles the result in onActivityResult. That result is either uploaded at once as a bitmap
 * or handed to ImageResizeTask as a file. Network responses come back through listener objects
 * that receive this activity.
 */
package android.wl.paidlib.activity

import adapter.CountryListAdapter
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.wl.paidlib.helper.AvatarView
import android.wl.paidlib.utility.loader.LoadingDialogBuilder
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import res.DrawableIds
import res.LayoutIds
import res.ResIds
import res.StyleIds
import com.squareup.picasso.Picasso
import com.squareup.picasso.Transformation
import listeners.CameraOptionListener
import listeners.CloseDialogListener
import listeners.CountryCloseListener
import listeners.CountrySelectListener
import listeners.DateSetListener
import listeners.GalleryOptionListener
import listeners.GoToSettingsListener
import listeners.ImageUploadHandler
import listeners.LogoutCancelListener
import listeners.LogoutListener
import listeners.NotNowListener
import listeners.ProfileFetchErrorListener
import listeners.ProfileFetchListener
import listeners.ProfileUpdateListener
import listeners.RemoveOptionListener
import network.ImageUploadErrorListener
import network.ImageUploadSuccessListener
import network.MultipartRequest
import network.ProfileFetchRequest
import network.RequestDispatcher
import network.RequestManager
import icons.IconDrawableBuilder
import icons.IconFontHelper
import config.AppConfig
import util.AvatarTransform
import util.FilePathResolver
import util.ImageResizeTask
import util.ImageResultListener
import util.ImageTransform
import util.AppUtils
import model.SessionManager
import prefs.PreferenceStore
import base.BaseActivity
import retry.RequestRetryPolicy
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Acts as its own click listener for the date, gender, country, save and avatar views, branching
 * on which view was clicked, and passes itself to ImageResizeTask as its ImageResultListener.
 */
class SsoProfileActivity : BaseActivity(), View.OnClickListener, ImageResultListener {
    /**
     * Holds this same activity and is used wherever a Context or the activity is passed to helpers
     * and listeners.
     */
    lateinit var hostActivity: SsoProfileActivity
    lateinit var firstNameInput: AppCompatEditText
    lateinit var lastNameInput: AppCompatEditText
    lateinit var emailInput: AppCompatEditText
    lateinit var avatarView: AvatarView
    lateinit var saveButton: AppCompatButton
    lateinit var profileImageView: AppCompatImageView
    lateinit var genderInput: AppCompatEditText
    lateinit var dobInput: AppCompatEditText
    lateinit var countryInput: AppCompatEditText
    lateinit var aboutInput: AppCompatEditText
    lateinit var contactText: TextView
    lateinit var toolbar: Toolbar

    /**
     * Image file used as the upload source when selectedBitmap is null; a non-null value also
     * sends the save click to uploadImage instead of saveProfile.
     */
    @JvmField
    var imageFile: File? = null
    /**
     * File resolved from the gallery result in onActivityResult; its absolute path is the input
     * handed to ImageResizeTask.
     */
    @JvmField
    var pickedFile: File? = null
    /**
     * Assigned in populateFields; fetchProfile builds its own local store instead of reading this
     * field.
     */
    lateinit var preferenceStore: PreferenceStore
    /**
     * Bitmap returned inline by the picker; when set, uploadImage encodes it in preference to
     * imageFile.
     */
    @JvmField
    var selectedBitmap: Bitmap? = null
    /**
     * Country code sent as country_iso by saveProfile; in this file it is set only from the
     * default locale when no usable stored country exists.
     */
    @JvmField
    var countryIso: String? = null

    lateinit var loadingDialogBuilder: LoadingDialogBuilder

    /**
     * Binds every view and registers this activity as click listener before anything else runs, so
     * the later methods can rely on the lateinit views being set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostActivity = this
        setContentView(LayoutIds.paid__activity_my_profile)
        toolbar = findViewById(ResIds.toolbar)
        firstNameInput = findViewById(ResIds.first_name_input)
        lastNameInput = findViewById(ResIds.last_name_input)
        emailInput = findViewById(ResIds.email_input)
        avatarView = findViewById(ResIds.avatar)
        saveButton = findViewById(ResIds.save_button)
        profileImageView = findViewById(ResIds.avatar_image)
        genderInput = findViewById(ResIds.gender_input)
        dobInput = findViewById(ResIds.dob_input)
        countryInput = findViewById(ResIds.country_input)
        aboutInput = findViewById(ResIds.about_input)
        contactText = findViewById(ResIds.contact_text)
        dobInput.setOnClickListener(this)
        genderInput.setOnClickListener(this)
        countryInput.setOnClickListener(this)
        saveButton.setOnClickListener(this)
        setActionBarTitle("My Profile")

        // The wait dialog gets a fixed title and an empty message, and both views are made visible
        // when they exist.
        loadingDialogBuilder = LoadingDialogBuilder(hostActivity).create()
        val loadingDialog = loadingDialogBuilder.dialog
        loadingDialog.titleText = "Please wait..."
        val titleView = loadingDialog.titleView
        if (titleView != null) {
            titleView.text = "Please wait..."
            titleView.visibility = View.VISIBLE
        }
        loadingDialog.messageText = ""
        val messageView = loadingDialog.messageView
        if (messageView != null) {
            messageView.text = ""
            messageView.visibility = View.VISIBLE
        }
        // A back press may cancel the wait dialog, and the null cancel listener means nothing else
        // reacts to that cancel.
        loadingDialogBuilder.dialog.setCancelable(true)
        loadingDialogBuilder.dialog.setOnCancelListener(null)
        loadingDialogBuilder.dialogType = 2
        loadingDialogBuilder.dimAmount = 0.5f

        // The fetch runs asynchronously, so populateFields fills the inputs from values stored
        // earlier without waiting for the response.
        fetchProfile(true)

        populateFields()
    }

    /**
     * Loads a profile image with Picasso: null or empty input goes to Picasso unchanged, a value
     * starting with http loads as a URL, any other non-blank value loads as a local file, and
     * whitespace-only input or any exception shows the default person drawable.
     */
    fun loadProfileImage(imageView: AppCompatImageView, userImage: String?) {
        if (userImage == null || TextUtils.isEmpty(userImage)) {
            Picasso.get().load(userImage).into(imageView)
        } else {
            try {
                // Transformations run in list order, so the background transform is applied before
                // the avatar transform.
                val transformations: MutableList<Transformation> = ArrayList()
                transformations.add(
                    ImageTransform(
                        Picasso.get(),
                        DrawableIds.paid__profile_pic_background
                    )
                )
                transformations.add(AvatarTransform(hostActivity))
                // Whitespace-only input such as two spaces passes the outer emptiness check but
                // lands here on the default image.
                if (!TextUtils.isEmpty(userImage.trim { it <= ' ' })) {
                    // Any value starting with "http" is treated as a URL and anything else as a
                    // local file path.
                    if (userImage.startsWith("http")) {
                        Picasso.get().load(userImage).transform(transformations).into(imageView)
                    } else {
                        Picasso.get().load(File(userImage)).transform(transformations)
                            .into(imageView)
                    }
                } else {
                    imageView.setImageResource(
                        DrawableIds.paid__default_person
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A failure while building or starting the load falls back to the default drawable
                // rather than leaving the view as it was.
                imageView.setImageResource(
                    DrawableIds.paid__default_person
                )
            }
        }
    }

    /**
     * Queues a cached profile fetch for the current session; the result and any error arrive
     * through ProfileFetchListener and ProfileFetchErrorListener, which both hold this activity.
     */
    fun fetchProfile(reqProfileUpdateDate: Boolean) {
        val preferenceStore = PreferenceStore(hostActivity)
        val params: MutableMap<String, String?> = HashMap()
        try {
            // A missing session key reads as an empty string; a failing read is only logged and
            // leaves the map without the entry.
            params["sessionKey"] = preferenceStore.sharedPreferences.getString(
                "PREF_KEY_USER_SESSION_KEY",
                ""
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val requestManager: RequestManager = RequestManager.getInstance(hostActivity)
        // The flag is passed through unchanged to the listener; fetchProfile itself does not read
        // it.
        val listener = ProfileFetchListener(this, reqProfileUpdateDate)
        val errorListener = ProfileFetchErrorListener(this)
        val request = ProfileFetchRequest(requestManager, listener, errorListener)
        // Uses the same retry arguments as the image upload request in uploadImage.
        request.retryPolicy = RequestRetryPolicy(20000, 1, 1.0f)
        request.setShouldCache(true)
        val requestDispatcher: RequestDispatcher =
            RequestDispatcher.getInstance(requestManager.requestQueue)
        requestDispatcher.isEnabled = false

        // The fetch goes to the v2 profile endpoint, while saveProfile and uploadImage post to v1
        // endpoints.
        RequestDispatcher.getInstance(requestManager.requestQueue)
            .enqueue(request, "https://api.service.example/v2/user/profile/get/")
    }

    /**
     * Fills the form from preferences, where a stored value counts only when it is non-empty and
     * not the text "null" in any letter case; otherwise the input keeps its current text. For
     * example a stored first name "NULL" is skipped while "Ann" is shown.
     */
    fun populateFields() {
        // Must run before any sharedPreferences read below, because this is where the lateinit
        // field is first set.
        preferenceStore = PreferenceStore(this)

        if (!TextUtils.isEmpty(
                preferenceStore.sharedPreferences.getString(
                    "PREF_KEY_CURRENT_USER_FIRST_NAME",
                    ""
                )
            )
            &&
            !preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_FIRST_NAME",
                ""
            )
                .equals("null", true)
        ) firstNameInput.setText(
            preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_FIRST_NAME",
                ""
            )
        )
        if (!TextUtils.isEmpty(
                preferenceStore.sharedPreferences.getString(
                    "PREF_KEY_CURRENT_USER_LAST_NAME",
                    ""
                )
            )
            &&
            !preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_LAST_NAME",
                ""
            )
                .equals("null", true)
        ) lastNameInput.setText(
            preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_LAST_NAME",
                ""
            )
        )
        if (!TextUtils.isEmpty(
                preferenceStore.sharedPreferences.getString(
                    "PREF_KEY_CURRENT_USER_EMAIL",
                    ""
                )
            )
            &&
            !preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_EMAIL",
                ""
            )
                .equals("null", true)
        ) emailInput.setText(
            preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_EMAIL",
                ""
            )
        )
        if (!TextUtils.isEmpty(
                preferenceStore.sharedPreferences.getString(
                    "PREF_KEY_CURRENT_USER_COUNTRY",
                    ""
                )
            )
            &&
            !preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_COUNTRY",
                ""
            )
                .equals("null", true)
        ) countryInput.setText(
            preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_COUNTRY",
                ""
            )
        )
        if (!TextUtils.isEmpty(
                preferenceStore.sharedPreferences.getString(
                    "PREF_KEY_CURRENT_USER_DOB",
                    ""
                )
            )
            &&
            !preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_DOB",
                ""
            )
                .equals("null", true)
        ) dobInput.setText(
            preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_DOB",
                ""
            )
        )
        if (!TextUtils.isEmpty(
                preferenceStore.sharedPreferences.getString(
                    "PREF_KEY_CURRENT_USER_ABOUT",
                    ""
                )
            )
            &&
            !preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_ABOUT",
                ""
            )
                .equals("null", true)
        ) aboutInput.setText(
            preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_ABOUT",
                ""
            )
        )
        if (!TextUtils.isEmpty(
                preferenceStore.sharedPreferences.getString(
                    "PREF_KEY_CURRENT_USER_GENDER",
                    ""
                )
            )
            &&
            !preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_GENDER",
                ""
            )
                .equals("null", true)
        ) genderInput.setText(
            preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_GENDER",
                ""
            )
        )

        // The contact line prefers the email; only when the email is empty or "null" does it fall
        // back to the mobile number, and when both are missing it shows an empty string.
        val contactInfo: String? = if (TextUtils.isEmpty(
                preferenceStore.sharedPreferences
                    .getString("PREF_KEY_CURRENT_USER_EMAIL", "")
            )
            || preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_EMAIL", ""
            )
                .equals("null", true)
        ) {
            if (!TextUtils.isEmpty(
                    preferenceStore.sharedPreferences
                        .getString("PREF_KEY_CURRENT_USER_MOBILE", "")
                )
                &&
                !preferenceStore.sharedPreferences.getString(
                    "PREF_KEY_CURRENT_USER_MOBILE",
                    ""
                ).equals("null", true)
            ) preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_MOBILE", ""
            )
            else ""
        } else preferenceStore.sharedPreferences.getString(
            "PREF_KEY_CURRENT_USER_EMAIL", ""
        )
        contactText.setText(contactInfo)

        // Repeats the country check so that, with no usable stored country, the default locale
        // fills both the visible name and countryIso; with a stored country countryIso keeps
        // whatever value it had.
        if (!TextUtils.isEmpty(
                preferenceStore.sharedPreferences.getString(
                    "PREF_KEY_CURRENT_USER_COUNTRY",
                    ""
                )
            )
            &&
            !preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_COUNTRY",
                ""
            )
                .equals("null", true)
        ) countryInput.setText(
            preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_COUNTRY",
                ""
            )
        )
        else {
            // For a device locale such as en_US this shows the display name of US in the device
            // language and stores "US" as countryIso.
            countryInput.setText(Locale.getDefault().displayCountry)
            countryIso = Locale.getDefault().country
        }

        // Clicking the avatar starts the permission and image-picking flow in onClick; its name is
        // the stored first and last names joined by a space, even when either one is empty.
        avatarView.setOnClickListener(this)
        avatarView.setTextSize(32f)
        avatarView.context = this
        avatarView.setUserFullName(
            preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_FIRST_NAME",
                ""
            ) + " " + preferenceStore.sharedPreferences
                .getString("PREF_KEY_CURRENT_USER_LAST_NAME", "")
        )
        // The stored image value is passed as-is, including an empty string or "default".
        avatarView.setUserAvatarUrl(
            preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_PROFILE_IMAGE",
                ""
            )
        )


        // The image view is loaded only for a non-empty value other than "default" in any letter
        // case; the contact text turns white in that case and black otherwise.
        if (!TextUtils.isEmpty(
                preferenceStore.sharedPreferences
                    .getString("PREF_KEY_CURRENT_USER_PROFILE_IMAGE", "")
            ) &&
            !preferenceStore.sharedPreferences.getString(
                "PREF_KEY_CURRENT_USER_PROFILE_IMAGE",
                ""
            ).equals("default", true)
        ) {

            loadProfileImage(
                profileImageView,
                preferenceStore.sharedPreferences.getString(
                    "PREF_KEY_CURRENT_USER_PROFILE_IMAGE",
                    ""
                )
            )
            contactText.setTextColor(Color.WHITE)
        } else {
            contactText.setTextColor(Color.BLACK)
        }
    }

    /**
     * Compares the clicked view by identity for the inputs and the save button, but by id for the
     * avatar.
     */
    override fun onClick(v: View) {
        if (v == dobInput) {
            val calendar = Calendar.getInstance()
            var currentYear = calendar[Calendar.YEAR]
            var currentMonth = calendar[Calendar.MONTH]
            var currentDayOfMonth = calendar[Calendar.DAY_OF_MONTH]

            // Preselect the stored date, expected as year-month-day
            if (!TextUtils.isEmpty(dobInput.text.toString().trim { it <= ' ' })) {
                val stringsArray =
                    dobInput.text.toString().trim { it <= ' ' }.split("-".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                // Parts are read in order, so a partial value keeps what parsed: "1990-xx" sets
                // the year to 1990, then fails on the month and keeps the current month and day.
                // Fewer than three parts also stop at the first missing index.
                try {
                    currentYear = stringsArray[0].toInt()
                    // DatePickerDialog months run from 0, so a stored "1990-04-15" becomes year
                    // 1990, month 3, day 15.
                    currentMonth = stringsArray[1].toInt() - 1
                    currentDayOfMonth = stringsArray[2].toInt()
                } catch (ignored: java.lang.Exception) {
                }
            }
            // DateSetListener receives this activity and handles the chosen date.
            val datePickerDialog =
                DatePickerDialog(
                    this,
                    DateSetListener(this),
                    currentYear,
                    currentMonth,
                    currentDayOfMonth
                )
            // The upper bound is the current time, so future dates cannot be picked.
            datePickerDialog.datePicker.maxDate = Date().time
            datePickerDialog.show()
        } else if (v == genderInput) {
            // Clicking the gender field opens a bottom-aligned dialog with cancel, camera, gallery
            // and remove options, each wired to a listener that is given the dialog so it can
            // close it.
            val dialog =
                Dialog(this@SsoProfileActivity, StyleIds.bottomSheetTheme)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Not cancelable by back press or an outside touch, so the dialog closes only through
            // its own buttons.
            dialog.setCancelable(false)
            dialog.setContentView(LayoutIds.paid__layout_dialog)
            val cancel = dialog.findViewById<AppCompatImageButton>(ResIds.cancel_button)
            val camera = dialog.findViewById<AppCompatTextView>(ResIds.camera_option)
            val gallery = dialog.findViewById<AppCompatTextView>(ResIds.gallery_option)
            val remove = dialog.findViewById<AppCompatTextView>(ResIds.remove_option)
            cancel.setOnClickListener(CloseDialogListener(dialog))
            camera.setOnClickListener(CameraOptionListener(this, dialog))
            gallery.setOnClickListener(GalleryOptionListener(this, dialog))
            remove.setOnClickListener(RemoveOptionListener(this, dialog))
            // The window spans the full width at content height, with a transparent background and
            // bottom gravity.
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.show()

        } else if (v == countryInput) {
            // The country picker lists every ISO 3166 two-letter code from Locale.getISOCountries
            // in a RecyclerView, and CountrySelectListener receives this activity and the dialog.
            val dialog =
                Dialog(this@SsoProfileActivity, StyleIds.bottomSheetTheme)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(LayoutIds.paid__layout_countries_dialog)
            val cancel = dialog.findViewById<AppCompatImageButton>(ResIds.cancel_button)
            val locales = Locale.getISOCountries()
            val recyclerView = dialog.findViewById<RecyclerView>(ResIds.countries_list)
            val countryListAdapter =
                CountryListAdapter(locales)
            recyclerView.adapter = countryListAdapter
            cancel.setOnClickListener(CountryCloseListener(dialog))
            countryListAdapter.setCountryListener(CountrySelectListener(this, dialog))
            dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.window!!.setGravity(Gravity.BOTTOM)
            dialog.show()

        } else if (v == saveButton) {

            // Shows the wait dialog only if it is not already visible, so a second tap does not
            // show it twice.
            if (!loadingDialogBuilder.isShowing) {
                loadingDialogBuilder.dialog.show()
            }

            // Any chosen image goes through uploadImage; only when neither a bitmap nor a file is
            // set is the text data sent directly.
            if (selectedBitmap == null && imageFile == null) {
                saveProfile()
            } else {
                uploadImage()
            }
        } else if (v.id == ResIds.avatar) {

            // On Android 13 and later the media image permission is used; older versions ask for
            // external storage write access through the framework requestPermissions call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (!AppUtils.hasMediaPermission(hostActivity)
                ) {
                    // When the system says a rationale should be shown, the user is pointed to
                    // settings instead of being asked again.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.READ_MEDIA_IMAGES
                        )
                    ) {
                        val builder = AlertDialog.Builder(hostActivity)
                        builder.setTitle("Permission Access")
                        builder.setMessage("To continue, go to settings and turn on permission")
                            .setCancelable(true)
                            .setNegativeButton(
                                "Not Now",
                                NotNowListener()
                            )
                            .setPositiveButton(
                                "Go to settings",
                                GoToSettingsListener(hostActivity)
                            )
                            .show()
                    } else {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                            112
                        )
                    }
                } else {
                    // With the permission already granted the request still goes out; the system
                    // answers it as granted, so onRequestPermissionsResult opens the picker.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_MEDIA_IMAGES),
                        112
                    )
                }
            } else {
                // Request code 112 is shared by every branch and is the code checked in
                // onRequestPermissionsResult.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    112
                )
            }
        }
    }


    /**
     * Sends only the fields whose trimmed text is non-empty, so a cleared field is left out rather
     * than sent blank, and session_key is always added. For example "  Ann " is sent as first_name
     * "Ann", and gender "Male" as "male".
     */
    fun saveProfile() {
        val requestManager = RequestManager.getInstance(hostActivity)

        val detailsMap: MutableMap<String, String?> = HashMap()

        if (!TextUtils.isEmpty(
                firstNameInput.text.toString().trim { it <= ' ' }
            )
        ) detailsMap["first_name"] = firstNameInput.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(
                lastNameInput.text.toString().trim { it <= ' ' }
            )
        ) detailsMap["last_name"] = lastNameInput.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(
                genderInput.text.toString().trim { it <= ' ' }
            )
        ) detailsMap["gender"] = genderInput.text.toString().trim { it <= ' ' }.lowercase(Locale.getDefault())
        if (!TextUtils.isEmpty(dobInput.text.toString().trim { it <= ' ' })) detailsMap["dob"] =
            dobInput.text.toString().trim { it <= ' ' }
        if (!TextUtils.isEmpty(
                aboutInput.text.toString().trim { it <= ' ' }
            )
        ) detailsMap["about"] = aboutInput.text.toString().trim { it <= ' ' }
        // country_iso is included only when countryIso is non-empty.
        if (!TextUtils.isEmpty(countryIso)) detailsMap["country_iso"] =
            countryIso
        if (!TextUtils.isEmpty(
                countryInput.text.toString().trim { it <= ' ' }
            )
        ) detailsMap["country"] = countryInput.text.toString().trim { it <= ' ' }

        // The session key comes from SessionManager here, while fetchProfile reads it from
        // preferences directly.
        detailsMap["session_key"] = SessionManager.getSessionKey(hostActivity)

        // The response goes to ProfileUpdateListener, which holds this activity.
        requestManager.postData(
            "https://api.service.example/v1/user/profile/updateuserdata",
            detailsMap,
            ProfileUpdateListener(this)
        )
    }

    /**
     * Encodes the chosen image as Base64 PNG text and posts it with the session key as a multipart
     * request; selectedBitmap takes priority over imageFile.
     */
    fun uploadImage() {
        val detailsMap: MutableMap<String, String?> = HashMap()
        detailsMap["session_key"] = SessionManager.getSessionKey(hostActivity)
        var encodedImageString = ""
        if (selectedBitmap != null) {
            try {
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument of 70 here and 90 below has no effect
                // on the output.
                selectedBitmap!!.compress(Bitmap.CompressFormat.PNG, 70, stream)
                val byteImage = stream.toByteArray()
                try {
                    encodedImageString = Base64.encodeToString(byteImage, Base64.DEFAULT)
                } catch (e: OutOfMemoryError) {
                    // An OutOfMemoryError during encoding leaves encodedImageString empty and
                    // shows a size message.
                    AppUtils.showMessage(this, "Image is too large")
                }
            } catch (e: Exception) {
                AppUtils.showMessage(this, "Invalid Image")
            }

        } else {
            try {
                val stream = ByteArrayOutputStream()
                // A null imageFile, or a file that decodeFile cannot read and so returns null for,
                // raises an exception here that ends in the Invalid Image message.
                BitmapFactory.decodeFile(imageFile!!.absolutePath)
                    .compress(Bitmap.CompressFormat.PNG, 90, stream)
                val byteImage = stream.toByteArray()
                try {
                    encodedImageString = Base64.encodeToString(byteImage, Base64.DEFAULT)
                } catch (e: OutOfMemoryError) {
                    AppUtils.showMessage(this, "Image is too large")
                }
            } catch (e: Exception) {
                AppUtils.showMessage(this, "Invalid Image")

            }
        }

        // When encoding failed in any branch, the string stays empty, the wait dialog closes and
        // no upload request is made.
        if (TextUtils.isEmpty(encodedImageString)) { loadingDialogBuilder.dismiss(); return }
        detailsMap["user_image"] = encodedImageString
        val requestManager =
            RequestManager.getInstance(hostActivity)
        // The success and error listeners both wrap the same ImageUploadHandler, which holds this
        // activity.
        val handler = ImageUploadHandler(this)
        val request = MultipartRequest(
            requestManager.requestQueue,
            "https://api.service.example/v1/user/profile/updateuserimage",
            detailsMap,
            ImageUploadSuccessListener(handler),
            ImageUploadErrorListener(handler)
        )
        request.retryPolicy = RequestRetryPolicy(20000, 1, 1f)
        RequestDispatcher.getInstance(requestManager.requestQueue)
            .enqueue(request, "https://api.service.example/v1/user/profile/updateuserimage")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val destFileDir: String
            try {
                // An "inline-data" action means the image arrives as data: a content URI is
                // decoded through the content resolver, otherwise the "data" extra is read as a
                // Bitmap, and the upload starts at once.
                if (data != null && "inline-data" == data.action) {
                    try {
                        // Cleared first so a bitmap from an earlier pick cannot be uploaded again
                        // or hide a failed decode.
                        selectedBitmap = null
                        if (data.data != null) {
                            selectedBitmap = contentResolver.openInputStream(
                                data.data!!
                            )?.use { BitmapFactory.decodeStream(it) }
                        } else {
                            selectedBitmap = data.extras!!["data"] as Bitmap?
                        }
                        // uploadImage runs even when decoding gave null, and it then falls through
                        // to the imageFile branch.
                        uploadImage()
                    } catch (e: FileNotFoundException) {
                        e.printStackTrace()
                    }
                    // A decode that yields null and a missing file both end here with an Invalid
                    // Image message.
                    if (selectedBitmap == null) {
                        AppUtils.showMessage(hostActivity, "Invalid Image")
                    }
                } else {
                    // Any other result is treated as a picked file: its URI is resolved to a File,
                    // and a null intent or null file throws into the outer catch, which only logs.
                    pickedFile = FilePathResolver.resolve(this, data!!.data)
                    // On Android 10 and later the app-specific external files directory is used,
                    // and on earlier versions the shared external storage root; a trailing slash
                    // is added when it is passed on.
                    destFileDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        hostActivity.getExternalFilesDir(null).toString()
                    } else {
                        Environment.getExternalStorageDirectory().toString()
                    }

                    // The resize task gets this activity as its ImageResultListener, so its result
                    // comes back to this class and not to this method.
                    val imageResizeTask = ImageResizeTask(this)
                    imageResizeTask.execute(
                        pickedFile!!.absolutePath,
                        "$destFileDir/",
                        "true",
                        "512"
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code 112 is handled; a grant of the first permission opens the picker, and
        // anything else, including an empty result from a cancelled request, shows the settings
        // dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 112) if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The camera list stays empty, so the chooser offers only apps that handle the gallery
            // pick intent.
            val cameraIntents = ArrayList<Parcelable>()
            val galleryIntent =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            val chooserIntent = Intent.createChooser(galleryIntent, "Select Way")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toTypedArray())
            // Request code 0 matches the check in onActivityResult.
            startActivityForResult(chooserIntent, 0)
        } else {
            val builder = AlertDialog.Builder(hostActivity)
            builder.setTitle("Permission Access")
            builder.setMessage("To continue, go to settings and turn on permission")
                .setCancelable(true)
                .setNegativeButton(
                    "Not Now",
                    NotNowListener()
                )
                .setPositiveButton(
                    "Go to settings",
                    GoToSettingsListener(hostActivity)
                )
                .show()
        }
    }

    /**
     * Adds a logout item tinted with the theme's iconsColor, white by default. A missing theme
     * JSON or a color string that parseColor rejects throws before the item is added, so the menu
     * then has no logout item.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            val iconColor = Color.parseColor(
                AppConfig.getInstance().themeConfig.json!!.optString(
                    "iconsColor",
                    "#FFFFFF"
                )
            )

            val drawable = IconDrawableBuilder(this, IconFontHelper.Icon.fa_sign_out)
                .color(iconColor)
                .build()

            // Item id 2 is the id onOptionsItemSelected checks for logout.
            val logoutMenu = menu.add(Menu.NONE, 2, Menu.NONE, "Logout")
            logoutMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            logoutMenu.icon = drawable
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onCreateOptionsMenu(menu)

        // Returning true keeps the menu displayed.
        return true
    }

    /**
     * The home button goes back, and item 2 asks for confirmation with LogoutListener receiving
     * this activity for the Yes choice; the superclass result is returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        } else if (id == 2) {
            AlertDialog.Builder(
                ContextThemeWrapper(
                    this,
                    StyleIds.alertTheme
                )
            )
                .setTitle("Logout")
                .setMessage("Are you sure you want to logout?")
                .setPositiveButton(
                    "Yes",
                    LogoutListener(this)
                )
                .setNegativeButton(
                    "No",
                    LogoutCancelListener()
                ).show()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Tints the toolbar's navigation icon, if one is set by this point, with the same iconsColor
     * used for the logout icon.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        try {
            val navigationIcon = toolbar.navigationIcon
            if (navigationIcon != null) {
                val backButtonColor = Color.parseColor(
                    AppConfig.getInstance().themeConfig.json!!.optString(
                        "iconsColor",
                        "#FFFFFF"
                    )
                )
                // MULTIPLY scales each color channel by the filter color, so the default white
                // leaves the icon unchanged, while a color such as #FF0000 keeps only the red
                // channel.
                navigationIcon.setColorFilter(backButtonColor, PorterDuff.Mode.MULTIPLY)
                toolbar.navigationIcon = navigationIcon
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
