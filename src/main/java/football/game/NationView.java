/*
 * Builds a horizontal row for one nation: its flag, its name and its points. The flag is a PNG
 * cached under the nation ID in the app's external files directory. When that file is missing,
 * GetFlag starts Run on a new thread, which downloads the PNG from the server's /resources/ path,
 * writes it to the cache and posts a RefreshFlag through Hnd. RefreshFlag then loads the cached
 * file and shows it only if the view still holds that ID, since SetAll can rebind the view to
 * another nation meanwhile.
 */
package football.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import football.communication.Communication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NationView extends LinearLayout
{
	private Context Ctx;
	private String ID;
	private TextView TXNation;
	private TextView TXPoints;
	/**
	 * Keeps the points as an int next to TXPoints' text, so GetResult doesn't have to parse the
	 * label.
	 */
	private int GlobalPoints;
	private ImageView IV;
	
	public NationView(Context context, String id, String desc, int points)
	{
		super(context); 
		Ctx = context;
		ID = id;
		GlobalPoints = points;
		setBackgroundColor(Color.TRANSPARENT);
		IV = new ImageView(context);
		Drawable flag = GetFlag();
		if (flag != null)
			IV.setImageDrawable(flag);
		// With a 1080-pixel ScreenX the flag gets 216 pixels and the name gets 540. The points
		// label takes whatever width is left through MATCH_PARENT.
		LayoutParams params = new LayoutParams(ManageConnection.ScreenX/5, LayoutParams.MATCH_PARENT);
		params.setMargins(1, 1, 1, 1);
		addView(IV, params);
		TXNation = new TextView(context);
		TXNation.setText(desc);
		TXNation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.LB);
		TXNation.setTextColor(Color.WHITE);
		TXNation.setGravity(Gravity.CENTER_VERTICAL);
		params = new LayoutParams(ManageConnection.ScreenX/2, LayoutParams.WRAP_CONTENT);
		params.setMargins(1, 1, 1, 1);
		addView(TXNation, params);
		TXPoints = new TextView(context);
		TXPoints.setText(String.valueOf(points));
		TXPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.LB);
		TXPoints.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		TXPoints.setTextColor(Color.WHITE);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(1, 1, 1, 1);
		addView(TXPoints, params);
	}
	
	// Downloads the flag, stores it locally and refreshes the image on the UI thread. The ID is
	// read once, so a SetAll meanwhile can't mix two nations' flags and file names.
	public Runnable Run = new Runnable()
	{
		@Override
		public void run()		
		{
			String ID = NationView.this.ID;
			InputStream in = null;
			FileOutputStream fos = null;
			try
			{
				URL url = new URL("http://"+Communication.Server+"/resources/"+ID+".png");
                URLConnection uc = url.openConnection();
                uc.setConnectTimeout(5000); 
        		uc.setReadTimeout(4500); 
        		in = uc.getInputStream();
        		// A stream that can't be decoded, or isn't a bitmap, throws here. The catch below
        		// then runs and no refresh is posted.
        		Bitmap flag = ((BitmapDrawable)Drawable.createFromStream(in, ID)).getBitmap();
        		fos = new FileOutputStream(Ctx.getExternalFilesDir(null)+"/"+ID+".png");
        		flag.compress(Bitmap.CompressFormat.PNG, 100, fos);
        		// The bitmap is only needed for the write, because RefreshFlag reloads the image
        		// from the saved file.
        		flag.recycle();
        		in.close();
        		fos.flush();
        		fos.close();
        		Hnd.post(new RefreshFlag(ID));
			}
			catch(Exception ex)
			{
				// A failed download or write still lets go of the connection and the file
				try
				{
					if (in != null) in.close();
					if (fos != null) fos.close();
				}
				catch(Exception e){}
			}
		}
	};
	
	class RefreshFlag implements Runnable
	{
		private String ID;
		
		RefreshFlag(String id)
		{
			ID = id;
		}
	    public void run()
	    {

	    	Drawable flag = null;
	    	try
	    	{
	    		flag = Drawable.createFromPath(Ctx.getExternalFilesDir(null)+"/"+ID+".png");
	    	}
	    	catch(Exception ex){}
	    	// A view that SetAll moved to another nation keeps that nation's flag
	    	if ((flag != null) && ID.equals(NationView.this.ID))
	    		IV.setImageDrawable(flag);
	    }      
	}
	
	/**
	 * Created with the other field initializers, before the constructor body runs, so it already
	 * exists when the constructor's GetFlag starts the download thread that posts to it.
	 */
	private Handler Hnd = new Handler();
	
	private Drawable GetFlag()
	{
		Drawable flag = null;
		
		File file = new File(Ctx.getExternalFilesDir(null), ID+".png");
		
		if (file.exists())
		{
	    	try
	    	{
	    		flag = Drawable.createFromPath(Ctx.getExternalFilesDir(null)+"/"+ID+".png");
	    	}
	    	catch(Exception ex){}
		}
		else
		{
			Thread thread = new Thread(Run);
	        thread.start();
	        try
	        {
	        	// This read runs right after the thread starts, so it yields a drawable only if
	        	// the file is already there by then. Otherwise the flag arrives later through
	        	// RefreshFlag.
	        	flag = Drawable.createFromPath(Ctx.getExternalFilesDir(null)+"/"+ID+".png");
	        }
	        catch(Exception ex){}
		}
		
		return flag;
	}
	
	public void SetPoints(int points)
	{
		GlobalPoints = points;
		TXPoints.setText(String.valueOf(points));
	}
	
	/**
	 * ID is changed first, so GetFlag looks up and downloads the new nation's file, and any
	 * pending RefreshFlag for the old ID is ignored.
	 */
	public void SetAll(String id, String desc, int points)
	{
		ID = id;
		GlobalPoints = points;
		TXNation.setText(desc);
		TXPoints.setText(String.valueOf(points));
		Drawable flag = GetFlag();
		if (flag != null)
			IV.setImageDrawable(flag);
	}
	
	public String GetID()
	{
		return ID;
	}
	
	public String GetNation()
	{
		return (String) TXNation.getText();
	}
	
	public int GetResult()
	{
		return GlobalPoints;
	}
}
