/*
 * Runs the login form and the list of earlier logins under the name field. onViewAttached must
 * come first: it sets host and historyAdapter, wires the name field's listeners, loads history and
 * fills the fields from the last saved login. The login button saves the typed pair and navigates
 * to the stream route with a StreamParamBean, and the clear button wipes saved history. onPause
 * and the clear button both go through loadHistory, which rebuilds historyUsers and the adapter
 * together.
 */
package app.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;

import com.ralrorel.R;
import com.ralrorel.common.bean.StreamParamBean;
import com.ralrorel.common.bean.UserBean;

import app.action.DispatchRunnable;
import app.keyboard.ViewClickListener;
import app.keyboard.editdialog.FocusChangeListener;
import app.login.binding.LoginBindingBase;
import app.screen.SpUtil;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.text.StringsKt;

import ui.base.BasePresenter;
import ui.base.BaseView;

import util.RouteUtils;

import kotlin.collections.CollectionsKt;

/**
 * Presenter for the login screen. It keeps saved users in historyUsers and their distinct names in
 * historyAdapter, which feeds the name field's suggestions.
 */
public final class LoginPresenter extends BasePresenter {
    /**
     * Set once in onViewAttached. Every use checks it and throws while it is still null, so
     * methods that touch the suggestions fail before attach.
     */
    public ArrayAdapter<String> historyAdapter;
    /**
     * loadHistory replaces this list rather than changing it. It starts empty, so lookups before
     * the first load find nothing.
     */
    public List<UserBean> historyUsers = new ArrayList();
    public LoginView host;

    /**
     * host is only set in onViewAttached, so this cannot succeed before that.
     */
    public final LoginView getHost() {
        LoginView loginView = this.host;
        if (loginView != null) {
            return loginView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("v");
        throw null;
    }

    @Override
    public final void onClick(View view) {
        // super.onClick runs first for every view, so the base presenter sees the click before the
        // login or clear work below.
        Intrinsics.checkNotNullParameter(view, "v");
        super.onClick(view);
        int id = view.getId();
        // Only the login button and the clear-history button act here; other ids return after the
        // superclass has handled the click.
        if (id != R.id.button) {
            if (id == R.id.clear_history_button) {
                // History is reloaded after clearing so the suggestions empty too. The password is
                // blanked but the name is kept.
                UserBean.Companion.clearHistory();
                loadHistory();
                getHost().getBinding().password.setText("");
                return;
            }
            return;
        }
        // The fields are taken as typed, with no trim or empty check, so a blank name or password
        // is saved and sent as it is.
        String name = getHost().getBinding().name.getText().toString();
        String password = getHost().getBinding().password.getText().toString();
        // The name and password are stored before navigating. Only the copy given to the stream
        // screen is Base64-encoded.
        UserBean.Companion.save(name, password);
        StreamParamBean streamParamBean = new StreamParamBean();
        streamParamBean.setName(name);
        byte[] bytes = password.getBytes(kotlin.text.Charsets.UTF_8);
        // The UTF-8 bytes are encoded, so a non-ASCII character becomes several bytes before
        // Base64. The check only rejects a null array.
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        // NO_WRAP gives one line with no trailing newline. For example, the bytes 0x61 0x62 become
        // "YWI=".
        streamParamBean.setPassword(Base64.encodeToString(bytes, Base64.NO_WRAP));
        // The bean is handed to the route as its parameter, carrying the plain name and the
        // encoded password.
        RouteUtils.navigate("/stream/stream", streamParamBean);
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Intrinsics.checkNotNullParameter(compoundButton, "buttonView");
        ((LoginView) getView()).getBinding().password.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
    }

    @Override
    public final void onPause() {
        // Reloads on pause so a user saved by the login button shows up on return.
        loadHistory();
    }

    @Override
    public final void onViewAttached() {
        // The cast ties this presenter to the LoginView that createView returns.
        this.host = (LoginView) getView();
        // The adapter starts empty and must exist before loadHistory, which fills it.
        this.historyAdapter = new ArrayAdapter<>(getActivity(), R.layout.item_login_history, android.R.id.text1, new ArrayList());
        LoginBindingBase binding = getHost().getBinding();
        ArrayAdapter<String> arrayAdapter = this.historyAdapter;
        if (arrayAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("historyAdapter");
            throw null;
        }
        binding.name.setAdapter(arrayAdapter);
        // AutoCompleteTextView applies 1 for any threshold at or below 0, so filtering starts from
        // the first typed character.
        getHost().getBinding().name.setThreshold(0);
        // The click and focus listeners are built with this presenter. A picked suggestion is
        // handled by HistoryItemClickListener, which is also given this presenter.
        getHost().getBinding().name.setOnClickListener(new ViewClickListener(4, this));
        getHost().getBinding().name.setOnFocusChangeListener(new FocusChangeListener(this, 1));
        getHost().getBinding().name.setOnItemClickListener(new HistoryItemClickListener(this));
        // History must be loaded before the lookup below searches historyUsers.
        loadHistory();
        // The last saved login. A null name or password is shown as an empty field by setText.
        UserBean preInit = UserBean.Companion.load();
        // false keeps the dropdown from opening for the restored name.
        getHost().getBinding().name.setText(preInit.getName(), false);
        String name = preInit.getName();
        if (name != null && !StringsKt.isBlank(name)) {
            // Prefer the password stored with the matching history entry.
            UserBean match = null;
            // Example: saved name a with history entries a/p1 and then a/p2 fills p1, since the
            // loop stops at the first match in history order.
            for (UserBean userBean : this.historyUsers) {
                if (Intrinsics.areEqual(userBean.getName(), preInit.getName())) {
                    match = userBean;
                    break;
                }
            }
            String password;
            // Falls back to the stored login's own password when no history entry matches or the
            // match has no password.
            if (match == null || (password = match.getPassword()) == null) {
                password = preInit.getPassword();
            }
            getHost().getBinding().password.setText(password);
        } else {
            // A null or blank name skips the lookup and shows the stored password unchanged.
            getHost().getBinding().password.setText(preInit.getPassword());
        }
        SpUtil.INSTANCE.getBoolean("read_privacy", false);
        UserBean.Companion.isLogin();
        File externalFilesDir = getActivity().getExternalFilesDir("web");
        if (externalFilesDir != null) {
            externalFilesDir.getPath();
        }
    }

    @Override
    public final void onStop() {
    }

    /**
     * Rebuilds historyUsers and the adapter from stored history. Call this only after onViewAttached
     * has created the adapter.
     */
    public final void loadHistory() {
        // historyUsers keeps every stored entry, duplicates and unnamed users included. Only the
        // suggestion list below is cut down.
        this.historyUsers = UserBean.Companion.loadHistory();
        ArrayList arrayList = new ArrayList();
        for (UserBean userBean : this.historyUsers) {
            String name = userBean.getName();
            // Users without a name stay in historyUsers but get no suggestion.
            if (name != null) {
                arrayList.add(name);
            }
        }
        // Distinct names, keeping their first order.
        List<String> names = CollectionsKt.toList(new LinkedHashSet(arrayList));
        ArrayAdapter<String> arrayAdapter = this.historyAdapter;
        if (arrayAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("historyAdapter");
            throw null;
        }
        // Clearing before adding makes the list mirror history exactly, so no stale names remain.
        arrayAdapter.clear();
        ArrayAdapter<String> arrayAdapter2 = this.historyAdapter;
        if (arrayAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("historyAdapter");
            throw null;
        }
        arrayAdapter2.addAll(names);
        ArrayAdapter<String> arrayAdapter3 = this.historyAdapter;
        if (arrayAdapter3 != null) {
            arrayAdapter3.notifyDataSetChanged();
            // Once the name field has filtered, clear() and addAll() change only the adapter's kept
            // list: filtering again with no prefix makes the shown names follow it.
            arrayAdapter3.getFilter().filter(null);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("historyAdapter");
            throw null;
        }
    }

    @Override
    public final BaseView createView() {
        return new LoginView();
    }

    /**
     * Does nothing when there are no names. Otherwise the work is posted to the name field rather
     * than run inline.
     */
    public final void showHistory() {
        ArrayAdapter<String> arrayAdapter = this.historyAdapter;
        if (arrayAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("historyAdapter");
            throw null;
        }
        // getCount counts the adapter's current list, which may be filtered, so a filter that
        // matches nothing also skips the post.
        if (arrayAdapter.getCount() > 0) {
            // post defers the runnable, built with this presenter, to the name field's message
            // queue until the current event has finished.
            getHost().getBinding().name.post(new DispatchRunnable(9, this));
        }
    }
}
