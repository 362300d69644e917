/*
 * Background service that owns the single network connection and the identity and screen data
 * shared as static fields with the screens, and turns incoming play requests into notifications or
 * screens. onCreate loads or creates the device ID and description files, measures the screen,
 * takes a partial wake lock, opens the Communication object and runs the service in the
 * foreground; onDestroy releases these. Each batch of requests from Communication reaches
 * requestListener, which splits every request on '~'. If the request has four fields, it first
 * cancels any notification posted for that player, then acts according to IntentNo, the value the
 * front screen last set.
 */
package football.game;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import football.communication.Communication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class ManageConnection extends Service {
    //#region Attributes
    private NotificationManager notificationManager;
    /**
     * Partial lock taken in onCreate and released in onDestroy, so the CPU keeps running while the
     * screen is off.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Set by MainActivity before the service starts; both ID files are read from and written to
     * this folder.
     */
    public static File FolderPath;

    /**
     * Display size in pixels, measured once in onCreate.
     */
    public static int ScreenX;
    public static int ScreenY;
    private static String Country;

    /**
     * Non-null from onCreate to onDestroy; MainActivity starts the service only while this is
     * null.
     */
    public static Communication Comm;
    public static String OwnResult;
    /**
     * A new ID is the current time in milliseconds as text, kept in ID.txt.
     */
    public static String DeviceID;
    /**
     * First line of DescID.txt, or DeviceID when that file is missing; GameLevel comes from its
     * second line.
     */
    public static String DescDeviceID;
    public static int GameLevel;

    public static int PreviousPlayTo;
    public static String PreviousPartnerID;

    public static boolean RootRunning;

    /**
     * Set by the screens: 0 turns new requests into notifications, 100 and 101 select the cases
     * below, and any other value opens the waiting screen directly.
     */
    public static int IntentNo;
    //#endregion

    private Communication.OnRequest requestListener = new Communication.OnRequest() {
        @Override
        public void OnRequestGot(String[] Requests) {
            for (int i = 0; i < Requests.length; i++) {

                // The number of fields selects the handling: 9 carries a full play request, while
                // 4 and 2 carry a code in data[1].
                String[] data = Requests[i].split("~");

                if (data.length == 4) {
                    int NotificationID = 0;

                    try {
                        // Uses the last nine characters of the player ID as the number, so
                        // 4821937065123 gives 937065123, which always fits an int. IDs shorter
                        // than nine characters, or with non-digits in that tail, fall back to a
                        // sum of code points, so ab gives 97 + 98 = 195.
                        NotificationID = Integer.valueOf(data[2].substring(data[2].length() -9, data[2].length()));
                    } catch (Exception ex) {
                        for (int s = 0; s < data[2].length(); s++) {
                            NotificationID = NotificationID + data[2].codePointAt(s);
                        }
                    }

                    // This is the same derivation as in DisplayNotification, so it removes the
                    // notification posted for the player in data[2], if there is one.
                    notificationManager.cancel(NotificationID);
                }

                switch (IntentNo) {
                    case 0:
                        if (data.length == 9) {
                            try {
                                // Field order is partner ID, description, result, play-to,
                                // red-or-blue, time, game type; a malformed number drops only this
                                // request.
                                DisplayNotification(data[2], data[3], data[4], Integer.valueOf(data[5]), Integer.valueOf(data[8]), Integer.valueOf(data[7]), Boolean.valueOf(data[6]));
                            } catch (NumberFormatException ex) {
                            }
                        }
                        break;
                    case 100:
                        if (data.length == 9) {
                            // Answers a new request at once with a message built from the own IDs
                            // and the requester's ID, ending in '{'; no notification or screen is
                            // shown.
                            Comm.SendMessage("2~3~" + DeviceID + "~" + DescDeviceID + "~" + data[2] + "{");
                        }

                        if (data.length == 2) {
                            if (data[1].equals("1")) {
                                // WaitingScreenActive is null when no waiting screen is open, and
                                // then the start code is ignored.
                                if (WaitingScreen.WaitingScreenActive != null) {
                                    ((WaitingScreen)WaitingScreen.WaitingScreenActive).StartMatch();
                                    ((WaitingScreen)WaitingScreen.WaitingScreenActive).finish();
                                }
                            }
                        }
                        if (data.length == 4) {
                            if (data[1].equals("2")) {
                                if (WaitingScreen.WaitingScreenActive != null)
                                    ((WaitingScreen)WaitingScreen.WaitingScreenActive).finish();

                                IntermediateSettings.Info = "Player " + data[3] + " does not want to play.";
                            }
                            if (data[1].equals("3")) {
                                if (WaitingScreen.WaitingScreenActive != null)
                                    ((WaitingScreen) WaitingScreen.WaitingScreenActive).finish();

                                IntermediateSettings.Info = "Player " + data[3] + " is busy.";
                            }
                        }
                        break;
                    case 101:
                        if (data.length == 9) {
                            Comm.SendMessage("2~3~" + DeviceID + "~" + DescDeviceID + "~" + data[2] + "{");

                        }
                        break;
                    default:
                        if (data.length == 9) {
                            try {
                                // Boolean.valueOf never throws and gives true only for the text
                                // true in any case, so only the three integer fields can make a
                                // request skip.
                                StartWaitingScreen(data[2], data[3], data[4], Integer.valueOf(data[5]), Integer.valueOf(data[8]), Integer.valueOf(data[7]), Boolean.valueOf(data[6]));
                                // Stop handling the remaining requests once the waiting screen is shown
                                i = Requests.length;
                            } catch (NumberFormatException ex) {
                            }
                        }
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        OwnResult = null;
        BufferedReader ProfileReader = null;
        FileReader SRead = null;
        DeviceID = "";
        DescDeviceID = "";
        Country = "";
        PreviousPartnerID = "";

        File sdIDFile = new File(ManageConnection.FolderPath, "ID.txt");

        if (!sdIDFile.exists()) {
            // A missing file gets a new ID written without a newline; a write error is swallowed,
            // leaving the ID in memory for this run only.
            DeviceID = String.valueOf(System.currentTimeMillis());

            BufferedOutputStream SWrite = null;

            try {
                SWrite = new BufferedOutputStream(new FileOutputStream(sdIDFile, false));
                SWrite.write(DeviceID.getBytes());
            } catch (Exception ex) {

            } finally {
                try {
                    if (SWrite != null) {
                        SWrite.flush();
                        SWrite.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        else {
            try {
                SRead = new FileReader(sdIDFile);
                ProfileReader = new BufferedReader(SRead);
                // Only the first line is used; an empty file yields null, and a read error leaves
                // the empty string set above.
                DeviceID = ProfileReader.readLine();

            }
            catch(Exception ex) {
            }
            finally {

                try {
                    if (SRead != null)
                        SRead.close();
                }
                catch (IOException ioex) {
                }

                try {
                    if (ProfileReader != null)
                        ProfileReader.close();
                }
                catch (IOException ioex) {
                }
            }
        }

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Point-based getSize from API 13; older versions read width and height separately.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            ScreenX = size.x;
            ScreenY = size.y;
        }
        else {
            ScreenX = display.getWidth();
            ScreenY = display.getHeight();
        }

        Country = Locale.getDefault().getISO3Country();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Asks the system to keep Wi-Fi on while the screen sleeps, using the Global key from
            // API 17 and the System key before that.
            android.provider.Settings.System.putInt(getContentResolver(),
                    android.provider.Settings.Global.WIFI_SLEEP_POLICY,
                    android.provider.Settings.Global.WIFI_SLEEP_POLICY_NEVER);
        }
        else {
            android.provider.Settings.System.putInt(getContentResolver(),
                    android.provider.Settings.System.WIFI_SLEEP_POLICY,
                    android.provider.Settings.Global.WIFI_SLEEP_POLICY_NEVER);
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE) ;
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "CPUOn") ;
        wakeLock.acquire() ;

        File sdFile = new File(ManageConnection.FolderPath, "DescID.txt");

        // When DescID.txt is missing, the device ID doubles as the description and the level
        // starts at 0, and both are passed to Settings.Save.
        if (!sdFile.exists()) {
            DescDeviceID = DeviceID;
            GameLevel = 0;

            Settings.Save(DescDeviceID, "0");
        } else {
            try {
                SRead = new FileReader(sdFile);
                ProfileReader = new BufferedReader(SRead);
                DescDeviceID = ProfileReader.readLine();
                // A missing or non-numeric second line leaves GameLevel at its earlier value,
                // while the description read from the first line is kept.
                GameLevel = Integer.valueOf(ProfileReader.readLine());

            } catch (Exception ex) {
            } finally {
                try {
                    if (SRead != null)
                        SRead.close();
                } catch (IOException ioex) {
                }

                try {
                    if (ProfileReader != null)
                        ProfileReader.close();
                } catch (IOException ioex) {
                }
            }
        }

        // Created only after DeviceID and Country are final; registering requestListener sends
        // every incoming batch to the handler above.
        Comm = new Communication(DeviceID, Country);

        Comm.AddEventListener(requestListener);

        Log.i("34", "create");

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // From Android 8 a notification needs a channel; DisplayNotification also posts to channel
        // Desc, so it is created here first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "MicroFootball";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            android.app.NotificationChannel mChannel = new NotificationChannel("Desc", name, importance);

            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "Desc");

            builder.setSmallIcon(R.drawable.tball);
            builder.setContentTitle("MicroFootball");
            builder.setTicker("MicroFootball is starting...");
            builder.setWhen(System.currentTimeMillis());
            builder.setContentText("Waiting for player.");

            builder.setOngoing(true);

            // The app name resource id serves as the fixed notification id; cancelAll in onDestroy
            // removes it together with any request notifications.
            startForeground(R.string.app_name, builder.build());
        }
        else {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            Notification.Builder noBuilder = new Notification.Builder(getApplicationContext());

            noBuilder.setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.tball)
                    .setTicker("MicroFootball is starting...")
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle("MicroFootball")
                    .setContentText("Waiting for player.");

            Notification notification = noBuilder.build();

            notification.flags = Notification.FLAG_ONGOING_EVENT;

            startForeground(R.string.app_name, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns no interface.
        return null;
    }

    @Override
    public void onDestroy() {
        // Notifications and the wake lock are released first; then all of Comm's listeners are
        // detached before the socket closes, and Comm is cleared so MainActivity starts a new
        // service next time.
        notificationManager.cancelAll();

        wakeLock.release();

        Log.i("33", "Finish");

        super.onDestroy();

        Comm.RemoveListEventListener(0);
        Comm.RemoveListEventListener(1);
        Comm.RemoveEventListener();
        Comm.CloseSocketAndQuit();

        Comm = null;

        Log.i("33", "All Finish");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY is used for services that are explicitly started and stopped as needed
        return Service.START_STICKY;
    }

    private void StartWaitingScreen(String PlayerID, String Descr, String ResultString, int Play, int Gtype, int Time, boolean RedOrBlue) {
        // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service rather
        // than an activity context.
        Intent Activitynotintent = new Intent(getBaseContext(), WaitingScreen.class);
        Activitynotintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activitynotintent.putExtra("PlayTo", Play);
        Activitynotintent.putExtra("RedOrBlue", RedOrBlue);
        Activitynotintent.putExtra("GameType", Gtype);
        Activitynotintent.putExtra("Time", Time);
        Activitynotintent.putExtra("PartnerID", PlayerID);
        Activitynotintent.putExtra("Desc", Descr);
        Activitynotintent.putExtra("Result", ResultString);
        Activitynotintent.putExtra("Waiting", true);
        getApplication().startActivity(Activitynotintent);
    }

    private void DisplayNotification(String PlayerID, String Descr, String ResultString, int Play, int Gtype, int Time, boolean RedOrBlue) {
        int NotificationID = 0;

        try {
            // The same ID rule as in requestListener, so a later four-field request for this
            // player cancels exactly this notification.
            NotificationID = Integer.valueOf(PlayerID.substring(PlayerID.length() -9, PlayerID.length()));
        } catch (Exception ex) {
            for (int i = 0; i < PlayerID.length(); i++) {
                NotificationID = NotificationID + PlayerID.codePointAt(i);
            }
        }

        Notification.Builder builder = new Notification.Builder(getApplicationContext());

        Intent notificationIntent = new Intent(this, WaitingScreen.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.putExtra("PlayTo", Play);
        notificationIntent.putExtra("RedOrBlue", RedOrBlue);
        notificationIntent.putExtra("GameType", Gtype);
        notificationIntent.putExtra("Time", Time);
        notificationIntent.putExtra("PartnerID", PlayerID);
        notificationIntent.putExtra("Desc", Descr);
        notificationIntent.putExtra("Result", ResultString);
        notificationIntent.putExtra("Waiting", true);
        // Using the notification ID as the request code keeps one pending intent per player;
        // FLAG_UPDATE_CURRENT replaces its extras when the same player asks again.
        PendingIntent contentIntent = PendingIntent.getActivity(this, NotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder notBuilder = new NotificationCompat.Builder(this, "Desc");

            notBuilder.setSmallIcon(R.drawable.tball);

            // The whistle sound is addressed as a raw resource of this package through an
            // android.resource URI.
            notBuilder.setSound(Uri.parse("android.resource://football.game/" + R.raw.whistle));

            notBuilder.setTicker(Descr + " wants to play.");
            notBuilder.setContentTitle("MicroFootball");
            notBuilder.setContentText(Descr + " wants to play.");

            notBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            notBuilder.setContentIntent(contentIntent);
            notBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
            notBuilder.setAutoCancel(true);

            notificationManager.notify(NotificationID, notBuilder.build());
        }
        else {
            builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.tball).setTicker(Descr + " wants to play.").setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle("MicroFootball").setContentText(Descr + " wants to play.");
            Notification notification = builder.build();
            // FLAG_INSISTENT repeats the sound until the notification is opened or cancelled, and
            // auto-cancel removes it on tap.
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
            notification.sound = Uri.parse("android.resource://football.game/" + R.raw.whistle);

            notificationManager.notify(NotificationID, notification);
        }
    }
}
