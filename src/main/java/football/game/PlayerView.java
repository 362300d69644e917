/*
 * Builds a two-line list row for one player: the description on top and the result below it in a
 * smaller text size. Both lines are gray when the player is flagged online and white otherwise.
 * SetView rebinds an existing row to another player, and the getters give PlayersList the ID,
 * texts and online flag it reads when a row is tapped.
 */
package football.game;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlayerView extends LinearLayout
{	
	private String ID;
	private TextView TXDesc;
	private TextView TXResult;
	private boolean Online;
	
	public PlayerView(Context context, String id, String desc, String result, boolean online)
	{
		super(context); 
		Online = online;
		ID = id;
		TXDesc = new TextView(context);
		TXDesc.setText(desc);
		TXDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.LB);
		if (online)
			TXDesc.setTextColor(Color.GRAY);
		else
			TXDesc.setTextColor(Color.WHITE);
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The bottom margin is half of the small text size LS, cut to whole pixels.
		params.setMargins(1, 1, 1, (int)(MainActivity.LS/2.0f));
		setBackgroundColor(Color.TRANSPARENT);
		addView(TXDesc, params);
		TXResult = new TextView(context);
		TXResult.setText(result);
		TXResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.LS);
		if (online)
			TXResult.setTextColor(Color.GRAY);
		else
			TXResult.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(1, 1, 1, (int)(MainActivity.LS/2.0f));
		addView(TXResult, params);
	}
	
	/**
	 * Sets the same texts and colours as the constructor, leaving sizes and layout as they were
	 * built.
	 */
	public void SetView(String id, String desc, String result, boolean online)
	{
		ID = id;
		Online = online;
		TXDesc.setText(desc);
		if (online)
			TXDesc.setTextColor(Color.GRAY);
		else
			TXDesc.setTextColor(Color.WHITE);
		TXResult.setText(result);
		if (online)
			TXResult.setTextColor(Color.GRAY);
		else
			TXResult.setTextColor(Color.WHITE);
	}
	
	public String GetID()
	{
		return ID;
	}
	
	public String GetDesc()
	{
		return (String) TXDesc.getText();
	}
	
	public String GetResult()
	{
		return (String) TXResult.getText();
	}
	
	public boolean GetOnline()
	{
		return Online;
	}
}
