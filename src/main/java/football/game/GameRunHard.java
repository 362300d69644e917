/*
 * Picks the computer player's next move from an array of candidate coordinates, overriding
 * ComputeBlueMove from GameRun. With eight candidates it scores three groups in turn (M1, M7, M5,
 * then M2, M3, then M6, M4, M0). CheckNextMovePossible does the scoring by counting the usable
 * entries of the Plan point each candidate leads to. Ties are broken at random or, between scores
 * of 8, by a one-step look-ahead. A first-group pick scoring 8 is held back and returned unless
 * the second group's best score is above 1 and neither 3 nor 8. With fewer candidates it picks by
 * best Y, and Count, Result and moveIndex are fields both methods share.
 */
package football.game;

import football.communication.Communication;

import java.util.Random;

public class GameRunHard extends GameRun {
	
	/**
	 * Scores of the candidates in the group being examined, reused by each group. It has seven
	 * slots because the fallback branch stores the Y of entries 0 to 6 here.
	 */
	private int[] Choices = new int[7];
	/**
	 * First-group pick that scored 8, kept so a later group can still beat it. It is null when
	 * there is no such pick.
	 */
	private Coordinates BackupCoor;
	/**
	 * Look-ahead tallies, one per candidate of a group: how many neighbours of that candidate also
	 * score 8.
	 */
	private int[] Possibilities = new int[3];
	/**
	 * Highest look-ahead tally found so far in the current tie-break. It starts at 0, so a
	 * candidate must reach at least 1 to claim the move.
	 */
	private int PossM;
	private Random Rand = new Random();
	/**
	 * Scratch counter shared with CheckNextMovePossible, which overwrites it on every call. Code
	 * here therefore always resets it after such calls and before counting ties.
	 */
	private int Count;
	private int Result = -1;
	/**
	 * Index into AvailPlayer of the move chosen so far, or -1 while no available candidate has
	 * been seen.
	 */
	private int moveIndex;
	
	public GameRunHard(int Wi, int Hi, boolean RedOrBlue,
			GameType GT, int MoveTime, Communication Com) {
		super(Wi, Hi, RedOrBlue, GT, MoveTime, Com);
	}

	/**
	 * Returns one entry of AvailPlayer, or null. An entry counts as available only when its X is
	 * above -1.
	 */
	@Override
	public Coordinates ComputeBlueMove(Coordinates[] AvailPlayer, boolean Opposite) {
		// Reset on every call, since both fields keep their values from the previous move.
		Result = -1;
		moveIndex = -1;
		int i = 0;
		// Opposite swaps the index pairs 0/1, 2/3, 4/7 and 5/6, so the same group logic runs on
		// the mirrored candidates. For example, the first group reads entry 0 instead of 1.
		if (Opposite){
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
		
		// Any length other than 8 goes to the fallback branch, which still reads indices 0 to 6,
		// so such an array must hold at least seven entries.
		if (AvailPlayer.length==8) {
			Choices[0]=-1;
			Choices[1]=-1;
			Choices[2]=-1;
			// Only this first candidate checks for the -100 failure score, and returns it at once.
			// The other candidates take a -100 into the ordinary comparisons.
			if (AvailPlayer[M1].GetX()>-1){
				Choices[0]=CheckNextMovePossible(AvailPlayer[M1]);
				if (Choices[0]==-100)
					return AvailPlayer[M1];
				moveIndex = M1;
				Result=Choices[0];
			} else Choices[0]=-1;
			if (AvailPlayer[M7].GetX()>-1) {
				Choices[1]=CheckNextMovePossible(AvailPlayer[M7]);
				// Scoring rule used by every group: a count of 1 is replaced by any later
				// candidate, and a 1 never replaces an earlier count above 1. A count of 8 loses
				// to any later candidate except 1, so the group settles on the highest count below
				// 8 and keeps 8 only when nothing better is there. Example: counts {8, 3, 8} give
				// M1 first, M7 replaces it (Result was 8), and M5 is ignored, so the result is 3.
				if (Result==-1){
					Result=Choices[1];
					moveIndex = M7;
				} else if (Result==1) {
					Result=Choices[1];
					moveIndex = M7;
				} else if (((Result<Choices[1])&&(Choices[1]!=8))||(Result==8)) {
					if (Choices[1]!=1){
						Result=Choices[1];
						moveIndex = M7;
					}
				}
			} else Choices[1]=-1;
			if (AvailPlayer[M5].GetX()>-1){
				Choices[2]=CheckNextMovePossible(AvailPlayer [M5]);
				if (Result==-1){
					Result=Choices[2];
					moveIndex = M5;
				} else if (Result==1) {
					Result=Choices[2];
					moveIndex = M5;
				} else if (((Result<Choices[2])&&(Choices[2]!=8))||(Result==8)) {
					if (Choices[2]!=1){
						Result=Choices[2];
						moveIndex = M5;
					}
				}
			} else Choices[2]=-1;
			// Cleared here so a pick from the previous move cannot leak into this one.
			BackupCoor = null;
			// A best score of 1 or less skips straight to the attack group with no backup.
			if (Result>1){
				Count=0;
				// Loop to count the number of weights
				for (i=0;i<3;i++)
					if (Result==Choices[i])
						Count++;
				if (Count>1){
					if (Result!=8){
						// Example: counts {5, 5, 2} keep M1 (5 does not beat 5). Then Count is 2
						// and nextInt gives 0 or 1. A 0 picks i=0 (M1), and a 1 is decremented at
						// i=0 so i=1 (M7) is picked.
						Count = Rand.nextInt(Count);
						// Pick one of the equal weights at random
						for (i=0;i<3;i++)
							if (Result==Choices[i])
								if (Count==0){
									switch(i) {
									case(0):
										moveIndex = M1;
										break;
									case(1):
										moveIndex = M7;
										break;
									case(2):
										moveIndex = M5;
										break;
									}
									break;
								} else Count--;
					} else { // They all have 8, now I must compare look ahead
						// Look-ahead between tied 8s: for each candidate, count how many of its
						// own neighbours also score 8. The strict comparison keeps the earlier
						// candidate when the totals are equal, and the random pick below spreads
						// those ties. Only candidates that scored 8 take part, also when every
						// total is 0.
						PossM = 0;
						Possibilities[0] = 0;
						Possibilities[1] = 0;
						Possibilities[2] = 0;
						if (Choices[0]==8){
				    	    // This candidate scored 8, so its available array was not null. The
				    	    // loop reads exactly eight of its entries and scores each one.
				    	    final Coordinates [] LocalAvail = Plan[((CoordinatesBall) BallPosition).ConvertToPositionY(AvailPlayer[M1].GetY())][((CoordinatesBall) BallPosition).ConvertToPositionX(AvailPlayer[M1].GetX())].GetAvailable();
				    	    for (i = 0;i<8;i++){
				    	    	if (CheckNextMovePossible(LocalAvail[i])==8)
				    	    		Possibilities[0]++;
				    	    }
				    	    if (PossM<Possibilities[0]){
				    	    	PossM=Possibilities[0];
				    	    	moveIndex = M1;
				    	    }	
						}
		
						if (Choices[1]==8){
				    	    final Coordinates [] LocalAvail = Plan[((CoordinatesBall) BallPosition).ConvertToPositionY(AvailPlayer[M7].GetY())][((CoordinatesBall) BallPosition).ConvertToPositionX(AvailPlayer[M7].GetX())].GetAvailable();
				    	    for (i = 0;i<8;i++){
				    	    	if (CheckNextMovePossible(LocalAvail[i])==8)
				    	    		Possibilities[1]++;
				    	    }
				    	    if (PossM<Possibilities[1]){
				    	    	PossM=Possibilities[1];
				    	    	moveIndex = M7;
				    	    }	
						}

						if (Choices[2]==8){
				    	    final Coordinates [] LocalAvail = Plan[((CoordinatesBall) BallPosition).ConvertToPositionY(AvailPlayer[M5].GetY())][((CoordinatesBall) BallPosition).ConvertToPositionX(AvailPlayer[M5].GetX())].GetAvailable();
				    	    for (i = 0;i<8;i++){
				    	    	if (CheckNextMovePossible(LocalAvail[i])==8)
				    	    		Possibilities[2]++;
				    	    }
				    	    if (PossM<Possibilities[2]){
				    	    	PossM=Possibilities[2];
				    	    	moveIndex = M5;
				    	    }	
						}
		
						
						// Recounted from zero because the CheckNextMovePossible calls above
						// overwrote Count.
						Count=0;
						// Count the number in the max
						for(i=0;i<3;i++)
							if ((PossM==Possibilities[i])&&(Choices[i]==8))
								Count++;
						// Select one of them
						if (Count>1) {
							Count = Rand.nextInt(Count);
							for (i=0;i<3;i++)
								if ((PossM==Possibilities[i])&&(Choices[i]==8))
									if (Count==0){
										switch(i) {
										case(0):
											moveIndex = M1;
											break;
										case(1):
											moveIndex = M7;
											break;
										case(2):
											moveIndex = M5;
											break;
										}
										break;
									} else Count--;						
						}
					}
				}
				
				// A winning score of 8 is not returned yet. It becomes the backup that the attack
				// and defence groups may override.
				if (Result!=8) return AvailPlayer[moveIndex];else BackupCoor=AvailPlayer[moveIndex];
			}
			// Look also for attack moves
			Choices[0]=-1;
			Choices[1]=-1;
			Result=-1;
			if (AvailPlayer[M2].GetX()>-1){
				Choices[0]=CheckNextMovePossible(AvailPlayer[M2]);
				Result=Choices[0];
				moveIndex = M2;
			} else Choices[0]=-1;
			if (AvailPlayer[M3].GetX()>-1) {
				Choices[1]=CheckNextMovePossible(AvailPlayer[M3]);
				if (Result==-1){
					Result=Choices[1];
					moveIndex = M3;
				} else if (Result==1) {
					Result=Choices[1];
					moveIndex = M3;
				} else if (((Result<Choices[1])&&(Choices[1]!=8))||(Result==8)) {
					if (Choices[1]!=1){
						Result=Choices[1];
						moveIndex = M3;
					}
				}
			} else Choices[1]=-1;
			// Same selection and tie-breaking as the first group, over two candidates.
			if (Result>1){
				Count=0;
				// Loop to count the number of weights
				for (i=0;i<2;i++)
					if (Result==Choices[i])
						Count++;
				if (Count>1){
					if (Result!=8){
						Count = Rand.nextInt(Count);
						// Pick one of the equal weights at random
						for (i=0;i<2;i++)
							if (Result==Choices[i])
								if (Count==0){
									switch(i) {
									case(0):
										moveIndex = M2;
										break;
									case(1):
										moveIndex = M3;
										break;
									}
									break;
								} else Count--;
					} else { // They all have 8, now I must compare look ahead
						PossM = 0;
						Possibilities[0] = 0;
						Possibilities[1] = 0;
						Possibilities[2] = 0;
						if (Choices[0]==8){
				    	    final Coordinates [] LocalAvail = Plan[((CoordinatesBall) BallPosition).ConvertToPositionY(AvailPlayer[M2].GetY())][((CoordinatesBall) BallPosition).ConvertToPositionX(AvailPlayer[M2].GetX())].GetAvailable();
				    	    for (i = 0;i<8;i++){
				    	    	if (CheckNextMovePossible(LocalAvail[i])==8)
				    	    		Possibilities[0]++;
				    	    }
				    	    if (PossM<Possibilities[0]){
				    	    	PossM=Possibilities[0];
				    	    	moveIndex = M2;
				    	    }	
						}
		
						if (Choices[1]==8){
				    	    final Coordinates [] LocalAvail = Plan[((CoordinatesBall) BallPosition).ConvertToPositionY(AvailPlayer[M3].GetY())][((CoordinatesBall) BallPosition).ConvertToPositionX(AvailPlayer[M3].GetX())].GetAvailable();
				    	    for (i = 0;i<8;i++){
				    	    	if (CheckNextMovePossible(LocalAvail[i])==8)
				    	    		Possibilities[1]++;
				    	    }
				    	    if (PossM<Possibilities[1]){
				    	    	PossM=Possibilities[1];
				    	    	moveIndex = M3;
				    	    }	
						}
		
						Count=0;
						// Count the number in the max
						for(i=0;i<2;i++)
							if (PossM==Possibilities[i])
								Count++;
						// Select one of them
						if (Count>1) {
							Count = Rand.nextInt(Count);
							for (i=0;i<2;i++)
								if (PossM==Possibilities[i])
									if (Count==0){
										switch(i) {
										case(0):
											moveIndex = M2;
											break;
										case(1):
											moveIndex = M3;
											break;
										}
										break;
									} else Count--;						
						}
					}
				}
				
				// Example: backup held and best attack score 3 gives the backup. A best of 5 gives
				// the attack move. A best of 8 with a backup falls through to the return of the
				// backup below.
				if (Result!=8) {
					if (Result==3){
						if (BackupCoor==null)
							return AvailPlayer[moveIndex];
						else
							return (BackupCoor);
					}
					return AvailPlayer[moveIndex];
				} else
					if (BackupCoor==null)
						return AvailPlayer[moveIndex];

			} //End of Result>1
			// Reached when the attack group scored 1 or less, or scored 8 while a backup exists.
			// In both cases the first group's 8 wins.
			if (BackupCoor!=null)
				return(BackupCoor);					
			// Look for defence moves
			Choices[0]=-1;					
			Choices[1]=-1;
			Choices[2]=-1;
			Result=-1;
			// Defence group, tried only when neither earlier group produced a move. It uses the
			// same scoring rule.
			if (AvailPlayer[M6].GetX()>-1){
				Choices[0]=CheckNextMovePossible(AvailPlayer[M6]);
				Result=Choices[0];
				moveIndex = M6;
			} else Choices[0]=-1;
			if (AvailPlayer[M4].GetX()>-1) {
				Choices[1]=CheckNextMovePossible(AvailPlayer[M4]);
				if (Result==-1){
					Result=Choices[1];
					moveIndex = M4;
				} else if (Result==1) {
					Result=Choices[1];
					moveIndex = M4;
				} else if (((Result<Choices[1])&&(Choices[1]!=8))||(Result==8)) {
					if (Choices[1]!=1){
						Result=Choices[1];
						moveIndex = M4;
					}
				}
			} else Choices[1]=-1;
			if (AvailPlayer[M0].GetX()>-1) {
				Choices[2]=CheckNextMovePossible(AvailPlayer[M0]);
				if (Result==-1){
					Result=Choices[2];
					moveIndex = M0;
				} else if (Result==1) {
					Result=Choices[2];
					moveIndex = M0;
				} else if (((Result<Choices[2])&&(Choices[2]!=8))||(Result==8)) {
					if (Choices[2]!=1){
						Result=Choices[2];
						moveIndex = M0;
					}
				}
			} else Choices[2]=-1;
			if (Result>1){
				// Unlike the earlier groups, a lone best score is kept as is. Counting ties is
				// only needed when the score is below 8.
				if (Result!=8){
					Count=0;
					// Loop to count the number of weights
					for (i=0;i<3;i++)
						if (Result==Choices[i])
							Count++;
					if (Count>1){
						Count = Rand.nextInt(Count);
						// Pick one of the equal weights at random
						for (i=0;i<3;i++)
							if (Result==Choices[i])
								if (Count==0){
									switch(i) {
									case(0):
										moveIndex = M6;
										break;
									case(1):
										moveIndex = M4;
										break;
									case(2):
										moveIndex = M0;
										break;
									}
									break;
								} else Count--;
					}
				} else { // They all have 8, now I must compare look ahead
					PossM = 0;
					Possibilities[0] = 0;
					Possibilities[1] = 0;
					Possibilities[2] = 0;
					if (Choices[0]==8){
			    	    final Coordinates [] LocalAvail = Plan[((CoordinatesBall) BallPosition).ConvertToPositionY(AvailPlayer[M6].GetY())][((CoordinatesBall) BallPosition).ConvertToPositionX(AvailPlayer[M6].GetX())].GetAvailable();
			    	    for (i = 0;i<8;i++){
			    	    	if (CheckNextMovePossible(LocalAvail[i])==8)
			    	    		Possibilities[0]++;
			    	    }
			    	    if (PossM<Possibilities[0]){
			    	    	PossM=Possibilities[0];
			    	    	moveIndex = M6;
			    	    }	
					}
	
					if (Choices[1]==8){
		    			final Coordinates [] LocalAvail = Plan[((CoordinatesBall) BallPosition).ConvertToPositionY(AvailPlayer[M4].GetY())][((CoordinatesBall) BallPosition).ConvertToPositionX(AvailPlayer[M4].GetX())].GetAvailable();
			    	    for (i = 0;i<8;i++){
			    	    	if (CheckNextMovePossible(LocalAvail[i])==8)
			    	    		Possibilities[1]++;
			    	    }
			    	    if (PossM<Possibilities[1]){
			    	    	PossM=Possibilities[1];
			    	    	moveIndex = M4;
			    	    }	
					}

					if (Choices[2]==8){
			    		final Coordinates [] LocalAvail = Plan[((CoordinatesBall) BallPosition).ConvertToPositionY(AvailPlayer[M0].GetY())][((CoordinatesBall) BallPosition).ConvertToPositionX(AvailPlayer[M0].GetX())].GetAvailable();
			    	    for (i = 0;i<8;i++){
			    	    	if (CheckNextMovePossible(LocalAvail[i])==8)
			    	    		Possibilities[2]++;
			    	    }
			    	    if (PossM<Possibilities[2]){
			    	    	PossM=Possibilities[2];
			    	    	moveIndex = M0;
			    	    }	
					}
	
					Count=0;
					// Count the number in the max
					for(i=0;i<3;i++)
						if ((PossM==Possibilities[i])&&(Choices[i]==8))
							Count++;
					// Select one of them
					if (Count>1) {
						Count = Rand.nextInt(Count);
						for (i=0;i<3;i++)
							if ((PossM==Possibilities[i])&&(Choices[i]==8))
								if (Count==0){
									switch(i) {
									case(0):
										moveIndex = M6;
										break;
									case(1):
										moveIndex = M4;
										break;
									case(2):
										moveIndex = M0;
										break;
									}
									break;
								} else Count--;						
					}
				}
			}
			// moveIndex is set only for available candidates, so null here means none of the eight
			// entries was available.
			if (moveIndex==-1) return null; else return AvailPlayer[moveIndex];
		} else { // There are not 8 possible moves
			// Fallback for a candidate array that is not eight long: the best Y wins instead of a
			// score.
			Result=-1;
			for(i=0;i<7;i++) { 
				if (AvailPlayer[i].GetX()>-1) {
					Choices[i]=AvailPlayer[i].GetY();
					// Opposite takes the smallest Y, otherwise the largest. Example: Y values {2,
					// 5, 4} give 2 with Opposite and 5 without.
					if (Opposite) {
						if (Result==-1)
							Result=Choices[i]; else Result=Math.min(Choices[i],Result);
					} else {
						if (Result==-1)
							Result=Choices[i]; else Result=Math.max(Choices[i],Result);
					}
				} else Choices[i]=-1;
			}
			// Ties on the best Y are settled in this order: 3, then 4 or 2, then 1 or 5, then 0 or
			// 6. Equal pairs in that order are split by a coin flip. With none available there is
			// no move.
			if (Result==-1) return(null);
			// Index 3 wins outright whenever it holds the best Y, even if others tie.
			if (Result==Choices[3])
				return(AvailPlayer[3]);
			else if (Result==Choices[4]){
				if (Result!=Choices[2])
					return(AvailPlayer[4]); 
				else {
					Count = Rand.nextInt(2);
					if (Count==0)
						return(AvailPlayer[4]);
					else
						return(AvailPlayer[2]);
				}
			} else if (Result==Choices[2])
				return(AvailPlayer[2]); 
			else if (Result==Choices[1]){
					if (Result!=Choices[5])
						return(AvailPlayer[1]); 
					else {
						Count = Rand.nextInt(2);
						if (Count==0)
							return(AvailPlayer[1]);
						else
							return(AvailPlayer[5]);
					}
			} else if (Result==Choices[5])
					return(AvailPlayer[5]); 
			else if (Result==Choices[0]) {
					if (Result!=Choices[6])
						return(AvailPlayer[0]); 
					else {
						Count = Rand.nextInt(2);
						if (Count==0)
							return(AvailPlayer[0]);
						else
							return(AvailPlayer[6]);
					}
			} else if (Result==Choices[6]) 
				return(AvailPlayer[6]);
		}
		// Not reached in practice, since Result equals one of the seven Choices values tested
		// above. Java still needs a return after an if chain with no final else.
		return(null);
	}
	
	/**
	 * Scores a candidate by the number of entries with X above -1 in the available array of the
	 * Plan point it maps to, or -100 when that array is null. Example: an array where three
	 * entries have X above -1 gives 3, and one where all eight do gives 8.
	 */
	private int CheckNextMovePossible(Coordinates AvailPlayer){
		// The candidate's board coordinates become Plan indices through the ball position's
		// conversions, with the row from Y and the column from X.
		final Point LocalPoint = Plan[((CoordinatesBall) BallPosition).ConvertToPositionY(AvailPlayer.GetY())][((CoordinatesBall) BallPosition).ConvertToPositionX(AvailPlayer.GetX())];
		// Writes the shared Count field, so any caller counting with Count must start again after
		// this call.
		Count=0;
		int i;
		final Coordinates [] LocalAvailable = LocalPoint.GetAvailable();
		if (LocalAvailable!=null) {
			for(i=0;i<LocalAvailable.length;i++)
				if (LocalAvailable[i].GetX()>-1)
					Count++;
		} else Count = -100; // Failure special case
		return Count;
	}
	
}
