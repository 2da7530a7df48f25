// Stand-in for the native game engine (libRushRally3.so) that receives the Java layer's native calls:
// keeps each call (its name, then its arguments) for tests to read, and logs it.
package melratec.shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public final class EngineCalls {
    private static final Logger LOGGER = Logger.getLogger("RuApp_Engine");
    private static final List<Object[]> calls = new ArrayList<>();

    static synchronized void record(Object... call) {
        LOGGER.info("engine received " + Arrays.deepToString(call));
        calls.add(call);
        EngineCalls.class.notifyAll();
    }

    public static synchronized void clear() {
        calls.clear();
    }

    // the calls received under that name, waiting up to 10 s for the first one
    public static synchronized List<Object[]> named(String name) throws InterruptedException {
        List<Object[]> named = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; named.isEmpty() && System.currentTimeMillis() < end; ) {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    named.add(call);
                }
            }
            if (named.isEmpty()) {
                EngineCalls.class.wait(100);
            }
        }
        return named;
    }
}
