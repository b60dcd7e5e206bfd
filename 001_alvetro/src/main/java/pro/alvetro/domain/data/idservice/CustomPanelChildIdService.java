/*
 * Singleton that hands out sequential ids from the IdService counter under this class's name;
 * reset drops that counter so the next id is 0 again.
 */
package pro.alvetro.domain.data.idservice;

public class CustomPanelChildIdService {

    private static final CustomPanelChildIdService ourInstance = new CustomPanelChildIdService();

    public static CustomPanelChildIdService getInstance() {
        return ourInstance;
    }

    private CustomPanelChildIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }

    public void reset() {
        IdService.getInstance().reset(getClass());
    }
}
