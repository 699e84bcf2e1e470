/*
 * Builds a table indexed by Mode ordinal that maps positions 0, 1 and 2 to the labels 1, 2 and 3;
 * any other entries stay 0.
 */
package app.core;

public abstract class SwitchMapHolder {

    public static final int[] $SwitchMap$app$core$Mode;

    static {
        int[] is = new int[Mode.values().length];
        try {
            is[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$core$Mode = is;
    }

    public SwitchMapHolder() {}
}
