/*
 * Dialog button listener that dismisses the dialog whichever button was pressed.
 */
package co.drasafen.util;

import android.content.DialogInterface;

final class Prompt$1 implements DialogInterface.OnClickListener {
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
