/*
 * Runs the keyboard-layout editor screen. It loads a stored plan's keys into keyLayout, adds new
 * keys from the key, mouse and direction panels, edits the plan's mouse and auto-hide settings,
 * and saves or activates the result. Plan data goes from planIndex through KeyboardBean.get and
 * populateKeys into keyLayout, whose tag holds a KeyboardBean of settings. keyboardBean is a
 * working copy that bindSettings takes from that tag and saveKeyboardState writes back.
 * onViewAttached must run before any method that reads viewHolder, and onDestroy runs
 * planSaver.saveIfChanged unless a save dialog has already completed.
 */
package app.keyboard.editdialog

import android.graphics.Point
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.TextView
import app.action.DispatchRunnable
import app.keyboard.layout.KeyboardLayoutHelper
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
import app.ui.binding.MouseSettingsBinding
import app.web.DispatchTask
import org.greenrobot.eventbus.EventBus
import com.ralrorel.R
import com.ralrorel.common.bean.KeyboardPlanIndex
import com.ralrorel.stream.ui.keyboard.VirtualKeyboard
import com.ralrorel.stream.ui.keyboard.edit.EditKeyboardActivity
import com.ralrorel.stream.ui.keyboard.model.KeyBean
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean
import com.ralrorel.stream.ui.keyboard.widget.DirectionView
import com.ralrorel.stream.ui.keyboard.widget.TouchView
import input.touch.DragTouchListener
import kotlin.math.roundToInt
import ui.base.BaseDialogFragment
import ui.base.BasePresenter
import ui.base.BaseView

class KeyboardEditFragment : BasePresenter() {
    /**
     * Assigned in onViewAttached, and any access before that throws.
     */
    lateinit var viewHolder: KeyboardEditDelegate
    /**
     * The plan being edited. When null, loadKeyboard adds no keys and the save dialog starts with
     * an empty name.
     */
    var  planIndex: KeyboardPlanIndex? = null
    @JvmField
    var  keyboardBean: KeyboardBean = KeyboardBean()
    /**
     * Built in onViewAttached from planIndex. Its canSave decides whether a saved plan is
     * activated, and onDestroy calls its saveIfChanged.
     */
    var planSaver: KeyboardPlanSaver? = null
    /**
     * Plan name captured at attach time; showSavePlanDialog passes it to savePlan together with
     * the newly entered name.
     */
    var planName: String = ""
    var planDirty: Boolean = false
      @JvmField
      val keyItems = ArrayList<AutoHideKey>()
    @JvmField
    var pendingPoint: Point? = null
    @JvmField
    val hotKeyCheckListener = HotKeyCheckListener()
    @JvmField
    val radioModeListener = ButtonClickListener(this, 0)
    @JvmField
    val hotKeyClickListener = HotKeyClickListener()
    @JvmField
    val mouseKeyClickListener = MouseKeyClickListener()
    @JvmField
    val directionKeyClickListener = DirectionKeyClickListener()
    /**
     * One shared instance is attached to every loaded and newly added key view.
     */
    val keyTouchListener = KeyDragListener()

    companion object {
        @JvmStatic
        fun updateKeyViewListAndUi(presenter: KeyboardEditFragment, view: View) {
            // The DispatchTask is posted on the new key view with a 3 ms delay, so it runs after
            // the current click handler returns rather than inline.
            view.postDelayed(DispatchTask(4, presenter, view), 3L)
        }
    }

    override fun createView(): BaseView? {
        // onViewAttached casts view to KeyboardEditDelegate, so this must return that type.
        return KeyboardEditDelegate()
    }

    /**
     * viewHolder is assigned first because loadKeyboard and every binding access depend on it.
     * Both casts assume the host activity is EditKeyboardActivity; any other host throws
     * ClassCastException.
     */
    public override fun onViewAttached() {
        viewHolder =  view as KeyboardEditDelegate
        planIndex = (activity as EditKeyboardActivity).planIndex
        planName = planIndex?.planName ?: ""
        planSaver = KeyboardPlanSaver(planIndex)
        loadKeyboard()
        val intent = (activity as EditKeyboardActivity).intent
        // A missing extra reads as false, so the settings panel opens only when the extra is
        // explicitly true.
        if (intent != null && intent.getBooleanExtra("AUTO_OPEN_SETTINGS_KEY", false)) {
            // Posted so the settings open after onViewAttached finishes and the layout has been
            // populated.
            viewHolder.binding.keyLayout.post(DispatchRunnable(3, this))
        }
    }



      // Shows the indicator when keys exist or the settings differ from their defaults; returns whether it is shown.
      fun updateSettingsIndicator(): Boolean {
          var hasChanges = false

          // Any key in the layout makes the indicator visible, whatever the settings are.
          if (viewHolder.binding.keyLayout.childCount > 0) {
              hasChanges = true
          } else {
              // With no KeyboardBean in the tag, hasChanges stays false and the indicator is
              // hidden.
              val bean: KeyboardBean? = viewHolder.binding.keyLayout.tag as? KeyboardBean
              if (bean != null) {
                  // Each setting is compared with its default. For example, an X sensitivity of
                  // 1.5 or a control area of 0 shows the indicator. A nonzero mouseMoveMode counts
                  // only when hasMouseMoveMode() is true.
                  hasChanges =
                      bean.mouseRockerXSensitivity != 1.0f ||
                      bean.mouseRockerYSensitivity != 1.0f ||
                      (bean.hasMouseMoveMode() && bean.mouseMoveMode != 0) ||
                      (bean.mouseRockerControlArea != 1) ||
                      bean.isAutoHideVirtualKeys ||
                      bean.isDisableGameClick ||
                      bean.isDisableZoom
              }
          }

          viewHolder.binding.settingsIndicator.visibility =
              if (hasChanges) View.VISIBLE else View.GONE

          return hasChanges
      }

      fun showSavePlanDialog() {
          val dialog = SaveKeyboardDialog().apply {
              // The dialog is prefilled with the current plan name, or left empty when no plan is
              // loaded.
              contentText = if (planIndex != null) planIndex!!.planName else ""
              listener = object : SaveKeyboardDialog.SaveListener() {

                  override fun onSave(newName: String) {

                      // The plan is serialized from the live keyLayout under the new name and
                      // parsed back. A null parse result skips both saving and activation.
                      val document = KeyboardPlanRepository.parseDocument(
                          KeyboardPlanSerializer.serializePlan(
                              viewHolder.binding.keyLayout,
                              newName,
                              planIndex
                          )
                      )

                      document?.let {
                          val saved = KeyboardPlanRepository.savePlan(
                              it,
                              planIndex,
                              planName,
                              newName
                          )

                          // The saved plan is activated only when planSaver exists and reports
                          // canSave.
                          val shouldActivate =
                              planSaver?.canSave == true

                          if (shouldActivate) {
                              // When activatePlan returns null, the index returned by savePlan is
                              // used instead.
                              val finalIndex =
                                  KeyboardPlanRepository.activatePlan(saved) ?: saved

                              // The chosen index is stored in the shared PlanIndexHolder and
                              // posted on the default EventBus, so subscribers receive the new
                              // active plan.
                              PlanIndexHolder.INSTANCE.planIndex = finalIndex

                              EventBus.getDefault().post(finalIndex)
                          }
                      }

                      // Set on every confirmed save, even when the parsed document is null and
                      // nothing was written. This makes onDestroy skip saveIfChanged.
                      planDirty = true
                      finishActivity()
                  }
              }
          }
          dialog.showFromActivity(activity)
      }

    /**
     * Handles the add, save and cancel buttons of the hot-key bar and every key in the key panel.
     * While hotKeyEditBar is hidden, a key tap places a single KeyTextView at once. While the bar
     * is visible, taps build up a combination in pendingKey, which Save places as a
     * StackedKeyView.
     */
    inner class HotKeyClickListener :  View.OnClickListener {
        /**
         * Combination under construction. It is created on the first key tap in edit mode and
         * cleared after it has been placed.
         */
        var pendingKey: KeyBean? = null
        override fun onClick(v: View) {
            val id = v.getId()
            if (id == R.id.addHotKey) {
                requireViewHolder().binding.hotKeyAddButton.setVisibility(View.GONE)
                viewHolder.binding.hotKeyEditBar.visibility = View.VISIBLE
            } else if (id == R.id.addHotKeySave) {
                // Save with no pending combination adds nothing and only closes the bar.
                if (pendingKey != null) {
                    val keyTextView = StackedKeyView(activity)
                    keyTextView.bindToLayout(requireViewHolder().binding.keyLayout, pendingKey)
                    keyTextView.setTouchListener(keyTouchListener)
                    updateKeyViewListAndUi(this@KeyboardEditFragment, keyTextView)
                    updateSettingsIndicator()
                    // Cleared here, so the check below finds it null after a successful placement.
                    pendingKey = null
                    requireViewHolder().binding.hotKeyPreview.visibility = View.GONE
                    requireViewHolder().binding.hotKeyPreview.text = ""
                }
                // The bar is reset to its idle state whether or not a key was placed.
                requireViewHolder().binding.hotKeyAddButton.setVisibility(View.VISIBLE)
                requireViewHolder().binding.hotKeyEditBar.setVisibility(View.GONE)
                requireViewHolder().binding.hotKeyPreview.text = ""
                requireViewHolder().binding.hotKeyPreview.setVisibility(View.GONE)
                if (pendingKey == null) {
                    return
                } else {
                    pendingKey!!.cancel()
                }
            } else if (id == R.id.addHotKeyCancel) {
                // Cancel hides the bar and clears the preview without placing anything.
                requireViewHolder().binding.hotKeyAddButton.setVisibility(View.VISIBLE)
                requireViewHolder().binding.hotKeyEditBar.setVisibility(View.GONE)
                requireViewHolder().binding.hotKeyPreview.text = ""
                requireViewHolder().binding.hotKeyPreview.setVisibility(View.GONE)
                if (pendingKey == null) {
                    return
                } else {
                    pendingKey!!.cancel()
                }
            } else {
                if (v is TextView) {
                    // Every TextView that reaches this branch must carry a VirtualKeyboard.KeyInfo
                    // tag; any other tag throws ClassCastException.
                    var keyInfo: VirtualKeyboard.KeyInfo = v.getTag() as VirtualKeyboard.KeyInfo
                    // A shifted key is swapped for its copyAsNum() copy. The view's id and tag are
                    // updated so that this tap and later taps use the copy's keyCode.
                    if (keyInfo.shifted) {
                        keyInfo = keyInfo.copyAsNum()
                        v.setId(keyInfo.keyCode)
                        v.setTag(keyInfo)
                    }
                    if (requireViewHolder().binding.hotKeyEditBar.getVisibility() == View.GONE) {
                        // The view id serves as the key code; for a shifted key it is the copy's
                        // keyCode set just above.
                        val keyCode: Int = v.getId()
                        val keyText: String = keyInfo.label
                        val keyBean = KeyBean(keyCode, keyText)
                        keyBean.setTitle(keyText)
                        val keyTextView2 = KeyTextView(activity)
                        keyTextView2.bindToLayout(requireViewHolder().binding.keyLayout, keyBean)
                        keyTextView2.setTouchListener(keyTouchListener)
                        updateKeyViewListAndUi(this@KeyboardEditFragment, keyTextView2)
                        updateSettingsIndicator()
                    } else if ("Back" == keyInfo.label) {
                        if (pendingKey != null) {
                            pendingKey!!.removeHotKey()
                            requireViewHolder().binding.hotKeyPreview.text = pendingKey!!.name
                            if (pendingKey!!.name == null) {
                                requireViewHolder().binding.hotKeyPreview.visibility = View.GONE
                            }
                        }
                    } else {
                        val keyCode2: Int = v.getId()
                        val keyText2: String = keyInfo.label
                        if (pendingKey == null) {
                            // Created lazily on the first key tap in edit mode, with type 130.
                            pendingKey = KeyBean(
                                130
                            )
                        }
                        // When canAddHotKey refuses, a toast is shown and the combination stays
                        // unchanged.
                        if (pendingKey!!.canAddHotKey()) {
                            pendingKey!!.addHotKey(keyCode2, keyText2)
                            requireViewHolder().binding.hotKeyPreview.visibility = View.VISIBLE
                            requireViewHolder().binding.hotKeyPreview.text = pendingKey!!.name
                        } else {
                            ToastUtil.ToastHelper.showToast(
                                AppContextHolder.context!!.getString(R.string.toast_add_key_error)
                            )
                        }
                    }
                }
                // Every key-panel tap refreshes the indicator, including taps that only change the
                // pending combination.
                updateSettingsIndicator()
            }
        }
    }

    /**
     * Maps each mouse button id to a KeyBean type: left 1, right 2, middle 3, switch 4, wheel up
     * 5, wheel down 6. Each new view is bound into keyLayout and given the shared touch listener.
     */
    inner class MouseKeyClickListener :  View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.getId()
            if (id == R.id.mouse_left) {
                val mouseLeft =
                    AppContextHolder.context!!.getString(R.string.mouse_left)
                addMouseKey(
                    1,
                    mouseLeft,
                    "ic_key_mouse_left"
                )
            } else if (id == R.id.mouse_right) {
                val mouseRight =
                    AppContextHolder.context!!.getString(R.string.mouse_right)
                addMouseKey(
                    2,
                    mouseRight,
                    "ic_key_mouse_right"
                )
            } else if (id == R.id.mouse_middle) {
                val midMouse =
                    AppContextHolder.context!!.getString(R.string.mouse_middle)
                addMouseKey(
                    3,
                    midMouse,
                    "ic_key_mouse_middle"
                )
            } else if (id == R.id.mouse_switch) {
                val switchMouse =
                    AppContextHolder.context!!.getString(R.string.mouse_switch)
                // Arguments follow the KeyBean(type, icon, name) order used by addMouseKey. The
                // switch key differs only in being shown by a MouseSwitchKeyView.
                val switchKey = KeyBean(
                    4,
                    "ic_key_mouse_switch",
                    switchMouse
                )
                val keyTextView3: KeyTextView = MouseSwitchKeyView(activity)
                keyTextView3.bindToLayout(requireViewHolder().binding.keyLayout, switchKey)
                keyTextView3.setTouchListener(keyTouchListener)
                updateKeyViewListAndUi(this@KeyboardEditFragment, keyTextView3)
            } else if (id == R.id.ic_mouse_scroll_up) {
                val mouseUp =
                    AppContextHolder.context!!.getString(R.string.wheel_up)
                addMouseKey(
                    5,
                    mouseUp,
                    "ic_mouse_scroll_up"
                )
            } else if (id == R.id.ic_mouse_scroll_down) {
                val mouseDown =
                    AppContextHolder.context!!.getString(R.string.wheel_down)
                addMouseKey(
                    6,
                    mouseDown,
                    "ic_mouse_scroll_down"
                )
            } else if (id == R.id.close) {
                // The close button only unchecks the mouse toggle and adds no key.
                requireViewHolder().binding.addMouseToggle.isChecked = false
            }
            // Runs for every click, including close and unknown ids.
            updateSettingsIndicator()
        }

        fun addMouseKey(
            type: Int,
            name: String,
            icon: String
        ) {
            // The constructor takes the icon before the name, the reverse of this method's
            // parameter order.
            val keyBean = KeyBean(type, icon, name)
            val keyTextView =  KeyTextView(activity)
            keyTextView.bindToLayout(requireViewHolder().binding.keyLayout, keyBean)
            keyTextView.setTouchListener(keyTouchListener)
            updateKeyViewListAndUi(this@KeyboardEditFragment, keyTextView)
        }
    }

    /**
     * Types 11 and 12 create direction pads shown by a DirectionView; types 13 and 14 create
     * joysticks shown by a TouchView.
     */
    inner class DirectionKeyClickListener :  View.OnClickListener {
        override fun onClick(v: View) {
            val id = v.getId()
            if (id == R.id.key_wasd) {
                addDirectionKey(
                    11,
                    AppContextHolder.context!!.getString(R.string.key_wasd)
                )
            } else if (id == R.id.key_direction) {
                addDirectionKey(
                    12,
                    AppContextHolder.context!!.getString(R.string.key_direction)
                )
            } else if (id == R.id.rocker_wasd) {
                addRockerKey(
                    13,
                    AppContextHolder.context!!.getString(R.string.rocker_wasd)
                )
            } else if (id == R.id.rocker_direction) {
                addRockerKey(
                    14,
                    AppContextHolder.context!!.getString(R.string.rocker_direction)
                )
            } else if (id == R.id.close) {
                requireViewHolder().binding.addRockerToggle.isChecked = false
            }
            updateSettingsIndicator()
        }

        fun addDirectionKey(
            type: Int,
            name: String
        ) {
            // Uses the no-argument KeyBean and sets only name and type; no icon is given.
            val directionKey = KeyBean()
            directionKey.name = name
            directionKey.type = type
            val directionView = DirectionView.inflate(activity)
            directionView.bindKey(requireViewHolder().binding.keyLayout, directionKey)
            directionView.setTouchListener(keyTouchListener)
            updateKeyViewListAndUi(this@KeyboardEditFragment, directionView)
        }

        fun addRockerKey(
            type: Int,
            name: String
        ) {
            val joystickKey = KeyBean()
            joystickKey.name = name
            joystickKey.type = type
            // Unlike direction pads, joystick views are built by their constructor and attached
            // through addJoystick.
            val touchView = TouchView(activity)
            touchView.addJoystick(requireViewHolder().binding.keyLayout, joystickKey)
            touchView.setTouchListener(keyTouchListener)
            updateKeyViewListAndUi(this@KeyboardEditFragment, touchView)
        }
    }

    class EditorResetCallback(private val presenter: KeyboardEditFragment) : BaseDialogFragment.DialogCallback() {
        /**
         * Discards the keys in the view and reloads them from the stored plan; with a null
         * planIndex the layout is left empty. The settings panel is rebound only while it is open,
         * so its controls show the reloaded values.
         */
        override fun onConfirm() {
            presenter.requireViewHolder().binding.keyLayout.removeAllViews()
            presenter.loadKeyboard()
            if (presenter.requireViewHolder().binding.itemAddKeySettings.rootLayout.visibility == View.VISIBLE) {
                presenter.bindSettings()
            }
            presenter.updateSettingsIndicator()
            presenter.pendingPoint = null
        }
    }

    class PlanChangeCallback(private val presenter: KeyboardEditFragment) : BaseDialogFragment.DialogCallback() {

        /**
         * Leaves without the save dialog. planDirty stays false, so onDestroy still runs
         * saveIfChanged.
         */
        override fun onCancel() {
            presenter.finishActivity()
        }

        override fun onConfirm() {

            // The dialog closes the activity itself after a confirmed save.
            presenter.showSavePlanDialog()
        }
    }
 /**
  * Callers pass false when they are about to show another panel or to refresh the indicator
  * themselves.
  */
 fun hideKeySettings(refreshIndicator: Boolean) {
     viewHolder.binding.itemAddKeySettings.rootLayout.visibility = View.GONE
     viewHolder.binding.settingsButton.isSelected = false
     if (refreshIndicator) {
         updateSettingsIndicator()
     }
 }


      fun loadKeyboard() {
          if (planIndex != null) {
              val selectedPlan = planIndex!!

              // runCatching turns any exception from KeyboardBean.get into null, so an unreadable
              // plan reaches normalizeBean as null instead of aborting the load.
              val rawBean = runCatching {
                  KeyboardBean.get(selectedPlan)
              }.getOrNull()
              val normalizedBean = KeyboardLayoutHelper.normalizeBean(rawBean)

              KeyboardPlanSerializer.populateKeys(
                  viewHolder.binding.keyLayout,
                  normalizedBean
              )

              // Every child must implement KeyViewContract, or the cast throws. Loaded keys get
              // the same touch listener as keys added later.
              for (i in 0 until viewHolder.binding.keyLayout.childCount) {
                  val keyView = viewHolder.binding.keyLayout.getChildAt(i) as KeyViewContract
                  keyView.setTouchListener(keyTouchListener)
              }
              // Shown whenever a plan is loaded, without the checks in updateSettingsIndicator,
              // until that method runs again.
              viewHolder.binding.settingsIndicator.visibility = View.VISIBLE
          }
      }
    fun bindSettings() {

        // A copy of the tag is preferred, so settings edits stay off the tag until
        // saveKeyboardState. Without a tag, the plan is reread; with no plan either, the defaults
        // from normalizeBean(null) are used.
        keyboardBean = (viewHolder.binding.keyLayout.tag as? KeyboardBean)?.copy()
            ?: if (planIndex != null) {
                KeyboardLayoutHelper.normalizeBean(
                    runCatching { KeyboardBean.get(planIndex!!) }.getOrNull()
                )
            } else {
                KeyboardLayoutHelper.normalizeBean(null)
            }

        keyItems.clear()
        // Children without a KeyBean tag are skipped, but i still counts them, so a fallback name
        // gives the layout position. For example, an untitled third child is named with the key
        // string followed by " 3".
        for (i in 0 until viewHolder.binding.keyLayout.childCount) {
            val bean = viewHolder.binding.keyLayout.getChildAt(i).tag as? KeyBean
            if (bean != null) {
                val name = when {
                    !bean.title.isNullOrEmpty() -> bean.title
                    !bean.name.isNullOrEmpty() -> bean.name
                    else -> AppContextHolder.context!!.getString(R.string.key) + " " + (i + 1)
                }
                keyItems.add(
                    AutoHideKey(
                        name,
                        bean,
                        bean.isFollowAutoHide
                    )
                )
            }
        }
        val binding: MouseSettingsBinding = viewHolder.binding.itemAddKeySettings
        // Sensitivity is clamped to 0.1–3.0, then mapped to steps of 0.1 from 0. For example, 1.0
        // becomes 8.999… and rounds to 9, 3.0 becomes 29, and 5.0 is clamped to 29. roundToInt
        // absorbs float error that truncation would turn into 8.
        binding.rockerXSeekBar.progress = ((keyboardBean.mouseRockerXSensitivity.coerceIn(0.1f, 3.0f) - 0.1f) / 0.1f)
            .roundToInt()
        binding.rockerYSeekBar.progress = ((keyboardBean.mouseRockerYSensitivity.coerceIn(0.1f, 3.0f) - 0.1f) / 0.1f)
            .roundToInt()
        binding.autoHideSwitch.isChecked = keyboardBean.isAutoHideVirtualKeys
        binding.disableGameClickSwitch.isChecked = keyboardBean.isDisableGameClick
        binding.disableZoomSwitch.isChecked = keyboardBean.isDisableZoom
        // A value outside 0–2 (or 0–1 for the control area) leaves every radio in its group
        // unchecked.
        binding.moveModeRadio0.isChecked = keyboardBean.mouseMoveMode == 0
        binding.moveModeRadio1.isChecked = keyboardBean.mouseMoveMode == 1
        binding.moveModeRadio2.isChecked = keyboardBean.mouseMoveMode == 2
        binding.controlAreaRadio0.isChecked = keyboardBean.mouseRockerControlArea == 0
        binding.controlAreaRadio1.isChecked = keyboardBean.mouseRockerControlArea == 1

        // Listeners are attached after the initial values are written, so those writes do not
        // reach the listeners created on this call. Each call installs new instances that replace
        // the previous ones.
        binding.moveModeRadio0.setOnClickListener(ButtonClickListener(this, 1))
        binding.moveModeRadio1.setOnClickListener(ButtonClickListener(this, 2))
        binding.moveModeRadio2.setOnClickListener(ButtonClickListener(this, 3))
        binding.controlAreaRadio0.setOnClickListener(ButtonClickListener(this, 4))
        binding.controlAreaRadio1.setOnClickListener(ButtonClickListener(this, 5))
        binding.rockerXSeekBar.setOnSeekBarChangeListener(RockerXSeekListener(this))
        binding.rockerYSeekBar.setOnSeekBarChangeListener(RockerYSeekListener(this))
        binding.autoHideSwitch.setOnCheckedChangeListener(ToggleListener(this, 0))
        binding.disableGameClickSwitch.setOnCheckedChangeListener(ToggleListener(this, 1))
        binding.disableZoomSwitch.setOnCheckedChangeListener(ToggleListener(this, 2))

        updateMoveModeRadios()
        // The add-panel toggles are cleared before the settings panel is shown.
        viewHolder.binding.addMouseToggle.isChecked = false
        viewHolder.binding.addRockerToggle.isChecked = false
        viewHolder.binding.addKeyToggle.isChecked = false
        hideKeySettings(false)
        viewHolder.binding.itemAddKeySettings.rootLayout.visibility = View.VISIBLE
        viewHolder.binding.settingsButton.isSelected = true
    }

    public override fun onCreate() {
        // requestWindowFeature must run before content is set.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Sets the fullscreen flag with a mask of the same flag, so only that flag changes.
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    public override fun onDestroy() {
        // Undoes the preview on leaving unless a save dialog already completed or no saver
        // exists yet.
        if (!planDirty && planSaver != null) {
            planSaver?.saveIfChanged()
        }
    }


    fun saveKeyboardState() {
        // A copy is stored, so later edits to keyboardBean do not change the tag until the next
        // call.
        viewHolder.binding.keyLayout.tag = keyboardBean.copy()
        // With no plan, a null name is passed.
        planSaver?.saveLayout(viewHolder.binding.keyLayout, planIndex?.planName)
        updateSettingsIndicator()
    }


    /**
     * Throws UninitializedPropertyAccessException when called before onViewAttached.
     */
    fun requireViewHolder(): KeyboardEditDelegate {
        return viewHolder
    }

    fun updateMoveModeRadios() {
        val binding = viewHolder.binding.itemAddKeySettings
        binding.moveModeRadio0.isChecked = keyboardBean.mouseMoveMode == 0
        binding.moveModeRadio1.isChecked = keyboardBean.mouseMoveMode == 1
        binding.moveModeRadio2.isChecked = keyboardBean.mouseMoveMode == 2
        binding.controlAreaRadio0.isChecked = keyboardBean.mouseRockerControlArea == 0
        binding.controlAreaRadio1.isChecked = keyboardBean.mouseRockerControlArea == 1
        // The auto-hide options appear only while auto-hide is on.
        binding.autoHideOptions.visibility = if (keyboardBean.isAutoHideVirtualKeys) View.VISIBLE else View.GONE
        // Dimmed to 0.55 alpha and disabled while keyItems is empty, which is the case until
        // bindSettings has found at least one tagged key.
        binding.autoHideKeysEntry.alpha = if (keyItems.isNotEmpty()) 1.0f else 0.55f
        binding.autoHideKeysEntry.isEnabled = keyItems.isNotEmpty()
    }
      /**
       * Each of the three toggles shows its own panel, and checking one hides the settings panel.
       * selectExclusive unchecks the previously checked toggle, so at most one add panel stays
       * open.
       */
      inner class HotKeyCheckListener : CompoundButton.OnCheckedChangeListener {
          var checkedButton: CompoundButton? = null

          override fun onCheckedChanged(
              buttonView: CompoundButton,
              isChecked: Boolean
          ) {
              val id: Int = buttonView.getId()
              if (id == R.id.addKey) {

                  viewHolder.binding.keyPanel.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
                  if (isChecked) {
                      hideKeySettings(false)
                  }
              }
              else if (id == R.id.addMouse) {
                  viewHolder.binding.mousePanel.rootLayout.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
                  if (isChecked) {
                      hideKeySettings(false)
                  }
              }

              else if (id == R.id.addRocker) {
                  viewHolder.binding.rockerPanel.rootLayout.setVisibility(if (isChecked) View.VISIBLE else View.GONE)
                  if (isChecked) {
                      hideKeySettings(false)
                  }
              }
              else {
                  // Other buttons return before selectExclusive, so they never become
                  // checkedButton.
                  return
              }
              selectExclusive(buttonView)

          }

          fun selectExclusive( button: CompoundButton) {
              if (checkedButton != null && button !== checkedButton) {
                  // Unchecking the old toggle can reenter onCheckedChanged for it and hide its
                  // panel. In that nested call the old toggle still equals checkedButton, so
                  // nothing more changes; checkedButton moves to the new toggle only afterwards.
                  checkedButton!!.isChecked = false
              }
              // Unchecking the current toggle leaves it recorded here, since it equals
              // checkedButton.
              checkedButton = button
          }
      }

      /**
       * Adds no members to DragTouchListener. One instance, keyTouchListener, is shared by every
       * key view.
       */
      class KeyDragListener : DragTouchListener()
}
