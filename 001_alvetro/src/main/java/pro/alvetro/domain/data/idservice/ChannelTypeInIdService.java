/*
 * Singleton whose newId returns the next value, starting at 0, of the IdService counter kept for
 * this class name.
 */
package pro.alvetro.domain.data.idservice;

public class ChannelTypeInIdService {

    private static ChannelTypeInIdService ourInstance = new ChannelTypeInIdService();

    public static ChannelTypeInIdService getInstance() {
        return ourInstance;
    }

    private ChannelTypeInIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
