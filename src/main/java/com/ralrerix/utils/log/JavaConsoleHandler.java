package com.ralrerix.utils.log;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.platform.ThreadRegistry;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Vector;

/**
 * Handler to write to JavaConsole instances.
 * 
 * properties:
 * port - the port of the java console.
 * host - the host of the java console
 * 
 */
public class JavaConsoleHandler extends Handler {
	

	/**
	 * the port to connect to
	 */
	public int port = 36701;

	public String host = "localhost";

	/**
	 * All the records to write out.
	 */
	private List<LogRecord> records = new Vector<LogRecord>();
	
	/**
	 * stores the thread that will writes output to the Java Console.
	 */
	private FlushBuffer2Socket socketThread;
	
	/* (non-Javadoc)
	 * @see com.ralrerix.utils.log.Handler#configure(java.lang.String)
	 */
	public void configure(String loggerName) {
		super.configure(loggerName);
		
		// Falls back to 36701, the same value as JavaConsole.DEFAULT_PORT, when the property is
		// missing or not a number.
		port = LogManager.getLogManager().getIntProperty(loggerName, "port", 36701);
		
		String host = LogManager.getLogManager().getProperty(loggerName, "host");
		// An empty or missing host keeps the current value, "localhost" by default.
		if (StringUtils.isNotEmpty(host)) this.host = host;
		
		socketThread = new FlushBuffer2Socket();
		// As a daemon thread it does not keep the JVM alive while blocked waiting for records.
		socketThread.setDaemon(true);
		ThreadRegistry.getInstance().register(socketThread);
		socketThread.start();
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.utils.log.Handler#close()
	 */
	public void close() {
		// Close only wakes the writer thread; no socket is closed and the thread keeps running.
		flush();
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.utils.log.Handler#flush()
	 */
	public void flush() {
		try{
			if (socketThread != null){
				synchronized(socketThread.sync){
					socketThread.sync.notifyAll();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.utils.log.Handler#publish(com.ralrerix.utils.log.LogRecord)
	 */
	public void publish(LogRecord record) {
		if (isLoggable(record)){
			try{
				if (socketThread != null){
					synchronized(socketThread.sync){
						// The record is queued under the same lock the writer waits on, so the
						// notify cannot be lost between the writer's empty check and its wait.
						records.add(record);
						socketThread.sync.notifyAll();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Thread that will run, and make sure end to endpoint
	 * PrintWriter gets fllushed/written correctly.
	 * 
	 * Will process the requests on the queue until the queue is emptied.
	 *
	 */
	private class FlushBuffer2Socket extends Thread{
		/**
		 * A zero-length array is used only as a lock and wait/notify object shared with publish
		 * and flush.
		 */
		private int[] sync = new int[0];

		PrintWriter out;
		
		@Override
		public void run() {
			
			while(!ThreadRegistry.getInstance().isTerminating()){
				try {
					synchronized(sync){
						// The wait is skipped when records are already queued, so records added
						// while the writer was busy are sent without another notify.
						if (records.isEmpty()){
							sync.wait();
						}
					}

					try{
						// open socket if out is null or hit problems flushing
						if (out == null || out.checkError()){
							connect();
						}

						do{

							// Records are taken in arrival order; a record added to the list while
							// this loop runs is sent in the same pass.
							LogRecord lr = records.remove(0);

							out.println(getFormatter().format(lr));
							// try to resend log messages
							if (out.checkError()){
								// One reconnect and resend is tried per record; if the second
								// attempt also fails, the whole queue is dropped and not just this
								// record.
								connect();
								out.println(getFormatter().format(lr));

								// couldn't fix problem... throw records away.
								if (out.checkError()){
									records.clear();
									break;
								}
							}	

							// process the whole Vector, in case
							// more records were queued up.
						}while(!records.isEmpty());

					}catch(Exception e){
						// throw out records and clear resources
						records.clear();
						// If connect itself failed, out may still be null here, so this line can
						// throw; the outer catch then clears the queue again.
						out.close();
						out = null;
					}
				} catch (Exception ex){
					records.clear();
				}
			} // end not terminating
		} // end run()
		
		/**
		 * open up the socket.
		 * @throws UnknownHostException
		 * @throws IOException
		 */
		private void connect() throws UnknownHostException, IOException{
			out = JavaConsole.createPrintWriter(host,port);
		}
	} // end FlushBuffer2Socket
}
