/*
 * Holds the views of a login layout that has its own fields: two buttons, a history-backed name
 * field and a password field. It also holds the two listener variables that a subclass such as
 * LoginBindingImpl applies to them. The constructor tells ViewDataBinding there are zero
 * observable fields, so only explicit setter calls trigger rebinding.
 */
package app.login.binding;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.ralrorel.user.ui.login.HistoryAutoCompleteTextView;

public abstract class LoginBindingBase extends ViewDataBinding {
    public final Button btnConfig;
    public final Button btnLogin;
    public final HistoryAutoCompleteTextView name;
    public final EditText password;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public View.OnClickListener clickListener;

    public LoginBindingBase(Object bindingComponent, View root, Button btnLogin, Button btnConfig,
            HistoryAutoCompleteTextView name, EditText password) {
        super(bindingComponent, root, 0);
        this.btnLogin = btnLogin;
        this.btnConfig = btnConfig;
        this.name = name;
        this.password = password;
    }

    public abstract void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener);

    public abstract void setClickListener(View.OnClickListener onClickListener);
}
