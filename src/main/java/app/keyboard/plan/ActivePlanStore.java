/*
 * Records which keyboard plan is active by writing its id under one fixed key through SpUtil.
 */
package app.keyboard.plan;

import app.screen.SpUtil;

/**
 * Stores the id of the active keyboard plan in SharedPreferences "SPUtil". A null id clears it.
 */
public final class ActivePlanStore {
    public static final String CURRENT_PLAN_ID_KEY = "CURRENT_KEYBOARD_PLAN_ID_KEY";

    public static void setActiveId(String planId) {
        SpUtil.putString(CURRENT_PLAN_ID_KEY, planId);
    }
}
