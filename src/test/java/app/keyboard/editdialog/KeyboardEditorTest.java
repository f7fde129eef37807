/*
 * Robolectric tests for the keyboard plan editor, reached two ways: as EditKeyboardDialog from a
 * card on the storage screen, and as EditKeyboardActivity through the "/stream/edit" route with a
 * plan index under INFO_KEY. Setup seeds the built-in plans again and points PlanIndexHolder at
 * the current plan, because both live for the whole process. Each test adds keys through the
 * editor's panels and then either saves through SaveKeyboardDialog and reads the plan back with
 * KeyboardBean.get, or reverts or leaves and checks that the built-in plan is unchanged. layout()
 * gives the RecyclerView a fixed size so that its cards exist to be searched.
 */
package app.keyboard.editdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralrorel.R;
import com.ralrorel.common.base.BaseApplication;
import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.stream.ui.keyboard.edit.EditKeyboardActivity;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;
import com.ralrorel.stream.ui.keyboard.storage.KeyboardStorageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import app.keyboard.layout.KeyboardLayoutHelper;
import app.keyboard.layout.PlanIndexHolder;
import app.keyboard.plan.KeyboardPlanRepository;
import app.keyboard.ui.SaveKeyboardDialog;
import testing.AppTestBase;
import ui.base.BaseDialogFragment;

/**
 * The keyboard plan editor: the dialog opened from the storage screen, and the screen by its route.
 */
public class KeyboardEditorTest extends AppTestBase {
    private KeyboardPlanIndex builtin;

    @Before
    public void startUp() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // PlanIndexHolder lives in the process; each test starts as a new process would.
        KeyboardPlanRepository.seedBuiltinPlans();
        builtin = KeyboardPlanRepository.getCurrentPlanIndex();
        // The plan that is current after seeding is taken as the built-in one and also set as the
        // running plan, so the editor opens with it.
        PlanIndexHolder.INSTANCE.planIndex = builtin;
    }

    @Test
    public void dialogAddsEditsAndSavesAPlanUnderANewName() {
        FragmentActivity screen = openStorage();
        EditKeyboardDialog editor = openEditor(screen, builtin.getPlanName());
        ViewGroup keys = editor.binding.keyboardConfigLayout;
        // loaded is the editor's starting key count; new keys are appended after it, so the checks
        // that follow index from loaded.
        int loaded = keys.getChildCount();
        // loadedKeys normalises the stored plan, and the editor must show that many keys.
        assertEquals(loadedKeys(builtin).size(), loaded);

        // A keyboard key from the virtual keyboard.
        tap(editor, R.id.addKey);
        editor.binding.virtualKeyboard.findViewById(KeyEvent.KEYCODE_Q).performClick();
        idle();
        View q = keys.getChildAt(loaded);
        // Picking a key on the virtual keyboard adds it at the end of the layout and selects it.
        assertSame(q, editor.selectedKey);
        assertEquals(KeyEvent.KEYCODE_Q, bean(q).getId());
        // A hot key of two keys.
        tap(editor, R.id.addHotKey);
        editor.binding.virtualKeyboard.findViewById(KeyEvent.KEYCODE_CTRL_LEFT).performClick();
        editor.binding.virtualKeyboard.findViewById(KeyEvent.KEYCODE_C).performClick();
        tap(editor, R.id.addHotKeySave);
        idle();
        // A hot key is stored as Android key codes joined by a comma: KEYCODE_CTRL_LEFT is 113 and
        // KEYCODE_C is 31.
        assertEquals("113,31", bean(keys.getChildAt(loaded + 1)).getHotKey());
        // A mouse key, a WASD pad and a joystick.
        tap(editor, R.id.addMouse);
        editor.binding.mouseItemBinding.getRoot().findViewById(R.id.mouse_left).performClick();
        tap(editor, R.id.addRocker);
        editor.binding.rockerItemBinding.getRoot().findViewById(R.id.key_wasd).performClick();
        editor.binding.rockerItemBinding.getRoot().findViewById(R.id.rocker_wasd).performClick();
        idle();
        // Five keys have been added: Q, the hot key, the mouse key, and one each from key_wasd and
        // rocker_wasd.
        assertEquals(loaded + 5, keys.getChildCount());
        View mouse = keys.getChildAt(loaded + 2);
        // The expected types are 1 for mouse_left, then 11 and 13 for the two rocker panel choices
        // in the order they were clicked.
        assertEquals(List.of(1, 11, 13), List.of(bean(mouse).getType(),
                bean(keys.getChildAt(loaded + 3)).getType(), bean(keys.getChildAt(loaded + 4)).getType()));
        // The last key added stays selected.
        assertSame(keys.getChildAt(loaded + 4), editor.selectedKey);

        // The mouse key resized and renamed, the Q key deleted.
        select(mouse);
        assertSame(mouse, editor.selectedKey);
        SeekBar size = editor.binding.selectedKeySizeSeekbar;
        // The listener is called directly with progress 9 as a user change, and the saved size is
        // 10 below, so the size is the progress plus one.
        shadowOf(size).getOnSeekBarChangeListener().onProgressChanged(size, 9, true);
        EditText name = editor.binding.selectedKeyName;
        name.performClick();
        name.setText("Fire");
        // The title changes only once the DONE editor action arrives, which the test sends by hand
        // after setText.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Fire", bean(mouse).getTitle());
        select(q);
        tap(editor, R.id.selectedKeyDelete);
        // A deleted key has no parent, so it has left the layout.
        assertFalse(q.getParent() != null);

        saveAs(screen, editor, R.id.save, "My layout");

        KeyboardPlanIndex saved = KeyboardPlanRepository.getCurrentPlanIndex();
        assertEquals("My layout", saved.getPlanName());
        assertEquals("user", saved.getSourceType());
        assertTrue(names(screen.findViewById(R.id.recycler_view)).contains("My layout"));
        List<KeyBean> back = KeyboardBean.get(saved).getKeys();
        // The count is loaded + 4 because Q was deleted from the five added keys; with Q gone, the
        // hot key moves to index loaded, the Fire key to loaded + 1, and the rest shift down by
        // one.
        assertEquals(loaded + 4, back.size());
        KeyBean fire = back.get(loaded + 1);
        assertEquals(1, fire.getType());
        assertEquals("Fire", fire.getTitle());
        assertEquals(10, fire.getSize());
        assertEquals("113,31", back.get(loaded).getHotKey());
        assertEquals(11, back.get(loaded + 2).getType());
        assertEquals(13, back.get(loaded + 3).getType());
        // The built-in plan itself is left as it was.
        assertEquals(loaded, loadedKeys(builtin).size());
    }

    @Test
    public void revertRestoresThePlan() {
        FragmentActivity screen = openStorage();
        EditKeyboardDialog editor = openEditor(screen, builtin.getPlanName());
        ViewGroup keys = editor.binding.keyboardConfigLayout;
        int loaded = keys.getChildCount();
        tap(editor, R.id.addMouse);
        editor.binding.mouseItemBinding.getRoot().findViewById(R.id.mouse_right).performClick();
        idle();
        assertEquals(loaded + 1, keys.getChildCount());

        // Revert first asks for confirmation, which confirm() presses.
        tap(editor, R.id.addRestore);
        confirm(screen);

        assertEquals(loaded, keys.getChildCount());
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < keys.getChildCount(); i++) {
            types.add(bean(keys.getChildAt(i)).getType());
        }
        List<Integer> planTypes = new ArrayList<>();
        for (KeyBean key : loadedKeys(builtin)) {
            planTypes.add(key.getType());
        }
        // After the revert, both the count and the order of types match the built-in plan as
        // normalised by loadedKeys.
        assertEquals(planTypes, types);
    }

    @Test
    public void screenByRouteSavesAChangeTheSameWay() {
        // The route is opened with the plan index as the Parcelable under INFO_KEY, the same extra
        // key RouteUtils.navigate uses.
        ARouter.getInstance().build("/stream/edit").withParcelable("INFO_KEY", builtin).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EditKeyboardActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<EditKeyboardActivity> controller = Robolectric.buildActivity(EditKeyboardActivity.class, intent).setup();
        EditKeyboardActivity activity = controller.get();
        idle();
        // In the activity, R.id.root holds the key views, as keyboardConfigLayout does in the
        // dialog.
        ViewGroup keys = activity.findViewById(R.id.root);
        int loaded = keys.getChildCount();
        assertEquals(loadedKeys(builtin).size(), loaded);

        activity.findViewById(R.id.addMouse).performClick();
        activity.findViewById(R.id.mouse_right).performClick();
        idle();
        activity.findViewById(R.id.save).performClick();
        idle();
        SaveKeyboardDialog save = (SaveKeyboardDialog) activity.getSupportFragmentManager().findFragmentByTag("SaveKeyboardDialog");
        ((TextView) save.rootView.findViewById(R.id.dialog_content)).setText("Edited");
        save.rootView.findViewById(R.id.dialog_confirm).performClick();
        idle();

        // A confirmed save finishes the screen.
        assertTrue(activity.isFinishing());
        KeyboardPlanIndex saved = KeyboardPlanRepository.getCurrentPlanIndex();
        assertEquals("Edited", saved.getPlanName());
        List<KeyBean> back = KeyboardBean.get(saved).getKeys();
        assertEquals(loaded + 1, back.size());
        // mouse_right adds a key of type 2, where mouse_left gave type 1.
        assertEquals(2, back.get(loaded).getType());
    }

    @Test
    public void leavingTheScreenWithoutSavingUndoesThePreview() {
        ARouter.getInstance().build("/stream/edit").withParcelable("INFO_KEY", builtin).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<EditKeyboardActivity> controller = Robolectric.buildActivity(EditKeyboardActivity.class, intent).setup();
        EditKeyboardActivity activity = controller.get();
        idle();

        // A plan setting changed: the running plan shows it at once.
        activity.findViewById(R.id.addSettings).performClick();
        activity.findViewById(R.id.disable_zoom_switch).performClick();
        // Toggling the switch writes a preview document into the running plan at once, without any
        // save.
        assertNotNull(PlanIndexHolder.INSTANCE.planIndex.getPreviewDocumentJson());

        // Leave without saving.
        activity.findViewById(R.id.cancel).performClick();
        idle();
        BaseDialogFragment ask = (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment");
        // dialog_cancel on the leave dialog means leaving without saving, and the activity
        // finishes.
        ask.rootView.findViewById(R.id.dialog_cancel).performClick();
        assertTrue(activity.isFinishing());
        // The checks run after destroy, so they hold whether the preview is undone on leaving or
        // on destroy.
        controller.pause().stop().destroy();

        assertEquals(builtin.getPlanId(), PlanIndexHolder.INSTANCE.planIndex.getPlanId());
        assertEquals(null, PlanIndexHolder.INSTANCE.planIndex.getPreviewDocumentJson());
        // The running plan must be back to the built-in plan's id, with no preview and zoom not
        // disabled.
        assertFalse(KeyboardBean.get(PlanIndexHolder.INSTANCE.planIndex).isDisableZoom());
    }

    private static FragmentActivity openStorage() {
        // The storage screen opens by its route with no extras, and Robolectric builds it from the
        // started intent.
        ARouter.getInstance().build("/stream/storage").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity screen = Robolectric.buildActivity(KeyboardStorageActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    private static EditKeyboardDialog openEditor(FragmentActivity screen, String plan) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Cards exist only after layout; the loop does not stop at a match, so every card with the
        // plan's name has its edit button clicked.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.planName)).getText().toString().equals(plan)) {
                card.findViewById(R.id.edit).performClick();
            }
        }
        idle();
        // Here the editor is found on the activity's fragment manager, because the storage screen
        // is an activity rather than a dialog.
        EditKeyboardDialog editor = (EditKeyboardDialog) screen.getSupportFragmentManager().findFragmentByTag("EditKeyboardDialog");
        assertNotNull(editor);
        return editor;
    }

    /** Saves through the save dialog under the given name, as a user would. */
    private static void saveAs(FragmentActivity screen, EditKeyboardDialog editor, int button, String name) {
        tap(editor, button);
        idle();
        SaveKeyboardDialog save = (SaveKeyboardDialog) screen.getSupportFragmentManager().findFragmentByTag("SaveKeyboardDialog");
        ((TextView) save.rootView.findViewById(R.id.dialog_content)).setText(name);
        save.rootView.findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    private static void confirm(FragmentActivity activity) {
        idle();
        BaseDialogFragment dialog = (BaseDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment");
        dialog.rootView.findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    private static void tap(EditKeyboardDialog editor, int id) {
        // This only performs the click, with no idle(); callers call idle() where they need the
        // result to be visible.
        editor.rootView.findViewById(id).performClick();
    }

    /** A finger put down and lifted on the key, which selects it. */
    private static void select(View key) {
        long now = SystemClock.uptimeMillis();
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The down and up come at (1, 1) with no move between them, so the key is selected and not
        // dragged.
        key.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private static KeyBean bean(View key) {
        return (KeyBean) key.getTag();
    }

    private static List<KeyBean> loadedKeys(KeyboardPlanIndex index) {
        // The plan goes through KeyboardLayoutHelper.normalizeBean, so its key count matches what
        // the editor shows.
        return KeyboardLayoutHelper.normalizeBean(KeyboardBean.get(index)).getKeys();
    }

    private static List<String> names(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.planName)).getText().toString());
        }
        return names;
    }

    private static void layout(RecyclerView list) {
        // An exact size of 960 by 2000 lays out the cards used here; cards below that height would
        // not be created by the RecyclerView and could not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 960, 2000);
    }
}
