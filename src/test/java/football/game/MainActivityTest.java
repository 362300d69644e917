/*
 * Drives MainActivity under Robolectric together with the ManageConnection service it starts. The
 * tests check that MENU and BACK switch between the two panels, which screen each menu button
 * opens and with which GameType, the Help rules text, and that the exit path stops the service.
 */
package football.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity Main;
	private ServiceController<ManageConnection> Service;

	@Before
	public void Start()
	{
		Main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The service is built from the intent MainActivity itself started, so it runs with
		// whatever that intent carries.
		Service = Robolectric.buildService(ManageConnection.class, shadowOf(Main).getNextStartedService()).create();
	}

	@After
	public void Stop()
	{
		// The exit test destroys the service itself, which leaves Comm null, so a second destroy
		// is skipped here.
		if (ManageConnection.Comm != null)
			Service.destroy();
	}

	@Test
	public void MenuAndBackSwitchTheOptionsPanel()
	{
		ViewAnimator panels = (ViewAnimator) Main.findViewById(R.id.viewAnimator1);
		KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

		Main.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		// Child 1 of the animator is the options panel and child 0 the play buttons; each MENU
		// press flips between them.
		assertEquals(1, panels.getDisplayedChild());
		Main.onKeyDown(KeyEvent.KEYCODE_MENU, menu);
		assertEquals(0, panels.getDisplayedChild());

		// A long BACK toggles, and its own key-up is swallowed
		Main.onKeyLongPress(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, panels.getDisplayedChild());
		Main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, panels.getDisplayedChild());

		// A short BACK returns to the play buttons without leaving
		Main.onKeyUp(KeyEvent.KEYCODE_BACK, back);
		assertEquals(0, panels.getDisplayedChild());
		assertTrue(!Main.isFinishing());
	}

	@Test
	public void EachMenuButtonOpensItsScreen()
	{
		// Each row holds the button id, the screen class it must start, and the expected GameType
		// extra, or null where none is checked.
		Object[][] buttons = {
			{R.id.ImageButton01, IntermediateSettings.class, 2},
			{R.id.ImageButton03, IntermediateSettings.class, 0},
			{R.id.ImageButton02, Tabs.class, null},
			{R.id.ImageButton04, Settings.class, null},
			{R.id.ImageButton06, Help.class, null}};
		for (Object[] b : buttons)
		{
			Main.findViewById((Integer) b[0]).performClick();
			Intent next = shadowOf(Main).getNextStartedActivity();
			assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
			if (b[2] != null)
				assertEquals(b[2], next.getIntExtra("GameType", -1));
			// The opened screen is started from the real intent, which shows that it accepts the
			// extras it was given without finishing at once.
			Activity screen = Robolectric.buildActivity(((Class<?>) b[1]).asSubclass(Activity.class), next).setup().get();
			assertTrue(!screen.isFinishing());
		}
	}

	@Test
	public void HelpShowsTheRules()
	{
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		assertTrue(((TextView) help.findViewById(R.id.TVRules)).getText().toString().contains("Dead end"));
	}

	@Test
	public void ExitStopsTheServiceAndCloses()
	{
		Main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Main.findViewById(R.id.ImageButton07).performClick();
		assertEquals(ManageConnection.class.getName(), shadowOf(Main).getNextStoppedService().getComponent().getClassName());
		Service.destroy();
		// Destroying the service clears the static Comm, which Stop and Host.Stop check before
		// destroying again.
		assertNull(ManageConnection.Comm);
		assertTrue(Main.isFinishing());
	}
}
