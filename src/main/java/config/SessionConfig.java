/*
 * Reads the parameters that WebBridge keeps in a static field at the moment of the call, so the
 * value always follows the latest ones set.
 */
package config;

import app.web.WebBridge;
import com.ralrorel.common.bean.h5.StreamParamData;

/**
 * The session's configuration value that StreamFragment sends as setting 18 before each start:
 * the frame-rate mode the page passed with its stream parameters (action 3003), 0 without them.
 */
public final class SessionConfig {
    public static int get() {
        StreamParamData param = WebBridge.streamParam;
        return param != null ? param.getFpsMode() : 0;
    }
}
