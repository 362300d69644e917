package football.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A match screen in the tests: the host's part that Robolectric lacks, a SurfaceHolder whose
 * canvas draws into a bitmap, handed to the Playground; taps on grid points; and a look at the
 * game state that the screen draws.
 */
class Pitch implements SurfaceHolder
{
	ActivityController<FootballGroundHolder> Screen;
	Playground Ground;
	GameRun Game;
	final Bitmap Frame;
	private final Field TargetX, TargetY;

	Pitch(android.content.Intent match) throws Exception
	{
		Screen = Robolectric.buildActivity(FootballGroundHolder.class, match).setup();
		Field f = FootballGroundHolder.class.getDeclaredField("FBG");
		f.setAccessible(true);
		Ground = (Playground) f.get(Screen.get());
		f = Playground.class.getDeclaredField("GR");
		f.setAccessible(true);
		Game = (GameRun) f.get(Ground);
		TargetX = Playground.class.getDeclaredField("X");
		TargetY = Playground.class.getDeclaredField("Y");
		TargetX.setAccessible(true);
		TargetY.setAccessible(true);
		Frame = Bitmap.createBitmap(Game.GetWidth(), Game.GetHeight(), Bitmap.Config.ARGB_8888);
		Ground.surfaceCreated(this);
		Host.WaitFor("the first frame", () -> Frame.getPixel(0, 0) != 0);
	}

	void Close()
	{
		Ground.surfaceDestroyed(this);
	}

	int BallX()
	{
		return ((CoordinatesBall) Game.AccessBallPosition()).GetPositionX();
	}

	int BallY()
	{
		return ((CoordinatesBall) Game.AccessBallPosition()).GetPositionY();
	}

	/** The ball has reached the point that the last move aimed at. */
	boolean Resting()
	{
		synchronized (Game)
		{
			try
			{
				return Game.AccessBallPosition().GetX() == TargetX.getInt(Ground) && Game.AccessBallPosition().GetY() == TargetY.getInt(Ground);
			}
			catch (IllegalAccessException ex)
			{
				throw new AssertionError(ex);
			}
		}
	}

	/** The ball rests on the grid point (x, y). */
	boolean At(int x, int y)
	{
		synchronized (Game)
		{
			return Resting() && BallX() == x && BallY() == y;
		}
	}

	void Tap(int x, int y)
	{
		Point p = Game.GetRealPoint(x, y);
		TapAt(p.GetX(), p.GetY());
	}

	void TapAt(int px, int py)
	{
		Host.WaitFor("the ball at rest", this::Resting);
		try { Thread.sleep(100); } catch (InterruptedException ex) {}
		Ground.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
	}

	/** The points the ball may go to now, as the screen offers them: pixel centres. */
	List<int[]> Choices()
	{
		List<int[]> c = new ArrayList<int[]>();
		synchronized (Game)
		{
			Coordinates[] free = Game.GetPoint(BallX(), BallY()).GetAvailable();
			if (free == null)
				return c;
			boolean stuck = true;
			for (Coordinates f : free)
				stuck &= f.GetX() == -1;
			if (stuck)
				free = Game.IsRed() ? Game.DeadEndForward() : Game.DeadEndBackward();
			for (Coordinates f : free)
				if (f.GetX() > 0)
					c.add(new int[] {f.GetX(), f.GetY()});
		}
		return c;
	}

	/** A free neighbour that no line has touched yet, so that moving there passes the turn. */
	int[] Fresh()
	{
		synchronized (Game)
		{
			for (int[] c : Choices())
			{
				int x = ((CoordinatesBall) Game.AccessBallPosition()).ConvertToPositionX(c[0] - 15);
				int y = ((CoordinatesBall) Game.AccessBallPosition()).ConvertToPositionY(c[1] - 15);
				Coordinates[] next = Game.GetRealPoint(x, y).GetAvailable();
				int n = 0;
				for (int i = 0; next != null && i < next.length; i++)
					n += next[i].GetX() > -1 ? 1 : 0;
				if (n == 8)
					return new int[] {x, y};
			}
		}
		return null;
	}

	/** The pixel halfway between two grid points, where a line between them is drawn. */
	int Between(int x1, int y1, int x2, int y2)
	{
		Point a = Game.GetRealPoint(x1, y1), b = Game.GetRealPoint(x2, y2);
		synchronized (Game)
		{
			return Frame.getPixel((a.GetX() + b.GetX()) / 2, (a.GetY() + b.GetY()) / 2);
		}
	}

	@Override public Canvas lockCanvas() { return new Canvas(Frame); }
	@Override public Canvas lockCanvas(Rect dirty) { return new Canvas(Frame); }
	@Override public void unlockCanvasAndPost(Canvas canvas) {}
	@Override public Surface getSurface() { return new Surface(new SurfaceTexture(false)); }
	@Override public void addCallback(Callback callback) {}
	@Override public void removeCallback(Callback callback) {}
	@Override public boolean isCreating() { return false; }
	@Override public void setType(int type) {}
	@Override public void setFixedSize(int width, int height) {}
	@Override public void setSizeFromLayout() {}
	@Override public void setFormat(int format) {}
	@Override public void setKeepScreenOn(boolean screenOn) {}
	@Override public Rect getSurfaceFrame() { return new Rect(0, 0, Frame.getWidth(), Frame.getHeight()); }
}
