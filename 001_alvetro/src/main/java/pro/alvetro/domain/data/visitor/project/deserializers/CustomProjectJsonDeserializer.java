/*
 * Turns the JSON array written by the project serializer into a list of entries that pair each
 * decoded LocalDomainElement with the value of its getClazz(). The whole input is read as a tree.
 * Each array item is then turned back into a string and read by a separate, lenient mapper, which
 * uses the embedded class names and the application class loader to pick the concrete subclass. An
 * item that fails to decode is logged and dropped, and the rest still load. A root that is not an
 * array gives an empty list.
 */
package pro.alvetro.domain.data.visitor.project.deserializers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.LocalDomainElement;
import pro.alvetro.domain.utils.CustomClassLoaderRepository;

public class CustomProjectJsonDeserializer extends StdDeserializer<List<Map.Entry<?, Class>>> {

    public CustomProjectJsonDeserializer() {
        // Passes a null value class to StdDeserializer.
        this(null);
    }

    private CustomProjectJsonDeserializer(Class<?> valueClass) {
        super(valueClass);
    }

    @Override
    public List<Map.Entry<?, Class>> deserialize(JsonParser parser, DeserializationContext deserializer) throws IOException {
        List<Map.Entry<?, Class>> result = new ArrayList<Map.Entry<?, Class>>();
        ObjectCodec codec = parser.getCodec();

        JsonNode node = codec.readTree(parser);

        // A fresh mapper for each call, with no modules registered, so reading LocalDomainElement
        // does not come back into this deserializer.
        ObjectMapper mapper = new ObjectMapper();
        // Unknown properties, nulls for primitives and unresolvable subtypes are tolerated, so
        // older or partial items still load.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
        mapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);

        // read class info embedded in the json
        mapper.enableDefaultTyping(ObjectMapper.DefaultTyping.NON_FINAL);

        // Get the classLoader of the application
        ClassLoader customClassLoader = CustomClassLoaderRepository.getClassLoader();
        // Create a TypeFactory using the custom class loader
        TypeFactory tf = TypeFactory.defaultInstance().withClassLoader(customClassLoader);
        // Set the TypeFactory to the ObjectMapper
        mapper.setTypeFactory(tf);

        if (node.isArray()) {
            for (JsonNode objNode : node) {
                String s = objNode.toString();

                try {
                    LocalDomainElement object = mapper.readValue(s, LocalDomainElement.class);

                    // The key is the decoded object and the value is the class it reports.
                    Map.Entry<?, Class> entry = new AbstractMap.SimpleEntry(object, object.getClazz());
                    result.add(entry);
                } catch (Exception exception) {
                    LogManager.getLogger().error("Deserialization error (IGNORED): " + exception.getMessage());
                }


            }
        }
        return result;
    }

}
