/*
 * Drives the AES output source selector, keeping its mono/stereo mode, source combo box and the
 * two shown channel numbers in step with the device property map and the Ma2chBoxXLStatusUtility
 * flags. setBindings reads statusUtility at once, and statusUtility is only assigned in
 * setListeners, so setListeners must have run before the constructor calls setBindings. The wiring
 * runs both ways: device values and status flags update the controls, and button presses, selector
 * picks and arrow clicks write back through PropertyFX values or Ma2chBoxPatchHelper. While AES
 * out routing is linked, the mode and channel numbers follow the phones state rather than the AES
 * patch, and the selection is hidden.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol;

import java.util.Map;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.ObjectBinding;
import javafx.scene.layout.Pane;

import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.selector.AESOutChannelSelectorPopup;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class Ma2chBoxChannelSelectorAES extends Ma2chBoxChannelSelector {

    /**
     * Declared without an initializer on purpose: a field initializer runs after super() returns
     * and would overwrite a value assigned during the superclass constructor.
     */
    private Ma2chBoxXLStatusUtility statusUtility;

    /**
     * Order matters: setBindings needs statusUtility, and updateSelector applies the current
     * linked state once, because its listener only fires on later changes.
     */
    public Ma2chBoxChannelSelectorAES(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        setBindings();
        popOver.setTitle("AES Out source selection");
        updateSelector();
    }

    @Override
    protected Pane getSourcePicker() {
        return new AESOutChannelSelectorPopup(virtualDeviceFX);
    }

    /**
     * Wires every control to the device state. Each listener is run once by hand before it is
     * attached, so the view matches the current values at construction and not only after the
     * first change.
     */
    private void setBindings() {

        getSourceSelector().setEditable(false);

        Map<String, PropertyFX> properties = virtualDeviceFX.getPropertyMap();
        //==============================================================================================================
        // Pilot Mono / Stereo
        //==============================================================================================================
        PropertyFX monoStereoProperty = properties.get("aesStereo");

        // Picks the mode from the status flags. When routing is linked, phones stereo decides the
        // mode and is also written to aesStereo (1 stereo, 0 mono) so the device follows. When
        // unlinked, the mode only mirrors the AES out stereo flag and nothing is written.
        var modeListener = new InvalidationListener() {

            @Override
            public void invalidated(Observable observable) {

                // All work is passed to ThreadHelper.moveToFXThread because setMode touches
                // controls and the flags may change off the FX thread.
                ThreadHelper.moveToFXThread(() -> {
                    if (statusUtility.isAESOutRoutingLinked()) {
                        if (statusUtility.isPhonesStereo()) {
                            setMode(Ma2chBoxChannelSelector.Mode.STEREO);
                            monoStereoProperty.setValue(1);
                        } else {
                            setMode(Ma2chBoxChannelSelector.Mode.MONO);
                            monoStereoProperty.setValue(0);
                        }
                    } else {
                        if (!statusUtility.isAESOutStereo()) {
                            setMode(Ma2chBoxChannelSelector.Mode.MONO);
                        } else {
                            setMode(Ma2chBoxChannelSelector.Mode.STEREO);
                        }
                    }
                });
            }
        };
        // The argument is never read, so null is enough for this first run.
        modeListener.invalidated(null);
        statusUtility.aesOutRoutingLinkedProperty().addListener(modeListener);
        statusUtility.aesOutStereoProperty().addListener(modeListener);
        statusUtility.phonesStereoProperty().addListener(modeListener);

        // The buttons only write 0 or 1 to aesStereo and do not call setMode themselves.
        monoBtn.setOnAction(a -> monoStereoProperty.setValue(0));
        stereoBtn.setOnAction(a -> monoStereoProperty.setValue(1));

        // While the phones matrix is active, the source selector is disabled, and onModeChanged is
        // called to refresh the view for the new state.
        var phonesMatrixListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {

                getSourceSelector().setDisable(statusUtility.isPhonesMatrix());
                onModeChanged();
            }
        };
        phonesMatrixListener.invalidated(null);
        statusUtility.phonesMatrixProperty().addListener(phonesMatrixListener);

        //==============================================================================================================
        // Source selector
        //==============================================================================================================
        PropertyFX aesSourceProperty = properties.get("cAESSource");
        // The stored value is used directly as the combo box index, so it must be a valid integer
        // index into the selector's items.
        getSourceSelector().getSelectionModel().select((int) aesSourceProperty.getValue());

        // Mantengo come riferimento per evitare che venga garbage-collected
        InvalidationListener aesSourceListener = observable -> getSourceSelector()
                .getSelectionModel().select((int) aesSourceProperty.getValue());
        storeStrongReference(aesSourceListener);

        // La listener è weak, quindi viene collezionata quando il valore di aesSourceProperty cambia insieme a tutto il VirtualDeviceFX,
        // se la reference aesSourceListener non viene mantenuta da qualche altta parte
        aesSourceProperty.valueProperty().addListener(new WeakInvalidationListener(aesSourceListener));
        // Reverse direction: a pick in the combo box is written back into cAESSource as the
        // selected index.
        getSourceSelector().getSelectionModel().selectedIndexProperty().addListener(((observable, oldValue, newValue) -> {
            if (newValue != aesSourceProperty.getValue()) {
                aesSourceProperty.setValue(newValue);
            }
        }));

        //==============================================================================================================
        // Channel 1 and 2 source with Up/Down arrows handling
        //==============================================================================================================

        Ma2chBoxPatchHelper ma2chBoxPatchHelper = Ma2chBoxPatchHelper.getInstance(virtualDeviceFX);
        // Every mode change re-patches AES starting from the current channel-1 source, with the
        // stereo flag taken from the new mode.
        modeProperty().addListener((observable, oldValue, newValue) -> {
            ma2chBoxPatchHelper.patchAES(ma2chBoxPatchHelper.aes1SourceProperty().get(), (newValue == Mode.STEREO));
        });

        // Turns the patched AES 1 channel into a Source by finding the channel type whose
        // identifier equals the channel's typeId and looking up the enum constant with that type's
        // name. A null channel gives NO_SOURCE.
        channel1SourceProperty().bind(new ObjectBinding<>() {
            {
                bind(ma2chBoxPatchHelper.aes1SourceProperty());
            }

            @Override
            protected Source computeValue() {

                ChannelInFX channelInFX = ma2chBoxPatchHelper.aes1SourceProperty().get();
                if (channelInFX != null) {
                    // findFirst().get() throws NoSuchElementException if no channel type matches
                    // the typeId.
                    ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().stream()
                            .filter(channelType -> Objects.equals(channelType.getIdentifier(), channelInFX.getTypeId()))
                            .findFirst().get();

                    // Source.valueOf throws IllegalArgumentException if the type name is not
                    // exactly a Source constant name.
                    return Source.valueOf(channelTypeInFX.getName());
                } else {
                    return Source.NO_SOURCE;
                }
            }
        });

        channel2SourceProperty().bind(new ObjectBinding<>() {
            {
                bind(ma2chBoxPatchHelper.aes2SourceProperty());
            }

            @Override
            protected Source computeValue() {

                ChannelInFX channelInFX = ma2chBoxPatchHelper.aes2SourceProperty().get();
                if (channelInFX != null) {
                    ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().stream()
                            .filter(channelType -> Objects.equals(channelType.getIdentifier(), channelInFX.getTypeId()))
                            .findFirst().get();

                    return Source.valueOf(channelTypeInFX.getName());
                } else {
                    return Source.NO_SOURCE;
                }
            }
        });

        PropertyFX cChannelProperty = properties.get("cChannel");
        // Channel 1 number has three cases. Linked with phones matrix: the phones 1 channel
        // number. Linked without matrix: the cChannel value. Unlinked: the AES 1 channel number. A
        // null channel gives 0. Any of the five bound observables triggers a recompute.
        selectedChannel1Property().bind(new ObjectBinding<>() {
            {
                bind(ma2chBoxPatchHelper.aes1SourceProperty(),
                        statusUtility.aesOutRoutingLinkedProperty(),
                        ma2chBoxPatchHelper.phones1SourceProperty(),
                        cChannelProperty.valueProperty(),
                        statusUtility.phonesMatrixProperty());
            }

            @Override
            protected Integer computeValue() {
                if (statusUtility.isAESOutRoutingLinked()) {
                    if (statusUtility.isPhonesMatrix()) {
                        ChannelInFX channelInFX = ma2chBoxPatchHelper.phones1SourceProperty().get();
                        if (channelInFX != null) {
                            return channelInFX.getNumber();
                        } else {
                            return 0;
                        }
                    } else {
                        return (int) cChannelProperty.getValue();
                    }
                } else {
                    ChannelInFX channelInFX = ma2chBoxPatchHelper.aes1SourceProperty().get();
                    if (channelInFX != null) {
                        return channelInFX.getNumber();
                    } else {
                        return 0;
                    }
                }
            }
        });

        // Same three cases as channel 1, using the phones 2 and AES 2 sources. In the linked
        // non-matrix case it is cChannel plus one, so cChannel 5 shows channels 5 and 6.
        selectedChannel2Property().bind(new ObjectBinding<>() {
            {
                bind(ma2chBoxPatchHelper.aes2SourceProperty(),
                        statusUtility.aesOutRoutingLinkedProperty(),
                        ma2chBoxPatchHelper.phones2SourceProperty(),
                        cChannelProperty.valueProperty(),
                        statusUtility.phonesMatrixProperty());
            }

            @Override
            protected Integer computeValue() {
                if (statusUtility.isAESOutRoutingLinked()) {
                    if (statusUtility.isPhonesMatrix()) {
                        ChannelInFX channelInFX = ma2chBoxPatchHelper.phones2SourceProperty().get();
                        if (channelInFX != null) {
                            return channelInFX.getNumber();
                        } else {
                            return 0;
                        }
                    } else {
                        return (int) cChannelProperty.getValue() + 1;
                    }
                } else {
                    ChannelInFX channelInFX = ma2chBoxPatchHelper.aes2SourceProperty().get();
                    if (channelInFX != null) {
                        return channelInFX.getNumber();
                    } else {
                        return 0;
                    }
                }
            }
        });

        // The arrows step the AES patch to the next or previous source, passing the current mode
        // so the helper knows whether one channel or a pair moves.
        up.setOnMouseClicked(action -> ma2chBoxPatchHelper.nextAES(getMode()));
        down.setOnMouseClicked(action -> ma2chBoxPatchHelper.precAES(getMode()));
        // Called last so the view reflects all bindings made above.
        onModeChanged();
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Released here so that setBindings can bind it to this selector's own sources
        selectedChannel2Property().unbind();

        // Assigned here, before setBindings runs, since every listener and binding there reads it.
        statusUtility = new Ma2chBoxXLStatusUtility(virtualDeviceFX);
        statusUtility.aesOutRoutingLinkedProperty().addListener((InvalidationListener) observable -> updateSelector());
    }

    /**
     * Hides the source selection whenever AES out routing is linked, because the phones state then
     * drives the channels.
     */
    private void updateSelector() {
        setHideSelection(statusUtility.isAESOutRoutingLinked());
    }
}
