// Stand-in for the game's ValueInput: reads back what a save wrote, with a default for each missing key.
package net.minecraft.world.level.storage;

import java.util.Map;

public class ValueInput {
    private final Map<String, Object> values;

    public ValueInput(Map<String, Object> values) {
        this.values = values;
    }

    public long getLongOr(String key, long defaultValue) {
        // Only this exact boxed type is read; the game converts any stored number.
        return values.get(key) instanceof Long value ? value : defaultValue;
    }

    public int getIntOr(String key, int defaultValue) {
        return values.get(key) instanceof Integer value ? value : defaultValue;
    }

    public float getFloatOr(String key, float defaultValue) {
        return values.get(key) instanceof Float value ? value : defaultValue;
    }

    public boolean getBooleanOr(String key, boolean defaultValue) {
        return values.get(key) instanceof Boolean value ? value : defaultValue;
    }
}
