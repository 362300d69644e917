package football.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import football.communication.Communication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MatchTest
{
	private Host App;
	private Pitch Match;

	@Before
	public void Start() throws Exception
	{
		App = Host.Launch();
	}

	@After
	public void Stop()
	{
		// Match holds the Pitch that is still open; a test that closes its own Pitch sets this
		// field back to null.
		if (Match != null)
			Match.Close();
		App.Stop();
	}

	/** IntermediateSettings as a menu button opens it, with its play-to lowered by Minus taps. */
	private static ActivityController<IntermediateSettings> Options(int gameType, int minus)
	{
		// Each Minus tap lowers play-to by one: no taps leave 3, one leaves 2 and two leave 1, as
		// the Start calls below expect.
		ActivityController<IntermediateSettings> ic = Robolectric.buildActivity(IntermediateSettings.class, new Intent().putExtra("GameType", gameType)).setup();
		for (int i = 0; i < minus; i++)
			ic.get().findViewById(R.id.ImageButtonSetting03).performClick();
		return ic;
	}

	/**
	 * Presses start on the settings screen and checks that the intent carries the expected
	 * GameType, PlayTo and Time before a Pitch is built on it; Match keeps it so Stop can close
	 * it.
	 */
	private Pitch Start(IntermediateSettings is, int gameType, int playTo, int time) throws Exception
	{
		is.findViewById(R.id.ImageButtonSetting01).performClick();
		Intent match = shadowOf(is).getNextStartedActivity();
		assertEquals(FootballGroundHolder.class.getName(), match.getComponent().getClassName());
		assertEquals(gameType, match.getIntExtra("GameType", -1));
		assertEquals(playTo, match.getIntExtra("PlayTo", -1));
		assertEquals(time, match.getIntExtra("Time", -1));
		return Match = new Pitch(match);
	}

	private static boolean Rest(Pitch p)
	{
		return p.Resting();
	}

	/** Taps CONTINUE under the goal banner until the screen acts on it. */
	private static void Continue(Pitch p, java.util.function.BooleanSupplier done)
	{
		// The tap goes below the middle by half of 0.625 times the width. On a 720 by 1280 game it
		// lands at x 360 and y 640 + 225 = 865. The tap is repeated on every poll until done
		// holds.
		int y = (int) (p.Game.GetHeight() / 2.0 + p.Game.GetWidth() * 0.625 / 2.0);
		Host.WaitFor("CONTINUE", () -> {
			p.Ground.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.Game.GetWidth() / 2, y, 0));
			return done.getAsBoolean();
		});
	}

	private static int TimerBoard(Pitch p)
	{
		// A pixel near the top-right corner. Compared with the Grass pixel it tells whether the
		// move timer is drawn (the colours differ) or not (they are equal).
		return p.Frame.getPixel(p.Game.GetWidth() - 20, 10);
	}

	private static int Grass(Pitch p)
	{
		return p.Frame.getPixel(p.Game.GetWidth() - 5, p.Game.GetHeight() / 2);
	}

	@Test
	public void ComputerAtEachLevelPlaysItsTurnsAndTimeoutsPassTheTurn() throws Exception
	{
		// GameLevel 0, 1 and 2 must give these three game classes, in this order.
		Class<?>[] levels = {GameRun.class, GameRunNormal.class, GameRunHard.class};
		for (int level = 0; level < 3; level++)
		{
			ManageConnection.GameLevel = level;
			IntermediateSettings is = Options(2, 0).get();
			((SeekBar) is.findViewById(R.id.seekBar1)).setProgress(1);
			// With the seek bar at 1 the Time extra becomes 6, while play-to stays at its default
			// of 3.
			Pitch p = Start(is, 2, 3, 6);
			assertEquals(levels[level], p.Game.getClass());

			// Whoever starts, the computer plays blue and hands red its turn
			Host.WaitFor("red's turn", () -> p.Game.IsRed() && Rest(p) && p.Choices().size() > 1 && p.Fresh() != null);
			assertNotEquals(Grass(p), TimerBoard(p));
			int x = p.BallX(), y = p.BallY();
			// The tap is three rows off the ball and stays on the board: a ball at y 6 gives a tap
			// at 3, and one at y 2 gives a tap at 5. The tap must be ignored, so the ball stays
			// put and red keeps the move.
			p.Tap(x, y > 5 ? y - 3 : y + 3);
			Thread.sleep(300);
			assertTrue(p.At(x, y) && p.Game.IsRed());

			int[] to = p.Fresh();
			p.Tap(to[0], to[1]);
			Host.WaitFor("red's move", () -> p.At(to[0], to[1]));
			assertFalse(p.Game.IsRed());
			Thread.sleep(100);
			// A played move leaves a white segment between the old ball point and the new one.
			assertEquals(Color.WHITE, p.Between(x, y, to[0], to[1]));

			// The computer's answer moves the ball off red's point and hands the turn back to red.
			Host.WaitFor("the computer's move", () -> p.Game.IsRed() && Rest(p) && !p.At(to[0], to[1]));
			// Red lets its time run out: the turn passes to the computer
			Host.WaitFor("the timeout", () -> !p.Game.IsRed());
			p.Close();
			Match = null;
		}
	}

	@Test
	public void ComputerMatchEndsAtPlayToWithTheResultLine() throws Exception
	{
		ActivityController<IntermediateSettings> ic = Options(2, 2);
		Pitch p = Start(ic.get(), 2, 1, 5);
		long end = System.currentTimeMillis() + 60000;
		// Red heads down, as the computer does: the bottom goal counts for blue
		while (p.Game.ResultRed + p.Game.ResultBlue == 0 && System.currentTimeMillis() < end)
		{
			List<int[]> c = p.Choices();
			if (p.Game.IsRed() && Rest(p) && !c.isEmpty())
			{
				// Sorting by y, largest first, makes red always move downward toward the bottom
				// goal.
				c.sort((a, b) -> b[1] - a[1]);
				p.TapAt(c.get(0)[0], c.get(0)[1]);
			}
			Thread.sleep(100);
		}
		assertEquals(1, p.Game.ResultBlue);
		assertEquals(0, p.Game.ResultRed);
		assertEquals(12, p.BallY());
		String result = "YOU LOST";
		Continue(p, p.Screen.get()::isFinishing);
		assertEquals(result, IntermediateSettings.Info);
		// Pausing and then resuming IntermediateSettings makes it show the static Info result in
		// its header.
		ic.pause().resume();
		assertEquals(result, ((TextView) ic.get().findViewById(R.id.headerInfo)).getText().toString());
	}

	@Test
	public void TwoPlayersTapInTurnBounceAndPlayToTheEnd() throws Exception
	{
		ActivityController<IntermediateSettings> ic = Options(0, 1);
		Pitch p = Start(ic.get(), 0, 2, 10);
		assertTrue(p.Game.IsRed() && p.At(3, 6));

		p.Tap(3, 5);
		Host.WaitFor("red's move", () -> p.At(3, 5));
		assertFalse(p.Game.IsRed());
		// No computer moves for blue, and no move timer is shown
		Thread.sleep(2500);
		assertTrue(p.At(3, 5) && !p.Game.IsRed());
		assertEquals(Grass(p), TimerBoard(p));

		p.Tap(4, 6);
		Host.WaitFor("blue's move", () -> p.At(4, 6));
		assertTrue(p.Game.IsRed());
		// Back on the used centre: a bounce, red moves again
		p.Tap(3, 6);
		Host.WaitFor("the bounce", () -> p.At(3, 6));
		assertTrue(p.Game.IsRed());

		int[][] path = {{2, 5}, {2, 4}, {3, 3}, {3, 2}, {3, 1}, {3, 0}};
		for (int[] to : path)
		{
			p.Tap(to[0], to[1]);
			Host.WaitFor("the move", () -> p.BallX() == to[0] && p.BallY() == to[1]);
		}
		Host.WaitFor("the goal", () -> p.Game.ResultRed == 1);
		assertEquals(0, p.Game.ResultBlue);

		// CONTINUE: a new board, and the other side starts
		Continue(p, () -> !p.Game.IsRed());
		Host.WaitFor("the ball back", () -> p.At(3, 6));
		Thread.sleep(300);
		assertNotEquals(Color.WHITE, p.Between(3, 6, 3, 5));

		// A straight run up column 3 to row 0. This time it gives red its second goal, which meets
		// play-to 2.
		int[][] second = {{3, 5}, {3, 4}, {3, 3}, {3, 2}, {3, 1}, {3, 0}};
		for (int[] to : second)
		{
			p.Tap(to[0], to[1]);
			Host.WaitFor("the move", () -> p.BallX() == to[0] && p.BallY() == to[1]);
		}
		Host.WaitFor("the second goal", () -> p.Game.ResultRed == 2);
		Continue(p, p.Screen.get()::isFinishing);
		assertEquals("RED WINS", IntermediateSettings.Info);
	}

	private final List<String> Took = new ArrayList<String>();

	/** The match messages that the other player got, in order. */
	private List<String> Took(Communication c)
	{
		// TakeFirst removes each message it returns and gives an empty string once none is left,
		// so every message taken is kept in the field for later checks to find.
		for (String m = c.TakeFirst(); !m.equals(""); m = c.TakeFirst())
			Took.add(m);
		return Took;
	}

	private Pitch Invite(String other, Communication c) throws Exception
	{
		// These are the same extras the players list puts on an invitation: GameType 4 plus the
		// partner's ID, name and record.
		Intent invite = new Intent().putExtra("GameType", 4).putExtra("PartnerID", other).putExtra("Desc", "Bob").putExtra("Result", "Won: 0#Lost: 0");
		IntermediateSettings is = Robolectric.buildActivity(IntermediateSettings.class, invite).setup().get();
		is.findViewById(R.id.ImageButtonSetting01).performClick();
		WaitingScreen ws = Robolectric.buildActivity(WaitingScreen.class, shadowOf(is).getNextStartedActivity()).setup().get();
		// The test treats this reply from the other player as the accept; the waiting screen
		// finishing confirms it.
		c.SendMessage("2~1~" + ManageConnection.DeviceID + "{");
		Host.WaitFor("the accept", ws::isFinishing);
		Intent match = shadowOf(ws).getNextStartedActivity();
		assertEquals(4, match.getIntExtra("GameType", -1));
		Match = new Pitch(match);
		// Waits until the other side lists this device as being in a match.
		Host.WaitFor("12~1", () -> Host.Busy(c, ManageConnection.DeviceID));
		return Match;
	}

	@Test
	public void OnlineMatchPlaysMovesAndTimeoutsThroughTheServer() throws Exception
	{
		// A 13-digit ID between 1800000000000 and 1899999999999, so it never matches the IDs in
		// the 1700000000000 range that OnlineTest makes.
		String other = String.valueOf(1800000000000L + System.nanoTime() % 100000000000L);
		Communication c = App.Other(other, "POL", new ArrayList<String>());
		Pitch p = Invite(other, c);

		// This app plays red, the other blue: the other's moves arrive and are played
		if (!p.Game.IsRed())
		{
			int[] to = p.Fresh();
			// Messages the test sends end in a brace, while the messages Took collects from this
			// app have none.
			c.SendMessage("1~" + to[0] + "~" + to[1] + "{");
			Host.WaitFor("the other's move", () -> p.At(to[0], to[1]) && p.Game.IsRed());
		}
		int[] mine = p.Fresh();
		p.Tap(mine[0], mine[1]);
		Host.WaitFor("the move sent", () -> Took(c).contains("1~" + mine[0] + "~" + mine[1]));
		int[] theirs = p.Fresh();
		c.SendMessage("1~" + theirs[0] + "~" + theirs[1] + "{");
		Host.WaitFor("the other's move", () -> p.At(theirs[0], theirs[1]) && p.Game.IsRed());

		// Red's time runs out: 4 goes out, and the other's 4 hands the turn back
		Host.WaitFor("the timeout sent", () -> Took(c).contains("4") && !p.Game.IsRed());
		c.SendMessage("4{");
		Host.WaitFor("the turn back", () -> p.Game.IsRed());

		// BACK resigns: the other gets 7, and this player's record a loss
		p.Screen.get().onBackPressed();
		// Resigning counts a loss in this player's own record, so Lost goes from 0 to 1.
		Host.WaitFor("the resignation", () -> Took(c).contains("7") && ManageConnection.OwnResult.equals("Won: 0#Lost: 1"));
		p.Screen.pause().stop().destroy();
		Host.WaitFor("12~0", () -> !Host.Busy(c, ManageConnection.DeviceID));
		p.Close();

		// The other resigns: this side wins, and the end of the match goes out
		Pitch q = Invite(other, c);
		c.SendMessage("7{");
		// The other player's resignation ends the match with red at 3 and adds a win to this
		// player's record.
		Host.WaitFor("the win", () -> q.Game.ResultRed == 3 && ManageConnection.OwnResult.equals("Won: 1#Lost: 1"));
		assertEquals("RED WINS", IntermediateSettings.Info);
	}

	/** What Robolectric leaves out of a device's SoundPool: each play starts a stream of its own. */
	@Implements(SoundPool.class)
	public static class Speaker extends ShadowSoundPool
	{
		static final List<Integer> Stopped = new ArrayList<Integer>();
		/**
		 * Stream IDs start past 100, so the first three plays return 101, 102 and 103.
		 */
		private int Streams = 100;

		@Implementation
		protected int _play(int soundID, float left, float right, int priority, int loop, float rate, int playerIId)
		{
			return ++Streams;
		}

		@Implementation
		protected void stop(int streamID)
		{
			Stopped.add(streamID);
		}
	}

	@Test
	@Config(shadows = Speaker.class)
	public void EachSoundStopsTheStreamsStillPlaying()
	{
		Speaker.Stopped.clear();
		Audio a = new Audio(RuntimeEnvironment.getApplication());
		a.PlayBounce();
		a.PlayKick();
		a.PlayWhistle();
		// Stopped records each stop call in order. Since plays are numbered from 101, the expected
		// list names the stopped streams by the order in which they were started.
		assertEquals(Arrays.asList(101, 101, 102), Speaker.Stopped);
	}
}
