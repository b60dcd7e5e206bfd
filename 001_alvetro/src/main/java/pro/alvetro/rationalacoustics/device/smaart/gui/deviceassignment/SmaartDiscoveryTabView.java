/*
 * Table of Smaart servers found on the network, showing each server's type and URL. Its rows are
 * the shared server list held by SmaartManager, so entries added to that list appear as rows.
 * Creating the view clears that list and starts a background task that repeats discovery until
 * stopDiscovery is called.
 */
package pro.alvetro.rationalacoustics.device.smaart.gui.deviceassignment;

import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.beans.property.SimpleStringProperty;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.rationalacoustics.device.smaart.SmaartEnums;
import pro.alvetro.rationalacoustics.device.smaart.SmaartManager;
import pro.alvetro.rationalacoustics.device.smaart.discovery.SmaartDiscovery;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;

public class SmaartDiscoveryTabView extends TableView<Smaart> {

    /**
     * Single-thread scheduler owned by this view and shut down in stopDiscovery.
     */
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> result;

    public SmaartDiscoveryTabView() {
        super();
        setMinSize(450, 120);
        setPrefSize(600, 250);
        setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        GUIHelper.addCustomTableStyle(this);
        // initColumns must run after setPrefSize, because the column widths are computed from the
        // preferred width of 600.
        initColumns();
        setItems(SmaartManager.getInstance().getSmaartServers());
        initDiscovery();
    }

    private void initDiscovery(){
        SmaartManager.getInstance().clearServers();
        scheduler = Executors.newScheduledThreadPool(1);
        final Runnable task = () -> SmaartDiscovery.getInstance().doDiscovery();
        // Runs discovery at once, then again one second after each run ends. Because the delay is
        // fixed, a slow run never overlaps the next one.
        result = scheduler.scheduleWithFixedDelay(task, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Cancels the repeating task, interrupting a run in progress, and shuts the scheduler down.
     * Discovery cannot be restarted afterwards, because initDiscovery is only called from the
     * constructor.
     */
    public void stopDiscovery(){
        if(!Objects.isNull(result)){
            result.cancel(true);
        }

        if(!Objects.isNull(scheduler)){
            scheduler.shutdownNow();
        }
    }

    private void initColumns() {
        this.setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY_SUBSEQUENT_COLUMNS);

        final double colTypePercentageVal = 19.5;
        final double colIpPercentageVal = 79.5;

        TableColumn<Smaart, String> colType = new TableColumn<>("Type");
        colType.setSortable(false);
        colType.setResizable(false);
        colType.setReorderable(false);
        // With the preferred width of 600, this gives 117 for the type column and 477 for the URL
        // column, 594 in total.
        double colTypeWidth = getPrefWidth() * colTypePercentageVal/100;
        colType.setPrefWidth(colTypeWidth);

        TableColumn<Smaart, String> colIp = new TableColumn<>("URL");
        colIp.setSortable(false);
        colIp.setResizable(false);
        colIp.setReorderable(false);
        double colIpWidth = getPrefWidth() * colIpPercentageVal/100;
        colIp.setPrefWidth(colIpWidth);

        this.getColumns().add(colType);
        this.getColumns().add(colIp);

        colType.setCellValueFactory(param -> {
            if (param != null && param.getValue() != null) {
                Smaart smaart = param.getValue();
                // Falls back to the plain name when the server reports no software version.
                String deviceType = "Smaart";
                SmaartEnums.SoftwareVersion swVersion = smaart.getSwVersion();

                if(Objects.nonNull(swVersion)){
                    deviceType = swVersion.getName();
                }

                return new SimpleStringProperty(deviceType);
            }
            return null;
        });

        colIp.setCellValueFactory(param -> {
            if (param != null && param.getValue() != null) {
                Smaart value = param.getValue();
                String uriString = value.getUri().toString();
                return new SimpleStringProperty(uriString);
            }
            return null;
        });
    }

}
