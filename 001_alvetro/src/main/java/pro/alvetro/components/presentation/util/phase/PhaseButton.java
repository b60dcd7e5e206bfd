/*
 * A toggle control that shows and flips a channel's phase-reverse flag, drawing a phi image that
 * swaps to an inverted phi when selected. The channel comes from the "channelFX" parameter in
 * linkToProperties or later from changeBindings. A click inverts the channel's phase, and
 * updateStatus mirrors phaseReverseProperty into the selected state, disabling the button while no
 * channel is bound. The "height" parameter sizes both images.
 */
package pro.alvetro.components.presentation.util.phase;

import java.util.Objects;

import javafx.beans.value.ObservableBooleanValue;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class PhaseButton extends DefaultOnOffLed {

    /**
     * Both images are loaded once per class; requireNonNull turns a missing resource into a
     * class-initialisation failure instead of a blank image.
     */
    private static final Image PHI_IMG =
            new Image(Objects.requireNonNull(PhaseButton.class.getClassLoader().getResourceAsStream("images/phi.png")));
    private static final Image PHI_INV_IMG = new Image(
            Objects.requireNonNull(PhaseButton.class.getClassLoader().getResourceAsStream("images/phi_inv.png")));

    /**
     * Null whenever no channel is bound, which updateStatus treats as the disabled, unselected
     * state.
     */
    @DefaultListenable
    protected ObservableBooleanValue phaseReverseProperty;

    protected ChannelFX channelFX;

    /**
     * Resolves the owning virtual device from the channel's device id and stores the channel under
     * the "channelFX" key that linkToProperties reads back.
     */
    public PhaseButton(ChannelFX channelFX, double width, double height) {
        super(VirtualDeviceFX.find(channelFX.getVirtualDeviceID()), width, height,
                new DefaultControlParameter("channelFX", channelFX),
                new DefaultControlParameter("height", height));
    }

    /**
     * Stores only the height parameter; a channel can be attached afterwards through
     * changeBindings.
     */
    public PhaseButton(VirtualDeviceFX virtualDeviceFX, double width, double height) {
        super(virtualDeviceFX, width, height,
                new DefaultControlParameter("height", height));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The text is switched off because the state is shown by the two images added below.
        removeStandardTextListener();
        setShowText(false);

        double height = (double) getParameters().get("height");
        // add Image;
        ImageView phi = new ImageView(PHI_IMG);
        phi.setPreserveRatio(true);
        // Each image is half the button height wide, e.g. 15 for the 30-high channel-strip button,
        // and keeps its aspect ratio.
        phi.setFitWidth(height / 2);

        ImageView phiInv = new ImageView(PHI_INV_IMG);
        phiInv.setPreserveRatio(true);
        phiInv.setFitWidth(height / 2);

        getChildren().addAll(phi, phiInv);

        // Exactly one image is visible at a time: phi when unselected, inverted phi when selected.
        phi.visibleProperty().bind(selectedProperty().not());
        phiInv.visibleProperty().bind(selectedProperty());
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        channelFX = (ChannelFX) getParameters().get("channelFX");

        if (channelFX != null) {
            phaseReverseProperty = channelFX.phaseProperty();
        }

        setOnMouseClicked(event -> {
            // Without a channel a click does nothing; the selection itself is not set here but
            // follows the phase property through updateStatus.
            if (channelFX == null) return;
            channelFX.setPhase(!channelFX.isPhase());
        });
    }

    @Override
    public void updateStatus() {
        if (phaseReverseProperty == null) {
            setSelected(false);
            setDisable(true); // todo: improve
            return;
        }

        setDisable(false);
        boolean selected = phaseReverseProperty.get();
        setSelected(selected);
    }

    public void changeBindings(ChannelFX channelFX) {
        // The property swap sits between removeListeners and initializeListeners, and updateStatus
        // then syncs the display to the new channel, or disables the button when it is null.
        removeListeners();

        this.channelFX = channelFX;

        if (channelFX != null) {
            phaseReverseProperty = channelFX.phaseProperty();
        } else {
            phaseReverseProperty = null;
        }

        initializeListeners();
        updateStatus();
    }

}
