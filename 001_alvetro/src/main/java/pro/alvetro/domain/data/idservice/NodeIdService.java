/*
 * Singleton handing out sequential ids, from 0 upward, from the IdService counter keyed by this
 * class's name.
 */
package pro.alvetro.domain.data.idservice;

public class NodeIdService {

    private static NodeIdService ourInstance = new NodeIdService();

    public static NodeIdService getInstance() {
        return ourInstance;
    }

    private NodeIdService() {
    }

    public long newId() {
        return IdService.getInstance().newId(getClass());
    }
}
