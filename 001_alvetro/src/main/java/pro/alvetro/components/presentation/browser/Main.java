/*
 * A standalone JavaFX application that shows layouts/Browser.fxml inside tabs, with a trailing "+"
 * tab for opening more. Closing the window ends the JavaFX platform and then the JVM.
 */
package pro.alvetro.components.presentation.browser;

import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.logging.log4j.LogManager;

public class Main extends Application {
  
  TabPane root;
  
  @Override
  public void start(Stage stage) throws IOException {
    
    Parent browser = FXMLLoader.load(getClass().getClassLoader().getResource("layouts/Browser.fxml"));
    Tab browserTab = new Tab("New Tab", browser);
    Tab addTab = new Tab("+", null);
    addTab.setClosable(false);
    
    // A change in the "+" tab's selection calls addNewTab.
    addTab.setOnSelectionChanged((event) -> {

          addNewTab();
        
        });
      
    root = new TabPane(browserTab, addTab);
    
    
    Scene scene = new Scene(root);
    
    stage.setOnCloseRequest((WindowEvent event) -> {
      
      Platform.exit();
      // After the platform exits, System.exit also ends the JVM with any threads still running.
      System.exit(0);
      
    });
    
    stage.setScene(scene);
    stage.setTitle("browser");
    stage.show();

    LogManager.getLogger(Main.class).info("QUI");
    
  }
  
  final void addNewTab(){
    
    try {
      Parent browser = FXMLLoader.load(getClass().getClassLoader().getResource("layouts/Browser.fxml"));
      Tab browserTab = new Tab("New Tab", browser);
      // Inserting at size minus one keeps "+" as the last tab: with tabs [New Tab, +], the new tab
      // goes to index 1 and pushes "+" to index 2; selecting it then moves the selection off "+".
      root.getTabs().add(root.getTabs().size() - 1, browserTab);
      root.getSelectionModel().select(browserTab);
      
    } catch (IOException ex) {
      LogManager.getLogger(Main.class.getName()).error("", ex);
    }
    
  }
  
  public static void main(String[] args) {
    launch(args);
  }
  
}
