/*
 * Launches MainActivity as the launcher would under Robolectric and checks its first panel and
 * opening alert. It then builds the ManageConnection service from the intent the activity asked to
 * start, and checks what creating that service leaves behind: two files in the app's external
 * files folder, a static connection object, the server address and one posted notification.
 */
package football.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ViewAnimator;

import football.communication.Communication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void LauncherStartsTheServiceAndOpensOnItsFirstPanel()
	{
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		assertEquals(0, ((ViewAnimator) main.findViewById(R.id.viewAnimator1)).getDisplayedChild());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("To access other options"));
		// Robolectric only records the services an activity starts and does not run them, so the
		// test takes the recorded intent and creates the service itself below.
		Intent asked = shadowOf(main).getNextStartedService();
		assertEquals(ManageConnection.class.getName(), asked.getComponent().getClassName());

		// create() runs only onCreate, and every check after this line looks at what that call
		// produced.
		ServiceController<ManageConnection> service = Robolectric.buildService(ManageConnection.class, asked).create();
		File folder = main.getExternalFilesDir(null);
		assertTrue(new File(folder, "ID.txt").exists());
		assertTrue(new File(folder, "DescID.txt").exists());
		assertNotNull(ManageConnection.Comm);
		assertEquals("127.0.0.1", Communication.Server);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// Runs onDestroy so the service created here does not stay open past the end of the test.
		service.destroy();
	}
}
