/*
 * Runs the game-selection step of stream setup: the user picks a game from a grid of up to six or
 * from a larger list in a dialog, then a mood, a team option and a language, and each choice is
 * written into streamDescParam. onViewCreated shows a loading state and observes
 * StreamOptionsViewModel.streamOptions, and onSetupOptionsLoaded then fills the mood, team,
 * language and game widgets. The activity-scoped StreamerSharedViewModel carries state across
 * navigation: the chosen game (selectedGameLiveData, with its package name in gameIcon), the
 * language and, on Next, the collected streamDescParam. Next looks the chosen package up in
 * PackageManager and goes either to the description screen or to the install dialog.
 */
package gg.veldafen.streamer.ui.elveRel.gameSelect

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager

import app.streamstart.EnableNowClickListener
import app.streamstart.GameListAdapter
import options.OptionsAdapter
import streamoptions.StreamOptionsViewModel

import app.analytics3.AnalyticsApiImpl
import app.analytics3.Property
import app.streamer.core.DialogButtonListener
import app.registry.ServiceRegistry
import app.tabs.TabController

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.analytics.FirebaseAnalytics

import gg.veldafen.android.R
import gg.veldafen.streamer.BaseNavFragment
import gg.veldafen.streamer.StreamerSharedViewModel
import gg.veldafen.streamer.ui.elveRel.bottomSheet.StreamGameInstallDialog
import gg.veldafen.streamer.ui.elveRel.bottomSheet.moreGames.StreamMoreGamesDialog

import java.util.Locale

import kotlinx.android.synthetic.main.fragment_stream_game_select.*

import app.streamstart.GridSpacingDecoration

import app.streamstart.SelectLanguageDialog

class StreamerGameSelectFragment : BaseNavFragment() {
  /**
   * Null until options first load; onMoreGameSelected sets its lastSelected to -1 and refreshes it
   * when a game comes from the larger list.
   */
  private var streamerGameListAdapter: GameListAdapter? = null
  private lateinit var viewModel: StreamOptionsViewModel
  private val sharedViewModel: StreamerSharedViewModel by activityViewModels()
  /**
   * Filled piece by piece as the user chooses, and published to streamDescLiveData only when Next
   * is pressed.
   */
  private var streamDescParam: StreamDescParam = StreamDescParam()

  /**
   * Matched against Build.MANUFACTURER lowercased with Locale.ROOT, so entries must be lowercase;
   * a match reveals the notification button.
   */
  private val bubbleDisappearingNotificationDevices = listOf("xiaomi", "oppo")

  /**
   * These instances are only queried through isVisible; the dialogs themselves open through
   * navigation actions.
   */
  private val dialogStreamMoreGames = StreamMoreGamesDialog()
  private val dialogGameNotInstalled = StreamGameInstallDialog()
  /**
   * Built in setLanguages once options arrive; before that showLanguageDialog does nothing because
   * of the safe call.
   */
  private var dialogSelectLanguage: SelectLanguageDialog? = null

  /**
   * Uses synthetic view accessors, so it must run after the layout is inflated, as onViewCreated
   * does.
   */
  fun setupViewHandle(){
    create_bt.setOnClickListener {
      onNextClicked()
    }
    tvMoreGames.setOnClickListener {
      onMoreGamesClicked()
    }
    languageOptions.setOnClickListener {
      showLanguageDialog()
    }
    btnBack.setOnClickListener {
      popBackStackOrFinish()
    }
    notification.setOnClickListener {
      action()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_stream_game_select, container, false)
  }

  override fun onResume() {
    super.onResume()
    // On every resume, asks the TabController registered in ServiceRegistry, if there is one, to
    // reset.
    ServiceRegistry.getService(TabController::class.java)?.onReset()
  }
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    AnalyticsApiImpl.logScreen(requireContext(), "Stream Setup", "Game Selection")
    AnalyticsApiImpl.trackWithProperty(requireContext(), "STREAM_SETUP", null)
    AnalyticsApiImpl.trackSafely(requireContext(), "STREAM_SETUP")
    setupViewHandle()
    create_bt.text = this.resources.getString(R.string.next_stream_info_text)

    // The notification button stays in its layout default visibility unless the manufacturer
    // matches the list.
    if (bubbleDisappearingNotificationDevices.contains(Build.MANUFACTURER.lowercase(Locale.ROOT))) {
      notification.visibility = View.VISIBLE
    }
    requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.color150)

    // Content and buttons stay hidden until onSetupOptionsLoaded runs.
    setLoading(true)
    // Scoped to this fragment, unlike sharedViewModel, which is activity-scoped and keeps values
    // across navigation.
    viewModel = ViewModelProvider(this)[StreamOptionsViewModel::class.java]
    viewModel.streamOptions.observe(
      viewLifecycleOwner,
      Observer { onSetupOptionsLoaded(it) })
    // LiveData replays its current value to a new observer; when gameLiveData holds a game that
    // differs from selectedGameLiveData (a grid tap sets only the latter), that replay is dropped
    // so it cannot override the grid choice. Example: gameLiveData = A, selected = B, so the first
    // emission A is skipped and later ones are handled, while a null or an equal value is handled
    // at once.
    var skipReplay = sharedViewModel.gameLiveData.value.let { it != null && it != sharedViewModel.selectedGameLiveData.value }
    sharedViewModel.gameLiveData.observe(viewLifecycleOwner) {
      if (skipReplay) {
        skipReplay = false
        return@observe
      }
      onMoreGameSelected(it)
    }
    // Receives the default that setLanguages writes and any later value placed in the shared
    // language LiveData.
    sharedViewModel.languageLiveData.observe(viewLifecycleOwner) {
      onLanguageSelected(it)
    }
  }

  /**
   * Static forwarders to the instance methods; onLanguagesLoaded ignores a null language.
   */
  companion object { fun onMoreGamesClicked(fragment: StreamerGameSelectFragment) = fragment.onMoreGamesClicked() ; fun onNextClicked(fragment: StreamerGameSelectFragment) = fragment.onNextClicked() ; fun onLanguagesLoaded(fragment: StreamerGameSelectFragment, language: Languages?) { if (language != null) fragment.onLanguageSelected(language) } }

  fun onMoreGamesClicked() {
    Log.e("AnalyticsApiImpl ", "track - " + "Open More-games")
    try {
      FirebaseAnalytics.getInstance(requireContext()).logEvent("Open More-games", null)
    } catch (e: Exception) {
      Log.e("AnalyticsApiImpl", "Analytics track exception $e")
    }
    // Navigates only when the dialog is not already visible and the current destination is this
    // fragment, since Navigation rejects an action that is not defined from the current
    // destination.
    if (!dialogStreamMoreGames.isVisible)
      if (findNavController().currentDestination?.id == R.id.StreamGameSelectFragment) {
        if (findNavController().currentDestination?.id == R.id.StreamGameSelectFragment)
          findNavController().navigate(R.id.action_StreamGameSelectFragment_to_StreamMoreGamesDialog, null)
      }
  }

  /**
   * With a game: shows its title and a circular icon on tvMoreGames, records it as the selection
   * and refreshes the grid. With null: restores the default label and the down arrow.
   */
  fun onMoreGameSelected(gameItem: Games?) {
    if (gameItem != null) {
      val game = gameItem
      tvMoreGames.text = game.title
      if (game.drawableImage == null) {
        // Masks the loaded bitmap to a circle: an opaque circle is drawn first, then SRC_IN keeps
        // bitmap pixels only where the circle was drawn, so the corners come out transparent.
        val container = object : SimpleTarget<Bitmap>() {
          override fun onResourceReady(
            bitmap: Bitmap,
            transition: Transition<in Bitmap>?
          ) {
            val circleImageBitmap =
              Bitmap.createBitmap(
                bitmap.width,
                bitmap.height,
                Bitmap.Config.ARGB_8888
              )
            val canvas = Canvas(circleImageBitmap)
            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)

            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = -0x424242
            canvas.drawCircle(
              bitmap.width / 2f,
              bitmap.height / 2f,
              bitmap.width / 2f,
              paint
            )
            paint.xfermode =
              PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
            setMoreGamesIcon(circleImageBitmap)
          }
        }
        // Glide.with(this) ties the request to the fragment lifecycle, and the target receives the
        // bitmap asynchronously, after the title and selection below are already set.
        Glide.with(this)
          .asBitmap()
          .load(game.iconUrl)
          .circleCrop()
          .into(container)

      } else {
        // draw the drawable into a bitmap of its intrinsic size
        val drawableImage = game.drawableImage!!
        // The drawable's intrinsic width and height must be positive, because createBitmap rejects
        // zero or negative sizes.
        val bitmapImage =
          Bitmap.createBitmap(
            drawableImage.intrinsicWidth,
            drawableImage.intrinsicHeight,
            Bitmap.Config.ARGB_8888
          )
        val drawableCanvas = Canvas(bitmapImage)
        drawableImage.setBounds(0, 0, drawableCanvas.width, drawableCanvas.height)
        drawableImage.draw(drawableCanvas)

        val circleImageBitmap =
          Bitmap.createBitmap(
            bitmapImage.width,
            bitmapImage.height,
            Bitmap.Config.ARGB_8888
          )

        val canvas = Canvas(circleImageBitmap)
        val paint = Paint()
        val rect = Rect(0, 0, bitmapImage.width, bitmapImage.height)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.color = -0xbdbdbe
        // Halving happens in integers before conversion, so a width of 101 gives a centre and
        // radius of 50.0.
        canvas.drawCircle(
          (bitmapImage.width / 2).toFloat(),
          (bitmapImage.height / 2).toFloat(),
          (bitmapImage.width / 2).toFloat(),
          paint
        )
        paint.xfermode =
          PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmapImage, rect, rect, paint)
        setMoreGamesIcon(circleImageBitmap)
      }
      streamDescParam.game = game.title
      // gameIcon holds a package name rather than an image; onNextClicked looks it up in
      // PackageManager.
      sharedViewModel.gameIcon.value = game.packageName
      sharedViewModel.selectedGameLiveData.value = game
      streamerGameListAdapter?.lastSelected = -1
      streamerGameListAdapter?.notifyDataSetChanged()
    } else {
      tvMoreGames.text = this.requireContext().resources.getString(R.string.more_games)
      tvMoreGames.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0)
    }
  }

  // an installed game goes on to the stream description, otherwise the install dialog is shown
  private fun onNextClicked() {
    val packageInfo = try {
      // value.toString() turns a null gameIcon into the text "null", which is not found, so having
      // no game selected leads to the install branch.
      requireContext().packageManager.getPackageInfo(sharedViewModel.gameIcon.value.toString(), 1)
    } catch (e: PackageManager.NameNotFoundException) {
      null
    }
    if (packageInfo != null) {
      Log.e("AnalyticsApiImpl ", "track - " + "Click Next (Game Selection)")
      try {
        FirebaseAnalytics.getInstance(requireContext()).logEvent("Click Next (Game Selection)", null)
      } catch (e: Exception) {
        Log.e("AnalyticsApiImpl", "Analytics track exception $e")
      }
      // Published before navigating so the next screen reads the current choices; the assistance
      // channel and guild are cleared for the new stream.
      sharedViewModel.streamDescLiveData.value = streamDescParam
      sharedViewModel.assistanceChannel = null
      sharedViewModel.assistanceGuild = null
      if (findNavController().currentDestination?.id == R.id.StreamGameSelectFragment) {
        findNavController().navigate(R.id.action_StreamGameSelectFragment_to_StreamDescFragment, null)
      }
    } else {
      // Published here too, so the shared model holds the choices whichever screen opens next.
      sharedViewModel.streamDescLiveData.value = streamDescParam
      if (!dialogGameNotInstalled.isVisible)
        // The install dialog action depends on where navigation currently is, either this fragment
        // or the more-games dialog; from any other destination nothing happens.
        if (findNavController().currentDestination?.id == R.id.StreamGameSelectFragment) {
          findNavController().navigate(R.id.action_StreamGameSelectFragment_to_StreamGameInstallDialog, null)
        } else {
          if (findNavController().currentDestination?.id == R.id.StreamMoreGamesDialog)
            findNavController().navigate(R.id.action_StreamMoreGamesDialog_to_StreamGameInstallDialog, null)
        }
    }
  }

  private fun onLanguageSelected(language: Languages) {
    // Shows the language name on the button, stores it for the stream description and tracks it.
    languageOptions.text = language.language
    streamDescParam.language = language.language
    AnalyticsApiImpl.trackProperty(requireContext(), "Select Language", Property("language", language.language))
  }

  private fun action(){
    // Opens the system screen for battery optimization settings.
    val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
    startActivity(intent)
  }

  private fun onSetupOptionsLoaded(options: GameSetupStreamOptionsResponse?) {
    // The grid is built only while rvGameList has no adapter, so later emissions reapply moods,
    // teams and languages but leave the grid as it is.
    setLoading(false)
    options?.let {
      var games: ArrayList<Games>
      try {
        setLoading(false)
        setMoods(it.data.moods)
        setTeamOptions(it.data.teamOptions)
        setLanguages(it.data.languages_with_locale)

        games = it.data.games
        // The full list goes to the shared model for the more-games dialog, and the grid keeps
        // only the first six, so ten games become indices 0 to 5.
        sharedViewModel.moreGames = games
        // at most six games are listed here
        if (games.size > 6) {
          games = ArrayList(games.slice(0..5))
        }
        sharedViewModel.loadInstalledGames()
        if (rvGameList.adapter == null) {
          // Three columns, so six games fill two rows.
          rvGameList.layoutManager = GridLayoutManager(requireContext(), 3)
          rvGameList.itemAnimator = null
          rvGameList.addItemDecoration(GridSpacingDecoration(resources.getDimension(R.dimen.eight_dp).toInt()))
          val previousGameKey = sharedViewModel.selectedGameLiveData.value
          var previousGamePosition = 0
          previousGameKey?.let {
            // indexOf uses Games equality and returns -1 when the earlier choice is not among the
            // six shown, for example a game picked from the larger list; with no earlier choice, 0
            // is passed.
            previousGamePosition = games.indexOf(it)
          }
          streamerGameListAdapter = GameListAdapter(games, requireContext(), previousGamePosition)
          rvGameList.adapter = streamerGameListAdapter
          streamerGameListAdapter?.addOnItemClickListener(object : GameListAdapter.OnItemClickListener {
            // A grid tap sets only selectedGameLiveData, puts the more-games label back to its
            // default and records the title and package.
            override fun onItemClick(lastSelected: Games?) {
              lastSelected?.let { game ->
                sharedViewModel.selectedGameLiveData.value = game
                tvMoreGames.text = this@StreamerGameSelectFragment.resources.getString(R.string.more_games)
                tvMoreGames.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0)
                streamDescParam.game = game.title
                sharedViewModel.gameIcon.value = game.packageName
              }
            }
          })

          rvGameList.isNestedScrollingEnabled = true
          if (games.isEmpty()) {
          } else {
          }
        }
      } catch (exception: Exception) {
        // Any failure while applying options is printed and swallowed, and the widgets already set
        // before it stay on screen.
        exception.printStackTrace()
      }
    }
  }

  /**
   * Switches between the progress bar and the scroll content with its buttons.
   */
  private fun setLoading(isloading: Boolean) {
    if (isloading) {
      llProgressBar.visibility = View.VISIBLE
      nestedScrollView.visibility = View.GONE
      create_bt.visibility = View.GONE
      btnBack.visibility = View.GONE
    } else {
      llProgressBar.visibility = View.GONE
      nestedScrollView.visibility = View.VISIBLE
      btnBack.visibility = View.VISIBLE
      create_bt.visibility = View.VISIBLE
    }
  }

  private fun setMoods(moods: ArrayList<Moods>) {
    // Five columns; the first mood is preselected, and each mood is stored as emoji, a space, then
    // text.
    mood_options.layoutManager = GridLayoutManager(requireContext(), 5)
    val items = ArrayList<OptionsAdapter.OptionItem>()
    for (mood in moods) {
      items.add(OptionsAdapter.OptionItem(text = mood.text, emoji = mood.emoji))
    }
    if (items.isNotEmpty()) {
      selectMood(items[0].emoji + " " + items[0].text)
    }
    mood_options.adapter = OptionsAdapter(
      requireContext(),
      items,
      object : OptionsAdapter.OnOptionSelectedListener {
        override fun onOptionSelected(selectionData: OptionsAdapter.OptionItem) {
          val item = selectionData.emoji + " " + selectionData.text
          selectMood(item)
        }
      }
    )
  }

  private fun selectMood(moodText: String) {
    streamDescParam.mood = moodText
    AnalyticsApiImpl.trackProperty(requireContext(), "Select Mood", Property("mood", moodText))
  }

  private fun setTeamOptions(teamOptionList: ArrayList<String>) {
    teamOptions.layoutManager = GridLayoutManager(requireContext(), 5)
    val items = ArrayList<OptionsAdapter.OptionItem>()
    for (teamOption in teamOptionList) {
      // Any casing of solo, under the default locale, gets the solo icons and every other option
      // gets squad icons; the grey and black variants go to image and paddedImage.
      val isSolo = teamOption.lowercase(Locale.getDefault()) == "solo"
      val image = if (isSolo) R.drawable.ic_solo_grey else R.drawable.ic_squad_grey
      val paddedImage = if (isSolo) R.drawable.ic_solo_black else R.drawable.ic_squad_black
      items.add(
        OptionsAdapter.OptionItem(
          text = teamOption,
          image = image,
          paddedImage = paddedImage,
          showImageIfSelected = true
        )
      )
    }
    if (items.isNotEmpty()) {
      selectTeamOptions(items[0].text)
    }
    teamOptions.adapter = OptionsAdapter(
      requireContext(),
      items,
      object : OptionsAdapter.OnOptionSelectedListener {
        override fun onOptionSelected(selectionData: OptionsAdapter.OptionItem) {
          val item = selectionData.text
          selectTeamOptions(item)
        }
      }
    )
  }

  /**
   * Builds a cancelable alert with a FAQ button and an enable button; button colours are set after
   * show(), because AlertDialog creates its buttons only once it is shown.
   */
  fun showEnableDialog(title: String, message: String, enableText: String) {
    val dialog = AlertDialog.Builder(
      this.requireContext(),
      android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
    )
      .setTitle(title)
      .setCancelable(true)
      .setMessage(message)
      .setNegativeButton(
        R.string.read_faq_text,
        DialogButtonListener(
          this,
          2
        )
      )
      .setPositiveButton(
        R.string.enable_now_text,
        EnableNowClickListener(
          this,
          enableText
        )
      )
      .create()
    dialog.show()
    dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(resources.getColor(R.color.colorTurnipGreen))
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(resources.getColor(R.color.colorTurnipGreen))
  }

  private fun selectTeamOptions(teamText: String) {
    streamDescParam.team = teamText
    AnalyticsApiImpl.trackProperty(requireContext(), "Select Playing-with", Property("team_options", teamText))
  }

  private fun setLanguages(languageList: List<Languages>) {
    // A new dialog is built on each options load and replaces the old one.
    val dialogLanguages = SelectLanguageDialog()
    val args = Bundle()
    dialogLanguages.arguments = args
    dialogLanguages.languages = languageList
    this.dialogSelectLanguage = dialogLanguages
    (sharedViewModel.languageLiveData.value?.let { languageList.getOrNull(languageList.indexOf(it)) } ?: languageList.firstOrNull())?.let {
      sharedViewModel.languageLiveData.value = it
    }
  }

  private fun showLanguageDialog(){
    // Shown under this fragment's own tag through the child fragment manager.
    this.dialogSelectLanguage?.show(childFragmentManager, tag)
  }

  private fun setMoreGamesIcon(bitmap: Bitmap) {
    // The circular icon is scaled to 90 by 90 pixels without filtering, then placed left of the
    // text with the down arrow on the right.
    val scaledbitmap = Bitmap.createScaledBitmap(bitmap, 90, 90, false)
    val bitmapdrawable = BitmapDrawable(resources, scaledbitmap)
    val drawable = ContextCompat.getDrawable(requireContext(),R.drawable.ic_down)
    tvMoreGames.compoundDrawablePadding = 20
    tvMoreGames.setCompoundDrawablesWithIntrinsicBounds(bitmapdrawable, null, drawable, null)
  }
}
