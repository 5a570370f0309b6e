/*
 * Checks that TimeLogger keeps events in first-set order and that setting a name again does not
 * move it to the end. It also checks that an unknown name returns -1.
 */
package gov.nih.ncgc.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeLoggerTest {

    @Test
    public void keepsEventsInOrder() throws Exception {
        TimeLogger tl = new TimeLogger();
        tl.setEvent("first");
        Thread.sleep(20);
        tl.setEvent("second");
        tl.setEvent("first");
        // The 20 ms sleep sets a lower bound on the time recorded for the second event.
        assertTrue(tl.getEvent("second") >= 20);
        assertEquals("first\t" + tl.getEvent("first") + "\nsecond\t" + tl.getEvent("second") + "\n", tl.toString());
        assertEquals("second\t" + tl.getEvent("second"), tl.last());
        assertEquals(-1, tl.getEvent("unknown"));
    }
}
