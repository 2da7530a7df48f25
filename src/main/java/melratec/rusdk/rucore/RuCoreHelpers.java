package melratec.rusdk.rucore;

import android.content.Context;
import android.os.Build;

public class RuCoreHelpers
{
	// Kindle Fire and other Amazon devices report Amazon as their manufacturer
	public static boolean GetIsAmazonModel(Context context)
	{
		return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
