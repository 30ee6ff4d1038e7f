package Class;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection, as the system's ConnectivityManager reports
 * it. Only the link is checked: a connected network that cannot reach the web service still
 * counts as connected.
 */
public class Detecteurdeconnection {

	private Context context;

	public Detecteurdeconnection(Context cntx) {
		this.context = cntx;
	}

	/**
	 * True when there is an active network and it is connected; false when there is none, or the
	 * connectivity service is missing.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				return true;
			}
		}
		return false;
	}

}
