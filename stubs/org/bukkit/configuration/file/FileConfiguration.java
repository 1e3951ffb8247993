// Stand-in for Paper's API.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) { this.values = values; }

    public Map<String, Object> getValues() { return values; }
    /**
     * Keys are flat here, where Bukkit splits dotted paths into nested sections and falls back to
     * defaults.
     */
    public void set(String path, Object value) { values.put(path, value); }
    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) { return values.get(path) == null ? def : values.get(path).toString(); }
    public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }
    public int getInt(String path, int def) { return values.get(path) instanceof Number n ? n.intValue() : def; }
    public long getLong(String path, long def) { return values.get(path) instanceof Number n ? n.longValue() : def; }
    public double getDouble(String path, double def) { return values.get(path) instanceof Number n ? n.doubleValue() : def; }
}
