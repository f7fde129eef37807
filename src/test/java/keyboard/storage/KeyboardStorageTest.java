/*
 * Drives the keyboard plan storage screen under Robolectric. Each test opens
 * KeyboardStorageActivity through its ARouter route, acts on the plan cards or toolbar buttons,
 * and then checks both the visible list and KeyboardPlanRepository. Plans live in the repository
 * with payload files on disk, while PlanIndexHolder.INSTANCE keeps the current plan in process
 * memory, so startUp reseeds the built-ins and re-points the holder before every test. The static
 * helpers lay the RecyclerView out by hand, read its card titles and find one card by title;
 * confirm, names, card and isMarkedCurrent are not private, so other tests can reuse them.
 */
package keyboard.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrorel.R;
import com.ralrorel.common.base.BaseApplication;
import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;
import com.ralrorel.stream.ui.keyboard.storage.KeyboardStorageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.keyboard.editdialog.EditKeyboardDialog;
import app.keyboard.layout.PlanIndexHolder;
import app.keyboard.plan.KeyboardPlanRepository;
import app.keyboard.ui.SaveKeyboardDialog;
import settings.SettingsDialog;
import testing.AppTestBase;
import ui.base.BaseDialogFragment;

/**
 * The keyboard plan storage screen, opened by its route, and the same list as a dialog.
 */
public class KeyboardStorageTest extends AppTestBase {
    /**
     * A one-key plan named Racing, in the same planInfo and virtualKeys shape that export writes;
     * the import test expects its androidKeyCode of 51 to survive the trip into the repository.
     */
    private static final String IMPORTED = "{\"planInfo\":{\"planName\":\"Racing\"},\"virtualKeys\":["
            + "{\"keyType\":\"keyboard_key\",\"binding\":{\"androidKeyCode\":51},\"labels\":{\"displayText\":\"W\"},"
            + "\"layout\":{\"xPercent\":10,\"yPercent\":70,\"widthPercent\":8,\"heightPercent\":8}}]}";

    /**
     * Holds the files handed back to the screen as picked or created documents; JUnit deletes them
     * after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BaseApplication app;

    @Before
    public void startUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // PlanIndexHolder lives in the process; each test starts as a new process would.
        KeyboardPlanRepository.seedBuiltinPlans();
        // Pointing the holder at the repository's current index keeps memory and storage in
        // agreement; applyMakesThePlanCurrent checks both, so a holder left stale by an earlier
        // test would break it.
        PlanIndexHolder.INSTANCE.planIndex = KeyboardPlanRepository.getCurrentPlanIndex();
    }

    @Test
    public void screenByRouteListsTheBuiltinPlansWithTheCurrentOneMarked() {
        ActivityController<KeyboardStorageActivity> screen = open();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);

        // Only the three seeded built-in plans exist, in this order, because startUp reseeds them
        // and this test saves no plan of its own.
        assertEquals(List.of("Keyboard and Mouse", "Touch and Arrows", "Virtual Gamepad"), names(list));
        assertTrue(isMarkedCurrent(card(list, "Keyboard and Mouse")));
        assertFalse(isMarkedCurrent(card(list, "Virtual Gamepad")));
    }

    @Test
    public void applyMakesThePlanCurrent() {
        RecyclerView list = open().get().findViewById(R.id.recycler_view);

        // The apply button is only on cards that are not current; isMarkedCurrent expects it gone
        // from the current card once the click has taken effect.
        card(list, "Virtual Gamepad").findViewById(R.id.applySelectedPlan).performClick();
        idle();

        assertEquals("Virtual Gamepad", KeyboardPlanRepository.getCurrentPlanIndex().getPlanName());
        assertEquals("Virtual Gamepad", PlanIndexHolder.INSTANCE.planIndex.getPlanName());
        assertTrue(isMarkedCurrent(card(list, "Virtual Gamepad")));
        assertFalse(isMarkedCurrent(card(list, "Keyboard and Mouse")));
    }

    @Test
    public void deletingAUserPlanRemovesItsRowAndFile() {
        KeyboardPlanIndex builtin = KeyboardPlanRepository.getCurrentPlanIndex();
        // Saves a copy of the current built-in document under the name Mine, giving a user plan
        // with its own payload file to delete.
        KeyboardPlanIndex mine = KeyboardPlanRepository.savePlan(
                KeyboardPlanRepository.loadDocument(builtin), builtin, builtin.getPlanName(), "Mine");
        File file = new File(app.getFilesDir(), mine.getPayloadPath());
        assertTrue(file.exists());
        ActivityController<KeyboardStorageActivity> screen = open();
        RecyclerView list = screen.get().findViewById(R.id.recycler_view);

        // Delete only asks first: the index and the file go away once confirm taps the dialog's
        // confirm button.
        card(list, "Mine").findViewById(R.id.delete).performClick();
        idle();
        confirm(screen.get());

        assertNull(KeyboardPlanRepository.findIndexByPlanId(mine.getPlanId()));
        assertFalse(file.exists());
        // The list falls back to the three built-ins, so the deleted row is no longer among the
        // laid-out children.
        assertEquals(List.of("Keyboard and Mouse", "Touch and Arrows", "Virtual Gamepad"), names(list));
    }

    @Test
    public void importReadsTheChosenJsonAndAddsItsPlan() throws Exception {
        ActivityController<KeyboardStorageActivity> screen = open();
        Activity activity = screen.get();
        activity.findViewById(R.id.importPlan).performClick();
        // The import button starts a document picker for a result; capturing that request lets the
        // test answer it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

        File chosen = folder.newFile("racing.json");
        Files.write(chosen.toPath(), IMPORTED.getBytes(StandardCharsets.UTF_8));
        // Delivering RESULT_OK with the file's Uri as data plays the user's choice back to the
        // activity, which then reads and stores the file.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(names(list).contains("Racing"));
        KeyboardPlanIndex racing = null;
        // Finds the imported index by name; if several indexes share the name, the last one wins.
        for (KeyboardPlanIndex index : KeyboardPlanRepository.listAllIndexes()) {
            if (index.getPlanName().equals("Racing")) {
                racing = index;
            }
        }
        assertEquals(51, KeyboardPlanRepository.loadDocument(racing).getVirtualKeys().get(0).getBinding().getAndroidKeyCode().intValue());
    }

    @Test
    public void exportSharesTheCurrentPlansJson() throws Exception {
        Activity activity = open().get();
        activity.findViewById(R.id.exportPlan).performClick();

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT, and the shared file is reached
        // through that intent's EXTRA_STREAM Uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ralrorel.utilcode.fileprovider", uri.getAuthority());
        // The Uri's last segment is the file name under the cache's keyboard-plan-share folder;
        // the name comes from the plan name with spaces turned into underscores, e.g. Keyboard and
        // Mouse becomes keyboard-plan-Keyboard_and_Mouse.json.
        File shared = new File(new File(app.getCacheDir(), "keyboard-plan-share"), uri.getLastPathSegment());
        assertEquals("keyboard-plan-Keyboard_and_Mouse.json", shared.getName());
        JsonObject plan = JsonParser.parseString(new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        assertEquals("Keyboard and Mouse", plan.getAsJsonObject("planInfo").get("planName").getAsString());
        // Comparing the key count with the stored document checks that the whole plan was written,
        // not just its name.
        assertEquals(KeyboardPlanRepository.loadDocument(KeyboardPlanRepository.getCurrentPlanIndex()).getVirtualKeys().size(),
                plan.getAsJsonArray("virtualKeys").size());
    }

    @Test
    public void createOpensTheEditorForANewPlan() {
        FragmentActivity screen = open().get();
        screen.findViewById(R.id.createPlan).performClick();
        idle();
        EditKeyboardDialog editor = (EditKeyboardDialog) screen.getSupportFragmentManager().findFragmentByTag("EditKeyboardDialog");
        // A new plan opens the editor with no keys, shown by an empty keyboardConfigLayout.
        assertEquals(0, editor.binding.keyboardConfigLayout.getChildCount());

        // Adds one mouse key and picks its middle option; save then opens SaveKeyboardDialog,
        // where the name is typed.
        editor.rootView.findViewById(R.id.addMouse).performClick();
        editor.rootView.findViewById(R.id.mouse_middle).performClick();
        editor.rootView.findViewById(R.id.save).performClick();
        idle();
        SaveKeyboardDialog save = (SaveKeyboardDialog) screen.getSupportFragmentManager().findFragmentByTag("SaveKeyboardDialog");
        ((TextView) save.rootView.findViewById(R.id.dialog_content)).setText("Fresh");
        save.rootView.findViewById(R.id.dialog_confirm).performClick();
        idle();

        // Saving a new plan also makes it current, so the repository's current index is the fresh
        // plan, and the type of its first key is expected to be 3.
        KeyboardPlanIndex fresh = KeyboardPlanRepository.getCurrentPlanIndex();
        assertEquals("Fresh", fresh.getPlanName());
        assertEquals(3, KeyboardBean.get(fresh).getKeys().get(0).getType());
        assertTrue(isMarkedCurrent(card(screen.findViewById(R.id.recycler_view), "Fresh")));
    }

    @Test
    public void malformedImportAddsNoPlan() throws Exception {
        Activity activity = open().get();
        activity.findViewById(R.id.importPlan).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File chosen = folder.newFile("broken.json");
        // An unclosed JSON array, so parsing the chosen file fails.
        Files.write(chosen.toPath(), "{\"planInfo\": [".getBytes(StandardCharsets.UTF_8));

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        idle();

        assertEquals(app.getString(R.string.keyboard_plan_storage_import_failed), ShadowToast.getTextOfLatestToast());
        // Still only the three seeded plans: a failed import leaves the repository as it was.
        assertEquals(3, KeyboardPlanRepository.listAllIndexes().size());
    }

    @Test
    public void exportWritesThroughCreateDocumentWhenSharingFails() throws Exception {
        Activity activity = open().get();
        // No app takes the share, but one can create a document.
        shadowOf(app).checkActivities(true);
        // This intent has to match the one the screen sends (action, openable category and JSON
        // type), or the registered resolver is not found.
        Intent create = new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/json");
        ResolveInfo creator = new ResolveInfo();
        creator.activityInfo = new ActivityInfo();
        creator.activityInfo.packageName = "documents";
        creator.activityInfo.name = "documents.Create";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(create, creator);

        activity.findViewById(R.id.exportPlan).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.getAction());
        // The suggested title is the same file name the share path uses.
        assertEquals("keyboard-plan-Keyboard_and_Mouse.json", request.getStringExtra(Intent.EXTRA_TITLE));
        File target = folder.newFile("export.json");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(target)));
        idle();

        JsonObject plan = JsonParser.parseString(new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        assertEquals("Keyboard and Mouse", plan.getAsJsonObject("planInfo").get("planName").getAsString());
        // The success toast shows only after the plan has been written to the returned Uri, which
        // the JSON check above reads back.
        assertEquals(app.getString(R.string.keyboard_plan_storage_export_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsPanelOpensTheSameListAndApplyWorksThere() {
        FragmentActivity host = open().get();
        SettingsDialog settings = new SettingsDialog();
        // The storage activity serves only as a host with a fragment manager; the panel's
        // selected_keyboard row opens the same list as KeyboardStorageDialog.
        settings.showDialog(host.getSupportFragmentManager());
        idle();
        settings.getDialog().findViewById(R.id.selected_keyboard).performClick();
        idle();

        KeyboardStorageDialog dialog = (KeyboardStorageDialog) host.getSupportFragmentManager()
                .findFragmentByTag("KeyboardStorageDialog");
        RecyclerView list = dialog.binding.recyclerView;
        assertEquals(List.of("Keyboard and Mouse", "Touch and Arrows", "Virtual Gamepad"), names(list));
        card(list, "Touch and Arrows").findViewById(R.id.applySelectedPlan).performClick();
        idle();

        assertEquals("Touch and Arrows", KeyboardPlanRepository.getCurrentPlanIndex().getPlanName());
        assertTrue(isMarkedCurrent(card(list, "Touch and Arrows")));
    }

    /**
     * Going through the route asserts that it maps to KeyboardStorageActivity; the captured intent
     * is then passed to buildActivity, and setup() takes the activity through create, start and
     * resume.
     */
    private static ActivityController<KeyboardStorageActivity> open() {
        ARouter.getInstance().build("/stream/storage").navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KeyboardStorageActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<KeyboardStorageActivity> screen = Robolectric.buildActivity(KeyboardStorageActivity.class, intent).setup();
        idle();
        return screen;
    }

    /** Confirms the newest confirmation dialog, as a tap on its confirm button would. */
    static void confirm(FragmentActivity activity) {
        BaseDialogFragment dialog = (BaseDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("BaseDialogFragment");
        assertNotNull(dialog);
        dialog.rootView.findViewById(R.id.dialog_confirm).performClick();
        idle();
    }

    /**
     * Titles are read in child order, which is top-to-bottom list order, and only rows laid out
     * within the 2000-pixel height are counted.
     */
    static List<String> names(RecyclerView list) {
        layout(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.planName)).getText().toString());
        }
        return names;
    }

    public static View card(RecyclerView list, String name) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            if (((TextView) card.findViewById(R.id.planName)).getText().toString().equals(name)) {
                return card;
            }
        }
        // Failing with the missing title gives a clear message, rather than a NullPointerException
        // later in the caller.
        throw new AssertionError("no card " + name);
    }

    static boolean isMarkedCurrent(View card) {
        // All three must hold: the card is selected, its badge is visible and its apply button is
        // gone.
        return card.isSelected() && card.findViewById(R.id.currentPlanBadge).getVisibility() == View.VISIBLE
                && card.findViewById(R.id.applySelectedPlan).getVisibility() == View.GONE;
    }

    /**
     * Robolectric runs no layout pass of its own, so without this exact measure and layout the
     * RecyclerView would have no child views to read; 960 by 2000 pixels leaves room for every
     * plan these tests create.
     */
    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 960, 2000);
    }
}
