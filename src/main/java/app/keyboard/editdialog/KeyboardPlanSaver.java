/*
 * Lets the keyboard editor push a live preview of the active plan and later put the pre-edit plan
 * back. The constructor snapshots the plan index held by PlanIndexHolder and decides once whether
 * saving is allowed. saveLayout writes a renamed copy carrying the serialized layout into the
 * holder and posts it on the EventBus, and saveIfChanged republishes the snapshot. Because every
 * save starts from the snapshot, one save never builds on an earlier one.
 */
package app.keyboard.editdialog;

import com.ralrorel.common.bean.KeyboardPlanIndex;
import com.ralrorel.stream.ui.keyboard.widget.EditKeyboardConfigLayout;

import app.keyboard.layout.KeyboardPlanSerializer;
import app.keyboard.layout.PlanIndexHolder;

public final class KeyboardPlanSaver {
    /**
     * Set by a successful saveLayout and never cleared; saveIfChanged acts only while it is true.
     */
    public boolean changed;
    /**
     * Taken from the holder at construction, so the saver must be built before saveLayout replaces
     * the holder's value; null when no plan was held.
     */
    public final KeyboardPlanIndex originalIndex;
    public final boolean canSave;

    public KeyboardPlanSaver(KeyboardPlanIndex keyboardPlanIndex) {
        KeyboardPlanIndex planIndex = PlanIndexHolder.INSTANCE.planIndex;
        this.originalIndex = planIndex != null ? planIndex.copy() : null;
        String planId;
        // A null index, a null id or a blank id all count as no id, which makes canSave false.
        if (keyboardPlanIndex == null || (planId = keyboardPlanIndex.getPlanId()) == null || kotlin.text.StringsKt.isBlank(planId)) {
            planId = null;
        }
        // Only the plan that is currently active may be updated live.
        this.canSave = planId != null && !kotlin.text.StringsKt.isBlank(planId)
                && kotlin.jvm.internal.Intrinsics.areEqual(this.originalIndex != null ? this.originalIndex.getPlanId() : null, planId);
    }

    /**
     * For a snapshot named A, a blank or null title saves under A, while the title B saves under
     * B.
     */
    public final void saveLayout(EditKeyboardConfigLayout editKeyboardConfigLayout, String title) {
        KeyboardPlanIndex keyboardPlanIndex;
        String planName;
        if (!this.canSave || editKeyboardConfigLayout == null) {
            return;
        }
        // When title isn't usable, the snapshot's plan name is used; if that is missing too, nothing
        // is saved.
        if (title != null && (!kotlin.text.StringsKt.isBlank(title))) {
            planName = title;
        } else {
            KeyboardPlanIndex keyboardPlanIndex2 = this.originalIndex;
            if (keyboardPlanIndex2 == null || (planName = keyboardPlanIndex2.getPlanName()) == null) {
                return;
            }
        }
        KeyboardPlanIndex keyboardPlanIndex3 = this.originalIndex;
        if (keyboardPlanIndex3 != null) {
            PlanIndexHolder planIndexHolder = PlanIndexHolder.INSTANCE;
            keyboardPlanIndex = keyboardPlanIndex3.copy();
            keyboardPlanIndex.setPlanName(planName);
            // The preview JSON is built from the current layout under the chosen name, with the
            // snapshot passed along.
            keyboardPlanIndex.setPreviewDocumentJson(KeyboardPlanSerializer.serializePlan(editKeyboardConfigLayout, planName, this.originalIndex));
            planIndexHolder.planIndex = keyboardPlanIndex;
        } else {
            keyboardPlanIndex = null;
        }
        if (keyboardPlanIndex == null) {
            return;
        }
        // The object stored in the holder is the one posted, so subscribers and PlanIndexHolder
        // share it.
        org.greenrobot.eventbus.EventBus.getDefault().post(keyboardPlanIndex);
        this.changed = true;
    }

    /** Restores the plan as it was before editing, if it was changed here. */
    public final void saveIfChanged() {
        KeyboardPlanIndex keyboardPlanIndex;
        if (this.canSave && this.changed) {
            KeyboardPlanIndex keyboardPlanIndex2 = this.originalIndex;
            if (keyboardPlanIndex2 != null) {
                keyboardPlanIndex = keyboardPlanIndex2.copy();
            } else {
                keyboardPlanIndex = null;
            }
            if (keyboardPlanIndex == null) {
                return;
            }
            PlanIndexHolder planIndexHolder = PlanIndexHolder.INSTANCE;
            planIndexHolder.planIndex = keyboardPlanIndex;
            org.greenrobot.eventbus.EventBus.getDefault().post(keyboardPlanIndex);
        }
    }
}
