// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.util.timer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Times named steps; toString lists each step's milliseconds. */
public class StopWatch {

    private final Map<String, Long> begins = new LinkedHashMap<String, Long>();
    private final Map<String, Long> elapsed = new LinkedHashMap<String, Long>();

    public void markTimeBegin(String step) {
        begins.put(step, System.currentTimeMillis());
    }

    public void markTimeEnd(String step) {
        elapsed.put(step, System.currentTimeMillis() - begins.get(step));
    }

    @Override
    public String toString() {
        return elapsed.toString();
    }
}
