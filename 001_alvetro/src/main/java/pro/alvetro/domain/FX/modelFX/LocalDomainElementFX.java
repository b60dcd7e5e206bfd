/*
 * Base class for view models built from a LocalDomainElement. It keeps the record's identifier and
 * stamps it back in getOrigin(T), while add, remove and update do nothing unless a subclass
 * overrides them.
 */
package pro.alvetro.domain.FX.modelFX;

import pro.alvetro.domain.data.LocalDomainElement;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class LocalDomainElementFX<T extends LocalDomainElement> extends BaseFX {

    protected final Long identifier;

    public LocalDomainElementFX(T origin) {
        this.identifier = origin.getIdentifier();
    }

    public Long getIdentifier() {
        return identifier;
    }

    /**
     * Elements made without a record get identifier -1.
     */
    public LocalDomainElementFX() {
        this.identifier = -1L;
    }

    public abstract T getOrigin();

    protected T getOrigin(T origin) {
        origin.setIdentifier(identifier);
        return origin;
    }

    /**
     * Called when FX origin updated
     *
     * @param origin updated origin
     */
    protected void onUpdate(T origin) {

    }

    public void add() {
    }

    public void remove() {
    }

    public void update() {
    }

    /**
     * Delegates to ThreadHelper; subclass setters call it before changing state.
     */
    protected void checkThread() {
        ThreadHelper.checkThread();
    }

    public abstract void updateFromNetwork(T origin);

}
