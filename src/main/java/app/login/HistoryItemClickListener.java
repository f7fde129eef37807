/*
 * Handles a tap on an entry in the login history list. It reads the tapped entry's text from the
 * presenter's historyAdapter. It then searches the presenter's historyUsers for a user with that
 * name. If one is found, it fills the host screen's name and password fields from that user.
 */
package app.login;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralrorel.common.bean.UserBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

public final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
    public final LoginPresenter owner;

    public HistoryItemClickListener(LoginPresenter presenter) {
        this.owner = presenter;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        LoginPresenter presenter = this.owner;
        Intrinsics.checkNotNullParameter(presenter, "this$0");
        ArrayAdapter<String> arrayAdapter = presenter.historyAdapter;
        // historyAdapter must be set before any click arrives. Otherwise this throws an
        // uninitialized-property exception.
        if (arrayAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("historyAdapter");
            throw null;
        }
        String item = arrayAdapter.getItem(position);
        Object match;
        Iterator<UserBean> it = presenter.historyUsers.iterator();
        // Linear search that stops at the first user whose name equals the item. With duplicate
        // names, the earliest user in historyUsers wins, and if none match, match stays null.
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((UserBean) next).getName(), item)) {
                    match = next;
                    break;
                }
            } else {
                match = null;
                break;
            }
        }
        UserBean userBean = (UserBean) match;
        // When no user matches, the name and password fields are left as they are.
        if (userBean != null) {
            presenter.getHost().getBinding().name.setText(userBean.getName(), false);
            presenter.getHost().getBinding().password.setText(userBean.getPassword());
        }
    }
}
