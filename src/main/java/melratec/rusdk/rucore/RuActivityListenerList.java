/*
 * Keeps activity listeners in order in a public Vector; Add accepts duplicates and nulls.
 */
package melratec.rusdk.rucore;

import java.util.Vector;

public class RuActivityListenerList
{
	public Vector<RuActivityListener> m_list = new Vector<RuActivityListener>();

	public void Add(RuActivityListener listener)
	{
		m_list.add(listener);
	}

	public void Clear()
	{
		m_list.clear();
	}
}
