package app.input3;

/**
 * A single shared value. toString always returns the same fixed name.
 */
public final class UnitValue {

    public static final UnitValue INSTANCE = new UnitValue();

    @Override
    public final String toString() {
        return "kotlin.Unit";
    }
}
