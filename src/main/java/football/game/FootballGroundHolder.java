/*
 * Full-screen portrait activity that hosts the Playground view for one match. onCreate reads the
 * game type, side, time and score limit from the intent extras. It uses the shared connection only
 * for the two remote game types and fits the field into at most a 16:9 portrait area. The activity
 * notifies the shared connection when it opens and when it is destroyed. On back press it sends a
 * result message once if the match was left before either side reached PlayTo.
 */
package football.game;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import football.communication.Communication;

public class FootballGroundHolder extends Activity {

    private Playground       FBG;
    private Communication    Comm;
    private boolean          SendOneResult;
    private GameRun.GameType GT;
    private int              PlayTo;

    @Override public void onDestroy()
    {   super.onDestroy();
        if(!ManageConnection.RootRunning) ManageConnection.IntentNo=0;
        if(ManageConnection.Comm!=null) ManageConnection.Comm.SendMessage("12~0{");
    }

    @Override public void onBackPressed()
    {   if(FBG!=null && Comm!=null && FBG.GetResultBlue()!=-1 && FBG.GetResultBlue()!=PlayTo && FBG.GetResultRed()!=PlayTo && SendOneResult)
        {   Comm.SendMessage("7{6~0~"+PlayTo+"{"); SendOneResult=false;}
        super.onBackPressed();
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {   super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if(ManageConnection.Comm!=null)
        {   ManageConnection.IntentNo=101;
            ManageConnection.Comm.SendMessage("12~1{");
        }
        // The intent must carry extras: GameType, PlayTo, RedOrBlue and Time are read from them.
        Bundle extras=getIntent().getExtras(); SendOneResult=true;
        GT=null; Comm=null;
        switch (extras.getInt("GameType"))
        {   case 0: Comm=null; GT= GameRun.GameType.PlayerPlayer;  break;
            case 1: Comm=null; GT= GameRun.GameType.ComputerRedPlayerBlue;  break;
            case 2: Comm=null; GT= GameRun.GameType.PlayerRedComputerBlue; break;
            case 3: Comm=ManageConnection.Comm; Comm.ClearGameRequest(); GT= GameRun.GameType.RemoteRedPlayerBlue; break;
            case 4: Comm=ManageConnection.Comm; Comm.ClearGameRequest(); GT= GameRun.GameType.PlayerRedRemoteBlue; break;
        }
        PlayTo= extras.getInt("PlayTo");
        // The shorter screen side is always passed as width. E.g. 1080x2400: 2.22 exceeds 1.78, so
        // DifY=2400-1920=480 and the field is 1080x1920.
        if(ManageConnection.ScreenX<ManageConnection.ScreenY)
        {   int DifY;
            if(((double)ManageConnection.ScreenY/(double)ManageConnection.ScreenX)>(16.0/9.0))
                DifY = (int) (ManageConnection.ScreenY-16.0*(double)ManageConnection.ScreenX/9.0);
            else DifY = 0;
            FBG=new Playground(this,ManageConnection.ScreenX,ManageConnection.ScreenY-DifY, extras.getBoolean("RedOrBlue"), GT, extras.getInt("Time"), PlayTo, Comm);
        } else
        {   int DifX;
            if(((double)ManageConnection.ScreenX/(double)ManageConnection.ScreenY)>(16.0/9.0))
                DifX=(int) (ManageConnection.ScreenX-16.0*(double)ManageConnection.ScreenY/9.0);
            else DifX=0;
            FBG=new Playground(this,ManageConnection.ScreenY,ManageConnection.ScreenX-DifX, extras.getBoolean("RedOrBlue"), GT, extras.getInt("Time"), PlayTo, Comm);
        }
        setContentView(FBG);
    }

}
