/*
 * Drives the login screen through its router path under Robolectric. open navigates, takes the
 * started intent from the shadow application, builds LoginActivity from it and caches the name and
 * password fields. login fills both fields and clicks the login button, which starts
 * StreamActivity and records the user in history. The tests check the intent's parameters, the
 * history list's order and de-duplication, restoring the last user, the show-password check box,
 * and how the list follows a login and a clear. The name field filters its list on a thread of its
 * own, so settle polls while idling the main looper.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralrorel.R;
import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.UserBean;
import com.ralrorel.stream.ui.stream.StreamActivity;
import com.ralrorel.user.ui.login.HistoryAutoCompleteTextView;
import com.ralrorel.user.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import testing.AppTestBase;

/**
 * The login screen opened by its route.
 */
public class LoginTest extends AppTestBase {
    /**
     * Every open call replaces these fields, so after a reopen they refer to the new activity's
     * views.
     */
    private LoginActivity activity;
    private HistoryAutoCompleteTextView name;
    private EditText password;

    @Test
    public void loginOpensTheStreamWithTheNameAndBase64Password() {
        open();
        login("desk42", "pass");

        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), intent.getComponent().getClassName());
        // The "INFO_KEY" extra carries the StreamParamBean that the stream screen reads.
        StreamParamBean bean = intent.getParcelableExtra("INFO_KEY");
        assertEquals("desk42", bean.getName());
        // The intent carries the encoded form asserted here, while UserBean keeps the plain
        // password that was typed.
        assertEquals("cGFzcw==", bean.getPassword());
        assertEquals("pass", UserBean.load().getPassword());
    }

    @Test
    public void historyListsNamesNewestFirstAndPickingOneFillsItsPassword() {
        open();
        login("alice", "a1");
        login("bob", "b2");
        // Logging in as alice again moves her to the front rather than adding a second row, so
        // four logins leave three names.
        login("alice", "a3");
        login("carol", "c4");

        // Opened again, the screen restores the last user.
        open();
        assertEquals("carol", name.getText().toString());
        assertEquals("c4", password.getText().toString());

        // Moving focus away and back gives the name field a focus gain, which is what shows the
        // list here.
        password.requestFocus();
        name.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name.isPopupShowing());
        ListAdapter names = name.getAdapter();
        // Three distinct names, newest login first: carol, then alice (moved up by her second
        // login), then bob.
        assertEquals(3, names.getCount());
        assertEquals("carol", names.getItem(0));
        assertEquals("alice", names.getItem(1));
        assertEquals("bob", names.getItem(2));

        name.dismissDropDown();
        // After the list is dismissed, a click on the field opens it again.
        name.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(name.isPopupShowing());
        // Row 1 is alice; completing with it fills her name and her latest password, "a3" rather
        // than "a1".
        name.setListSelection(1);
        name.performCompletion();
        assertEquals("alice", name.getText().toString());
        assertEquals("a3", password.getText().toString());
    }

    @Test
    public void checkBoxShowsAndHidesThePassword() {
        open();
        // find looks only at the direct children of the layout root.
        CheckBox show = (CheckBox) find(CheckBox.class);
        show.performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        show.performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void theListFollowsTheHistoryAfterALoginAndAfterClear() throws InterruptedException {
        ActivityController<LoginActivity> screen = open();
        // Typing has the field filter its list before the login saves the name.
        login("alice", "a1");
        // Pausing and resuming makes the screen reload its history into the adapter.
        screen.pause().resume();
        // Waits for the filter thread to publish the single saved name before the list is opened.
        settle(() -> name.getAdapter().getCount() == 1);
        name.performClick();
        idle();
        assertTrue(name.isPopupShowing());
        assertEquals("alice", name.getAdapter().getItem(0));

        name.dismissDropDown();
        activity.findViewById(R.id.clear_history_button).performClick();
        settle(() -> name.getAdapter().getCount() == 0);
        name.performClick();
        idle();
        // An empty list shows no popup even when the field is clicked.
        assertFalse(name.isPopupShowing());
        assertEquals(0, name.getAdapter().getCount());
        assertTrue(UserBean.loadHistory().isEmpty());
        // Clearing history empties the password but leaves the typed name in place.
        assertEquals("", password.getText().toString());
        assertEquals("alice", name.getText().toString());
    }

    /** Lets the name field's filter, which runs on a thread of its own, publish its rows. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 10 ms, about two seconds, and returns quietly when time runs
        // out, so the caller's next assertions report the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private ActivityController<LoginActivity> open() {
        // The router call only records a started activity; the intent is taken from the shadow
        // application and the activity is built from it.
        ARouter.getInstance().build("/login/login").navigation();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // setup runs the activity through create, start and resume, so its views exist on return.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        activity = screen.get();
        name = activity.findViewById(R.id.name);
        password = activity.findViewById(R.id.password);
        return screen;
    }

    private void login(String user, String pass) {
        name.setText(user);
        password.setText(pass);
        activity.findViewById(R.id.button).performClick();
    }

    private Object find(Class<?> type) {
        // The first child of the content view is the inflated layout root, whose children find
        // scans.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) {
                return root.getChildAt(i);
            }
        }
        // The error names the view class that was not found.
        throw new AssertionError(type);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
