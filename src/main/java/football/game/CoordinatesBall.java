/*
 * Maps the ball between pixel coordinates and grid positions on a lattice with spacing Net and
 * origin X0,Y0, with pixels offset by 15 from the grid point; it starts at grid position (3,6).
 */
package football.game;

public class CoordinatesBall extends Coordinates {

    private int Net,X0,Y0,PositionX,PositionY;
	
    public CoordinatesBall(int net,int x0,int y0)
    {   Net=net;X0=x0;Y0=y0;
    	X=X0+Net*3-15;
        Y=Y0+Net*6-15;
        PositionX=3;PositionY=6;
    }
    
    public int RecalculateX(int X)
    {   return Math.round((float)(X-X0)/Net)*Net+X0-15;
    }
    
    public int RecalculateY(int Y)
    {   return Math.round((float)(Y-Y0)/Net)*Net+Y0-15;
    }

    @Override
    public void SetPoints(int x,int y)
    {   PositionX=ConvertToPositionX(x);
    	PositionY=ConvertToPositionY(y);
    	X=x;Y=y;
    }

    public int ConvertToPositionX(int X)
    {   return Math.round((float)(X+15-X0)/Net);
    }

    public int ConvertToPositionY(int Y)
    {   return Math.round((float)(Y+15-Y0)/Net);
    }
    
    public int ConvertToX(int X)
    {   return X0 + Net * X - 15;
    }

    public int ConvertToY(int Y)
    {   return Y0 + Net * Y - 15;
    }

    public int GetPositionX()
    {   return PositionX;
    }

    public int GetPositionY()
    {   return PositionY;
    }

}
