/*
 * Singleton that hands out sequential ids from the IdService counter under this class's name;
 * reset removes that counter so numbering restarts at 0.
 */
package pro.alvetro.domain.data.idservice;

public class GlobalSnapshotIdService {

    private static GlobalSnapshotIdService ourInstance = new GlobalSnapshotIdService();

    public static GlobalSnapshotIdService getInstance() {
        return ourInstance;
    }

    private GlobalSnapshotIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }

    public void reset() {
        IdService.getInstance().reset(getClass());
    }
}
