/*
 * Drives the same phones controls as the non-matrix selector, but the channel sources and numbers
 * come from the Ma2chBoxPatchHelper returned for this device rather than from "cChannel". The
 * mono/stereo buttons write "phonesStereo". Every mode change asks the helper to re-patch the
 * pair, and the arrows ask it for the next or previous patch. Channel 1 and channel 2 are bound
 * separately to the helper's phones 1 and phones 2 inputs, each mapped to a source type through
 * sourceOf.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol;

import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.ObjectBinding;
import javafx.scene.layout.Pane;

import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.selector.PhonesMTXChannelSelector;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.enums.MonoStereoEnum;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Source selector for the phones output while the matrix source (cPhonesSource 4) is chosen: the
 * phones pair is patched like the line and AES outputs, in the mode "phonesStereo".
 */
public class Ma2chBoxChannelSelectorPhonesMatrix extends Ma2chBoxChannelSelector {

    public Ma2chBoxChannelSelectorPhonesMatrix(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        // Runs after the superclass constructor, so the inherited controls already exist.
        setBindings();
        popOver.setTitle("Phones source selection");
    }

    @Override
    protected Pane getSourcePicker() {
        // Builds a new matrix picker pane for the same virtual device on every call.
        return new PhonesMTXChannelSelector(virtualDeviceFX);
    }

    private void setBindings() {

        getSourceSelector().setEditable(false);

        Map<String, PropertyFX> properties = virtualDeviceFX.getPropertyMap();

        //==============================================================================================================
        // Pilot Mono / Stereo
        //==============================================================================================================
        PropertyFX monoStereoProperty = properties.get("phonesStereo");

        // Same decoding as the non-matrix selector, but it reads "phonesStereo".
        InvalidationListener modeListener = observable -> {
            if (MonoStereoEnum.get((Integer) monoStereoProperty.getValue()) == MonoStereoEnum.STEREO) {
                setMode(Mode.STEREO);
            } else {
                setMode(Mode.MONO);
            }
        };
        // Applies the current mode once, because the listener only reacts to later changes.
        modeListener.invalidated(null);
        // Kept reachable so the weak wrapper below does not lose it to garbage collection.
        storeStrongReference(modeListener);
        monoStereoProperty.valueProperty().addListener(new WeakInvalidationListener(modeListener));

        monoBtn.setOnAction(a -> monoStereoProperty.setValue(0));
        stereoBtn.setOnAction(a -> monoStereoProperty.setValue(1));

        //==============================================================================================================
        // Source selector
        //==============================================================================================================
        PropertyFX phonesSourceProperty = properties.get("cPhonesSource");
        // The source code is used directly as the combo box index.
        getSourceSelector().getSelectionModel().select((int) phonesSourceProperty.getValue());

        InvalidationListener phonesSourceListener = observable -> getSourceSelector()
                .getSelectionModel().select((int) phonesSourceProperty.getValue());
        storeStrongReference(phonesSourceListener);
        phonesSourceProperty.valueProperty().addListener(new WeakInvalidationListener(phonesSourceListener));
        // Picking a plain source hands the phones back to the non-matrix selector.
        getSourceSelector().getSelectionModel().selectedIndexProperty().addListener(((observable, oldValue, newValue) -> {
            // Ignores a cleared selection (-1) and any selection that already equals the property,
            // so updates made by phonesSourceListener are not written back.
            if (newValue.intValue() >= 0 && !newValue.equals(phonesSourceProperty.getValue())) {
                phonesSourceProperty.setValue(newValue.intValue());
            }
        }));

        //==============================================================================================================
        // Channel 1 and 2 source with Up/Down arrows handling
        //==============================================================================================================
        Ma2chBoxPatchHelper ma2chBoxPatchHelper = Ma2chBoxPatchHelper.getInstance(virtualDeviceFX);
        // Every mode change re-patches the phones from the current channel 1 source.
        modeProperty().addListener((observable, oldValue, newValue) -> {
            // The first argument is whatever input is patched to phones 1 at that moment, possibly
            // null; the flag is true only when the new mode is STEREO.
            ma2chBoxPatchHelper.patchPhones(ma2chBoxPatchHelper.phones1SourceProperty().get(), (newValue == Mode.STEREO));
        });

        // Channel 1's source type follows the input patched to phones 1, mapped by sourceOf.
        channel1SourceProperty().bind(new ObjectBinding<>() {
            {
                bind(ma2chBoxPatchHelper.phones1SourceProperty());
            }

            @Override
            protected Source computeValue() {
                return sourceOf(ma2chBoxPatchHelper.phones1SourceProperty().get());
            }
        });

        // Channel 2 follows the phones 2 input on its own, through the same mapping.
        channel2SourceProperty().bind(new ObjectBinding<>() {
            {
                bind(ma2chBoxPatchHelper.phones2SourceProperty());
            }

            @Override
            protected Source computeValue() {
                return sourceOf(ma2chBoxPatchHelper.phones2SourceProperty().get());
            }
        });

        // Gives the patched input's number, or 0 while nothing is patched to phones 1.
        selectedChannel1Property().bind(new ObjectBinding<Integer>() {
            {
                bind(ma2chBoxPatchHelper.phones1SourceProperty());
            }

            @Override
            protected Integer computeValue() {
                ChannelInFX channelInFX = ma2chBoxPatchHelper.phones1SourceProperty().get();
                return (channelInFX != null) ? channelInFX.getNumber() : 0;
            }
        });

        // Same as channel 1, but on the phones 2 input.
        selectedChannel2Property().bind(new ObjectBinding<Integer>() {
            {
                bind(ma2chBoxPatchHelper.phones2SourceProperty());
            }

            @Override
            protected Integer computeValue() {
                ChannelInFX channelInFX = ma2chBoxPatchHelper.phones2SourceProperty().get();
                return (channelInFX != null) ? channelInFX.getNumber() : 0;
            }
        });

        // The helper works out the next or previous patch from the current mode; this class does
        // no bound check of its own.
        up.setOnMouseClicked(action -> ma2chBoxPatchHelper.nextPhones(getMode()));
        down.setOnMouseClicked(action -> ma2chBoxPatchHelper.precPhones(getMode()));
        // Runs last, after the mode listener and all bindings are set.
        onModeChanged();
    }

    /**
     * The source type of a patched input; NO_SOURCE when nothing is patched.
     */
    private Source sourceOf(ChannelInFX channelInFX) {
        // An empty patch shows as NO_SOURCE instead of failing the lookup below.
        if (channelInFX == null) {
            return Source.NO_SOURCE;
        }
        // Finds the channel type whose identifier equals the input's type id; if none matches,
        // get() throws NoSuchElementException.
        ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().stream()
                .filter(channelType -> Objects.equals(channelType.getIdentifier(), channelInFX.getTypeId()))
                .findFirst().get();
        // The type's name must spell a Source constant exactly for valueOf to map it.
        return Source.valueOf(channelTypeInFX.getName());
    }

    @Override
    protected void setListeners() {
        // The superclass listeners are set up first, and only then is the channel 2 binding
        // dropped.
        super.setListeners();

        // Released here so that setBindings can bind it to the phones 2 source
        selectedChannel2Property().unbind();
    }
}
