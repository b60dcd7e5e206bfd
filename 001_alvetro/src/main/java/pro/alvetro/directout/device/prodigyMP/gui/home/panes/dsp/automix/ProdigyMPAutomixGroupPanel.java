/*
 * Builds the automix group page: one ProdigyMPAutomixFader for each of the first 32 flex channels,
 * four canvas components that hold them, and, on cored versions newer than v2.7, a row of pre/post
 * LED pairs above each block. The groupOrdinal property drives onGroupOrdinalChanged. That handler
 * points the group controls at the chosen group and binds each fader's disabled state, and its LED
 * box, to whether its flex channel is in that group's channel list. All faders share one scope-set
 * group, and delete disposes them.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference.ProdigyMPReferenceChannel;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.button.AutomixModeLed;
import pro.alvetro.directout.device.prodigyMP.gui.controls.fader.automix.ProdigyMPAutomixFader;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Shows the 32 automix faders of the flex channels, in four blocks of eight. The
 * left column holds blocks 1-8 and 17-24, the right holds 9-16 and 25-32, and the group controls
 * sit between them. A fader is enabled only while its channel belongs to the group chosen by
 * groupOrdinal.
 */
public class ProdigyMPAutomixGroupPanel extends RefsTabStackPane {

    // CONSTANTS

    public static final Double WIDTH_CONTROLS = 95.0;
    public static final Double HEIGHT_CONTROLS = 22.0;

    // FIELDS

    private final ProdigyMPHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Driven by the group number, often through a binding; onGroupOrdinalChanged reads it as an
     * index into the facade's group list.
     */
    private IntegerProperty groupOrdinal;
    private ProdigyMPCompleteAutomixGroupControls groupControls;

    /**
     * Fader i belongs to flex channel i, and its LED box sits at the same index in prePostBoxList.
     */
    private List<ProdigyMPAutomixFader> faders;
    /**
     * Stays empty on old cored versions; onGroupOrdinalChanged reads it only when the version is
     * not old.
     */
    private List<HBox> prePostBoxList;
    private CenterVirtualDeviceFXComponent component1to8;
    private CenterVirtualDeviceFXComponent component9to16;
    private CenterVirtualDeviceFXComponent component17to24;
    private CenterVirtualDeviceFXComponent component25to32;

    // CONSTRUCTORS

    public ProdigyMPAutomixGroupPanel(ProdigyMPHome home) {
        this.home = home;
        // virtualDeviceFX must be assigned before init, which uses it for every facade, LED and
        // component it creates.
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        init();
    }


    private void init() {

        // Starts at -1, so the first real group number is always a change and triggers
        // onGroupOrdinalChanged. invalidated also fires when the value comes through a binding, as
        // ProdigyMPAutomixTab supplies it.
        groupOrdinal = new SimpleIntegerProperty(-1) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onGroupOrdinalChanged();
            }
        };

        faders = new ArrayList<>();
        prePostBoxList = new ArrayList<>();

        // create and place 32 faders in four value-viewers:
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        List<ProdigyMPFlexChannelFX> flexChannels = dspFacade.getFlexChannels();

        component1to8 = createComponent();
        component9to16 = createComponent();
        component17to24 = createComponent();
        component25to32 = createComponent();

        // create leds above evey 8-members-workgroup:
        HBox prePostBox1to8 = new HBox(4);
        HBox prePostBox9to16 = new HBox(4);
        HBox prePostBox17to24 = new HBox(4);
        HBox prePostBox25to32 = new HBox(4);

        boolean oldCoredVersion = isOldCoredVersion();
        // On old cored versions the four LED rows stay empty, but they are still placed in the
        // columns.
        if (!oldCoredVersion) {
            prePostBox1to8.setPrefWidth(530d);
            prePostBox1to8.setMaxWidth(530d);

            prePostBox1to8.setAlignment(Pos.CENTER);
            // The loop index is the global channel index (0-31 across the four loops), so LED pair
            // i belongs to fader i. Eight boxes of preferred width 60 sit centred in a 530-wide
            // row.
            for (int i = 0; i < 8; i++) {
                HBox prePostBox = new HBox(1);
                prePostBox.setPrefWidth(60d);
                prePostBox.setAlignment(Pos.CENTER);
                prePostBoxList.add(prePostBox);

                // The last argument is 0 for the pre LED and 1 for the post LED.
                AutomixModeLed automixPreLed = new AutomixModeLed(virtualDeviceFX, i, 0);
                AutomixModeLed automixPostLed = new AutomixModeLed(virtualDeviceFX, i, 1);
                prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
                prePostBox1to8.getChildren().addAll(prePostBox);
            }

            prePostBox9to16.setPrefWidth(530d);
            prePostBox9to16.setMaxWidth(530d);
            prePostBox9to16.setAlignment(Pos.CENTER);
            for (int i = 8; i < 16; i++) {
                HBox prePostBox = new HBox(1);
                prePostBox.setPrefWidth(60d);
                prePostBox.setAlignment(Pos.CENTER);
                prePostBoxList.add(prePostBox);

                AutomixModeLed automixPreLed = new AutomixModeLed(virtualDeviceFX, i, 0);
                AutomixModeLed automixPostLed = new AutomixModeLed(virtualDeviceFX, i, 1);
                prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
                prePostBox9to16.getChildren().addAll(prePostBox);
            }

            prePostBox17to24.setPrefWidth(530d);
            prePostBox17to24.setMaxWidth(530d);
            prePostBox17to24.setAlignment(Pos.CENTER);
            for (int i = 16; i < 24; i++) {
                HBox prePostBox = new HBox(1);
                prePostBox.setPrefWidth(60d);
                prePostBox.setAlignment(Pos.CENTER);
                prePostBoxList.add(prePostBox);

                AutomixModeLed automixPreLed = new AutomixModeLed(virtualDeviceFX, i, 0);
                AutomixModeLed automixPostLed = new AutomixModeLed(virtualDeviceFX, i, 1);
                prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
                prePostBox17to24.getChildren().addAll(prePostBox);
            }

            prePostBox25to32.setPrefWidth(530d);
            prePostBox25to32.setMaxWidth(530d);
            prePostBox25to32.setAlignment(Pos.CENTER);
            for (int i = 24; i < 32; i++) {
                HBox prePostBox = new HBox(1);
                prePostBox.setPrefWidth(60d);
                prePostBox.setAlignment(Pos.CENTER);
                prePostBoxList.add(prePostBox);

                AutomixModeLed automixPreLed = new AutomixModeLed(virtualDeviceFX, i, 0);
                AutomixModeLed automixPostLed = new AutomixModeLed(virtualDeviceFX, i, 1);
                prePostBox.getChildren().addAll(automixPreLed, automixPostLed);
                prePostBox25to32.getChildren().addAll(prePostBox);
            }

        }

        VBox left = new VBox(7.5, prePostBox1to8, component1to8, prePostBox17to24, component17to24);
        VBox right = new VBox(7.5, prePostBox9to16, component9to16, prePostBox25to32, component25to32);
        groupControls = new ProdigyMPCompleteAutomixGroupControls(virtualDeviceFX,
                18d);
        HBox root = new HBox(left, groupControls, right);

        // flexChannels must hold at least 32 entries.
        for (int i = 0; i < 32; i++) {
            ProdigyMPFlexChannelFX channel = flexChannels.get(i);
            ProdigyMPAutomixFader fader = new ProdigyMPAutomixFader(channel);
            faders.add(fader);
            // Each block takes eight consecutive channels: i 0-7, 8-15, 16-23 and 24-31. For
            // example, i = 12 lands in component9to16.
            if (i <= 7) {
                component1to8.addSkins(fader);
            }
            else if (i <= 15) {
                component9to16.addSkins(fader);
            }
            else if (i <= 23) {
                component17to24.addSkins(fader);
            }
            else {
                component25to32.addSkins(fader);
            }
        }

        // Every fader gets the same full list, itself included, so one Alt-click can reach all 32
        // channels.
        for (ProdigyMPAutomixFader fader : faders) {
            fader.setScopeSetGroup(faders);
        }

        root.setAlignment(Pos.CENTER);
        getChildren().setAll(root);
    }

    /**
     * True for v0.x.y, v1.x.y and v2.0.z to v2.7.z. matches() needs the whole string to fit, so
     * "v2.8.0" and "v3.0.0" give false. ProdigyMPAutomixPane uses the same pattern.
     */
    private boolean isOldCoredVersion() {
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);

        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)");
        Matcher matcher = compile.matcher(coredVersion);
        return matcher.matches();
    }

    private CenterVirtualDeviceFXComponent createComponent() {
        double GAP = 5d;
        int MEMBERS = 8;
        double componentWidth = 528.8;

        // GAP is the spacing given to the component; every block has the same fixed preferred
        // size, 528.8 by 300.
        CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX, GAP);
        component.setAlignment(Pos.CENTER);
        component.setPrefWidth(componentWidth);
        component.setPrefHeight(300d);

        return component;
    }

    private void onGroupOrdinalChanged() {
        // groupOrdinal must be a valid index into the group list, otherwise get throws.
        int groupOrdinal = getGroupOrdinal();

        AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
        AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
        groupControls.changeBindings(groupFacade);

        ObservableList<ProdigyMPFlexChannelFX> channels = groupsFacade.getChannelsFromGroupOrdinal(groupOrdinal);
        for (int i = 0; i < faders.size(); i++) {
            ProdigyMPAutomixFader fader = faders.get(i);
            // The old binding is removed before the fader is rebound, because calling bind
            // replaces the previous binding.
            fader.disabledProperty().unbind();

            FacadeChannelFX channelFX = fader.getChannelFX();

            ProdigyMPFlexChannelFX theFlex = null;
            if (channelFX instanceof ProdigyMPFlexChannelFX) {
                theFlex = (ProdigyMPFlexChannelFX) channelFX;
            }
            else if (channelFX instanceof ProdigyMPReferenceChannel) {
                theFlex = ((ProdigyMPReferenceChannel) channelFX).getTheFlex();
            }

            if (theFlex != null) {
                ProdigyMPFlexChannelFX finalFlex = theFlex;
                // Recomputes when the group's channel list changes or when the channel's own group
                // changes, so a channel that moves into or out of the group is enabled or disabled
                // at once.
                BooleanBinding disableBindings = Bindings.createBooleanBinding(() -> !channels.contains(finalFlex), channels, finalFlex.automixGroupProperty());
                fader.disabledProperty().bind(disableBindings);
                // Re-reads the cored version for each fader. It must agree with the check made in
                // init, or prePostBoxList may hold no box at index i.
                if (!isOldCoredVersion()) {
                    HBox prePostBox = prePostBoxList.get(i);
                    prePostBox.disableProperty().bind(disableBindings);
                }
            }

        }
    }

    public int getGroupOrdinal() {
        return groupOrdinalProperty().get();
    }

    public void setGroupOrdinal(int groupOrdinal, ProdigyMPAutomixTab automixTab) {
        // Setting the current value again fires no invalidation, and calling set while
        // groupOrdinal is bound throws, as with any bound JavaFX property.
        groupOrdinalProperty().set(groupOrdinal);
    }

    public IntegerProperty groupOrdinalProperty() {
        return groupOrdinal;
    }

    @Override
    protected void delete() {
        super.delete();

        // Faders are disposed only after the superclass has done its own teardown.
        faders.forEach(RegularFader::dispose);
    }

}
