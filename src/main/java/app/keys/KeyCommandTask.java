/*
 * Key task that sends a single stream option through StreamController, chosen by its command type,
 * instead of pressing keys. It passes an empty key list to the parent class, and its own sendKeys
 * never reads that list.
 */
package app.keys;

import com.ralrorel.stream.StreamController;

import kotlin.collections.CollectionsKt;

import settings.SettingsCache;

public final class KeyCommandTask extends KeySequenceTask {
    public final int commandType;
    public final int code;

    @Override
    public final int getKeyCode() {
        return this.code;
    }

    @Override
    public final void sendKeys() {
        // Types 1 to 6 each send one option and any other type sends nothing; types 3 and 4 send
        // the same option with the values 1 and 0.
        switch (commandType) {
            case 1: {
                StreamController.getInstance().sendOption(4104, 0);
                return;
            }
            case 2: {
                StreamController.getInstance().sendOption(4105, 0);
                return;
            }
            case 3: {
                StreamController.getInstance().sendOption(4106, 1);
                return;
            }
            case 4: {
                StreamController.getInstance().sendOption(4106, 0);
                return;
            }
            case 5: {
                StreamController.getInstance().sendOption(4107, 0);
                return;
            }
            case 6: {
                // Sends the value 2 when the default input mode setting is 1, and 1 for any other
                // setting.
                StreamController.getInstance().sendOption(4110, SettingsCache.defaultInputMode == 1 ? 2 : 1);
                return;
            }
            default: {
            }
        }
    }

    public KeyCommandTask(int commandType, int keyCode, String name) {
        super(name, keyCode, CollectionsKt.emptyList());
        this.commandType = commandType;
        this.code = keyCode;
    }
}
