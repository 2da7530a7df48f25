/*
 * Checks that an AnalyticEvent keeps at most MAX_EVENT_PAIRS details and drops the rest.
 */
package melratec.rusdk.ruanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AnalyticEventTest {
    @Test
    public void detailsStopAtMaxEventPairs() {
        AnalyticEvent event = new AnalyticEvent("race_finished");
        assertFalse(event.hasDetails());
        // The <= bound adds MAX_EVENT_PAIRS + 1 pairs, one more than fit.
        for (int i = 0; i <= AnalyticEvent.MAX_EVENT_PAIRS; i++) {
            event.addDetail("key" + i, "value" + i);
        }
        assertTrue(event.hasDetails());
        assertEquals(AnalyticEvent.MAX_EVENT_PAIRS, event.eventPairs.size());
        // The last kept pair is the one at index MAX_EVENT_PAIRS - 1, so the extra pair is the one
        // dropped and the earlier ones keep their order.
        assertEquals("value" + (AnalyticEvent.MAX_EVENT_PAIRS - 1), event.eventPairs.get(AnalyticEvent.MAX_EVENT_PAIRS - 1).value);
    }
}
