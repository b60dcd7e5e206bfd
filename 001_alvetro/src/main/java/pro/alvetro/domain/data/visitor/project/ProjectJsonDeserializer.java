/*
 * Loads a project JSON string from a DataSource and turns it into a list of entries, each pairing
 * a decoded domain object with its class. The module registers CustomProjectJsonDeserializer for
 * List.class, so readValue(..., List.class) runs through it instead of Jackson's default list
 * handling.
 */
package pro.alvetro.domain.data.visitor.project;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import pro.alvetro.domain.data.visitor.project.deserializers.CustomProjectJsonDeserializer;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;

public class ProjectJsonDeserializer {

  private ObjectMapper mapper;
  private DataSource dataSource;

  public ProjectJsonDeserializer(DataSource dataSource) {
    this.dataSource = dataSource;
    mapper = new ObjectMapper();
    SimpleModule module = new SimpleModule("CustomProjectJsonDeserializer", new Version(1, 0, 0, null, null, null));

    module.addDeserializer(List.class, new CustomProjectJsonDeserializer());
    mapper.registerModule(module);
  }


  public List<Map.Entry<?, Class>> loadObjList() throws IOException {
    // Takes the whole text in one read call; with a LineDataSource this is only the next line. The
    // source is not closed here.
    String jsonProject = dataSource.read();
    List<Map.Entry<?, Class>> objList = mapper.readValue(jsonProject, List.class);
    return objList;
  }
}
