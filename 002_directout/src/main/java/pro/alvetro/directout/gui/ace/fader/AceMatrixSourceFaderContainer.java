/*
 * Stacks a panpot above a fader for one matrix source channel and rewires both whenever the
 * channel property is given a different value. The property's invalidated hook calls
 * onChannelFXChanged, which hands the channel to the fader, then clears and hides the panpot. For
 * a non-null channel it then binds the panpot's channel and visibility to the matrix bus-group
 * map. The panpot shows only while the channel's bus belongs to a STEREO group, and it then drives
 * the matching source on that group's PAN bus. dispose clears the channel before disposing the
 * fader.
 */
package pro.alvetro.directout.gui.ace.fader;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableMap;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.panpot.Panpot;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.ace.matrix.group.AceAdditionalParameter;
import pro.alvetro.directout.facade.ace.matrix.group.AceBusGroupType;
import pro.alvetro.directout.facade.ace.matrix.group.AceMatrixBusGroup;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrixSourceFaderContainer extends RefsStackPane {

    public static final double HEIGHT_PANPOT = 20.0;
    public static final double HEIGHT_FADER = 321;

    private final VirtualDeviceFX virtualDeviceFX;

    private final ObjectProperty<AceMatrixSourceChannelFX> channelFX;

    private final Panpot[] panpots;

    private final AceMatrixSourceFader fader;
    private StackComponent<AceMatrixSourceFader> component;
    private Panpot panpot;

    private ObjectBinding<AceMatrixSourceChannelFX> panChannelBinding;
    private BooleanBinding panVisibilityBinding;

    public AceMatrixSourceFaderContainer(VirtualDeviceFX virtualDeviceFX, Panpot[] panpots) {
        this(virtualDeviceFX, null, panpots);
    }

    public AceMatrixSourceFaderContainer(VirtualDeviceFX virtualDeviceFX, AceMatrixSourceChannelFX channelFX, Panpot[] panpots) {
        this.virtualDeviceFX = virtualDeviceFX;
        // The overridden invalidated fires on a set that changes the value, because
        // onChannelFXChanged reads the value back and so revalidates the property; setting the
        // same instance again does nothing.
        this.channelFX = new SimpleObjectProperty<>(channelFX) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onChannelFXChanged();
            }
        };
        this.fader = new AceMatrixSourceFader(channelFX);

        this.panpots = panpots;

        init();
    }

    private void init() {
        // The panpot width of 57 matches the fader pane width set below, so the two line up in the
        // VBox column.
        this.panpot = new Panpot(virtualDeviceFX, 57.0, HEIGHT_PANPOT, panpots);
        this.component = StackComponent.createPane(fader);
        GUIHelper.setPrefSize(component, 57.0, 287.0);
        VBox content = new VBox(2.5, panpot, component);
        getChildren().setAll(content);
        // Must run after the panpot exists, since onChannelFXChanged touches it; invalidated is
        // not fired for the value passed to the constructor, so this call applies that initial
        // channel.
        onChannelFXChanged();
    }

    public ObjectProperty<AceMatrixSourceChannelFX> channelFXProperty() {
        return channelFX;
    }

    public AceMatrixSourceChannelFX getChannelFX() {
        return this.channelFX.get();
    }

    public void setChannelFX(AceMatrixSourceChannelFX channelFX) {
        this.channelFX.set(channelFX);
    }

    private void onChannelFXChanged() {
        AceMatrixSourceChannelFX channelFX = getChannelFX();
        fader.setChannelFX(channelFX);
        // Both panpot properties are unbound before being set, because setting a bound JavaFX
        // property throws; a null channel therefore leaves the panpot hidden with no channel.
        panpot.channelFXProperty().unbind();
        panpot.setChannelFX(null);
        panpot.visibleProperty().unbind();
        panpot.setVisible(false);
        if (!Objects.isNull(channelFX)) {
            int busNumber = channelFX.getBusNumber();
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceDspFacade dspFacade = theFacade.getDspFacade();
            AceMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
            // The bus facade is captured once here, so a later change of the channel's bus number
            // takes effect only through a new channel value.
            AceMatrix64x64BusFacade busFacade = matrixFacade.getMatrixBusses().get(busNumber);
            ObservableMap<AceMatrix64x64BusFacade, AceMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
            // Listing busGroups as the dependency re-evaluates this whenever the group map
            // changes. For a STEREO group it returns the PAN bus source at this channel's number
            // (source 3 maps to pans.get(3)); for any other type it returns null.
            panpot.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
                AceMatrixBusGroup busGroup = busGroups.get(busFacade);
                AceBusGroupType type = busGroup.getType();
                if(Objects.equals(type, AceBusGroupType.STEREO)) {
                    ObservableMap<AceAdditionalParameter, AceMatrix64x64BusFacade> additionalParameters = busGroup.getAdditionalParameters();
                    AceMatrix64x64BusFacade panBus = additionalParameters.get(AceAdditionalParameter.PAN);
                    List<AceMatrixSourceChannelFX> pans = panBus.getSources();
                    int sourceNumber = channelFX.getNumber();
                    return pans.get(sourceNumber);
                }
                return null;
            }, busGroups));
            // Uses the same STEREO test as the channel binding, so the panpot is visible exactly
            // when it has a pan source to drive.
            panpot.visibleProperty().bind(Bindings.createBooleanBinding(()-> {
                AceMatrixBusGroup busGroup = busGroups.get(busFacade);
                AceBusGroupType type = busGroup.getType();
                return Objects.equals(type, AceBusGroupType.STEREO);
            }, busGroups));
        }
    }

    public StackComponent<AceMatrixSourceFader> getComponent() {
        return component;
    }

    public AceMatrixSourceFader getFader() {
        return fader;
    }

    public Panpot getPanpot() {
        return panpot;
    }

    /**
     * Clearing the channel first runs onChannelFXChanged, which unbinds the panpot from the
     * bus-group map before the fader is disposed.
     */
    public void dispose() {
        setChannelFX(null);
        fader.dispose();
    }
}
