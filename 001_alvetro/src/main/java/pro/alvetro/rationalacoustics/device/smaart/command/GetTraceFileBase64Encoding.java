/*
 * Downloads a trace file as Base64. The request names the file through a target map holding
 * traceFilePath, and asks only for the "base64Encoding" property. The reply is read as a HashMap,
 * decoded and written under the active work directory in "smaart_files/". The saved name is
 * saveName plus the extension of the original path, and a free numbered name is chosen if that
 * file exists. An "unknown target" error is only logged; any other reply is ignored. traceFile
 * comes from EditTraceFile.
 */
package pro.alvetro.rationalacoustics.device.smaart.command;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.utils.FoldersUtils;
import pro.alvetro.rationalacoustics.device.smaart.domain.Request;
import pro.alvetro.rationalacoustics.device.smaart.domain.Smaart;
import pro.alvetro.rationalacoustics.device.smaart.domain.TraceFile;

public class GetTraceFileBase64Encoding extends EditTraceFile<HashMap> {

    private static final String SMAART_HOME_DIRECTORY = "smaart_files/";
    private static final String BASE64_ENCODING = "base64Encoding";
    private static final String ERROR = "error";
    private static final String UNKNOWN_TARGET = "unknown target";

    /**
     * Base name without extension; the extension is taken from the trace file path at save time.
     */
    private final String saveName;

    public GetTraceFileBase64Encoding(TraceFile traceFile, String saveName) {
        this.traceFile = traceFile;
        this.saveName = saveName;
    }

    @Override
    public Request prepareRequest(Long sequenceNumber) {
        Request request = new Request();
        request.setSequenceNumber(sequenceNumber);
        request.setAction("get");
        Map<String, String> target = new HashMap<>();
        target.put("traceFilePath", traceFile.getTraceFilePath());
        request.setTarget(target);
        List<String> properties = new ArrayList<>();
        properties.add(BASE64_ENCODING);
        request.setProperties(properties);
        return request;
    }

    @Override
    public void handleResponse(Long virtualDeviceId, HashMap val, Smaart smaart){

        if(val.containsKey(BASE64_ENCODING)){
            String base64Encoding = (String) val.get(BASE64_ENCODING);
            // The MIME decoder skips line breaks and other characters outside the Base64 alphabet
            // instead of failing on them.
            byte[] decodedBytes = Base64.getMimeDecoder().decode(base64Encoding);
            String extension = FilenameUtils.getExtension(traceFile.getTraceFilePath());
            String baseDirectory = FoldersUtils.getAlvetroActiveWorkDirectory() + SMAART_HOME_DIRECTORY;
            // For example, saveName "front" and a trace path ending in ".abc" give <work
            // dir>smaart_files/front.abc.
            String fullPathName = baseDirectory + saveName + "." + extension;
            try {
                // A saveName holding ".." or separators that resolve outside the base directory is
                // refused before anything is written. An IOException while resolving the paths
                // also aborts.
                if (!isInsideDirectory(new File(baseDirectory), new File(fullPathName))) {
                    LogManager.getLogger().error("Trace file name resolves outside of " + SMAART_HOME_DIRECTORY + ": " + saveName);
                    return;
                }
            } catch (IOException e) {
                LogManager.getLogger().error(e.getMessage(), e);
                return;
            }
            writeOnFile(fullPathName, decodedBytes);
        }else if(val.containsKey(ERROR) && val.get(ERROR).equals(UNKNOWN_TARGET)){
            LogManager.getLogger().info("Something went wrong. Check if measurement is properly set up");
        }
    }

    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        // The trailing separator ensures a sibling such as "smaart_files2" does not match the
        // prefix of "smaart_files".
        String base = directory.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private void writeOnFile(String fullPathName, byte[] toWrite){
        File newTraceFile = new File(fullPathName);
        new ArrayList<>();

         try {
             // createNewFile returns false when the file already exists; only a newly created file
             // is written here.
             boolean newFileCreated = newTraceFile.createNewFile();
             if (newFileCreated) {
                 LogManager.getLogger().debug("File created successfully.");
                 try (FileOutputStream fout = new FileOutputStream(newTraceFile, false)) {
                     fout.write(toWrite);
                 }

             }else{
                 // File already exists: pick the first free "<name>-<n>.<ext>" in the same directory
                 String fileNameNoExtension = FilenameUtils.removeExtension(newTraceFile.getName());
                 String extension = FilenameUtils.getExtension(newTraceFile.getName());
                 String directory = newTraceFile.getParent();
                 int i = 1;

                 // Tries -1, -2, … in order; if front.abc and front-1.abc exist, front-2.abc is
                 // chosen.
                 while(newTraceFile.exists()){
                     newTraceFile = new File(directory + "\\" + fileNameNoExtension + "-" + i++ + "." + extension);
                 }

                 // The free name goes back through writeOnFile, so it is created and written by
                 // the same branch as a first save.
                 writeOnFile(newTraceFile.getAbsolutePath(), toWrite);
             }

         } catch (IOException e) {
             LogManager.getLogger().error(e.getMessage(), e);
         }
    }

    @Override
    public Class<HashMap> getResponseClass() {
        return HashMap.class;
    }
}
