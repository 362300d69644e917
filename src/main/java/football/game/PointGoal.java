/*
 * A Point whose GetAvailable returns null instead of neighbour coordinates.
 */
package football.game;

public class PointGoal extends Point
{

	public PointGoal(int x, int y, int net) 
	{
		super(x, y, net);
	}
	
	public Coordinates[] GetAvailable()
	{
			return null;
	}

}
