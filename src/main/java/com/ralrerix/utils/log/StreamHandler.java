package com.ralrerix.utils.log;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * A handler that writes formatted records to an output stream, in the handler's encoding when one
 * is set. Setting a new stream closes the previous one.
 */
public class StreamHandler extends Handler
{
	private Writer writer = null;

	protected synchronized void setOutputStream(OutputStream out)
	{
		closeWriter();
		String encoding = getEncoding();
		if (encoding != null) {
			try {
				writer = new OutputStreamWriter(out, encoding);
				return;
			}
			catch (UnsupportedEncodingException e) {
				setException(e);
			}
		}
		writer = new OutputStreamWriter(out);
	}

	/**
	 * Writes the record if it is loggable and a stream is set; a write failure is kept, see
	 * {@link #getException()}.
	 */
	public synchronized void publish(LogRecord record)
	{
		if (writer == null || !isLoggable(record)) {
			return;
		}
		try {
			writer.write(getFormatter().format(record));
		}
		catch (Exception e) {
			setException(e);
		}
	}

	public synchronized void flush()
	{
		if (writer != null) {
			try {
				writer.flush();
			}
			catch (Exception e) {
				setException(e);
			}
		}
	}

	public synchronized void close()
	{
		closeWriter();
	}

	/** The writer over the current stream, or null when no stream is set. */
	protected synchronized Writer getWriter()
	{
		return writer;
	}

	private void closeWriter()
	{
		if (writer != null) {
			try {
				writer.close();
			}
			catch (Exception e) {
				setException(e);
			}
			writer = null;
		}
	}
}
