package com.ralrerix.stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the stand-in server on a loopback address of its own (127.x.y.z, so tools that
 * name a fixed port can run beside other builds), and the tools run as their users run them: a
 * main in a child JVM, the tools' host names pointed at that address by a hosts file made from
 * stubs/hosts.
 */
public final class StandInTools implements AutoCloseable {

	/** A tool's run: its exit code and what it printed. */
	public static final class Result {
		public final int exit;
		public final String output;

		Result(int exit, String output) {
			this.exit = exit;
			this.output = output;
		}
	}

	private final StandInServer server;
	private final File hosts;

	private StandInTools(StandInServer server, File hosts) {
		this.server = server;
		this.hosts = hosts;
	}

	/** The stand-in with stubs/metadata.xml on these ports (0: a free one). */
	public static StandInTools start(int... ports) throws Exception {
		return start("stubs/metadata.xml", ports);
	}

	public static StandInTools start(String dataFile, int... ports) throws Exception {
		for (int attempt = 0;; attempt++) {
			ThreadLocalRandom r = ThreadLocalRandom.current();
			InetAddress address = InetAddress.getByAddress(
					new byte[] { 127, (byte) r.nextInt(1, 255), (byte) r.nextInt(0, 256), (byte) r.nextInt(1, 255) });
			StandInServer server;
			try (InputStream data = new FileInputStream(dataFile)) {
				server = StandInServer.start(address, ports, data);
			} catch (IOException e) {
				if (attempt < 20)
					continue;
				throw e;
			}
			// stubs/hosts plus this machine's own name: the client looks that up when a server
			// name resolves to a loopback address, and a hosts file answers only the names it lists.
			String ip = address.getHostAddress();
			String lines = new String(Files.readAllBytes(new File("stubs/hosts").toPath()), StandardCharsets.UTF_8)
					.replace("127.0.0.1 ", ip + " ")
					+ "\n" + ip + " " + localHostName() + " " + localHostName().toUpperCase(Locale.ROOT) + "\n";
			File hosts = File.createTempFile("stand-in-hosts", ".txt");
			Files.write(hosts.toPath(), lines.getBytes(StandardCharsets.UTF_8));
			return new StandInTools(server, hosts);
		}
	}

	/** The first port the stand-in listens on. */
	public int getPort() {
		return server.getPort();
	}

	/** Runs the tool's main with these arguments in a child JVM and prints its output. */
	public Result run(String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				"-Djdk.net.hosts.file=" + hosts.getPath(),
				mainClass));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
			throw new AssertionError(mainClass + " did not end:\n" + output);
		}
		System.out.println(mainClass + " " + String.join(" ", args) + " -> exit " + p.exitValue() + "\n" + output);
		return new Result(p.exitValue(), output);
	}

	/** The machine's name; getLocalHost names it in its exception when the name does not resolve. */
	private static String localHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			String m = String.valueOf(e.getMessage());
			return m.indexOf(':') > 0 ? m.substring(0, m.indexOf(':')) : "localhost";
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
		hosts.delete();
	}
}
