package com.ralrerix.web.app.utils;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.tags.Tag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.xml.sax.SAXException;

/**
 * Writes length-prefixed chunks: each chunk is a 4-byte little-endian length followed by that many
 * bytes, UTF-8 text or gzip data. In chunking mode 2 the prefix counts the compressed bytes; any
 * other mode writes the raw bytes.
 */
public class MobileChunkingHelper {
	
	// *********************** RENDERING CHUNKS ******************************************** //
	
	public static void renderChunk(Tag tag, MarkupOutput markupOutput, int chunkingMode) {
		MarkupOutput chunkMO = WebBeanFactory.getInstance().newMarkupOutput();
		
		tag.render(chunkMO);
		
		StringWriter writer = new StringWriter();
		
		try {
			chunkMO.send(writer);
			writer.close();
			renderChunk(writer.getBuffer().toString(), markupOutput, chunkingMode);
		} catch (IOException e1) {
			// ignore
		}
	}
	
	/**
	 * The length prefix counts UTF-8 bytes, not chars. For example, "é" is one char but two bytes,
	 * so the prefix is 2.
	 */
	public static void renderChunk(String chunkContents, MarkupOutput outputMarkup, int chunkingMode) {
		try {
			// chunking mode 2 writes gzip-compressed chunks
			if (chunkingMode == 2 ? true : false) {
				renderCompressedChunk(chunkContents.getBytes("UTF-8"), outputMarkup); 
			} else {
				byte[] chunkBytesToWrite = chunkContents.getBytes("UTF-8");
				outputMarkup.append(intToBytes(chunkBytesToWrite.length));
				outputMarkup.append(chunkBytesToWrite);
			}
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
	}
	
	public static void renderChunk(byte[] chunkData, MarkupOutput outputMarkup, int chunkingMode) {
		if (chunkingMode == 2 ? true : false) {
			renderCompressedChunk(chunkData, outputMarkup); 
		} else {
			outputMarkup.append(intToBytes(chunkData.length));
			outputMarkup.append(chunkData);
		}
	}
	
	/**
	 * A binary-mode markup output is sent as raw bytes; a text-mode one goes through a UTF-8
	 * writer. Both paths end in the same byte array, so the prefix matches what is appended.
	 */
	public static void renderChunk(MarkupOutput chunkMO, MarkupOutput outputMarkup, int chunkingMode) {
		if (chunkingMode == 2 ? true : false) {
			renderCompressedChunk(chunkMO, outputMarkup); 
		} else {
			try {
				ByteArrayOutputStream chunkOutputStream = new ByteArrayOutputStream();
				
				if (chunkMO.getBinaryMode()) {
					chunkMO.send(chunkOutputStream);
				} else {
					OutputStreamWriter writer = new OutputStreamWriter(chunkOutputStream, "UTF-8");
					chunkMO.send(writer);
					writer.flush();
				}
				
				byte[] chunkBytesToRender = chunkOutputStream.toByteArray();
				
				outputMarkup.append(intToBytes(chunkBytesToRender.length));
				outputMarkup.append(chunkBytesToRender);
			} catch (UnsupportedEncodingException e1) {
				// ignore
			} catch (IOException e) {
				// ignore
			}
		}
	}
	
	/**
	 * Outside mode 2 the tags render straight into the shared output with no length prefix. Only
	 * the compressed path frames each chunk.
	 */
	public static void renderChunks(List chunks, MarkupOutput markupOutput, int chunkingMode) {
		if (chunkingMode == 2 ? true : false) {
			renderCompressedChunks(chunks, markupOutput);
		} else {
			// Every element is cast to Tag here, while the compressed path also accepts
			// MarkupOutput elements.
			for (int chunkNdx = 0; chunkNdx < chunks.size(); chunkNdx++) {
				((Tag) chunks.get(chunkNdx)).render(markupOutput);
			}
		}
	}
	
	/**
	 * Closing the gzip stream before toByteArray writes the trailer. Reading the bytes before
	 * close would give a truncated gzip member. If compression fails, whatever bytes were produced
	 * are still framed and appended.
	 */
	private static void renderCompressedChunk(byte[] chunkData, MarkupOutput outputMarkup) {
		ByteArrayOutputStream chunkedOutputStream = new ByteArrayOutputStream();
		
		try {
			GZIPOutputStream zipOutputStream = new GZIPOutputStream(chunkedOutputStream);
			zipOutputStream.write(chunkData);
			zipOutputStream.close();
		} catch (IOException e1) {
			//ignore
		}
		
		byte[] compressedBytes = chunkedOutputStream.toByteArray();
		
		outputMarkup.append(intToBytes(compressedBytes.length));
		outputMarkup.append(compressedBytes);
	}
	
	/**
	 * Elements may be Tag, which is rendered first, or MarkupOutput, which is used as is. Any
	 * other type throws ClassCastException.
	 */
	private static void renderCompressedChunks(List chunks, MarkupOutput outputMarkup) {	
		for (int i = 0; i < chunks.size(); i++) {
			MarkupOutput chunkMO = null;
			Object chunk = chunks.get(i);
			
			if (chunk instanceof Tag) {
				chunkMO = WebBeanFactory.getInstance().newMarkupOutput();
				((Tag) chunk).render(chunkMO);
			} else {
				chunkMO = (MarkupOutput) chunks.get(i);
			}
			
			// each chunk is compressed as its markup output's mode asks, binary or text
			renderCompressedChunk(chunkMO, outputMarkup);
		}
	}
	
	// compress a markup output... for grids/graphs
	private static void renderCompressedChunk(MarkupOutput chunkMO, MarkupOutput outputMarkup) {
		ByteArrayOutputStream chunkedOutputStream = new ByteArrayOutputStream();
		
		try {
			GZIPOutputStream zipOutputStream = new GZIPOutputStream(chunkedOutputStream);
			
			if (chunkMO.getBinaryMode()) {
				chunkMO.send(zipOutputStream);
				zipOutputStream.close();
			} else {
				OutputStreamWriter writer = new OutputStreamWriter(zipOutputStream, "UTF-8");
				chunkMO.send(writer);
				writer.close();
			}
			
		} catch (IOException e1) {
			//ignore
		}
		
		byte[] compressedBytes = chunkedOutputStream.toByteArray();
		
		outputMarkup.append(intToBytes(compressedBytes.length));
		outputMarkup.append(compressedBytes);
	}

	// little-endian 4 byte representation of the int
	public static byte[] intToBytes(int i) {
		return new byte[] {
				(byte) (i & 0xFF),
                (byte) ((i >> 8) & 0xFF),
                (byte) ((i >> 16) & 0xFF),
                (byte) ((i >> 24) & 0xFF)
        };
	}
	
	// ********************* DEBUG UTILITIES ************************************** //
	
	public static String getChunkedResultsAsString(MarkupOutput chunkedMO, int agentMode) {
		String result = "";
		
		if (chunkedMO.getContentLength()== 0) {
			return result;
		}
		
		if (!chunkedMO.getBinaryMode()) {
			return "(Text mode not currently supported.)";
		}
		
		BinaryMOInputStream bis = new BinaryMOInputStream(chunkedMO);
		
		StringBuilder sb = new StringBuilder();
		
		int chunkNum = 0;
		int numChunks = 0;
		
		try {
			// the first 4 bytes hold the number of chunks
			byte[] bytes = readBytes(bis, 4);
			
			numChunks = bytesToInt(bytes);
			
			// A text chunk that fails to decode yields an error string in place, and the loop goes
			// on with the next chunk.
			for (chunkNum = 0; chunkNum < numChunks; chunkNum++) {
				sb.append(readTextChunk(bis, agentMode));
			}				
		} catch (IOException e) {
			return "(Unable to get chunked data as string: " + e.toString() + ")";
		}

		return sb.toString();
	}
	
	/**
	 * Chunk 0 is the results XML and chunk 1 is the catalog. The types of chunks 2 and above come
	 * from the catalog.
	 */
	public static String getChunkedGraphResultsAsString(MarkupOutput chunkedMO, int agentMode) {
		String result = "";
		
		int chunkNum;
		int numChunks;
		
		if (chunkedMO.getContentLength() == 0) {
			return result;
		}
		
		if (!chunkedMO.getBinaryMode()) {
			return "(Text mode not currently supported.)";
		}
		
		BinaryMOInputStream bis = new BinaryMOInputStream(chunkedMO);
		
		StringBuilder sb = new StringBuilder();
		
		try {
			// the first 4 bytes hold the number of chunks
			byte[] bytes = readBytes(bis, 4);			
			numChunks = bytesToInt(bytes);
			
			// the first chunk holds the results xml and the second one the catalog;
			// the catalog tells which of the remaining chunks are text and which are binary
			
			int startOfActualChunks = 2;
			String catalog;
			
			sb.append(readTextChunk(bis, agentMode));
			
			catalog = readTextChunk(bis, agentMode);
			
			// true marks a text chunk, false a binary one
			boolean[] isTextChunk = getChunkedGraphChunkTypes(catalog, numChunks);
			
			// append the catalog and we are on our way with the rest of the data
			sb.append(catalog);
			
			for (chunkNum = startOfActualChunks; chunkNum < numChunks; chunkNum++) {
				if (isTextChunk[chunkNum]) {
					sb.append(readTextChunk(bis, agentMode));
				} else {
					sb.append(readBinaryChunk(bis, chunkNum));
				}
			}		
		} catch (IOException e) {
			return "(Unable to get chunked data as string: " + e.toString() + ")";
		}

		return sb.toString();
	}
	
	/**
	 * for debugging
	 * @param chunk
	 * @param fileName
	 */
	private static void logBinaryChunk(byte[] chunk, String fileName) {
		FileOutputStream fos = null;
		
		try {
			File f = new File(fileName);
			fos = new FileOutputStream(f);
			fos.write(chunk);
		} catch (IOException ioe) {
			// ignore for now.
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore for now
				}
			}
		}
		
	}
	
	/**
	 * A malformed catalog is ignored. In that case only chunks 0 and 1 are marked as text, and the
	 * rest are read as binary.
	 */
	private static boolean[] getChunkedGraphChunkTypes(String catalogXml, int numberOfChunks) {
		ChunkCatalogHandler ccHandler = new ChunkCatalogHandler(numberOfChunks);
		
		try {
			SAXSupport.getInstance().parse(catalogXml, ccHandler);
		} catch (SAXException e) {
			// ignore exception for now
		}
		
		return ccHandler.getChunkTypes();
	}
	
	/** 
	 * only called by getChunkedGraphResultsAsString and getChunkedResultsAsString;
	 * reads the next length-prefixed chunk and decodes it as UTF-8 text,
	 * decompressing it first when the agent mode is 2
	 */
	private static String readTextChunk(BinaryMOInputStream stream, int agentMode) {
		byte[] bytes;
		
		StringWriter resultWriter = new StringWriter();
		InputStreamReader reader = null;
		
		char[] cbuf = new char[1024];
		int numread;
		
		try {
			// expect the next 4 bytes to be the length, then the rest are part of the chunk,
			// so need to read bytes from raw MO up to the chunkSize and write to this writer
			
			// read the first 4 bytes as int to tell size of this chunk
			bytes = readBytes(stream, 4);
			int chunkSize = bytesToInt(bytes);
			
			// now with this size, read the chunk from the markup and write this to the writer
			bytes = readBytes(stream, chunkSize);
			
			reader = getReader(bytes, agentMode);
			
			// read from input stream in 1K chunks
			while ((numread = reader.read(cbuf)) != -1) {
				resultWriter.write(cbuf, 0, numread);
			}
			
			reader.close();
		} catch (Exception e) {
			return "(Unable to get chunk contents as string: " + e.toString() + ")";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}

		return resultWriter.toString();
	}
	
	/**
	 * Consumes the chunk to keep the stream aligned but reports only its size. chunkNum is unused.
	 */
	private static String readBinaryChunk(BinaryMOInputStream stream, int chunkNum) {
		try {
			// expect the next 4 bytes to be the size, then the rest are part of the chunk
			
			// read the first 4 bytes to tell size of this chunk
			byte[] bytes = readBytes(stream, 4);
			
			int chunkSize = bytesToInt(bytes);

			// get the binary chunk
			byte[] chunk = readBytes(stream, chunkSize);
			
			return "<binary_data_chunk size=\"" + chunk.length + "\" />";
		} catch (IOException ioe) {
			return "(Unable to get binary chunk contents: " + ioe.toString() + ")";
		} 
	}
	
	// returns an inputstream reader for the uncompressed data so it can be used for
	// reading either strings or integers, etc
	private static InputStreamReader getReader(byte[] inputData, int agentMode) throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(inputData);
		InputStreamReader result;
		// depending on which agent mode we are using, then we use a gzip inputstream or not.
		if (agentMode == 2 ? true : false) {
			GZIPInputStream zipInputStream = new GZIPInputStream(bais);
			try {
				result = new InputStreamReader(zipInputStream, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				// close and re-throw
				zipInputStream.close();
				throw e1;
			}
		} else {
			result = new InputStreamReader(bais, "UTF-8");
		}
		
		return result;
	}
		
	/**
	 * Loops because read may return fewer bytes than asked for. A size of 0 returns an empty
	 * array. A negative size throws NegativeArraySizeException.
	 */
	private static byte[] readBytes(InputStream stream, int size) throws IOException {
		byte[] result = new byte[size];
		
		int fillLoc = 0;
		int writeSize;
		
		for (fillLoc = 0; fillLoc < result.length; fillLoc += writeSize) {
			writeSize = stream.read(result, fillLoc, result.length - fillLoc);
			
			if (writeSize == -1) {
				throw new IllegalArgumentException("Not enough data in stream to fill buffer of size " + size);
			}
		}
		
		return result;
	}
	
	
	// reads a little-endian 4 byte int
	private static int bytesToInt(byte[] bytes) {
		// Masking with 0xFF stops sign extension. For example, byte 0x80 stays 128 instead of
		// becoming -128.
		return (bytes[3] & 0xFF) << 24 |
			   (bytes[2] & 0xFF) << 16 |
		       (bytes[1] & 0xFF) << 8 |
		       (bytes[0] & 0xFF);
		
	}
	
	// utility class that will take a binary chunked MO and get contents as stream
	private static class BinaryMOInputStream extends InputStream {
		private final MarkupOutput _mo;
		private final int _contentLength;
		private int _currContentNdx = 0;		// this is just a total position indicator
		private int _currChunkNdx = 0;			// this is the current chunk we are reading
		private int _currNdx = 0;				// this is the position in the current chunk we are reading
		private byte[] _currChunk = null;		// this is the current chunk data
		
		
		BinaryMOInputStream(MarkupOutput mo) {
			_mo = mo;
			_contentLength = _mo.getContentLength();
		}
		
		
		public int read() throws IOException {
			
			// The end of the stream is decided by the total content length, not by running out of
			// chunks.
			if (_currContentNdx >= _contentLength) {
				return -1;
			}
			
			if (_currChunk == null) {
				_currChunk = _mo.getBinaryChunkAt(_currChunkNdx);
			}
			
			byte c = _currChunk[_currNdx++];
			// increase recv pointer
			_currContentNdx++;
			
			// did we finish this chunk?Then we need to get a new chunk
			if (_currNdx == _currChunk.length) {
				// reset chunk pos
				_currNdx = 0;
				_currChunkNdx++;
				// and make it NULL so next read will fetch new chunk
				_currChunk = null;
			}
			
			// mask so we don't sign-extend to int, prevents values
			// from being -1 incorrectly treated as end of stream
			return c & 0xFF;
		}
		
		/**
		 * Unlike the InputStream contract, a null buffer or a bad length throws
		 * IllegalArgumentException here. len == 0 returns 0 unless the stream is already at its
		 * end.
		 */
		public int read(byte[] b, int off, int len) throws IOException {
	        if (b == null) {
	            throw new IllegalArgumentException("Null buffer.");

	        } else if (off < 0) {
	            throw new IndexOutOfBoundsException("Invalid offset: "
	                    + off);
	        } else if (len < 0) {
	            throw new IllegalArgumentException("Invalid length: " + len);
	            
	        }  else if ((off + len) > b.length) {
	            throw new IllegalArgumentException("Offset (" + off
	                    + ") + length (" + len + ") exceeds buffer size (" + b.length
	                    + ").");
	        }

	        if (_currContentNdx >= _contentLength) {
	        	return -1;
	        }
	        
	        int numLeft = len;
	        int numRead = 0;

	        int writeNdx = off;
	        
	        while (numRead < len && _currContentNdx < _contentLength) {
	        	if (_currChunk == null) {
	        		_currChunk = _mo.getBinaryChunkAt(_currChunkNdx);
	        	}
	        	
	        	int numToWrite;
	        	// # bytes left in current chunk
	        	int chunkLength = _currChunk.length - _currNdx;
	        	
	        	// Copies no more than what is left in the current chunk, so one call can span
	        	// several chunks.
	        	if (numLeft <= chunkLength) {
	        		numToWrite = numLeft;
	        	} else {
	        		numToWrite = chunkLength;
	        	}
	        	
	        	// do the copy
	        	System.arraycopy(_currChunk, _currNdx, b, writeNdx, numToWrite);
	        	
	        	numLeft -= numToWrite;
	        	numRead += numToWrite;
	        	writeNdx += numToWrite;
	  			// increase content pointer			
	  			_currContentNdx += numToWrite;
	  			// increase current chunk pointer
	  			_currNdx += numToWrite;
	  			
	  			// did we finish this chunk? Then we need to get a new chunk
	  			if (_currNdx == _currChunk.length) {
	  				// reset pointer to position in this new chunk
	  				_currNdx = 0;
	  				// get next chunk
	  				_currChunkNdx++;
	  				// set chunk to null so we know we are out of chunk on our next read its' null
	  				_currChunk = null;
	  			}
	        }

	        return numRead;
	    }
	}
	
	// reads the chunk catalog and marks which chunks are text (true) and which are binary (false)
	private static class ChunkCatalogHandler extends AbstractHandler {
		private final boolean[] chunkTypes;
		private boolean foundPg = false;	// the catalog might not contain the pg element, so this is for default value
		
		
		/**
		 * Requires numChunks >= 2, otherwise the constructor throws
		 * ArrayIndexOutOfBoundsException.
		 */
		ChunkCatalogHandler(int numChunks) {
			chunkTypes = new boolean[numChunks];
			// the first two chunks are always text
			chunkTypes[0] = true;
			chunkTypes[1] = true;
		}
		
		protected void doStartElement(String uri, String sname, String qname, AttributesXt attrs) throws SAXException {
			if (depth == 2) {
				if (sname.equals("pg")) {
					// setup chunk array
					int chunkID = attrs.getIntValue("id");
					int chunkCount = attrs.getIntValue("cn");
					
					// For example, id=3 and cn=4 mark chunks 3 and 5 as text and 4 and 6 as
					// binary. id + cn beyond numChunks throws.
					for (int subCount = 0; subCount < chunkCount; subCount++) {
						// even offsets are text chunks (true), odd offsets are binary chunks (false)
						chunkTypes[chunkID + subCount] = (subCount % 2 == 0);
					}
					
					foundPg = true;
				} else if (sname.equals("element_map")) {
					int chunkID = attrs.getIntValue("chunk");
					
					// the element map chunk is text
					chunkTypes[chunkID] = true;
				}
			}
		}
		
		protected void doEndElement (String uri, String sname, String qname) throws Exception {
			if (depth == 1) {
				if (sname.equals("page_info")) {		
					// if the catalog had no pg element, treat the third chunk as text by default
					if (!foundPg && chunkTypes.length >= 3) {
						chunkTypes[2] = true;
					}
				}
			}
		}
		
		/**
		 * @return the chunkTypes
		 */
		private boolean[] getChunkTypes() {
			return chunkTypes;
		}
	}

}
