/*
 * Singleton that hands out sequential ids from the shared IdService counter kept under this
 * class's name, starting at 0.
 */
package pro.alvetro.domain.data.idservice;

public class ChannelInIdService {

    private static ChannelInIdService ourInstance = new ChannelInIdService();

    public static ChannelInIdService getInstance() {
        return ourInstance;
    }

    private ChannelInIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
