/*
 * Singleton that returns the next id, starting at 0, from the IdService counter kept under this
 * class name.
 */
package pro.alvetro.domain.data.idservice;

public class SnapshotIdService {

    private static SnapshotIdService ourInstance = new SnapshotIdService();

    private SnapshotIdService() {
    }

    public static SnapshotIdService getInstance() {
        return ourInstance;
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
