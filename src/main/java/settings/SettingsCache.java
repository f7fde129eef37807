/*
 * Keeps process-wide settings in static fields: the newest StreamSettings row, loaded through
 * greenDAO when the class initialises, plus flags and the custom bitrate read from
 * SharedPreferences. SettingsStore.current() hands out that one shared StreamSettings. Callers
 * change it through its setters and then call save() to write it back. Static fields initialise in
 * source order, so any field that reads the settings must sit below the static block.
 */
package settings;

import android.database.Cursor;
import android.os.Vibrator;

import com.ralrorel.common.bean.StreamSettings;
import com.ralrorel.common.bean.gen.StreamSettingsDao;

import db.DaoSessionHolder;
import device.DeviceServices;
import app.screen.SpUtil;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class SettingsCache {

    public static boolean inputSuspended;
    public static boolean mouseHelpShown;
    public static boolean privacyScreenEnabled;
    /**
     * Read once at class load; setShowKeyboard later updates this field and its preference
     * together.
     */
    public static boolean showKeyboard = SpUtil.preferences.getBoolean("SHOW_KEYBOARD_KEY", false);
    /**
     * SettingsCheckedListener updates this field together with its preference.
     */
    public static boolean touchVirtualMouseEnabled = SpUtil.preferences.getBoolean("TOUCH_VIRTUAL_MOUSE_ENABLED_KEY", false);
    /**
     * Defaults to 30 when the key is absent. The value goes through coerceIn with bounds 1 and 50,
     * the same call SeekBarListener makes before saving it.
     */
    public static int customVideoBitrateMbps = RangesKt.coerceIn(SpUtil.preferences.getInt("CUSTOM_VIDEO_BITRATE_MBPS_KEY", 30), 1, 50);
    public static StreamSettings settings;
    /** Kotlin-style access to the store: SettingsCache.Companion.current(). */
    public static final SettingsStore Companion = new SettingsStore();

    static {
        StreamSettings streamSettings;
        AbstractDao dao = DaoSessionHolder.session.getStreamSettingsDao();
        // Load the newest stored settings row, or start with defaults
        if (dao.count() > 0) {
            QueryBuilder mQueryBuilder = dao.queryBuilder();
            mQueryBuilder.orderDesc(StreamSettingsDao.Properties.Id);
            mQueryBuilder.limit(1);
            List mListStreamSettings = mQueryBuilder.build().list();
            streamSettings = (StreamSettings) mListStreamSettings.get(0);
        } else {
            streamSettings = new StreamSettings();
        }
        settings = streamSettings;
        new SettingsCache();
    }

    public static float uiScale = 1.0f;
    /**
     * This runs after the static block has set settings. Placed above the block, current() would
     * return null here and class initialisation would throw.
     */
    public static boolean hapticFeedbackEnabled = SettingsCache.SettingsStore.current().isHapticFeedbackEnabled();
    public static int defaultInputMode = 1;
    public static int hostOs = 3;

    /**
     * Vibrates for 50 ms only when haptics are on and the device has a vibrator; otherwise it does
     * nothing.
     */
    public static void vibrateFeedback() {
        if (hapticFeedbackEnabled) {
            Vibrator vibrator = DeviceServices.vibrator;
            if (vibrator != null) {
                vibrator.vibrate(50);
            }
        }
    }

    public static final class SettingsStore {

        /**
         * Writes current() over the row with the same id if there is one, else over the newest row
         * by taking its id, else inserts a new row. Example: settings with id 7, no row 7 and
         * newest row 12 get id 12 and replace row 12.
         */
        public static void save() {
            StreamSettings current = current();
            AbstractDao dao = DaoSessionHolder.session.getStreamSettingsDao();
            StreamSettings stored;
            // Find the stored row with this id, falling back to the newest row
            if (current.getId() != null) {
                QueryBuilder queryBuilder = dao.queryBuilder();
                Property idProperty = StreamSettingsDao.Properties.Id;
                Long id = current.getId();
                queryBuilder.where(idProperty.eq(id));
                Query query = queryBuilder.build();
                // The query must run on the thread that built it; otherwise save() throws
                // DaoException.
                // Yields null when no row has that id, which sends control to the newest-row
                // fallback.
                stored = (StreamSettings) query.unique();
            } else {
                stored = null;
            }
            if (stored == null && dao.count() > 0) {
                QueryBuilder queryBuilder = dao.queryBuilder();
                queryBuilder.orderDesc(StreamSettingsDao.Properties.Id);
                queryBuilder.limit(1);
                stored = (StreamSettings) queryBuilder.build().list().get(0);
            }
            if (stored != null) {
                current.setId(stored.getId());
                // insertOrReplace uses the id just copied, so the existing row is overwritten
                // rather than a second row added.
                dao.insertOrReplace(current);
            } else {
                dao.insert(current);
            }
        }

        /**
         * Sets the flag and persists it synchronously, then logs the old and new values followed
         * by a short caller trace.
         */
        public static void setShowKeyboard(boolean show) {
            boolean old = SettingsCache.showKeyboard;
            SettingsCache.showKeyboard = show;
            SpUtil.preferences.edit().putBoolean("SHOW_KEYBOARD_KEY", show).commit();
            StringBuilder builder = new StringBuilder("setter old=").append(old).append(" new=").append(show)
                    .append(" caller=");
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            // Keep the app's own frames outside this class and its keyboard setter
            ArrayList callers = new ArrayList<>();
            for (StackTraceElement element : stackTrace) {
                String className = element.getClassName();
                boolean keep;
                if (StringsKt.startsWith(className, "com.ralrorel.", false) && !element.getClassName().equals(SettingsCache.class.getName())) {
                    keep = !(StringsKt.startsWith(element.getClassName(), SettingsCache.class.getName().concat("$"), false)
                            || "setIsShowKeyboard".equals(element.getMethodName()));
                } else {
                    keep = false;
                }
                if (keep) {
                    callers.add(element);
                }
            }
            String source;
            if (callers.isEmpty()) {
                source = "unknown";
            } else {
                List firstCallers;
                // Keeps at most four frames; for example, six matching frames are cut to the first
                // four.
                if (4 < callers.size()) {
                    ArrayList taken = new ArrayList<>(4);
                    int count = 0;
                    for (Object caller : callers) {
                        taken.add(caller);
                        if (++count == 4) {
                            break;
                        }
                    }
                    firstCallers = CollectionsKt.optimizeReadOnlyList(taken);
                } else {
                    firstCallers = CollectionsKt.toList(callers);
                }
                // Joins the frames with " <- ", each formatted by StackTraceFormatter. Limit -1
                // means no truncation, so the "..." marker never appears.
                source = CollectionsKt.joinToString(firstCallers, " <- ", "", "", -1, "...", StackTraceFormatter.INSTANCE);
            }
            log(builder.append(source).toString());
        }

        /**
         * Returns the shared instance itself, so setter calls on it change the cached state before
         * save() persists it.
         */
        public static StreamSettings current() {
            return settings;
        }

        public static void log(String message) {
            // The message is discarded.
        }

        /**
         * Receives setting changes from the settings dialog. In the listeners shown, the input,
         * touch mouse, keyboard, haptic, frame rate and display callbacks fire only after the new
         * value has been stored.
         */
        public interface Listener {
            void onTouchMouseToggled(boolean enabled);

            void onKeyboardToggled(boolean shown);

            void onInputModeChanged(int mode);

            void onQualityModeChanged(int mode);

            void onFrameRateChanged(int mode);

            void onDisplayModeChanged(int mode);

            void onHapticToggled();

            void onExitRequested();

            void onKeyboardOpacityChanged(float opacity);

            void onResolutionModeChanged(int mode);
        }
    }
}
