/*
 * Builds the body of a child window that shows a single channel as a fader, with a phase control
 * and a trim LED stacked above it in a VBox. When the window's channel changes to a different
 * non-null value, the old fader is disposed and build runs again. buildFader creates the fader by
 * reflection, choosing the class by whether the channel is an input. initBindings then wires GUI
 * properties, whose keys are the source slot payload, the channel category description and a
 * suffix, to the trim mode, the name labels and the phase container. It also closes the window
 * once the channel falls outside the slot's valid channel count.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.fader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ObservableIntegerValue;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.input.channels.ProdigyMXInputChannelsTab;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.output.channels.ProdigyMXOutputChannelsTab;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.directout.gui.prodigy.phase.FaderPhaseContainer;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXIOFaderStageContent extends FaderStageContent<ChannelFX> {

    /**
     * Created by reflection in buildFader; if construction throws, the exception is only logged
     * and this field keeps its previous value.
     */
    private RegularFader<ChannelFX> fader;
    private FaderPhaseContainer phaseContainer;
    /**
     * The editing mode the fader reported when it was created, with NONE used when it reported
     * null; it is restored whenever trim is switched off.
     */
    private FaderLevelMode faderNormalMode;
    /**
     * Hosts the fader skin at 37 by 279; labels changes repaint it, and snapshot wrapping uses it.
     */
    private CenterComponent centerComponent;

    /**
     * Boolean GUI property that switches the fader between TRIM editing and faderNormalMode.
     */
    private PropertyFX trimProperty;
    private ProdigyTrimLed trimLed;

    /**
     * Boolean GUI property that controls whether the fader shows the channel name.
     */
    private PropertyFX labelsProperty;

    public ProdigyMXIOFaderStageContent(ChannelFX childWindowComponent) {
        super(childWindowComponent);
        // Colours are applied after the superclass constructor has run.
        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        // Removes the title bar and narrows the button spacings to 5, 2 and 2 for this compact
        // window.
        removeTitleBarContent();

        GUIHelper.setPrefWidth(windowButtonsSpacing, 5);
        GUIHelper.setPrefWidth(buttonsRightSpacing, 2);
        GUIHelper.setPrefWidth(buttonsLeftSpacing, 2);
    }

    @Override
    protected void onChildWindowComponentChanged(ChannelFX oldValue, ChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // A null value, which dispose sets, or an unchanged channel never triggers a rebuild.
        if (newValue == null || Objects.equals(oldValue, newValue)) {
            return;
        }

        // The previous fader is disposed before build replaces it.
        if (fader != null) {
            fader.dispose();
        }

        build();
    }

    private void build() {
        ChannelFX theChannel = getChildWindowComponent();

        // Must run first because it creates centerComponent, which the VBox below needs.
        buildFader();

        VBox vBox = new VBox();
        vBox.setAlignment(Pos.TOP_CENTER);
        VirtualDeviceFX virtualDeviceFX = theChannel.getVirtualDeviceFX();
        phaseContainer = new FaderPhaseContainer(virtualDeviceFX);
        GUIHelper.setPrefWidth(phaseContainer, 37);
        trimLed = new ProdigyTrimLed(theChannel);

        // From top to bottom: phase control, trim LED, fader.
        vBox.getChildren().setAll(phaseContainer, trimLed, centerComponent);

        // Runs after phaseContainer and trimLed exist, because the bindings attach to both.
        initBindings();

        setContent(vBox, ChildStageContent.ContentPos.CENTER);
    }

    private void buildFader() {
        ChannelFX theChannel = getChildWindowComponent();
        Class<? extends RegularFader<?>> faderClazz;
        // Input channels use the input tab's fader class, and all other channels use the output
        // tab's class.
        if (isInput(theChannel)) {
            faderClazz = ProdigyMXInputChannelsTab.CLASS_FADER;
        } else {
            faderClazz = ProdigyMXOutputChannelsTab.CLASS_FADER;
        }
        try {
            // The class needs a public no-argument constructor; reflection failures are logged
            // rather than rethrown.
            Constructor<? extends RegularFader<?>> constructor = faderClazz.getConstructor();
            fader = (RegularFader<ChannelFX>) constructor.newInstance();
            fader.setChannelFX(theChannel);

            double faderWidth = 37;
            // Scales the fader's native width to 37; for example, a native width of 74 gives a
            // scale of 0.5.
            double scaleX = faderWidth / fader.getWidth();
            fader.setScale(scaleX);

            fader.setExternalWindow(true);
            fader.setRescale(false);

            final FaderLevelMode editingMode = fader.getEditingMode();
            faderNormalMode = editingMode == null ? FaderLevelMode.NONE : editingMode;

            centerComponent = new CenterComponent();
            centerComponent.setPrefSize(faderWidth, 279);
            centerComponent.addSkins(fader);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private void initBindings() {
        ChannelFX theChannel = getChildWindowComponent();
        ChannelCategory channelCategory = theChannel.getChannelCategory();
        String channelType = channelCategory.getDescription();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        ProdigyMXFacade.Slot source = facade.getChannelSourceSlot(theChannel);
        // The key joins the source slot payload, the category description and "Trim", so each slot
        // and category pair shares one trim setting.
        trimProperty = virtualDeviceFX.getGuiProperty(source.getPayload() + channelType + "Trim");

        // Sets TRIM mode while the property is true and restores the saved normal mode otherwise;
        // does nothing if no fader exists.
        InvalidationListener trimStrongListener = observable -> {
            if(this.fader == null)
                return;
            if (trimProperty.getValue(Boolean.class)) {
                fader.setEditingMode(FaderLevelMode.TRIM);
            } else {
                fader.setEditingMode(faderNormalMode);
            }
        };

        // The weak wrapper alone would let the lambda be garbage-collected, so a strong reference
        // is stored on this content.
        storeStrongReference(trimStrongListener);
        trimProperty.valueProperty().addListener(new WeakInvalidationListener(trimStrongListener));

        // Called once straight away so the fader matches the trim state that already exists.
        trimStrongListener.invalidated(null);

        // A primary-button click flips the shared trim property, and the listener above then
        // updates the fader.
        trimLed.setOnMouseClicked((MouseEvent event) -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                Boolean oldVal = trimProperty.getValue(Boolean.class);
                trimProperty.setValue(!oldVal);
            }
        });

        // Init labels property
        labelsProperty = virtualDeviceFX.getGuiProperty(source.getPayload() + channelType + "Labels");
        // Changes the fader's channel name visibility and requests a foreground refresh so the
        // change is redrawn.
        InvalidationListener labelsStrongListener = (observable) -> {
            fader.setChannelNameVisible(labelsProperty.getValue(Boolean.class));
            centerComponent.requestForegroundRefresh();
        };

        storeStrongReference(labelsStrongListener);
        labelsProperty.valueProperty().addListener(new WeakInvalidationListener(labelsStrongListener));


        // The phase container is bound to this channel and to its slot and category phase
        // property.
        PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(source.getPayload() + channelType + "Phase");
        phaseContainer.changeBindings(theChannel, phaseProperty);

        // Stays null when no slot facade exists or when the category is neither IN nor OUT, and in
        // that case no auto-close listener is added.
        ObservableIntegerValue validChannels = null;
        SlotFacade slotFacade = facade.getSlotFacade(source);
        if (!Objects.isNull(slotFacade)) {
            if (Objects.equals(channelCategory, ChannelCategory.IN)) {
                validChannels = slotFacade.inputValidChannelsProperty();
            } else if (Objects.equals(channelCategory, ChannelCategory.OUT)) {
                validChannels = slotFacade.outputValidChannelsProperty();
            }
        }
        if (validChannels != null) {
            ObservableIntegerValue finalValid = validChannels;
            validChannels.addListener(observable -> {

                int valid = finalValid.get();
                int currentChannelNumber = theChannel.getNumber();
                // With 8 valid channels, channel number 7 keeps its window and channel number 8
                // closes it.
                if (currentChannelNumber >= valid) {
                    LayoutManager.closeChildWindow(theChannel);
                }
            });
        }

        // Snapshot wrapping needs centerComponent, phaseContainer and trimLed, so it runs last.
        initSnapshot();
    }

    private static boolean isInput(ChannelFX channelFX) {
        return channelFX instanceof ProdigyMXInputChannelFX;
    }

    private void initSnapshot() {
        ChannelFX theChannel = getChildWindowComponent();
        VirtualDeviceFX virtualDeviceFX = theChannel.getVirtualDeviceFX();
        // Registers the phase container and the trim LED against the channel's phase and trim
        // scope-set properties, together with centerComponent.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, theChannel.getPhaseScopeSetProperty(), centerComponent, phaseContainer);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, theChannel.getTrimScopeSetProperty(), centerComponent, trimLed);
    }

    @Override
    public void dispose() {
        super.dispose();
        fader.dispose();
        // Clearing the channel after the fader has been disposed means the change handler sees
        // null and does not rebuild.
        setChildWindowComponent(null);
    }

    /**
     * Exposes the current fader, which stays null if the first reflective construction failed.
     */
    public RegularFader<?> getTheFader() {
        return fader;
    }
}
