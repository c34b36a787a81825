/*
 * Reads Android system properties by reflection on android.os.SystemProperties, resolved once when
 * the class loads. Each getter looks the method up on every call and returns null or the given
 * default when the class is absent or the call fails in any way.
 */
package virtual37.calabresella;

public class SystemProperties
{
    /**
     * Null when the class cannot be found; the getters then throw, and their catch turns that into
     * the fallback value.
     */
    private static final Class<?> SP = getSystemPropertiesClass();

    /**
     * Returns null instead of a default when the lookup or the call fails.
     */
    public static String get(String key)
    {
        try {
            return (String) SP.getMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
    public static String get(String key, String def)
    {
        try {
            return (String) SP.getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
    public static boolean getBoolean(String key, boolean def)
    {
        try {
            return (Boolean) SP.getMethod("getBoolean", String.class, boolean.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
    public static int getInt(String key, int def)
    {
        try {
            return (Integer) SP.getMethod("getInt", String.class, int.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }
    public static long getLong(String key, long def)
    {
        try {
            return (Long) SP.getMethod("getLong", String.class, long.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    private static Class<?> getSystemPropertiesClass()
    {
        try {return Class.forName("android.os.SystemProperties");}
        catch (ClassNotFoundException e) { return null; }
    }
    /**
     * Throws so that even reflective instantiation yields no object; all members are static.
     */
    private SystemProperties() {throw new AssertionError("no instances");}
}
