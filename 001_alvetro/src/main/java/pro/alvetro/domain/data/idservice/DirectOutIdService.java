/*
 * Singleton that returns the next id, starting at 0, from the IdService counter kept under this
 * class name.
 */
package pro.alvetro.domain.data.idservice;

public class DirectOutIdService {

    private static DirectOutIdService ourInstance = new DirectOutIdService();

    public static DirectOutIdService getInstance() {
        return ourInstance;
    }

    private DirectOutIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
