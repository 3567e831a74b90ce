package com.ralrerix.utils.log;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.UIManager;

/**
 * Demo of logging.
 * 
 * Creates server that the Java logging API can write to. Displays
 * results in GUI
 * 
 */
public class JavaConsole extends JFrame {
	private static final long serialVersionUID = 4893153274438646061L;

	public static final int DEFAULT_PORT = 36701;
	
	private BorderLayout layout = new BorderLayout();

	private JToolBar toolbar = new JToolBar();

	private JTextArea textArea = new JTextArea();

	private JScrollPane textAreaScrollPane;
	
	/**
	 * the port to connect to. If unset, will use DEFAULT_PORT
	 */
	int port = -1;

	public JavaConsole(int port) {
		this.port = port;
		initComponents();
		initServer();
	}
	
	/**
	 * Creates a PrintWriter to conenct to the JavaConsole GUI
	 * @return
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public static PrintWriter createPrintWriter() throws UnknownHostException, IOException{
		return createPrintWriter("localhost",DEFAULT_PORT);
	}

	/**
	 * Creates a PrintWriter to conenct to the server Java Console.
	 * 
	 * @param host 
	 * @param port
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public static PrintWriter createPrintWriter(String host, int port) throws UnknownHostException, IOException{
		// The socket is not kept anywhere but inside the returned writer; closing the writer is
		// the only way to close it.
		Socket s = new Socket(host, port);
		// Autoflush is on, so each println is sent at once and a console sees every line as soon
		// as it is written.
		return new PrintWriter(s.getOutputStream(), true);
	}

	/**
	 * Sets up some of the UI for the Console.
	 */
	private void initComponents() {
		// setup look and feel
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch(Exception e) { }

		// setup Application and main Frame
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("RalreRix Web Console");
		setBounds(100, 100, 640, 480);
		// This is a static setting that only affects frames created after the call, not this one.
		setDefaultLookAndFeelDecorated(true);
		getContentPane().setLayout(layout);
		getContentPane().add(configureToolbar(), BorderLayout.PAGE_START);
		getContentPane().add(configureTextArea(), BorderLayout.CENTER);
		
	}

	/**
	 * @return the component that does the writing.
	 */
	private JComponent configureTextArea() {
		textArea.setAutoscrolls(true);

		// setup scroll pane for center
		textAreaScrollPane = new JScrollPane(
			textArea,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		return textAreaScrollPane;
	}

	private static final String NEWLINE = System.getProperty("line.separator");

	/**
	 * Creates a simple ServerSocket that repeatedly reads input from
	 * a socket, and dumps it out to this JFrame.
	 */
	private void initServer() {

		// -1 means no port was passed in; the resource bundle is tried next, and any failure
		// (missing bundle, missing key, non-numeric value) falls back to DEFAULT_PORT.
		if (port == -1){
			try {
				// If we can't even get the port number, that's a bad sign.
				port = Integer.parseInt(
					ResourceBundle.getBundle(
						"com.ralrerix.utils.log.JavaConsole"
					).getString("port")
				);
			} catch(Exception ex) {
				port = DEFAULT_PORT;
			}
		}

		startSocketListener();	
	}
	
	private void startSocketListener() {
		try {
			// prints to the textarea without intermingling
			// with the thread loop.
			final ServerSocket server = new ServerSocket(port);
			// Binding happens before any text is shown, so a port already in use goes straight to
			// the catch and the text reads only " [FAILED] ..." with no "Listening at port"
			// prefix.
			textArea.setText("Listening at port ");
			textArea.append(String.valueOf(port));
			textArea.append(" [OK]" + NEWLINE);

			Runnable monitorRunner = new Runnable() {
				public void run() {
					// The accept loop never exits; if the server socket fails for good, every
					// later accept fails too and the error text is appended again on each pass.
					while (true) {
						try {
							Socket s = server.accept();
							// Each connection gets its own thread, so several writers can append
							// to the text area at once and their lines may interleave.
							new ServeClient(s).start();
						} catch (Exception ex) {
							textArea.append(NEWLINE);
							textArea.append("Server socket problem - please restart console");
							textArea.append(NEWLINE);
							textArea.append(ex.getMessage());
							textArea.append(NEWLINE);
							ex.printStackTrace();
						}
					}
				}
			};

			Thread monitorThread = new Thread(monitorRunner);
			monitorThread.start();
		} catch (Exception e) {
			textArea.append(" [FAILED] " + e.getMessage() + NEWLINE);
			e.printStackTrace();
		}
	}	

	/**
	 * @return the toolbar for the Java Console frame.
	 */
	private JComponent configureToolbar() {
		// set up actions for File toolbar
		JButton clearButton = new JButton("Clear");
		clearButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					textArea.setText("");
				}
			});
		// Clearing first means a repeated call cannot add a second Clear button.
		toolbar.removeAll();
		toolbar.setFloatable(false);
		toolbar.add(clearButton);
		return toolbar;
	}

	/**
	 * @param portStr
	 * @return the parsed port, or -1 if it is not a number
	 */
	private static int getPort(String portStr) {
		try {
			return Integer.parseInt(portStr);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Opens the console window listening on the port given (DEFAULT_PORT, or the resource
	 * bundle's, when none is given).
	 */
	public static void main(String[] args) {
		new JavaConsole(getPort(args.length > 0 ? args[0] : "")).setVisible(true);
	}

	/**
	 * Runnable to grab content coming in on a socket and append
	 * it to the JTextArea.
	 */
	private class ServeClient extends Thread {
		private Socket incoming;

		ServeClient(Socket i) {
			incoming = i;
		}

		public void run() {
			try {
				// The body runs at most once, because the finally block sets incoming to null; the
				// loop test only guards against a null socket.
				while (incoming != null) {
					BufferedReader in = new BufferedReader(new InputStreamReader(incoming.getInputStream()));
					String msg;
					try {
						// Reads until the client closes its end, which makes readLine return null.
						while ((msg = in.readLine()) != null) {
							textArea.append(msg);
							textArea.append(NEWLINE);
						}
					} finally {
						if (in != null)
							in.close();
						// The socket is closed even when a read fails; an IOException then ends
						// the thread and prints its stack trace.
						incoming.close();
						incoming = null;
					}

				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

}
