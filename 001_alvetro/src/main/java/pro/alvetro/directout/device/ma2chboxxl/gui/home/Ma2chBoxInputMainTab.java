/*
 * Input tab that loads its grid from "layouts/InputMainTab.fxml" and then swaps fixed controls
 * into it by column and row. Rows 1–4 hold SC, BNC, SFP and AES. The columns hold name buttons
 * (0), status LEDs (1), frame type buttons (2) and channel count buttons (3). The AES row gets
 * only a name and an LED.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.home;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.BNCChannelCountButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.BNCFrameTypeButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.SCChannelCountButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.SCFrameTypeButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.SFPChannelCountButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.button.SFPFrameTypeButton;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.AESLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.BNCLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.SCLed;
import pro.alvetro.directout.device.ma2chboxxl.gui.guicontrol.led.SFPLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2chBoxInputMainTab extends RefsTabStackPane {

    @FXML
    private GridPane grid;

    private final Ma2chBoxHome home;

    /**
     * This object is both controller and root, so the FXML fills the grid field during load().
     * setBindings needs that field and therefore must run after load.
     */
    public Ma2chBoxInputMainTab(Ma2chBoxHome home){
        this.home=home;
        // The path is resolved through the class loader, so it is taken from the classpath root,
        // not relative to this package.
        FXMLLoader fxmlLoader=new FXMLLoader(getClass().getClassLoader().getResource("layouts/InputMainTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try{
            fxmlLoader.load();
        }catch (IOException exception){
            // A missing or unreadable layout fails construction with an unchecked exception.
            throw new RuntimeException(exception);
        }
        this.setBindings();
    }

    /**
     * Each replaceNode call targets (column, row). Controls are created fresh for the device every
     * time this runs.
     */
    private void setBindings(){
        VirtualDeviceFX virtualDeviceFX=home.getVirtualDeviceFX();
        GridPaneUtilities.replaceNode(grid,new ReadOnlyButton(virtualDeviceFX,"SC",100.0,25.0),0,1);
        GridPaneUtilities.replaceNode(grid,new ReadOnlyButton(virtualDeviceFX,"BNC",100.0,25.0),0,2);
        GridPaneUtilities.replaceNode(grid,new ReadOnlyButton(virtualDeviceFX,"SFP",100.0,25.0),0,3);
        GridPaneUtilities.replaceNode(grid,new ReadOnlyButton(virtualDeviceFX,"AES",100.0,25.0),0,4);

        // All four LEDs receive the same argument 11.
        AESLed aesLed=new AESLed(virtualDeviceFX,11);
        SFPLed sfpLed=new SFPLed(virtualDeviceFX,11);
        SCLed scLed=new SCLed(virtualDeviceFX,11);
        BNCLed bncLed=new BNCLed(virtualDeviceFX,11);

        // The grid cell decides where an LED appears, not the order it was created: SC is row 1
        // and AES is row 4.
        GridPaneUtilities.replaceNode(grid,scLed,1,1);
        GridPaneUtilities.replaceNode(grid,bncLed,1,2);
        GridPaneUtilities.replaceNode(grid,sfpLed,1,3);
        GridPaneUtilities.replaceNode(grid,aesLed,1,4);

        // No frame type or channel count control is placed on row 4 (AES).
        GridPaneUtilities.replaceNode(grid,new SCFrameTypeButton(virtualDeviceFX),2,1);
        GridPaneUtilities.replaceNode(grid,new BNCFrameTypeButton(virtualDeviceFX),2,2);
        GridPaneUtilities.replaceNode(grid,new SFPFrameTypeButton(virtualDeviceFX),2,3);

        GridPaneUtilities.replaceNode(grid,new SCChannelCountButton(virtualDeviceFX),3,1);
        GridPaneUtilities.replaceNode(grid,new BNCChannelCountButton(virtualDeviceFX),3,2);
        GridPaneUtilities.replaceNode(grid,new SFPChannelCountButton(virtualDeviceFX),3,3);

    }
}
