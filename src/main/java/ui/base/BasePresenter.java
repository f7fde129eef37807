/*
 * Base presenter that a subclass drives through lifecycle, input and result hooks; each hook does
 * nothing or returns false (event not consumed) by default. The activity and view fields are
 * filled in from outside, and their getters throw Kotlin's UninitializedPropertyAccessException
 * until they are, as lateinit properties would. A click on the title_left view finishes the host
 * activity, so a subclass that overrides onClick must call super to keep that behaviour.
 */
package ui.base;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.ralrorel.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class BasePresenter implements PresenterHost, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public FragmentActivity activity;
    public BaseView view;

    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    public void onTouchEvent(MotionEvent motionEvent) {
    }

    public void onCreate() {
    }

    /** Runs in the activity's onCreate, once the view has been attached to the activity. */
    public void onViewAttached() {
    }

    public void onStart() {
    }

    public final FragmentActivity getActivity() {
        FragmentActivity fragmentActivity = this.activity;
        if (fragmentActivity != null) {
            return fragmentActivity;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activity");
        // Never reached, since the call above always throws; it only gives the method an ending
        // without a return value.
        throw null;
    }

    public final BaseView getView() {
        BaseView baseView = this.view;
        if (baseView != null) {
            return baseView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("view");
        throw null;
    }

    public final void finishActivity() {
        getActivity().finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only checks the argument for null; subclasses add the behaviour.
        Intrinsics.checkNotNullParameter(compoundButton, "buttonView");
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "v");
        if (view.getId() == R.id.title_left) {
            finishActivity();
        }
    }
}
