/*
 * Holds the meter-eye channel colours as web colour strings and parses them once, when the class
 * loads, into a Color array that has the same indexing by channel.
 */
package pro.alvetro.components.presentation.util.moseyecmeter;

import javafx.scene.paint.Color;

public class MosEyecUtils {

    // meter eye channel colors, indexed by channel
    static final String[] asStrings = new String[]{
            "#EE452F","#F16626","#F4871E","#F7A815","#FAC90D","#FDEB05","#FBFE01","#F2FC04","#E9FA07","#E0F909","#D7F70C","#CEF50F","#C5F312","#BCF215","#B3F018","#AAEE1B","#A1EC1E","#98EB21","#8FE924","#86E727","#7DE52A","#74E42D","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6FE32F","#6BE233","#66E03B","#61DE43","#5CDD4A","#57DB52","#52DA5A","#4DD861","#48D669","#43D571","#3ED378","#39D280","#34D088","#2FCE90","#2ACD97","#25CB9F","#20CAA7","#1BC8AE","#16C6B6","#11C5BE","#0CC3C5","#09B8C7","#08A6C5","#0794C3","#0682C1","#0571BF","#045FBD","#0017AE","#0017B0","#0017B2","#0018B5"
    };

    /**
     * The array has the same length as the strings and is filled in the static block below before
     * any use.
     */
    public static final Color[] colors = new Color[asStrings.length];

    static {
        // Color.web throws on a malformed string, and that would abort the class's initialisation.
        for(int i=0; i<asStrings.length; i++) {
            String s = asStrings[i];
            colors[i] = Color.web(s);
        }
    }

}
