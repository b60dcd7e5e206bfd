/*
 * Reuses the channel layer panel for encoders. Each label is built with the encoder flag set, so
 * it reads encoder slots and gets no drag-and-drop.
 */
package pro.alvetro.components.presentation.remotecontroller;

import javafx.scene.layout.StackPane;

import org.jetbrains.annotations.NotNull;

public class RemoteControllerAssignEncodersLayersPanel extends RemoteControllerAssignChannelsLayersPanel {

    @NotNull
    @Override
    protected RemoteControllerAssignLabel getLabel(int j, StackPane labeled) {
        return new RemoteControllerAssignLabel(j, labeled, true);
    }
}
