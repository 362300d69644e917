/*
 * Stand-in for the app's game server, which is not part of this project: a plain replacement
 * that lets the app's own code run on this machine. It keeps its state in memory and serves
 * only what the client code sends and reads.
 *
 * Socket on 127.0.0.1:10010: a message is fields joined by '~' and ended by '{', its first field
 * its type. HTTP on port 80: GET /resources/<nationId>.png answers a plain flag made from the id.
 *
 * Start it with: java stubs/football/server/GameServer.java
 */
package football.server;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class GameServer
{
	static class Player
	{
		String ID, Name, Nation;
		int Won, Lost;
		boolean Busy;
		PrintWriter Out;
		Player Partner;

		String Entry()
		{
			return "0~" + ID + "~" + Name + "~Won: " + Won + "#Lost: " + Lost + "~" + (Busy ? "1" : "0") + "{";
		}
	}

	private final Map<String, Player> Players = new LinkedHashMap<String, Player>();
	private final Map<String, Integer> NationPoints = new LinkedHashMap<String, Integer>();
	private ServerSocket Listener;
	private HttpServer Flags;

	public static void main(String[] args) throws IOException
	{
		new GameServer().Start(10010, 80);
	}

	public void Start(int gamePort, int httpPort) throws IOException
	{
		InetAddress local = InetAddress.getLoopbackAddress();
		Listener = new ServerSocket(gamePort, 50, local);
		Flags = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
		Flags.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = new byte[0];
			int status = 404;
			if (path.matches("/resources/[A-Za-z]+\\.png"))
			{
				body = Flag(path.substring(11, path.length() - 4));
				status = 200;
				exchange.getResponseHeaders().set("Content-Type", "image/png");
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
		});
		Flags.start();
		Thread accept = new Thread(() -> {
			while (!Listener.isClosed())
			{
				try
				{
					Socket s = Listener.accept();
					new Thread(() -> Serve(s)).start();
				}
				catch (IOException ex) {}
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public void Stop() throws IOException
	{
		Flags.stop(0);
		Listener.close();
	}

	// Three stripes whose colours come from the id's letters
	static byte[] Flag(String id)
	{
		BufferedImage img = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
		for (int stripe = 0; stripe < 3; stripe++)
		{
			int h = id.hashCode() >>> (stripe * 7);
			int rgb = Color.HSBtoRGB((h % 360) / 360f, 0.8f, 0.9f);
			for (int y = 0; y < 20; y++)
				for (int x = stripe * 10; x < stripe * 10 + 10; x++)
					img.setRGB(x, y, rgb);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try { ImageIO.write(img, "png", png); } catch (IOException ex) {}
		return png.toByteArray();
	}

	static String Country(String iso3)
	{
		for (String iso2 : Locale.getISOCountries())
		{
			Locale l = new Locale("", iso2);
			if (l.getISO3Country().equals(iso3))
				return l.getDisplayCountry(Locale.ENGLISH);
		}
		return iso3;
	}

	private void Serve(Socket socket)
	{
		Player me = null;
		try
		{
			PrintWriter out = new PrintWriter(socket.getOutputStream());
			InputStreamReader in = new InputStreamReader(socket.getInputStream());
			StringBuilder msg = new StringBuilder();
			int c;
			while ((c = in.read()) != -1)
			{
				if (c != '{')
				{
					msg.append((char) c);
					continue;
				}
				String[] f = msg.toString().split("~", -1);
				msg.setLength(0);
				synchronized (this)
				{
					if (f[0].equals("0") && f.length == 4)
						me = LogOn(f, out);
					else if (me != null)
						Handle(me, f);
				}
			}
		}
		catch (IOException ex) {}
		synchronized (this)
		{
			if (me != null && me.Out != null)
			{
				me.Out = null;
				if (me.Busy && me.Partner != null && me.Partner.Partner == me)
					Send(me.Partner, "7{");
				me.Busy = false;
				me.Partner = null;
				SendAll("3~" + me.ID + "{");
			}
		}
		try { socket.close(); } catch (IOException ex) {}
	}

	private Player LogOn(String[] f, PrintWriter out)
	{
		Player p = Players.get(f[1]);
		if (p == null)
		{
			p = new Player();
			p.ID = f[1];
			p.Name = f[1];
			Players.put(p.ID, p);
		}
		p.Nation = f[2];
		p.Busy = f[3].equals("1");
		p.Out = out;
		if (!NationPoints.containsKey(p.Nation))
			NationPoints.put(p.Nation, 0);
		StringBuilder all = new StringBuilder();
		for (Player o : Players.values())
			if (o.Out != null)
				all.append(o.Entry());
		for (String n : NationPoints.keySet())
			all.append(NationRow(n));
		Send(p, all.toString());
		for (Player o : Players.values())
			if (o != p && o.Out != null)
				Send(o, p.Entry());
		return p;
	}

	private String NationRow(String n)
	{
		return "8~" + n + "~" + Country(n) + "~" + NationPoints.get(n) + "{";
	}

	private void Handle(Player me, String[] f)
	{
		switch (f[0])
		{
			case "11":
				Player named = Players.get(f[1]);
				if (named == null)
				{
					Send(me, "9~0{");
					break;
				}
				for (Player o : Players.values())
					if (o != named && o.Name.equals(f[2]))
					{
						Send(me, "9~3{");
						return;
					}
				named.Name = f[2];
				Send(me, "9~2{");
				SendAll(named.Entry());
				break;
			case "12":
				me.Busy = f[1].equals("1");
				SendAll("0~" + me.ID + "~" + f[1] + "{");
				break;
			case "2":
				Answer(me, f);
				break;
			case "1":
			case "4":
			case "5":
			case "7":
				if (me.Partner != null)
					Send(me.Partner, String.join("~", f) + "{");
				break;
			case "6":
				if (Integer.parseInt(f[1]) > Integer.parseInt(f[2]))
				{
					me.Won++;
					NationPoints.merge(me.Nation, 1, Integer::sum);
				}
				else
					me.Lost++;
				SendAll(me.Entry() + NationRow(me.Nation));
				break;
		}
	}

	// Invitations and their answers
	private void Answer(Player me, String[] f)
	{
		switch (f[1])
		{
			case "0":
				Player target = Players.get(f[2]);
				if (target == null || target.Out == null)
				{
					Send(me, "2~3~" + f[2] + "~" + (target == null ? f[2] : target.Name) + "{");
					break;
				}
				f[2] = me.ID;
				Send(target, String.join("~", f) + "{");
				break;
			case "1":
				Player inviter = Players.get(f[2]);
				if (inviter != null && inviter.Out != null)
				{
					me.Partner = inviter;
					inviter.Partner = me;
					Send(inviter, "2~1{");
				}
				break;
			case "2":
			case "3":
				Player to = Players.get(f[4]);
				if (to != null && to.Out != null)
					Send(to, "2~" + f[1] + "~" + f[2] + "~" + f[3] + "{");
				break;
		}
	}

	private void Send(Player p, String msg)
	{
		if (p.Out != null)
		{
			p.Out.print(msg);
			p.Out.flush();
		}
	}

	private void SendAll(String msg)
	{
		for (Player o : Players.values())
			Send(o, msg);
	}
}
