/*
 * Keeps a TCP link to the game server on background threads and turns its character stream into
 * app state. Connect opens the socket and then starts a Receiver thread, which parses messages
 * ending in '{', and a Sender thread, which drains the outgoing queue starting with a logon.
 * Parsed data goes into shared collections guarded by Key: player and nation maps, a queue of raw
 * messages read through TakeFirst, removals and game requests. Listeners hear of changes through
 * the FireEvent methods. When the stream ends or fails, the Receiver stops the Sender, closes the
 * socket and starts a new Connect, and this repeats until CloseSocketAndQuit clears Working.
 */
package football.communication;

import android.os.Handler;
import android.util.Log;

import football.game.ManageConnection;
import football.game.Settings;

import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class Communication {
    // The game server's address: the system property football.server, or the server's own
    public static final String Server = System.getProperty("football.server", "203.0.113.10");

    private InputStreamReader In = null;
    private PrintWriter Out = null;
    private Socket Bind;
    /**
     * Set on each connection attempt from ManageConnection.IntentNo; it picks which of the two
     * logon messages is sent.
     */
    private Boolean IsPlaying;

    private Thread ThrSend;
    private Thread ThrReceive;
    private Thread ThrConnect;
    /**
     * Read by the Sender loop on its own thread. It is set true to end that loop before a
     * reconnect, and Connect sets it back to false.
     */
    private volatile boolean FinishSending;
    private Sender SenderClass;

    // ******************* Used to be able to FireEvent ********************************

    private SynchWithUI SWUI = new SynchWithUI();
    private OnRequest PlayerOnRequest;
    /**
     * One listener slot per list type: index 0 for player list changes and index 1 for nation list
     * changes, as fired by the Receiver.
     */
    private OnRequestList[] ListOnRequest = new OnRequestList[2];
    private OnRequestUsername PlayerOnRequestUsername;
    private Object OnRequestKeyList = new Object();
    final private Object LockStartThr = new Object();
    final private Object OnRequestKey = new Object();
    final private Object OnRequestKeyUsername = new Object();

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs
     * this object; game request events are delivered on that thread.
     */
    private Handler Hnd = new Handler();

    final private Object SendKey = new Object();
    final private Object Key = new Object();

    final private Object LockFinish = new Object();

    /**
     * Holds messages of types 1, 4, 5 and 7 until TakeFirst reads them, plus the "10" entry that
     * Connect may add.
     */
    private ArrayList<String> Received = new ArrayList<String>();
    /**
     * Outgoing queue. The Sender writes and removes only the head, so a message stays queued until
     * its write has been checked.
     */
    private ArrayList<String> Sent = new ArrayList<String>();
    /**
     * IDs of players removed by type 3 messages, waiting for DeleteFromList.
     */
    private ArrayList<String> ToDelete = new ArrayList<String>();
    private ArrayList<String> GameRequest = new ArrayList<String>();
    private LinkedHashMap<String, PlayerDetails> PlayerList = new LinkedHashMap<String, PlayerDetails>();
    private LinkedHashMap<String, NationDetails> NationList = new LinkedHashMap<String, NationDetails>();

    /**
     * Cleared by CloseSocketAndQuit; this stops reconnect attempts and makes CloseSocket wait for
     * queued output.
     */
    private boolean Working = true;

    /**
     * Characters of the message being read, up to but not including the '{' terminator.
     */
    private StringBuilder ToRead = new StringBuilder();

    private String Logon0;
    private String Logon1;

    /**
     * The message the Sender is writing on this pass; it is empty when the queue was empty.
     */
    private String TSnd;

    public void AddEventListenerUsername(OnRequestUsername Handler) {
        synchronized (OnRequestKeyUsername) {
            PlayerOnRequestUsername = Handler;
        }
    }

    public void RemoveEventListenerUsername() {
        synchronized (OnRequestKeyUsername) {
            PlayerOnRequestUsername = null;
        }
    }

    /**
     * The listener runs inside the lock, so a concurrent Remove call waits until the callback
     * returns.
     */
    private void FireEventUsername(int op) {
        synchronized (OnRequestKeyUsername) {
            OnRequestUsername evt = PlayerOnRequestUsername;
            if (evt != null) {
                evt.OnRequestGot(op);
            }
        }
    }

    public void AddEventListener(OnRequest Handler) {
        synchronized (OnRequestKey) {
            PlayerOnRequest = Handler;
        }
    }

    public void RemoveEventListener() {
        synchronized (OnRequestKey) {
            PlayerOnRequest = null;
        }
    }

    private void FireEvent(String[] op) {
        synchronized (OnRequestKey) {
            OnRequest evt = PlayerOnRequest;
            if (evt != null) {
                evt.OnRequestGot(op);
            }
        }
    }

    public void AddListEventListener(int ListType, OnRequestList Handler) {
        synchronized (OnRequestKeyList) {
            ListOnRequest[ListType] = Handler;
        }
    }

    public void RemoveListEventListener(int ListType) {
        synchronized (OnRequestKeyList) {
            ListOnRequest[ListType] = null;
        }
    }

    /**
     * Usually called while Key is held. With no player list listener, pending removals are dropped
     * so ToDelete does not grow while nothing reads it.
     */
    private void FireListEvent(int ListType) {
        synchronized (OnRequestKeyList) {
            if (ListOnRequest[ListType] != null) {
                ListOnRequest[ListType].OnRequestListGot();
            } else if (ListType == 0) {
                ToDelete = new ArrayList<String>();
            }
        }
    }

    /**
     * Returns the oldest queued message, or an empty string when none is waiting, so callers can
     * poll without checking the size.
     */
    public String TakeFirst() {
        synchronized (Key) {
            if (Received.size() > 0) {
                return Received.remove(0);
            } else {
                return "";
            }
        }
    }

    /**
     * The two logon strings differ only in their last field. For user "u" and country "c" they are
     * "0~u~c~0{" and "0~u~c~1{"; the second is used when the connection starts in the playing
     * state.
     */
    public Communication(String userID, String country) {

        Logon0 = "0~" +
                userID +
                "~" +
                country +
                "~0{";

        Logon1 = "0~" +
                userID +
                "~" +
                country +
                "~1{";

        // The connection starts at once on its own thread, and the constructor does not wait for
        // it.
        synchronized (LockStartThr) {
            ThrConnect = new Thread(new Connect());
            ThrConnect.start();
        }
    }

    public PlayerDetails[] PlayersList() {
        synchronized (Key) {
            // Players come back in the order they were first added, because the map keeps
            // insertion order.
            return PlayerList.values().toArray(new PlayerDetails[0]);
        }
    }

    public NationDetails[] NationsList() {
        synchronized (Key) {
            NationDetails[] ret = NationList.values().toArray(new NationDetails[0]);
            // NationDetails.compareTo puts the highest points first.
            Arrays.sort(ret);
            return ret;
        }
    }

    /**
     * Hands over the removed player IDs and starts a fresh list, so each ID is returned once.
     */
    public String[] DeleteFromList() {
        synchronized (Key) {
            String[] ret = ToDelete.toArray(new String[0]);
            ToDelete = new ArrayList<String>();
            return ret;
        }
    }

    /**
     * Called on the Handler thread by SynchWithUI; takes and clears every pending game request.
     */
    private String[] RequestList() {
        synchronized (Key) {
            String[] ret = GameRequest.toArray(new String[0]);
            GameRequest = new ArrayList<String>();
            return ret;
        }
    }

    public void ClearGameRequest() {
        synchronized (Key) {
            Received.clear();
        }
    }

    /**
     * Parses the input stream one character at a time. Each message is the text before a '{', its
     * fields are split by '~', and its type is its first character.
     */
    class Receiver implements Runnable {
        // First character of the message being read; the initial value matches no message type
        private int MessageType = 9;
        private String[] SP;

        public Receiver() {
        }

        /**
         * For input "3~42{", the first character sets MessageType to '3' and the text "3~42"
         * builds up. On '{', player 42 is removed from PlayerList and added to ToDelete.
         */
        public void run() {
            try {
                char c;
                while (true) {
                    // Blocks until a character arrives. A return of -1 means the server closed the
                    // stream, and a read timeout or socket close throws; both lead to ReStart.
                    int i = In.read();
                    if (i == -1) {
                        break;
                    } else {
                        c = (char) i;
                    }

                    if (c == '{') {
                        synchronized (Key) {
                            switch (MessageType) {
                                case '0':
                                    SP = ToRead.toString().split("~");
                                    // Three fields mean an online-status change for a known
                                    // player; unknown IDs are ignored.
                                    if (SP.length == 3) {
                                        PlayerDetails PD = PlayerList.get(SP[1]);
                                        if (PD != null) {
                                            PD.SetOnline(SP[2]);
                                        }
                                    } else {
                                        // A full record is read as id, name, details and online
                                        // flag in fields 1 to 4. For this device's own record, a
                                        // changed description is stored, saved with the game level
                                        // and reported as event 5, while an unchanged one is
                                        // reported as event 4; both keep field 3 as OwnResult.
                                        if (ManageConnection.DeviceID.equals(SP[1])) {
                                            if (!ManageConnection.DescDeviceID.equals(SP[2])) {
                                                ManageConnection.DescDeviceID = SP[2];
                                                Settings.Save(SP[2], String.valueOf(ManageConnection.GameLevel));
                                                ManageConnection.OwnResult = SP[3];
                                                FireEventUsername(5);
                                            } else {
                                                ManageConnection.OwnResult = SP[3];
                                                FireEventUsername(4);
                                            }
                                        }
                                        PlayerDetails PD = PlayerList.get(SP[1]);
                                        if (PD == null) {
                                            PlayerList.put(SP[1], new PlayerDetails(SP[1], SP[2], SP[3], SP[4]));
                                        } else {
                                            PD.Update(SP[2], SP[3], SP[4]);
                                        }
                                    }
                                    FireListEvent(0);
                                    break;
                                case '1':
                                    Received.add(ToRead.toString());
                                    break;
                                case '2':                               // Game request messages
                                    GameRequest.add(ToRead.toString());
                                    // The request is handed to the Handler's thread, where
                                    // SynchWithUI drains GameRequest and fires FireEvent with the
                                    // whole batch.
                                    Hnd.post(SWUI);
                                    break;
                                case '3':
                                    SP = ToRead.toString().split("~");
                                    PlayerList.remove(SP[1]);
                                    ToDelete.add(SP[1]);
                                    FireListEvent(0);
                                    break;
                                case '4':
                                    Received.add(ToRead.toString());
                                    break;
                                case '5':
                                    Received.add(ToRead.toString());
                                    break;
                                case '7':
                                    Received.add(ToRead.toString());
                                    break;
                                case '8':
                                    SP = ToRead.toString().split("~");
                                    // Field 3 must parse as an integer. A parse failure throws out
                                    // of the read loop and triggers ReStart.
                                    NationList.put(SP[1], new NationDetails(SP[1], SP[2], Integer.valueOf(SP[3])));
                                    FireListEvent(1);
                                    break;
                                case '9':
                                    SP = ToRead.toString().split("~");
                                    // Field 1 is passed to the username listener as a numeric
                                    // event code.
                                    FireEventUsername(Integer.valueOf(SP[1]));
                                    break;
                            }
                        }
                        // Reset after every message, including unknown types, so the next
                        // character starts a new message.
                        ToRead.delete(0, ToRead.length());
                        MessageType = 9;
                    } else {
                        if (ToRead.length() == 0) {
                            // Only the first character of a message sets its type, and that
                            // character also stays in ToRead.
                            MessageType = c;
                        }
                        ToRead.append(c);

                        Log.i("33", "X-" + ToRead.toString());

                    }

                }

                Log.i("33", "Y");

                ReStart();
            } catch (Exception ex) {
                Log.i("33", "Y1");
                ReStart();
            }
        }

        /**
         * The order matters. The Sender is stopped and joined first so it no longer writes to Out;
         * then the partial message is dropped and the socket closed before a new Connect opens a
         * fresh one.
         */
        private void ReStart() {
            FinishSending = true;
            try {
                ThrSend.join();
            } catch (InterruptedException ex) {
            }

            ToRead.delete(0, ToRead.length());

            CloseSocket();

            synchronized (LockStartThr) {
                ThrConnect = new Thread(new Connect());
                ThrConnect.start();
            }
        }

    }

    /**
     * Waits up to 3 seconds for a pending connect and closes the socket if it is still running,
     * which aborts it. Taking LockFinish then waits for any Connect loop to end before the final
     * close.
     */
    public void CloseSocketAndQuit() {
        Working = false;

        synchronized (LockStartThr) {
            if (ThrConnect != null) {
                try {
                    ThrConnect.join(3000);
                } catch (InterruptedException ex) {
                }
                if (ThrConnect.isAlive()) {
                    CloseSocket();
                }
            }
        }

        synchronized (LockFinish) {
            CloseSocket();
        }
    }

    class Sender implements Runnable {

        /**
         * The message goes to the head of Sent, so a logon is sent before anything queued in the
         * meantime.
         */
        public Sender(String Msg) {
            synchronized (SendKey) {
                if (Sent.size() == 0) {
                    Sent.add(Msg);
                } else {
                    Sent.add(0, Msg);
                }

            }
        }

        public void run() {

            try {
                int Done = 0;

                // Each pass sends at most one message, then sleeps 20 ms after a send or 500 ms
                // when idle.
                while (FinishSending == false) {

                    TSnd = "";
                    synchronized (SendKey) {
                        if (Sent.size() != 0) {
                            TSnd = Sent.get(0);
                        }
                    }

                    Done++;
                    // After 120 passes without a send, "9{" is written. When idle this is about
                    // 120 × 0.5 s = 60 s.
                    if (Done == 120) {
                        Out.print("9{");
                        Out.flush();

                        // PrintWriter does not throw on I/O errors, so checkError is the only way
                        // to see a failed write.
                        if (Out.checkError()) {
                            throw new Exception();
                        }

                        Done = 0;
                    }



                    if (TSnd != "") {
                        Out.print(TSnd);
                        Out.flush();

                        if (Out.checkError()) {
                            throw new Exception();
                        }

                        Done = 0;
                    }

                    synchronized (SendKey) {
                        if (TSnd != "") {
                            // The head is removed only after its write and error check have
                            // passed.
                            Sent.remove(0);
                        }
                    }

                    if (TSnd != "") {
                        Thread.sleep(20);
                    } else {
                        Thread.sleep(500);
                    }
                }
            } catch (Exception e) {
                // Closing the socket makes the Receiver's read fail, and that starts the
                // reconnect.
                CloseSocket();
            }
        }
    }

    /**
     * Empty messages are ignored. Others are appended and sent in order, after any logon at the
     * head.
     */
    public void SendMessage(String Msg) {
        try {
            synchronized (SendKey) {
                if (Msg.equals("") == false) {
                    Sent.add(Msg);
                }
            }
        } catch (Exception ex) {
        }
    }

    private class Connect implements Runnable {

        public Connect() {
        }

        public void run() {


            Log.i("33", "Z");


            // A new connection starts from empty collections, and player list listeners are told
            // so they can refresh.
            synchronized (Key) {
                Received.clear();
                ToDelete.clear();
                PlayerList.clear();
                GameRequest.clear();
                // When IntentNo is 101, "10" is queued for TakeFirst, and the logon below uses
                // Logon1.
                if (ManageConnection.IntentNo == 101) {
                    Received.add("10");
                }
                FireListEvent(0);
            }

            FinishSending = false;
            // LockFinish is held for the whole attempt so CloseSocketAndQuit can wait until
            // connecting ends.
            synchronized (LockFinish) {
                if (Working == false) {
                    return;
                }
                do {
                    IsPlaying = false;
                    synchronized (SendKey) {
                        if (ManageConnection.IntentNo == 101) {
                            IsPlaying = true;
                        }
                        // Anything queued for the old connection is dropped.
                        Sent.clear();
                    }

                    try {
                        Bind = new Socket();
                        InetSocketAddress SA = new InetSocketAddress(InetAddress.getByName(Server), 10010);
                        Bind.connect(SA);
                        // A read blocks at most 300000 ms (5 minutes) before throwing, which makes
                        // the Receiver reconnect.
                        Bind.setSoTimeout(300000);
                        Bind.setKeepAlive(true);
                        Bind.setTcpNoDelay(true);
                        Bind.setReuseAddress(false);

                        Out = new PrintWriter(Bind.getOutputStream());
                        In = new InputStreamReader(Bind.getInputStream());

                        // The Receiver starts before the Sender, and both use the In and Out
                        // created just above.
                        ThrReceive = new Thread(new Receiver());
                        ThrReceive.start();

                        if (IsPlaying) {
                            SenderClass = new Sender(Logon1);
                        } else {
                            SenderClass = new Sender(Logon0);
                        }
                        ThrSend = new Thread(SenderClass);
                        ThrSend.start();

                        return;

                    } catch (Exception e) {
                    }

                    // A failed attempt is closed and retried at once while Working stays true.
                    CloseSocket();

                } while (Working && Bind.isConnected() == false);
            }
        }
    }

    private class SynchWithUI implements Runnable {
        public void run() {
            FireEvent(RequestList());
        }
    }

    /**
     * When quitting, waits up to 5 × 700 ms = 3.5 s for Sent to empty, giving the Sender time to
     * write queued messages. Each shutdown step ignores its own failure, so the close always runs.
     */
    private void CloseSocket() {
        if (Working == false) {
            for (int i = 0; i < 5; i++) {
                synchronized (SendKey) {
                    if (Sent.size() == 0) {
                        break;
                    }
                }

                try {
                    Thread.sleep(700);
                } catch (InterruptedException ex) {
                }
            }
        }

        try {
            Bind.shutdownInput();
        } catch (Exception ex) {
        }

        try {
            Bind.shutdownOutput();
        } catch (Exception ex) {
        }

        try {
            Bind.close();
        } catch (Exception ex) {
        }
    }

    public interface OnRequest {
        public void OnRequestGot(String[] request);
    }

    public interface OnRequestUsername {
        public void OnRequestGot(int op);
    }

    public interface OnRequestList {
        public void OnRequestListGot();
    }
}
