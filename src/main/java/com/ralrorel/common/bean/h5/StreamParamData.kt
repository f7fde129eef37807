/*
 * Immutable holder for stream settings; every field must be supplied at construction.
 */
package com.ralrorel.common.bean.h5

data class StreamParamData(
    val fps: Int,
    val resolution: Resolution,
    val bitrate: Int,
    val fpsMode: Int,
    val zoom: Float,
    val button: Button,
)
