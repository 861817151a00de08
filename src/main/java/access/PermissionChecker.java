/*
 * Two boolean checks: one asks the system for the current grant state, the other reads the result
 * arrays of a permission request.
 */
package access;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionChecker
{
	public static boolean hasPermissions(Context context, String[] permissions)
	{
		// Stops at the first permission not granted; an empty array gives true.
		for(String p : permissions)
		{
			if(ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * True when every permission of required is in perms with a granted result.
	 */
	public static boolean isGranted(String[] perms, int[] grantResults, String[] required)
	{
		for(String r : required)
		{
			boolean ok = false;
			// Walks only as far as the shorter array; a permission listed twice passes if any of
			// its entries is granted.
			for(int i = 0; i < perms.length && i < grantResults.length; i++)
			{
				if(r.equals(perms[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED)
				{
					ok = true;
				}
			}
			if(!ok)
			{
				return false;
			}
		}
		return true;
	}
}
