/*
 * Exercises the keyboard plan repository against a Robolectric database and the app's files
 * directory. Every test starts from seedBuiltinPlans, so the three bundled plans exist and the
 * first one is current. The tests then cover listing and re-seeding, an activation that survives a
 * fresh DaoSession and re-read preferences, a cloud plan parsed into a KeyboardBean and stored,
 * the rejection of malformed or damaged JSON, and saving over a built-in plan as an override file.
 * Index rows point at payload files by a path relative to getFilesDir, and the tests resolve that
 * path to check the files on disk.
 */
package app.keyboard.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrorel.common.base.BaseApplication;
import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.common.bean.gen.DaoMaster;
import com.ralrorel.common.keyboard.KeyboardPlanDocument;
import com.ralrorel.stream.ui.keyboard.model.KeyBean;
import com.ralrorel.stream.ui.keyboard.model.KeyboardBean;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import app.screen.SpUtil;
import db.DaoSessionHolder;
import testing.AppTestBase;

/**
 * Keyboard plan storage as the app runs it: built-in plans from the asset, activation, cloud
 * import and malformed plan JSON.
 */
public class KeyboardPlanRepositoryTest extends AppTestBase {

    /**
     * Holds two virtual keys: a keyboard key with layout percentages, and a hotkey whose binding
     * is a two-entry sequence. The tests expect the first to load as type 0 with id 62. They
     * expect the second to load as type 130, with its key codes joined as "113,31" and its names
     * as "Ctrl+C".
     */
    private static final String CLOUD_PLAN = "{\"planInfo\":{\"planId\":\"remote-7\",\"planName\":\"Shooter\"},"
            + "\"virtualKeys\":["
            + "{\"keyType\":\"keyboard_key\",\"binding\":{\"androidKeyCode\":62},\"labels\":{\"displayText\":\"Space\"},"
            + "\"layout\":{\"xPercent\":50,\"yPercent\":80,\"widthPercent\":8,\"heightPercent\":8}},"
            + "{\"keyType\":\"hotkey\",\"binding\":{\"hotkeySequence\":[{\"androidKeyCode\":113,\"keyName\":\"Ctrl\"},"
            + "{\"androidKeyCode\":31,\"keyName\":\"C\"}]}}]}";

    private BaseApplication app;

    @Before
    public void startUp() {
        // The Robolectric application supplies the files directory where the tests check payload
        // and override files.
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Runs before each test the way the app does at start-up;
        // builtinPlansAreListedFromTheAsset shows that a repeated call adds no rows.
        KeyboardPlanRepository.seedBuiltinPlans();
    }

    @Test
    public void builtinPlansAreListedFromTheAsset() {
        List<String> names = new ArrayList<>();
        for (KeyboardPlanIndex index : KeyboardPlanRepository.listAllIndexes()) {
            assertTrue(index.isBuiltIn());
            assertTrue(index.getPlanId().startsWith("asset_"));
            names.add(index.getPlanName());
        }
        // Compares against the order in which listAllIndexes returns the rows, so a change to that
        // ordering fails this assertion even if the names are unchanged.
        assertEquals(List.of("Keyboard and Mouse", "Touch and Arrows", "Virtual Gamepad"), names);
        // Seeding again at the next start adds no rows.
        KeyboardPlanRepository.seedBuiltinPlans();
        assertEquals(3, KeyboardPlanRepository.listAllIndexes().size());
        // With nothing activated yet, the first built-in plan is the current one.
        assertEquals("Keyboard and Mouse", KeyboardPlanRepository.getCurrentPlanIndex().getPlanName());
    }

    @Test
    public void activatedPlanStaysCurrentAcrossARestart() {
        KeyboardPlanIndex gamepad = null;
        for (KeyboardPlanIndex index : KeyboardPlanRepository.listAllIndexes()) {
            if (index.getPlanName().equals("Virtual Gamepad")) {
                gamepad = index;
            }
        }
        // Activation makes this plan current and raises its usage count to 1; both facts are
        // checked only after the simulated restart below.
        KeyboardPlanRepository.activatePlan(gamepad);

        // Restart: a new database session and preferences read again, then the start-up seeding.
        DaoSessionHolder.session.getDatabase().close();
        // Closing the old database before opening a new dev session on the same name makes the
        // later reads come from disk rather than from objects cached in the old session.
        DaoSessionHolder.session = DaoMaster.newDevSession(app, BaseApplication.DATABASE_NAME);
        // Re-reading preferences means the current-plan lookup below can use only what was
        // persisted.
        SpUtil.SpUtilAccessor.initPreferences(app);
        // Seeding runs again after the restart, as at start-up, and must not move the current plan
        // back to the first built-in.
        KeyboardPlanRepository.seedBuiltinPlans();

        KeyboardPlanIndex current = KeyboardPlanRepository.getCurrentPlanIndex();
        assertEquals(gamepad.getPlanId(), current.getPlanId());
        assertEquals(1, current.getUsageCount());
        KeyboardBean bean = KeyboardBean.get(current);
        assertEquals("Virtual Gamepad", bean.getTitle());
        // The gamepad document loads with 19 keys, against 11 for the plan that is current after
        // seeding.
        assertEquals(19, bean.getKeys().size());
    }

    @Test
    public void importedCloudPlanLoadsBackIntoAKeyboardBean() {
        // Parsing also imports the plan: the assertions below find it stored under "remote-7" with
        // a cloud source and a payload file.
        KeyboardBean bean = KeyboardBean.getBeanfromJson(CLOUD_PLAN);

        assertEquals("Shooter", bean.getTitle());
        KeyBean space = bean.getKeys().get(0);
        assertEquals(0, space.getType());
        assertEquals(62, space.getId());
        assertEquals("Space", space.getTitle());
        KeyBean hotKey = bean.getKeys().get(1);
        assertEquals(130, hotKey.getType());
        assertEquals("113,31", hotKey.getHotKey());
        assertEquals("Ctrl+C", hotKey.getName());

        KeyboardPlanIndex stored = KeyboardPlanRepository.findIndexByPlanId("remote-7");
        assertEquals("cloud", stored.getSourceType());
        assertTrue(new File(app.getFilesDir(), stored.getPayloadPath()).exists());
        // The three built-in plans plus the one imported cloud plan.
        assertEquals(4, KeyboardPlanRepository.listAllIndexes().size());
    }

    @Test
    public void malformedPlanJsonIsRejected() throws Exception {
        // A cut-off import stores nothing and yields no keyboard.
        assertNull(KeyboardPlanRepository.importCloudPlans("{\"planInfo\":{\"planName\":"));
        // JSON of the wrong shape, a top-level array whose virtualKeys is a number, also yields
        // null rather than throwing.
        assertNull(KeyboardBean.getBeanfromJson("[{\"virtualKeys\": 5}]"));
        // Neither failed attempt added an index row.
        assertEquals(3, KeyboardPlanRepository.listAllIndexes().size());

        // A damaged plan file loads as no plan, without an exception.
        KeyboardPlanIndex imported = KeyboardPlanRepository.importCloudPlans(CLOUD_PLAN);
        // Overwrites the stored payload with cut-off JSON, while the index row still points at
        // that file.
        try (FileWriter writer = new FileWriter(new File(app.getFilesDir(), imported.getPayloadPath()))) {
            writer.write("{\"planInfo\": [");
        }
        assertNull(KeyboardPlanRepository.loadDocument(imported));
        // KeyboardBean.get goes through the same failed load and returns null.
        assertNull(KeyboardBean.get(imported));
    }

    @Test
    public void savingABuiltinPlanUnderItsNameWritesAnOverride() {
        KeyboardPlanIndex builtin = KeyboardPlanRepository.getCurrentPlanIndex();
        // The cloud plan's two keys serve as the edited content.
        KeyboardPlanDocument edited = KeyboardPlanRepository.parseDocument(CLOUD_PLAN);

        // The old name and the new name are the same, which is the case that writes an override
        // rather than a new plan.
        KeyboardPlanIndex saved = KeyboardPlanRepository.savePlan(edited, builtin,
                builtin.getPlanName(), builtin.getPlanName());

        // The saved index keeps the built-in plan id, so no new plan row stands for the edit.
        assertEquals(builtin.getPlanId(), saved.getPlanId());
        assertTrue(new File(app.getFilesDir(), KeyboardPlanRepository.overridePath(builtin.getPlanId())).exists());
        assertEquals(2, KeyboardBean.get(saved).getKeys().size());
        // The bundled plan itself is unchanged.
        assertEquals(11, KeyboardPlanRepository.loadBuiltinDocument(saved.getPayloadPath()).getVirtualKeys().size());
    }
}
