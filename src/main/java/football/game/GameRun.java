/*
 * Holds the state of one match on a grid of points seven columns wide and thirteen rows high. The
 * constructor sizes the grid from the screen, SetGame builds the Point objects and pre-marks
 * directions at the edges and near the goal rows, and callers then read points by (column, row).
 * GetTime runs a per-turn clock that decides when the side to move flips; LogTime restarts it
 * after each move, and remote game types send a message through Communication when the local
 * player's time runs out. ComputeBlueMove picks a candidate move in a priority order that depends
 * on where the ball sits relative to its start. SetForBack records, per column, the lowest and
 * highest Y of the points passed to it, and it shares the scratch field Temp with the clock.
 */
package football.game;

import football.communication.Communication;

public class GameRun {


    /**
     * Public score counters; only ResultBlue is set here, and ResultRed starts at Java's default
     * of 0.
     */
    public int ResultBlue, ResultRed;

    /**
     * True while red is to move, as IsRed reports; GetTime and SetForBack flip it.
     */
    protected boolean BlueRed;
    /**
     * Temp is scratch shared by GetTime (seconds left) and SetForBack (count of available moves),
     * so each call overwrites the other's value; Net is the grid spacing in pixels.
     */
    protected int Temp, Height, Width, Net, NextMoveTimer, BallSize;
    protected Point[][] Plan;
    /**
     * Forward and Backward hold, per column, the point with the lowest and highest Y seen by
     * SetForBack, stored negated when that point had no counted moves; LastCoor is one buffer
     * reused by both GetEnd methods.
     */
    protected Coordinates[] Forward, Backward, LastCoor;
    protected Coordinates BallPosition;
    protected long LastMoveTime;
    protected GameType GT;
    protected boolean TimeOut, AllowAndroidMove;
    protected Communication Comm;
    /**
     * The ball's starting position, fixed at construction and used by ComputeBlueMove as the
     * reference for the ball's quadrant.
     */
    protected int MiddleX, MiddleY;
    /**
     * Index permutation into the colors array used by ComputeBlueMove, rebuilt on every call.
     */
    protected byte M0, M1, M2, M3,
            M4, M5, M6, M7;


    /**
     * Spacing is the largest that fits 12 gaps down and 6 across, minus one; for example 480x960
     * gives min(80, 80) = 80, then Net 79 and margins NimX (480-474)/2 = 3, NimY (960-948)/2 = 6.
     */
    public GameRun(int Wi, int Hi, boolean RedOrBlue, GameType TYP, int Tim, Communication Com) {
        super();
        Comm = Com;
        BallSize = 0;
        ResultBlue = 0;
        TimeOut = false;
        AllowAndroidMove = false;
        GT = TYP;
        NextMoveTimer = Tim;
        BlueRed = RedOrBlue;
        Net = Math.min(Hi / 12, Wi / 6);
        // The checks run in order and later ones overwrite earlier ones, so Net 120 ends at -8,
        // Net 35 gets 4, and 40 to 65 keeps 0.
        if (Net < 40)
            BallSize = 4;
        if (Net > 65)
            BallSize = -4;
        if (Net > 90)
            BallSize = -6;
        if (Net > 100)
            BallSize = -8;
        if (Net > 150)
            BallSize = -10;
        Net = Net - 1;
        // Margins that center the grid on screen; SetGame recomputes them the same way.
        int NimX = (Wi - Net * 6) / 2;
        int NimY = (Hi - Net * 12) / 2;
        Height = Hi;
        Width = Wi;
        BallPosition = new CoordinatesBall(Net, NimX, NimY);
        MiddleX = BallPosition.GetX();
        MiddleY = BallPosition.GetY();
        // SetGame relies on Net, Width and Height being set above.
        SetGame();
    }

    public void SetRedBlue(boolean a) {
        BlueRed = a;
    }

    public void SetGame() {
        // One entry per column. Forward starts at (-100000, -100000) so the first point SetForBack
        // sees in a column replaces it, since that magnitude exceeds any screen Y.
        Forward = new Coordinates[7];
        Backward = new Coordinates[7];
        LastCoor = new Coordinates[7];
        for (int i = 0; i < 7; i = i + 1) {
            Forward[i] = new Coordinates(-100000, -100000);
            Backward[i] = new Coordinates();
            LastCoor[i] = new Coordinates();
        }
        byte i;
        int NimX = (Width - Net * 6) / 2;
        int NimY = (Height - Net * 12) / 2;
        // Indexed Plan[row][column]: rows 0 and 12 are goal rows placed Net*2/5 inside the outer
        // grid lines, rows 1 to 11 are the field.
        Plan = new Point[13][];
        Plan[0] = new Point[7];
        int k;
        for (k = 1; k < 7; k = k + 1)
            Plan[0][k] = new PointGoal(NimX + k * Net, NimY + Net * 2 / 5, Net);
        // Plan[0][0] is a plain Point with all eight directions marked, while Plan[12][0] is a
        // PointGoal; GetPoint returns Plan[0][0] whenever TimeOut is set.
        Plan[0][0] = new Point(NimX, NimY + Net * 2 / 5, Net);
        Plan[0][0].Chosen(Point.Direction.N);
        Plan[0][0].Chosen(Point.Direction.S);
        Plan[0][0].Chosen(Point.Direction.W);
        Plan[0][0].Chosen(Point.Direction.NW);
        Plan[0][0].Chosen(Point.Direction.SW);
        Plan[0][0].Chosen(Point.Direction.E);
        Plan[0][0].Chosen(Point.Direction.NE);
        Plan[0][0].Chosen(Point.Direction.SE);
        Plan[12] = new Point[7];
        for (k = 0; k < 7; k = k + 1)
            Plan[12][k] = new PointGoal(NimX + k * Net, NimY + 12 * Net - Net * 2 / 5, Net);
        for (i = 1; i < 12; i++) {
            Plan[i] = new Point[7];
            for (k = 0; k < 7; k = k + 1)
                Plan[i][k] = new Point(NimX + k * Net, NimY + i * Net, Net);
        }
        // Columns 0 and 6 get N, S and the three directions toward their own outer side marked
        // through Chosen.
        for (i = 1; i < 12; i++) {
            Plan[i][0].Chosen(Point.Direction.N);
            Plan[i][0].Chosen(Point.Direction.S);
            Plan[i][0].Chosen(Point.Direction.W);
            Plan[i][0].Chosen(Point.Direction.NW);
            Plan[i][0].Chosen(Point.Direction.SW);
            Plan[i][6].Chosen(Point.Direction.N);
            Plan[i][6].Chosen(Point.Direction.S);
            Plan[i][6].Chosen(Point.Direction.E);
            Plan[i][6].Chosen(Point.Direction.NE);
            Plan[i][6].Chosen(Point.Direction.SE);
        }
        // Further marks on the outer and near-centre points of rows 1 and 11; column 3 of those
        // rows gets none here.
        Plan[1][0].Chosen(Point.Direction.E);
        Plan[1][0].Chosen(Point.Direction.NE);
        Plan[1][6].Chosen(Point.Direction.W);
        Plan[1][6].Chosen(Point.Direction.NW);
        Plan[11][0].Chosen(Point.Direction.E);
        Plan[11][0].Chosen(Point.Direction.SE);
        Plan[11][6].Chosen(Point.Direction.W);
        Plan[11][6].Chosen(Point.Direction.SW);
        Plan[1][1].Chosen(Point.Direction.N);
        Plan[1][1].Chosen(Point.Direction.E);
        Plan[1][1].Chosen(Point.Direction.W);
        Plan[1][1].Chosen(Point.Direction.NW);
        Plan[1][1].Chosen(Point.Direction.NE);
        Plan[1][5].Chosen(Point.Direction.N);
        Plan[1][5].Chosen(Point.Direction.E);
        Plan[1][5].Chosen(Point.Direction.W);
        Plan[1][5].Chosen(Point.Direction.NW);
        Plan[1][5].Chosen(Point.Direction.NE);
        Plan[11][1].Chosen(Point.Direction.S);
        Plan[11][1].Chosen(Point.Direction.E);
        Plan[11][1].Chosen(Point.Direction.W);
        Plan[11][1].Chosen(Point.Direction.SW);
        Plan[11][1].Chosen(Point.Direction.SE);
        Plan[11][5].Chosen(Point.Direction.S);
        Plan[11][5].Chosen(Point.Direction.E);
        Plan[11][5].Chosen(Point.Direction.W);
        Plan[11][5].Chosen(Point.Direction.SW);
        Plan[11][5].Chosen(Point.Direction.SE);
        Plan[1][2].Chosen(Point.Direction.N);
        Plan[1][2].Chosen(Point.Direction.W);
        Plan[1][2].Chosen(Point.Direction.NW);
        Plan[1][2].Chosen(Point.Direction.NE);
        Plan[1][4].Chosen(Point.Direction.N);
        Plan[1][4].Chosen(Point.Direction.E);
        Plan[1][4].Chosen(Point.Direction.NW);
        Plan[1][4].Chosen(Point.Direction.NE);
        Plan[11][2].Chosen(Point.Direction.S);
        Plan[11][2].Chosen(Point.Direction.W);
        Plan[11][2].Chosen(Point.Direction.SW);
        Plan[11][2].Chosen(Point.Direction.SE);
        Plan[11][4].Chosen(Point.Direction.S);
        Plan[11][4].Chosen(Point.Direction.E);
        Plan[11][4].Chosen(Point.Direction.SW);
        Plan[11][4].Chosen(Point.Direction.SE);
    }

    /**
     * Restarts the turn clock that GetTime counts from and clears both flags, so the computer must
     * wait again.
     */
    public void LogTime() {
        LastMoveTime = System.currentTimeMillis();
        TimeOut = false;
        AllowAndroidMove = false;
    }

    /**
     * Returns whole seconds left: NextMoveTimer minus elapsed time rounded to seconds; with a
     * timer of 30 and 2.4 s elapsed this gives 28.
     */
    public long GetTime(boolean forceSwitch) {
        Temp = (int) (NextMoveTimer - Math.round(
                (System.currentTimeMillis()
                        - LastMoveTime) / 1000.0));
        if (GT == GameType.PlayerRedRemoteBlue || GT == GameType.RemoteRedPlayerBlue) {
            // The remote side is to move: only forceSwitch hands the turn over, otherwise the
            // count stops at 0 and waits.
            if ((GT == GameType.PlayerRedRemoteBlue && !BlueRed)
                    || (GT == GameType.RemoteRedPlayerBlue
                    && BlueRed)) {
                if (forceSwitch) {
                    // After any switch Temp reads NextMoveTimer + 1, and TimeOut makes GetPoint
                    // return Plan[0][0] until LogTime clears it.
                    Temp = NextMoveTimer + 1;
                    LastMoveTime = System.currentTimeMillis();
                    BlueRed = !BlueRed;
                    TimeOut = true;
                    AllowAndroidMove = false;
                } else if (Temp < 0) {
                    Temp = 0;
                }
            } else {
                // The local player's time ran out: the turn passes and a fixed message is sent
                // through Comm.
                if (Temp < 0) {
                    Temp = NextMoveTimer + 1;
                    LastMoveTime = System.currentTimeMillis();
                    BlueRed = !BlueRed;
                    TimeOut = true;
                    AllowAndroidMove = false;
                    Comm.SendMessage("4{");
                }
            }
        } else {
            if (Temp < 0) {
                Temp = NextMoveTimer + 1;
                LastMoveTime = System.currentTimeMillis();
                BlueRed = !BlueRed;
                TimeOut = true;
                AllowAndroidMove = false;
            }
            // The computer may move once at least two rounded seconds have passed; with a timer of
            // 30, 1.6 s gives 28 and allows it, while 1.4 s gives 29 and does not.
            if (Temp <= NextMoveTimer - 2)
                AllowAndroidMove = true;
        }

        return Temp;
    }

    public int GetMaxTimer() {
        return NextMoveTimer;
    }

    public boolean CanMove() {
        return AllowAndroidMove;
    }

    /**
     * Returns the first colors entry whose X is above -1, in an order set by the ball's quadrant;
     * LeftRight mirrors it by swapping indices 0/1, 2/3, 4/7 and 5/6. With the ball on the middle
     * column and nothing usable it returns null, since every later test needs a different X.
     */
    public Coordinates ComputeBlueMove(Coordinates[] colors, boolean LeftRight) {
        if (LeftRight) {
            M0 = 1;
            M1 = 0;
            M2 = 3;
            M3 = 2;
            M4 = 7;
            M5 = 6;
            M6 = 5;
            M7 = 4;
        } else {
            M0 = 0;
            M1 = 1;
            M2 = 2;
            M3 = 3;
            M4 = 4;
            M5 = 5;
            M6 = 6;
            M7 = 7;
        }
        if (MiddleX == BallPosition.GetX()) {
            if (colors[M1].GetX() > -1)
                return colors[M1];
            // This guard only skips a lookup at index 7 when colors has seven or fewer entries;
            // when the mirrored index is 4 the check always runs.
            if (colors.length > 7 || M7 == 4)
                if (colors[M7].GetX() > -1)
                    return colors[M7];
            if (colors[M5].GetX() > -1)
                return colors[M5];
            if (colors[M2].GetX() > -1)
                return colors[M2];
            if (colors[M3].GetX() > -1)
                return colors[M3];
            if (colors[M6].GetX() > -1)
                return colors[M6];
            if (colors.length > 7 || M4 == 4)
                if (colors[M4].GetX() > -1)
                    return colors[M4];
            if (colors[M0].GetX() > -1)
                return colors[M0];
        }
        // The ball's X and Y are both below the start's.
        if (MiddleX > BallPosition.GetX() && MiddleY > BallPosition.GetY()) {
            if (colors[M5].GetX() > -1)
                return colors[M5];
            if (colors[M1].GetX() > -1)
                return colors[M1];
            if (colors.length > 7 || M7 == 4)
                if (colors[M7].GetX() > -1)
                    return colors[M7];
            if (colors[M3].GetX() > -1)
                return colors[M3];
            if (colors[M2].GetX() > -1)
                return colors[M2];
            if (colors[M0].GetX() > -1)
                return colors[M0];
            if (colors.length > 7 || M4 == 4)
                if (colors[M4].GetX() > -1)
                    return colors[M4];
            if (colors[M6].GetX() > -1)
                return colors[M6];
        }
        if (MiddleX < BallPosition.GetX() && MiddleY > BallPosition.GetY()) {
            if (colors.length > 7 || M7 == 4)
                if (colors[M7].GetX() > -1)
                    return colors[M7];
            if (colors[M1].GetX() > -1)
                return colors[M1];
            if (colors[M5].GetX() > -1)
                return colors[M5];
            if (colors[M2].GetX() > -1)
                return colors[M2];
            if (colors[M3].GetX() > -1)
                return colors[M3];
            if (colors[M0].GetX() > -1)
                return colors[M0];
            if (colors[M6].GetX() > -1)
                return colors[M6];
            if (colors.length > 7 || M4 == 4)
                if (colors[M4].GetX() > -1)
                    return colors[M4];
        }
        // These last two cases use <=, so a ball level with the start row falls in them.
        if (MiddleX > BallPosition.GetX() && MiddleY <= BallPosition.GetY()) {
            if (colors.length > 7 || M7 == 4)
                if (colors[M7].GetX() > -1)
                    return colors[M7];
            if (colors[M1].GetX() > -1)
                return colors[M1];
            if (colors[M5].GetX() > -1)
                return colors[M5];
            if (colors[M2].GetX() > -1)
                return colors[M2];
            if (colors[M3].GetX() > -1)
                return colors[M3];
            if (colors[M6].GetX() > -1)
                return colors[M6];
            if (colors[M0].GetX() > -1)
                return colors[M0];
            if (colors.length > 7 || M4 == 4)
                if (colors[M4].GetX() > -1)
                    return colors[M4];
        }
        if (MiddleX < BallPosition.GetX() && MiddleY <= BallPosition.GetY()) {
            if (colors[M5].GetX() > -1)
                return colors[M5];
            if (colors[M1].GetX() > -1)
                return colors[M1];
            if (colors.length > 7 || M7 == 4)
                if (colors[M7].GetX() > -1)
                    return colors[M7];
            if (colors[M3].GetX() > -1)
                return colors[M3];
            if (colors[M2].GetX() > -1)
                return colors[M2];
            if (colors.length > 7 || M4 == 4)
                if (colors[M4].GetX() > -1)
                    return colors[M4];
            if (colors[M0].GetX() > -1)
                return colors[M0];
            if (colors[M6].GetX() > -1)
                return colors[M6];
        }
        return null;
    }

    public int GetWidth() {
        return Width;
    }

    public int GetHeight() {
        return Height;
    }

    public GameType GetGameType() {
        return GT;
    }

    public int GetNet() {
        return Net;
    }

    public Coordinates AccessBallPosition() {
        return BallPosition;
    }

    /**
     * Arguments are (column, row) while Plan is indexed [row][column].
     */
    public Point GetPoint(int I, int II) {
        if (TimeOut)
            return Plan[0][0];
        return Plan[II][I];
    }

    /**
     * Same lookup, ignoring TimeOut.
     */
    public Point GetRealPoint(int I, int II) {
        return Plan[II][I];
    }

    public void SetForBack(int I, int II, boolean ChangeSide) {
        Temp = 0;
        if (II != 0 && II != 12) {
            Coordinates[] itt = Plan[II][I].GetAvailable();
            for (int i = 0; i < itt.length; i = i + 1) {
                if (itt[i].GetX() > 0)
                    Temp = Temp + 1;
            }
            // Negated entries keep their position as magnitude, so Math.abs recovers it; a stored
            // Y of -300 is replaced by a point at Y 250 because 300 >= 250.
            if (Forward[I].GetY() < 0) {
                if (Math.abs(Forward[I].GetY()) >= Plan[II][I].GetY()) {
                    if (Temp > 0)
                        Forward[I].SetPoints(Plan[II][I].GetX(), Plan[II][I].GetY());
                    else
                        Forward[I]
                                .SetPoints(-Plan[II][I].GetX(), -Plan[II][I].GetY());
                }
            } else if (Forward[I].GetY() >= Plan[II][I].GetY()) {
                if (Temp > 0)
                    Forward[I].SetPoints(Plan[II][I].GetX(), Plan[II][I].GetY());
                else
                    Forward[I].SetPoints(-Plan[II][I].GetX(), -Plan[II][I].GetY());
            }
            if (Backward[I].GetY() < 0) {
                if (Math.abs(Backward[I].GetY()) <= Plan[II][I].GetY()) {
                    if (Temp > 0)
                        Backward[I]
                                .SetPoints(Plan[II][I].GetX(), Plan[II][I].GetY());
                    else
                        Backward[I].SetPoints(-Plan[II][I].GetX(),
                                -Plan[II][I].GetY());
                }
            } else if (Backward[I].GetY() <= Plan[II][I].GetY()) {
                if (Temp > 0)
                    Backward[I].SetPoints(Plan[II][I].GetX(), Plan[II][I].GetY());
                else
                    Backward[I].SetPoints(-Plan[II][I].GetX(), -Plan[II][I].GetY());
            }

        }
        // Goal rows skip the count, so Temp stays 0 and ChangeSide flips the side there; on the
        // field it flips when the count is 0 or 7.
        if (ChangeSide && (Temp == 0 || Temp == 7))
            BlueRed = !BlueRed;
    }

    public int GetBallSize() {
        return BallSize;
    }

    public boolean IsRed() {
        return BlueRed;
    }

    /**
     * Copies into the shared LastCoor buffer, so a later GetEndForward or GetEndBackward call
     * overwrites the returned array's contents.
     */
    public Coordinates[] GetEndForward() {
        for (int i = 0; i < 7; i = i + 1)
            LastCoor[i].SetPoints(Forward[i].GetX(), Forward[i].GetY());
        return LastCoor;
    }

    public Coordinates[] GetEndBackward() {
        for (int i = 0; i < 7; i = i + 1)
            LastCoor[i].SetPoints(Backward[i].GetX(), Backward[i].GetY());
        return LastCoor;
    }

    /**
     * Returns the live tracking array, so changes by the caller alter SetForBack's state.
     */
    public Coordinates[] DeadEndForward() {
        return Forward;
    }

    public Coordinates[] DeadEndBackward() {
        return Backward;
    }

    /**
     * GetTime handles the two Remote values separately from the rest.
     */
    public enum GameType {PlayerPlayer, ComputerRedPlayerBlue, PlayerRedComputerBlue, RemoteRedPlayerBlue, PlayerRedRemoteBlue}
}
