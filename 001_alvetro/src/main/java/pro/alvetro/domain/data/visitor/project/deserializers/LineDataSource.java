/*
 * Reads a file through a BufferedReader, but read() returns only the next line. Repeated calls
 * step through the file one line at a time and give null at end of file. I/O errors are logged as
 * warnings.
 */
package pro.alvetro.domain.data.visitor.project.deserializers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;

public class LineDataSource implements DataSource {
    private BufferedReader reader;

    public LineDataSource(File file) {
        try {
            this.reader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }

    @Override
    public String readLine() {
        try {
            return reader.readLine();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public String read() {
        // A file whose JSON spans several lines yields only its first line here.
        return readLine();
    }

    @Override
    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
    }
}
