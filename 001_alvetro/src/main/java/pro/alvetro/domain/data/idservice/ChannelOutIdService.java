/*
 * Singleton that draws sequential ids, starting at 0, from the IdService counter stored under this
 * class's name.
 */
package pro.alvetro.domain.data.idservice;

public class ChannelOutIdService {

    private static ChannelOutIdService ourInstance = new ChannelOutIdService();

    public static ChannelOutIdService getInstance() {
        return ourInstance;
    }

    private ChannelOutIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
