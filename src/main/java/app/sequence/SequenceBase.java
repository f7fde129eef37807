package app.sequence;

import app.util.ColorBlendUtils;

/**
 * Adds nothing of its own; every member comes from ColorBlendUtils.
 */
public class SequenceBase extends ColorBlendUtils {
}
