/*
 * Checks Validator's two gates on script input: chart data, turned into ordered ChartDataSets or
 * refused with IllegalArgumentException, and chart colors, turned into a ChartDataSetColor per
 * set. The map helper keeps insertion order so the order of sets can be checked.
 */
package io.belvovan.sting.visualization.widget.validator;

import io.belvovan.sting.visualization.widget.data.ChartDataSet;
import io.belvovan.sting.visualization.widget.data.ChartDataSetColor;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    /**
     * Takes keys and values in turns; LinkedHashMap keeps them in the order given.
     */
    private static Map<Object, Object> map(Object... keyValues) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void dataDictKeepsXAsTextAndListKeepsItsType() {
        // The dict set's x keys become text (3 becomes '3') and the y '2.5' is parsed; the list
        // set keeps its x as the Double 3.0.
        List<ChartDataSet> sets = Validator.validateChartData(map(
                "dict", map(3, 1.5, "b", "2.5"),
                "list", Arrays.asList(map("x", 3.0, "y", 4.5))));
        assertEquals(Arrays.asList("dict", "list"), Arrays.asList(sets.get(0).getId(), sets.get(1).getId()));
        assertEquals("3", sets.get(0).get(0).x);
        assertEquals(2.5, sets.get(0).get(1).y, 0);
        assertEquals(3.0, sets.get(1).get(0).x);
        assertEquals(4.5, sets.get(1).get(0).y, 0);
    }

    @Test
    public void dataOfAnotherShapeIsRefused() {
        // Refused in turn: null, a top-level list, a set that is a bare number, a list of numbers,
        // a point with no y, a dict y given as an Integer and a dict with a boolean x.
        List<Object> refused = Arrays.asList(
                null,
                Arrays.asList(1.5),
                map("set", 1.5),
                map("set", Arrays.asList(1.5)),
                map("set", Arrays.asList(map("x", 1.0))),
                map("set", map("a", 2)),
                map("set", map(true, 2.0)));
        for (Object data : refused) {
            try {
                Validator.validateChartData(data);
                fail("accepted " + data);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void colorsAreOnePerSetOrOnePerXWithTheDefaultElsewhere() {
        // A string gives one color for the whole set; a dict gives one color per x, and any x it
        // lacks, such as 'b', gets the default passed here.
        HashMap<String, ChartDataSetColor> colors = Validator.validateChartColors(
                map("one", "#FF0000", "each", map("a", "#00FF00")), 0xFF0000FF);
        assertEquals(0xFFFF0000, colors.get("one").getSetColor());
        // A set with a single color holds no per-x entries.
        assertEquals(Collections.emptyMap(), new HashMap<>(colors.get("one")));
        assertEquals(0xFF00FF00, (int) colors.get("each").get("a"));
        assertEquals(0xFF0000FF, (int) colors.get("each").get("b"));

        // Refused: a bare string instead of a map, a number as a color and text that does not
        // parse as a color.
        for (Object refused : Arrays.asList("#FF0000", map("set", 3), map("set", "nocolour"))) {
            try {
                Validator.validateChartColors(refused, 0);
                fail("accepted " + refused);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
