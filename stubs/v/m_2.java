// Stand-in for AndroidX NotificationManagerCompat (v.m_2): a holds the framework's manager.
package v;

import android.app.NotificationManager;
import android.content.Context;

public final class m_2 {

	public final NotificationManager a;

	public m_2(Context context) {
		a = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
