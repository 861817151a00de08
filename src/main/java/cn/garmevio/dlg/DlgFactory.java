/*
 * Shows a non-cancelable alert with two buttons, and a click on either one ends the process
 * through System.exit; before exiting, the positive button tries to open a market details page for
 * MPN, or for the app's own package when MPN is empty.
 */
package cn.garmevio.dlg;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import res.DlgStrings;

public class DlgFactory  implements DialogInterface.OnClickListener
{
	/**
	 * Package id for the market link; when it is null or empty, the calling context's package name
	 * is used instead.
	 */
	public static String MPN;

	static public void CreateDlg1(Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(DlgStrings.s04);
		builder.setMessage(DlgStrings.s02);
		builder.setCancelable(false);
		DlgFactory listener = new DlgFactory();
		builder.setPositiveButton(DlgStrings.s03, listener);
		builder.setNegativeButton(DlgStrings.s01, listener);
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		handleClick(dialog, which);
	}

	private void handleClick(DialogInterface dialog, int which)
	{
		if(which == AlertDialog.BUTTON_POSITIVE)
		{
			Context context = null;

			if(dialog instanceof Dialog)
			{
				// Only a Dialog exposes a context; for any other DialogInterface no page is
				// opened.
				context = ((Dialog)dialog).getContext();
			}

			if(context != null)
			{
				try
				{
					Uri uri = Uri.parse("market://details?id=" + (TextUtils.isEmpty(MPN) ? context.getPackageName() : MPN));
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
				catch(Throwable e)
				{
					// A failure to start the activity is only printed, and the exit still follows.
					e.printStackTrace();
				}
			}
		}

		System.exit(0);
	}
}
