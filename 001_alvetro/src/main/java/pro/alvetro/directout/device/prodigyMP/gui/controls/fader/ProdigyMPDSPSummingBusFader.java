/*
 * Fader for a summing-bus DSP channel that hides the "t_btn" and "a_btn" layers after the parent's
 * init and turns the "s_btn" layer into a click-and-hold source viewer. On press it asks the
 * bus-assign facade for the assignments of this channel's number, rebuilds one shared box with a
 * title, a spacer and one label per assignment, and shows a pop-over anchored at the button. On
 * release the pop-over is hidden at once. computeLatency delegates to the DSP facade of the
 * fader's virtual device.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader;

import java.util.ArrayList;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPBusAssignFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPSourceHelper;
import pro.alvetro.domain.utils.ThreadHelper;

public class ProdigyMPDSPSummingBusFader extends ProdigyMPDSPChannelFader<ProdigyMPSummingBusChannelFX> {

    public ProdigyMPDSPSummingBusFader(ProdigyMPSummingBusChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();
        // Runs after super.init() so the parent's setup is done first; for summing buses these two
        // button layers are then hidden.
        getLayer("t_btn").setAllVisible(false);
        getLayer("a_btn").setAllVisible(false);
    }

    public ProdigyMPDSPSummingBusFader() {
        super();
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        // The title, box and pop-over are built once here and reused on every press; only the
        // box's children change.
        var s_btn = getLayer("s_btn");

        var title = new Label("Sources");
        title.setFont(FontManager.getFont("Arial Bold", 15));

        var vBox = new VBox(2.);
        vBox.setAlignment(Pos.CENTER);
        vBox.setPadding(new Insets(10));

        var sourcePop = GUIHelper.createAlvetroPopOver(vBox);
        sourcePop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        // The first handler fills and shows the pop-over, and the second hides it with zero delay.
        GUIHelper.setClickAndHold(s_btn, mouseEvent -> {
            var virtualDeviceFX = getChannelFX().getVirtualDeviceFX();
            var assignFacade = ProdigyMPBusAssignFacade.getInstance(virtualDeviceFX);
            // Assignments are fetched on each press by channel number, so the list follows the
            // current routing rather than a cached copy.
            var assignments = assignFacade.getAssignments(getChannelFX().getNumber());

            var labels = new ArrayList<Label>();
            for (var assignment : assignments) {

                var l = new Label();
                l.setText(ProdigyMPSourceHelper.computeSourceLabel(virtualDeviceFX, assignment));
                labels.add(l);
            }

            // Clearing first stops labels from an earlier press piling up; the title and the 6.0
            // spacer are re-added before the source labels so they stay on top.
            vBox.getChildren().clear();
            vBox.getChildren().addAll(title, GUIHelper.createSpacingV(6.));
            vBox.getChildren().addAll(labels);

            // Showing is posted to the FX thread and anchored to the button's event target.
            ThreadHelper.moveToFXThread(() -> {
                sourcePop.show(s_btn.getEventsTarget());
            });
        }, mouseEvent -> {
            sourcePop.hide(Duration.ZERO);
        });
    }

    /**
     * Looks up summing-bus latency in the DSP facade for the number passed in, which need not be
     * this fader's own channel number.
     */
    public int computeLatency(int number) {
        return ProdigyMPDspFacade.getInstance(getVirtualDeviceFX()).getLatencySmpSummingBusses(number);
    }
}
