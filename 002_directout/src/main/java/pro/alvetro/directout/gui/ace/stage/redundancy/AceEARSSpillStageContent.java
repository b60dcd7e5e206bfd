/*
 * Fills a spill window with an AceEARSInfo view for the port chosen by the new building element's
 * index. On each element change it looks up the port from that index and builds the view. It then
 * binds the view's visibility through the network or MADI tab helper and sets it as the centre
 * content.
 */
package pro.alvetro.directout.gui.ace.stage.redundancy;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.gui.ace.home.tab.AceEARSMadiTab;
import pro.alvetro.directout.gui.ace.home.tab.AceEARSNetworkTab;
import pro.alvetro.directout.gui.ace.redundancy.AceEARSInfo;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStageContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSSpillStageContent extends EARSSpillStageContent {

    public AceEARSSpillStageContent(EARSSpillBuildingElement childWindowComponent) {
        super(childWindowComponent);
    }

    @Override
    protected void onChildWindowComponentChanged(EARSSpillBuildingElement oldValue, EARSSpillBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        VirtualDeviceFX virtualDeviceFX = newValue.getVirtualDeviceFX();
        int earsIndex = newValue.getEarsIndex();
        AceData.EARSPortEnum thePort = AceData.EARSPortEnum.getFromCode(earsIndex);
        AceEARSInfo earsInfo = new AceEARSInfo(virtualDeviceFX, thePort, true);
        content = earsInfo;
        // Network ports all use instance 0, and ports C and D share one binding helper. MADI_1 to
        // MADI_4 map to instances 0 to 3, so MADI_3 binds instance 2. Any other port gets no
        // visibility binding but is still shown.
        switch (thePort) {
            case NET_1_A:
                AceEARSNetworkTab.initVisibilityBindingNetA(virtualDeviceFX, 0, earsInfo);
                break;
            case NET_1_B:
                AceEARSNetworkTab.initVisibilityBindingNetB(virtualDeviceFX, 0, earsInfo);
                break;
            case NET_1_C:
            case NET_1_D:
                AceEARSNetworkTab.initVisibilityBindingNetCD(virtualDeviceFX, 0, earsInfo);
                break;
            case MADI_1:
                AceEARSMadiTab.initVisibilityBinding(virtualDeviceFX, 0, earsInfo);
                break;
            case MADI_2:
                AceEARSMadiTab.initVisibilityBinding(virtualDeviceFX, 1, earsInfo);
                break;
            case MADI_3:
                AceEARSMadiTab.initVisibilityBinding(virtualDeviceFX, 2, earsInfo);
                break;
            case MADI_4:
                AceEARSMadiTab.initVisibilityBinding(virtualDeviceFX, 3, earsInfo);
                break;
        }
        // content is assigned before the switch, so the view placed here is the same one whose
        // visibility was just bound.
        setContent(content, ChildStageContent.ContentPos.CENTER);
    }
}
