/*
 * Singleton whose newId draws the next value, starting at 0, from the IdService counter stored for
 * this class name.
 */
package pro.alvetro.domain.data.idservice;

public class FoundOnNetworkIdService {

    private static FoundOnNetworkIdService ourInstance = new FoundOnNetworkIdService();

    public static FoundOnNetworkIdService getInstance() {
        return ourInstance;
    }

    private FoundOnNetworkIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
