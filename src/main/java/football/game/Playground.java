/*
 * Draws and runs one match of a ball game played by moves between points, on a SurfaceView. The
 * constructor picks a GameRun, GameRunNormal or GameRunHard by ManageConnection.GameLevel, then
 * decodes and scales the bitmaps and paints the field lines into a mutable Background bitmap. Each
 * Go call locks the canvas and, while holding the GR monitor, runs ReDraw. ReDraw restores dirty
 * areas from Background, animates the ball towards the target X, Y and draws the rings, timer and
 * scores; when the ball is at rest it makes single-choice, computer or remote moves, or shows the
 * goal banner. Move checks a target against the available points and sets the next target, and
 * onTouchEvent feeds it local touches. Remote play exchanges '~'-separated messages through
 * Communication; SendResult and NewGame close a point or the match, and the surface callbacks
 * start and stop the loop thread.
 */
package football.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import football.communication.Communication;

/**
 * Go and onTouchEvent both synchronize on GR, so a touch-driven Move never runs in the middle of a
 * ReDraw frame; the constructor and surface callbacks run without that lock.
 */
class Playground extends SurfaceView implements SurfaceHolder.Callback
{
	private GameRun GR;
	private GameLoopThread GLT;

	/**
	 * Top-left corners of the two turn arrows, both 2*GetNet() wide and GetNet() high and centred
	 * on RotationX; the red one sits above the centre and the blue one below it.
	 */
	private int ArrowXPos;
	private int ArrowBlueYPos;
	private int ArrowRedYPos;
	
	/**
	 * Current scale of the ball sprite; Enlarge is ManageSize's direction flag, true while the
	 * ball grows.
	 */
	private float Scale;
	private boolean Enlarge;
	/**
	 * The same pair for the goal banner, driven by ManageSizeGoal; ScaleG is reset to 0.01 on each
	 * goal.
	 */
	private boolean EnlargeG;
	private float ScaleG;
	/**
	 * Counts the banner's peaks above scale 1.0; at 5 the banner stops and CONTINUE becomes
	 * active, and NewGame resets it.
	 */
	private byte SmallBigCount;
	/**
	 * Target top-left of the 30 px ball sprite, in pixels. The ball is at rest once
	 * AccessBallPosition equals X, Y, and Move sets them to the next point's centre minus 15.
	 */
	private int X;
	private int Y;	
	/**
	 * Pivot for the 180-degree copy of the score board in PlayerPlayer: the centre of the sprite
	 * at its start position.
	 */
	private int RotationX;
	private int RotationY;	
	/**
	 * Drawing position of the sprite; it trails X, Y and moves at most 5 px per axis per frame.
	 */
	private int MovementX;
	private int MovementY;
	/**
	 * Per-frame step sizes of MovementX/Y, recomputed every frame from the remaining gap.
	 */
	private int DiffX;
	private int DiffY;
	/**
	 * Accumulated rotation of the ball sprite in degrees, changed by SpeedMove on each frame of
	 * motion.
	 */
	private int SpinAngle;
	/**
	 * Frame counter: below 8 ReDraw repaints the whole field, below 90 the arrows show, and from
	 * 98 the arrow block stops. surfaceCreated, NewGame and the remote end-of-match codes reset
	 * it.
	 */
	private int Started;
	/**
	 * True on frames where MovementX/Y still moved; it also keeps vertical motion from adding a
	 * second spin step.
	 */
	private boolean RotateBounce;
	/**
	 * Ring animation phase, raised by 0.25 per at-rest frame and wrapped to 0 past 10 -
	 * GetBallSize().
	 */
	private double RotateColors;
	/**
	 * Latch for the dead-end whistle: it plays only while this is true and clears it; Move and the
	 * timer reset set it again.
	 */
	private boolean LockIsOff;
	private Audio Sounds;
	/**
	 * Choice points for the current frame as ring centres. Reset to null each ReDraw and refilled
	 * only while the ball is at rest.
	 */
	private Coordinates Coord[];
	/**
	 * Points whose ring squares are restored from Background on every partial frame until the next
	 * full repaint nulls it.
	 */
	private Coordinates ClearChoices[];
	private Coordinates Coordinate;
	/**
	 * Buffer of line pixels from one walk, GetNet() entries long; an X of -1 marks an empty slot.
	 */
	private Coordinates Coor[];
	
	/**
	 * True while the goal banner is showing; it keeps the score update and sounds to one run per
	 * goal.
	 */
	private boolean Scored;
	/**
	 * Goal bitmap anchors fixed in the constructor from the ball's start position; see the
	 * constructor for the numbers.
	 */
	private int GoalX;
	private int Goal1Y;
	private int Goal2Y;
	/**
	 * True when the ball is in the upper half, so the upper goal is the one restored and drawn
	 * over the ball.
	 */
	private boolean SwapGoals;
	/**
	 * Half-width of the square restored around a ring centre: for ball size 0 it is 11, one more
	 * than the ring limit of 10 in ChoiceRed, whose largest radius is 9.
	 */
	private int ClearAreaSize;
	
	/**
	 * Degrees added to or taken from SpinAngle per moving frame.
	 */
	private int SpeedMove = 3;
	/**
	 * Shared scratch value: the timer reading in ReDraw, a count of set choices in ReDraw and
	 * Move, and the step index of the walk loop. Each use assigns it before reading it.
	 */
	private int Order;
	/**
	 * BackupOrder keeps the last timer value drawn; RepeatOrder counts frames since then.
	 */
	private int RepeatOrder = 0;
	private int BackupOrder = -100;
	/**
	 * Score that ends the match; the banner, sounds and SendResult all compare the results against
	 * it.
	 */
	private int PlayTo;
	
	/**
	 * Touch block: set to 8 by remote code 4 and lowered by 1 on each partial frame; onTouchEvent
	 * ignores touches until it is 0.
	 */
	private int PreventRemainingCircles = 0;
	/**
	 * Set by remote codes 7 and 10: the ball is hidden, rings and timer stop, and the scoring
	 * branch runs without adding a goal.
	 */
	private boolean EarlyFinish = false;
	/**
	 * Passed to GR.GetTime once on the next timer read, then cleared; only remote code 4 sets it.
	 */
	private boolean OnlineLock = false; 
	/**
	 * Which side starts; NewGame flips it and passes it to SetRedBlue.
	 */
	private boolean StartRedBlue;
	
	/**
	 * Last message taken from OnlineComm, split on '~'; field 0 is a numeric code.
	 */
	private String[] RemoteMove; 
	
	/**
	 * Scratch coordinates: a choice's centre before a move, and the next one-pixel step in the
	 * walk loop.
	 */
	private int TX;
	private int TY;
	/**
	 * Allows one move per rest period: cleared whenever a move is attempted and set again by
	 * ReDraw while the ball is at rest.
	 */
	private boolean TouchAvailable;
	
	/**
	 * Bounding box of the last painted line segment; -1 in LineX1 means none.
	 */
	private int LineX1, LineY1;
	private int LineX2, LineY2;
	
	/**
	 * When true the walk stores no line pixels: dead-end jumps and the return to centre after
	 * NewGame leave no line.
	 */
	private boolean NoLines;
	
	/**
	 * Mutable copy of the field with all lines painted in; every partial repaint copies rectangles
	 * from it.
	 */
	private Bitmap Background;
	private Bitmap GoalBanner;
	private Bitmap WonBanner;
	private Bitmap LostBanner;
	
	private BitmapFactory.Options Opt;
	private Paint P;
	private Paint PaintRed;
	private Paint PaintBlue;
	private Paint PaintLightBlue;
	private Paint PaintWhite;

	/**
	 * Kept in a field so Go's finally block can unlock the canvas that was locked.
	 */
	private Canvas Canva;			
	private SurfaceHolder SH;
	/**
	 * Bitmap filtering smooths the scaled and rotated ball, goals and banners.
	 */
	private Paint DrawBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * One Rect reused for every restore, so each set() must come right before its drawBitmap.
	 */
	private Rect RefreshArea;
	private Rect RctGoal;
	private Rect RctGrass;
	/**
	 * Destination of the ball bitmap: a 30 px square that rotation and scaling pivot on at (15,
	 * 15).
	 */
	private Rect Rct;
	
	private Bitmap Ball;
	private Bitmap Goal;
	
	private Bitmap Board;	
	private Bitmap RedArrow;
	private Bitmap BlueArrow;
	
	/**
	 * Most send calls check it for null; the remote game types read from it with no check, so they
	 * need an instance.
	 */
	private Communication OnlineComm;
	
	public Playground(Context context, int TW, int TH, boolean StartRedBlue, GameRun.GameType GT, int MoveTime, int PlayTo, Communication Comm)
	{
		super(context);
		OnlineComm = Comm;
		this.PlayTo = PlayTo;
		this.StartRedBlue = StartRedBlue;
		
			 // GameLevel must be 0, 1 or 2: any other value leaves GR null, and the GetBallSize
			 // call just below throws.
			 switch( ManageConnection.GameLevel )
			 {
			 	case 0:
			 		GR = new GameRun( TW, TH, StartRedBlue, GT, MoveTime, OnlineComm );
			 		break;
			 		
			 	case 1:
			 		GR = new GameRunNormal( TW, TH, StartRedBlue, GT, MoveTime, OnlineComm );
			 		break;
			 	
			 	case 2:
			 		GR = new GameRunHard( TW, TH, StartRedBlue, GT, MoveTime, OnlineComm  );
			 		break;					
			 }		 
		
        // For ball size 0 this is 11, and for size -10 it is 21, enough for rings of radius up to
        // 19.
        ClearAreaSize = 10 - GR.GetBallSize() + 1;

        // The larger ball also spins faster: 5 degrees per frame instead of 3.
        if( GR.GetBallSize() == -10 )
            SpeedMove = 5;

        SmallBigCount = 0;
        GR.LogTime();
        
        // -1 marks that no line segment is waiting to be restored.
        LineX1 = -1;
        LineY1 = -1;
        LineX2 = -1;
        LineY2 = -1;
		
		Scored = false;
		
	    LockIsOff = true;
		PaintRed = new Paint();
		PaintRed.setColor( Color.RED );
		PaintRed.setTextAlign( Paint.Align.RIGHT );
		// GetNet()*3/5 is integer division done before the 0.8 factor: GetNet() 50 gives 150/5 =
		// 30, then 24 px.
		PaintRed.setTextSize( (int)(GR.GetNet()*3/5*0.8) );
		
		PaintBlue = new Paint();  		
		PaintBlue.setColor(Color.BLUE);
		PaintBlue.setTextAlign( Paint.Align.LEFT );
		PaintBlue.setTextSize( (int)(GR.GetNet()*3/5*0.8) );
		
		PaintLightBlue = new Paint();	
		// Opaque white, bold and centred; it draws only the CONTINUE prompt.
		PaintLightBlue.setColor( Color.argb(255, 255, 255, 255) );
		PaintLightBlue.setTextAlign( Paint.Align.CENTER ); 
		PaintLightBlue.setFakeBoldText(true); 
		PaintLightBlue.setAntiAlias(true); 
		PaintLightBlue.setTypeface(Typeface.DEFAULT_BOLD); 
		PaintLightBlue.setTextSize( GR.GetNet()*2/3 );
		
		PaintWhite = new Paint();  
		PaintWhite.setColor( Color.WHITE );
		PaintWhite.setTextAlign( Paint.Align.CENTER );
		PaintWhite.setTextSize( (int)(GR.GetNet()*3/5*0.8) );

		NoLines = false;		
		TouchAvailable = true;
		// The loop thread is built here but started only in surfaceCreated, once a surface exists.
		GLT = new GameLoopThread(this);
	    	   
	    // Ball size 0 gives scale 1.0, and -10 gives 2.0, a 60 px sprite. ManageSize oscillates
	    // below this value.
	    Scale = 1.0f - (float)(GR.GetBallSize()/10.0);
	    GR.SetForBack(3, 6, false);
    
		X = GR.AccessBallPosition().GetX();
		Y = GR.AccessBallPosition().GetY();
		// 15 is half the 30 px sprite, so this is the ball's centre at its start.
		RotationX = X+15;
		RotationY = Y+15;
		// Centred horizontally on RotationX; the red arrow spans 4 to 3 GetNet() above the centre,
		// and the blue one 3 to 4 below it.
		ArrowXPos = RotationX-GR.GetNet();
		ArrowBlueYPos = RotationY+GR.GetNet()*3;
		ArrowRedYPos = RotationY-GR.GetNet()*4;
		MovementX =	GR.AccessBallPosition().GetX();
		MovementY = GR.AccessBallPosition().GetY();
		RotateColors = 0;
		P = new Paint();    	
	    Enlarge = false;
	    // Only a starting value; each use calls set() first.
	    RefreshArea = new Rect( X-(GR.GetNet()+5), Y-(GR.GetNet()+5), X+(GR.GetNet()+35), Y+(GR.GetNet()+35) );
		Opt = new BitmapFactory.Options(); 
	
		// RGB_565 uses two bytes per pixel instead of four, which is enough for grass with no
		// alpha.
		Opt.inPurgeable = true;
		Opt.inInputShareable = true;
		Opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		// For the large ball the grass is decoded at half resolution and then scaled up to full
		// size.
		if( GR.GetBallSize() == -10 )
			Opt.inSampleSize = 2;
		
		// From Honeycomb on the decoded bitmap is mutable, which the setPixel calls below require;
		// older versions get a mutable copy further down.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB )
	    	Opt.inMutable = true;

	    // Background is the bitmap that every partial repaint copies from. Field lines and played
	    // segments are painted into it.
	    Background = BitmapFactory.decodeResource(getResources(), R.drawable.grass3, Opt);		
	    // Background must match the view size exactly, because every partial restore uses the same
	    // rectangle for source and destination.
	    Background = Bitmap.createScaledBitmap(Background, GR.GetWidth(), GR.GetHeight(), false);
	    
	    GoalBanner = BitmapFactory.decodeResource(getResources(), R.drawable.goal2);
	    // The banners are 2*GetNet() narrower than the view and 0.625 of its width high, less
	    // 2*GetNet(): a width of 480 with GetNet() 40 gives 400 x 220.
	    GoalBanner = Bitmap.createScaledBitmap(GoalBanner, GR.GetWidth()-(GR.GetNet()*2), (int)(GR.GetWidth()*0.625)-(GR.GetNet()*2), false);
	    
	    WonBanner = BitmapFactory.decodeResource(getResources(), R.drawable.won);
	    WonBanner = Bitmap.createScaledBitmap(WonBanner, GR.GetWidth()-(GR.GetNet()*2), (int)(GR.GetWidth()*0.625)-(GR.GetNet()*2), false);
	    
	    LostBanner = BitmapFactory.decodeResource(getResources(), R.drawable.lost);
	    LostBanner = Bitmap.createScaledBitmap(LostBanner, GR.GetWidth()-(GR.GetNet()*2), (int)(GR.GetWidth()*0.625)-(GR.GetNet()*2), false);
		
	    RctGrass = new Rect( 0, 0, GR.GetWidth(), GR.GetHeight() );
	    // Same size as the scaled goal bitmap; ReDraw uses its right and bottom as the restore
	    // size around a goal.
	    RctGoal = new Rect( 0, 0, GR.GetNet()*2+38-GR.GetBallSize()*4, GR.GetNet() ); 
	    
		Ball = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
		Goal = BitmapFactory.decodeResource(getResources(), R.drawable.bramka3);		
		// The goal widens as the ball size goes down: size 0 gives 2*GetNet()+38, and size -10
		// gives 2*GetNet()+78.
		Goal = Bitmap.createScaledBitmap(Goal, GR.GetNet()*2+38-GR.GetBallSize()*4, GR.GetNet(), true);
		
		Board = BitmapFactory.decodeResource(getResources(), R.drawable.board2);
		// Score and timer background, 2*GetNet()-10 wide and 3/5 of GetNet() high, drawn 5 px from
		// a corner.
		Board = Bitmap.createScaledBitmap(Board, GR.GetNet()*2-10, (GR.GetNet()*3)/5, false);

		BlueArrow = BitmapFactory.decodeResource(getResources(), R.drawable.bluearrow);
		RedArrow = BitmapFactory.decodeResource(getResources(), R.drawable.redarrow);
		BlueArrow = Bitmap.createScaledBitmap(BlueArrow, GR.GetNet()*2, GR.GetNet(), false);
		RedArrow = Bitmap.createScaledBitmap(RedArrow, GR.GetNet()*2, GR.GetNet(), false);
		
		// Gives older versions a mutable Background so setPixel here and in ReDraw does not throw.
		if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
			Background = Background.copy(Bitmap.Config.RGB_565, true);
		
		// ReDraw draws the goal at GoalX-4+2*size, so its centre lands on the ball's centre for
		// every size: at size 0 the left edge is x-GetNet()-4 and the centre
		// x-GetNet()-4+GetNet()+19 = x+15.
		GoalX = GR.AccessBallPosition().GetX() - GR.GetNet();
		// The upper goal's bottom edge is at y-5*GetNet()+15, against the top end line painted
		// below at +13 and +14; the lower goal starts at y+5*GetNet()+15, on the bottom line.
		Goal1Y = GR.AccessBallPosition().GetY() - GR.GetNet()*6 +15;
		Goal2Y = GR.AccessBallPosition().GetY() + GR.GetNet()*5 +15;
		
		// Pionowe
		for( int a=0; a<GR.GetNet()*10; a++ )
		{
			// The large ball adds a column on each side, so each sideline is 4 px thick instead of
			// 2.
			if( GR.GetBallSize() == -10 )
			{
				Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + 12, GR.AccessBallPosition().GetY() - GR.GetNet()*5 + a +15, Color.WHITE);
				Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + 15, GR.AccessBallPosition().GetY() - GR.GetNet()*5 + a +15, Color.WHITE);
				Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet()*3 + 17, GR.AccessBallPosition().GetY() - GR.GetNet()*5 + a +15, Color.WHITE);
				Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet()*3 + 14, GR.AccessBallPosition().GetY() - GR.GetNet()*5 + a +15, Color.WHITE);
			}
			// Sidelines: 2 px columns at x-3*GetNet()+13..14 and x+3*GetNet()+15..16, running
			// 10*GetNet() down from y-5*GetNet()+15, with x, y the ball's start position.
			Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + 14, GR.AccessBallPosition().GetY() - GR.GetNet()*5 + a +15, Color.WHITE);
			Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + 13, GR.AccessBallPosition().GetY() - GR.GetNet()*5 + a +15, Color.WHITE);
			Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet()*3 + 16, GR.AccessBallPosition().GetY() - GR.GetNet()*5 + a +15, Color.WHITE);
			Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet()*3 + 15, GR.AccessBallPosition().GetY() - GR.GetNet()*5 + a +15, Color.WHITE);
		}	
		
		// Poziome
		for( int a=0; a<GR.GetNet()*2-17+GR.GetBallSize(); a++ )
		{
			if( GR.GetBallSize() == -10 )
			{
				Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + a +13, GR.AccessBallPosition().GetY() - GR.GetNet()*5 +12, Color.WHITE);
				Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + a +13, GR.AccessBallPosition().GetY() - GR.GetNet()*5 +15, Color.WHITE);
				Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + a +13, GR.AccessBallPosition().GetY() + GR.GetNet()*5 +14, Color.WHITE);
				Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + a +13, GR.AccessBallPosition().GetY() + GR.GetNet()*5 +17, Color.WHITE);
			}
			// Left part of each end line, from x-3*GetNet()+13 for 2*GetNet()-17+size pixels; at
			// size 0 it ends at x-GetNet()-5, one pixel before the goal starts at x-GetNet()-4.
			Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + a +13, GR.AccessBallPosition().GetY() - GR.GetNet()*5 +13, Color.WHITE);
			Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + a +13, GR.AccessBallPosition().GetY() - GR.GetNet()*5 +14, Color.WHITE);
			Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + a +13, GR.AccessBallPosition().GetY() + GR.GetNet()*5 +15, Color.WHITE);
			Background.setPixel( GR.AccessBallPosition().GetX() - GR.GetNet()*3 + a +13, GR.AccessBallPosition().GetY() + GR.GetNet()*5 +16, Color.WHITE);
		} 
		
		// Right part of each end line, from x+GetNet()+34-size to the right sideline at
		// x+3*GetNet()+16; at size 0 it starts at x+GetNet()+34, where the goal ends, so the gap
		// matches the goal mouth.
		for( int a=-GR.GetBallSize()+2; a<GR.GetNet()*2-15; a++ )
		{
			if( GR.GetBallSize() == -10 )
			{
				Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet() + a +32, GR.AccessBallPosition().GetY() - GR.GetNet()*5 +12, Color.WHITE);
				Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet() + a +32, GR.AccessBallPosition().GetY() - GR.GetNet()*5 +15, Color.WHITE);
				Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet() + a +32, GR.AccessBallPosition().GetY() + GR.GetNet()*5 +14, Color.WHITE);
				Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet() + a +32, GR.AccessBallPosition().GetY() + GR.GetNet()*5 +17, Color.WHITE);
			}
			Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet() + a +32, GR.AccessBallPosition().GetY() - GR.GetNet()*5 +13, Color.WHITE);
			Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet() + a +32, GR.AccessBallPosition().GetY() - GR.GetNet()*5 +14, Color.WHITE);
			Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet() + a +32, GR.AccessBallPosition().GetY() + GR.GetNet()*5 +15, Color.WHITE);
			Background.setPixel( GR.AccessBallPosition().GetX() + GR.GetNet() + a +32, GR.AccessBallPosition().GetY() + GR.GetNet()*5 +16, Color.WHITE);
		}
		
		// One slot per walk step; the walk loop stops at GetNet() steps.
		Coor = new Coordinates[GR.GetNet()];
		
		for( int a=0; a<Coor.length; a++ )
		{
			Coor[a] = new Coordinates();
		}
	    
		// Sprite box at the canvas origin; ReDraw translates the canvas to MovementX/Y before
		// drawing into it.
		Rct = new Rect( 0, 0, 30, 30 );
		// The surface callbacks start the loop thread, so nothing is drawn before surfaceCreated.
		getHolder().addCallback(this);
	}
		
	/**
	 * Reads under the GR monitor, which Go holds for a whole frame, so the score is never read
	 * mid-frame.
	 */
	public int GetResultBlue()
	{
		synchronized(GR) 
		{ return GR.ResultBlue; }
	}
	
	public int GetResultRed()
	{
		synchronized(GR) 
		{ return GR.ResultRed; }
	}
	
	/**
	 * If join is interrupted, the stack trace is printed and the method returns with the loop
	 * thread perhaps still running.
	 */
	private void StopThread()
	{
		try 
		{	
			GLT.SetRunning(false);
			GLT.join();
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}
		
	@Override
	protected void onDraw( Canvas Canvas )
	{
		// Draws with the same code path as Go, but without taking the GR monitor.
		ReDraw( Canvas );
	}
	
	/**
	 * Draws one frame and also moves the game on, in this order: commit last frame's line pixels,
	 * restore dirty areas or repaint all, timer and scores, at-rest handling (auto, computer or
	 * remote moves, or the goal banner), ring and arrow restores, ball animation and logical walk,
	 * the ball, the goal on its half, then the rings. Later steps paint over earlier ones, so
	 * reordering changes what covers what.
	 */
	private void ReDraw( Canvas Can )
	{
		// Coor is filled by the walk loop near the end of ReDraw. Its points are painted into
		// Background for good, so later partial restores from Background keep the line. The entries
		// are then reset to -1, so each point is painted only once.
		if( Coor[0].GetX() != -1 )
		{
			// Min and max per axis of the first and last stored step, so the box holds the whole
			// straight segment.
			if( Coor[0].GetX() < Coor[Coor.length-1].GetX() )
			{
				LineX1 = Coor[0].GetX();
				LineX2 = Coor[Coor.length-1].GetX();		
			}
			else
			{
				LineX2 = Coor[0].GetX();
				LineX1 = Coor[Coor.length-1].GetX();		
			}
			
			if( Coor[0].GetY() < Coor[Coor.length-1].GetY() )
			{
				LineY1 = Coor[0].GetY();
				LineY2 = Coor[Coor.length-1].GetY();		
			}
			else
			{
				LineY2 = Coor[0].GetY();
				LineY1 = Coor[Coor.length-1].GetY();		
			}
			
			for( int p=Coor.length-1; p>=0; p-- )
			{
				if( Coor[p].GetX() != -1 )
				{
					Background.setPixel(Coor[p].GetX(), Coor[p].GetY(), Color.argb(255, 255, 255, 255 ));
					Coor[p].SetPoints(-1, -1);
				}
			}
		}
		
		// LineX1 stays set after the first painted segment and is cleared only by a full repaint.
		// Until then this box, with a 5 px margin, is copied from Background on every frame.
		if( LineX1 != -1 )
		{
			RefreshArea.set( LineX1-5, LineY1-5, LineX2+5, LineY2+5 );
			Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );	
		}
		
		// Full repaint while Started is below 8. The arrow block also raises Started while no side
		// is at PlayTo, so it climbs by 2 per frame: from -8 the frames run -8, -6 … 6, eight full
		// repaints; from -24 sixteen; from 0 after NewGame four. After an early finish only this
		// increment runs, giving eight.
		if( Started<8 )
		{
			Can.drawBitmap( Background, null, RctGrass, DrawBitmapPaint );	
			Can.drawBitmap( Board, 5, 5, DrawBitmapPaint );
			// Red is right-aligned at 0.85*GetNet(), the colon centred at GetNet() and blue
			// left-aligned at 1.15*GetNet(), so the scores sit on either side of the colon.
			Can.drawText( ""+GR.ResultRed,(int)(GR.GetNet()*0.85) ,(int)(GR.GetNet()*3/5*0.8)+5 , PaintRed );
			Can.drawText( ":", GR.GetNet(),(int)(GR.GetNet()*3/5*0.8)+5, PaintWhite );
			Can.drawText( ""+GR.ResultBlue,(int)(GR.GetNet()*1.15) , (int)(GR.GetNet()*3/5*0.8)+5 , PaintBlue );
			
			if( GR.GetGameType() == GameRun.GameType.PlayerPlayer )
			{
				Can.save();
				// The 180-degree turn about the field centre puts a second, upside-down board in
				// the opposite corner for the player across the device.
				Can.rotate( 180, RotationX, RotationY);
				Can.drawBitmap( Board, 5, 5, DrawBitmapPaint );
				Can.drawText( ""+GR.ResultRed,(int)(GR.GetNet()*0.85) ,(int)(GR.GetNet()*3/5*0.8)+5 , PaintRed );
				Can.drawText( ":", GR.GetNet(),(int)(GR.GetNet()*3/5*0.8)+5, PaintWhite );
				Can.drawText( ""+GR.ResultBlue,(int)(GR.GetNet()*1.15) , (int)(GR.GetNet()*3/5*0.8)+5 , PaintBlue );
				Can.restore();
			}
			
			Can.save();
			// Upper goal; the x offset centres it on the ball's centre line, as worked out at
			// GoalX.
			Can.translate( GoalX-4 + GR.GetBallSize()*2, Goal1Y );
			Can.drawBitmap( Goal, 0, 0, DrawBitmapPaint );
			Can.restore();
			
			Can.save();
			Can.translate( GoalX-4 + GR.GetBallSize()*2, Goal2Y );
			// The pivot is the goal bitmap's own centre (half of 2*GetNet()+38-4*size, and
			// GetNet()/2), so the lower goal turns in place.
			Can.rotate( 180, GR.GetNet()+19 - GR.GetBallSize()*2, (GR.GetNet() /2)  );
			Can.drawBitmap( Goal, 0, 0, DrawBitmapPaint );
			Can.restore();
			
			Started++;
			// The full repaint already shows all of Background, so pending ring and line restores
			// are dropped.
			ClearChoices = null;
			LineX1 = -1;
		}
		else
		{
			// Restores the sprite's box at MovementX/Y from before this frame's step, which is
			// advanced further down; at size 0 it spans from 15 px before to 55 px after the
			// top-left.
			RefreshArea.set( MovementX-(15-GR.GetBallSize()), MovementY-(15-GR.GetBallSize()), MovementX+(55-GR.GetBallSize()), MovementY+(55-GR.GetBallSize()) );
			Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );		
			
			// Only the goal on the ball's half is restored here and drawn again over the ball
			// after it, chosen by SwapGoals.
			if( (GR.GetHeight()/2) > MovementY )
			{			
				RefreshArea.set(GoalX-4 + GR.GetBallSize()*2, Goal1Y ,GoalX-4 + GR.GetBallSize()*2+RctGoal.right, Goal1Y + RctGoal.bottom );
				Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
				SwapGoals = true;
			}
			else
			{
				RefreshArea.set(GoalX-4 + GR.GetBallSize()*2, Goal2Y ,GoalX-4 + GR.GetBallSize()*2+RctGoal.right, Goal2Y + RctGoal.bottom );
				Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
				SwapGoals = false;
			}

        	// Wipes rings of choices that are no longer offered; ClearChoices comes from Move or
        	// the timer path.
        	if( ClearChoices != null )
        	{
        		for( int a=0; a<ClearChoices.length; a++ )
	    	    {
	    	    	if( ClearChoices[a].GetX() > 0 )
	    	    	{
	    	    		RefreshArea.set( ClearChoices[a].GetX()-(ClearAreaSize ), ClearChoices[a].GetY()-(ClearAreaSize ), ClearChoices[a].GetX()+(ClearAreaSize) , ClearChoices[a].GetY()+(ClearAreaSize ) );
	    	    		Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
	    	    	}
        		}
        	}
        	
        	// Counts down only on partial frames.
        	if( PreventRemainingCircles != 0 )
        		PreventRemainingCircles--;
		}

		// The countdown shows only against the computer or a remote player, and stops once a goal
		// banner shows or after an early finish.
		if( GR.GetGameType() != GameRun.GameType.PlayerPlayer && (!Scored) && (!EarlyFinish) )
		{
			Point G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
			Coordinates C[] = G.GetAvailable();
			// OnlineLock affects just this one GetTime call, then is cleared.
			Order = (int) GR.GetTime(OnlineLock);

			OnlineLock = false;
			
	     	// When GetTime returns GetMaxTimer()+1 and the ball's point has choices, ClearChoices
	     	// takes the points whose rings must be wiped: the end lists at a dead end, otherwise
	     	// GetLast of GetRealPoint. The display is held at GetMaxTimer().
	     	if( Order == GR.GetMaxTimer()+1 )
	     	{
	     		if( C!=null )
	     		{
		     		Order = 0;
		     		
	        		// Only whether any entry is set matters, so the count stops at 1.
	        		for( int p=0; p<C.length; p++ )
	        		{
	        			if( C[p].GetX() != -1 )
	        			{
	        				Order++;
	        				break;
	        			}
	        		}
	        		
	        		if( Order == 0 )
	        		{
	        			if( !GR.IsRed() )
	        				ClearChoices = GR.GetEndForward();
	        			else
	        				ClearChoices =GR.GetEndBackward();
	        		}
	        		else
	        		{
	        			G = GR.GetRealPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
	        			ClearChoices = G.GetLast();
	        		}
	     		}
	     		
				LockIsOff = true;
				Order = GR.GetMaxTimer();
	     	}
	     	
	     	RepeatOrder++;
	     	
	     	// Board and text go in the top-right corner, inset 5 px like the score board on the
	     	// left.
	     	if( Order != BackupOrder || RepeatOrder < 5 || GR.GetBallSize() > -8 )
	     	{
	     		Can.drawBitmap( Board, GR.GetWidth()-(GR.GetNet()*2-10)-5, 5, DrawBitmapPaint );
	     		Can.drawText( Order+"s", GR.GetWidth()-GR.GetNet()+5,(int)(GR.GetNet()*3/5*0.8)+5, PaintWhite );
	     		BackupOrder = Order;
	     		RepeatOrder = 0;
	     	}
		}

     	// For ball sizes above -8 the scores are drawn on every frame, on top of anything restored
     	// beneath them.
     	if( GR.GetBallSize() > -8 )
     	{
     		Can.drawBitmap( Board, 5, 5, DrawBitmapPaint );
     		Can.drawText( ""+GR.ResultRed,(int)(GR.GetNet()*0.85) ,(int)(GR.GetNet()*3/5*0.8)+5 , PaintRed );
     		Can.drawText( ":", GR.GetNet(),(int)(GR.GetNet()*3/5*0.8)+5, PaintWhite );
     		Can.drawText( ""+GR.ResultBlue,(int)(GR.GetNet()*1.15) , (int)(GR.GetNet()*3/5*0.8)+5 , PaintBlue );
     		
    		if( GR.GetGameType() == GameRun.GameType.PlayerPlayer )
    		{
    			Can.save();
    			Can.rotate( 180, RotationX, RotationY);
     		
     			Can.drawBitmap( Board, 5, 5, DrawBitmapPaint );
     			Can.drawText( ""+GR.ResultRed,(int)(GR.GetNet()*0.85) ,(int)(GR.GetNet()*3/5*0.8)+5 , PaintRed );
     			Can.drawText( ":", GR.GetNet(),(int)(GR.GetNet()*3/5*0.8)+5, PaintWhite );
     			Can.drawText( ""+GR.ResultBlue,(int)(GR.GetNet()*1.15) , (int)(GR.GetNet()*3/5*0.8)+5 , PaintBlue );
     		
     			Can.restore();
    	 	}
     	}

		// Coord is refilled below only while the ball is at rest, so the ring restore and ring
		// drawing later skip a moving ball.
		Coord = null; 

		// Jeśli jest w miejscu - pulsowanie
		if( ( GR.AccessBallPosition().GetX() == X ) && ( GR.AccessBallPosition().GetY() == Y ) )
		{
     		// For size 0 the phase goes 0, 0.25 … 10.0 and wraps on reaching 10.25, a 41-frame
     		// cycle.
     		if( (RotateColors+=0.25) > 10-GR.GetBallSize())
     			RotateColors = 0;
     		
     		Coord = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()).GetAvailable();    		
			
			// A null choice list, or an early finish, leads to the scoring branch below.
			if( Coord != null && !EarlyFinish )
			{
				Scored = false;
				Order = 0;

				// The count stops at 2, enough to tell one choice from several; with one, TX and
				// TY hold it.
				for( int a=0; a< Coord.length; a++ )
				{
					if( Coord[a].GetX() != -1 )
					{
						Order++;
						TX = Coord[a].GetX();
						TY = Coord[a].GetY();
						if( Order > 1 )
							break;
					}
				}

				// A single choice is played at once for either side in any game type.
				if( Order == 1 )
				{
					if( TouchAvailable )
					{
						TouchAvailable = false;
						// Choices are centres; Move takes a sprite top-left, so 15 comes off each
						// axis.
						Move( TX-15, TY-15 );
					}
				}
				else
					if( Order > 1 )
					{
						// With several choices only sides without touch input are handled here:
						// the computer through ComputeBlueMove, or the peer through OnlineComm.
						// Touch sides wait for onTouchEvent.
						if(GR.IsRed())
						{
							if( GR.GetGameType() == GameRun.GameType.ComputerRedPlayerBlue )
							{
								if( GR.CanMove() && TouchAvailable )
								{									
									// The returned point is a centre, turned into a top-left for
									// Move as above.
									Coordinate = GR.ComputeBlueMove( Coord, true );
									TouchAvailable = false;
									TX = Coordinate.GetX();
									TY = Coordinate.GetY();
									
									Move( TX-15, TY-15 );
								}
							}
							
							// The && chain reads a message only when the remote side is to move
							// and no move is pending; an empty field 0 skips the branch.
							if( GR.GetGameType() == GameRun.GameType.RemoteRedPlayerBlue && TouchAvailable && !(RemoteMove = OnlineComm.TakeFirst().split("~"))[0].equals("") )
							{
								// A three-field message with code 1 is a move: fields 1 and 2 go
								// through ConvertToX and ConvertToY and then to Move. Three-field
								// messages with other codes are ignored.
								if( RemoteMove.length == 3 )
								{
									if( Integer.valueOf(RemoteMove[0]) == 1 )
									{
										TouchAvailable = false;
										Move( ((CoordinatesBall)GR.AccessBallPosition()).ConvertToX( Integer.valueOf(RemoteMove[1])), ((CoordinatesBall)GR.AccessBallPosition()).ConvertToY( Integer.valueOf(RemoteMove[2])) );
									}
								}
								else
								{
									// Messages of any other length are control codes.
									switch( Integer.valueOf(RemoteMove[0]) )
									{
										case 4: 
											// Code 4 blocks touches for 8 partial frames and sets
											// OnlineLock for the next GetTime call.
											PreventRemainingCircles = 8;
											OnlineLock = true;
											break;
										// Code 7 sets red to PlayTo in PlayerRedRemoteBlue and
										// blue in any other type, and code 10 does the reverse.
										// Both set EarlyFinish and restart the full repaint count
										// from 0.
										case 7:
											if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
											{
												GR.ResultRed = PlayTo;
												SendResult();
											}
											else
											{
												GR.ResultBlue = PlayTo;
												SendResult();
											}
											EarlyFinish = true;
											Started = 0;
											break;
										case 10:
											if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
											{
												GR.ResultBlue = PlayTo;
												SendResult();
											}
											else
											{
												GR.ResultRed = PlayTo;
												SendResult();
											}
											EarlyFinish = true;
											Started = 0;
											break;
									}
								}
							}
						}
						else
						{
							if( GR.GetGameType() == GameRun.GameType.PlayerRedComputerBlue )
							{
								if( GR.CanMove() && TouchAvailable )
								{									
									Coordinate = GR.ComputeBlueMove( Coord, false );
									TouchAvailable = false;
									TX = Coordinate.GetX();
									TY = Coordinate.GetY();
									
									Move( TX-15, TY-15 );
								}
							}
							
							// Blue's turn mirrors red's: ComputeBlueMove with false in
							// PlayerRedComputerBlue, or remote input in PlayerRedRemoteBlue, with
							// the same codes.
							if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue && TouchAvailable && !(RemoteMove = OnlineComm.TakeFirst().split("~"))[0].equals("") )
							{
								if( RemoteMove.length == 3 )
								{
									if( Integer.valueOf(RemoteMove[0]) == 1 )
									{
										TouchAvailable = false;
										Move( ((CoordinatesBall)GR.AccessBallPosition()).ConvertToX( Integer.valueOf(RemoteMove[1])), ((CoordinatesBall)GR.AccessBallPosition()).ConvertToY( Integer.valueOf(RemoteMove[2])) );
									}
								}
								else
								{
									switch( Integer.valueOf(RemoteMove[0]) )
									{
										case 4: 
											PreventRemainingCircles = 8;
											OnlineLock = true;
											break;
										case 7:
											if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
											{
												GR.ResultRed = PlayTo;
												SendResult();
											}
											else
											{
												GR.ResultBlue = PlayTo;
												SendResult();
											}
											EarlyFinish = true;
											Started = 0;
											break;
										case 10:
											if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
											{
												GR.ResultBlue = PlayTo;
												SendResult();
											}
											else
											{
												GR.ResultRed = PlayTo;
												SendResult();
											}
											EarlyFinish = true;
											Started = 0;
											break;
									}
								}
							}
						}
					}
					else
/*Order==0*/			{
					
							// The whistle plays once per dead end, until Move or the timer reset
							// sets LockIsOff again.
							if( LockIsOff )
							{
								Sounds.PlayWhistle();
								LockIsOff = false;
							}
							
							if(GR.IsRed())
							{
								// With no ordinary choice, Coord becomes the side's dead-end list
								// (forward for red, backward for blue), and the same computer or
								// remote handling runs on it; the rings drawn later show these
								// points.
								Coord = GR.DeadEndForward();
								
								if( GR.GetGameType() == GameRun.GameType.ComputerRedPlayerBlue )
								{
									if( GR.CanMove() && TouchAvailable )
									{									
										Coordinate = GR.ComputeBlueMove( Coord, true );
										TouchAvailable = false;
										TX = Coordinate.GetX();
										TY = Coordinate.GetY();
										
										Move( TX-15, TY-15 );
									}
								}
								
								if( GR.GetGameType() == GameRun.GameType.RemoteRedPlayerBlue && TouchAvailable && !(RemoteMove = OnlineComm.TakeFirst().split("~"))[0].equals("") )
								{		
									if( RemoteMove.length == 3 )
									{
										if( Integer.valueOf(RemoteMove[0]) == 1 )
										{
											TouchAvailable = false;
											Move( ((CoordinatesBall)GR.AccessBallPosition()).ConvertToX( Integer.valueOf(RemoteMove[1])), ((CoordinatesBall)GR.AccessBallPosition()).ConvertToY( Integer.valueOf(RemoteMove[2])) );
										}
									}
									else
									{
										switch( Integer.valueOf(RemoteMove[0]) )
										{
										
											case 4: 
												PreventRemainingCircles = 8;
												OnlineLock = true;
												break;
											case 7:
												if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
												{
													GR.ResultRed = PlayTo;
													SendResult();
												}
												else
												{
													GR.ResultBlue = PlayTo;
													SendResult();
												}
												EarlyFinish = true;
												Started = 0;
												break;
											case 10:
												if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
												{
													GR.ResultBlue = PlayTo;
													SendResult();
												}
												else
												{
													GR.ResultRed = PlayTo;
													SendResult();
												}
												EarlyFinish = true;
												Started = 0;
												break;
										}
									}
								}
							}
							else
							{
								Coord = GR.DeadEndBackward();
																
								if( GR.GetGameType() == GameRun.GameType.PlayerRedComputerBlue )
								{
									if( GR.CanMove() && TouchAvailable )
									{									
										Coordinate = GR.ComputeBlueMove( Coord, false );
										TouchAvailable = false;
										TX = Coordinate.GetX();
										TY = Coordinate.GetY();
										
										Move( TX-15, TY-15 );
									}
								}
								
								if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue && TouchAvailable && !(RemoteMove = OnlineComm.TakeFirst().split("~"))[0].equals("") )
								{
									if( RemoteMove.length == 3 )
									{
										if( Integer.valueOf(RemoteMove[0]) == 1 )
										{
											TouchAvailable = false;
											Move( ((CoordinatesBall)GR.AccessBallPosition()).ConvertToX( Integer.valueOf(RemoteMove[1])), ((CoordinatesBall)GR.AccessBallPosition()).ConvertToY( Integer.valueOf(RemoteMove[2])) );
										}
									}
									else
									{
										switch( Integer.valueOf(RemoteMove[0]) )
										{
										
											case 4: 
												PreventRemainingCircles = 8;
												OnlineLock = true;
												break;
											case 7:
												if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
												{
													GR.ResultRed = PlayTo;
													SendResult();
												}
												else
												{
													GR.ResultBlue = PlayTo;
													SendResult();
												}
												EarlyFinish = true;
												Started = 0;
												break;
											case 10:
												if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
												{
													GR.ResultBlue = PlayTo;
													SendResult();
												}
												else
												{
													GR.ResultRed = PlayTo;
													SendResult();
												}
												EarlyFinish = true;
												Started = 0;
												break;
										}
									}
								}
							}
					}
			}
			else
			{
				// Runs on every at-rest frame with no choices; Scored keeps the score update and
				// sounds to one run, and it clears again once choices reappear.
				if( !Scored )
				{
					if( !EarlyFinish )
					{
						// A ball resting in the lower half scores for blue, in the upper half for
						// red. After an early finish the remote code has already set the score.
						if( (GR.GetHeight()/2) < Y )
						{
							GR.ResultBlue++;
							SendResult();
						}
						else 
						{
							GR.ResultRed++;
							SendResult();
						}
					}
					
					// Below PlayTo, or in PlayerPlayer, the goal sound plays. Otherwise won or
					// lost is judged for the side this device's touches control: blue in the
					// ComputerRed and RemoteRed types, red in the PlayerRed types.
					if( ( GR.ResultBlue != PlayTo && GR.ResultRed != PlayTo ) || GR.GetGameType() == GameRun.GameType.PlayerPlayer )
						Sounds.PlayGoal();
					else
					{
						if( GR.GetGameType() == GameRun.GameType.RemoteRedPlayerBlue || GR.GetGameType() == GameRun.GameType.ComputerRedPlayerBlue )
						{
							if( GR.ResultBlue == PlayTo )
								Sounds.PlayWon();
						}
							
						if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue || GR.GetGameType() == GameRun.GameType.PlayerRedComputerBlue )
						{
							if( GR.ResultRed == PlayTo )
								Sounds.PlayWon();
						}
							
						if( GR.GetGameType() == GameRun.GameType.RemoteRedPlayerBlue || GR.GetGameType() == GameRun.GameType.ComputerRedPlayerBlue )
						{
							if( GR.ResultRed == PlayTo )
								Sounds.PlayLost();
						}
							
						if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue || GR.GetGameType() == GameRun.GameType.PlayerRedComputerBlue )
						{
							if( GR.ResultBlue == PlayTo )
								Sounds.PlayLost();
						}
					}
						
					// ScaleG starts near zero, and ManageSizeGoal pulses the banner. After five
					// peaks it stops and CONTINUE is shown.
					Scored = true;
					ScaleG = 0.01f;
					EnlargeG = true;
				}
					
				// The banner's box: a width of 480, a height of 800 and GetNet() 40 give 40..440
				// across and 290..510 down; it is restored each frame because the banner's scale
				// changes.
				RefreshArea.set(GR.GetNet(), GR.GetNet()+(int)(GR.GetHeight()/2.0-(GR.GetWidth()*0.625)/2.0), GR.GetWidth()-GR.GetNet(), GR.GetNet()+(int)(GR.GetHeight()/2.0-(GR.GetWidth()*0.625)/2.0)+GoalBanner.getHeight() );
				Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint ); 
			
				Can.save();
				ManageSizeGoal();
				// Scaling about the screen centre makes the banner pulse in place; the canvas is
				// restored before the score board, so the board stays unscaled.
				Can.scale( ScaleG, ScaleG, GR.GetWidth()/2, GR.GetHeight()/2 );
			
				// Same choice as for the sounds above: the goal banner below PlayTo or in
				// PlayerPlayer, otherwise won or lost for the local side.
				if( ( GR.ResultBlue != PlayTo && GR.ResultRed != PlayTo ) || GR.GetGameType() == GameRun.GameType.PlayerPlayer )
					Can.drawBitmap(GoalBanner, GR.GetNet(), GR.GetNet()+(int)(GR.GetHeight()/2.0-(GR.GetWidth()*0.625)/2.0), DrawBitmapPaint);
				else
				{
					if( GR.GetGameType() == GameRun.GameType.RemoteRedPlayerBlue || GR.GetGameType() == GameRun.GameType.ComputerRedPlayerBlue )
					{
						if( GR.ResultBlue == PlayTo )
							Can.drawBitmap(WonBanner,GR.GetNet(), GR.GetNet()+(int)(GR.GetHeight()/2.0-(GR.GetWidth()*0.625)/2.0), DrawBitmapPaint);
					}
						
					if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue || GR.GetGameType() == GameRun.GameType.PlayerRedComputerBlue )
					{
						if( GR.ResultRed == PlayTo )
							Can.drawBitmap(WonBanner,GR.GetNet(), GR.GetNet()+(int)(GR.GetHeight()/2.0-(GR.GetWidth()*0.625)/2.0), DrawBitmapPaint);
					}
						
					if( GR.GetGameType() == GameRun.GameType.RemoteRedPlayerBlue || GR.GetGameType() == GameRun.GameType.ComputerRedPlayerBlue )
					{
						if( GR.ResultRed == PlayTo )
							Can.drawBitmap(LostBanner, GR.GetNet(), GR.GetNet()+(int)(GR.GetHeight()/2.0-(GR.GetWidth()*0.625)/2.0), DrawBitmapPaint);
					}
					
					if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue || GR.GetGameType() == GameRun.GameType.PlayerRedComputerBlue )
					{
						if( GR.ResultBlue == PlayTo )
							Can.drawBitmap(LostBanner, GR.GetNet(), GR.GetNet()+(int)(GR.GetHeight()/2.0-(GR.GetWidth()*0.625)/2.0), DrawBitmapPaint);
					}
				}
			
				Can.restore();
				Can.drawBitmap(Board, 5, 5, DrawBitmapPaint);		
			
				Can.drawText( ""+GR.ResultRed,(int)(GR.GetNet()*0.85) ,(int)(GR.GetNet()*3/5*0.8)+5, PaintRed );
				Can.drawText( ":", GR.GetNet(),(int)(GR.GetNet()*3/5*0.8)+5, PaintWhite );
				Can.drawText( ""+GR.ResultBlue,(int)(GR.GetNet()*1.15) , (int)(GR.GetNet()*3/5*0.8)+5, PaintBlue );
			
				if( GR.GetGameType() == GameRun.GameType.PlayerPlayer )
				{
					Can.save();
					Can.rotate( 180, RotationX, RotationY);
				
					Can.drawBitmap( Board, 5, 5, DrawBitmapPaint );
					Can.drawText( ""+GR.ResultRed,(int)(GR.GetNet()*0.85) ,(int)(GR.GetNet()*3/5*0.8)+5 , PaintRed );
					Can.drawText( ":", GR.GetNet(),(int)(GR.GetNet()*3/5*0.8)+5, PaintWhite );
					Can.drawText( ""+GR.ResultBlue,(int)(GR.GetNet()*1.15) , (int)(GR.GetNet()*3/5*0.8)+5 , PaintBlue );
				
					Can.restore();
				}
			
				// After the fifth peak the prompt shows. With OnlineComm set, one message is read
				// per frame: 7 and 10 end the match as before, and 5 starts the next point as a
				// tap on CONTINUE does.
				if( SmallBigCount >= 5 )
				{
					Can.drawText( "CONTINUE", GR.GetWidth()/2 , (int)(GR.GetHeight()/2.0+(GR.GetWidth()*0.625)/2.0) + GR.GetNet()/2 , PaintLightBlue );
				
					if( OnlineComm != null && !(RemoteMove = OnlineComm.TakeFirst().split("~"))[0].equals("") )
					{
						switch( Integer.valueOf(RemoteMove[0]) )
						{
							case 7:
								if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
									GR.ResultRed = PlayTo;
								else
									GR.ResultBlue = PlayTo;
								SendResult();
								EarlyFinish = true;
								Started = 0;
								break;
							case 10:
								if( GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
									GR.ResultBlue = PlayTo;
								else
									GR.ResultRed = PlayTo;
								SendResult();
								EarlyFinish = true;
								Started = 0;
								break;
								
							case 5:
								NewGame();
								break;
						}
					}
				}
			}
		}
		else
			RotateColors = 0;
		
		// TouchAvailable is restored only while the ball is at rest; LogTime is called on every
		// frame of the walk.
		if( ( GR.AccessBallPosition().GetX() == X ) && ( GR.AccessBallPosition().GetY() == Y ) )
			TouchAvailable = true;
		else
			GR.LogTime();
		
			// This block is not part of the else above; it runs on every frame. Marker areas are
			// restored from Background before the rings are redrawn at the end of ReDraw. The ring
			// count shrinks as RotateColors grows, so larger rings from the last frame would
			// otherwise stay visible.
			if( Coord != null && !EarlyFinish )
				if(GR.IsRed())
        		{
        			for( int a=0; a<Coord.length; a++ )
        	    	{
        	    	    if( Coord[a].GetX() > 0 )
        				{
        		     		RefreshArea.set( Coord[a].GetX()-(ClearAreaSize ), Coord[a].GetY()-(ClearAreaSize ), Coord[a].GetX()+(ClearAreaSize) , Coord[a].GetY()+(ClearAreaSize ) );
        		     		Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
        				}
        	    	}
        		}
				else
					for( int a=0; a<Coord.length; a++ )
					{
						if( Coord[a].GetX() > 0 )
						{
							RefreshArea.set( Coord[a].GetX()-(ClearAreaSize ), Coord[a].GetY()-(ClearAreaSize ), Coord[a].GetX()+(ClearAreaSize) , Coord[a].GetY()+(ClearAreaSize ) );
							Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
						}
					}
		
		// Strzałki
		if( ( GR.ResultBlue != PlayTo && GR.ResultRed != PlayTo ) && Started<98 )
		{
		// Started grows by 1 per frame once full repaints end, so the arrows show from 8 to 89.
		// From 90 to 97 only the grass under both arrows is restored, which wipes them; from 98 on
		// the block no longer runs.
		if( Started < 90 )
		{			
			// PlayerPlayer shows both arrows; the PlayerRed types show only the red one, and every
			// other type only the blue one.
			if( GR.GetGameType() == GameRun.GameType.PlayerPlayer )
			{				
				RefreshArea.set(ArrowXPos, ArrowBlueYPos, ArrowXPos + GR.GetNet()*2, ArrowBlueYPos+GR.GetNet() );
		     	Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
		     	
		     	RefreshArea.set(ArrowXPos, ArrowRedYPos, ArrowXPos + GR.GetNet()*2, ArrowRedYPos+GR.GetNet() );
		     	Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
		     	
		     	Can.drawBitmap( BlueArrow, ArrowXPos, ArrowBlueYPos, DrawBitmapPaint );
		     	Can.drawBitmap( RedArrow, ArrowXPos, ArrowRedYPos, DrawBitmapPaint );	     		
			}
			else
				if( GR.GetGameType() == GameRun.GameType.PlayerRedComputerBlue || GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue )
				{
					RefreshArea.set(ArrowXPos, ArrowRedYPos, ArrowXPos + GR.GetNet()*2, ArrowRedYPos+GR.GetNet() );
			     	Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
			     	Can.drawBitmap( RedArrow, ArrowXPos, ArrowRedYPos, DrawBitmapPaint );
				}
				else
				{
					RefreshArea.set(ArrowXPos, ArrowBlueYPos, ArrowXPos + GR.GetNet()*2, ArrowBlueYPos+GR.GetNet() );
			     	Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
			     	Can.drawBitmap( BlueArrow, ArrowXPos, ArrowBlueYPos, DrawBitmapPaint );
				}
		}
		else
		{
			// Arrows are gone: only restore the grass beneath them
			RefreshArea.set(ArrowXPos, ArrowBlueYPos, ArrowXPos + GR.GetNet()*2, ArrowBlueYPos+GR.GetNet() );
	     	Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
	     	
	     	RefreshArea.set(ArrowXPos, ArrowRedYPos, ArrowXPos + GR.GetNet()*2, ArrowRedYPos+GR.GetNet() );
	     	Can.drawBitmap( Background, RefreshArea, RefreshArea, DrawBitmapPaint );
		}
			
		Started++;
		}
				
		Can.save();
		
		// The longer axis moves 5 px per frame and the shorter one in proportion: with the target
		// 40 px right and 20 px down, DiffX = 5 and DiffY = round(20/40*5) = round(2.5) = 3. The
		// last step is cut to the distance left.
		if( Math.abs(MovementX-X) == Math.abs(MovementY-Y) )
		{
			DiffX = 5;
			DiffY = 5;
		}
		else
			if( Math.abs(MovementX-X) > Math.abs(MovementY-Y) )
			{
				DiffX = 5;
				DiffY = Math.round(((float)Math.abs(MovementY-Y)/(Math.abs(MovementX-X)))*5);
			}
			else
			{
				DiffY = 5;
				DiffX = Math.round(((float)Math.abs(MovementX-X)/Math.abs(MovementY-Y))*5);
			}
				
		RotateBounce = false;
		
		// Heading right adds SpeedMove degrees and heading left takes them away; vertical motion
		// sets the sign (down adds) only when X already matches, since RotateBounce is otherwise
		// already true.
		if( X>MovementX )
		{
			SpinAngle += SpeedMove;
			if( ( X-MovementX ) >= DiffX )
				MovementX += DiffX;
			else
				MovementX += (X-MovementX);
			
			RotateBounce = true;
	    }
				
		if( X<MovementX )
		{
			SpinAngle -= SpeedMove;
			if( ( MovementX-X ) >= DiffX )
				MovementX -= DiffX;
			else
				MovementX -= (MovementX-X);
				
			RotateBounce = true;
		}
				
		if( Y>MovementY )
		{
			if( !RotateBounce )
				SpinAngle += SpeedMove;
			if( ( Y-MovementY ) >= DiffY )
				MovementY += DiffY;
			else
				MovementY += (Y-MovementY);
					
			RotateBounce = true;
		}
				
		if( Y<MovementY )
		{
			if( !RotateBounce )
				SpinAngle -= SpeedMove;
			if( ( MovementY-Y ) >= DiffY )
				MovementY -= DiffY;
			else
				MovementY -= (MovementY-Y);
					
			RotateBounce = true;
		}
		
		// The canvas origin is now the sprite's top-left, so rotation and scale pivot on (15, 15),
		// the centre of Rct.
		Can.translate( MovementX, MovementY );
		
		if( RotateBounce )
		{
			Can.rotate( SpinAngle, 15, 15 );
				
			// In flight the ball only grows back towards the base scale; it shrinks only at rest.
			if( Scale < 1.0f - (float)(GR.GetBallSize()/10.0) )
			{
				Enlarge = true;
				ManageSize();
				Can.scale( Scale, Scale, 15, 15 );
			}
			else
				Can.scale( Scale, Scale, 15, 15 );
		}
		else
		{
			// Reached only once the animation has caught up with X and Y. The logical ball
			// position then walks towards X, Y one pixel per axis per step, for at most GetNet
			// steps per frame. Each step is stored in Coor, shifted by 15 to the sprite centre, so
			// the next frame can paint it into Background. Nothing steps while Coor[0] still holds
			// an unpainted point. Order is reused here as the step index.
			if( Coor[0].GetX() == -1 )
			{
				Order = 0;
			
			for( ;; )
			{
				if( ( GR.AccessBallPosition().GetX() == X ) && ( GR.AccessBallPosition().GetY() == Y ) )
					break;
				
				TX = X;
				if( GR.AccessBallPosition().GetX() < X )
					TX = GR.AccessBallPosition().GetX()+1;
				if( GR.AccessBallPosition().GetX() > X )
					TX = GR.AccessBallPosition().GetX()-1;

				TY = Y;
				if( GR.AccessBallPosition().GetY() < Y )
					TY = GR.AccessBallPosition().GetY()+1;
				if( GR.AccessBallPosition().GetY() > Y )
					TY = GR.AccessBallPosition().GetY()-1;
						
				GR.AccessBallPosition().SetPoints( TX,  TY );
				
				if( !NoLines )
					Coor[Order].SetPoints(TX+15, TY+15);
				
					if( ++Order == GR.GetNet() )
						break;
				}
			} 
				
			// At rest the ball keeps its last angle and pulses in size through ManageSize.
			Can.rotate( SpinAngle, 15, 15 );
			ManageSize();
			Can.scale( Scale, Scale, 15, 15 );
		}
				
		// After an early finish the ball is not drawn.
		if( !EarlyFinish )
			Can.drawBitmap( Ball, null, Rct, DrawBitmapPaint );
	
		Can.restore();
		
		// Drawn after the ball so the goal covers it. During full repaints both goals were already
		// drawn underneath it. After an early finish Started stays at 8.
		if( Started >= 8 )
		if( SwapGoals )
		{
			Can.save();
			Can.translate( GoalX-4 + GR.GetBallSize()*2, Goal1Y );
			Can.drawBitmap( Goal, 0, 0, DrawBitmapPaint );
			Can.restore();
		}
		else
		{
			Can.save();
			Can.translate( GoalX-4 + GR.GetBallSize()*2, Goal2Y );
			Can.rotate( 180, GR.GetNet()+19 - GR.GetBallSize()*2, (GR.GetNet() /2) );
			Can.drawBitmap( Goal, 0, 0, DrawBitmapPaint );
			Can.restore();
		}
				
		// The rings are drawn last, so they sit over the ball and goal: ChoiceRed on red's turn,
		// ChoiceBlue on blue's.
		if( Coord != null && !EarlyFinish )
        {
        	if(GR.IsRed())
            {
            // Pokazujemy czerwone punkty
        		for( int a=0; a<Coord.length; a++ )
        		{
        		     if( Coord[a].GetX() > 0 )
        		    	 ChoiceRed( Coord[a].GetX(), Coord[a].GetY(), Can );
        		}
	        }
        	else
        		for( int a=0; a<Coord.length; a++ )
        		{
        		    if( Coord[a].GetX() > 0 )
        		    	ChoiceBlue( Coord[a].GetX(), Coord[a].GetY(), Can );
        		}
			}
	}
	
	/**
	 * Pulses Scale between 0.7 and 1.0 minus GetBallSize()/10 (1.7 and 2.0 for size -10). It drops
	 * 0.02 per call; on the call below the low bound the bounce sound plays and it gains 0.01
	 * twice; then it gains 0.01 per call until past the high bound. From 1.0 that is about 15
	 * calls down and 30 up.
	 */
	private void ManageSize()
	{		
		// After a goal the ball freezes on the first call that finds it below the low bound, so it
		// stays small under the banner.
		if( Scored && Scale < (float)( 0.7 - (float)(GR.GetBallSize()/10.0)) )
			return;
		
		if( Scale > 1.0f - (float)(GR.GetBallSize()/10.0) )
			Enlarge = false;
	
		if( Scale < (float)( 0.7 - (float)(GR.GetBallSize()/10.0)) )
		{
			Sounds.PlayBounce();
			Scale += 0.01;
			Enlarge = true;
		}
				
		if( Enlarge == false )
			Scale -= 0.02;
		else
			Scale += 0.01;
	}
	 
	/**
	 * From 0.01 the first rise is 0.03 per frame, passing 1.0 after about 34 frames. Each peak
	 * adds to SmallBigCount; the banner then falls 0.02 per frame until below 0.8 and rises again
	 * by 0.02. The call that makes the count 5 still takes 0.02 off, and later calls return at
	 * once, so the banner rests just under 1.0.
	 */
	private void ManageSizeGoal()
	{
		if( SmallBigCount >= 5 )
			return;
				
		if( ScaleG > 1.0 )
		{
			SmallBigCount++;
			EnlargeG = false;
		}

		if( ScaleG < 0.8 )
			EnlargeG = true;
					
		if( EnlargeG == false )
		{
			ScaleG -= 0.02;
		}
		else
		{
			if( SmallBigCount == 0 )
				ScaleG += 0.03;
			else
				ScaleG += 0.02;
		}
	}
	
	/**
	 * Draws translucent discs of radius 0 up to the limit, so the centre, covered by all of them,
	 * is the most opaque, and each larger disc is a darker red (255 - 5a). For size 0,
	 * RotateColors 0 gives radii 0..9 and 2.5 gives 0..7, so the rings shrink as the phase grows
	 * and jump back when it wraps.
	 */
	private void ChoiceRed(int x, int y, Canvas Can)
	{
		for( int a=0; a<10-GR.GetBallSize()-RotateColors%(10-GR.GetBallSize()); a++ )
		{	
			P.setColor(Color.argb(30, 255-a*5, 0, 0));
			Can.drawCircle( x, y, a, P );
		}		
	}
	
	/**
	 * Same as ChoiceRed, but with the blue channel fading from 255 by 5 per radius.
	 */
	private void ChoiceBlue(int x, int y, Canvas Can)
	{
		for( int a=0; a<10-GR.GetBallSize()-RotateColors%(10-GR.GetBallSize()); a++ )
		{
			P.setColor( Color.argb(30, 0, 0, 255-a*5) );
			Can.drawCircle( x, y, a, P );
		}
	}
	
	/**
	 * Renders one frame: lock the canvas, run ReDraw under the GR monitor, then unlock and post.
	 * Errors from ReDraw are logged with tag "33" and the partly drawn frame is still posted.
	 */
	public void Go()
	{
		try
		{
			// lockCanvas returns null while no surface is available; ReDraw then throws at its
			// first drawing call, and finally skips the post.
			Canva = SH.lockCanvas();
			
			synchronized( GR ) 
			{
				try
				{ ReDraw( Canva ); } 
				catch( Exception e )
				{ Log.i("33", "1 - "+e.getMessage()); }
			}
		} 
		catch (Exception e) 
		{
			Log.i("33", "2 - "+e.getMessage());
		}
		finally
		{
			if( Canva != null )
				SH.unlockCanvasAndPost( Canva );
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) 
	{ }
	
	/**
	 * A Java Thread cannot be started twice, so a new GameLoopThread is built once the old one has
	 * ended. The first creation sets Started to -8 (eight full repaints), keeps the holder, makes
	 * the Audio that ReDraw's sounds need and keeps the screen on; a re-creation sets -24, giving
	 * sixteen.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder h) 
	{
		if( GLT.getState() != Thread.State.TERMINATED )
		{
	    	Started = -8;
	    	SH = h;
			Sounds = new Audio(getContext());
	    	SH.setKeepScreenOn(true);
		}
		else
		{
	    	Started = -24;
	    	GLT = new GameLoopThread(this);
		}
	    
	    GLT.SetRunning(true);
	    GLT.start();
	}
	
	/**
	 * The loop thread is stopped and joined before the surface is released, so no frame is drawing
	 * on it at that point.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder h)
	{ 
		StopThread();
		
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH )
			h.getSurface().release();
	}

	/**
	 * Always returns true, so every gesture on this view is consumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if( SmallBigCount >= 5 && Scored )
		{
			// The tap must fall within GetNet() of the CONTINUE baseline: a height of 800, a width
			// of 480 and GetNet() 40 give 510 < y < 590 around text drawn at 570.
			if( ( (int)(GR.GetHeight()/2.0+(GR.GetWidth()*0.625)/2.0) - GR.GetNet() ) < event.getY() &&
				( (int)(GR.GetHeight()/2.0+(GR.GetWidth()*0.625)/2.0) + GR.GetNet() ) > event.getY() )
			{
				// "5{" makes the peer's ReDraw run NewGame through its code 5 case.
				if( OnlineComm != null )
					OnlineComm.SendMessage("5{");
				
				NewGame();
			}
		}
		else
		{			
			synchronized(GR) 
			{
				// A touch moves the ball only for a side this device plays: any turn in
				// PlayerPlayer, red's turn in PlayerRedComputerBlue and PlayerRedRemoteBlue,
				// blue's turn in ComputerRedPlayerBlue and RemoteRedPlayerBlue. It also needs a
				// free move and an expired code 4 block.
				if( ( GR.GetGameType() == GameRun.GameType.PlayerPlayer ||
					( GR.IsRed() && GR.GetGameType() == GameRun.GameType.PlayerRedComputerBlue) ||
					( !GR.IsRed() && GR.GetGameType() == GameRun.GameType.ComputerRedPlayerBlue) ||
					( GR.IsRed() && GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue) ||
					( !GR.IsRed() && GR.GetGameType() == GameRun.GameType.RemoteRedPlayerBlue) )
					&& TouchAvailable && PreventRemainingCircles == 0  )
				{
					// Cleared even when Move rejects the touch; ReDraw sets it again on the next
					// at-rest frame, so a miss costs one frame.
					TouchAvailable = false;
					if( Move( ((CoordinatesBall)GR.AccessBallPosition()).RecalculateX((int)event.getX()), ((CoordinatesBall)GR.AccessBallPosition()).RecalculateY((int)event.getY()) ) )	
					{
						// After an accepted move X and Y hold the new target. They are sent
						// through ConvertToPositionX/Y as "1~a~b{", and the receiving ReDraw
						// passes a and b through ConvertToX/ConvertToY before its own Move.
						if( OnlineComm != null )
							OnlineComm.SendMessage("1~"+((CoordinatesBall)GR.AccessBallPosition()).ConvertToPositionX(X)+"~"+((CoordinatesBall)GR.AccessBallPosition()).ConvertToPositionY(Y)+"{");
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * With a side at PlayTo the activity closes. Otherwise the starting colour alternates and Background is
	 * decoded again, which wipes the played lines. The target returns to the centre: X =
	 * GetWidth/2 - 15, so 480 wide gives 225. NoLines keeps the walk back from leaving a line.
	 * MovementX/Y are kept, so the ball animates back.
	 */
	private void NewGame()
	{			
		// The GR monitor is reentrant, so this works both from onTouchEvent and from ReDraw, whose
		// caller Go already holds it.
		synchronized( GR )
		{
		if( SmallBigCount >= 5 )
		{
			// Both paths reset SmallBigCount, so a second call does nothing until the next banner
			// finishes.
			if( GR.ResultBlue == PlayTo || GR.ResultRed == PlayTo )
			{
				SmallBigCount = 0;
				((Activity) getContext()).finish();
			}
			else
			{
				// Touch stays blocked until ReDraw finds the ball at rest at its new centre
				// target.
				TouchAvailable = false;
				StartRedBlue = !StartRedBlue;
				GR.SetRedBlue( StartRedBlue );
				NoLines = true;
				SmallBigCount = 0;
				
				GR.SetGame();
			
				GR.SetForBack(3, 6, false);		
	    		Background = BitmapFactory.decodeResource(getResources(), R.drawable.grass3, Opt);			    	    
	    	    Background = Bitmap.createScaledBitmap(Background, GR.GetWidth(), GR.GetHeight(), false);
	    	    
	    	    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB )
	    	    	Background = Background.copy(Bitmap.Config.RGB_565, true);
	    	    
	    			// A height of 800 and GetNet() 40 give (800-480)/2 + 240 - 15 = 385. The lines
	    			// below use the same offsets the constructor used, now taken from X and Y.
	    			X = (GR.GetWidth() - GR.GetNet()*6)/2 + GR.GetNet()*3 -15;
	    			Y = (GR.GetHeight() - GR.GetNet()*12)/2 + GR.GetNet()*6 -15;

	    	    	for( int a=0; a<GR.GetNet()*10; a++ )
	    	    	{
	    	    		if( GR.GetBallSize() == -10 )
	    	    		{
		    	    		Background.setPixel( X - GR.GetNet()*3 +15, Y - GR.GetNet()*5 + a +15, Color.WHITE);
		    	    		Background.setPixel( X - GR.GetNet()*3 +12, Y - GR.GetNet()*5 + a +15, Color.WHITE);
		    	    		Background.setPixel( X + GR.GetNet()*3 +17, Y - GR.GetNet()*5 + a +15, Color.WHITE);
		    	    		Background.setPixel( X + GR.GetNet()*3 +14, Y - GR.GetNet()*5 + a +15, Color.WHITE);
	    	    		}
	    	    		
	    	    		Background.setPixel( X - GR.GetNet()*3 +14, Y - GR.GetNet()*5 + a +15, Color.WHITE);
	    	    		Background.setPixel( X - GR.GetNet()*3 +13, Y - GR.GetNet()*5 + a +15, Color.WHITE);
	    	    		Background.setPixel( X + GR.GetNet()*3 +16, Y - GR.GetNet()*5 + a +15, Color.WHITE);
	    	    		Background.setPixel( X + GR.GetNet()*3 +15, Y - GR.GetNet()*5 + a +15, Color.WHITE);
	    	    	}

	    	    	for( int a=0; a<GR.GetNet()*2-17+GR.GetBallSize(); a++ )
	    	    	{
	    	    		if( GR.GetBallSize() == -10 )
	    	    		{
		    	    		Background.setPixel( X - GR.GetNet()*3 + a +13, Y - GR.GetNet()*5 +12, Color.WHITE);
		    	    		Background.setPixel( X - GR.GetNet()*3 + a +13, Y - GR.GetNet()*5 +15, Color.WHITE);
		    	    		Background.setPixel( X - GR.GetNet()*3 + a +13, Y + GR.GetNet()*5 +14, Color.WHITE);
		    	    		Background.setPixel( X - GR.GetNet()*3 + a +13, Y + GR.GetNet()*5 +17, Color.WHITE);
	    	    		}

	    	    		
	    	    		Background.setPixel( X - GR.GetNet()*3 + a +13, Y - GR.GetNet()*5 +13, Color.WHITE);
	    	    		Background.setPixel( X - GR.GetNet()*3 + a +13, Y - GR.GetNet()*5 +14, Color.WHITE);
	    	    		Background.setPixel( X - GR.GetNet()*3 + a +13, Y + GR.GetNet()*5 +15, Color.WHITE);
	    	    		Background.setPixel( X - GR.GetNet()*3 + a +13, Y + GR.GetNet()*5 +16, Color.WHITE);
	    	    	}
	    	    	
	    	    	for( int a=-GR.GetBallSize()+2; a<GR.GetNet()*2-15; a++ )
	    	    	{
	    	    		if( GR.GetBallSize() == -10 )
	    	    		{
		    	    		Background.setPixel( X + GR.GetNet() + a +32, Y - GR.GetNet()*5 +12, Color.WHITE);
		    	    		Background.setPixel( X + GR.GetNet() + a +32, Y - GR.GetNet()*5 +15, Color.WHITE);
		    	    		Background.setPixel( X + GR.GetNet() + a +32, Y + GR.GetNet()*5 +14, Color.WHITE);
		    	    		Background.setPixel( X + GR.GetNet() + a +32, Y + GR.GetNet()*5 +17, Color.WHITE);
	    	    		}
	    	    		
	    	    		Background.setPixel( X + GR.GetNet() + a +32, Y - GR.GetNet()*5 +13, Color.WHITE);
	    	    		Background.setPixel( X + GR.GetNet() + a +32, Y - GR.GetNet()*5 +14, Color.WHITE);
	    	    		Background.setPixel( X + GR.GetNet() + a +32, Y + GR.GetNet()*5 +15, Color.WHITE);
	    	    		Background.setPixel( X + GR.GetNet() + a +32, Y + GR.GetNet()*5 +16, Color.WHITE);
	    	    	}
				
					// With no side at PlayTo this gives four full repaints, which also drop LineX1
					// and ClearChoices, and then the arrows show again.
					Started = 0;
			}
		}
		}
	}

	/**
	 * Accepts the move only if X1+15, Y1+15 equals a choice centre at the ball's point: an
	 * available entry, or a dead-end entry when none is set. On success it plays the kick, calls
	 * LogTime, sets X and Y, and returns true; the ball moves later in ReDraw.
	 */
	private boolean Move(final int X1, final int Y1)
	{
		Coordinates C[] = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()).GetAvailable();
		
		// A null list gives false, with no state changed.
		if( C != null )
		{
			Order = 0;
			
			for( int p=0; p< C.length; p++ )
			{
				if( C[p].GetX() != -1 )
					Order++;
			}
			
			// No set entry means a dead end: the side's dead-end list is searched, and
			// ClearChoices takes its end list so stale rings get wiped.
			if( Order == 0 )
			{
				Coordinates CE[];
				
				if(GR.IsRed())
				{
					CE = GR.DeadEndForward();
					ClearChoices = GR.GetEndForward();
				}
				else
				{
					CE = GR.DeadEndBackward();
					ClearChoices = GR.GetEndBackward();
				}
				
				for( int s=0; s<CE.length; s++ )	
	        	{
					// A dead-end jump sets the target directly; no Chosen or SetForBack calls are
					// made for it.
					if( CE[s].GetX() == X1+15 && CE[s].GetY() == Y1+15 )
					{
						Coord = null;
						Sounds.PlayKick();	
						GR.LogTime();
						X = X1;
					    Y = Y1;
					    LockIsOff = true;
					    // The jump leaves no line behind.
					    NoLines = true;
					    	
					    return true;
	        		}
	        	}
			}
			else
			{
				Point G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY());
				// Set before matching, so even a rejected target leaves ClearChoices pointing at
				// the last offered points.
				ClearChoices = G.GetLast();
				
				for( int c=0; c<C.length; c++ )	
				{
					if( C[c].GetX() == X1+15 && C[c].GetY() == Y1+15 )
					{
						Coord = null;
						Sounds.PlayKick();	
						GR.LogTime();
				 
						LockIsOff = true;
				 		NoLines = false;

				 		// The direction comes from the pixel position compared with the target.
				 		// Pixel y grows downwards and N is row - 1, so a target up and right gives
				 		// NE here and SW on the point at column + 1, row - 1. The eight tests
				 		// exclude each other, so at most one block runs.
				 		if( GR.AccessBallPosition().GetX() < X1 && GR.AccessBallPosition().GetY() == Y1 )
				 		{
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
				 			G.Chosen( Point.Direction.E);
	
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
				 			G.Chosen( Point.Direction.W);
	
				 			// The new target is the neighbour's centre minus 15, the top-left form
				 			// X and Y keep.
				 			X = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() ).GetX()-15;
				 			Y = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() ).GetY()-15;
	
				 			GR.SetForBack(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY(), true);
				 		}
	
				 		if( GR.AccessBallPosition().GetX() > X1 && GR.AccessBallPosition().GetY() == Y1 )
				 		{
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
				 			G.Chosen( Point.Direction.W);
	
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
				 			G.Chosen( Point.Direction.E);
	
				 			X = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() ).GetX()-15;
				 			Y = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() ).GetY()-15;
	
				 			GR.SetForBack(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY(), true);
				 		}
	
				 		if( GR.AccessBallPosition().GetX() == X1 && GR.AccessBallPosition().GetY() > Y1 )
				 		{
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
				 			G.Chosen( Point.Direction.N);
	
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1 );
				 			G.Chosen( Point.Direction.S);
	
				 			X = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1 ).GetX()-15;
				 			Y = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1 ).GetY()-15;
	
				 			GR.SetForBack(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1, true);
				 		}
	
				 		if( GR.AccessBallPosition().GetX() == X1 && GR.AccessBallPosition().GetY() < Y1 )
					 	{
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
				 			G.Chosen( Point.Direction.S);
	
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1 );
				 			G.Chosen( Point.Direction.N);
	
					 		X = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1 ).GetX()-15;
					 		Y = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1 ).GetY()-15;
	
					 		GR.SetForBack(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1, true);
				 		}
	
				 		if( GR.AccessBallPosition().GetX() < X1 && GR.AccessBallPosition().GetY() > Y1 )
						{
					 		G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
					 		G.Chosen( Point.Direction.NE);
	
					 		G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1 );
				 			G.Chosen( Point.Direction.SW);
	
				 			X = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1 ).GetX()-15;
				 			Y = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1 ).GetY()-15;
		    
				 			GR.SetForBack(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1, true);
				 		}
	
				 		if( GR.AccessBallPosition().GetX() > X1 && GR.AccessBallPosition().GetY() > Y1 )
						{
							G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
				 			G.Chosen( Point.Direction.NW);
	
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1 );
				 			G.Chosen( Point.Direction.SE);
	
				 			X = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1 ).GetX()-15;
				 			Y = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1 ).GetY()-15;
		    	
				 			GR.SetForBack(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()-1, true);
					 	}
			
				 		if( GR.AccessBallPosition().GetX() < X1 && GR.AccessBallPosition().GetY() < Y1 )
					 	{
				 	 		G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
							G.Chosen( Point.Direction.SE);
				
							G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1 );
							G.Chosen( Point.Direction.NW);
				
							X = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1 ).GetX()-15;
							Y = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1 ).GetY()-15;
				
							GR.SetForBack(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()+1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1, true);
				 		}
		  
				 		if( GR.AccessBallPosition().GetX() > X1 && GR.AccessBallPosition().GetY() < Y1 )
					 	{
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY() );
				 			G.Chosen( Point.Direction.SW);
				
				 			G = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1 );
				 			G.Chosen( Point.Direction.NE);
				
				 			X = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1 ).GetX()-15;
				 			Y = GR.GetPoint(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1 ).GetY()-15;
			   	
				 			GR.SetForBack(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX()-1, ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY()+1, true);
				 		}
				 		
				 		// The neighbour got SetForBack with true inside its block, and the current
				 		// point now gets false; the logical position has not moved yet, because
				 		// the walk happens in ReDraw.
				 		GR.SetForBack(((CoordinatesBall)GR.AccessBallPosition()).GetPositionX(), ((CoordinatesBall)GR.AccessBallPosition()).GetPositionY(), false);
				 		
						return true;
					}
				}
			} 
		}  
		// Reached when the list is null or no entry matches the target.
		return false;
	}
	
	/**
	 * Called after every score change but does nothing below PlayTo. At PlayTo it stores a result
	 * text in IntermediateSettings.Info and, with OnlineComm set, sends "6~" with both scores.
	 */
	private void SendResult()
	{
		String Result = "";
		
		if( GR.ResultBlue == PlayTo || GR.ResultRed == PlayTo )
		{
			if( GR.ResultBlue == PlayTo )
			{
				if( OnlineComm != null )
				{
					// In both remote types the local side's score goes first: blue's in
					// RemoteRedPlayerBlue, red's in PlayerRedRemoteBlue.
					if(GR.GetGameType() == GameRun.GameType.RemoteRedPlayerBlue)
					{
						Result = "BLUE WINS"; 
						OnlineComm.SendMessage("6~"+GR.ResultBlue+"~"+GR.ResultRed+"{");
					}
					else
					{
						Result = "YOU LOST";
						OnlineComm.SendMessage("6~"+GR.ResultRed+"~"+GR.ResultBlue+"{");
					}
				}
				else
					if( GR.GetGameType() == GameRun.GameType.ComputerRedPlayerBlue )
						Result = "BLUE WINS";
					else
						Result = "YOU LOST";

				// In PlayerPlayer the winner's colour always replaces any text chosen above.
				if( GR.GetGameType() == GameRun.GameType.PlayerPlayer )
					Result = "BLUE WINS";
			}
			else
			{
				if( OnlineComm != null )
				{
					if(GR.GetGameType() == GameRun.GameType.PlayerRedRemoteBlue)
					{
						Result = "RED WINS";
						OnlineComm.SendMessage("6~"+GR.ResultRed+"~"+GR.ResultBlue+"{");
					}
					else
					{
						Result = "YOU LOST";
						OnlineComm.SendMessage("6~"+GR.ResultBlue+"~"+GR.ResultRed+"{");
					}
				}
				else
					if( GR.GetGameType() == GameRun.GameType.PlayerRedComputerBlue )
						Result = "RED WINS";
					else
						Result = "YOU LOST";

				if( GR.GetGameType() == GameRun.GameType.PlayerPlayer )
					Result = "RED WINS";					
			}
			
			// Set only when a side has reached PlayTo; below that Info is left unchanged.
			IntermediateSettings.Info = Result;
		}
	}
}
