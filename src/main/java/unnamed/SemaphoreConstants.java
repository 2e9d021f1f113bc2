/*
 * Constants for a coroutine semaphore: four named marker symbols and two tuning values read from
 * system properties.
 */
package unnamed;

import kotlinx.coroutines.internal.SystemPropsKt;

public abstract class SemaphoreConstants {
    public static final NamedSymbol BROKEN = new NamedSymbol("BROKEN", 2);
    public static final NamedSymbol CANCELLED = new NamedSymbol("CANCELLED", 2);
    /**
     * Defaults to 100 when the property is unset; the last two arguments bound the accepted range
     * to 1 through Integer.MAX_VALUE.
     */
    public static final int MAX_SPIN_CYCLES = SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 1, Integer.MAX_VALUE);
    public static final NamedSymbol PERMIT = new NamedSymbol("PERMIT", 2);
    /**
     * Defaults to 16, with the same accepted range.
     */
    public static final int SEGMENT_SIZE = SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.segmentSize", 16, 1, Integer.MAX_VALUE);
    public static final NamedSymbol TAKEN = new NamedSymbol("TAKEN", 2);
}
