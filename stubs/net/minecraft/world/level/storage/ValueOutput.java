// Stand-in for the game's ValueOutput: the values an entity writes when it is saved, kept in a map.
package net.minecraft.world.level.storage;

import java.util.Map;

public class ValueOutput {
    private final Map<String, Object> values;

    public ValueOutput(Map<String, Object> values) {
        this.values = values;
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }
}
