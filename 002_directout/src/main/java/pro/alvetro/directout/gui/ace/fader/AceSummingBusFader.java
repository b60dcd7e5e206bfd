package pro.alvetro.directout.gui.ace.fader;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.busassign.AceBusAssignFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.gui.ace.util.AceSourceHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * DSP fader for a summing bus. The t and a buttons are hidden; pressing and holding s lists the
 * sources assigned to the bus.
 */
public class AceSummingBusFader extends AceDSPChannelFader<AceSummingBusChannelFX> {


  public AceSummingBusFader(AceSummingBusChannelFX channelFX) {
    super(channelFX);
  }

  public AceSummingBusFader() {
    super();
  }

  @Override
  protected void init() {
    super.init();
    getLayer("t_btn").setAllVisible(false); //hidden for summing busses
    getLayer("a_btn").setAllVisible(false); //hidden for summing busses
  }


  @Override
  protected void setDefaultListeners() {
    super.setDefaultListeners();
    DrawableLayer s_btn = getLayer("s_btn");

    Label   title      = new Label("Sources");
    title.setFont(FontManager.getFont("Arial Bold", 15d));

    // The box and popover are built once and reused; only their content is rebuilt on each press.
    VBox vBox = new VBox(2);
    vBox.setAlignment(Pos.CENTER);
    vBox.setPadding(new Insets(10));

    PopOver sourcePop = GUIHelper.createAlvetroPopOver(vBox);
    sourcePop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

    // Assignments are read on each press, so the list is current. Releasing hides the popover
    // immediately.
    GUIHelper.setClickAndHold(s_btn, mouseEvent -> {
      AceSummingBusChannelFX channelFX = (AceSummingBusChannelFX) getChannelFX();
      VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
      AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
      AceBusAssignFacade assignFacade = theFacade.getBusAssignFacade();
      // The channel number serves as the bus index for the assignment lookup.
      int idx = channelFX.getNumber();
      List<Integer> assignments = assignFacade.getAssignments(idx);
      ArrayList<Label> labels = new ArrayList<>();
      for (Integer assignment:assignments) {
        Label theLabel = new Label();
        String text = AceSourceHelper.computeSourceLabel(virtualDeviceFX, assignment.intValue());
        theLabel.setText(text);
        labels.add(theLabel);
      }
      // Clearing first keeps labels from piling up across presses. The title and spacer are
      // re-added each time.
      vBox.getChildren().clear();
      vBox.getChildren().addAll(title, GUIHelper.createSpacingV(6));
      vBox.getChildren().addAll(labels);
      // The popover is shown through the FX thread helper.
      ThreadHelper.moveToFXThread(() ->{
        sourcePop.show(s_btn.getEventsTarget());
      });
    }, mouseEvent -> sourcePop.hide(Duration.ZERO));
  }

  @Override
  public int computeLatency(int number) {
    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    AceDspFacade dspFacade = theFacade.getDspFacade();
    return dspFacade.getLatencySmpSummingBusses(number);
  }
}
