/*
 * Chooses which blue piece moves next for the computer side. ComputeBlueMove first maps the slots
 * M0 to M7 to array indices, swapping each pair when RedOrBlue is true. With eight pieces it
 * scores three groups in turn, M1/M7/M5, then M2/M3, then M6/M4/M0, by how many free moves
 * CheckNextMovePossible finds for each piece. It returns from the first group whose best score is
 * above one, breaking ties at random, and otherwise falls back to the last piece recorded. With
 * any other array length it picks a piece with the lowest Y when RedOrBlue is true, or the highest
 * Y when it is false.
 */
package football.game;

import football.communication.Communication;

import java.util.Random;

public class GameRunNormal extends GameRun
{
	/**
	 * Scratch counter shared by ComputeBlueMove and CheckNextMovePossible; the latter overwrites
	 * it, so each tie count is taken only after all scoring calls for a group.
	 */
	private int Count;
	private int selectedIndex;
	/**
	 * Scores for the group being examined: three slots with eight pieces, or one Y per piece in
	 * the seven-piece branch, where -1 marks a piece off the board.
	 */
	private int[] Choices = new int[7];
	private Random Rand = new Random();	
	/**
	 * Best score held so far, with -1 meaning nothing has been scored yet.
	 */
	private int Result = -1;
	
	
	public GameRunNormal(int Wi, int Hi, boolean RedOrBlue, GameType GT, int MoveTime, Communication Com)
	{
	   super(Wi , Hi, RedOrBlue, GT, MoveTime, Com);
	}
	
	//called by the main to make the blue side to make the next move in the game
		@Override
		public Coordinates ComputeBlueMove(Coordinates[] Blue, boolean RedOrBlue)
		{     
		
		    Result = -1;
			selectedIndex=-1;
			
			// When RedOrBlue is true each pair of slots is swapped, e.g. M0 reads Blue[1] and M4
			// reads Blue[7], so the same group logic addresses the mirrored pieces.
			if(RedOrBlue)
			{
				M0 = 1; M1 = 0;
				M2 = 3; M3 = 2;
				M4 = 7; M5 = 6; 
				M6 = 5; M7 = 4;
			}
	        else
			{
				M0 = 0; M1 = 1;
				M2 = 2; M3 = 3;
				M4 = 4; M5 = 5;
				M6 = 6; M7 = 7;
			}	
			
			if (Blue.length == 8)
			{
				Choices[0] = Choices[1] = Choices[2] = -1;
				if (Blue[M1].GetX()>-1)
				{
					Choices[0] = CheckNextMovePossible(Blue[M1]);
					// -100 means the piece's point had no availability array; only this first
					// candidate returns at once on it.
					if (Choices[0] == -100)
					{
						return Blue[M1];
					}
					selectedIndex=M1;
					Result = Choices[0];				
				}
				else
				{Choices[0] = -1;}
				
				if (Blue[M7].GetX()>-1)
				{
					 Choices[1] = CheckNextMovePossible(Blue[M7]);
					 // A score replaces Result when nothing is held yet, when Result is 1, or when
					 // it is higher and not 8, or when Result is 8; a new 1 never wins. So 8 is
					 // kept only as a last resort: Result 8 followed by 2 gives 2, while Result 3
					 // followed by 8 stays 3.
					 if (Result == -1)
					{Result = Choices[1];selectedIndex=M7;}
					else
					if (Result == 1)
					{Result = Choices[1];selectedIndex=M7;}
					else
					if (((Result < Choices[1] && Choices[1] != 8) || Result == 8) && Choices[1] != 1)
					{Result = Choices[1];selectedIndex=M7;}
				}
				else
				{Choices[1] = -1;}
				
				if (Blue[M5].GetX()>-1)
				{
					 Choices[2] = CheckNextMovePossible(Blue[M5]);
					 if (Result == -1)
					   {Result = Choices[2];selectedIndex=M5;}
					 else
					 if (Result == 1)
					   {Result = Choices[2];selectedIndex=M5;}
					 else
					 if (((Result < Choices[2] && Choices[2] != 8) || Result == 8) && Choices[2] != 1)
					   {Result = Choices[2];selectedIndex=M5;}
				}
				else
				{Choices[2] = -1;}	
				
				// Ties are broken uniformly: with Choices {3,8,3} Result stays 3 and Count becomes
				// 2, so nextInt(2) returning 0 selects M1 and returning 1 selects M5.
				if (Result > 1)
				{
					Count = 0;
					for (int x=0;x<3;x++)
					{
						if (Result == Choices[x])
						{Count++;}
					}
					
					if (Count > 1)
					{
						Count = Rand.nextInt(Count);
						for (int x=0;x<3;x++)
						{
							if (Result == Choices[x])
							{
								if (Count == 0)
								{
									switch(x)
									{
									   case 0 : selectedIndex=M1;break;
									   case 1 : selectedIndex=M7;break;
									   case 2 : selectedIndex=M5;break;
									}
									break;
								}
								Count--;
							}
						}
					}
					// With a single best candidate, selectedIndex already holds it from the
					// scoring steps.
					return Blue[selectedIndex];
				}	
				
				// Second group, reached only when no piece of the first group scored above 1; it
				// uses the same replacement rule.
				Choices[0] = Choices[1] = -1;
				Result = -1;
				if (Blue[M2].GetX()>-1)
				{
					Choices[0] = CheckNextMovePossible(Blue[M2]);
					Result = Choices[0];selectedIndex=M2;
				}
				else
				{Choices[0] = -1;}
				
				if (Blue[M3].GetX()>-1)
				{
					 Choices[1] = CheckNextMovePossible(Blue[M3]);
					 if (Result == -1)
						{Result = Choices[1];selectedIndex=M3;}
					 else
					 if (Result == 1)
					 	{Result = Choices[1];selectedIndex=M3;}
					 else
						if (((Result < Choices[1] && Choices[1] != 8) || Result == 8) && Choices[1] != 1)
						{Result = Choices[1];selectedIndex=M3;}
				}
				else
				{Choices[1] = -1;}
				
				if (Result > 1)
				{
					Count = 0;
					for (int x=0;x<2;x++)
					{
						if (Result == Choices[x])
						{Count++;}
					}
					
					if (Count > 1)
					{
						Count = Rand.nextInt(Count);
						for (int x=0;x<2;x++)
						{
							if (Result == Choices[x])
							{
								if (Count == 0)
								{
									switch(x)
									{
									   case 0 : selectedIndex=M2;break;
									   case 1 : selectedIndex=M3;break;
									}
									break;
								}
								Count--;
							}
						}
					}
					return Blue[selectedIndex];
				}	
				
				// Third group uses a plain higher-wins rule with no special case for 8, and does
				// not return early.
				Choices[0] = Choices[1] = Choices[2] = -1;
				Result = -1;
				if (Blue[M6].GetX()>-1)
				{
					Choices[0] = CheckNextMovePossible(Blue[M6]);
					Result = Choices[0];selectedIndex=M6;
				}
				else
				{Choices[0] = -1;}
				
				if (Blue[M4].GetX()>-1)
				{
					 Choices[1] = CheckNextMovePossible(Blue[M4]);
					 if (Result == -1)
						{Result = Choices[1];selectedIndex=M4;}
					 else
					 if (Result == 1)
					  {Result = Choices[1];selectedIndex=M4;}
					 else
					 if (Result < Choices[1])
					  {Result = Choices[1];selectedIndex=M4;}
				}
				else
				{Choices[1] = -1;}
				
				if (Blue[M0].GetX()>-1)
				{
					 Choices[2] = CheckNextMovePossible(Blue[M0]);
					 if (Result == -1)
					   {Result = Choices[2];selectedIndex=M0;}
					 else
					 if (Result == 1)
					   {Result = Choices[2];selectedIndex=M0;}
					 else
					 if (Result < Choices[2])
					   {Result = Choices[2];selectedIndex=M0;}
				}
				else
				{Choices[2] = -1;}
				
				if (Result > 1)
				{
					Count = 0;
					for (int x=0;x<3;x++)
					{
						if (Result == Choices[x])
						{Count++;}
					}
					
					if (Count > 1)
					{
						Count = Rand.nextInt(Count);
						for (int x=0;x<3;x++)
						{
							if (Result == Choices[x])
							{
								if (Count == 0)
								{
									switch(x)
									{
									   case 0 : selectedIndex=M6;break;
									   case 1 : selectedIndex=M4;break;
									   case 2 : selectedIndex=M0;break;
									}
									break;
								}
								Count--;
							}
						}
					}
				}
				
				// Also reached when no group scored above 1: selectedIndex then holds the last
				// piece recorded by any group, and it stays -1 only when all eight slots are off
				// the board.
				if (selectedIndex != -1)
					return Blue[selectedIndex];
			}
			else
			{
	
                Result = -1;
				// Reads indices 0 to 6, so this branch expects at least seven entries; the target
				// is the lowest Y for RedOrBlue and the highest Y otherwise.
				for (int x=0;x<7;x++)
				{ 
					if (Blue[x].GetX()>-1)
					{
						Choices[x] = Blue[x].GetY();
						if (RedOrBlue)
						{
						  if (Result == -1)
						  {Result = Choices[x];}
						  else
						  {Result = Math.min(Choices[x],Result);}
						}
						else
						{	
				          if (Result == -1)
						  {Result = Choices[x];}
						  else
						  {Result = Math.max(Choices[x],Result);}
					    }
					}
					else
					{Choices[x]=-1;}
				}
				// With all seven off the board there is no piece to move.
				if (Result == -1)
				{return null;}
				Count = 0;
				for (int x=0;x<7;x++)
				{
					if (Result == Choices[x])
					{Count++;}
				}
				
				// Count is at least 1 here because Result came from some Choices entry; e.g. two
				// pieces at the best Y give nextInt(2), which returns the first or the second
				// match.
				Count = Rand.nextInt(Count);
				
				for (int x=0;x<7;x++)
				{
					if (Result == Choices[x])
					{
						if (Count == 0)
						{return Blue[x];}
						Count--;
					}
				}
			}
			// Reached when all eight pieces are off the board.
			return null;
		}
		
		/**
		 * Scores a piece by counting the entries with X above -1 in its point's availability
		 * array, returning -100 if that array is null. The piece's coordinates are converted to a
		 * grid row and column through the ball object's conversion methods before Plan is indexed.
		 */
		private int CheckNextMovePossible(Coordinates Current)
		{
			Point P = Plan[((CoordinatesBall)BallPosition).ConvertToPositionY(Current.GetY())][((CoordinatesBall)BallPosition).ConvertToPositionX(Current.GetX())];
			Count = 0;
			Coordinates[] T = P.GetAvailable();
			
			if (T != null)
			{
				for (int x=0;x<T.length;x++)
				{
					if (T[x].GetX() > -1)
					{Count++;}
				}
			}
			else
			{Count = -100;}
			return Count;
		}
}
