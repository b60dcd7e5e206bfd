/*
 * Base for facades: an immutable string id plus a delete hook that subclasses implement.
 */
package pro.alvetro.domain.utils;

public abstract class BaseFacade {

    private final String id;

    public BaseFacade(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract void delete();
}
