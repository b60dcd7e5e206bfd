/*
 * Lays out 32 consecutive flex channels, starting at offset, as automix faders in four blocks of
 * eight. A row of pre/post LED pairs sits above each block, and the group controls sit between two
 * columns. Setting groupOrdinal rebinds the group controls to that automix group and disables each
 * fader and LED pair whose channel is not in the group. init builds everything once from the
 * constructor, and delete disposes the faders.
 */
package pro.alvetro.directout.gui.maven.home.pane.dsp.automix;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.reference.MavenReferenceChannel;
import pro.alvetro.directout.gui.maven.BasicMavenHome;
import pro.alvetro.directout.gui.maven.btn.automix.MavenAutomixPrePostLed;
import pro.alvetro.directout.gui.maven.fader.automix.MavenAutomixFader;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenAutomixGroupPanel extends RefsTabStackPane {

    public static final Double WIDTH_CONTROLS = 95d;
    public static final Double HEIGHT_CONTROLS = 22d;

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * This is 0 for the 32 panel and 32 for the 64 panel, so fader i shows channel i + offset.
     */
    private final int offset;
    private IntegerProperty groupOrdinal;
    private MavenCompleteAutomixGroupControls groupControls;
    private List<MavenAutomixFader> faders;
    /**
     * Holds one box per channel in the same order as faders, so index i in both lists belongs to
     * the same channel.
     */
    private List<HBox> prePostBoxList;

    private CenterVirtualDeviceFXComponent component1to8;
    private CenterVirtualDeviceFXComponent component9to16;
    private CenterVirtualDeviceFXComponent component17to24;
    private CenterVirtualDeviceFXComponent component25to32;

    public MavenAutomixGroupPanel(BasicMavenHome home) {
        this(home, 0);
    }

    public MavenAutomixGroupPanel(BasicMavenHome home, int offset) {
        this.offset = offset;
        virtualDeviceFX = home.getVirtualDeviceFX();
        init();
    }

    private void init() {
        // Overriding invalidated makes any change, whether from set or from a binding, rerun
        // onGroupOrdinalChanged. That method calls get, which revalidates the property so the next
        // change fires again.
        groupOrdinal = new SimpleIntegerProperty(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onGroupOrdinalChanged();
            }
        };
        faders = new ArrayList<>();
        prePostBoxList = new ArrayList<>();

        MavenDspFacade dspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
        List<MavenFlexChannelFX> flexChannels = dspFacade.getFlexChannels();

        component1to8 = createComponent();
        component9to16 = createComponent();
        component17to24 = createComponent();
        component25to32 = createComponent();

        HBox prePostBox1to8 = new HBox(4);
        HBox prePostBox9to16 = new HBox(4);
        HBox prePostBox17to24 = new HBox(4);
        HBox prePostBox25to32 = new HBox(4);

        // Eight 60-wide LED boxes plus seven 4-pixel gaps need 508, which fits within the 530 row
        // width.
        prePostBox1to8.setPrefWidth(530);
        prePostBox1to8.setMaxWidth(530);
        prePostBox1to8.setAlignment(Pos.CENTER);
        for (int i = 0; i < 8; i++) {
            HBox prePostBox = new HBox(1);
            prePostBox.setPrefWidth(60);
            prePostBox.setAlignment(Pos.CENTER);
            prePostBoxList.add(prePostBox);
            // The pre LED takes 0 and the post LED takes 1, both for channel index i + offset;
            // with offset 32 the first pair addresses index 32.
            var automixPreLed = new MavenAutomixPrePostLed(virtualDeviceFX, i + offset, 0);
            var automixPostLed = new MavenAutomixPrePostLed(virtualDeviceFX, i + offset, 1);

            prePostBox.getChildren().addAll(automixPreLed, automixPostLed);

            prePostBox1to8.getChildren().addAll(prePostBox);
        }

        prePostBox9to16.setPrefWidth(530);
        prePostBox9to16.setMaxWidth(530);
        prePostBox9to16.setAlignment(Pos.CENTER);
        // The next three loops repeat the first for indices 8-15, 16-23 and 24-31, leaving
        // prePostBoxList with 32 boxes in channel order.
        for (int i = 8; i < 16; i++) {
            HBox prePostBox = new HBox(1);
            prePostBox.setPrefWidth(60);
            prePostBox.setAlignment(Pos.CENTER);
            prePostBoxList.add(prePostBox);
            var automixPreLed = new MavenAutomixPrePostLed(virtualDeviceFX, i + offset, 0);
            var automixPostLed = new MavenAutomixPrePostLed(virtualDeviceFX, i + offset, 1);
            prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
            prePostBox9to16.getChildren().addAll(prePostBox);
        }

        prePostBox17to24.setPrefWidth(530);
        prePostBox17to24.setMaxWidth(530);
        prePostBox17to24.setAlignment(Pos.CENTER);
        for (int i = 16; i < 24; i++) {
            HBox prePostBox = new HBox(1);
            prePostBox.setPrefWidth(60);
            prePostBox.setAlignment(Pos.CENTER);
            prePostBoxList.add(prePostBox);
            var automixPreLed = new MavenAutomixPrePostLed(virtualDeviceFX, i + offset, 0);
            var automixPostLed = new MavenAutomixPrePostLed(virtualDeviceFX, i + offset, 1);
            prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
            prePostBox17to24.getChildren().addAll(prePostBox);
        }

        prePostBox25to32.setPrefWidth(530);
        prePostBox25to32.setMaxWidth(530);
        prePostBox25to32.setAlignment(Pos.CENTER);
        for (int i = 24; i < 32; i++) {
            HBox prePostBox = new HBox(1);
            prePostBox.setPrefWidth(60);
            prePostBox.setAlignment(Pos.CENTER);
            prePostBoxList.add(prePostBox);
            var automixPreLed = new MavenAutomixPrePostLed(virtualDeviceFX, i + offset, 0);
            var automixPostLed = new MavenAutomixPrePostLed(virtualDeviceFX, i + offset, 1);
            prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
            prePostBox25to32.getChildren().addAll(prePostBox);
        }

        // Each column stacks an LED row above its faders: left holds blocks 1-8 and 17-24, right
        // holds 9-16 and 25-32.
        VBox left = new VBox(7.5, prePostBox1to8, component1to8, prePostBox17to24, component17to24);
        VBox right = new VBox(7.5, prePostBox9to16, component9to16, prePostBox25to32, component25to32);

        groupControls = new MavenCompleteAutomixGroupControls(virtualDeviceFX, 18d);
        HBox root = new HBox(left, groupControls, right);

        for (int i = 0; i < 32; i++) {
            int ch = i + offset;
            // flexChannels must hold at least offset + 32 entries, so 64 for the 64 panel, or get
            // throws IndexOutOfBoundsException.
            MavenFlexChannelFX channel = flexChannels.get(ch);
            MavenAutomixFader fader = new MavenAutomixFader(channel);
            faders.add(fader);

            // Routes fader i by range, e.g. i = 12 fails i <= 7 and passes i <= 15, so it goes to
            // component9to16.
            if (i <= 7) {
                component1to8.addSkins(fader);
            } else if (i <= 15) {
                component9to16.addSkins(fader);
            } else if (i <= 23) {
                component17to24.addSkins(fader);
            } else {
                component25to32.addSkins(fader);
            }
        }

        // Runs after the loop, so every fader receives the complete list of all 32.
        faders.forEach(fader -> fader.setScopeSetGroup(faders));

        root.setAlignment(Pos.CENTER);

        getChildren().setAll(root);
    }

    private CenterVirtualDeviceFXComponent createComponent() {
        final double GAP = 5;
        final int MEMBERS = 8;
        final double componentWidth = 528.8;
        CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, GAP);

        component.setAlignment(Pos.CENTER);
        component.setPrefWidth(componentWidth);
        component.setPrefHeight(300.0);

        return component;
    }

    /**
     * The group is looked up again on each change; groupOrdinal must be a valid index into the
     * group list, or get throws.
     */
    private void onGroupOrdinalChanged() {
        int groupOrdinal = getGroupOrdinal();
        MavenDspFacade maverickDspFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getDspFacade();
        AutomixGroupsFacade groupsFacade = maverickDspFacade.getAutomixGroupsFacade();
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
        AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);

        groupControls.changeBindings(groupFacade);
        ObservableList<MavenFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);

        for (int i = 0; i < faders.size(); i++) {
            MavenAutomixFader fader = faders.get(i);
            // Unbinding first drops the previous group's binding, so a fader that resolves to no
            // flex channel is left unbound rather than following an old group.
            fader.disabledProperty().unbind();
            FacadeChannelFX channelFX = (FacadeChannelFX) fader.getChannelFX();
            MavenFlexChannelFX theFlex = null;

            if (channelFX instanceof MavenFlexChannelFX) {
                theFlex = (MavenFlexChannelFX) channelFX;
            } else if (channelFX instanceof MavenReferenceChannel) {
                // A reference channel is resolved to its underlying flex channel, so membership is
                // tested on that flex.
                theFlex = ((MavenReferenceChannel) channelFX).getTheFlex();
            }
            if (theFlex != null) {
                // The lambda can capture only an effectively final variable, hence the copy.
                MavenFlexChannelFX finalFlex = theFlex;
                // The binding recomputes when the group's channel list or this channel's
                // automixGroupProperty changes. It is true, meaning disabled, when the channel is
                // not in the group.
                BooleanBinding disableBindings = Bindings.createBooleanBinding(() -> !channels.contains(finalFlex),
                        channels, finalFlex.automixGroupProperty());
                fader.disabledProperty().bind(disableBindings);
                var prePostBox = prePostBoxList.get(i);
                // The same binding disables this channel's LED pair, which relies on
                // prePostBoxList index i matching fader i.
                prePostBox.disableProperty().bind(disableBindings);
            }
        }
    }

    public int getGroupOrdinal() {
        return groupOrdinalProperty().get();
    }

    public void setGroupOrdinal(int groupOrdinal) {
        groupOrdinalProperty().set(groupOrdinal);
    }

    public IntegerProperty groupOrdinalProperty() {
        return groupOrdinal;
    }

    @Override
    protected void delete() {
        super.delete();
        // Disposes each of the 32 faders after the base cleanup.
        faders.forEach(RegularFader::dispose);
    }
}
