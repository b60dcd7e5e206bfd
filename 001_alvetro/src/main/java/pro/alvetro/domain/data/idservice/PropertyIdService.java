/*
 * Singleton that returns the next id, starting at 0, from the IdService counter kept under this
 * class name.
 */
package pro.alvetro.domain.data.idservice;

public class PropertyIdService {

    private static PropertyIdService ourInstance = new PropertyIdService();

    public static PropertyIdService getInstance() {
        return ourInstance;
    }

    private PropertyIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
