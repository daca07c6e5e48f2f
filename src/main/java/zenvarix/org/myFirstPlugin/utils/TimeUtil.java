/*
 * Converts short duration strings such as "10m" into seconds, and formats second or minute counts
 * into compact Russian unit text. The formatted output shows at most two units.
 */
package zenvarix.org.myFirstPlugin.utils;

public class TimeUtil {

    /**
     * The last character is the unit and the rest must parse as a long, e.g. "2h" gives 2 * 3600 =
     * 7200; null, empty, non-numeric text and any unit other than lowercase s, m, h or d give -1,
     * so "2H" gives -1 and "m" alone fails on the empty number.
     */
    public static long parseTime(String time) {
        if (time == null || time.isEmpty()) return -1;

        char unit = time.charAt(time.length() - 1);
        String num = time.substring(0, time.length() - 1);
        long value;

        try {
            value = Long.parseLong(num);
        } catch (NumberFormatException e) {
            return -1;
        }

        switch (unit) {
            case 's': return value;
            case 'm': return value * 60;
            case 'h': return value * 60 * 60;
            case 'd': return value * 60 * 60 * 24;
            default: return -1;
        }
    }

    /**
     * Smaller units are dropped beyond the second largest, e.g. 5400 gives 1 ч 30 мин, 90000 gives
     * 1 д 1 ч, and 3599 gives 59 мин.
     */
    public static String formatTime(long seconds) {
        if (seconds < 60) {
            return seconds + " сек";
        } else if (seconds < 3600) {
            long minutes = seconds / 60;
            return minutes + " мин";
        } else if (seconds < 86400) {
            long hours = seconds / 3600;
            long minutes = (seconds % 3600) / 60;
            if (minutes > 0) {
                return hours + " ч " + minutes + " мин";
            }
            return hours + " ч";
        } else {
            long days = seconds / 86400;
            long hours = (seconds % 86400) / 3600;
            if (hours > 0) {
                return days + " д " + hours + " ч";
            }
            return days + " д";
        }
    }

    /**
     * Same scheme counted in minutes, e.g. 90 gives 1 ч 30 мин and 1500 gives 1 д 1 ч.
     */
    public static String formatTimeMinutes(int minutes) {
        if (minutes < 60) {
            return minutes + " мин";
        } else if (minutes < 1440) {
            int hours = minutes / 60;
            int mins = minutes % 60;
            if (mins > 0) {
                return hours + " ч " + mins + " мин";
            }
            return hours + " ч";
        } else {
            int days = minutes / 1440;
            int hours = (minutes % 1440) / 60;
            if (hours > 0) {
                return days + " д " + hours + " ч";
            }
            return days + " д";
        }
    }
}
