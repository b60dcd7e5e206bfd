/*
 * Singleton handing out sequential ids, from 0 upward, from the IdService counter keyed by this
 * class's name.
 */
package pro.alvetro.domain.data.idservice;

public class DelayIdService {

    private static DelayIdService ourInstance = new DelayIdService();

    public static DelayIdService getInstance() {
        return ourInstance;
    }

    private DelayIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
