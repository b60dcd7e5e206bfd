/*
 * Stacks a 20-high panpot above a source fader for one matrix source channel and keeps both aimed
 * at whichever channel the property holds. Changing the channel re-targets the fader and rebuilds
 * the panpot's bindings. The panpot is shown and fed only while the channel's bus sits in a STEREO
 * bus group, where it follows the matching source of that group's PAN bus. Both bindings depend on
 * the matrix facade's bus-group map, so regrouping busses updates the panpot without touching the
 * channel. dispose clears the channel before disposing the fader.
 */
package pro.alvetro.directout.gui.maven.fader;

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
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.maven.matrix.group.MavenAdditionalParameter;
import pro.alvetro.directout.facade.maven.matrix.group.MavenBusGroupType;
import pro.alvetro.directout.facade.maven.matrix.group.MavenMatrixBusGroup;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMatrixSourceFaderContainer extends RefsStackPane {
    public static final double HEIGHT_PANPOT = 20;
    public static final double HEIGHT_FADER = 321;

    private final VirtualDeviceFX virtualDeviceFX;
    private final ObjectProperty<MavenMatrixSourceChannelFX> channelFX;
    private final Panpot[] panpots;
    private final MavenMatrixSourceFader fader;
    private StackComponent<MavenMatrixSourceFader> component;

    private Panpot panpot;

    private ObjectBinding<MavenMatrixSourceChannelFX> panChannelBinding;
    private BooleanBinding panVisibilityBinding;

    public MavenMatrixSourceFaderContainer(VirtualDeviceFX virtualDeviceFX,
                                           Panpot[] panpots) {
        this(virtualDeviceFX, null, panpots);
    }

    public MavenMatrixSourceFaderContainer(VirtualDeviceFX virtualDeviceFX,
                                           MavenMatrixSourceChannelFX channelFX,
                                           Panpot[] panpots) {
        this.virtualDeviceFX = virtualDeviceFX;
        // Overriding invalidated makes every set, including the one in dispose, run
        // onChannelFXChanged, which re-targets the fader and rebuilds the panpot bindings.
        this.channelFX = new SimpleObjectProperty<>(channelFX) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onChannelFXChanged();
            }
        };

        this.fader = new MavenMatrixSourceFader(channelFX);
        this.panpots = panpots;

        // init must come after fader and panpots are assigned. It calls onChannelFXChanged itself
        // because a SimpleObjectProperty built with an initial value does not fire invalidated.
        init();
    }

    private void init() {
        // The panpot uses the fader pane's width of 57. The VBox stacks 20 + 2.5 spacing + 287 =
        // 309.5 pixels of preferred height.
        panpot = new Panpot(this.virtualDeviceFX, 57, HEIGHT_PANPOT, panpots);

        component = StackComponent.createPane(fader);
        GUIHelper.setPrefSize(component, 57, 287);

        VBox content = new VBox(2.5, panpot, component);

        getChildren().setAll(content);

        onChannelFXChanged();
    }

    public ObjectProperty<MavenMatrixSourceChannelFX> channelFXProperty() {
        return channelFX;
    }

    public MavenMatrixSourceChannelFX getChannelFX() {
        return channelFX.get();
    }

    public void setChannelFX(MavenMatrixSourceChannelFX channelFX) {
        this.channelFX.set(channelFX);
    }

    private void onChannelFXChanged() {
        MavenMatrixSourceChannelFX channelFX = getChannelFX();
        fader.setChannelFX(channelFX);

        // Bindings from the previous channel are released first, because setting a bound JavaFX
        // property throws. Leaving the panpot empty and hidden is also the final state when the
        // new channel is null.
        panpot.channelFXProperty().unbind();
        panpot.setChannelFX(null);
        panpot.visibleProperty().unbind();
        panpot.setVisible(false);

        if (!Objects.isNull(channelFX)) {
            // The channel's bus number indexes the matrix bus list. The resulting bus facade is
            // the key into the bus-group map.
            int busNumber = channelFX.getBusNumber();
            MavenMatrix64x64Facade matrixFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade();

            MavenMatrix64x64BusFacade busFacade = matrixFacade.getMatrixBusses().get(busNumber);

            ObservableMap<MavenMatrix64x64BusFacade, MavenMatrixBusGroup> busGroups = matrixFacade.getBusGroups();
            // Re-evaluated whenever busGroups changes. For a STEREO group it returns the PAN bus
            // source at this channel's source number, e.g. source 5 pans through entry 5 of the
            // PAN bus sources. Any other group type yields null.
            panpot.channelFXProperty().bind(Bindings.createObjectBinding(() -> {
                MavenMatrixBusGroup busGroup = busGroups.get(busFacade);
                MavenBusGroupType type = busGroup.getType();
                if (Objects.equals(type, MavenBusGroupType.STEREO)) {
                    ObservableMap<MavenAdditionalParameter, MavenMatrix64x64BusFacade> additionalParameters = busGroup.getAdditionalParameters();
                    MavenMatrix64x64BusFacade panBus = additionalParameters.get(MavenAdditionalParameter.PAN);

                    List<MavenMatrixSourceChannelFX> pans = panBus.getSources();
                    int sourceNumber = channelFX.getNumber();
                    return pans.get(sourceNumber);
                }

                return null;
            }, busGroups));

            // Uses the same group lookup as the channel binding, so the panpot is visible exactly
            // when it has a pan channel to show.
            panpot.visibleProperty().bind(Bindings.<Boolean>createBooleanBinding(() -> {
                MavenMatrixBusGroup busGroup = busGroups.get(busFacade);
                MavenBusGroupType type = busGroup.getType();
                return Objects.equals(type, MavenBusGroupType.STEREO);
            }, busGroups));
        }
    }

    public StackComponent<MavenMatrixSourceFader> getComponent() {
        return component;
    }

    public MavenMatrixSourceFader getFader() {
        return fader;
    }

    public Panpot getPanpot() {
        return panpot;
    }

    /**
     * Setting null unbinds and hides the panpot and detaches the fader before the fader's own
     * cleanup runs.
     */
    public void dispose() {
        setChannelFX(null);
        fader.dispose();
    }


}
