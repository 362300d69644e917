package football.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import football.game.GameRun.GameType;
import football.game.Point.Direction;

import org.junit.Test;

/** The rules that the matches rest on, on a 480 x 800 screen: Net 65, margins 45 and 10. */
public class RulesTest
{
	private static final Direction[] Ways = {Direction.N, Direction.S, Direction.W, Direction.E, Direction.NW, Direction.SW, Direction.NE, Direction.SE};

	/** The directions still free at a point, in GetAvailable's order N S W E NW SW NE SE. */
	private static String Free(GameRun g, int x, int y)
	{
		Coordinates[] c = g.GetRealPoint(x, y).GetAvailable();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < c.length; i++)
			if (c[i].GetX() > -1)
				s.append(Ways[i]).append(' ');
		return s.toString().trim();
	}

	/** A line from (x, y) one step in a direction, marked on both ends as Playground.Move does. */
	private static void Line(GameRun g, int x, int y, Direction d, int dx, int dy)
	{
		g.GetRealPoint(x, y).Chosen(d);
		// Direction lists each way beside its opposite: N S, W E, then NW NE SW SE
		g.GetRealPoint(x + dx, y + dy).Chosen(Direction.values()[d.ordinal() ^ (d.ordinal() < 4 ? 1 : 3)]);
	}

	private static Coordinates At(GameRun g, int x, int y)
	{
		return new Coordinates(g.GetRealPoint(x, y).GetX(), g.GetRealPoint(x, y).GetY());
	}

	private static void Same(Coordinates expected, Coordinates got)
	{
		assertArrayEquals(new int[] {expected.GetX(), expected.GetY()}, new int[] {got.GetX(), got.GetY()});
	}

	@Test
	public void BoardClosesItsEdgesAndCornersAndEndsInGoalRows()
	{
		GameRun g = new GameRun(480, 800, true, GameType.PlayerPlayer, 10, null);
		assertEquals(65, g.GetNet());
		assertEquals(-4, g.GetBallSize());
		assertEquals("N S W E NW SW NE SE", Free(g, 3, 6));
		assertEquals("E NE SE", Free(g, 0, 6));
		assertEquals("W NW SW", Free(g, 6, 6));
		assertEquals("SE", Free(g, 0, 1));
		assertEquals("NE", Free(g, 0, 11));
		assertEquals("SW", Free(g, 6, 1));
		assertEquals("NW", Free(g, 6, 11));
		// The goal line is closed beside the goal, and the posts only reach in from the middle
		assertEquals("S SW SE", Free(g, 1, 1));
		assertEquals("S E SW SE", Free(g, 2, 1));
		assertEquals("N S W E NW SW NE SE", Free(g, 3, 1));
		assertEquals("N E NW NE", Free(g, 2, 11));
		assertNull(g.GetRealPoint(3, 0).GetAvailable());
		assertNull(g.GetRealPoint(3, 12).GetAvailable());

		// After a timeout GetPoint hands out the blocked corner, which offers nothing
		assertEquals("", Free(g, 0, 0));
		g.TimeOut = true;
		assertSame(g.GetRealPoint(0, 0), g.GetPoint(3, 6));
		g.LogTime();
		assertSame(g.GetRealPoint(3, 6), g.GetPoint(3, 6));
	}

	@Test
	public void PointMarksEachChosenDirectionAlone()
	{
		for (int i = 0; i < 8; i++)
		{
			Point p = new Point(100, 100, 10);
			p.Chosen(Ways[i]);
			Coordinates[] c = p.GetAvailable();
			int[][] to = {{100, 90}, {100, 110}, {90, 100}, {110, 100}, {90, 90}, {90, 110}, {110, 90}, {110, 110}};
			for (int k = 0; k < 8; k++)
				assertArrayEquals(k == i ? new int[] {-1, -1} : to[k], new int[] {c[k].GetX(), c[k].GetY()});
		}
	}

	@Test
	public void BallConvertsBetweenPixelsAndGridPositions()
	{
		CoordinatesBall b = new CoordinatesBall(65, 45, 10);
		assertEquals(45 + 3 * 65 - 15, b.GetX());
		assertEquals(3, b.GetPositionX());
		assertEquals(6, b.GetPositionY());
		// A tap snaps to the nearest point's sprite corner
		assertEquals(45 + 2 * 65 - 15, b.RecalculateX(45 + 2 * 65 + 30));
		assertEquals(10 + 4 * 65 - 15, b.RecalculateY(10 + 4 * 65 - 30));
		assertEquals(5, b.ConvertToPositionX(b.ConvertToX(5)));
		assertEquals(11, b.ConvertToPositionY(b.ConvertToY(11)));
		b.SetPoints(b.ConvertToX(1), b.ConvertToY(9));
		assertEquals(1, b.GetPositionX());
		assertEquals(9, b.GetPositionY());
	}

	@Test
	public void TurnPassesOnFreshPointsAndDeadEndsButNotOnBounces()
	{
		GameRun g = new GameRun(480, 800, true, GameType.PlayerPlayer, 10, null);
		Line(g, 3, 6, Direction.N, 0, -1);
		g.SetForBack(3, 5, true);
		assertFalse(g.IsRed());
		Line(g, 3, 5, Direction.SE, 1, 1);
		g.SetForBack(4, 6, true);
		assertTrue(g.IsRed());
		// Back on the centre, which a line already touches: the same side moves again
		Line(g, 4, 6, Direction.W, -1, 0);
		g.SetForBack(3, 6, true);
		assertTrue(g.IsRed());
		// The side line bounces too
		Line(g, 1, 6, Direction.W, -1, 0);
		g.SetForBack(0, 6, true);
		assertTrue(g.IsRed());
		// A corner with its only line used is a dead end: the turn passes
		Line(g, 0, 1, Direction.SE, 1, 1);
		g.SetForBack(0, 1, true);
		assertFalse(g.IsRed());
		// A goal always passes it
		g.SetForBack(3, 0, true);
		assertTrue(g.IsRed());
	}

	@Test
	public void DeadEndTargetsAreEachColumnsFarthestPointsWithFreeLines()
	{
		GameRun g = new GameRun(480, 800, true, GameType.PlayerPlayer, 10, null);
		g.SetForBack(3, 6, false);
		Line(g, 3, 6, Direction.N, 0, -1);
		g.SetForBack(3, 5, true);
		Line(g, 3, 5, Direction.N, 0, -1);
		g.SetForBack(3, 4, true);
		Line(g, 3, 6, Direction.S, 0, 1);
		g.SetForBack(3, 7, true);
		Same(At(g, 3, 4), g.DeadEndForward()[3]);
		Same(At(g, 3, 7), g.DeadEndBackward()[3]);
		Same(At(g, 3, 4), g.GetEndForward()[3]);
		// Columns the ball never reached offer nothing
		assertTrue(g.DeadEndForward()[0].GetX() <= 0);
		assertTrue(g.DeadEndBackward()[6].GetX() <= 0);
		// A farthest point without free lines is kept negated, so it is not offered
		Line(g, 0, 1, Direction.SE, 1, 1);
		g.SetForBack(0, 1, true);
		assertTrue(g.DeadEndForward()[0].GetX() < 0);
		assertEquals(-g.GetRealPoint(0, 1).GetY(), g.DeadEndForward()[0].GetY());
	}

	@Test
	public void TimeRunsOutIntoTheOtherSidesTurnAndRemoteTurnsWaitForTheirFour()
	{
		GameRun g = new GameRun(480, 800, true, GameType.PlayerRedComputerBlue, 5, null);
		g.LogTime();
		assertEquals(5, g.GetTime(false));
		assertFalse(g.CanMove());
		g.LastMoveTime -= 3000;
		assertEquals(2, g.GetTime(false));
		assertTrue(g.CanMove());
		g.LastMoveTime -= 4000;
		assertEquals(6, g.GetTime(false));
		assertFalse(g.IsRed());
		assertFalse(g.CanMove());
		assertSame(g.GetRealPoint(0, 0), g.GetPoint(3, 6));

		// Blue is the remote side here: its turn shows 0 when over, and passes only when forced
		GameRun r = new GameRun(480, 800, false, GameType.PlayerRedRemoteBlue, 5, null);
		r.LogTime();
		r.LastMoveTime -= 60000;
		assertEquals(0, r.GetTime(false));
		assertFalse(r.IsRed());
		assertEquals(6, r.GetTime(true));
		assertTrue(r.IsRed());
		assertSame(r.GetRealPoint(0, 0), r.GetPoint(3, 6));
	}

	@Test
	public void EasyComputerHeadsForItsGoalInAFixedOrder()
	{
		GameRun g = new GameRun(480, 800, false, GameType.PlayerRedComputerBlue, 10, null);
		Same(At(g, 3, 7), g.ComputeBlueMove(g.GetRealPoint(3, 6).GetAvailable(), false));
		Same(At(g, 3, 5), g.ComputeBlueMove(g.GetRealPoint(3, 6).GetAvailable(), true));
		Line(g, 3, 6, Direction.S, 0, 1);
		Same(At(g, 4, 7), g.ComputeBlueMove(g.GetRealPoint(3, 6).GetAvailable(), false));
	}

	@Test
	public void NormalComputerTakesTheBounceThatGivesAnotherMove()
	{
		GameRun g = new GameRun(480, 800, false, GameType.PlayerRedComputerBlue, 10, null);
		Line(g, 4, 7, Direction.E, 1, 0);
		Same(At(g, 4, 7), new GameRunNormal(480, 800, false, GameType.PlayerRedComputerBlue, 10, null) {{ Plan = g.Plan; }}.ComputeBlueMove(g.GetRealPoint(3, 6).GetAvailable(), false));
		// At a dead end it jumps to the farthest target toward its goal
		GameRunNormal n = new GameRunNormal(480, 800, false, GameType.PlayerRedComputerBlue, 10, null);
		Coordinates[] targets = {new Coordinates(-1, -1), new Coordinates(100, 300), new Coordinates(200, 500), new Coordinates(300, 400), new Coordinates(-1, -1), new Coordinates(-5, -700), new Coordinates(-1, -1)};
		Same(targets[2], n.ComputeBlueMove(targets, false));
		Same(targets[1], n.ComputeBlueMove(targets, true));
	}

	@Test
	public void HardComputerLooksAheadBetweenFreshPoints()
	{
		GameRunHard h = new GameRunHard(480, 800, false, GameType.PlayerRedComputerBlue, 10, null);
		// Lines beside the south-east and south-west points leave the south one the most room
		Line(h, 5, 8, Direction.S, 0, 1);
		Line(h, 1, 8, Direction.S, 0, 1);
		Same(At(h, 3, 7), h.ComputeBlueMove(h.GetRealPoint(3, 6).GetAvailable(), false));
		// A bounce point beats them all
		Line(h, 2, 7, Direction.W, -1, 0);
		Same(At(h, 2, 7), h.ComputeBlueMove(h.GetRealPoint(3, 6).GetAvailable(), false));
	}

	@Test
	public void HardComputerPicksOnlyAmongTiedFreshPoints()
	{
		// Straight down and sideways are used, and every neighbour of the two fresh diagonals
		// below is touched, so their look-ahead totals are both 0
		GameRunHard h = new GameRunHard(480, 800, false, GameType.PlayerRedComputerBlue, 10, null);
		Line(h, 3, 6, Direction.S, 0, 1);
		Line(h, 3, 6, Direction.W, -1, 0);
		Line(h, 3, 6, Direction.E, 1, 0);
		Line(h, 3, 8, Direction.W, -1, 0);
		Line(h, 3, 8, Direction.E, 1, 0);
		Line(h, 5, 6, Direction.S, 0, 1);
		Line(h, 5, 8, Direction.E, 1, 0);
		Line(h, 1, 6, Direction.S, 0, 1);
		Line(h, 1, 8, Direction.W, -1, 0);
		for (int i = 0; i < 60; i++)
		{
			Coordinates c = h.ComputeBlueMove(h.GetRealPoint(3, 6).GetAvailable(), false);
			assertTrue(c.GetY() == At(h, 4, 7).GetY() && (c.GetX() == At(h, 4, 7).GetX() || c.GetX() == At(h, 2, 7).GetX()));
		}

		// The same among the defence moves up, when nothing else is left
		GameRunHard d = new GameRunHard(480, 800, false, GameType.PlayerRedComputerBlue, 10, null);
		Line(d, 3, 6, Direction.N, 0, -1);
		Line(d, 3, 6, Direction.S, 0, 1);
		Line(d, 3, 6, Direction.W, -1, 0);
		Line(d, 3, 6, Direction.E, 1, 0);
		Line(d, 3, 6, Direction.SW, -1, 1);
		Line(d, 3, 6, Direction.SE, 1, 1);
		Line(d, 3, 4, Direction.W, -1, 0);
		Line(d, 3, 4, Direction.E, 1, 0);
		Line(d, 5, 4, Direction.S, 0, 1);
		Line(d, 5, 6, Direction.E, 1, 0);
		Line(d, 1, 4, Direction.S, 0, 1);
		Line(d, 1, 6, Direction.W, -1, 0);
		for (int i = 0; i < 60; i++)
		{
			Coordinates c = d.ComputeBlueMove(d.GetRealPoint(3, 6).GetAvailable(), false);
			assertTrue(c.GetY() == At(d, 4, 5).GetY() && (c.GetX() == At(d, 4, 5).GetX() || c.GetX() == At(d, 2, 5).GetX()));
		}
	}
}
