/*
 * Fills the snapshot scope set for an AES SRC device in three groups: input, output and routing.
 * Each group is built by one overridden method. Each method collects BooleanProperty lists from
 * the device through scopeSetFX and AndiamoSnapshotPropertiesUtils and merges them into one group
 * list. It then registers the group and its detail headings, the properties for the group and for
 * each heading, and the tab keys each group or heading leads to. The group and heading strings are
 * passed to several calls, so within a method every call must use the same text.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.home.panes.snapshot;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.gui.andiamo.AndiamoPatchNames;
import pro.alvetro.directout.gui.andiamo.AndiamoTabNames;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoGeneralScopeSetPane;
import pro.alvetro.directout.gui.andiamo.pane.snapshot.AndiamoSnapshotPropertiesUtils;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;

public class AndiamoAESSRCScopeSetPane extends AndiamoGeneralScopeSetPane {

  public AndiamoAESSRCScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
    super(virtualDeviceFX);
  }

  @Override
  protected void setInput() {
    List<BooleanProperty> booleanProperties = new ArrayList<>();
    List<BooleanProperty> labels = new ArrayList<>();

    // Get Properties
    Property src0108 = virtualDeviceFX.getProperty("SRC0108").getOrigin();
    Property src0916 = virtualDeviceFX.getProperty("SRC0916").getOrigin();
    Property src1724 = virtualDeviceFX.getProperty("SRC1724").getOrigin();
    Property src2532 = virtualDeviceFX.getProperty("SRC2532").getOrigin();

    // getOrigin() unwraps each FX property to its underlying Property before the scope set turns
    // all four into snapshottable flags. They are kept in src so the SRC heading can be filled
    // with just them.
    List<BooleanProperty> src =
        scopeSetFX.getAllSnapshottableBooleanProperties(src0108, src0916, src1724, src2532);

    booleanProperties.addAll(src);
    // INPUT -> MATRIX -> LABELS
    labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(
        virtualDeviceFX, this.scopeSetFX, 0));
    // Indexes 0, 1 and 2 are read in the same order as the AES_DW, AES_UP and MADI1 tab keys given
    // to the labels heading below.
    labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(
        virtualDeviceFX, this.scopeSetFX, 1));
    labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixInLabelsByIndex(
        virtualDeviceFX, this.scopeSetFX, 2));

    // The group list ends up as the SRC flags followed by the label flags of indexes 0, 1 and 2.
    // The labels list is kept apart because the labels heading takes only those.
    booleanProperties.addAll(labels);

    MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

    // Both names are upper-cased bundle text, and the same values are reused in every later call.
    // This keeps the group and labels heading names identical across detail, property and tab
    // registration.
    String input = bundle.getString("input").toUpperCase();
    String labelsCap = bundle.getString("labels").toUpperCase();

    // The literal "SRC" is not localized and must match the heading text in the
    // setScopeDetailProperties and setDetailsTabIndexes calls below.
    setScopeSetDetail(input, labelsCap, "SRC");

    setScopeSetProperties(input, booleanProperties);

    setScopeDetailProperties(input, labelsCap, labels);
    setScopeDetailProperties(input, "SRC", src);


    // The group itself leads to the INPUT tab, while each heading leads deeper: SRC to the AES
    // input tab, and labels to three matrix input patches.
    setTabIndexes(input, new ShowedTabKeys(DeviceTabNames.INPUT));

    setDetailsTabIndexes(input, "SRC",
        new ShowedTabKeys(
            DeviceTabNames.INPUT, AndiamoTabNames.Input.AES));

    setDetailsTabIndexes(input, labelsCap,
          new ShowedTabKeys(
              DeviceTabNames.ROUTING,
              AndiamoTabNames.Routing.MATRIX,
              PatchNames.INPUT,
              AndiamoPatchNames.Input.AES_DW),
          new ShowedTabKeys(
              DeviceTabNames.ROUTING,
              AndiamoTabNames.Routing.MATRIX,
              PatchNames.INPUT,
              AndiamoPatchNames.Input.AES_UP),
          new ShowedTabKeys(
              DeviceTabNames.ROUTING,
              AndiamoTabNames.Routing.MATRIX,
              PatchNames.INPUT,
              AndiamoPatchNames.Input.MADI1));
  }

  @Override
  protected void setOutput() {
    List<BooleanProperty> booleanProperties = new ArrayList<>();

    List<BooleanProperty> formatProperties = AndiamoSnapshotPropertiesUtils.
        getFormatProperties(virtualDeviceFX, scopeSetFX);

    List<BooleanProperty> labels = new ArrayList<>();
    labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(
        virtualDeviceFX, this.scopeSetFX, 0));
    labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(
        virtualDeviceFX, this.scopeSetFX, 1));
    labels.addAll(AndiamoSnapshotPropertiesUtils.getMatrixOutLabelsByIndex(
        virtualDeviceFX, this.scopeSetFX, 2));


    booleanProperties.addAll(labels);
    // The group order is labels then formats, the reverse of the heading order passed to
    // setScopeSetDetail.
    booleanProperties.addAll(formatProperties);

    MultiBundle rb = DirectoutBundle.getAllBundlesAbove();

    // Unlike the other names, out_caps is used as the bundle returns it, without toUpperCase.
    String output = rb.getString("out_caps");
    String labelsCap = rb.getString("labels").toUpperCase();
    String formats = rb.getString("formats").toUpperCase();

    setScopeSetDetail(output, labelsCap, formats);

    setTabIndexes(output, new ShowedTabKeys(DeviceTabNames.OUTPUT));


    setDetailsTabIndexes(output, formats, new ShowedTabKeys(
        DeviceTabNames.OUTPUT, AndiamoTabNames.Output.FORMATS));

    setDetailsTabIndexes(output, labelsCap,
            new ShowedTabKeys(
                DeviceTabNames.ROUTING,
                AndiamoTabNames.Routing.MATRIX,
                PatchNames.OUTPUT,
                AndiamoPatchNames.Output.AES_DW),
            new ShowedTabKeys(
                DeviceTabNames.ROUTING,
                AndiamoTabNames.Routing.MATRIX,
                PatchNames.OUTPUT,
                AndiamoPatchNames.Output.AES_UP),
            new ShowedTabKeys(
                DeviceTabNames.ROUTING,
                AndiamoTabNames.Routing.MATRIX,
                PatchNames.OUTPUT,
                AndiamoPatchNames.Output.MADI1));


    setScopeSetProperties(output, booleanProperties);

    setScopeDetailProperties(output, formats, formatProperties);
    setScopeDetailProperties(output, labelsCap, labels);
  }

  @Override
  protected void setRouting() {
    List<BooleanProperty> booleanProperties = new ArrayList<>();

    List<BooleanProperty> madi = new ArrayList<>();
    // MADI combines two matrix indexes, so its heading covers the channel flags of both 2 and 3,
    // in that order.
    madi.addAll(AndiamoSnapshotPropertiesUtils.
        getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 2));
    madi.addAll(AndiamoSnapshotPropertiesUtils.
        getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 3));

    List<BooleanProperty> aesUp = AndiamoSnapshotPropertiesUtils.
        getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 1);

    List<BooleanProperty> aesDw = AndiamoSnapshotPropertiesUtils.
        getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 0);


    List<BooleanProperty> mode = AndiamoSnapshotPropertiesUtils.
        getRoutingModeProperties(virtualDeviceFX, scopeSetFX);

    List<BooleanProperty> bank = AndiamoSnapshotPropertiesUtils.
        getComplexBankRouting(virtualDeviceFX, scopeSetFX);

    // The group order is mode, MADI, AES DW, AES UP, bank, which differs from the heading order
    // given to setScopeSetDetail.
    booleanProperties.addAll(mode);
    booleanProperties.addAll(madi);
    booleanProperties.addAll(aesDw);
    booleanProperties.addAll(aesUp);
    booleanProperties.addAll(bank);


    MultiBundle bundles = DirectoutBundle.getAllBundlesAbove();

    String routing = bundles.getString("routing").toUpperCase();
    String modeCapital = bundles.getString("mode").toUpperCase();
    String bankCapital = bundles.getString("bank").toUpperCase();


    // The three channel headings are fixed English strings, not bundle lookups, and must match the
    // literals in the detail and tab calls below.
    setScopeSetDetail(routing, modeCapital, bankCapital, "AES DW", "AES UP", "MADI");
    setScopeSetProperties(routing, booleanProperties);
    setScopeDetailProperties(routing, modeCapital, mode);
    setScopeDetailProperties(routing, bankCapital, bank);
    setScopeDetailProperties(routing, "AES UP", aesUp);
    setScopeDetailProperties(routing, "AES DW", aesDw);
    setScopeDetailProperties(routing, "MADI", madi);

    setTabIndexes(routing, new ShowedTabKeys(DeviceTabNames.ROUTING));

    setDetailsTabIndexes(routing, modeCapital,
        new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.MODE));

    setDetailsTabIndexes(routing, bankCapital,
        new ShowedTabKeys(DeviceTabNames.ROUTING, AndiamoTabNames.Routing.BANK));

    // All three channel headings lead to INPUT patches of the routing matrix, with MADI leading to
    // MADI1.
    setDetailsTabIndexes(routing, "AES DW", new ShowedTabKeys(
        DeviceTabNames.ROUTING,
        AndiamoTabNames.Routing.MATRIX,
        PatchNames.INPUT,
        AndiamoPatchNames.Input.AES_DW));


      setDetailsTabIndexes(routing, "AES UP", new ShowedTabKeys(
          DeviceTabNames.ROUTING,
          AndiamoTabNames.Routing.MATRIX,
          PatchNames.INPUT,
          AndiamoPatchNames.Input.AES_UP));

      setDetailsTabIndexes(routing, "MADI", new ShowedTabKeys(
          DeviceTabNames.ROUTING,
          AndiamoTabNames.Routing.MATRIX,
          PatchNames.INPUT,
          AndiamoPatchNames.Input.MADI1));


  }
}
