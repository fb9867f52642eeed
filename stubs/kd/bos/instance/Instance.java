/*
 * Stand-in for the platform's kd.bos.instance.Instance: this JVM is the one instance of the app.
 */
package kd.bos.instance;

import java.lang.management.ManagementFactory;

public class Instance {
    private static final String INSTANCE_ID = ManagementFactory.getRuntimeMXBean().getName();

    public static String getInstanceId() {
        return INSTANCE_ID;
    }
}
