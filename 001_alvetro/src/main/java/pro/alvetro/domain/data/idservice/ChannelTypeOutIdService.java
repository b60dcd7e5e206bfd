/*
 * Singleton whose newId returns the next value, starting at 0, of the IdService counter kept for
 * this class name.
 */
package pro.alvetro.domain.data.idservice;

public class ChannelTypeOutIdService {

    private static ChannelTypeOutIdService ourInstance = new ChannelTypeOutIdService();

    public static ChannelTypeOutIdService getInstance() {
        return ourInstance;
    }

    private ChannelTypeOutIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
