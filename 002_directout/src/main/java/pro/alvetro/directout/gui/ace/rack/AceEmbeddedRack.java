/*
 * Rack view for an ACE device that shows a label for the device's current operational mode, taken
 * from the mode property of its AceFacade. initControls builds the content pane and attaches a
 * weak listener whose strong reference the rack keeps, so the listener lives as long as the rack.
 * delete undoes both. A primary double click opens the home view, and connectLevelMeterClient
 * replaces the level meter client with a new one.
 */
package pro.alvetro.directout.gui.ace.rack;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.measurement.manager.AlvetroMeasurementManager;
import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.device.ace.AceLevelMeterClientHelper;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.generic.ASMEmbeddedRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEmbeddedRack extends ASMEmbeddedRack<EmptyRackSkin> {
    private StackPane theContent;

    private StackPane playbackModeContent;
    private StackPane paTuningModeContent;

    private ReadOnlyObjectProperty<AceData.Mode> operationalModeProperty;
    private WeakInvalidationListener modeListener;

    public AceEmbeddedRack(VirtualDeviceFX virtualDeviceFX) {
        super(new EmptyRackSkin(virtualDeviceFX));
        // make sure the measurement manager is initialised
        AlvetroMeasurementManager.getInstance();
    }

    @Override
    protected void initControls() {
        super.initControls();

        this.theContent = new StackPane();
        getChildren().add(this.theContent);

        this.playbackModeContent = new StackPane(new Label("PLAYBACK MODE"));
        this.paTuningModeContent = new StackPane(new Label("PA TUNING MODE"));


        AceFacade theFacade = AceFacade.getInstance(super.getVirtualDeviceFX());
        this.operationalModeProperty = theFacade.operationalModeProperty();

        InvalidationListener modeListenerStrong = observable -> {
            // A null mode and PRODIGY both leave the content empty. PLAYBACK and PA_TUNING each
            // show their own label pane.
            AceData.Mode mode = this.operationalModeProperty.get();
            if(Objects.isNull(mode)) {
                theContent.getChildren().clear();
                return;
            }

            switch(mode) {
                case PRODIGY:
                    theContent.getChildren().clear();
                    break;
                case PLAYBACK:
                    theContent.getChildren().setAll(playbackModeContent);
                    break;
                case PA_TUNING:
                    theContent.getChildren().setAll(paTuningModeContent);
                    break;
            }
        };
        // The weak wrapper alone would let this lambda be collected. Storing it keeps it alive
        // until delete clears the set.
        storeStrongReference(modeListenerStrong);

        this.modeListener = new WeakInvalidationListener(modeListenerStrong);
        this.operationalModeProperty.addListener(this.modeListener);

        // Called once by hand because an invalidation listener fires only on later changes, so the
        // current mode would not show otherwise.
        modeListenerStrong.invalidated(null);
    }

    @Override
    public void delete() {
        super.delete();

        getChildren().remove(this.theContent);

        // The null checks let delete run when initControls never ran, or when delete runs a second
        // time.
        if(this.operationalModeProperty != null && this.modeListener != null) {
            this.operationalModeProperty.removeListener(this.modeListener);
        }
        this.modeListener = null;
        this.operationalModeProperty = null;

        // Drops the strong listener reference so the listener can be collected.
        getStrongReferencesSet().clear();
    }

    @Override
    protected void setListeners() {
        // Handles only a primary double click; single clicks and other buttons do nothing.
        setOnMouseClicked(event -> {
            if(event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                openHome();
            }
        });
    }

    public void connectLevelMeterClient() {
        // Disconnects the current client first, so only one client exists after the rebuild.
        disconnectLevelMeterClient();
        levelMeterClient = AceLevelMeterClientHelper.build(super.getVirtualDeviceFX());
    }
}
