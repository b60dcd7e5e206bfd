/*
 * Singleton that returns the next id, starting at 0, from the IdService counter kept under this
 * class name.
 */
package pro.alvetro.domain.data.idservice;

public class EqFilterIdService {

    private static EqFilterIdService ourInstance = new EqFilterIdService();

    public static EqFilterIdService getInstance() {
        return ourInstance;
    }

    private EqFilterIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
