// Stand-in for the game server's API: a YAML configuration of plain keys, which may hold spaces,
// read over a set of defaults.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration
{
    private final Map<String, Object> values = new HashMap<String, Object>();
    private final Map<String, Object> defaults = new HashMap<String, Object>();

    public void load(InputStream in)
    {
        values.putAll(read(in));
    }

    public void setDefaults(InputStream in)
    {
        defaults.putAll(read(in));
    }

    private static Map<String, Object> read(InputStream in)
    {
        Map<String, Object> m = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        return m == null ? new HashMap<String, Object>() : m;
    }

    private Object get(String path)
    {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public int getInt(String path)
    {
        Object o = get(path);
        // A value that is not a number gives 0 here, where Bukkit's getInt falls back to the
        // default's value.
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    public boolean getBoolean(String path)
    {
        return Boolean.TRUE.equals(get(path));
    }

    public String getString(String path)
    {
        Object o = get(path);
        return o == null ? null : o.toString();
    }
}
