/*
 * Adds a custom log4j level named PERF and parses names or numbers to it, handing everything else
 * to Level.
 */
package zalsaren.framework.technical.log.level;

import org.apache.log4j.Level;

public class Performance extends Level
{
    public final static int
        TWO = 2;

    public final static int SHIFT_LEVEL = Math.round(DEBUG_INT / TWO);
    /**
     * DEBUG_INT 10000 halved gives 5000, so this level is INFO_INT 20000 minus 5000, which is
     * 15000, between DEBUG and INFO.
     */
    public final static int TRACE_INT   = INFO_INT - SHIFT_LEVEL;

    private static String TRACE_STR     = "PERF";

    public final static Performance TRACE = new Performance(TRACE_INT, TRACE_STR, 7);

    protected
        Performance(int level, String levelStr, int syslogEquivalent)
    {
        super(level, levelStr, syslogEquivalent);
    }

    public static Level toLevel(String sArg) {
        // Unrecognized names such as "FOO" fall back to PERF itself rather than to DEBUG.
        return toLevel(sArg, TRACE);
    }

    public static Level toLevel(String sArg, Level defaultLevel)
    {
        if(sArg == null) return defaultLevel;

        if(sArg.toUpperCase().equals(TRACE_STR))
            return TRACE;
        
        return Level.toLevel(sArg, defaultLevel);
    }

    public static Level toLevel(int val) throws IllegalArgumentException {
        if (val == TRACE_INT) return TRACE;
        else return Level.toLevel(val);
    }
}
