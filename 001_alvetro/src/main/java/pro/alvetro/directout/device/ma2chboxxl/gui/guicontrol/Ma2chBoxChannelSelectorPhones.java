/*
 * Keeps the phones source combo box, the mono/stereo buttons and the up/down arrows in step with
 * three properties from the virtual device's property map. Property changes reach the controls
 * through listeners and bindings, and control actions write back into the same properties, so both
 * directions meet in the property map. The phones source code drives the source shown for both
 * channels. The channel number is stepped and checked against the length of that source's channel
 * list.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol;

import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.scene.layout.Pane;

import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.selector.PhonesChannelSelector;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.enums.MonoStereoEnum;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Source selector for the phones output while no matrix source is chosen: the device itself plays
 * channel "cChannel" (and the next one in stereo) of the source "cPhonesSource", in the mode
 * "monoStereo" (0 mono, 1 stereo).
 */
public class Ma2chBoxChannelSelectorPhones extends Ma2chBoxChannelSelector {

    /**
     * setBindings runs after the superclass constructor because it uses the inherited controls
     * (monoBtn, stereoBtn, up, down, popOver) and virtualDeviceFX.
     */
    public Ma2chBoxChannelSelectorPhones(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        setBindings();
        popOver.setTitle("Phones source selection");
    }

    @Override
    protected Pane getSourcePicker() {
        // Builds a new picker pane for the same virtual device on every call.
        return new PhonesChannelSelector(virtualDeviceFX);
    }

    private void setBindings() {

        getSourceSelector().setEditable(false);

        Map<String, PropertyFX> properties = virtualDeviceFX.getPropertyMap();

        //==============================================================================================================
        // Pilot Mono / Stereo
        //==============================================================================================================
        PropertyFX monoStereoProperty = properties.get("monoStereo");

        // Anything MonoStereoEnum.get does not decode as STEREO falls back to mono.
        InvalidationListener modeListener = observable -> {
            if (MonoStereoEnum.get((Integer) monoStereoProperty.getValue()) == MonoStereoEnum.STEREO) {
                setMode(Mode.STEREO);
            } else {
                setMode(Mode.MONO);
            }
        };
        // An invalidation listener only fires on later changes, so it is run once by hand to apply
        // the current mode; the observable argument is unused, so null is passed.
        modeListener.invalidated(null);
        // WeakInvalidationListener holds the listener only weakly, so the lambda is also handed to
        // storeStrongReference; without another reference it could be garbage collected and stop
        // firing.
        storeStrongReference(modeListener);
        monoStereoProperty.valueProperty().addListener(new WeakInvalidationListener(modeListener));

        // The buttons only write the raw codes; the mode itself changes afterwards through
        // modeListener.
        monoBtn.setOnAction(a -> monoStereoProperty.setValue(0));
        stereoBtn.setOnAction(a -> monoStereoProperty.setValue(1));

        //==============================================================================================================
        // Source selector
        //==============================================================================================================
        PropertyFX phonesSourceProperty = properties.get("cPhonesSource");
        // The property value is used directly as the list index, so source code n selects entry n.
        getSourceSelector().getSelectionModel().select((int) phonesSourceProperty.getValue());

        InvalidationListener phonesSourceListener = observable -> getSourceSelector()
                .getSelectionModel().select((int) phonesSourceProperty.getValue());
        storeStrongReference(phonesSourceListener);
        phonesSourceProperty.valueProperty().addListener(new WeakInvalidationListener(phonesSourceListener));
        // Picking MTX (code 4) hands the phones over to the matrix selector.
        getSourceSelector().getSelectionModel().selectedIndexProperty().addListener(((observable, oldValue, newValue) -> {
            // Index -1 means the selection was cleared and is ignored. The equality check keeps a
            // selection that phonesSourceListener just made from the property from being written
            // back to it.
            if (newValue.intValue() >= 0 && !newValue.equals(phonesSourceProperty.getValue())) {
                phonesSourceProperty.setValue(newValue.intValue());
            }
        }));

        // One binding feeds both channels, so in this mode both always show the same source type,
        // recomputed whenever the phones source code changes.
        ObjectBinding<Source> sourceBinding = new ObjectBinding<>() {
            {
                bind(phonesSourceProperty.valueProperty());
            }

            @Override
            protected Source computeValue() {
                return Source.getFromCode((Integer) phonesSourceProperty.getValue());
            }
        };
        channel1SourceProperty().bind(sourceBinding);
        channel2SourceProperty().bind(sourceBinding);

        //==============================================================================================================
        // Channel with Up/Down arrows handling
        //==============================================================================================================
        PropertyFX cChannelProperty = properties.get("cChannel");
        // Channel 2 keeps the base binding to channel 1 + 1.
        selectedChannel1Property().bind(new IntegerBinding() {
            {
                bind(cChannelProperty.valueProperty());
            }

            @Override
            protected int computeValue() {
                return (int) cChannelProperty.getValue();
            }
        });

        // Both arrows go through stepChannel and differ only in direction.
        up.setOnMouseClicked(action -> stepChannel(cChannelProperty, phonesSourceProperty, 1));
        down.setOnMouseClicked(action -> stepChannel(cChannelProperty, phonesSourceProperty, -1));
        // Runs last, after the mode and every binding above are in place.
        onModeChanged();
    }

    /**
     * Moves "cChannel" one channel (two in stereo) up or down. A step past the first or the last
     * channel of the current source keeps the channel, as the patch helper does for the matrix.
     */
    private void stepChannel(PropertyFX cChannelProperty, PropertyFX phonesSourceProperty, int direction) {
        // Example: in stereo, channel 3 and up give 3 + 1 * 2 = 5; in mono they give 4.
        int step = (getMode() == Mode.STEREO) ? 2 : 1;
        int channel = (int) cChannelProperty.getValue() + direction * step;
        // The phones source code is also used as an index into the device's channel type list, and
        // the length of that type's channel list is the upper limit.
        int size = virtualDeviceFX.getChannelTypeInList().get((int) phonesSourceProperty.getValue()).getChannelInList().size();
        // Channels are 1-based. With 8 channels, stereo channel 7 and up give 9, and mono channel
        // 1 and down give 0; both leave the property unchanged.
        if (channel < 1 || channel > size) {
            return;
        }
        cChannelProperty.setValue(channel);
    }
}
