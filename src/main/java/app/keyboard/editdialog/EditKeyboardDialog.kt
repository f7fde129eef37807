/*
 * A full-screen dialog fragment for editing an on-screen keyboard plan. It loads a plan index from
 * its arguments and lets the user drop key views into one layout container: plain keys, hot-key
 * combos, mouse buttons, direction pads and rockers. A property bar edits the selected key's
 * title, size, alpha and press mode. Every listener routes new or touched views through
 * scheduleLayout and selectKeyView, which keep one selected key and refresh that bar. On destroy
 * the layout is either serialized into a saved and activated plan, or handed to the plan saver,
 * and the on-screen keyboard is shown again when needed.
 */
package app.keyboard.editdialog

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.action.DispatchRunnable
import app.input3.KeyboardUtils
import app.keyboard.layout.KeyboardLayoutHelper
import app.keyboard.layout.KeySizeCalculator
import app.keyboard.layout.KeyboardPlanSerializer
import app.keyboard.layout.PlanIndexHolder
import app.keyboard.plan.KeyboardPlanRepository
import app.keyboard.ui.AutoHideKey
import app.keyboard.ui.SaveKeyboardDialog
import app.keyboard.view.KeyTextView
import app.keyboard.view.KeyViewContract
import app.keyboard.view.MouseSwitchKeyView
import app.keyboard.view.StackedKeyView
import app.screen.AppContextHolder
import app.screen.ToastUtil
import settings.SettingsCache
import app.ui.binding.AbstractEditKeyBinding
import ui.base.BaseDialogFragment
import app.web.DispatchTask
import org.greenrobot.eventbus.EventBus
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.ralrorel.R
import com.ralrorel.common.bean.KeyboardPlanIndex
import com.ralrorel.common.bean.event.KeyboardVisibilityEvent
import com.ralrorel.stream.ui.keyboard.VirtualKeyboard
import com.ralrorel.stream.ui.keyboard.model.KeyBean
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean
import com.ralrorel.stream.ui.keyboard.widget.DirectionView
import com.ralrorel.stream.ui.keyboard.widget.TouchView
import input.touch.DragTouchListener
import java.util.ArrayList
import kotlin.math.roundToInt

class EditKeyboardDialog : BaseDialogFragment() {

    companion object {
        /**
         * Posts a DispatchTask tagged 3 on the new key view with a 3 ms delay, so it runs on a
         * later main-thread pass, after the click or touch handler that created the view has
         * returned.
         */
        @JvmStatic
        fun scheduleLayout(dialog: EditKeyboardDialog, key: View) {
            key.postDelayed(DispatchTask(3, dialog, key), 3L)
        }

        /**
         * Moves the selection to the KeyBean-tagged ancestor of the touched view, or clears the
         * selection when that view is null or detached from any parent.
         */
        @JvmStatic
        fun selectKeyView(dialog: EditKeyboardDialog, view: View?) {
            // Walk up to the ancestor carrying the KeyBean; without one the touched view itself is used
            var key = view
            // The climb stops at the first non-View parent, because the safe cast turns that
            // parent into null.
            var current = view
            while (current != null) {
                if (current.tag is KeyBean) {
                    key = current
                    break
                }
                current = current.parent as? View
            }
            // A view without a parent has already been removed from the layout, so it is treated
            // like touching empty space.
            if (key == null || key.parent == null) {
                dialog.deselectKey()
                return
            }
            // The comparison is by identity. Re-touching the selected key skips the commit, so a
            // title edit in progress survives. commitTitleEdit must run before selectedKey is
            // reassigned, because it writes into whatever selectedKey points at.
            if (dialog.selectedKey !== key) {
                dialog.commitTitleEdit()
                dialog.selectedKey?.isSelected = false
            }
            dialog.selectedKey = key
            key.isSelected = true
            dialog.refreshKeyDetails()
        }

        /**
         * Prefers a non-empty title, then a non-empty name, then the generic "key" string. For
         * example, title "" and name "Jump" gives "Jump". The trailing elvis only narrows the
         * nullable result of the when to String.
         */
        @JvmStatic
        fun getKeyLabel(bean: KeyBean): String {
            return when {
                !bean.title.isNullOrEmpty() -> bean.title
                !bean.name.isNullOrEmpty() -> bean.name
                else -> AppContextHolder.application!!.getString(R.string.key)
            } ?: AppContextHolder.application!!.getString(R.string.key)
        }
    }

    /**
     * The base fragment reads layoutRes when it inflates the view, and onCreate passes themeRes to
     * setStyle.
     */
    init {
        layoutRes = R.layout.dialog_edit_keyboard
        themeRes = R.style.dialog_fullscreen
    }

    /**
     * Assigned in onCreateView and null before that, which is why every access uses safe calls.
     */
    @JvmField
    var binding: AbstractEditKeyBinding? = null
    /**
     * Rebuilt from the layout's KeyBean-tagged children in refreshPanels. Whether it is empty
     * decides whether refreshMouseSettings enables the right-hand settings container.
     */
    @JvmField
    val keyList: ArrayList<AutoHideKey> = ArrayList()
    /**
     * Set to true by every click, touch and edit listener here. Only DismissCallback resets it.
     */
    @JvmField
    var dirty: Boolean = false
    /**
     * The one view currently marked isSelected. The property bar always describes this view, or
     * hides itself when it is null or detached.
     */
    @JvmField
    var selectedKey: View? = null
    /**
     * Set only by the save dialog's onSave. It switches onDestroy to the serialize-and-activate
     * path and makes notifyKeyboardShown always show the keyboard.
     */
    var saveRequested: Boolean = false
    /**
     * Replaced in onViewCreated by the "DATA_KEY" argument, or by an empty index when that
     * argument is missing.
     */
    @JvmField
    var planIndex: KeyboardPlanIndex = KeyboardPlanIndex()
    /**
     * A working copy of the plan's mouse and rocker settings. The layout's tag only receives it
     * when applyKeyboard runs.
     */
    @JvmField
    var keyboardBean: KeyboardBean = KeyboardBean()
    /**
     * True only while refreshKeyDetails is pushing values into the seek bars and their labels.
     */
    @JvmField
    var updatingPanel: Boolean = false
    /**
     * Changed only through setTitleEditing, which also switches the title field's focus and cursor
     * behaviour.
     */
    @JvmField
    var editingTitle: Boolean = false
    /**
     * The label captured by startTitleEdit. commitTitleEdit compares the typed text against it,
     * and setTitleEditing(false) resets it to an empty string.
     */
    var titleBeforeEdit: String = ""
    /**
     * The trimmed text from the save dialog. If it is null or blank, onDestroy falls back to the
     * plan index's own name.
     */
    var savedTitle: String? = null
    /**
     * Runs last in onDestroy, inside the finally block, so it still runs when saving throws.
     */
    @JvmField
    var onDismiss: Runnable? = null
    /**
     * Created in onViewCreated once planIndex is known. onDestroy uses it only when no explicit
     * save was requested.
     */
    var planSaver: KeyboardPlanSaver? = null
    /**
     * The plan name at the moment the dialog opened. It is passed to savePlan together with the
     * possibly new keyboard name.
     */
    var planName: String = ""
    /**
     * A snapshot of SettingsCache.showKeyboard taken in onViewCreated.
     */
    var keyboardShown: Boolean = false
    /**
     * True when this dialog hid a visible on-screen keyboard, so notifyKeyboardShown knows it
     * should bring it back.
     */
    var wasShown: Boolean = false

    /**
     * The three "add" toggles each show their own panel, and this listener keeps at most one of
     * them checked.
     */
    val checkedListener: CompoundButton.OnCheckedChangeListener =
        object : CompoundButton.OnCheckedChangeListener {
            // The toggle checked most recently, which keepSingleChecked unchecks when another one
            // is turned on.
            private var lastChecked: CompoundButton? = null

            // Opening any add panel hides the mouse settings panel without refreshing the save
            // button. Toggle ids outside these three return early and skip the single-check
            // bookkeeping.
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                val target: View?
                when (buttonView.id) {
                    R.id.addKey -> {
                        target = binding?.virtualKeyboardContainer
                        target?.visibility = if (isChecked) View.VISIBLE else View.GONE
                        if (isChecked) {
                            hideMouseSettings(false)
                        }
                    }
                    R.id.addMouse -> {
                        target = binding?.mouseItemBinding?.root
                        target?.visibility = if (isChecked) View.VISIBLE else View.GONE
                        if (isChecked) {
                            hideMouseSettings(false)
                        }
                    }
                    R.id.addRocker -> {
                        target = binding?.rockerItemBinding?.root
                        target?.visibility = if (isChecked) View.VISIBLE else View.GONE
                        if (isChecked) {
                            hideMouseSettings(false)
                        }
                    }
                    else -> return
                }
                // Worked through: A is checked and the user checks B. B's panel is shown, then
                // keepSingleChecked(B) unchecks A. That re-enters this listener for A, which hides
                // A's panel. Inside it keepSingleChecked(A) finds lastChecked is still A and does
                // nothing. Finally lastChecked becomes B.
                keepSingleChecked(buttonView)
            }

            // Runs for both check and uncheck events. Unchecking a toggle directly leaves it
            // recorded as lastChecked.
            private fun keepSingleChecked(button: CompoundButton) {
                if (lastChecked != null && button !== lastChecked) {
                    lastChecked!!.isChecked = false
                }
                lastChecked = button
            }
        }
    /**
     * KeyboardClickListener with code 0. onViewCreated attaches it to both the main binding and
     * the settings item binding.
     */
    val actionListener: View.OnClickListener = KeyboardClickListener(this, 0)
    /**
     * Handles the hot-key editor and the virtual keyboard. Key presses either add a plain key
     * right away or build a multi-key combo in pendingKey across several clicks.
     */
    val clickListener: View.OnClickListener = object : View.OnClickListener {
        // The combo being assembled. It is created as KeyBean(130) on the first key press while
        // the hot-key panel is open, and cleared after it is saved as a key view.
        private var pendingKey: KeyBean? = null

        override fun onClick(v: View) {
            this@EditKeyboardDialog.dirty = true
            when (v.id) {
                R.id.addHotKey -> {
                    binding?.addHotKeyButton?.visibility = View.GONE
                    binding?.addHotKeyLayout?.visibility = View.VISIBLE
                }
                // Saving turns a non-null pending combo into a StackedKeyView in the layout and
                // selects it. In every case the panel returns to showing only the "add hot key"
                // button.
                R.id.addHotKeySave -> {
                    if (pendingKey != null) {
                        val hotKey = StackedKeyView(activity).apply {
                            binding?.keyboardConfigLayout?.let { bindToLayout(it, pendingKey!!) }
                            setTouchListener(touchListener)
                        }
                        scheduleLayout(this@EditKeyboardDialog, hotKey)
                        selectKeyView(this@EditKeyboardDialog, hotKey)
                        updateSaveButton()
                        // Cleared so that the next combo starts from a fresh KeyBean.
                        pendingKey = null
                        binding?.addHotKeyName?.visibility = View.GONE
                        binding?.addHotKeyName?.text = ""
                    }
                    binding?.addHotKeyButton?.visibility = View.VISIBLE
                    binding?.addHotKeyLayout?.visibility = View.GONE
                    binding?.addHotKeyName?.text = ""
                    binding?.addHotKeyName?.visibility = View.GONE
                    pendingKey?.cancel()
                }
                // Cancel resets the hot-key panel and its name field and calls cancel on the
                // pending combo.
                R.id.addHotKeyCancel -> {
                    binding?.addHotKeyButton?.visibility = View.VISIBLE
                    binding?.addHotKeyLayout?.visibility = View.GONE
                    binding?.addHotKeyName?.text = ""
                    binding?.addHotKeyName?.visibility = View.GONE
                    pendingKey?.cancel()
                }
                else -> {
                    // Virtual keyboard keys carry a VirtualKeyboard.KeyInfo tag. Clicks on views
                    // that are not TextViews fall through to the save-button update only.
                    if (v is TextView) {
                        var info = v.tag as VirtualKeyboard.KeyInfo
                        // A shifted key is replaced by its copyAsNum form. The view's id and tag
                        // are rewritten as well, because the id is used as the key code below.
                        if (info.shifted) {
                            info = info.copyAsNum()
                            v.id = info.keyCode
                            v.tag = info
                        }
                        // While the hot key panel is hidden, a pressed key is added as a plain key
                        val addPlainKey = binding?.addHotKeyLayout?.visibility == View.GONE
                        if (addPlainKey) {
                            // The new key uses the pressed view's id as its code and the key's
                            // label as both its name and its title.
                            val keyBean = KeyBean(
                                v.id,
                                info.label
                            ).apply { title = info.label }
                            val keyView = KeyTextView(activity).apply {
                                binding?.keyboardConfigLayout?.let { bindToLayout(it, keyBean) }
                                setTouchListener(touchListener)
                            }
                            scheduleLayout(this@EditKeyboardDialog, keyView)
                            selectKeyView(this@EditKeyboardDialog, keyView)
                            updateSaveButton()
                        } else if ("Back" == info.label) {
                            if (pendingKey != null) {
                                pendingKey?.removeHotKey()
                                binding?.addHotKeyName?.text = pendingKey?.name
                                if (pendingKey?.name == null) {
                                    binding?.addHotKeyName?.visibility = View.GONE
                                }
                            }
                        } else {
                            // For example, two key presses with the panel open create
                            // KeyBean(130), add the first key and then the second. The name row
                            // shows the combo's name after each press. Once canAddHotKey reports
                            // false, further presses only show an error toast.
                            if (pendingKey == null) {
                                pendingKey = KeyBean(130)
                            }
                            if (pendingKey!!.canAddHotKey()) {
                                pendingKey!!.addHotKey(v.id, info.label)
                                binding?.addHotKeyName?.visibility = View.VISIBLE
                                binding?.addHotKeyName?.text = pendingKey?.name
                            } else {
                                ToastUtil.ToastHelper.showToast(
                                    AppContextHolder.application!!.getString(R.string.toast_add_key_error)
                                )
                            }
                        }
                    }
                    // Runs for every id handled by this listener, including the hot-key panel
                    // buttons and non-TextView clicks.
                    updateSaveButton()
                }
            }
        }
    }
    /**
     * Each mouse button maps to a fixed code: 1 left, 2 right, 3 middle, 4 switch, 5 wheel up, 6
     * wheel down. Each code is paired with a drawable name and a title string.
     */
    val mouseClickListener: View.OnClickListener = object : View.OnClickListener {
        // The KeyBean constructor takes the code, then the icon name, then the title. The new view
        // is bound into the layout, made draggable and selected.
        private fun addMouseKey(buttonId: Int, title: String, icon: String) {
            val keyBean = KeyBean(buttonId, icon, title)
            val keyView = KeyTextView(activity).apply {
                binding?.keyboardConfigLayout?.let { bindToLayout(it, keyBean) }
                setTouchListener(touchListener)
            }
            scheduleLayout(this@EditKeyboardDialog, keyView)
            selectKeyView(this@EditKeyboardDialog, keyView)
        }

        override fun onClick(v: View) {
            this@EditKeyboardDialog.dirty = true
            when (v.id) {
                R.id.mouse_left -> {
                    addMouseKey(
                        1,
                        AppContextHolder.application!!.getString(R.string.mouse_left),
                        "ic_key_mouse_left"
                    )
                }
                R.id.mouse_right -> {
                    addMouseKey(
                        2,
                        AppContextHolder.application!!.getString(R.string.mouse_right),
                        "ic_key_mouse_right"
                    )
                }
                R.id.mouse_middle -> {
                    addMouseKey(
                        3,
                        AppContextHolder.application!!.getString(R.string.mouse_middle),
                        "ic_key_mouse_middle"
                    )
                }
                // The mouse switch goes through the same steps but uses MouseSwitchKeyView instead
                // of a plain KeyTextView.
                R.id.mouse_switch -> {
                    val keyBean = KeyBean(
                        4,
                        "ic_key_mouse_switch",
                        AppContextHolder.application!!.getString(R.string.mouse_switch)
                    )
                    val keyView = MouseSwitchKeyView(activity).apply {
                        binding?.keyboardConfigLayout?.let { bindToLayout(it, keyBean) }
                        setTouchListener(touchListener)
                    }
                    scheduleLayout(this@EditKeyboardDialog, keyView)
                    selectKeyView(this@EditKeyboardDialog, keyView)
                }
                R.id.ic_mouse_scroll_up -> {
                    addMouseKey(
                        5,
                        AppContextHolder.application!!.getString(R.string.wheel_up),
                        "ic_mouse_scroll_up"
                    )
                }
                R.id.ic_mouse_scroll_down -> {
                    addMouseKey(
                        6,
                        AppContextHolder.application!!.getString(R.string.wheel_down),
                        "ic_mouse_scroll_down"
                    )
                }
                // Close unchecks toggleCheckBox. The save button is still refreshed afterwards.
                R.id.close -> {
                    binding?.toggleCheckBox?.isChecked = false
                }
            }
            // Runs after every click, including ids that matched no branch.
            updateSaveButton()
        }
    }
    /**
     * Codes 11 and 12 create DirectionView pads, and codes 13 and 14 create TouchView rockers.
     * Each is built on a KeyBean that carries only a name and a type.
     */
    val directionClickListener: View.OnClickListener = object : View.OnClickListener {
        private fun addDirectionKey(type: Int, title: String) {
            val key = KeyBean().apply {
                name = title
                this.type = type
            }
            // The pad is inflated, bound into the layout with its KeyBean, given the shared drag
            // listener, then scheduled and selected like the other keys.
            val dirView = DirectionView.inflate(activity).apply {
                this@EditKeyboardDialog.binding?.keyboardConfigLayout?.let { bindKey(it, key) }
                setTouchListener(touchListener)
            }
            scheduleLayout(this@EditKeyboardDialog, dirView)
            selectKeyView(this@EditKeyboardDialog, dirView)
        }

        private fun addRockerKey(type: Int, title: String) {
            val key = KeyBean().apply {
                name = title
                this.type = type
            }
            // Rockers are attached to the layout through addJoystick rather than the bind call the
            // pad uses.
            val rockerView = TouchView(activity).apply {
                binding?.keyboardConfigLayout?.let { addJoystick(it, key) }
                setTouchListener(touchListener)
            }
            scheduleLayout(this@EditKeyboardDialog, rockerView)
            selectKeyView(this@EditKeyboardDialog, rockerView)
        }

        override fun onClick(v: View) {
            this@EditKeyboardDialog.dirty = true
            when (v.id) {
                R.id.key_wasd -> {
                    addDirectionKey(
                        11,
                        AppContextHolder.application!!.getString(R.string.key_wasd)
                    )
                }
                R.id.key_direction -> {
                    addDirectionKey(
                        12,
                        AppContextHolder.application!!.getString(R.string.key_direction)
                    )
                }
                R.id.rocker_wasd -> {
                    addRockerKey(
                        13,
                        AppContextHolder.application!!.getString(R.string.rocker_wasd)
                    )
                }
                R.id.rocker_direction -> {
                    addRockerKey(
                        14,
                        AppContextHolder.application!!.getString(R.string.rocker_direction)
                    )
                }
                // Close unchecks lockCheckBox. The save button is still refreshed afterwards.
                R.id.close -> {
                    binding?.lockCheckBox?.isChecked = false
                }
            }
            updateSaveButton()
        }
    }
    /**
     * The shared drag listener for every key view. Any touch marks the dialog dirty, and the
     * superclass handles the dragging and decides whether the event is consumed.
     */
    @JvmField
    val touchListener: DragTouchListener = object : DragTouchListener() {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            this@EditKeyboardDialog.dirty = true
            // Selecting only on ACTION_DOWN keeps MOVE events from re-running refreshKeyDetails on
            // every frame of a drag.
            if (event.action == MotionEvent.ACTION_DOWN) {
                selectKeyView(this@EditKeyboardDialog, v)
            }
            return super.onTouch(v, event)
        }
    }
    /**
     * Cleared by DismissCallback, together with dirty and the selection.
     */
    @JvmField
    var touchPoint: Point? = null

    /**
     * When the base class provides no view, the layout is inflated through data binding and the
     * key container is returned as the root. Otherwise the base class's view is bound.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        if (root == null) {
            binding = DataBindingUtil.inflate<AbstractEditKeyBinding>(inflater, layoutRes, container, false)
            return binding?.keyboardConfigLayout
        }
        binding = DataBindingUtil.bind<AbstractEditKeyBinding>(root)
        return root
    }

    /**
     * With a save requested, the layout's key views are serialized under the chosen name, parsed,
     * saved and activated. If activation returns null, the saved index is used. The result is
     * published as the current plan and the keyboard is set to show. A null parse skips saving and
     * the confirm callback. The finally block still restores the keyboard and runs onDismiss when
     * this throws, and the exception then propagates.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            if (saveRequested) {
                if (binding != null && binding!!.keyboardConfigLayout != null) {
                    val keyboardName = savedTitle?.takeIf { it.isNotBlank() } ?: planIndex.getPlanName()
                    val documentText = KeyboardPlanSerializer.serializePlan(
                        binding!!.keyboardConfigLayout,
                        keyboardName,
                        planIndex
                    )
                    val document = KeyboardPlanRepository.parseDocument(documentText)
                    if (document != null) {
                        val savedIndex = KeyboardPlanRepository.savePlan(document, planIndex, planName, keyboardName)
                        val activatedIndex = KeyboardPlanRepository.activatePlan(savedIndex) ?: savedIndex
                        PlanIndexHolder.INSTANCE.planIndex = activatedIndex
                        EventBus.getDefault().post(activatedIndex)
                        SettingsCache.SettingsStore.log("EditKeyboardDialog.onDestroy savedKeyboard forceShow keyboard=${activatedIndex.getPlanName()}")
                        SettingsCache.SettingsStore.setShowKeyboard(true)
                        listener?.onConfirm()
                    }
                }
            } else {
                // Without an explicit save, the plan saver decides on its own whether anything
                // needs writing.
                planSaver?.saveIfChanged()
            }
        } finally {
            notifyKeyboardShown()
            onDismiss?.run()
        }
    }

    /**
     * Stretches the dialog window to full screen and clears its background so that only the layout
     * is visible.
     */
    override fun onStart() {
        super.onStart()
        val currentDialog = dialog
        val window = currentDialog?.window
        if (currentDialog != null && window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    /**
     * Steps in order: hide the navigation bar, resolve planIndex and the saver built from it,
     * attach listeners, pad the container, set up the title field and seek bars, hide the
     * on-screen keyboard, then post DispatchRunnable(2) on the container.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ImmersionBar.with(this).apply {
            hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            init()
        }
        // A missing arguments bundle or a missing "DATA_KEY" parcelable both give an empty
        // KeyboardPlanIndex.
        planIndex = if (arguments != null) {
            arguments!!.getParcelable("DATA_KEY") ?: KeyboardPlanIndex()
        } else {
            KeyboardPlanIndex()
        }
        // A null plan name is stored as an empty string.
        planName = planIndex.getPlanName() ?: ""
        planSaver = KeyboardPlanSaver(planIndex)
        binding?.setActionListener(actionListener)
        binding?.setClickListener(clickListener)
        binding?.setCheckedListener(checkedListener)
        binding?.mouseItemBinding?.setClickListener(mouseClickListener)
        binding?.rockerItemBinding?.setClickListener(directionClickListener)
        binding?.settingsItemBinding?.setActionListener(actionListener)
        // The virtual keyboard's shift checkbox is disabled here.
        binding?.virtualKeyboard?.shiftCheckBox?.isEnabled = false
        binding?.keyboardConfigLayout?.let { layout ->
            val resources = requireContext().resources
            // The system status bar height is applied as the container's left padding. Its top,
            // right and bottom padding are kept as they were.
            val statusBarHeight = resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android")
            )
            layout.setPadding(statusBarHeight, layout.paddingTop, layout.paddingRight, layout.paddingBottom)
        }
        binding?.keyboardConfigLayout?.setOnTouchListener(KeyboardTouchListener(this, 0))
        // The title starts out not editable. A click (code 4), a touch (code 1), editor actions
        // and focus changes are each routed to their own helper built with this dialog.
        binding?.selectedKeyName?.let { title ->
            setTitleEditing(false)
            title.setOnClickListener(KeyboardClickListener(this, 4))
            title.setOnTouchListener(KeyboardTouchListener(this, 1))
            title.setOnEditorActionListener(EditorActionListener(this))
            title.onFocusChangeListener = FocusChangeListener(this, 0)
        }
        binding?.selectedKeySizeSeekbar?.setOnTouchListener(ParentInterceptTouchListener())
        binding?.selectedKeyAlphaSeekbar?.setOnTouchListener(ParentInterceptTouchListener())
        // Size and alpha drags go to KeyBeanSizeListener and KeyBeanAlphaListener.
        // refreshKeyDetails fills in their starting values.
        binding?.selectedKeySizeSeekbar?.setOnSeekBarChangeListener(KeyBeanSizeListener(this))
        binding?.selectedKeyAlphaSeekbar?.setOnSeekBarChangeListener(KeyBeanAlphaListener(this))
        // The three press-mode buttons use KeyboardClickListener codes 1, 2 and 3.
        binding?.pressModeClickButton?.setOnClickListener(KeyboardClickListener(this, 1))
        binding?.pressModeLockButton?.setOnClickListener(KeyboardClickListener(this, 2))
        binding?.pressModeMovableButton?.setOnClickListener(KeyboardClickListener(this, 3))
        keyboardShown = SettingsCache.showKeyboard
        if (!keyboardShown) {
            wasShown = false
        } else {
            // Hide the on-screen keyboard while editing; it is shown again on destroy
            EventBus.getDefault().post(KeyboardVisibilityEvent(false))
            wasShown = true
        }
        // Posted with zero delay, so it runs on the main thread after onViewCreated has returned.
        binding?.keyboardConfigLayout?.postDelayed(DispatchRunnable(2, this), 0L)
    }

    /**
     * Loads keyboardBean and rebuilds keyList and the settings panel. The layout's tag is copied
     * when it holds a KeyboardBean, so edits do not touch the tag until applyKeyboard. Otherwise
     * the plan is loaded, and a failed load passes null to normalizeBean.
     */
    fun refreshPanels() {
        val cachedBean = binding?.keyboardConfigLayout?.tag as? KeyboardBean
        keyboardBean = if (cachedBean != null) {
            cachedBean.copy()
        } else {
            KeyboardLayoutHelper.normalizeBean(runCatching { KeyboardBean.get(planIndex) }.getOrNull())
        }
        keyList.clear()
        val layout = binding?.keyboardConfigLayout
        if (layout != null) {
            // The fallback label uses the 1-based child index, counting every child. For example,
            // an untitled, unnamed third child gets the "key" string followed by " 3".
            for (index in 0 until layout.childCount) {
                val child = layout.getChildAt(index)
                val key = child.tag as? KeyBean ?: continue
                val label = when {
                    !key.title.isNullOrEmpty() -> key.title
                    !key.name.isNullOrEmpty() -> key.name
                    else -> "${AppContextHolder.application!!.getString(R.string.key)} ${index + 1}"
                }
                keyList.add(AutoHideKey(label, key, key.isFollowAutoHide))
            }
        }
        binding?.settingsItemBinding?.let { settings ->
            val rockerSlider = ((keyboardBean.mouseRockerXSensitivity.coerceIn(0.1f, 3.0f) - 0.1f) / 0.1f).roundToInt()
            settings.seekBarOne.progress = rockerSlider
            val rockerYSlider = ((keyboardBean.mouseRockerYSensitivity.coerceIn(0.1f, 3.0f) - 0.1f) / 0.1f).roundToInt()
            settings.seekBarTwo.progress = rockerYSlider
            val autoHideChecked = keyboardBean.isAutoHideVirtualKeys
            settings.switchOne.isChecked = autoHideChecked
            val gameClickChecked = keyboardBean.isDisableGameClick
            settings.switchTwo.isChecked = gameClickChecked
            val zoomChecked = keyboardBean.isDisableZoom
            settings.switchThree.isChecked = zoomChecked
            // A move mode outside 0 to 2, or a control area outside 0 to 1, leaves every radio in
            // that group unchecked.
            settings.radioOne.isChecked = keyboardBean.mouseMoveMode == 0
            settings.radioTwo.isChecked = keyboardBean.mouseMoveMode == 1
            settings.radioThree.isChecked = keyboardBean.mouseMoveMode == 2
            settings.radioFour.isChecked = keyboardBean.mouseRockerControlArea == 0
            settings.radioFive.isChecked = keyboardBean.mouseRockerControlArea == 1
            // The listeners are attached after the values are written, so on the first refresh
            // those writes raise no callbacks. Radio clicks use KeyboardClickListener codes 5 to
            // 9.
            settings.radioOne.setOnClickListener(KeyboardClickListener(this, 5))
            settings.radioTwo.setOnClickListener(KeyboardClickListener(this, 6))
            settings.radioThree.setOnClickListener(KeyboardClickListener(this, 7))
            settings.radioFour.setOnClickListener(KeyboardClickListener(this, 8))
            settings.radioFive.setOnClickListener(KeyboardClickListener(this, 9))
            settings.seekBarOne.setOnSeekBarChangeListener(MouseRockerXListener(this))
            settings.seekBarTwo.setOnSeekBarChangeListener(MouseRockerYListener(this))
            settings.switchOne.setOnCheckedChangeListener(SwitchListener(0, this))
            settings.switchTwo.setOnCheckedChangeListener(SwitchListener(1, this))
            settings.switchThree.setOnCheckedChangeListener(SwitchListener(2, this))
        }
        // Runs after keyList has been rebuilt, because the enabled state of the right container
        // depends on it.
        refreshMouseSettings()
        // The add toggles are cleared and the panel is hidden, then the settings root is shown
        // again. The net result is the settings panel visible with the rocker label selected.
        binding?.toggleCheckBox?.isChecked = false
        binding?.lockCheckBox?.isChecked = false
        binding?.holdCheckBox?.isChecked = false
        hideMouseSettings(false)
        binding?.settingsItemBinding?.root?.visibility = View.VISIBLE
        binding?.rockerLabel?.isSelected = true
    }

    /**
     * Reveals the save button and marks the dialog dirty after any key property changes.
     */
    fun showEditorPanel() {
        binding?.rockerOptionButton?.visibility = View.VISIBLE
        dirty = true
    }

    /**
     * Ends a title edit and returns true only when a changed title was applied to a still-attached
     * selected key. The key's size is recomputed so the new text fits. For example, "Jump" edited
     * to " Jump " trims to the same text and returns false.
     */
    fun commitTitleEdit(): Boolean {
        val title = binding?.selectedKeyName ?: return false
        if (!editingTitle) {
            return false
        }
        val view = selectedKey
        val key = view?.tag as? KeyBean
        val newTitle = title.text?.toString()?.trim() ?: ""
        // Must be computed before setTitleEditing(false), which resets titleBeforeEdit to an empty
        // string.
        val changed = newTitle != titleBeforeEdit
        setTitleEditing(false)
        // The edit mode has already ended here, even when the key vanished during the edit.
        if (view == null || view.parent == null || key == null) {
            return false
        }
        if (changed) {
            key.title = newTitle
            if (view is KeyViewContract) {
                // An explicit positive layout width wins. MATCH_PARENT (-1), WRAP_CONTENT (-2) or
                // missing params fall back to the measured width.
                val width = if ((view.layoutParams?.width ?: 0) > 0) view.layoutParams.width else view.width
                view.applySize(KeySizeCalculator.levelForSize(view, key, width), newTitle)
            }
            showEditorPanel()
        }
        refreshKeyDetails()
        return changed
    }

    /**
     * Fills the property bar from the selected key, or hides the bar and the press-mode row when
     * no attached key is selected. The size level is shown 1-based while the seek bar is 0-based,
     * so level 3 gives progress 2 and the label "3".
     */
    fun refreshKeyDetails() {
        val view = selectedKey
        val key = view?.tag as? KeyBean
        val propertyBar = binding?.selectedKeyPropertyBar
        if (propertyBar == null) {
            return
        }
        if (view == null || view.parent == null || key == null) {
            setTitleEditing(false)
            propertyBar.visibility = View.GONE
            binding?.pressModeRow?.visibility = View.GONE
            return
        }
        // Uses the same width rule as commitTitleEdit, so both compute the same size level.
        val width = if ((view.layoutParams?.width ?: 0) > 0) view.layoutParams.width else view.width
        val size = KeySizeCalculator.levelForSize(view, key, width)
        val alpha = key.alpha
        // Click and lock are offered for actionable keys, and movable only for primary buttons.
        // Any press mode other than "lock" or "movable" highlights the click button.
        val showPressMode = KeyboardUtils.isActionable(key)
        val movable = KeyboardUtils.isPrimaryButton(key)
        val pressMode = KeyboardUtils.resolvePressMode(key)
        updatingPanel = true
        // The label is not overwritten while a title edit is active, so the user's typed text is
        // kept.
        if (!editingTitle) {
            binding?.selectedKeyName?.setText(getKeyLabel(key))
        }
        binding?.pressModeRow?.visibility = if (showPressMode) View.VISIBLE else View.GONE
        binding?.pressModeContainer?.visibility = if (showPressMode) View.VISIBLE else View.GONE
        binding?.pressModeGroup?.visibility = if (showPressMode) View.VISIBLE else View.GONE
        binding?.pressModeClickButton?.visibility = if (showPressMode) View.VISIBLE else View.GONE
        binding?.pressModeLockButton?.visibility = if (showPressMode) View.VISIBLE else View.GONE
        binding?.pressModeMovableButton?.visibility = if (movable) View.VISIBLE else View.GONE
        binding?.pressModeClickButton?.isSelected = false
        binding?.pressModeLockButton?.isSelected = false
        binding?.pressModeMovableButton?.isSelected = false
        when (pressMode) {
            "lock" -> binding?.pressModeLockButton?.isSelected = true
            "movable" -> binding?.pressModeMovableButton?.isSelected = true
            else -> binding?.pressModeClickButton?.isSelected = true
        }
        binding?.selectedKeySizeSeekbar?.progress = size - 1
        binding?.selectedKeySizeValue?.text = size.toString()
        binding?.selectedKeyAlphaSeekbar?.progress = alpha
        binding?.selectedKeyAlphaValue?.text = "$alpha%"
        updatingPanel = false
        propertyBar.visibility = View.VISIBLE
    }

    /**
     * Switches the title field between read-only and editable. It stays enabled so clicks reach
     * its click listener in both states. With no title view nothing changes, editingTitle
     * included.
     */
    fun setTitleEditing(enabled: Boolean) {
        val title = binding?.selectedKeyName ?: return
        editingTitle = enabled
        title.isEnabled = true
        title.isFocusable = enabled
        title.isFocusableInTouchMode = enabled
        title.isCursorVisible = enabled
        title.isLongClickable = enabled
        title.setTextIsSelectable(enabled)
        title.isSelected = enabled
        if (enabled) {
            // Editing puts the cursor at the end of the text and posts DispatchTask(2) on the
            // field.
            title.requestFocus()
            title.setSelection(title.text?.length ?: 0)
            title.post(DispatchTask(2, this, title))
            return
        }
        // Leaving edit mode hides the soft keyboard and drops focus from the field.
        titleBeforeEdit = ""
        val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        manager?.hideSoftInputFromWindow(title.windowToken, 0)
        title.clearFocus()
    }

    /**
     * Ignored without a selected key, or while an edit is already running, so titleBeforeEdit is
     * not overwritten mid-edit.
     */
    fun startTitleEdit() {
        val view = selectedKey
        val key = view?.tag as? KeyBean
        if (view == null || key == null || editingTitle) {
            return
        }
        titleBeforeEdit = getKeyLabel(key)
        binding?.selectedKeyName?.setText(titleBeforeEdit)
        setTitleEditing(true)
    }

    /**
     * Changes the selected key's press mode. It does nothing for keys that are not actionable, for
     * "movable" on a key that is not a primary button, and for the mode already set, so in those
     * cases nothing is marked dirty.
     */
    fun setPressMode(mode: String) {
        val view = selectedKey ?: return
        val key = view.tag as? KeyBean ?: return
        if (!KeyboardUtils.isActionable(key)) {
            return
        }
        if ("movable" == mode && !KeyboardUtils.isPrimaryButton(key)) {
            return
        }
        if (key.pressMode == mode) {
            return
        }
        key.pressMode = mode
        showEditorPanel()
        refreshKeyDetails()
    }

    /**
     * Commits while selectedKey is still set, so a pending rename lands on that key before it is
     * cleared.
     */
    fun deselectKey() {
        commitTitleEdit()
        selectedKey?.isSelected = false
        selectedKey = null
        setTitleEditing(false)
        refreshKeyDetails()
    }

    /**
     * Hides the settings panel and unselects the rocker label. The save button is refreshed only
     * when asked.
     */
    fun hideMouseSettings(refreshSaveButton: Boolean) {
        binding?.settingsItemBinding?.root?.visibility = View.GONE
        binding?.rockerLabel?.isSelected = false
        if (refreshSaveButton) {
            updateSaveButton()
        }
    }

    // Shows the save button unless the layout is empty and still uses the default settings
    fun updateSaveButton(): Boolean {
        var changed = true
        // Only an empty layout can hide the button, and a layout without a KeyboardBean tag counts
        // as default. For example, an empty layout whose tag has an X sensitivity of 1.5 keeps the
        // button visible.
        if ((binding?.keyboardConfigLayout?.childCount ?: 0) <= 0) {
            val defaultBean = binding?.keyboardConfigLayout?.tag as? KeyboardBean
            if (defaultBean == null ||
                defaultBean.mouseRockerXSensitivity == 1.0f &&
                defaultBean.mouseRockerYSensitivity == 1.0f &&
                (!defaultBean.hasMouseMoveMode() || defaultBean.mouseMoveMode == 0) &&
                defaultBean.mouseRockerControlArea == 1 &&
                !defaultBean.isAutoHideVirtualKeys &&
                !defaultBean.isDisableGameClick &&
                !defaultBean.isDisableZoom
            ) {
                changed = false
            }
        }
        binding?.rockerOptionButton?.visibility = if (!changed) View.GONE else View.VISIBLE
        return changed
    }

    /**
     * The left container is shown only when virtual keys auto-hide. The right container is dimmed
     * to 0.55 alpha and disabled while keyList is empty.
     */
    fun refreshMouseSettings() {
        binding?.settingsItemBinding?.let { settings ->
            settings.radioOne.isChecked = keyboardBean.mouseMoveMode == 0
            settings.radioTwo.isChecked = keyboardBean.mouseMoveMode == 1
            settings.radioThree.isChecked = keyboardBean.mouseMoveMode == 2
            settings.radioFour.isChecked = keyboardBean.mouseRockerControlArea == 0
            settings.radioFive.isChecked = keyboardBean.mouseRockerControlArea == 1
            settings.leftContainer.visibility = if (keyboardBean.isAutoHideVirtualKeys) View.VISIBLE else View.GONE
            val hasKeys = keyList.isNotEmpty()
            val alpha = if (hasKeys) 1.0f else 0.55f
            settings.rightContainer.alpha = alpha
            settings.rightContainer.isEnabled = hasKeys
        }
    }

    /**
     * Stores a copy in the layout's tag, so later edits to keyboardBean stay separate until the
     * next apply. The layout is then saved under the current plan name and marked dirty.
     */
    fun applyKeyboard() {
        binding?.keyboardConfigLayout?.tag = keyboardBean.copy()
        planSaver?.saveLayout(binding?.keyboardConfigLayout, planIndex.getPlanName())
        binding?.rockerOptionButton?.visibility = View.VISIBLE
        dirty = true
    }

    /**
     * Applies themeRes with no title bar before the dialog is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, themeRes)
    }

    /**
     * Commits any pending title first so the serialization in onDestroy sees it. The save dialog
     * is prefilled with the plan name.
     */
    fun saveKeyboard() {
        commitTitleEdit()
        val saveDialog = SaveKeyboardDialog()
        saveDialog.contentText = planIndex.getPlanName()
        saveDialog.listener = object : SaveKeyboardDialog.SaveListener() {
            override fun onSave(text: String) {
                val dialog = this@EditKeyboardDialog
                // saveRequested must be set before dismissDialog, because onDestroy reads it to
                // choose the save path.
                dialog.savedTitle = text.trim()
                SettingsCache.SettingsStore.log(
                    "EditKeyboardDialog.doSave forceShow keyboard=${dialog.savedTitle ?: dialog.planIndex.getPlanName()}"
                )
                SettingsCache.SettingsStore.setShowKeyboard(true)
                dialog.saveRequested = true
                dialog.dismissDialog()
            }
        }
        saveDialog.showFromActivity(activity)
    }

    /**
     * After an explicit save the keyboard is always shown. Otherwise it is shown only when it was
     * visible at open and this dialog hid it.
     */
    fun notifyKeyboardShown() {
        if (saveRequested) {
            EventBus.getDefault().post(KeyboardVisibilityEvent(true))
            return
        }
        if (wasShown && keyboardShown) {
            EventBus.getDefault().post(KeyboardVisibilityEvent(true))
        }
    }

    /**
     * Confirm starts the save-name flow. Cancel dismisses without saving, which leaves the
     * decision to planSaver in onDestroy.
     */
    class SaveCallback(val dialog: EditKeyboardDialog) : BaseDialogFragment.DialogCallback() {
        override fun onConfirm() {
            dialog.saveKeyboard()
        }

        override fun onCancel() {
            dialog.dismissDialog()
        }
    }

    /**
     * Discards every key in the layout and resets the editor. Because the views are removed, the
     * final deselectKey finds no attached key and hides the property bar. Its title commit has
     * nothing pending, so dirty stays false.
     */
    class DismissCallback(val dialog: EditKeyboardDialog) : BaseDialogFragment.DialogCallback() {
        override fun onConfirm() {
            dialog.commitTitleEdit()
            dialog.binding?.keyboardConfigLayout?.removeAllViews()
            // Re-posts the same DispatchRunnable(2) that onViewCreated posts, here for the emptied
            // layout.
            dialog.binding?.keyboardConfigLayout?.postDelayed(DispatchRunnable(2, dialog), 0L)
            val shouldRefresh = dialog.binding?.settingsItemBinding?.root?.visibility == View.VISIBLE
            if (shouldRefresh) {
                dialog.refreshPanels()
            }
            dialog.updateSaveButton()
            dialog.touchPoint = null
            dialog.dirty = false
            dialog.deselectKey()
        }
    }
}
