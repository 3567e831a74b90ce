/*
 * Stand-in for the BI server (a whole host program that can't be had here): a small server on
 * loopback that answers the client of com.ralrerix.webapi over its socket protocol, enough for
 * the command-line tools to connect, log in and read and write metadata. Subgroup 120 answers
 * the server version, 101 the cluster membership (no other members), 92 the XML commands
 * (Commands). Start: java ... com.ralrerix.stubs.server.StandInServer [-port N] [-data FILE]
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

public final class StandInServer implements AutoCloseable {

	public static final int DEFAULT_PORT = 34952;
	/** All-numeric and dotted as the client splits it; below 10.4, so no project fencing calls. */
	static final String VERSION = "10.2.0000.0000";

	private final ServerSocket socket;
	private final Commands commands;

	private StandInServer(ServerSocket socket, Store store) {
		this.socket = socket;
		this.commands = new Commands(store);
	}

	/** Starts on loopback; port 0 takes a free one (see getPort). */
	public static StandInServer start(int port, InputStream data) throws Exception {
		Store store = Store.load(data);
		StandInServer s = new StandInServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), store);
		Thread t = new Thread(s::acceptLoop, "stand-in-server");
		t.setDaemon(true);
		t.start();
		return s;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}

	private void acceptLoop() {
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
				answer(req).writeTo(out);
		} catch (SocketException e) {
			// the client went away
		} catch (IOException e) {
			System.err.println("stand-in server: " + e);
		}
	}

	Frame answer(Frame req) {
		Frame reply;
		switch (req.command()) {
		case 120:
			reply = Frame.replyTo(req, 0);
			reply.writeString(VERSION);
			return reply;
		case 101:
			reply = Frame.replyTo(req, 0);
			reply.writeInt(0);
			return reply;
		case 92:
			Commands.Reply r;
			try {
				r = commands.run(CommandText.read(req));
			} catch (Exception e) {
				r = Commands.Reply.error(Commands.ERR_GENERAL, "The stand-in server could not run the command: " + e);
			}
			reply = Frame.replyTo(req, r.code);
			if (r.sessionId != null)
				reply.setSessionId(r.sessionId);
			if (r.messageId != null)
				reply.setMessageId(r.messageId);
			for (String s : r.strings)
				reply.writeString(s);
			return reply;
		default:
			reply = Frame.replyTo(req, Commands.ERR_GENERAL);
			reply.writeString("The stand-in server does not answer subgroup " + req.command() + ".");
			return reply;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = DEFAULT_PORT;
		File data = new File("stubs/metadata.xml");
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("-port".equals(args[i]))
				port = Integer.parseInt(args[i + 1]);
			else if ("-data".equals(args[i]))
				data = new File(args[i + 1]);
			else
				throw new IllegalArgumentException("usage: StandInServer [-port N] [-data FILE]");
		}
		StandInServer s;
		try (InputStream in = new java.io.FileInputStream(data)) {
			s = start(port, in);
		}
		System.out.println("stand-in server listening on " + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ s.getPort() + " (data " + data + ")");
		Thread.currentThread().join();
	}
}
