/*
 * Stand-in for the BI server (a whole host program that can't be had here): a small server on
 * loopback that answers the client of com.ralrerix.webapi over its socket protocol, enough for
 * the command-line tools to connect, log in and read and write metadata. Subgroup 120 answers
 * the server version, 101 the cluster membership (this server, as the client reached it, with its
 * projects loaded), 92 the XML commands
 * (Commands). Start: java ... com.ralrerix.stubs.server.StandInServer [-port N[,N...]] [-bind ADDRESS] [-data FILE]
 * (one store behind every port; ADDRESS a loopback address, 127.0.0.1 unless given).
 */
package com.ralrerix.stubs.server;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class StandInServer implements AutoCloseable {

	public static final int DEFAULT_PORT = 34952;
	/** All-numeric and dotted as the client splits it; below 10.4, so no project fencing calls. */
	static final String VERSION = "10.2.0000.0000";

	private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
	private final Commands commands;

	private StandInServer(Store store) {
		this.commands = new Commands(store);
	}

	/** Starts on loopback; port 0 takes a free one (see getPort). */
	public static StandInServer start(int port, InputStream data) throws Exception {
		return start(InetAddress.getLoopbackAddress(), new int[] { port }, data);
	}

	/** Starts on a loopback address, one store answering on each port. */
	public static StandInServer start(InetAddress address, int[] ports, InputStream data) throws Exception {
		StandInServer s = new StandInServer(Store.load(data));
		try {
			for (int port : ports) {
				ServerSocket socket = new ServerSocket(port, 50, address);
				s.sockets.add(socket);
				Thread t = new Thread(() -> s.acceptLoop(socket), "stand-in-server-" + port);
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException e) {
			s.close();
			throw e;
		}
		return s;
	}

	/** The first port listened on. */
	public int getPort() {
		return sockets.get(0).getLocalPort();
	}

	@Override
	public void close() throws IOException {
		for (ServerSocket socket : sockets)
			socket.close();
	}

	private void acceptLoop(ServerSocket socket) {
		while (!socket.isClosed()) {
			try {
				Socket client = socket.accept();
				Thread t = new Thread(() -> serve(client), "stand-in-connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!socket.isClosed())
					System.err.println("stand-in server: " + e);
			}
		}
	}

	/** One connection: messages in turn until the client closes it. */
	private void serve(Socket client) {
		try (Socket c = client) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			OutputStream out = new BufferedOutputStream(c.getOutputStream());
			for (Frame req; (req = Frame.read(in)) != null;)
				answer(req, c).writeTo(out);
		} catch (SocketException e) {
			// the client went away
		} catch (IOException e) {
			System.err.println("stand-in server: " + e);
		}
	}

	Frame answer(Frame req, Socket conn) {
		Frame reply;
		switch (req.command()) {
		case 120:
			reply = Frame.replyTo(req, 0);
			reply.writeString(VERSION);
			return reply;
		case 101:
			// one member: protocol TCP, executing, no load; its projects as gps lists them, loaded,
			// then no cache information for any of them
			List<Store.Obj> projects = commands.store.projects();
			reply = Frame.replyTo(req, 0);
			reply.writeInt(1);
			reply.writeString(conn.getLocalAddress().getHostAddress());
			for (int v : new int[] { 1, conn.getLocalPort(), 1, 0, projects.size() })
				reply.writeInt(v);
			for (int i = 0; i < projects.size(); i++) {
				for (int v : new int[] { 0, 0, 0, i + 1 })
					reply.writeInt(v);
				reply.writeString(projects.get(i).id);
				reply.writeInt(0);
				reply.writeString(projects.get(i).name);
			}
			for (int i = 0; i < projects.size(); i++)
				reply.writeInt(0);
			return reply;
		case 92:
			Commands.Reply r;
			try {
				r = commands.run(CommandText.read(req), req.attachment());
			} catch (Exception e) {
				r = Commands.Reply.error(Commands.ERR_GENERAL, "The stand-in server could not run the command: " + e);
			}
			reply = Frame.replyTo(req, r.code);
			if (r.sessionId != null)
				reply.setSessionId(r.sessionId);
			if (r.messageId != null)
				reply.setMessageId(r.messageId);
			if (r.first != null)
				reply.writeInt(r.first);
			for (String s : r.strings)
				reply.writeString(s);
			for (int i : r.ints)
				reply.writeInt(i);
			for (byte[] b : r.binaries)
				reply.writeBinary(b);
			return reply;
		default:
			reply = Frame.replyTo(req, Commands.ERR_GENERAL);
			reply.writeString("The stand-in server does not answer subgroup " + req.command() + ".");
			return reply;
		}
	}

	public static void main(String[] args) throws Exception {
		String ports = String.valueOf(DEFAULT_PORT);
		InetAddress address = InetAddress.getLoopbackAddress();
		File data = new File("stubs/metadata.xml");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("-port".equals(args[i]))
				ports = args[i + 1];
			else if ("-bind".equals(args[i]))
				address = InetAddress.getByName(args[i + 1]);
			else if ("-data".equals(args[i]))
				data = new File(args[i + 1]);
			else
				throw new IllegalArgumentException("usage: StandInServer [-port N[,N...]] [-bind ADDRESS] [-data FILE]");
		}
		if (!address.isLoopbackAddress())
			throw new IllegalArgumentException("The stand-in listens on loopback only: " + address);
		StandInServer s;
		try (InputStream in = new java.io.FileInputStream(data)) {
			s = start(address, Arrays.stream(ports.split(",")).mapToInt(Integer::parseInt).toArray(), in);
		}
		System.out.println("stand-in server listening on " + address.getHostAddress() + ":" + ports + " (data " + data + ")");
		Thread.currentThread().join();
	}
}
