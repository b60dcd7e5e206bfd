/*
 * Builds the address of a versions JSON for one branch and platform, downloads it and maps each
 * top-level JSON element to an Application. An instance holds only the platform and branch given
 * at construction, so it always reads the same file. downloadAndParse does the request and the
 * parsing in one synchronous call and reports network or parse failures as IOException.
 */
package pro.alvetro.components.presentation.checkforupdates.client;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pro.alvetro.components.presentation.checkforupdates.domain.Application;
import pro.alvetro.components.presentation.checkforupdates.domain.Branch;
import pro.alvetro.components.presentation.checkforupdates.domain.Platform;

public class AlvetroVersionClient {

    // == constants ==
    private static final String URL = "https://storage.googleapis.com";
    private static final String SEPARATOR = "/";
    private static final String BUCKET_NAME = "versions.vendor.example";
    private static final String FILE_NAME = "versions.json";

    // == fields ==
    private final Branch branch;
    private final Platform platform;

    // == constructor ==
    public AlvetroVersionClient(Platform platform, Branch branch) {
        this.platform = platform;
        this.branch = branch;
    }

    // == private methods ==
    private String getUrl() {
        // With branch description "beta" and platform name "win" this yields
        // host/versions.vendor.example/beta/win/versions.json; neither part is escaped.
        return URL + SEPARATOR + BUCKET_NAME + SEPARATOR
                + branch.getDescription() + SEPARATOR
                + platform.getName() + SEPARATOR + FILE_NAME;
    }

    public List<Application> downloadAndParse() throws IOException {
        ObjectMapper objectMapper = new ObjectMapper();

        String url = getUrl();
        URL myURL = new URL(url);
        InputStream is = myURL.openStream();

        JsonNode root = objectMapper.readTree(is);
        ArrayList<Application> applicationVersions = new ArrayList<>();
        // elements() walks the items of an array, or the field values if the root is an object, so
        // either layout gives one Application per entry; an empty array gives an empty list.
        Iterator<JsonNode> elements = root.elements();
        while (elements.hasNext()) {
            JsonNode element = elements.next();
            Application applicationVersion = objectMapper.treeToValue(element, Application.class);
            applicationVersions.add(applicationVersion);
        }
        return applicationVersions;
    }
}
