/*
 * Holds one key–value string pair of an analytics event.
 */
package melratec.rusdk.ruanalytics;

public class AnalyticEventPair
{
    public String key;
    public String value;

    AnalyticEventPair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
