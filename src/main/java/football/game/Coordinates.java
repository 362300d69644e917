/*
 * Holds a mutable integer X,Y pair; the no-argument constructor marks it unset with -1 for both.
 */
package football.game;

public class Coordinates {
	
	protected int X,Y;


    public Coordinates(int x,int y)
    {   X=x;Y=y;
    }

    public Coordinates()
    {   X=-1;Y=-1;
    }


    public int GetX()
    {   return X;
    }

    public int GetY()
    {   return Y;
    }

    public void SetPoints(int x,int y)
    {   X=x;Y=y;
    }
 
}
