/*
 * Stand-in for the platform's kd.bos.dataentity.resource.ResManager. No language packs are
 * deployed here, so every resource resolves to the default text the caller gives.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return text;
    }
}
