package com.ralrorel.common.bean.event

/**
 * 隐私屏状态事件。
 * @property enabled 隐私屏是否启用。
 */
data class PrivacyScreenStateEvent(val enabled: Boolean)
