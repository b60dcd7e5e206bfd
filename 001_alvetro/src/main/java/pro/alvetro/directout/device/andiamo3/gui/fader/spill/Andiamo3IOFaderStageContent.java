/*
 * Builds a child-window fader for one input or output channel and rebuilds it whenever a different
 * non-null channel is set. build runs in a fixed order: buildFader creates the fader and
 * centerComponent, the phase container is stacked above them, and initBindings then wires the trim
 * property and the slot's valid-channel count before wrapping both components for snapshots. The
 * trim listener switches the fader between TRIM and its normal editing mode, and the count
 * listener closes the window once the channel is out of range.
 */
package pro.alvetro.directout.device.andiamo3.gui.fader.spill;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ObservableIntegerValue;
import javafx.geometry.Pos;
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
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3InputChannelFX;
import pro.alvetro.directout.device.andiamo3.facade.SyncStatusAndControlsFacade;
import pro.alvetro.directout.device.andiamo3.gui.fader.Andiamo3InputFader;
import pro.alvetro.directout.device.andiamo3.gui.fader.Andiamo3OutputFader;
import pro.alvetro.directout.gui.prodigy.phase.FaderPhaseContainer;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3IOFaderStageContent extends FaderStageContent<ChannelFX> {
    private RegularFader<ChannelFX> fader;
    private FaderPhaseContainer phaseContainer;
    /**
     * Holds the editing mode the fader reported right after it was created; it is restored
     * whenever trim is switched off.
     */
    private FaderLevelMode faderNormalMode;

    private CenterComponent centerComponent;
    private PropertyFX trimProperty;

    public Andiamo3IOFaderStageContent(ChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        removeTitleBarContent();

        GUIHelper.setPrefWidth(windowButtonsSpacing, 5.0);
        GUIHelper.setPrefWidth(buttonsRightSpacing, 2.0);
        GUIHelper.setPrefWidth(buttonsLeftSpacing, 2.0);
    }

    @Override
    protected void onChildWindowComponentChanged(ChannelFX oldValue, ChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        // A null channel, or the same channel again, leaves the current fader in place and builds
        // nothing.
        if ((newValue != null) && !Objects.equals(oldValue, newValue)) {
            if (fader != null) {
                // The old fader is disposed before buildFader overwrites the field.
                fader.dispose();
            }
            build();
        }
    }

    private void build() {
        ChannelFX theChannel = getChildWindowComponent();

        buildFader();

        VBox vBox = new VBox();
        vBox.setAlignment(Pos.TOP_CENTER);

        VirtualDeviceFX virtualDeviceFX = theChannel.getVirtualDeviceFX();
        // This is the base FaderPhaseContainer, so the routing-bank overlay of
        // Andiamo3FaderPhaseContainer is not part of this window.
        phaseContainer = new FaderPhaseContainer(virtualDeviceFX);
        GUIHelper.setPrefWidth(phaseContainer, 37.0);

        vBox.getChildren().setAll(phaseContainer, centerComponent);

        initBindings();
        setContent(vBox, ChildStageContent.ContentPos.CENTER);
    }

    private void buildFader() {
        ChannelFX theChannel = getChildWindowComponent();

        Class<? extends RegularFader<?>> faderClazz;

        // Only Andiamo3InputChannelFX gets the input fader; every other channel type gets the
        // output fader.
        if (isInput(theChannel)) {
            faderClazz = Andiamo3InputFader.class;
        } else {
            faderClazz = Andiamo3OutputFader.class;
        }

        try {
            // Both fader classes need a public no-argument constructor. On any reflection failure
            // the exception is only logged, and fader and centerComponent keep their earlier
            // values, which are null on a first build.
            Constructor<? extends RegularFader<?>> constructor = faderClazz.getConstructor();

            @SuppressWarnings("unchecked")
            RegularFader<ChannelFX> fader = (RegularFader<ChannelFX>) constructor.newInstance();

            this.fader = fader;
            fader.setChannelFX(theChannel);

            double faderWidth = 37.0;

            // Scales the fader's reported width to 37, so a fader whose getWidth returns 74 gets a
            // scaleX of 0.5.
            double scaleX = faderWidth / fader.getWidth();

            fader.setScale(scaleX);
            fader.setExternalWindow(true);
            fader.setRescale(false);

            FaderLevelMode editingMode = fader.getEditingMode();
            // A null editing mode is stored as NONE, so the trim listener always has a mode to
            // fall back to.
            faderNormalMode = (editingMode == null ? FaderLevelMode.NONE : editingMode);

            centerComponent = new CenterComponent();
            centerComponent.setPrefSize(faderWidth, 279.0);
            centerComponent.addSkins(fader);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException |
                 InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private void initBindings() {
        ChannelFX theChannel = getChildWindowComponent();

        ChannelCategory channelCategory = theChannel.getChannelCategory();
        String channelType = channelCategory.getDescription();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);
        Andiamo3Facade.Slot source = andiamo3Facade.getChannelSourceSlot(theChannel);
        // The GUI property key joins the source slot's payload, the channel category description
        // and "Trim", in that order.
        trimProperty = virtualDeviceFX.getGuiProperty(source.getPayload() + channelType + "Trim");

        // On any change, a true trim value selects TRIM and a false one restores faderNormalMode.
        InvalidationListener trimStrongListener = observable -> {
            if (fader == null) {
                return;
            }

            if (trimProperty.getValue(Boolean.class)) {
                fader.setEditingMode(FaderLevelMode.TRIM);
            } else {
                fader.setEditingMode(faderNormalMode);
            }
        };

        // Only a weak listener is registered on the property, so this stored strong reference is
        // what keeps the listener from being garbage-collected.
        storeStrongReference(trimStrongListener);
        trimProperty.valueProperty().addListener(new WeakInvalidationListener(trimStrongListener));
        // The listener is run once by hand, and it ignores its argument, so the fader starts in
        // the mode that matches the current trim value.
        trimStrongListener.invalidated(null);

        // This stays null, and no auto-close is set up, when the slot has no facade or the
        // category is neither IN nor OUT.
        ObservableIntegerValue validChannels = null;
        SyncStatusAndControlsFacade slotFacade = andiamo3Facade.getSlotFacade(source);
        if (!Objects.isNull(slotFacade)) {
            if (Objects.equals(channelCategory, ChannelCategory.IN)) {
                validChannels = slotFacade.inputValidChannelsProperty();
            } else if (Objects.equals(channelCategory, ChannelCategory.OUT)) {
                validChannels = slotFacade.outputValidChannelsProperty();
            }
        }
        if (validChannels != null) {
            ObservableIntegerValue finalValid = validChannels;
            // The listener does not run when it is registered, so only later changes of the count
            // are checked. A count of 8 closes the window for channel number 8 or higher and
            // leaves channel 7 open.
            validChannels.addListener(observable -> {
                int valid = finalValid.get();
                int currentChannelNumber = theChannel.getNumber();
                if (currentChannelNumber >= valid) {
                    LayoutManager.closeChildWindow(theChannel);
                }
            });
        }

        // Runs last because the snapshot wrapper needs centerComponent and phaseContainer, which
        // exist only after buildFader and the phase step in build.
        initSnapshot();
    }

    private static boolean isInput(ChannelFX channelFX) {
        return (channelFX instanceof Andiamo3InputChannelFX);
    }

    private void initSnapshot() {
        ChannelFX theChannel = getChildWindowComponent();

        VirtualDeviceFX virtualDeviceFX = theChannel.getVirtualDeviceFX();

        SnapshotComponentWrapper.wrap(virtualDeviceFX,
                theChannel.getPhaseScopeSetProperty(),
                centerComponent, phaseContainer);
    }

    @Override
    public void dispose() {
        super.dispose();
        fader.dispose();
        // If clearing the child component reaches onChildWindowComponentChanged, its null check
        // keeps it from rebuilding.
        setChildWindowComponent(null);
    }

    @Override
    public RegularFader<?> getTheFader() {
        // Returns the current fader, which is null until a first non-null channel has been built.
        return fader;
    }
}
