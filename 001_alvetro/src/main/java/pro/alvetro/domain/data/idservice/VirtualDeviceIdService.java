/*
 * Singleton drawing sequential ids from the IdService counter kept under this class's name, shared
 * with any other caller using that name.
 */
package pro.alvetro.domain.data.idservice;

public class VirtualDeviceIdService {

    private static VirtualDeviceIdService ourInstance = new VirtualDeviceIdService();

    public static VirtualDeviceIdService getInstance() {
        return ourInstance;
    }

    // Consumes id 0 so that handed-out ids start at 1
    private VirtualDeviceIdService() {
        newId();
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
