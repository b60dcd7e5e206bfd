/*
 * Contract for content that exposes an observable fixed-GUI flag with getter and setter.
 */
package pro.alvetro.components.facade;

import javafx.beans.property.BooleanProperty;

public interface IChannelStripContent
{
    BooleanProperty fixedGUIProperty();

    boolean isFixedGUI();

    void setFixedGUI(boolean fixedGUI);
}
