/*
 * Singleton handing out sequential ids, from 0 upward, from the IdService counter keyed by this
 * class's name.
 */
package pro.alvetro.domain.data.idservice;

public class DeviceIdService {

    private static DeviceIdService ourInstance = new DeviceIdService();

    public static DeviceIdService getInstance() {
        return ourInstance;
    }

    private DeviceIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
