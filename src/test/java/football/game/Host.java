package football.game;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import football.communication.Communication;
import football.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tests' host: the stand-in game server, the app as the launcher starts it with the service
 * that it asks for, other players as plain Communications, and waiting on all of them.
 */
class Host
{
	private static GameServer Server;

	ActivityController<MainActivity> Main;
	ServiceController<ManageConnection> Service;
	private final List<Communication> Others = new ArrayList<Communication>();

	static Host Launch() throws IOException
	{
		if (Server == null)
		{
			Server = new GameServer();
			Server.Start(10010, 80);
		}
		Host h = new Host();
		h.Main = Robolectric.buildActivity(MainActivity.class).setup();
		// The permission request that MainActivity starts
		shadowOf(h.Main.get()).getNextStartedActivity();
		h.Service = Robolectric.buildService(ManageConnection.class, shadowOf(h.Main.get()).getNextStartedService()).create();
		WaitFor("own entry", () -> ManageConnection.OwnResult != null);
		return h;
	}

	/** Another player on this server; what it is sent as requests collects in Requests. */
	Communication Other(String id, String country, List<String> requests)
	{
		Communication c = new Communication(id, country);
		c.AddEventListener(r -> requests.addAll(Arrays.asList(r)));
		Others.add(c);
		WaitFor("player " + id, () -> Listed(ManageConnection.Comm, id));
		return c;
	}

	static boolean Listed(Communication c, String id)
	{
		return Arrays.stream(c.PlayersList()).anyMatch(p -> p.ID.equals(id));
	}

	/** Whether c sees player id in a match. */
	static boolean Busy(Communication c, String id)
	{
		return Arrays.stream(c.PlayersList()).anyMatch(p -> p.ID.equals(id) && p.Online);
	}

	void Stop()
	{
		for (Communication c : Others)
			c.CloseSocketAndQuit();
		if (ManageConnection.Comm != null)
			Service.destroy();
	}

	static void WaitFor(String what, BooleanSupplier done)
	{
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				fail("waited in vain for " + what);
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException ex) {}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
