package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralrorel.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.binding.TitleBarWebBinding;
import app.binding.TitleUserBinding;
import app.login.binding.LoginBindingImpl;
import testing.AppTestBase;

/**
 * Every tagged layout, inflated through DataBindingUtil, comes back as its binding class with
 * every bound view (and every included binding's views) set.
 */
public class BindingInflateTest extends AppTestBase {

    @Test
    public void everyTaggedLayoutInflatesToItsBinding() throws Exception {
        Object[][] layouts = {
                {R.layout.activity_web, TitleBarWebBinding.class},
                {R.layout.title_bar, TitleUserBinding.class},
                {R.layout.activity_login, LoginBindingImpl.class},
                {R.layout.activity_stream, StreamBinding.class},
                {R.layout.activity_storage, PlanStorageBinding.class},
                {R.layout.dialog_storage, PlanStorageDialogBinding.class},
                {R.layout.item_storage_keyboard, PlanInfoBinding.class},
                {R.layout.item_hot_key, ItemNameBinding.class},
                {R.layout.fragment_video, QualitySettingsBinding.class},
                {R.layout.fragment_joystick_mouse, JoystickSettingsBinding.class},
                {R.layout.item_add_key_mouse, HelpPanelViewBinding.class},
                {R.layout.item_add_key_rocker, RockerViewBinding.class},
                {R.layout.item_add_key_settings, MouseSettingsViewBinding.class},
                {R.layout.item_direction, DirectionPadViewBinding.class},
                {R.layout.activity_edit_keyboard, EditKeyboardBinding.class},
                {R.layout.dialog_edit_keyboard, EditKeyBinding.class},
        };
        for (Object[] layout : layouts) {
            assertInflates((Integer) layout[0], (Class<?>) layout[1]);
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void largeScreenJoystickLayoutInflatesToItsBinding() throws Exception {
        assertInflates(R.layout.fragment_joystick_mouse, JoystickSettingsSw600dpBinding.class);
    }

    private static void assertInflates(int layoutId, Class<?> bindingClass) throws Exception {
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(
                RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar));
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, null, false);
        assertNotNull(bindingClass.getSimpleName(), binding);
        assertEquals(bindingClass, binding.getClass());
        assertViewsBound(binding, bindingClass.getSimpleName());
    }

    private static void assertViewsBound(ViewDataBinding binding, String name) throws Exception {
        binding.executePendingBindings();
        for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                boolean bound = View.class.isAssignableFrom(field.getType())
                        || ViewDataBinding.class.isAssignableFrom(field.getType());
                if (!bound || !Modifier.isFinal(field.getModifiers()) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(binding);
                assertNotNull(name + "." + field.getName(), value);
                if (value instanceof ViewDataBinding) {
                    assertViewsBound((ViewDataBinding) value, name + "." + field.getName());
                }
            }
        }
    }
}
