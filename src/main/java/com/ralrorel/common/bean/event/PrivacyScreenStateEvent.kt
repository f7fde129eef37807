package com.ralrorel.common.bean.event

/**
 * Posted when the privacy screen is turned on or off.
 * @property enabled whether the privacy screen is on.
 */
data class PrivacyScreenStateEvent(val enabled: Boolean)
