/*
 * Extends a channel with pad and phantom switches; each has a property, a getter and a setter, a
 * linked domain component and a snapshot scope-set flag.
 */
package pro.alvetro.domain.FX.modelFX;

import javafx.beans.property.BooleanProperty;

public interface ChannelFXWithMicValues extends ChannelFX {
    BooleanProperty padProperty();

    boolean isPad();

    void setPad(boolean on);

    ComponentDomainElementFX<?> getPadComponentDomainElementFX();

    BooleanProperty phantomProperty();

    boolean isPhantom();

    void setPhantom(boolean on);

    ComponentDomainElementFX<?> getPhantomComponentDomainElementFX();

    BooleanProperty getPadScopeSetProperty();

    BooleanProperty getPhantomScopeSetProperty();
}
