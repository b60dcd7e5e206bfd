/*
 * Walks a fixed local directory tree and parses each regular file with SmaartFileParser. It prints
 * every frequency and then every magnitude of the resulting trace, or a note when a list is empty.
 * Errors are printed to standard error rather than thrown, and the start and end are logged.
 */
package pro.alvetro.rationalacoustics.device.smaart.fileparsing;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.measurement.MeasurementTrace;
import pro.alvetro.components.measurement.SmaartFileParser;

public class Main {
  private static final Logger LOGGER = LogManager.getLogger(Main.class.getName());

  public static void main(String[] args) throws IOException {
    LOGGER.info("Main start...");
    Path directory = Path.of("C:\\Users\\Utente\\Desktop\\parsing_test");

    try {
      // Files.walk also yields the directory itself and every subdirectory, so the regular-file
      // filter drops those before parsing.
      Stream<Path> paths = Files.walk(directory);
      paths.filter(Files::isRegularFile)
          .forEach(path -> {
            File file = path.toFile();

            // forEach cannot throw checked exceptions, so each file's IOException is caught here
            // and the walk goes on with the next file.
            try {
              MeasurementTrace parse = SmaartFileParser.parse(file);
              if (parse.getFrequencyList().isEmpty()) {
                System.out.println("FREQ empty");
              } else {
                for (Double aDouble : parse.getFrequencyList()) {
                  System.out.println("Freq - " + aDouble);
                }
              }

              if (parse.getMagnitudeList().isEmpty()) {
                System.out.println("MAG empty");
              } else {
                for (Double aDouble : parse.getMagnitudeList()) {
                  System.out.println("Mag - " + aDouble);
                }
              }
            } catch (IOException e) {
              e.printStackTrace();
            }
          });
    } catch (IOException e) {
      e.printStackTrace();
    }


    LOGGER.info("Main terminating...");
  }

}
