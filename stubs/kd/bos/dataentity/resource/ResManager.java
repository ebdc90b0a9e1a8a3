// Host stand-in: resource strings, formatted as given.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return String.format(text, args);
    }
}
