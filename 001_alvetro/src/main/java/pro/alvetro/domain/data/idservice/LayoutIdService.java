/*
 * Singleton handing out sequential ids, from 0 upward, from the IdService counter keyed by this
 * class's name.
 */
package pro.alvetro.domain.data.idservice;

public class LayoutIdService {

    private static LayoutIdService ourInstance = new LayoutIdService();

    public static LayoutIdService getInstance() {
        return ourInstance;
    }

    private LayoutIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
