/*
 * Imports or exports a virtual device's labels through a file, using the label visitor that the
 * device's GUI extension supplies. Both calls look up the extension through the plug-in manager
 * singleton, create the visitor over a line source or a file sink, run it on the device, and then
 * close the source or sink. A null visitor means the device gives no label support, and the call
 * returns quietly.
 */
package pro.alvetro.components.util.label;

import java.io.File;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;
import pro.alvetro.domain.data.visitor.project.deserializers.LineDataSource;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.data.visitor.project.serializers.FileDataSink;
import pro.alvetro.domain.utils.ThreadHelper;

public class CsvUtils {

    public static void importCall(File csvFile, VirtualDeviceFX virtualDeviceFX) throws Exception {
        DataSource source = new LineDataSource(csvFile);
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(virtualDeviceFX);
        DomainFXVisitor csvReader = deviceGUIExtension.createImportLabelVisitor(source);

        if (csvReader == null) {
            LogManager.getLogger().debug(virtualDeviceFX.getDeviceType() + " null import CSV");
            source.close();
            return;
        }

        // The visit runs through ThreadHelper.moveToFXThread; exceptions are logged and turned
        // into false, so the caller only sees a generic error.
        Boolean result = (Boolean) ThreadHelper.moveToFXThread(() -> {
            try {
                csvReader.visit(virtualDeviceFX);
                return true;
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }

            return false;
        });
        // The source is closed before the result is checked, so it is released on both success and
        // failure; a null result counts as failure.
        source.close();
        if (result == null || !result) {
            throw new Exception("Import label error");
        }
    }

    public static void exportCall(File csvFile, VirtualDeviceFX virtualDeviceFX) throws Exception {
        DataSink dataSink = new FileDataSink(csvFile);
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        DeviceGUIExtension deviceGUIExtension = iPlugInManager.getDeviceGUIExtension(virtualDeviceFX);
        DomainFXVisitor csvVisitor = deviceGUIExtension.createExportLabelVisitor(dataSink);
        if (csvVisitor == null) {
            LogManager.getLogger().debug(virtualDeviceFX.getDeviceType() + " null export CSV");
            dataSink.close();
            return;
        }

        // Unlike import, the export visit runs on the calling thread, and its exceptions propagate
        // to the caller.
        csvVisitor.visit(virtualDeviceFX);
        dataSink.close();
    }
}
