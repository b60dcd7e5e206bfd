/*
 * Builds the body of a child window that shows one channel's fader, 37 pixels wide, under a phase
 * control and a trim LED. When the window's channel changes to a different, non-null channel, the
 * old fader is disposed and build runs again. build calls buildFader first, then lays out the
 * column, then runs initBindings, which wires the device's trim, phase and label GUI properties
 * and finally the snapshot wrappers. buildFader picks the fader class by channel kind and by the
 * module fitted in the channel's hardware slot. The fields fader, centerComponent,
 * faderNormalMode, trimProperty and labelsProperty are shared between these steps and the
 * listeners, so build must finish before any listener fires.
 */
package pro.alvetro.directout.gui.maven.stage.fader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ObservableIntegerValue;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.gui.maven.fader.MavenMicrophonicFader;
import pro.alvetro.directout.gui.maven.fader.MavenOutputFader;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.directout.gui.prodigy.phase.FaderPhaseContainer;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * A window containing an embedded maven fader.
 */
public class MavenIOFaderStageContent extends FaderStageContent<ChannelFX> {
    /**
     * Created reflectively in buildFader and replaced on each rebuild. It stays null, or keeps the
     * previous instance, if the reflective construction fails.
     */
    private RegularFader<ChannelFX> fader;
    private FaderPhaseContainer phaseContainer;
    /**
     * The editing mode the fader reported right after construction, or NONE if it reported null.
     * The trim listener restores this mode when trim is switched off.
     */
    private FaderLevelMode faderNormalMode;
    /**
     * Hosts the fader as a skin at 37 by 279. The labels listener refreshes it, and initSnapshot
     * uses it as the wrapper target.
     */
    private CenterComponent centerComponent;
    /**
     * Kept as a field so the trim listener and the LED click handler read and write the same
     * property that initBindings looked up.
     */
    private PropertyFX trimProperty;
    private ProdigyTrimLed trimLed;
    private PropertyFX labelsProperty;

    public MavenIOFaderStageContent(ChannelFX channelFX) {
        super(channelFX);
        ProdigyColorHelper.apply(this);
    }

    /**
     * Removes the title bar content and shrinks the spacing around the window buttons to preferred
     * widths of 5 and 2.
     */
    protected void init() {
        removeTitleBarContent();
        GUIHelper.setPrefWidth(windowButtonsSpacing, 5.0);
        GUIHelper.setPrefWidth(buttonsRightSpacing, 2.0);
        GUIHelper.setPrefWidth(buttonsLeftSpacing, 2.0);
    }

    @Override
    protected void onChildWindowComponentChanged(ChannelFX oldValue, ChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // Rebuilds only for a non-null channel that differs from the old one. Setting null, as
        // dispose does, or setting the same channel again leaves the content as it is. The old
        // fader is disposed before build replaces the field.
        if (newValue != null && !Objects.equals(oldValue, newValue)) {
            if (fader != null) fader.dispose();
            build();
        }
    }

    /**
     * Order matters here. buildFader must create centerComponent before it is added to the box,
     * and phaseContainer and trimLed must exist before initBindings attaches handlers and snapshot
     * wrappers to them.
     */
    private void build() {
        ChannelFX theChannel = getChildWindowComponent();

        buildFader();

        VBox vBox = new VBox();
        vBox.setAlignment(Pos.TOP_CENTER);
        VirtualDeviceFX virtualDeviceFX = theChannel.getVirtualDeviceFX();
        phaseContainer = new FaderPhaseContainer(virtualDeviceFX);
        GUIHelper.setPrefWidth(phaseContainer, 37.0);
        trimLed = new ProdigyTrimLed(theChannel);
        vBox.getChildren().setAll(new Node[]{phaseContainer, trimLed, centerComponent});
        initBindings();
        setContent(vBox, ChildStageContent.ContentPos.CENTER);
    }

    private void buildFader() {
        ChannelFX theChannel = getChildWindowComponent();

        Class<? extends RegularFader<?>> faderClazz;
        if (isInput(theChannel)) {
            faderClazz = ProdigySimpleInputFader.class;
        } else {
            faderClazz = MavenOutputFader.class;
        }

        // The third building-element ordinal is used as a flat channel index across the device. An
        // index at or beyond the hardware-slot offset belongs to a hardware slot.
        int flattenIdx = theChannel.getBuildingElementOrdinals()[2];

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        BasicMavenConstants constants = MavenType.getConstants(virtualDeviceFX);
        int hwSlotsOffset = constants.OFFSET_CH_SLOTS();
        if (flattenIdx >= hwSlotsOffset) {
            // If the offset were 64, flat index 75 would give abs 11 and slot 11 / 8 = 1.
            int abs = flattenIdx - hwSlotsOffset;
            // 8 channels per hardware slot
            int slot = abs / 8;
            MavenHwSlotFacade slotFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getHwSlotFacade(slot);
            MavenData.IOSlot currentModule = (MavenData.IOSlot) slotFacade.getModule();
            // Only the listed microphone module types change the choice, and only for input
            // channels. Outputs and other modules keep the class picked above.
            switch (currentModule) {
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_ESS:
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                    if (isInput(theChannel)) {
                        faderClazz = MavenMicrophonicFader.class;
                    }
                    break;
                default:
                    break;
            }
        }

        try {
            // The fader class needs a public no-argument constructor. Any reflection failure is
            // logged, and fader and centerComponent are left unassigned.
            Constructor<? extends RegularFader<?>> constructor = faderClazz.getConstructor();
            fader = (RegularFader<ChannelFX>) constructor.newInstance();
            fader.setChannelFX(theChannel);
            final double faderWidth = 37.0;
            // Scales the fader's native width down to 37. For example, a native width of 74 gives
            // a scale of 0.5.
            double scaleX = faderWidth / fader.getWidth();
            fader.setScale(scaleX);
            fader.setExternalWindow(true);
            fader.setRescale(false);

            FaderLevelMode editingMode = fader.getEditingMode();
            faderNormalMode = editingMode == null ?  FaderLevelMode.NONE : editingMode;
            centerComponent = new CenterComponent();
            centerComponent.setPrefSize(faderWidth, 279.0);
            centerComponent.addSkins(new Skin[]{fader});
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private void initBindings() {
        ChannelFX theChannel = getChildWindowComponent();
        ChannelCategory channelCategory = theChannel.getChannelCategory();
        String channelType = channelCategory.getDescription();

        // Trim
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        BasicMavenFacade.Slot source = facade.getChannelSourceFromSlot(theChannel);
        String prefix;
        // Both hardware slots share the "slots" prefix, and other sources use their payload. Each
        // property name is the prefix, then the channel category description, then "Trim", "Phase"
        // or "Labels".
        if (Objects.equals(source, BasicMavenFacade.Slot.HW_SLOT1) || Objects.equals(source, BasicMavenFacade.Slot.HW_SLOT2)){
            prefix = "slots";
        } else {
            prefix = source.getPayload();
        }

        trimProperty = virtualDeviceFX.getGuiProperty(prefix + channelType + "Trim");
        // Switches the fader to TRIM editing while the trim property is true, and back to the
        // saved normal mode when it is false. Returns early if no fader was built.
        InvalidationListener trimStrongListener = observable -> {
            if (fader == null) return;
            if (trimProperty.getValue(Boolean.class)) {
                fader.setEditingMode(FaderLevelMode.TRIM);
            } else {
                fader.setEditingMode(faderNormalMode);
            }
        };
        // The listener is registered weakly, so this strong reference keeps it alive with this
        // content. Without it, the listener could be garbage-collected and stop reacting.
        storeStrongReference(trimStrongListener);
        trimProperty.valueProperty().addListener(new WeakInvalidationListener(trimStrongListener));
        // apply the current trim state
        trimStrongListener.invalidated(null);

        // A primary-button click only flips the trim property. The property listener then changes
        // the fader's mode, so the LED and the mode stay in step.
        trimLed.setOnMouseClicked((MouseEvent mouseEvent) -> {
            if (mouseEvent.getButton().equals(MouseButton.PRIMARY)) {
                // Toggle trim by the led
                Boolean oldVal = trimProperty.getValue(Boolean.class);
                trimProperty.setValue(!oldVal);
            }
        });

        // Phase
        PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(prefix + channelType + "Phase");
        // Phase state is bound by the phase container from the device's matching phase property.
        phaseContainer.changeBindings(theChannel, phaseProperty);

        // Labels
        labelsProperty = virtualDeviceFX.getGuiProperty(prefix + channelType + "Labels");
        // Shows or hides the channel name on the fader, then asks centerComponent to redraw its
        // foreground so the change becomes visible.
        InvalidationListener labelsStrongListener = observable -> {
            fader.setChannelNameVisible(labelsProperty.getValue(Boolean.class));
            centerComponent.requestForegroundRefresh();
        };
        storeStrongReference(labelsStrongListener);
        labelsProperty.valueProperty().addListener(new WeakInvalidationListener(labelsStrongListener));
        // Applies the current labels state once, as the trim listener does above.
        labelsStrongListener.invalidated(null);

        // IN channels watch the slot's input valid-channel count and OUT channels watch the output
        // count. Other categories, or a source without a slot facade, skip this check.
        ObservableIntegerValue validChannels = null;
        MavenSlotFacade slotFacade = facade.getSlotFacade(source);
        if (!Objects.isNull(slotFacade)) {
            if (Objects.equals(channelCategory, ChannelCategory.IN)) {
                validChannels = slotFacade.inputValidChannelsProperty();
            } else if (Objects.equals(channelCategory, ChannelCategory.OUT)) {
                validChannels = slotFacade.outputValidChannelsProperty();
            }
        }
        if (validChannels != null) {
            ObservableIntegerValue finalValid = validChannels;
            // Closes the window once the channel number is no longer below the valid count. For
            // example, with a valid count of 8, channel 8 closes and channel 7 stays open.
            validChannels.addListener(observable -> {
                int valid = finalValid.get();
                int currentChannelNumber = theChannel.getNumber();
                if (currentChannelNumber >= valid) {
                    LayoutManager.closeChildWindow(theChannel);
                }
            });
        }
        // Runs last because it wraps phaseContainer, trimLed and centerComponent, which must all
        // exist by this point.
        initSnapshot();
    }

    /**
     * Input channels are recognised only by the MavenInputChannelFX type.
     */
    private static boolean isInput(ChannelFX channelFX) {
        return channelFX instanceof MavenInputChannelFX;
    }

    private void initSnapshot() {
        ChannelFX theChannel = getChildWindowComponent();
        VirtualDeviceFX virtualDeviceFX = theChannel.getVirtualDeviceFX();

        // Ties the phase control and the trim LED to the channel's phase and trim scope-set
        // properties, each wrapped against centerComponent.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, theChannel.getPhaseScopeSetProperty(), centerComponent, new Node[]{phaseContainer});
        SnapshotComponentWrapper.wrap(virtualDeviceFX, theChannel.getTrimScopeSetProperty(), centerComponent, new Node[]{trimLed});
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clearing the child component afterwards does not trigger a rebuild, because the change
        // handler ignores null.
        fader.dispose();
        // Release references
        setChildWindowComponent(null);
    }

    public RegularFader<?> getTheFader() {
        return fader;
    }
}
