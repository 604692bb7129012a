package co.drasafen.media;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * Shows the volume level as a short toast near the bottom of the screen, building the toast and
 * its VolumnView once and reusing them on later calls.
 */
public class VolumeToast {

	private Context context;

	public VolumeToast(Context context) {
		super();
		this.context = context;
	}

	private Toast toast;

	private VolumnView volumnView;

	public void showVolume(float volume) {
		if (toast == null) {
			toast = new Toast(context);

			View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.vv, null);
			volumnView = (VolumnView) view.findViewById(ResourceIds.IdRes.volumnView);
			toast.setView(view);
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			toast.setDuration(Toast.LENGTH_SHORT);
		}

		// Each call only updates the progress and shows the same toast again.
		volumnView.setProgress(volume);
		toast.show();
	}
}
