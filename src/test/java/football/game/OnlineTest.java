package football.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import football.communication.Communication;
import football.communication.NationDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest
{
	private Host App;
	/**
	 * Shared by every other player a test creates; the test clears it between rounds so that each
	 * wait sees only new requests.
	 */
	private final List<String> Got = new CopyOnWriteArrayList<String>();

	@Before
	public void Start() throws Exception
	{
		App = Host.Launch();
	}

	@After
	public void Stop()
	{
		App.Stop();
	}

	private static String NewID()
	{
		// A 13-digit ID between 1700000000000 and 1799999999999, kept apart from the IDs MatchTest
		// makes, which start with 18.
		return String.valueOf(1700000000000L + System.nanoTime() % 100000000000L);
	}

	private static String Text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String DescFile() throws Exception
	{
		// The settings file is read whole; the tests expect the name, then a newline, then the
		// game level.
		return new String(Files.readAllBytes(new File(ManageConnection.FolderPath, "DescID.txt").toPath()));
	}

	@Test
	public void SettingsShowsTheRecordAndChangesNameAndLevel() throws Exception
	{
		String taken = "Taken" + NewID();
		String other = NewID();
		Communication c = App.Other(other, "POL", Got);
		// The other player takes this name first, so the same name typed here must be refused.
		c.SendMessage("11~" + other + "~" + taken + "{");
		Host.WaitFor("the other's new name", () -> Arrays.stream(ManageConnection.Comm.PlayersList()).anyMatch(p -> taken.equals(p.Name)));

		ActivityController<Settings> sc = Robolectric.buildActivity(Settings.class).setup();
		Settings s = sc.get();
		// A new player's record, shown with both a newline and a carriage return between its two
		// lines.
		assertEquals("Won: 0\n\rLost: 0", Text(s, R.id.textView9));
		EditText name = (EditText) s.findViewById(R.id.editText1);

		name.setText(taken);
		s.findViewById(R.id.ImageButtonMainSetting01).performClick();
		Host.WaitFor("refusal", () -> Text(s, R.id.textView10).equals("Username has been taken."));

		String mine = "Mine" + NewID();
		// Leading and trailing spaces are trimmed and inner runs of spaces collapsed to one: "
		// Mine   1712345678901 " is accepted as "Mine 1712345678901".
		name.setText("  " + mine.substring(0, 4) + "   " + mine.substring(4) + " ");
		s.findViewById(R.id.ImageButtonMainSetting01).performClick();
		String spaced = mine.substring(0, 4) + " " + mine.substring(4);
		Host.WaitFor("acceptance", () -> Text(s, R.id.textView10).equals("Username accepted."));
		assertEquals(spaced, ManageConnection.DescDeviceID);
		assertTrue(DescFile().startsWith(spaced + "\n"));

		name.setText("   ");
		s.findViewById(R.id.ImageButtonMainSetting01).performClick();
		// A blank name is refused at once: the text is checked right after the click, with no
		// wait.
		assertEquals("Username can't be empty.", Text(s, R.id.textView10));

		((RadioButton) s.findViewById(R.id.radio2)).setChecked(true);
		// After the screen is destroyed, the level is 2 and the file holds the name followed by 2.
		sc.pause().stop().destroy();
		assertEquals(2, ManageConnection.GameLevel);
		assertEquals(spaced + "\n2", DescFile());
	}

	@Test
	public void PlayersTabListsOthersGreysTheBusyAndDropsWhoLeaves() throws Exception
	{
		String free = NewID(), busy = NewID();
		Communication f = App.Other(free, "POL", Got);
		Communication b = App.Other(busy, "POL", Got);
		// The message this player sends to mark itself as in a match; the app's list must then
		// show it as busy.
		b.SendMessage("12~1{");
		Host.WaitFor("busy flag", () -> Host.Busy(ManageConnection.Comm, busy));

		ActivityController<Tabs> tc = Robolectric.buildActivity(Tabs.class).setup();
		Tabs tabs = tc.get();
		ListView list = (ListView) tabs.findViewById(R.id.ListView01);
		Host.WaitFor("both in the list", () -> Row(list, free) >= 0 && Row(list, busy) >= 0);
		// The list leaves out this device's own entry.
		assertEquals(-1, Row(list, ManageConnection.DeviceID));

		PlayerView busyView = (PlayerView) list.getAdapter().getView(Row(list, busy), null, list);
		// Busy players are greyed and ignore clicks; free players are white and open an invitation
		// when clicked.
		assertEquals(Color.GRAY, ((TextView) busyView.getChildAt(0)).getCurrentTextColor());
		// Shown on two lines, without the carriage return the Settings record has.
		assertEquals("Won: 0\nLost: 0", busyView.GetResult());
		list.performItemClick(busyView, Row(list, busy), 0);
		assertNull(shadowOf(tabs).getNextStartedActivity());

		PlayerView freeView = (PlayerView) list.getAdapter().getView(Row(list, free), null, list);
		assertEquals(Color.WHITE, ((TextView) freeView.getChildAt(0)).getCurrentTextColor());
		list.performItemClick(freeView, Row(list, free), 0);
		Intent invite = shadowOf(tabs).getNextStartedActivity();
		assertEquals(IntermediateSettings.class.getName(), invite.getComponent().getClassName());
		// The invitation carries GameType 4 and the chosen player's ID, the same extras
		// MatchTest.Invite builds.
		assertEquals(4, invite.getIntExtra("GameType", 0));
		assertEquals(free, invite.getStringExtra("PartnerID"));

		f.CloseSocketAndQuit();
		// Closing the other player's connection makes the app drop that player from the open list.
		Host.WaitFor("the leaver gone", () -> Row(list, free) == -1);
		tc.pause().stop().destroy();
	}

	private static int Row(ListView list, String id)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((football.communication.PlayerDetails) list.getAdapter().getItem(i)).ID.equals(id))
				return i;
		return -1;
	}

	@Test
	public void NationsTabSortsByPointsWithFlagsKeptInFiles() throws Exception
	{
		// A match's end sends its nation's row to all
		App.Other(NewID(), "NOR", Got).SendMessage("6~3~0{");
		// Together with the NOR player's message above, the two players send opposite scores, so
		// NOR should rank above FIN.
		App.Other(NewID(), "FIN", Got).SendMessage("6~0~3{");
		ActivityController<Tabs> tc = Robolectric.buildActivity(Tabs.class).setup();
		Tabs tabs = tc.get();
		((FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Runs the queued main-looper work so that the NationsList fragment exists before it is
		// looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		NationsList fragment = (NationsList) tabs.getSupportFragmentManager().findFragmentByTag("NationsList");
		ListView list = (ListView) fragment.getView().findViewById(R.id.ListView02);
		Host.WaitFor("nations", () -> Nation(list, "NOR") != null && Nation(list, "FIN") != null && Nation(list, "NOR").Points > 0);

		List<String> order = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			NationDetails n = (NationDetails) list.getAdapter().getItem(i);
			// Rows must run from most points to fewest.
			if (i > 0)
				assertTrue(((NationDetails) list.getAdapter().getItem(i - 1)).Points >= n.Points);
			order.add(n.ID);
		}
		assertTrue(order.indexOf("NOR") < order.indexOf("FIN"));

		NationView nor = (NationView) list.getAdapter().getView(order.indexOf("NOR"), null, list);
		assertEquals("Norway", nor.GetNation());
		File flag = new File(tabs.getExternalFilesDir(null), "NOR.png");
		// The flag must end up both in NOR.png under the external files folder and in the view's
		// image.
		Host.WaitFor("flag file", () -> flag.exists() && ((ImageView) nor.getChildAt(0)).getDrawable() != null);

		// Once kept, the flag is read from the file without the server
		long kept = flag.lastModified();
		NationView again = new NationView(tabs, "NOR", "Norway", 1);
		assertNotNull(((ImageView) again.getChildAt(0)).getDrawable());
		Thread.sleep(300);
		// An unchanged modified time after 300 ms shows the file was only read, not written again.
		assertEquals(kept, flag.lastModified());

		// A flag that comes in after SetAll moved the view to another nation is not shown there
		NationView moved = new NationView(tabs, "DNK", "Denmark", 0);
		long end = System.currentTimeMillis() + 15000;
		// Waits, for up to 15 s, until work is queued on the main looper, so that the work is
		// still pending when SetAll switches the view to NOR.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
			Thread.sleep(20);
		moved.SetAll("NOR", "Norway", 1);
		shadowOf(Looper.getMainLooper()).idle();
		// After the queued work runs, the image must still be NOR's flag as read from its file.
		assertTrue(((BitmapDrawable) ((ImageView) moved.getChildAt(0)).getDrawable()).getBitmap().sameAs(((BitmapDrawable) Drawable.createFromPath(flag.getPath())).getBitmap()));
		tc.pause().stop().destroy();
	}

	private static NationDetails Nation(ListView list, String id)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((NationDetails) list.getAdapter().getItem(i)).ID.equals(id))
				return (NationDetails) list.getAdapter().getItem(i);
		return null;
	}

	@Test
	public void InvitationIsSentAndClosedByEachAnswer() throws Exception
	{
		String other = NewID();
		Communication c = App.Other(other, "POL", Got);
		// Five endings for one invitation, matched by index with the info lines: two messages from
		// the other player, the Cancel button, BACK, and the other player's accept, which leaves a
		// single space as the info.
		String[] answers = {"2~2~" + other + "~Bob~" + ManageConnection.DeviceID + "~1{", "2~3~" + other + "~Bob~" + ManageConnection.DeviceID + "{", "cancel", "back", "2~1~" + ManageConnection.DeviceID + "{"};
		String[] infos = {"Player Bob does not want to play.", "Player Bob is busy.", "Canceled.", "Canceled.", " "};
		for (int i = 0; i < answers.length; i++)
		{
			// A new invitation each round, built the way the players list builds one.
			Intent invite = new Intent(App.Main.get(), IntermediateSettings.class).putExtra("GameType", 4).putExtra("PartnerID", other).putExtra("Desc", "Bob").putExtra("Result", "Won: 0#Lost: 0");
			IntermediateSettings is = Robolectric.buildActivity(IntermediateSettings.class, invite).setup().get();
			is.findViewById(R.id.ImageButtonSetting01).performClick();
			Intent wait = shadowOf(is).getNextStartedActivity();
			assertEquals(WaitingScreen.class.getName(), wait.getComponent().getClassName());
			// The invitation must reach the other player before it is answered.
			Host.WaitFor("the invitation", () -> Got.stream().anyMatch(r -> r.startsWith("2~0~" + ManageConnection.DeviceID + "~")));
			Got.clear();

			ActivityController<WaitingScreen> wc = Robolectric.buildActivity(WaitingScreen.class, wait).setup();
			WaitingScreen ws = wc.get();
			if (answers[i].equals("cancel"))
				ws.findViewById(R.id.ImageButtonWaiting01).performClick();
			else if (answers[i].equals("back"))
				ws.onBackPressed();
			else
				c.SendMessage(answers[i]);
			Host.WaitFor("the screen closed", ws::isFinishing);
			assertEquals(infos[i], IntermediateSettings.Info);
			// Cancelling from this side, whether by button or by BACK, also tells the other
			// player.
			if (i == 2 || i == 3)
				Host.WaitFor("the cancel", () -> Got.contains("2~2~" + ManageConnection.DeviceID + "~" + ManageConnection.DescDeviceID));
			if (i == 4)
			{
				Intent match = shadowOf(ws).getNextStartedActivity();
				assertEquals(FootballGroundHolder.class.getName(), match.getComponent().getClassName());
				int type = match.getIntExtra("GameType", 0);
				// The started match must be of GameType 3 or 4, and the test accepts either.
				assertTrue(type == 3 || type == 4);
			}
			wc.pause().stop().destroy();
			Got.clear();
		}
	}

	@Test
	public void BeingInvitedOpensWaitingScreenOrNotifiesOrAnswersBusy() throws Exception
	{
		String other = NewID();
		Communication c = App.Other(other, "POL", Got);
		// An invitation from Ann with her record, play-to 5, a 12 s move time and this side
		// playing blue, as the WaitingScreen texts below show.
		String invite = "2~0~" + ManageConnection.DeviceID + "~Ann~Won: 3#Lost: 1~5~true~12~3{";
		String refused = "2~2~" + ManageConnection.DeviceID + "~" + ManageConnection.DescDeviceID;

		// In front: WaitingScreen with the invitation; Accept, Cancel and BACK
		for (int i = 0; i < 3; i++)
		{
			c.SendMessage(invite);
			Host.WaitFor("WaitingScreen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent wait = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			ActivityController<WaitingScreen> wc = Robolectric.buildActivity(WaitingScreen.class, wait).setup();
			WaitingScreen ws = wc.get();
			assertEquals("Opponent:\nAnn", Text(ws, R.id.textView1));
			assertEquals("Won: 3\nLost: 1", Text(ws, R.id.textView2));
			assertEquals("Time for one move: 12s", Text(ws, R.id.textView3));
			assertEquals("You play BLUE.", Text(ws, R.id.textView4));
			assertEquals("Game to 5 wins.", Text(ws, R.id.textView5));
			if (i == 0)
			{
				ws.findViewById(R.id.ImageButtonWaiting02).performClick();
				Host.WaitFor("the accept", () -> Got.contains("2~1"));
				assertEquals(FootballGroundHolder.class.getName(), shadowOf(ws).getNextStartedActivity().getComponent().getClassName());
			}
			else
			{
				if (i == 1)
					ws.findViewById(R.id.ImageButtonWaiting01).performClick();
				else
					ws.onBackPressed();
				Host.WaitFor("the refusal", () -> Got.contains(refused));
			}
			assertTrue(ws.isFinishing());
			wc.pause().stop().destroy();
			// Resuming MainActivity puts the app back in front for the next round.
			App.Main.resume();
			Got.clear();
		}

		// In the background: a notification, taken back by the inviter's cancel
		App.Main.pause().stop();
		// IntentNo is 0 outside a match; the match screen created below sets it to 101.
		assertEquals(0, ManageConnection.IntentNo);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		c.SendMessage(invite);
		// With the app in the background, the invitation shows as a notification, and the
		// inviter's cancel removes one notification again.
		Host.WaitFor("the notification", () -> shadowOf(nm).getAllNotifications().size() == 2);
		c.SendMessage("2~2~" + other + "~Ann~" + ManageConnection.DeviceID + "~0{");
		Host.WaitFor("the notification gone", () -> shadowOf(nm).getAllNotifications().size() == 1);

		// During a match the app answers busy by itself
		Robolectric.buildActivity(FootballGroundHolder.class, new Intent().putExtra("GameType", 1).putExtra("PlayTo", 1).putExtra("Time", 10)).create();
		assertEquals(101, ManageConnection.IntentNo);
		c.SendMessage(invite);
		// While the match screen exists, the app answers the invitation as busy with no screen
		// involved.
		Host.WaitFor("busy answer", () -> Got.contains("2~3~" + ManageConnection.DeviceID + "~" + ManageConnection.DescDeviceID));
	}

	@Test
	public void ExitClosesTheConnectionAndOthersSeeTheLeave() throws Exception
	{
		Communication c = App.Other(NewID(), "POL", Got);
		String me = ManageConnection.DeviceID;
		// The other player must first see this device, so the later check for its absence shows
		// that it really left.
		Host.WaitFor("me listed for the other", () -> Host.Listed(c, me));
		App.Main.get().findViewById(R.id.ImageButton07).performClick();
		assertNotNull(shadowOf(App.Main.get()).getNextStoppedService());
		App.Service.destroy();
		// Destroying the service clears the static Comm, and the other player's list must then
		// drop this device.
		assertNull(ManageConnection.Comm);
		Host.WaitFor("the leave", () -> !Host.Listed(c, me));
		assertTrue(App.Main.get().isFinishing());
	}
}
