/*
 * A grid point that gives out the coordinates of its eight neighbours, each Net away, and
 * remembers which directions have been chosen. Chosen only ever sets flags, so a used direction
 * stays used for the life of the point.
 */
package football.game;

public class Point 
{
	private int X;
	private int Y;
	private boolean N;
	private boolean S;
	private boolean W;
	private boolean E;
	private boolean NW;
	private boolean NE;
	private boolean SW;
	private boolean SE;
	private int Net;
	private Coordinates[] Coor;
	private Coordinates[] LastCoor;
	
	public enum Direction {
	    N, S, W, E, NW, NE, SW, SE    
	}
	
	public Point(int x, int y, int net)
	{
		X = x;
		Y = y;
		Net = net;
		N = false;
		S = false;
		W = false;
		E = false;
		NW = false;
		NE = false;
		SW = false;
		SE = false;
		// Every GetAvailable call overwrites and returns Coor, while LastCoor holds the copy that
		// GetLast takes.
		Coor = new Coordinates[8];
		LastCoor = new Coordinates[8];
		for (int i=0; i<8; i++)
		{
			Coor[i] = new Coordinates();
			LastCoor[i] = new Coordinates();
		}
	}
	
	/**
	 * Copies the current values into LastCoor, so they survive later GetAvailable calls.
	 */
	public Coordinates[] GetLast()
	{
		for (int i=0; i<8; i++)
			LastCoor[i].SetPoints(Coor[i].GetX(), Coor[i].GetY());
		return LastCoor;
	}
	
	public int GetX()
	{
		return X;
	}
	
	public int GetY()
	{
		return Y;
	}
	
	public void Chosen(Direction Dir)
	{
		switch (Dir)
		{
		case N:
			N = true;
			break;
		case S:
			S = true;
			break;
		case W:
			W = true;
			break;
		case E:
			E = true;
			break;
		case NW:
			NW = true;
			break;
		case SW:
			SW = true;
			break;
		case NE:
			NE = true;
			break;
		case SE:
			SE = true;
			break;
		}
	}
	
	// Used directions are marked as (-1, -1)
	public Coordinates[] GetAvailable()
	{
		// Slots run N, S, W, E, NW, SW, NE, SE, which differs from the enum's order after NW. For
		// X=100, Y=200, Net=20 with N used, slot 0 is (-1, -1) and slot 7 is (120, 220).
		if (!N)
			Coor[0].SetPoints(X, Y-Net);
		else
			Coor[0].SetPoints(-1, -1);
		if (!S)
			Coor[1].SetPoints(X, Y+Net);
		else
			Coor[1].SetPoints(-1, -1);
		if (!W)
			Coor[2].SetPoints(X-Net, Y);
		else
			Coor[2].SetPoints(-1, -1);
		if (!E)
			Coor[3].SetPoints(X+Net, Y);
		else
			Coor[3].SetPoints(-1, -1);
		if (!NW)
			Coor[4].SetPoints(X-Net, Y-Net);
		else
			Coor[4].SetPoints(-1, -1);
		if (!SW)
			Coor[5].SetPoints(X-Net, Y+Net);
		else
			Coor[5].SetPoints(-1, -1);
		if (!NE)
			Coor[6].SetPoints(X+Net, Y-Net);
		else
			Coor[6].SetPoints(-1, -1);
		if (!SE)
			Coor[7].SetPoints(X+Net, Y+Net);
		else
			Coor[7].SetPoints(-1, -1);
		return Coor;
	}
}
