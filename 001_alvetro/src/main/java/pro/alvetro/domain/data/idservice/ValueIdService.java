/*
 * Singleton handing out sequential ids, from 0 upward, from the IdService counter keyed by this
 * class's name.
 */
package pro.alvetro.domain.data.idservice;

public class ValueIdService {

    private static ValueIdService ourInstance = new ValueIdService();

    private ValueIdService() {
    }

    public static ValueIdService getInstance() {
        return ourInstance;
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
