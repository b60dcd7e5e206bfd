/*
 * Maps project device ids to net values in one shared map. New project ids are chosen as the
 * lowest free key, so ids freed by remProjectId get handed out again.
 */
package pro.alvetro.domain.data.idservice;

import java.util.HashMap;
import java.util.Map;

public class ProjectDeviceIdService {
    private static final ProjectDeviceIdService ourInstance = new ProjectDeviceIdService();
    private final Map<Long, Long> fromProjectToNet = new HashMap<>();

    public static ProjectDeviceIdService getInstance() {
        return ourInstance;
    }

    private ProjectDeviceIdService() {
    }

    /**
     * Returns the live map itself, so changes made by callers change this service's state.
     */
    public Map<Long, Long> getFromProjectToNet() {
        return fromProjectToNet;
    }

    // Assigns the lowest free project id, starting at 1
    public long newId(Long netValue) {
        Long pos = 1L;
        // Example: with keys 1, 2 and 4 taken, the scan stops at 3; a key mapped to null also
        // counts as free.
        while ( fromProjectToNet.get(pos) != null) {
            pos++;
        }
        fromProjectToNet.put(pos,netValue);
        return pos;
    }

    public Long fromProjectToNet(long projectId) {
        return fromProjectToNet.get(projectId) ;
    }

    public void remProjectId(Long projectId) {
        fromProjectToNet.remove(projectId);
    }

    /**
     * Overwrites any net value already stored for this project id; note the map is keyed by the
     * second argument.
     */
    public void forceIdNetProject(Long netId, Long projectId) {
        fromProjectToNet.put(projectId,netId);
    }
}
