/*
 * Shows today's date in the Hijri calendar on an Arabic-labelled form. startApp turns the current
 * instant into a Julian day number with greg2jd, walks the month-length table from 1 Muharram 1421
 * until that day falls inside a month, and appends weekday, day, month and year. Each startApp
 * builds a new form; pauseApp drops it.
 */
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class GtoH extends MIDlet implements CommandListener {

        private Display display;
        private Form props;
        // month lengths, twelve per Hijri year starting with 1421
        private byte [] HijraCal = {
            29,29,30,29,29,29,30,30,30,30,29,30, // 1421
            30,29,29,30,29,29,29,30,30,30,29,30, // 1422
            30,29,30,29,29,30,29,30,29,30,29,30, // 1423
            30,29,30,30,29,29,30,29,30,29,30,29, // 1424
            30,29,30,30,29,30,29,30,30,29,30,29, // 1425
            29,30,29,30,29,30,29,30,30,30,29,30, // 1426
            29,29,30,29,29,30,30,30,29,30,30,29, // 1427
            30,29,29,30,29,29,30,30,30,29,30,30, // 1428
            29,30,29,29,30,29,29,30,30,29,30,30, // 1429
            29,30,30,29,29,30,29,30,29,30,29,30, // 1430
            29,30,30,29,30,29,30,29,30,29,29,30  // 1431
        };
        private String[] weekdayNames = {
            "الإثنين",
            "الثلاثاء",
            "الأربعاء",
            "الخميس",
            "الجمعة",
            "السبت",
            "الأحد"
        };

        private String[] monthNames = {
            "محرم",
            "صفر",
            "ربيع الأول",
            "ربيع الثاني",
            "جمادى الأول",
            "جمادى الثاني",
            "رجب",
            "شعبان",
            "رمضان",
            "شوال",
            "ذوالقعدة",
            "ذوالحجة"
        };

        /**
         * Days before each month in a year that starts in March, so February and any leap day come
         * last; index 0 is March.
         */
        private int[] m2doy = { 0, 31, 61, 92, 122, 153, 184, 214, 245, 275, 306, 337 };

        /**
         * Taken once when the MIDlet is created, so every startApp reads this same instant.
         */
        private Date cur = new Date();
        private Command exitCommand = new Command("خروج", Command.EXIT, 1);

        public GtoH() {
            display = Display.getDisplay(this);
        }

        public void startApp() {
            Runtime.getRuntime().gc();

            props = new Form("هجري");
            // 6 April 2000 is 1 Muharram 1421
            long jdev = greg2jd(4, 6, 2000);
            // Whole days since 1970 in UTC, added to 2440588, the day number of 1 January 1970.
            long jdsa = greg2jd(1, 1, 1970) + (cur.getTime() / (1000 * 60 * 60 * 24));

            // Outside the table's range nothing is appended, and the form shows only its title.
            if ((jdsa >= jdev) && (jdsa <= greg2jd (1, 1, 2011))) {
                int inc = 0;
                // For example, with jdsa = jdev + 29, one 29-day month is skipped, so inc = 1 and
                // the date is day 1 of the second month of 1421.
                while (inc < HijraCal.length && (jdsa >= (jdev + HijraCal[inc]))) {
                    jdev += HijraCal[inc]; inc++;
                }
                // The day number mod 7 is 0 on a Monday, which matches the order of weekdayNames.
                props.append(weekdayNames[(int)jdsa % 7] + ",\n" + 
                                ((jdsa - jdev) + 1) + " " + monthNames[inc % 12] + " " + 
                                (1421 + inc / 12) + "هـ" + "\n");
            }
            props.addCommand(exitCommand);
            props.setCommandListener(this);
            display.setCurrent(props);
        }

        public void commandAction(Command command, Displayable displayable) {
            if (command == exitCommand) {
                destroyApp(false);
                notifyDestroyed();
            }
        }

        public void pauseApp() {
            display.setCurrent(null);
            props = null;
        }

        /**
         * For example, 1 January 1970 becomes month 11 of 1969: 1 + 306 + 477 + 718685 + 1721119 =
         * 2440588.
         */
        public long greg2jd(int m, int d, int y) {
            m -= 2;
            if (m <= 0) {
                m += 12;
                y--;
            }
            // Gregorian leap days up to year y, which is possible because the year now ends in
            // February.
            int yi = (y / 4) - (y / 100) + (y / 400);
            return d + m2doy[m - 1] + yi + 365L * y + 1721119;
        }

        public void destroyApp(boolean unconditional) {
        }

}
