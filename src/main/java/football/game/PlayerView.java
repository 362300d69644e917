package football.game;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlayerView extends LinearLayout
{	
	private String ID;
	private TextView TX1;
	private TextView TX2;
	private boolean Online;
	
	public PlayerView(Context context, String id, String desc, String result, boolean online)
	{
		super(context); 
		Online = online;
		ID = id;
		TX1 = new TextView(context);
		TX1.setText(desc);
		TX1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.LB);
		if (online)
			TX1.setTextColor(Color.GRAY);
		else
			TX1.setTextColor(Color.WHITE);
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(1, 1, 1, (int)(MainActivity.LS/2.0f));
		setBackgroundColor(Color.TRANSPARENT);
		addView(TX1, params);
		TX2 = new TextView(context);
		TX2.setText(result);
		TX2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.LS);
		if (online)
			TX2.setTextColor(Color.GRAY);
		else
			TX2.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.setMargins(1, 1, 1, (int)(MainActivity.LS/2.0f));
		addView(TX2, params);
	}
	
	public void SetView(String id, String desc, String result, boolean online)
	{
		ID = id;
		Online = online;
		TX1.setText(desc);
		if (online)
			TX1.setTextColor(Color.GRAY);
		else
			TX1.setTextColor(Color.WHITE);
		TX2.setText(result);
		if (online)
			TX2.setTextColor(Color.GRAY);
		else
			TX2.setTextColor(Color.WHITE);
	}
	
	public String GetID()
	{
		return ID;
	}
	
	public String GetDesc()
	{
		return (String) TX1.getText();
	}
	
	public String GetResult()
	{
		return (String) TX2.getText();
	}
	
	public boolean GetOnline()
	{
		return Online;
	}
}
