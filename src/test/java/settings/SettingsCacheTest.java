/*
 * Checks that SettingsCache.SettingsStore persists the live StreamSettings object. The test
 * changes fields on the instance that current() returns, saves twice, and reads the table back
 * through a DaoMaster session opened on its own. Two saves must still leave one row, holding the
 * fields set before the first save and the one changed between saves.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrorel.common.base.BaseApplication;
import com.ralrorel.common.bean.StreamSettings;
import com.ralrorel.common.bean.gen.DaoMaster;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import testing.AppTestBase;

/**
 * The process-wide settings store: saved settings come back from the database.
 */
public class SettingsCacheTest extends AppTestBase {

    private BaseApplication app;

    @Before
    public void startUp() {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedSettingsReadBackWithTheSavedValues() {
        StreamSettings settings = SettingsCache.SettingsStore.current();
        settings.setInputMode(1001);
        settings.setVideoQualityMode(3005);
        settings.setVideoFrameRateMode(5002);
        settings.setHapticFeedbackEnabled(true);
        SettingsCache.SettingsStore.save();
        // Changed after the first save, so the second save must update the same row rather than
        // add a new one.
        settings.setVideoDisplayMode(4002);
        SettingsCache.SettingsStore.save();

        // Read through a session of its own, as the next start would.
        List<StreamSettings> rows = DaoMaster.newDevSession(app, BaseApplication.DATABASE_NAME)
                .getStreamSettingsDao().loadAll();
        assertEquals(1, rows.size());
        StreamSettings stored = rows.get(0);
        assertEquals(1001, stored.getInputMode());
        assertEquals(3005, stored.getVideoQualityMode());
        assertEquals(5002, stored.getVideoFrameRateMode());
        assertEquals(4002, stored.getVideoDisplayMode());
        assertTrue(stored.isHapticFeedbackEnabled());
    }
}
