/*
 * Main menu screen that starts the background connection service, sends each menu button to its
 * screen, and slides an options panel in and out of a ViewAnimator. It shares state with
 * ManageConnection through static fields. It sets FolderPath before starting the service and marks
 * RootRunning. It holds IntentNo at 1 while it is in front, so incoming play requests open a
 * waiting screen at once, and resets it to 0 on stop so they arrive as notifications instead.
 * MENU, or a long press of BACK, toggles the panel, and the Pressed flag keeps the key-up that
 * ends a long press from acting a second time.
 */
package football.game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ViewAnimator;

import androidx.core.app.ActivityCompat;

import java.io.File;

public class MainActivity extends Activity {
    /**
     * Only a temporary while the six buttons are wired in onCreate; afterwards it holds the exit
     * button.
     */
    private ImageButton StartButtons;
    /**
     * Child 0 is the main menu; the key handlers treat any other displayed child as the options
     * panel.
     */
    private ViewAnimator viewAnimator;
    private Handler handler;
    /**
     * False only between a long BACK press that toggled the panel and the key-up that follows it;
     * that key-up sets it back to true and does nothing else.
     */
    private boolean Pressed;

    /**
     * List text sizes in dp, computed in onCreate from the listbig and listsmall dimensions; for
     * example 48 px at density 2.0 gives 24.
     */
    public static float LB;
    public static float LS;

    //#region Exit
    @Override
    public void onResume() {
        super.onResume();
        // With 1 set, ManageConnection's request handler takes its default branch and opens the
        // waiting screen directly.
        ManageConnection.IntentNo = 1;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only the value this activity set is cleared, so a value another screen set in the
        // meantime is kept; 0 makes requests arrive as notifications.
        if (ManageConnection.IntentNo == 1) {
            ManageConnection.IntentNo = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A second instance that closed at once leaves the running root as it is.
        if (isTaskRoot())
            ManageConnection.RootRunning = false;
    }


    //#endregion

    //#region Show first activity and analise options
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must be assigned before the service starts, because ManageConnection.onCreate reads
        // ID.txt and DescID.txt from this folder.
        ManageConnection.FolderPath = getExternalFilesDir(null);

        // The hint dialog shows only while DescID.txt, which the service reads for the description
        // and level, does not exist.
        if (!new File(ManageConnection.FolderPath, "DescID.txt").exists()) {
            AlertDialog.Builder LocalAlert = new AlertDialog.Builder(this);
            LocalAlert.setMessage("To access other options, press either MENU button or press and hold BACK button.");
            LocalAlert.setNegativeButton("OK", OKButton);
            LocalAlert.create().show();
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.FOREGROUND_SERVICE)
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.FOREGROUND_SERVICE}, 1);
        }

        Resources Res = getResources();
        // getDimension returns pixels, and dividing by density turns them back into dp.
        LB = ((Res.getDimension(R.dimen.listbig)) / Res.getDisplayMetrics().density);
        LS = ((Res.getDimension(R.dimen.listsmall)) / Res.getDisplayMetrics().density);

        // IntentNo is set here as well as in onResume, so the value is already 1 when the service
        // starts handling requests.
        ManageConnection.RootRunning = true;
        ManageConnection.IntentNo = 1;

        //Set the fullscreen flags
        final Window win = getWindow();
        // The window flags and the no-title feature have to be requested before setContentView
        // adds content; keep-screen-on holds the display awake while this screen shows.
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Remove Title Bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Set Portrait
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        // A second copy started into an existing task closes before any content or listeners are
        // set up, so only the task root runs the menu.
        if (!isTaskRoot()) {

            finish();
            return;
        } else {
            // Comm is non-null from the service's onCreate until its onDestroy, so the service is
            // started only when it is not already running.
            if (ManageConnection.Comm == null)
                startService(new Intent(this, ManageConnection.class));
        }


        setContentView(R.layout.main);


        //region Buttons
        //Setup Start buttons
        StartButtons = (ImageButton) findViewById(R.id.ImageButton01);
        // All six buttons share the one OnClick listener, which tells them apart by view id.
        StartButtons.setOnClickListener(OnClick);

        //Setup Favorites Button
        StartButtons = (ImageButton) findViewById(R.id.ImageButton02);
        StartButtons.setOnClickListener(OnClick);

        //Setup Searching Button
        StartButtons = (ImageButton) findViewById(R.id.ImageButton03);
        StartButtons.setOnClickListener(OnClick);

        //Setup Settings Button
        StartButtons = (ImageButton) findViewById(R.id.ImageButton04);
        StartButtons.setOnClickListener(OnClick);

        //Setup Help Button
        StartButtons = (ImageButton) findViewById(R.id.ImageButton06);
        StartButtons.setOnClickListener(OnClick);

        //Setup Exit Button
        StartButtons = (ImageButton) findViewById(R.id.ImageButton07);
        StartButtons.setOnClickListener(OnClick);
        //endregion

        Pressed = true;

        // The exitopt pair animates showing the panel; each switch loads the opposite pair for the
        // next switch.
        viewAnimator = (ViewAnimator) findViewById(R.id.viewAnimator1);
        viewAnimator.setInAnimation(this, R.anim.exitoptin);
        viewAnimator.setOutAnimation(this, R.anim.exitoptout);

        handler = new Handler() ;

        android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // MENU toggles between child 0 and the options panel. super is still called so BACK gets
        // tracked, which onKeyLongPress and onKeyUp depend on. True is returned for MENU.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // On the main menu the panel slides in and the backexitopt pair is loaded for the
            // return; otherwise the panel slides out and the exitopt pair is restored.
            if (viewAnimator.getDisplayedChild() == 0) {
                viewAnimator.showNext();

                viewAnimator.setInAnimation(this, R.anim.backexitoptin);
                viewAnimator.setOutAnimation(this, R.anim.backexitoptout);
            }
            else {
                viewAnimator.showPrevious();
                viewAnimator.setInAnimation(this, R.anim.exitoptin);
                viewAnimator.setOutAnimation(this, R.anim.exitoptout);
            }
        }

        // Keys that neither MENU nor super takes, such as volume, go on to the window.
        return super.onKeyDown(keyCode, event) || keyCode == KeyEvent.KEYCODE_MENU;
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) {
        // When Pressed is false, a long press has already toggled the panel for this BACK press,
        // so this key-up only rearms the flag and is consumed.
        if (Pressed) {
            // A short BACK while the panel is shown returns to the main menu instead of leaving
            // the activity.
            if (keyCode == KeyEvent.KEYCODE_BACK && viewAnimator.getDisplayedChild() != 0) {
                Log.i("33", "Short");
                viewAnimator.showPrevious();
                viewAnimator.setInAnimation(this, R.anim.exitoptin);
                viewAnimator.setOutAnimation(this, R.anim.exitoptout);
            }
            else {
                Log.i("33", "ShortRep");
                // On the main menu, or for other keys, super handles the key first; BACK toggles
                // the panel here only when super reports that it took no action.
                boolean HasAction = super.onKeyUp(keyCode, event);

                if (!HasAction && Pressed && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (viewAnimator.getDisplayedChild() == 0) {
                        Log.i("33", "Long 1");

                        viewAnimator.showNext();
                        viewAnimator.setInAnimation(this, R.anim.backexitoptin);
                        viewAnimator.setOutAnimation(this, R.anim.backexitoptout);
                    }
                    else {
                        Log.i("33", "Long 2");

                        viewAnimator.showPrevious();
                        viewAnimator.setInAnimation(this, R.anim.exitoptin);
                        viewAnimator.setOutAnimation(this, R.anim.exitoptout);
                    }

                    Pressed = false;
                }

                return HasAction;
            }
        }
        else {
            Pressed = true;
        }

        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Called once BACK has been held long enough, which works because onKeyDown lets super
        // track BACK. It toggles the panel and clears Pressed so the following onKeyUp is ignored.
        if (Pressed && keyCode == KeyEvent.KEYCODE_BACK) {
            if (viewAnimator.getDisplayedChild() == 0) {
                Log.i("33", "Long 1");

                viewAnimator.showNext();

                viewAnimator.setInAnimation(this, R.anim.backexitoptin);
                viewAnimator.setOutAnimation(this, R.anim.backexitoptout);
            }
            else {
                Log.i("33", "Long 2");

                viewAnimator.showPrevious();

                viewAnimator.setInAnimation(this, R.anim.exitoptin);
                viewAnimator.setOutAnimation(this, R.anim.exitoptout);
            }

            Pressed = false;
        }

        super.onKeyLongPress(keyCode, event);

        return true;
    }

    private DialogInterface.OnClickListener OKButton = new DialogInterface.OnClickListener() {
        //#region Alert dialog button
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };
    //#endregion


    //#region Buttons method
    private View.OnClickListener OnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The checks are independent ifs, but a view has one id, so at most one branch runs;
            // ImageButton01 passes GameType 2 and ImageButton03 passes 0 to IntermediateSettings.
            if (v.getId() == R.id.ImageButton01) {
                //Start 2 Players match
                Intent newIntent = new Intent();
                newIntent.setClass(MainActivity.this, IntermediateSettings.class);

                newIntent.putExtra("GameType", 2);
                startActivity(newIntent);
            }

            if (v.getId() == R.id.ImageButton03) {
                //Start search for players
                Intent newIntent = new Intent();
                newIntent.setClass(MainActivity.this, IntermediateSettings.class);

                newIntent.putExtra("GameType", 0);
                startActivity(newIntent);
            }

            if (v.getId() == R.id.ImageButton02) {
                Intent newIntent = new Intent();
                newIntent.setClass(MainActivity.this, Tabs.class);

                startActivity(newIntent);
            }

            if (v.getId() == R.id.ImageButton04) {
                //Settings
                Intent newIntent = new Intent();
                newIntent.setClass(MainActivity.this, Settings.class);

                startActivity(newIntent);
            }

            if (v.getId() == R.id.ImageButton06) {
                //Help
                Intent newIntent = new Intent(MainActivity.this, Help.class);
                startActivity(newIntent);
                // The transition override has to follow startActivity for it to apply to this
                // switch.
                overridePendingTransition(R.anim.alfain,R.anim.alfaout);
            }

            if (v.getId() == R.id.ImageButton07) {
                // The service is stopped before the menu finishes, which closes the connection and
                // clears Comm, so the next launch starts a new service.
                stopService(new Intent(MainActivity.this, ManageConnection.class));
                finish();
            }
        }
    };
    //#endregion



    //#endregion
}
