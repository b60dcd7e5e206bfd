/*
 * Parses an SVG skin into drawable layer templates and caches them per URL so that repeated
 * readers of the same file skip the XML work. Under a class-wide lock, the constructor looks up
 * the URL in a static weak cache. On a miss it reads the document with JDOM, collects linear
 * gradients from defs, reads the root width and height, then walks each layer group and turns its
 * paths and texts into DrawableElementClone templates whose setters are recorded as
 * MethodDefinition entries. The resulting SkinClone is cached, and every constructor call takes
 * its layers from it through createNewInstance.
 */
package pro.alvetro.components.presentation.svg.reader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javafx.geometry.Rectangle2D;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Paint;
import javafx.scene.paint.Stop;
import javafx.scene.shape.FillRule;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Affine;
import javafx.scene.transform.MatrixType;

import org.apache.logging.log4j.LogManager;
import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.LeftMeterRect;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.RightMeterRect;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.svg.parser.SvgShapeParser;

public class SvgFileReader {

    /**
     * Parse result kept per URL: the root size plus the layer templates, filled in by
     * getMapFromSvg.
     */
    private static class SvgData {
        double width;
        double height;
        SkinClone skinClone;
    }

    /**
     * Keys are held weakly, so an entry can vanish once nothing else references its URL, and the
     * next reader of that URL parses again. It is touched only inside the synchronized block of
     * the constructor, because WeakHashMap itself is not thread-safe.
     */
    private static final Map<URL, SvgData> svgMap = new WeakHashMap<>();

    /**
     * Layer labels that choose a rectangle class. An exact "mask" gives LeftMeterRect, an exact
     * "maskright" gives RightMeterRect, and any label containing "peak" gives DrawableRect.
     */
    private static final String MASK_LEFT_LABEL = "mask";
    private static final String MASK_RIGHT_LABEL = "maskright";
    private static final String PEAK_LABEL = "peak";

    /**
     * Filled by readGradients during a parse and read by getPaint. On a cache hit it stays null,
     * which is harmless because no styles are converted then.
     */
    private Map<String, LinearGradient> gradients;

    /**
     * Stays null if the constructor caught an exception before the templates were instantiated.
     */
    private Map<String, DrawableLayer> layers;
    private double width;
    private double height;

    /**
     * Any exception while opening, parsing or instantiating is logged and swallowed, so callers
     * must cope with getLayers returning null. The lock on the class object serializes all
     * readers, so two threads asking for the same URL parse it only once.
     */
    public SvgFileReader(URL svgFile) {
        synchronized (SvgFileReader.class) {
            try {
                // Read once: the weak map may drop an entry between two lookups once its key is collected.
                SvgData svgData = svgMap.get(svgFile);
                if (svgData == null) {
                    svgData = new SvgData();
                    // try-with-resources closes the stream even when the XML or a later conversion
                    // step throws.
                    try (InputStream input = svgFile.openStream()) {
                        getMapFromSvg(input, svgData);
                    }
                    // Caching happens only after getMapFromSvg returns normally, so a failed parse
                    // is not remembered and is retried on the next construction.
                    svgMap.put(svgFile, svgData);
                }
                this.width = svgData.width;
                this.height = svgData.height;
                this.layers = svgData.skinClone.createNewInstance();
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }

        }
    }

    public Map<String, DrawableLayer> getLayers() {
        return layers;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Gradients must be read before the layers, because style conversion resolves url references
     * through the gradients field. Reflection lookups of constructors and setters throw if a
     * signature does not exist, and this aborts the whole parse.
     */
    private void getMapFromSvg(InputStream input, SvgData svgData) throws Exception {
        SAXBuilder builder = new SAXBuilder();
        // Do not resolve external entities or load external DTDs
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = builder.build(input);
        Element rootElement = document.getRootElement();

        readGradients(rootElement);
        readWH(rootElement, svgData);


        HashMap<String, HashMap<String, Object>> map = explore(rootElement);
        List<String> list = new ArrayList<>(map.keySet());
        // Layers are processed in string order of their ids, so "layer10" comes before "layer2".
        Collections.sort(list);

        SkinClone skinClone = new SkinClone();

        for (String layer : list) {
            ArrayList<HashMap<String, String>> paths = (ArrayList<HashMap<String, String>>) (map.get(layer).get("paths"));
            ArrayList<HashMap<String, String>> texts = (ArrayList<HashMap<String, String>>) (map.get(layer).get("texts"));
            // The label comes from the attribute's local name, so a prefixed attribute such as a
            // namespaced label is stored under the key "label".
            String label = (String)map.get(layer).get("label");
            DrawableLayerClone layerClone = new DrawableLayerClone();

            // totalChildrenCount returns 0 for a null or empty list, which skips the loop.
            if (totalChildrenCount(paths) > 0) {
                for (HashMap<String, String> path : paths) {
                    HashMap<String, String> style = stringToMap(path.get("style"));
                    DrawableElementClone<? extends StyleableDrawableElement> shape;
                    // In the three rectangle branches the path data is reduced to its bounding
                    // box, and shape-only styles such as fill-rule and stroke width are not
                    // applied.
                    if(label.equals(MASK_LEFT_LABEL)){
                        shape = new DrawableElementClone<>(LeftMeterRect.class.getConstructor(Rectangle2D.class), new SvgShapeParser(path.get("d")).getBounds());
                    }else if(label.equals(MASK_RIGHT_LABEL)){
                        shape = new DrawableElementClone<>(RightMeterRect.class.getConstructor(Rectangle2D.class), new SvgShapeParser(path.get("d")).getBounds());
                    }else if(label.contains(PEAK_LABEL)){
                        shape = new DrawableElementClone<>(DrawableRect.class.getConstructor(Rectangle2D.class), new SvgShapeParser(path.get("d")).getBounds());
                    }else {
                        // General paths keep the raw d string and get the shape-specific styles as
                        // well.
                        DrawableElementClone<DrawableShape> drawableShape = new DrawableElementClone<>(DrawableShape.class.getConstructor(String.class), path.get("d"));
                        setStyleOnShape(style, drawableShape);
                        shape = drawableShape;
                    }
                    // Fill, stroke, opacity and transform are recorded for every branch.
                    setStyleOnElement(style, shape);
                    setTransformOnElement(path.get("transform"), shape);

                    layerClone.getChildren().add(shape);
                }
            }
            if (totalChildrenCount(texts) > 0) {
                for (HashMap<String, String> text : texts) {
                    // The text content becomes the constructor argument; explore stored it under
                    // "value".
                    DrawableElementClone<DrawableText> t = new DrawableElementClone<>(DrawableText.class.getConstructor(String.class), text.get("value"));
                    Set<MethodDefinition> properties = t.getProperties();
                    // Both coordinates are required. A missing x or y makes Double.valueOf throw,
                    // which ends the parse.
                    Double x = Double.valueOf(text.get("x"));
                    Double y = Double.valueOf(text.get("y"));

                    // The same parsed values are recorded both as the current position and as the
                    // original position.
                    properties.add(new MethodDefinition(DrawableText.class.getMethod("setX", double.class), x));
                    properties.add(new MethodDefinition(DrawableText.class.getMethod("setY", double.class), y));
                    properties.add(new MethodDefinition(DrawableText.class.getDeclaredMethod("setOriginalX", double.class), x));
                    properties.add(new MethodDefinition(DrawableText.class.getDeclaredMethod("setOriginalY", double.class), y));
                    HashMap<String, String> style = stringToMap(text.get("style"));
                    setStyleOnElement(style, t);
                    setStyleOnText(style, t);
                    setTransformOnElement(text.get("transform"), t);
                    layerClone.getChildren().add(t);
                }
            }
            // The layer is stored even when it has no children, keyed by its label rather than its
            // id.
            skinClone.put(label, layerClone);
        }
        svgData.skinClone = skinClone;
    }

    /**
     * Only the first defs child of the root and its direct linearGradient children are read. The
     * first pass turns gradients that have stops into Stop lists by id. The second pass builds a
     * LinearGradient for each gradient without stops, using its own x1, y1, x2, y2 and the stops
     * of the gradient its href names. Only those referencing gradients end up in the gradients
     * map.
     */
    private void readGradients(Element rootElement){

        gradients = new HashMap<>();

        HashMap<String, HashMap<String, Object>> gradientElements = new HashMap<>();

        Element defs = null;

        List children = rootElement.getChildren();

        Iterator children_iterator = children.iterator();

        while (children_iterator.hasNext()){
            Element element = (Element)children_iterator.next();
            if (element.getName().equals("defs")){
                defs=element;
                break;
            }
        }
        if (defs == null)
            return;

        children = defs.getChildren();

        children_iterator = children.iterator();

        while (children_iterator.hasNext()){
            Element element = (Element) children_iterator.next();
            if (element.getName().equals("linearGradient")) {
                HashMap<String, Object> map = getAttributeHasMap(element);
                ArrayList<HashMap<String, Object>> tmp = new ArrayList<>();
                List ch = element.getChildren();
                for(Object aCh : ch){
                    Element e = (Element)aCh;
                    tmp.add(getAttributeHasMap(e));
                }
                // "stops" is stored only when there is at least one child, so the later null
                // checks cleanly separate stop holders from referencing gradients.
                if (tmp.size() != 0)
                    map.put("stops", tmp);
                gradientElements.put(element.getAttribute("id").getValue(), map);
            }
        }


        HashMap <String, ArrayList<Stop>> s_map = new HashMap<>();

        for (String id : gradientElements.keySet()) {
            if(gradientElements.get(id).get("stops") != null) {
                ArrayList<Stop> stops = new ArrayList<>();
                for (HashMap<String, String> h : (ArrayList<HashMap<String, String>>) gradientElements.get(id).get("stops")){
                    HashMap<String, String> styles = stringToMap(h.get("style"));
                    // Offset must be a plain number. getPaint falls back to opacity 1 when
                    // stop-opacity is absent.
                    stops.add(new Stop(Double.parseDouble(h.get("offset")), (Color)getPaint(styles.get("stop-color"), styles.get("stop-opacity"))));
                }
                s_map.put(id, stops);
            }
        }

        // Gradients without own stops reference the stops of another gradient via href
        for (String id : gradientElements.keySet()) {
            if (gradientElements.get(id).get("stops") == null){
                HashMap<String, Object> tmp = gradientElements.get(id);
                // proportional is false, so the coordinates are absolute user-space values. The
                // leading '#' of the href is dropped for the lookup, so "#g1" finds the stops
                // stored under "g1".
                LinearGradient lg = new LinearGradient(
                        Double.parseDouble((String) tmp.get("x1")),
                        Double.parseDouble((String) tmp.get("y1")),
                        Double.parseDouble((String) tmp.get("x2")),
                        Double.parseDouble((String) tmp.get("y2")),
                        false, CycleMethod.NO_CYCLE, s_map.get(((String)tmp.get("href")).substring(1)));
                gradients.put(id, lg);
            }
        }
    }


    /**
     * Only direct children of the root are checked, so nested groups are never visited. Each layer
     * becomes its attribute map plus "paths" and "texts" lists of attribute maps, keyed by id; a
     * later layer with a duplicate id replaces the earlier one. Children other than path and text
     * are ignored.
     */
    private HashMap<String, HashMap<String, Object>> explore(Element rootElement) {

        HashMap<String, HashMap<String, Object>> map = new HashMap<>();

        List children = rootElement.getChildren();

        for(Object aChildren : children){
            Element element = (Element)aChildren;
            if (isLayer(element)){

                HashMap<String, Object> map_element = getAttributeHasMap(element);
                ArrayList<HashMap<String, Object>> tmp_path = new ArrayList<>();
                ArrayList<HashMap<String, Object>> tmp_text = new ArrayList<>();
                for(Object c : element.getChildren()) {
                    Element child = (Element)c;
                    switch (child.getName()) {
                        case "path":
                            tmp_path.add(getAttributeHasMap(child));
                            break;
                        case "text":
                            HashMap<String, Object> t = getAttributeHasMap(child);
                            // The first child element of the text, typically a span, contributes
                            // its style. It is appended after the text's own style, so when both
                            // set a key, stringToMap keeps the span's value because later entries
                            // overwrite earlier ones.
                            Element span = (Element)child.getChildren().get(0);
                            Attribute style = span.getAttribute("style");
                            if (style != null && style.getValue() != null && !style.getValue().isEmpty()) {
                                String s = (String) t.get("style");
                                t.put("style", s.concat(";" + style.getValue()));
                            }
                            // getValue concatenates the text of all descendants, so text split
                            // across several spans is joined into one string.
                            t.put("value", child.getValue());
                            tmp_text.add(t);
                            break;
                    }
                }
                map_element.put("paths", tmp_path);
                map_element.put("texts", tmp_text);
                map.put(element.getAttributeValue("id"), map_element);
            }
        }
        return map;
    }

    // An element counts as a layer if any of its attributes has the value "layer"
    private boolean isLayer(Element element){
        // Any attribute name qualifies; for example, an attribute whose value is "layer" marks the
        // group regardless of its key.
        for(Object a : element.getAttributes()){
            Attribute b = (Attribute)a;
            if("layer".equals(b.getValue())){
                return true;
            }
        }
        return false;
    }

    /**
     * Keys are attribute local names and values are the raw strings, stored as Object so callers
     * cast them back. Two attributes with the same local name in different namespaces collapse
     * into one entry.
     */
    private HashMap<String, Object> getAttributeHasMap(Element root) {

        List attributes = root.getAttributes(); //List of attributes
        Iterator attributes_iterator = attributes.iterator();

        HashMap<String, Object> map_att = new HashMap<>();

        while (attributes_iterator.hasNext()) {

            Attribute attribute = (Attribute) attributes_iterator.next();

            String name = attribute.getName();
            String value = attribute.getValue();


            map_att.put(name, value);
        }
        return map_att;
    }

    /**
     * Both attributes must be plain numbers for parseDouble. A value with a unit suffix such as
     * "100mm" throws and ends the parse.
     */
    private void readWH(Element rootElement, SvgData svgData) {
        HashMap<String, Object> hm = getAttributeHasMap(rootElement);
        svgData.width = Double.parseDouble((String) hm.get("width"));
        svgData.height = Double.parseDouble((String) hm.get("height"));
    }


    /**
     * Sums the sizes of the given lists and skips null or empty ones, so a single null list yields
     * 0.
     */
    @SafeVarargs
    private int totalChildrenCount(ArrayList<HashMap<String, String>> ... childrenLists) {
        int total = 0;
        for(ArrayList<HashMap<String, String>> list : childrenLists) {
            if(list == null || list.size() == 0) {
                continue;
            }
            total += list.size();
        }
        return total;
    }


    /**
     * Each recognised key adds one deferred setter call with its already-converted value. Stroke
     * is set only when both stroke and stroke-opacity are present and not "none", while fill needs
     * only fill, with opacity defaulting to 1. Cap and join names are uppercased to enum
     * constants, so "round" becomes ROUND, and an unknown name throws IllegalArgumentException.
     */
    private void setStyleOnElement(HashMap<String, String> style, DrawableElementClone<? extends StyleableDrawableElement> element) throws Exception {
        Set<MethodDefinition> properties = element.getProperties();
        if (check(style, "fill")){
            properties.add(new MethodDefinition(StyleableDrawableElement.class.getMethod("setFill", Paint.class), getPaint(style.get("fill"), style.get("fill-opacity"))));
        }
        if (check(style, "stroke", "stroke-opacity")) {
            properties.add(new MethodDefinition(StyleableDrawableElement.class.getMethod("setStroke", Paint.class), getPaint(style.get("stroke"), style.get("stroke-opacity"))));
        }
        if (check(style, "stroke-miterlimit")) {
            properties.add(new MethodDefinition(StyleableDrawableElement.class.getMethod("setStrokeMiterLimit", double.class), Double.valueOf(style.get("stroke-miterlimit"))));
        }
        if (check(style, "stroke-linecap")) {
            properties.add(new MethodDefinition(StyleableDrawableElement.class.getMethod("setStrokeLineCap", StrokeLineCap.class), StrokeLineCap.valueOf(style.get("stroke-linecap").toUpperCase())));
        }
        if (check(style, "stroke-linejoin")) {
            properties.add(new MethodDefinition(StyleableDrawableElement.class.getMethod("setStrokeLineJoin", StrokeLineJoin.class), StrokeLineJoin.valueOf(style.get("stroke-linejoin").toUpperCase())));
        }
        if (check(style, "opacity")) {
            properties.add(new MethodDefinition(StyleableDrawableElement.class.getMethod("setOpacity", double.class), Double.valueOf(style.get("opacity"))));
        }
    }

    /**
     * fill-rule values other than "evenodd" and "nonzero" record a null rule.
     */
    private void setStyleOnShape(HashMap<String, String> style, DrawableElementClone<? extends DrawableShape> element) throws Exception {
        Set<MethodDefinition> properties = element.getProperties();
        if (check(style, "fill-rule")) {
            properties.add(new MethodDefinition(DrawableShape.class.getMethod("setFillRule", FillRule.class), getFillRule(style.get("fill-rule"))));
        }
        if (check(style, "stroke-width")){
            // Every character except digits and '.' is removed, so "4.70000000px" becomes 4.7.
            properties.add(new MethodDefinition(DrawableShape.class.getMethod("setStrokeWidth", double.class), Double.valueOf(style.get("stroke-width").replaceAll("[^.0-9]", ""))));
        }
    }

    /**
     * Unlike shapes, text sizes are cut by dropping the last two characters, so "12px" becomes 12.
     * The font is set only when family, weight and size are all present. The weight is uppercased
     * to a FontWeight name, so "bold" becomes BOLD.
     */
    private void setStyleOnText(HashMap<String, String> style, DrawableElementClone<? extends DrawableText> element) throws Exception {
        Set<MethodDefinition> properties = element.getProperties();
        if (check(style, "stroke-width")) {
            properties.add(new MethodDefinition(DrawableText.class.getMethod("setStrokeWidth", double.class), Double.valueOf(style.get("stroke-width").substring(0, style.get("stroke-width").length() - 2))));
        }
        if (check(style, "font-family", "font-weight", "font-size")){
            properties.add(new MethodDefinition(DrawableText.class.getMethod("setFont", Font.class), Font.font(style.get("font-family"), FontWeight.valueOf(style.get("font-weight").toUpperCase()), Double.parseDouble(style.get("font-size").substring(0, style.get("font-size").length() - 2)))));
        }
        if (check(style, "text-align")) {
            properties.add(new MethodDefinition(DrawableText.class.getMethod("setTextAlignment", TextAlignment.class), getTextAlignment(style.get("text-align"))));
        }
    }

    /**
     * Only matrix and rotate forms are handled, and other forms are ignored. The argument text is
     * taken between the first '(' and the first ')', and matrix values must be separated by
     * commas.
     */
    private void setTransformOnElement(String transform, DrawableElementClone<?> element) throws Exception {
        if (transform == null) {
            return;
        }
        Set<MethodDefinition> properties = element.getProperties();
        String substring = transform.substring(transform.indexOf('(') + 1, transform.indexOf(')'));
        if (transform.startsWith("matrix")) {
            String[] stringSplitted = substring.split(",");
            // SVG lists the matrix column by column (a,b,c,d,e,f), while MT_2D_2x3 expects rows.
            // For example, matrix(1,0,0,1,10,20) becomes mxx=1, mxy=0, tx=10, myx=0, myy=1, ty=20.
            Affine affine = new Affine(new double[]{
                    Double.parseDouble(stringSplitted[0]),
                    Double.parseDouble(stringSplitted[2]),
                    Double.parseDouble(stringSplitted[4]),
                    Double.parseDouble(stringSplitted[1]),
                    Double.parseDouble(stringSplitted[3]),
                    Double.parseDouble(stringSplitted[5])
            }, MatrixType.MT_2D_2x3, 0);
            properties.add(new MethodDefinition(DrawableElement.class.getMethod("setTransform", Affine.class), affine));
        }
        if (transform.startsWith("rotate")) {
            // The whole argument must be one number, so "rotate(30)" records 30.
            properties.add(new MethodDefinition(DrawableElement.class.getMethod("setRotate", double.class), Double.valueOf(substring)));
        }
    }

    /**
     * Returns null when paint is null. Opacity applies only to colours; gradients are returned as
     * stored.
     */
    private Paint getPaint(String paint, String opacity){
        Paint res  = null;
        double opa;
        if (opacity == null)
            opa = 1;
        else
            opa = Double.parseDouble(opacity);
        if (paint != null) {
            // A reference is treated as a gradient only if its text contains "linearGradient". Any
            // other value goes to Color.web, which accepts names and hex forms.
            if (paint.contains("linearGradient")) {
                // strip the surrounding "url(#" and ")"
                res = gradients.get(paint.substring(5, paint.length() - 1));
            } else {
                res = Color.web(paint, opa);
            }
        }
        return res;
    }

    private FillRule getFillRule(String rule){
        switch (rule) {
            case "evenodd":
                return FillRule.EVEN_ODD;
            case "nonzero":
                return FillRule.NON_ZERO;
        }
        return null;
    }

    /**
     * SVG start and end map to left and right. Unrecognised values return null.
     */
    private TextAlignment getTextAlignment(String alignment) {
        switch (alignment) {
            case "start":
            case "left":
                return TextAlignment.LEFT;
            case "center":
                return TextAlignment.CENTER;
            case "end":
            case "right":
                return TextAlignment.RIGHT;
            case "justify":
                return TextAlignment.JUSTIFY;
        }
        return null;
    }

    /**
     * True only when every named key is present, non-empty and not "none". With no keys given it
     * returns true.
     */
    private boolean check(HashMap<String, String> style, String ... values){
        for(String s : values){
            if (style.get(s) == null || style.get(s).isEmpty() || style.get(s).equals("none")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Empty tokens, such as the one after a trailing ';', are skipped, and a repeated key keeps
     * its last value. Keys and values are not trimmed, and each token must contain a ':'. Only the
     * text between the first and second colon becomes the value.
     */
    private HashMap<String, String> stringToMap(String styleText){

        String[] tokens = styleText.split(";"); //Token: stroke:#000000   stroke-width:4.70000000px  ...
        HashMap<String, String> map = new HashMap<>();

        for (String token : tokens) {
            if (token == null || token.isEmpty()) continue;
            String[] tmp = token.split(":");
            map.put(tmp[0], tmp[1]);
        }
        return map;
    }
}
