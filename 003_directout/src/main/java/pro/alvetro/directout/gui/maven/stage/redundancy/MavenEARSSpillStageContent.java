/*
 * Builds the centre content of the EARS spill stage whenever its building element changes. The
 * element's EARS index is mapped to a port. A new MavenEARSInfo is created for that port and
 * handed to the network-tab or MADI-tab helper that binds its visibility. The helper's 0 or 1
 * argument selects the first or second network or MADI interface. Ports C and D of a network share
 * one binding.
 */
package pro.alvetro.directout.gui.maven.stage.redundancy;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.home.tab.MavenEARSMadiTab;
import pro.alvetro.directout.gui.maven.home.tab.MavenEARSNetworkTab;
import pro.alvetro.directout.gui.maven.redundancy.MavenEARSInfo;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSSpillStageContent extends EARSSpillStageContent {


    public MavenEARSSpillStageContent(EARSSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }


    @Override
    protected void onChildWindowComponentChanged(EARSSpillBuildingElement oldValue, EARSSpillBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();
        int earsIndex = newValue.getEarsIndex();
        // The element's index is turned into a port through the enum's code lookup.
        var thePort = MavenData.EARSPortEnum.getFromCode(earsIndex);

        // A new info pane replaces the content on every change, so bindings made for an earlier
        // element do not carry over to this one.
        content = new MavenEARSInfo(virtualDeviceFX, thePort, true);
        MavenEARSInfo castContent = (MavenEARSInfo) content;

        // NET_1 and MADI_1 ports pass interface 0, and NET_2 and MADI_2 pass interface 1. For
        // example, NET_2_B binds through the net-B helper with interface 1.
        switch (thePort) {
            case NET_1_A -> MavenEARSNetworkTab.initVisibilityBindingNetA(virtualDeviceFX, 0, castContent);
            case NET_1_B -> MavenEARSNetworkTab.initVisibilityBindingNetB(virtualDeviceFX, 0, castContent);
            case NET_1_C, NET_1_D -> MavenEARSNetworkTab.initVisibilityBindingNetCD(virtualDeviceFX, 0, castContent);
            case NET_2_A -> MavenEARSNetworkTab.initVisibilityBindingNetA(virtualDeviceFX, 1, castContent);
            case NET_2_B -> MavenEARSNetworkTab.initVisibilityBindingNetB(virtualDeviceFX, 1, castContent);
            case NET_2_C, NET_2_D -> MavenEARSNetworkTab.initVisibilityBindingNetCD(virtualDeviceFX, 1, castContent);
            case MADI_1 ->  MavenEARSMadiTab.initVisibilityBinding(virtualDeviceFX, 0, castContent);
            case MADI_2 -> MavenEARSMadiTab.initVisibilityBinding(virtualDeviceFX, 1, castContent);
            // Ports not listed here get no visibility binding and are shown as built.
            default -> {
            }
        }

        // The content is placed only after its visibility is bound.
        setContent(content, ChildStageContent.ContentPos.CENTER);

    }
}
