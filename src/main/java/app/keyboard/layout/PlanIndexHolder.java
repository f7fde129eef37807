/*
 * Eagerly created singleton that loads the keyboard plan index once. The constructor seeds the
 * built-in plans and takes the current plan index. If there is none, it takes the fallback index
 * and records its id as active. Any Throwable is caught, so planIndex stays null when loading
 * fails or no plan is found.
 */
package app.keyboard.layout;

import app.keyboard.plan.ActivePlanStore;
import app.keyboard.plan.KeyboardPlanRepository;
import com.ralrorel.common.bean.KeyboardPlanIndex;

public final class PlanIndexHolder {

    public static final PlanIndexHolder INSTANCE = new PlanIndexHolder();
    public KeyboardPlanIndex planIndex;

    public PlanIndexHolder() {
        try {
            KeyboardPlanRepository.seedBuiltinPlans();
            KeyboardPlanIndex current = KeyboardPlanRepository.getCurrentPlanIndex();
            if (current == null) {
                // No current plan: take the fallback one and make it the active plan
                current = KeyboardPlanRepository.findFallbackIndex();
                if (current != null) {
                    ActivePlanStore.setActiveId(
                            current.getPlanId());
                }
            }
            this.planIndex = current;
        } catch (Throwable th) {
            kotlin.ResultKt.createFailure(th);
        }
    }
}
