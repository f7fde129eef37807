package app.keyboard.support

/**
 * Made once when KeyboardPlanSerializer is first used; it holds no state.
 */
class KeyboardSupport
