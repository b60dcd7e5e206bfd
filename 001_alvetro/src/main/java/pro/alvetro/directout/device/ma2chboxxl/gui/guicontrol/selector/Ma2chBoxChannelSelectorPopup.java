/*
 * A popup that lets the user pick which input source (SC, BNC, SFP or AES) and channel feed an
 * output channel or channel pair. The constructor calls init, loads the FXML with this object as
 * both root and controller (which runs initialize), then wires listeners in setBindings and syncs
 * the view once through updateStatus. source1Type/source2Type and the two channel numbers are
 * derived from the input properties given to init. Whenever any of them or the mono/stereo mode
 * changes, updateStatus redraws the toggles, meter eye, labels and fader. Source or channel
 * changes made by the user reach the subclass's applyPatch only while both selectionEnabled and
 * patchEnabled are true; updateStatus turns patchEnabled off while it writes its own values.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.selector;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.directout.device.ma2chboxxl.gui.faders.Ma2chBoxMonoFader;
import pro.alvetro.directout.device.ma2chboxxl.gui.faders.Ma2chBoxStereoFader;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxChannelSelector;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.Ma2chBoxPatchHelper;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.selector.buttons.SelectorMonoBtn;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.selector.buttons.SelectorStereoBtn;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Ma2chBoxChannelSelectorPopup extends RefsStackPane {

    @FXML private GridPane grid;
    @FXML private GridPane btnGrid;
    @FXML private ToggleButton scBtn;
    @FXML private ToggleButton bncBtn;
    @FXML private ToggleButton sfpBtn;
    @FXML private ToggleButton aesBtn;
    @FXML private VBox labelBox;
    @FXML private StackPane faderPane;
    @FXML private Label label1;
    @FXML private Label label2;
    @FXML private Button upBtn;
    @FXML private Button downBtn;

    //properties
    protected final ObjectProperty<Ma2chBoxChannelSelector.Source> source1Type;
    /**
     * Derived only through the bindings made in init; the NO_SOURCE constant stands for an unset
     * input or a type not in the device's input type list.
     */
    protected final ObjectProperty<Ma2chBoxChannelSelector.Source> source2Type;
    /**
     * 1-based channel number of the first input, or 0 when that input is null; updateStatus
     * subtracts 1 to index the channel list.
     */
    protected final IntegerProperty source1Channel;
    protected final IntegerProperty source2Channel;

    /**
     * Holds what the user picked, which can differ from source1Type until the patch is applied and
     * the bindings recompute.
     */
    private final ObjectProperty<Ma2chBoxChannelSelector.Source> selectedSource;
    /**
     * Bound to the meter eye's selection in initialize, so it is read-only here; writes go through
     * setSelectedChannel.
     */
    private final IntegerProperty selectedChannel;
    /**
     * The anonymous subclass reacts in invalidated, so every change of this flag, from any caller,
     * enables or greys out the meter eye.
     */
    private final BooleanProperty selectionEnabled;
    /**
     * Gate that lets updateStatus change the selection without triggering applyPatch.
     */
    private final BooleanProperty patchEnabled;

    protected final VirtualDeviceFX virtualDeviceFX;
    protected final PropertyFX monoStereoProperty;
    private final int channelTypeIdx;
    protected final Ma2chBoxPatchHelper ma2chBoxPatchHelper;

    private MeterEye meterEye;
    private StackComponent<Ma2chBoxMonoFader> singleFader;
    private StackComponent<Ma2chBoxStereoFader> stereoFader;
    /**
     * Offset in the flattened input list of the range now shown in the meter eye; -1 means none is
     * shown, so the next valid source always reloads it.
     */
    private int startingChannel;

    public Ma2chBoxChannelSelectorPopup(VirtualDeviceFX virtualDeviceFX, PropertyFX monoStereoProperty, int channelTypeIdx) {

        this.virtualDeviceFX = virtualDeviceFX;
        this.monoStereoProperty = monoStereoProperty;
        this.channelTypeIdx = channelTypeIdx;
        this.startingChannel = -1;

        source1Type = new SimpleObjectProperty<>(null);
        source2Type = new SimpleObjectProperty<>(null);
        source1Channel = new SimpleIntegerProperty(0);
        source2Channel = new SimpleIntegerProperty(0);

        selectedSource = new SimpleObjectProperty<>(null);
        selectedChannel = new SimpleIntegerProperty(0);
        selectionEnabled = new SimpleBooleanProperty(true){
            @Override
            protected void invalidated(){
                onSelectionEnabledChange();
            }
        };
        patchEnabled = new SimpleBooleanProperty(true);

        ma2chBoxPatchHelper = Ma2chBoxPatchHelper.getInstance(virtualDeviceFX);

        // Runs before the FXML load, so the four derived properties are bound before setBindings
        // attaches listeners and updateStatus reads them.
        init(null, null);

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/Ma2chBoxChannelSelectorPopup.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        // Order matters: setBindings and updateStatus dereference the injected controls and the
        // meterEye created in initialize, which exist only after load returns.
        setBindings();
        updateStatus();
    }

    //selected source property
    public ObjectProperty<Ma2chBoxChannelSelector.Source> selectedSourceProperty() {
        return selectedSource;
    }
    public void setSelectedSource(Ma2chBoxChannelSelector.Source selectedSource) {
        this.selectedSource.set(selectedSource);
    }
    public Ma2chBoxChannelSelector.Source getSelectedSource(){
        return selectedSource.get();
    }


    public IntegerProperty selectedChannelProperty() {
        return selectedChannel;
    }
    /**
     * The value goes to the meter eye and comes back through the binding on selectedChannel, so
     * calling this before initialize has run would fail on a null meterEye.
     */
    public void setSelectedChannel(int selectedChannel) {
        meterEye.setSelectedChannel(selectedChannel);
    }
    public int getSelectedChannel() {
        return selectedChannel.get();
    }

    //selection enabled property
    public BooleanProperty selectionEnabledProperty() {
        return selectionEnabled;
    }
    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled.set(selectionEnabled);
    }
    public boolean isSelectionEnabled() {
        return selectionEnabled.get();
    }

    //patch enabled property
    public BooleanProperty patchEnabledProperty() {
        return patchEnabled;
    }
    public void setPatchEnabled(boolean patchEnabled) {
        this.patchEnabled.set(patchEnabled);
    }
    public boolean isPatchEnabled() {
        return patchEnabled.get();
    }

    /**
     * Called by FXMLLoader after injecting the annotated fields. Removing the buttons from focus
     * traversal leaves the arrow keys to the scene-level handler added in setBindings.
     */
    @FXML
    private void initialize() {

        aesBtn.setFocusTraversable(false);
        sfpBtn.setFocusTraversable(false);
        scBtn.setFocusTraversable(false);
        bncBtn.setFocusTraversable(false);
        upBtn.setFocusTraversable(false);
        downBtn.setFocusTraversable(false);

        //setup selector
        meterEye = new MeterEye(virtualDeviceFX, 170, 64);
        meterEye.setShowChannelLabels(true);
        meterEye.setShowChannelSelector(true);
        meterEye.setLabelsSize(10);
        selectedChannel.bind(meterEye.selectedChannelProperty());
        // Channels 0 and 1 of the output channel type are the pair the mono and stereo faders
        // control; the list must hold at least two channels.
        ChannelOutFX channelL = virtualDeviceFX.getChannelTypeOutList().get(channelTypeIdx).getCompleteChannelOutList().get(0);
        ChannelOutFX channelR = virtualDeviceFX.getChannelTypeOutList().get(channelTypeIdx).getCompleteChannelOutList().get(1);
        singleFader = StackComponent.createPane(new Ma2chBoxMonoFader(channelL), virtualDeviceFX);
        stereoFader = StackComponent.createPane(new Ma2chBoxStereoFader(channelL, channelR), virtualDeviceFX);
        singleFader.setPrefSize(-1, 360);
        stereoFader.setPrefSize(-1, 360);
        // Type index 0 keeps the mute layer; every other output type hides it on both faders.
        if(channelTypeIdx > 0) {
            ((Ma2chBoxMonoFader) singleFader.getSkin()).getLayer("mute").setVisible(false);
            ((Ma2chBoxStereoFader) stereoFader.getSkin()).getLayer("mute").setVisible(false);
        }

        //fill grid
        GridPaneUtilities.replaceNode(grid, meterEye, 1, 0);
        GridPaneUtilities.replaceNode(btnGrid, new SelectorMonoBtn(virtualDeviceFX, monoStereoProperty), 0, 0);
        GridPaneUtilities.replaceNode(btnGrid, new SelectorStereoBtn(virtualDeviceFX, monoStereoProperty), 0, 2);
        // Starts with the mono fader; updateStatus swaps in the stereo one when the mode and
        // second input allow it.
        faderPane.getChildren().setAll(singleFader);
    }

    /**
     * Each binding re-evaluates when its input property changes. The source type is found by
     * matching the input's type id against the device's input channel types, then converting the
     * type's name with valueOf, so that name must equal a Source constant exactly or valueOf
     * throws IllegalArgumentException.
     */
    protected void init(ObjectProperty<ChannelInFX> source1Property, ObjectProperty<ChannelInFX> source2Property){

        source1Type.bind(new ObjectBinding<Ma2chBoxChannelSelector.Source>() {
            {bind(source1Property);}
            @Override
            protected Ma2chBoxChannelSelector.Source computeValue() {
                ChannelInFX channelInFX = source1Property.get();
                if(channelInFX != null){
                    Optional<ChannelTypeInFX> first = virtualDeviceFX.getChannelTypeInList().stream().filter(channelType -> Objects.equals(channelType.getIdentifier(), channelInFX.getTypeId())).findFirst();
                    if(first.isPresent()){
                        ChannelTypeInFX channelTypeInFX = first.get();
                        return Ma2chBoxChannelSelector.Source.valueOf(channelTypeInFX.getName());
                    }
                }
                return Ma2chBoxChannelSelector.Source.NO_SOURCE;
            }
        });

        source2Type.bind(new ObjectBinding<Ma2chBoxChannelSelector.Source>() {
            {bind(source2Property);}
            @Override
            protected Ma2chBoxChannelSelector.Source computeValue() {
                ChannelInFX channelInFX = source2Property.get();
                if(channelInFX != null){
                    Optional<ChannelTypeInFX> first = virtualDeviceFX.getChannelTypeInList().stream().filter(channelType -> Objects.equals(channelType.getIdentifier(), channelInFX.getTypeId())).findFirst();
                    if(first.isPresent()){
                        ChannelTypeInFX channelTypeInFX = first.get();
                        return Ma2chBoxChannelSelector.Source.valueOf(channelTypeInFX.getName());
                    }
                }
                return Ma2chBoxChannelSelector.Source.NO_SOURCE;
            }
        });
        
        // The channel numbers use 0 as the "no input" value, which later fails the source2Channel
        // > 0 test and makes the label lookups fall back to empty text.
        source1Channel.bind(new IntegerBinding() {
            {bind(source1Property);}
            @Override
            protected int computeValue() {
                ChannelInFX channelInFX = source1Property.get();
                if(channelInFX != null){
                    return channelInFX.getNumber();
                }
                return 0;
            }
        });

        source2Channel.bind(new IntegerBinding() {
            {bind(source2Property);}
            @Override
            protected int computeValue() {
                ChannelInFX channelInFX = source2Property.get();
                if(channelInFX != null){
                    return channelInFX.getNumber();
                }
                return 0;
            }
        });
    }

    /**
     * Registers keyboard, mouse and change handlers; must run after the FXML load.
     */
    private void setBindings() {

        // The popup has no scene when it is built, so the arrow-key handler waits for the first
        // scene and the listener then removes itself, which keeps later scene changes from adding
        // a second handler.
        sceneProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if(getScene() != null){
                    // The handler sits on the whole scene, so UP and DOWN step the channel
                    // wherever focus is in that scene.
                    getScene().addEventHandler(KeyEvent.KEY_PRESSED, event -> {
                        if(event.getCode().equals(KeyCode.UP))
                            upBtn.fire();
                        if(event.getCode().equals(KeyCode.DOWN))
                            downBtn.fire();
                    });
                    sceneProperty().removeListener(this);
                }
            }
        });

        // Each source toggle is forced back to selected so a repeated click cannot leave it
        // released. Selection is enabled before the source is set so the selectedSource listener
        // passes its check and patches.
        scBtn.setOnMouseClicked(event -> {
            scBtn.setSelected(true);
            setSelectionEnabled(true);
            setSelectedSource(Ma2chBoxChannelSelector.Source.SC);
        });

        bncBtn.setOnMouseClicked(event -> {
            bncBtn.setSelected(true);
            setSelectionEnabled(true);
            setSelectedSource(Ma2chBoxChannelSelector.Source.BNC);
        });

        sfpBtn.setOnMouseClicked(event -> {
            sfpBtn.setSelected(true);
            setSelectionEnabled(true);
            setSelectedSource(Ma2chBoxChannelSelector.Source.SFP);
        });

        // AES exposes only two channels, so a selected channel above 2 is moved to 1 before
        // switching.
        aesBtn.setOnMouseClicked(event -> {
            aesBtn.setSelected(true);
            setSelectionEnabled(true);
            if(getSelectedChannel() > 2)
                setSelectedChannel(1);
            setSelectedSource(Ma2chBoxChannelSelector.Source.AES);
        });


        // Steps 1 channel in mono (value 0) and 2 in any other mode, wrapping at the top of the
        // range. Example: stereo on SC channel 63 gives 65, which wraps to 1; on 64 gives 66,
        // which wraps to 2. On AES mono, channel 2 gives 3, which wraps to 1.
        upBtn.setOnAction(event -> {
            int newChannel = getSelectedChannel();
            if(monoStereoProperty.getValue().equals(0))
                newChannel++;
            else
                newChannel+=2;

            if(selectedSource.get().equals(Ma2chBoxChannelSelector.Source.AES)){
                if(newChannel == 3)
                    setSelectedChannel(1);
                else if(newChannel == 4)
                    setSelectedChannel(2);
                else
                    setSelectedChannel(newChannel);
            }
            else {
                if(newChannel == 65)
                    setSelectedChannel(1);
                else if(newChannel == 66)
                    setSelectedChannel(2);
                else
                    setSelectedChannel(newChannel);
            }

        });


        // Mirror of the up step with wrap at the bottom. Example: stereo on channel 1 gives -1,
        // which wraps to 63; mono on channel 1 gives 0, which wraps to 64 (or to 2 for AES).
        downBtn.setOnAction(event -> {
            int newChannel = getSelectedChannel();
            if(monoStereoProperty.getValue().equals(0))
                newChannel--;

            else
                newChannel-=2;

            if(selectedSource.get().equals(Ma2chBoxChannelSelector.Source.AES)){
                if(newChannel == 0)
                    setSelectedChannel(2);
                else if(newChannel == -1)
                    setSelectedChannel(1);
                else
                    setSelectedChannel(newChannel);
            }
            else {
                if(newChannel == 0)
                    setSelectedChannel(64);
                else if(newChannel == -1)
                    setSelectedChannel(63);
                else
                    setSelectedChannel(newChannel);
            }

        });



        // Reading the value revalidates the property; a JavaFX invalidation listener is not
        // notified again until the value has been read after the last change.
        selectedSource.addListener((InvalidationListener) observable -> {
            getSelectedSource();
            if(isSelectionEnabled() && isPatchEnabled())
                applyPatch();
        });

        // Same pattern as the source listener: read to revalidate, then patch only when both flags
        // allow it.
        selectedChannel.addListener(observable -> {
            getSelectedChannel();
            if(isSelectionEnabled() && isPatchEnabled())
                applyPatch();
        });

        // One listener re-runs updateStatus for the mono/stereo mode and for all four derived
        // input values.
        InvalidationListener invalidationListener = observable -> {
            updateStatus();
        };

        // The mode property only gets a weak wrapper, so it does not keep this popup reachable;
        // the strong reference is kept here so the listener itself is not collected while the
        // popup lives.
        storeStrongReference(invalidationListener);
        monoStereoProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        source1Type.addListener(invalidationListener);
        source2Type.addListener(invalidationListener);
        source1Channel.addListener(invalidationListener);
        source2Channel.addListener(invalidationListener);
    }

    /**
     * Rebuilds the view from the derived input values. Patching is disabled first, so the
     * selection writes below cannot call applyPatch, and every path out re-enables it.
     */
    private void updateStatus(){

        //no patching while the selection is being updated
        setPatchEnabled(false);
        setSelectedSource(source1Type.get());

        //show the channel range of the current source in the meter eye
        List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
        // Each source maps to a fixed window of the flattened input list: SC at 0, BNC at 64, SFP
        // at 128 (64 channels each) and AES at 192 (2 channels). The window is reloaded only when
        // the offset differs from the one cached in startingChannel.
        switch (source1Type.get()){
            case SC:
                scBtn.setSelected(true);
                if(startingChannel != 0) {
                    meterEye.changeChannels(channelInList, 0, 64);
                    startingChannel = 0;
                }
                break;
            case BNC:
                bncBtn.setSelected(true);
                if(startingChannel != 64) {
                    meterEye.changeChannels(channelInList, 64, 64);
                    startingChannel = 64;
                }
                break;
            case SFP:
                sfpBtn.setSelected(true);
                if(startingChannel != 128) {
                    meterEye.changeChannels(channelInList, 128, 64);
                    startingChannel = 128;
                }
                break;
            case AES:
                aesBtn.setSelected(true);
                if(startingChannel != 192) {
                    meterEye.changeChannels(channelInList, 192, 2);
                    startingChannel = 192;
                }
                break;
            // Any other value, including NO_SOURCE, clears the cache and greys out selection;
            // disabling also resets selectedSource and releases all toggles through
            // onSelectionEnabledChange.
            default:
                startingChannel = -1;
                setSelectionEnabled(false);
                setPatchEnabled(true);
                return;
        }


        if(getSelectedSource().equals(Ma2chBoxChannelSelector.Source.NO_SOURCE))
            setSelectionEnabled(false);


        // A stereo pair needs both inputs known; if either is unset, nothing can be selected,
        // though patching is allowed again.
        if(source1Type.get().equals(Ma2chBoxChannelSelector.Source.NO_SOURCE) || source2Type.get().equals(Ma2chBoxChannelSelector.Source.NO_SOURCE)){
            setSelectionEnabled(false);
            setPatchEnabled(true);
            return;
        }

        // The Source's code is used as an index into the device's input type list, so codes must
        // follow that list's order.
        ObservableList<ChannelInFX> source1List = virtualDeviceFX.getChannelTypeInList().get(source1Type.get().getCode()).getChannelInList();
        setSelectedChannel(source1Channel.get());
        label1.textProperty().unbind();
        label2.textProperty().unbind();

        // Binding to the channel's label property keeps the text current when the channel is
        // renamed. A channel number out of range (for example 0) is caught, so there is no
        // dependency and the text is empty.
        StringBinding source1Binding = new StringBinding() {
            {
                try {
                    bind(source1List.get(source1Channel.get() - 1).labelProperty());
                }
                catch (Exception ignore){}
            }

            @Override
            protected String computeValue() {
                try {
                    return source1Channel.get() + " - " + source1List.get(source1Channel.get() - 1).getLabel();
                }
                catch (Exception e)
                {
                    return "";
                }
            }
        };

        label1.textProperty().bind(source1Binding);
        // Value 0 shows one fader and one label. Otherwise the stereo fader and second label
        // appear only when the second input has a channel number above 0.
        if(monoStereoProperty.getValue().equals(0)){
            faderPane.getChildren().setAll(singleFader);
            label2.setVisible(false);
        }
        else{
            if(source2Channel.get() > 0){

                ObservableList<ChannelInFX> source2List = virtualDeviceFX.getChannelTypeInList().get(source2Type.get().getCode()).getChannelInList();

                StringBinding source2Binding = new StringBinding() {
                    {
                        try {
                            bind(source2List.get(source2Channel.get() - 1).labelProperty());
                        }
                        catch (Exception ignore){}
                    }

                    @Override
                    protected String computeValue() {
                        try {
                            return source2Channel.get() + " - " + source2List.get(source2Channel.get() - 1).getLabel();
                        }
                        catch (Exception e)
                        {
                            return "";
                        }
                    }
                };

                label2.textProperty().bind(source2Binding);
                faderPane.getChildren().setAll(stereoFader);
                label2.setVisible(true);
            }
        }
        // Selection stays enabled unless the mode is 1 (stereo) and the two inputs come from
        // different source types. Example: SC left with BNC right disables it; SC with SC keeps
        // it.
        setSelectionEnabled(!(monoStereoProperty.getValue().equals(1) && !source1Type.get().equals(source2Type.get())));
        setPatchEnabled(true);;
    }

    /**
     * Runs on every change of selectionEnabled. Disabling sets the source to NO_SOURCE, but
     * because the flag is already false the source listener does not patch. Focus moves to the
     * meter eye and no source toggle stays pressed.
     */
    private void onSelectionEnabledChange(){
        if(isSelectionEnabled()){
            meterEye.setAllChannelsDisabled(false);
        }
        else {
            setSelectedSource(Ma2chBoxChannelSelector.Source.NO_SOURCE);
            meterEye.setAllChannelsDisabled(true);
            meterEye.requestFocus();
            scBtn.setSelected(false);
            bncBtn.setSelected(false);
            sfpBtn.setSelected(false);
            aesBtn.setSelected(false);
        }
    }


    /**
     * Implemented by subclasses to write the chosen source and channel. It is called only from the
     * selectedSource and selectedChannel listeners, and only while selection and patching are both
     * enabled.
     */
    abstract void applyPatch();
}
