/*
 * Singleton handing out sequential ids, from 0 upward, from the IdService counter keyed by this
 * class's name.
 */
package pro.alvetro.domain.data.idservice;

public class EqIdService {

    private static EqIdService ourInstance = new EqIdService();

    public static EqIdService getInstance() {
        return ourInstance;
    }

    private EqIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
