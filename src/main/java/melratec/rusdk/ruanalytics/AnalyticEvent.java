/*
 * Holds a named analytics event with at most MAX_EVENT_PAIRS key-value details.
 */
package melratec.rusdk.ruanalytics;

import java.util.ArrayList;
import java.util.List;

public class AnalyticEvent
{
    public String name;
    public List<AnalyticEventPair> eventPairs;
    /**
     * Not final, so changing it alters the cap for later calls. At 8, a ninth addDetail is
     * silently dropped.
     */
    public static int MAX_EVENT_PAIRS = 8;

    AnalyticEvent(String name)
    {
        this.name = name;
        eventPairs = new ArrayList<>(MAX_EVENT_PAIRS);
    }

    void addDetail(String key, String value)
    {
        if(eventPairs.size() < MAX_EVENT_PAIRS)
        {
            AnalyticEventPair pair = new AnalyticEventPair(key, value);
            eventPairs.add(pair);
        }
    }

    boolean hasDetails()
    {
        return (eventPairs != null && eventPairs.size() > 0);
    }
}
