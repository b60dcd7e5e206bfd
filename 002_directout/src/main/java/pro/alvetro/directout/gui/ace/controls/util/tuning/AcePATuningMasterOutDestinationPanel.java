/*
 * Shows four destination selectors for one master output, each with a thin fader strip under it
 * that follows the channel chosen in that selector. The selectors can be tied to a popup owner by
 * the caller and are exposed through getSelectors. dispose unbinds and releases every fader and
 * detaches the selectors from their popup.
 */
package pro.alvetro.directout.gui.ace.controls.util.tuning;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroHorizontalCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.patuning.out.AcePATuningMasterOutDestinationSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningMasterOutDestinationPanel extends RefsStackPane {

    /**
     * Both arrays always hold four entries, one per destination slot 0 to 3, and share their slot
     * index.
     */
    private MicroHorizontalCompactFader[] faders = new MicroHorizontalCompactFader[4];
    private AcePATuningMasterOutDestinationSelector[] selectors = new AcePATuningMasterOutDestinationSelector[4];

    public AcePATuningMasterOutDestinationPanel(VirtualDeviceFX virtualDeviceFX, int masterOut) {
        VBox root = new VBox(5.0);
        root.setAlignment(Pos.CENTER);

        GUIHelper.setPrefSize(root, 205, USE_COMPUTED_SIZE);

        getChildren().setAll(root);

        // Slot d builds a selector for destination d of this master output and binds the fader's
        // channel to the selector's chosen channel, so the strip changes as the selection changes.
        for (int d = 0; d < 4; d++) {
            AcePATuningMasterOutDestinationSelector selector = new AcePATuningMasterOutDestinationSelector(virtualDeviceFX, masterOut, d);
            selectors[d] = selector;
            GUIHelper.setPrefSize(selector, 190, 27.5);

            MicroHorizontalCompactFader fader = new MicroHorizontalCompactFader();
            faders[d] = fader;
            fader.channelFXProperty().bind(selector.theChannelProperty());
            // Drawn 190 by 2, the strip is a thin meter-like line matching the selector width.
            StackVirtualDeviceFXComponent<MicroHorizontalCompactFader> meterOut = StackComponent.createPane(fader, virtualDeviceFX);

            meterOut.setPrefSize(190, 2);

            VBox vBox = new VBox(1.0, selector, meterOut);
            vBox.setAlignment(Pos.CENTER);
            root.getChildren().add(vBox);
        }
    }

    public AcePATuningMasterOutDestinationSelector[] getSelectors() {
        return selectors;
    }

    /**
     * Passes the same popup and owner node to each of the four selectors.
     */
    public void setOwnerPopup(PopOver pop, Node popupOwner) {
        for (AcePATuningMasterOutDestinationSelector selector : selectors) {
            selector.setPopup(pop, popupOwner);
        }
    }

    /**
     * Each fader is unbound before disposal so it stops following its selector; afterwards both
     * arrays are null, so getSelectors returns null.
     */
    public void dispose() {
        for (MicroHorizontalCompactFader fader : faders) {
            fader.channelFXProperty().unbind();
            fader.dispose();
        }
        faders = null;

        for (AcePATuningMasterOutDestinationSelector selector : selectors) {
            selector.setPopup(null, null);
        }
        selectors = null;
    }
}
