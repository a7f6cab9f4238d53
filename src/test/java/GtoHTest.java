/*
 * Runs the GtoH midlet inside a headless emulator host. Each test starts the host, sets the
 * midlet's private date field by reflection, calls startApp and waits for its form to appear, then
 * checks the shown text, the exit command, pause and resume, and the Julian day helper.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

public class GtoHTest {

        private GtoH midlet;

        @Before
        public void startHost() {
            Headless.main(new String[] { "--usesystemclassloader", "GtoH" });
            midlet = (GtoH) MIDletBridge.getCurrentMIDlet();
        }

        /**
         * setAccessible lets the tests read and write private midlet fields such as cur, props and
         * exitCommand.
         */
        private static Field declared(String name) throws Exception {
            Field f = GtoH.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        }

        private Object field(String name) throws Exception {
            return declared(name).get(midlet);
        }

        private Form show(int y, int m, int d) throws Exception {
            // Epoch day times milliseconds per day gives midnight UTC for the chosen date.
            declared("cur").set(midlet, new Date(LocalDate.of(y, m, d).toEpochDay() * 24 * 60 * 60 * 1000));
            Display display = Display.getDisplay(midlet);
            midlet.startApp();
            Object form = field("props");
            // The form becomes current asynchronously, so this polls up to 100 times at 20 ms,
            // about two seconds, before asserting.
            for (int i = 0; i < 100 && display.getCurrent() != form; i++) {
                Thread.sleep(20);
            }
            assertSame(form, display.getCurrent());
            return (Form) form;
        }

        private static String line(Form form) {
            return ((StringItem) form.get(0)).getText();
        }

        @Test
        public void startShowsTodaysHijriDateWithinTheTable() throws Exception {
            Form form = show(2005, 3, 15);
            assertEquals("هجري", form.getTitle());
            assertEquals("الثلاثاء,\n5 صفر 1426هـ\n", line(form));
            assertEquals("الخميس,\n1 محرم 1421هـ\n", line(show(2000, 4, 6)));
            // For this date the form is expected to hold no items at all.
            assertEquals(0, show(2011, 1, 2).size());
        }

        @Test
        public void exitReturnsTheHostToItsLauncher() throws Exception {
            Form form = show(2005, 3, 15);
            // Fires the exit command through the display access, as a key press would.
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess()
                    .commandAction((Command) field("exitCommand"), form);
            assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
        }

        @Test
        public void pauseDropsTheFormAndResumeBuildsItAnew() throws Exception {
            Form first = show(2005, 3, 15);
            midlet.pauseApp();
            assertNull(field("props"));
            Form second = show(2005, 3, 15);
            assertNotSame(first, second);
            assertEquals(line(first), line(second));
        }

        @Test
        public void greg2jdCountsDaysAndLeapDays() {
            assertEquals(2440588, midlet.greg2jd(1, 1, 1970));
            // 2000 is divisible by 400, so it is a leap year and February 29 lies between, giving
            // 2; 1900 is a century not divisible by 400, giving 1.
            assertEquals(2, midlet.greg2jd(3, 1, 2000) - midlet.greg2jd(2, 28, 2000));
            assertEquals(1, midlet.greg2jd(3, 1, 1900) - midlet.greg2jd(2, 28, 1900));
        }
}
