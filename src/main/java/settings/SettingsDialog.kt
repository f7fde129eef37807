/*
 * Shows a full-screen settings dialog for input mode, video frame rate, quality and display,
 * haptic and keyboard toggles, and a row of hotkey shortcuts. onCreate applies the style and
 * registers on the event bus. onViewCreated finds the views, turns the stored settings from
 * SettingsCache.SettingsStore.current() into checked states, and only then attaches the listeners.
 * onStart sizes the window and rebuilds the hotkeys, and bus events update SettingsCache before
 * rebuilding them again. Quality changes are saved and passed to the optional listener, and the
 * store is saved once more in onDetach.
 */
package settings

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrorel.R
import com.ralrorel.common.bean.KeyboardPlanIndex
import com.ralrorel.common.bean.event.MouseInputModeStateEvent
import com.ralrorel.common.bean.event.PrivacyScreenStateEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import ui.base.BaseDialogFragment
import ui.base.BindingAdapter
import app.ui.binding.TitleBinding
import app.keys.KeyCommandTask
import app.keys.KeySequenceTask
import util.RouteUtils

/**
 * The layout and theme resources set in init are read later: themeRes by setStyle in onCreate.
 */
class SettingsDialog : BaseDialogFragment() {

    init {
        layoutRes = R.layout.dialog_settings
        themeRes = R.style.dialog_fullscreen
    }

    /**
     * Click listeners share one class and differ only by the integer they are built with; the exit
     * and close labels share exitClickListener.
     */
    val exitClickListener = SettingsClickListener(this, 1)
    val settingClickListener = SettingsClickListener(this, 2)
    /**
     * frameCheckedListener is shared by the frame, preset quality and display radio buttons, while
     * the two touch switches get their own instances with 0 and 1.
     */
    val checkedListener = SettingsCheckedListener(this, 2)
    val frameCheckedListener = SettingsCheckedListener(this, 3)
    var keyboardCheckBox: CheckBox? = null
    var pointerModeButton: RadioButton? = null
    var touchModeButton: RadioButton? = null
    @JvmField
    var nativeTouchModeRow: View? = null
    @JvmField
    var nativeTouchModeSwitch: SwitchCompat? = null
    @JvmField
    var touchVirtualMouseRow: View? = null
    @JvmField
    var touchVirtualMouseSwitch: SwitchCompat? = null
    var mouseHelpView: TextView? = null
    var shockCheckBox: CheckBox? = null
    var selectedKeyboardView: TextView? = null
    var netSpeedView: TextView? = null
    var netFpsView: TextView? = null
    var netDelayView: TextView? = null
    var netPackageView: TextView? = null
    var netStatusView: TextView? = null
    var frameAutoButton: RadioButton? = null
    var frame30Button: RadioButton? = null
    var frame60Button: RadioButton? = null
    var frame120Button: RadioButton? = null
    var quality2Button: RadioButton? = null
    var quality8Button: RadioButton? = null
    var quality20Button: RadioButton? = null
    @JvmField
    var qualityCustomButton: RadioButton? = null
    var qualityAutoButton: RadioButton? = null
    var displayFillButton: RadioButton? = null
    var displayRealButton: RadioButton? = null
    var qualityCustomContainer: View? = null
    var qualitySeekBar: SeekBar? = null
    @JvmField
    var qualityCustomLabel: TextView? = null
    var hotkeyRecyclerView: RecyclerView? = null
    var hotkeyAdapter: HotkeyAdapter? = null
    @JvmField
    var listener: SettingsCache.SettingsStore.Listener? = null
    /**
     * applyInputMode holds this true only while it sets checked states itself, and clears it in a
     * finally block.
     */
    @JvmField
    var suppressListener = false
    val defaultQualityStep = 20
    val maxQualityValue = 50
    /**
     * Together with a stored quality mode of 3005, this decides whether the custom bitrate panel
     * is shown; setVideoQuality resets it for every other mode.
     */
    @JvmField
    var customQualityPending = false
    /**
     * An override for the bitrate shown by updateQualityCustom; when it is null,
     * SettingsCache.customVideoBitrateMbps is used instead.
     */
    @JvmField
    var customQualityValue: Int? = null
    val greenColor = Color.parseColor("#31C080")
    val yellowColor = Color.parseColor("#F5B439")
    val redColor = Color.parseColor("#FF4933")

    /**
     * Builds seven entries in a fixed order, mixing KeyCommandTask and KeySequenceTask items, and
     * hands them to the adapter; if the adapter is still null, only the column count changes.
     */
    fun refreshHotkeyList() {
        val screenOff = SettingsCache.privacyScreenEnabled
        // An input mode of 1 chooses the API icon and label for the input mode entry; any other
        // value chooses HID.
        val apiMode = SettingsCache.defaultInputMode == 1
        val items = arrayListOf(
            KeyCommandTask(
                2,
                R.drawable.ic_settings_exit_stream_selector,
                getString(R.string.shutdown)
            ),
            KeySequenceTask(
                getString(R.string.lock),
                R.drawable.ic_settings_lock_selector,
                arrayListOf(171, 40)
            ),
            KeyCommandTask(
                1,
                R.drawable.ic_settings_reboot_selector,
                getString(R.string.reboot)
            ),
            KeySequenceTask(
                getString(R.string.back_desk),
                R.drawable.ic_settings_desktop_selector,
                arrayListOf(171, 32)
            ),
            KeyCommandTask(
                5,
                R.drawable.ic_settings_switch_screen_selector,
                getString(R.string.switch_screen)
            ),
            KeyCommandTask(
                6,
                if (apiMode) R.drawable.ic_settings_input_api_selector else R.drawable.ic_settings_input_hid_selector,
                getString(if (apiMode) R.string.input_mode_api else R.string.input_mode_hid)
            ),
            if (screenOff) {
                // When the privacy screen is on, the entry carries command 4 with the "on" icon;
                // otherwise it carries command 3 with the plain icon. Both use the same label.
                KeyCommandTask(
                    4,
                    R.drawable.ic_settings_black_screen_on_selector,
                    getString(R.string.block_screen)
                )
            } else {
                KeyCommandTask(
                    3,
                    R.drawable.ic_settings_black_screen_selector,
                    getString(R.string.block_screen)
                )
            }
        )
        // One column per hotkey so that all of them fit in a single row
        (this.hotkeyRecyclerView?.layoutManager as? GridLayoutManager)?.spanCount = items.size
        this.hotkeyAdapter?.setItems(items)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMouseInputModeStateChanged(event: MouseInputModeStateEvent) {
        // As in onPrivacyScreenStateChanged, the cache is written before the rebuild, because
        // refreshHotkeyList reads defaultInputMode to pick the icon and label.
        SettingsCache.defaultInputMode = event.inputType
        refreshHotkeyList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPrivacyScreenStateChanged(event: PrivacyScreenStateEvent) {
        // The cache is updated first because refreshHotkeyList reads privacyScreenEnabled to
        // choose between commands 4 and 3.
        SettingsCache.privacyScreenEnabled = event.enabled
        refreshHotkeyList()
    }

    override fun onStart() {
        super.onStart()
        // The window is stretched to MATCH_PARENT in both directions and given a transparent
        // background, so the layout itself draws everything visible. This runs only when a dialog
        // window exists.
        this.dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Runs on every start, so the keyboard label and hotkeys are refreshed each time the
        // dialog becomes visible again.
        updateKeyboardLabel()
        refreshHotkeyList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        netSpeedView = findView<TextView>(R.id.net_speed)
        netFpsView = findView<TextView>(R.id.net_fps)
        netDelayView = findView<TextView>(R.id.net_delay)
        netPackageView = findView<TextView>(R.id.net_package)
        netStatusView = findView<TextView>(R.id.net_status)
        shockCheckBox = findView<CheckBox>(R.id.switch_shock)
        keyboardCheckBox = findView<CheckBox>(R.id.switch_keyboard)
        selectedKeyboardView = findView<TextView>(R.id.selected_keyboard)
        pointerModeButton = findView<RadioButton>(R.id.pointer_mode)
        touchModeButton = findView<RadioButton>(R.id.touch_mode)
        nativeTouchModeRow = findView<View>(R.id.native_touch_mode_row)
        nativeTouchModeSwitch = findView<SwitchCompat>(R.id.native_touch_mode_switch)
        touchVirtualMouseRow = findView<View>(R.id.touch_virtual_mouse_row)
        touchVirtualMouseSwitch = findView<SwitchCompat>(R.id.touch_virtual_mouse_switch)
        mouseHelpView = findView<TextView>(R.id.mouseHelp)
        frameAutoButton = findView<RadioButton>(R.id.frame_auto)
        frame30Button = findView<RadioButton>(R.id.frame_30)
        frame60Button = findView<RadioButton>(R.id.frame_60)
        frame120Button = findView<RadioButton>(R.id.frame_120)
        quality2Button = findView<RadioButton>(R.id.quality_2)
        quality8Button = findView<RadioButton>(R.id.quality_8)
        quality20Button = findView<RadioButton>(R.id.quality_20)
        qualityCustomButton = findView<RadioButton>(R.id.quality_custom)
        qualityAutoButton = findView<RadioButton>(R.id.quality_auto)
        qualityCustomContainer = findView<View>(R.id.quality_custom_container)
        qualitySeekBar = findView<SeekBar>(R.id.quality_seek_bar)
        qualityCustomLabel = findView<TextView>(R.id.quality_custom_value)
        displayFillButton = findView<RadioButton>(R.id.display_fill)
        displayRealButton = findView<RadioButton>(R.id.display_real)
        hotkeyRecyclerView = findView<RecyclerView>(R.id.hotkeyRecyclerView)
        // All initial checked states below are set before any listener is attached, so loading the
        // stored settings does not reach the change listeners.
        val settings = SettingsCache.SettingsStore.current()
        shockCheckBox?.isChecked = settings.isHapticFeedbackEnabled()
        keyboardCheckBox?.isChecked = SettingsCache.showKeyboard
        setKeyboardAlpha(SettingsCache.showKeyboard)
        updateKeyboardLabel()
        applyInputMode(settings.getInputMode())
        // Map legacy frame rate modes onto the current options
        var normalizedFrameMode = settings.getVideoFrameRateMode()
        if (normalizedFrameMode == 0) {
            normalizedFrameMode = 5000
        }
        if (normalizedFrameMode == 5003) {
            normalizedFrameMode = 5002
        }
        if (normalizedFrameMode == 5004) {
            normalizedFrameMode = 5005
        }
        when (normalizedFrameMode) {
            5001 -> frame30Button?.isChecked = true
            5002 -> frame60Button?.isChecked = true
            5005 -> frame120Button?.isChecked = true
            else -> {
                frameAutoButton?.isChecked = true
            }
        }
        // An unknown quality code checks the auto button, the same as 3001. For display mode, only
        // 4001 selects fill and every other value selects real.
        when (settings.getVideoQualityMode()) {
            3001 -> qualityAutoButton?.isChecked = true
            3002 -> quality2Button?.isChecked = true
            3003 -> quality8Button?.isChecked = true
            3004 -> quality20Button?.isChecked = true
            3005 -> qualityCustomButton?.isChecked = true
            else -> qualityAutoButton?.isChecked = true
        }
        when (settings.getVideoDisplayMode()) {
            4001 -> displayFillButton?.isChecked = true
            else -> displayRealButton?.isChecked = true
        }
        // updateQualityContainer calls updateQualityCustom again, so the seek bar and label are
        // written twice here. With customQualityPending still false at this point, the custom
        // panel starts hidden even when 3005 is stored.
        updateQualityCustom()
        updateQualityContainer()
        shockCheckBox?.setOnCheckedChangeListener(this.checkedListener)
        keyboardCheckBox?.setOnCheckedChangeListener(this.checkedListener)
        selectedKeyboardView?.setOnClickListener(this.settingClickListener)
        pointerModeButton?.setOnClickListener(this.settingClickListener)
        touchModeButton?.setOnClickListener(this.settingClickListener)
        nativeTouchModeRow?.setOnClickListener(this.settingClickListener)
        touchVirtualMouseRow?.setOnClickListener(this.settingClickListener)
        mouseHelpView?.setOnClickListener(this.settingClickListener)
        nativeTouchModeSwitch?.setOnCheckedChangeListener(SettingsCheckedListener(this, 0))
        touchVirtualMouseSwitch?.setOnCheckedChangeListener(SettingsCheckedListener(this, 1))
        frameAutoButton?.setOnCheckedChangeListener(this.frameCheckedListener)
        frame30Button?.setOnCheckedChangeListener(this.frameCheckedListener)
        frame60Button?.setOnCheckedChangeListener(this.frameCheckedListener)
        frame120Button?.setOnCheckedChangeListener(this.frameCheckedListener)
        quality2Button?.setOnCheckedChangeListener(this.frameCheckedListener)
        quality8Button?.setOnCheckedChangeListener(this.frameCheckedListener)
        quality20Button?.setOnCheckedChangeListener(this.frameCheckedListener)
        qualityAutoButton?.setOnCheckedChangeListener(this.frameCheckedListener)
        displayFillButton?.setOnCheckedChangeListener(this.frameCheckedListener)
        displayRealButton?.setOnCheckedChangeListener(this.frameCheckedListener)
        // The custom quality button gets a click listener rather than frameCheckedListener, so
        // tapping it is handled apart from the preset quality buttons.
        qualityCustomButton?.setOnClickListener(SettingsClickListener(this, 0))
        qualitySeekBar?.setOnSeekBarChangeListener(SeekBarListener(this))
        // The grid starts with one column; refreshHotkeyList later sets the span count to the
        // number of items.
        hotkeyRecyclerView?.setLayoutManager(GridLayoutManager(activity, 1))
        val hotkeyAdapter = HotkeyAdapter(requireContext())
        hotkeyRecyclerView?.setAdapter(hotkeyAdapter)
        refreshHotkeyList()
        this.hotkeyAdapter = hotkeyAdapter
        // The layout step is posted to settings_container, so it runs on a later main-thread
        // message rather than inside onViewCreated. It is skipped when padSettingsContent is
        // absent from the layout.
        view.findViewById<View?>(R.id.padSettingsContent)?.let { content ->
            val container = view.findViewById<View?>(R.id.settings_container)
            container?.post(LayoutRunnable(content, container, this))
        }
        findView<View>(R.id.exitTv).setOnClickListener(exitClickListener)
        findView<View>(R.id.closeTv).setOnClickListener(exitClickListener)
        // ImmersionBar hides the navigation bar while this dialog's view is shown.
        val immersionBar = ImmersionBar.with(this)
        immersionBar.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        immersionBar.init()
    }

    /**
     * Mode 1002 checks the pointer button, hides both touch rows and shows the help text. Mode
     * 1003 and any other value check the touch button, show both touch rows and hide the help
     * text. They differ only in the native touch switch: 1003 turns it on and every other value
     * turns it off.
     */
    fun applyInputMode(inputMode: Int) {
        this.suppressListener = true
        try {
            when (inputMode) {
                1002 -> {
                    this.pointerModeButton?.isChecked = true
                    this.touchModeButton?.isChecked = false
                    this.nativeTouchModeRow?.visibility = View.GONE
                    this.touchVirtualMouseRow?.visibility = View.GONE
                    // In all three branches, the virtual mouse switch mirrors
                    // SettingsCache.touchVirtualMouseEnabled, even when its row is hidden.
                    this.touchVirtualMouseSwitch?.isChecked = SettingsCache.touchVirtualMouseEnabled
                    this.mouseHelpView?.visibility = View.VISIBLE
                }
                1003 -> {
                    this.touchModeButton?.isChecked = true
                    this.pointerModeButton?.isChecked = false
                    this.nativeTouchModeRow?.visibility = View.VISIBLE
                    this.nativeTouchModeSwitch?.isChecked = true
                    this.touchVirtualMouseRow?.visibility = View.VISIBLE
                    this.touchVirtualMouseSwitch?.isChecked = SettingsCache.touchVirtualMouseEnabled
                    this.mouseHelpView?.visibility = View.GONE
                }
                else -> {
                    this.touchModeButton?.isChecked = true
                    this.pointerModeButton?.isChecked = false
                    this.nativeTouchModeRow?.visibility = View.VISIBLE
                    this.nativeTouchModeSwitch?.isChecked = false
                    this.touchVirtualMouseRow?.visibility = View.VISIBLE
                    this.touchVirtualMouseSwitch?.isChecked = SettingsCache.touchVirtualMouseEnabled
                    this.mouseHelpView?.visibility = View.GONE
                }
            }
        } finally {
            this.suppressListener = false
        }
    }

    fun updateQualityCustom() {
        // The value is clamped to 1..maxQualityValue and shifted down by one into seek bar
        // progress. So 20 gives progress 19, 0 clamps to 1 and gives 0, and 80 clamps to 50 and
        // gives 49. The label shows the value before clamping.
        val value = this.customQualityValue ?: SettingsCache.customVideoBitrateMbps
        val progress = (value.coerceIn(
            1,
            maxQualityValue
        ) - 1)
        // The progress is written only when it differs from the seek bar's current position.
        if (qualitySeekBar?.progress != progress) {
            qualitySeekBar?.progress = progress
        }
        qualityCustomButton?.text = getString(R.string.quality_mode_custom_button)
        qualityCustomLabel?.text = getString(R.string.quality_mode_custom_value, value)
    }

    /**
     * Every mode except 3005 clears the pending flag and override value, so those do not carry
     * over to a later custom selection. The mode is saved to the store at once, before the panel
     * visibility is updated and the listener is told.
     */
    fun setVideoQuality(value: Int) {
        if (value != 3005) {
            this.customQualityPending = false
            this.customQualityValue = null
        }
        SettingsCache.SettingsStore.current().setVideoQualityMode(value)
        SettingsCache.SettingsStore.save()
        updateQualityContainer()
        listener?.onQualityModeChanged(value)
    }

    fun setKeyboardAlpha(show: Boolean) {
        // An unchecked keyboard toggle leaves the selector visible but dimmed to 45% opacity.
        selectedKeyboardView?.alpha = if (show) 1.0f else 0.45f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, themeRes)
        // The bus registration lasts from onCreate to onDestroy, which is longer than the view's
        // lifetime. A handler that runs while the views are gone finds them null and skips them
        // through the safe calls.
        RouteUtils.registerBus(this)
    }

    override fun onDestroy() {
        RouteUtils.unregisterBus(this)
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        // Saving again on detach persists changes made through SettingsCache setters that do not
        // save by themselves.
        SettingsCache.SettingsStore.save()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectKeyboard(keyboardPreset: KeyboardPlanIndex) {
        SettingsCache.SettingsStore
            .log("SettingsDialog.onSelectKeyboard forceShow keyboard=${keyboardPreset.getPlanName()}")
        SettingsCache.SettingsStore.setShowKeyboard(true)
        keyboardCheckBox?.isChecked = true
        setKeyboardAlpha(true)
        updateKeyboardLabel()
        listener?.onKeyboardToggled(true)
    }

    fun updateQualityContainer() {
        val mode = SettingsCache.SettingsStore.current().getVideoQualityMode()
        // Both conditions must hold, so a stored mode of 3005 alone keeps the panel hidden until
        // customQualityPending is set to true.
        val visible = mode == 3005 && customQualityPending
        qualityCustomContainer?.visibility = if (visible) View.VISIBLE else View.GONE
        updateQualityCustom()
    }

    fun updateKeyboardLabel() {
        // The label always shows the same fixed string, whichever preset is selected.
        selectedKeyboardView?.text = getString(R.string.joystick_select_label)
    }

    inner class HotkeyAdapter(context: Context) :
        BindingAdapter<HotkeyViewHolder>() {
        /**
         * Each holder is an inner instance tied to this dialog, so its click handler can reach the
         * dialog.
         */
        override fun onCreateViewHolder(parent: RecyclerView, viewType: Int): HotkeyViewHolder {
            return this@SettingsDialog.HotkeyViewHolder(parent)
        }
    }

    inner class HotkeyViewHolder(parent: RecyclerView) :
        BindingAdapter.BindingViewHolder<TitleBinding>(parent, R.layout.item_hot_key) {
        /**
         * The item at this position is cast to KeySequenceTask. Its name becomes the title, and
         * its keyCode is passed as the top compound drawable resource. Every bind installs a new
         * PowerClickListener that carries the dialog and the item.
         */
        override fun bind(position: Int) {
            val keySequenceTask = adapter.items.getOrNull(position) as KeySequenceTask
            binding.title.text = keySequenceTask.name
            binding.title.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                keySequenceTask.keyCode,
                0,
                0
            )
            binding.root.setOnClickListener(
                PowerClickListener(this@SettingsDialog, keySequenceTask)
            )
        }
    }
}
