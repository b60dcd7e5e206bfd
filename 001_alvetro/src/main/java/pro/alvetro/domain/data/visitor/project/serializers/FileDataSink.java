/*
 * Writes text to a file through a BufferedWriter, logging each IOException as a warning instead of
 * throwing it.
 */
package pro.alvetro.domain.data.visitor.project.serializers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;

public class FileDataSink implements DataSink {

    BufferedWriter writer;

    public FileDataSink(File file) {
        try {
            // Opening the FileWriter truncates any existing file, and text stays buffered until
            // close flushes it.
            writer = new BufferedWriter(new FileWriter(file));
        }
        catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    @Override
    public void write(String data) {
        try {
            writer.write(data);
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    @Override
    public void close() {
        try {
            // Closing flushes buffered text to the file; a write after close fails with a logged
            // warning and its text is lost.
            writer.close();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }
}
