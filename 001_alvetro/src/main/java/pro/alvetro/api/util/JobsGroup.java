/*
 * Replicator group registered as a pf4j extension and named by the static JOB_GROUP_NAME.
 */
package pro.alvetro.api.util;

import org.pf4j.Extension;

@Extension
public class JobsGroup implements ReplicatorGroup {

    public static String JOB_GROUP_NAME = "jobs";

    @Override
    public String getName() {
        // Reads the field at each call.
        return JOB_GROUP_NAME;
    }

}
