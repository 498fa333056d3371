/*
 * Receives the body of one MIME part and stores it in a stream the caller gives, in a new file
 * under a root directory, or in memory. The constructor reads the part headers to choose a
 * transfer-encoding codec, a file name and extension, and the target, then reports the outcome to
 * a NotifyingHandler. Writes collect in a 64 KiB buffer. When the buffer is full, and on flush,
 * flushBuffer runs the chunk through the codec and sends it to the target and to the optional copy
 * stream. close must be called to write the last chunk and, for an in-memory target, to fill
 * content.
 */
package DorveNor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class MimePartOutputStream extends OutputStream
{
	private OutputStream copyStream = null;
	private OutputStream outStream = null;
	private int bufferPos = 0;
	private byte[] buffer = new byte[65536];
	private String contentType = "";
	private String fileName = "";
	private String decodedName = "";
	private Base64Encoder base64Encoder = null;
	private QpEncoder qpEncoder = null;
	private byte[] content = new byte[0];
	private boolean raw = false;

	public MimePartOutputStream(String root, String headerString, boolean decodeQp,
			OutputStream copyStream, OutputStream outStream, PartHandler handler,
			String outerHeaderString, int fileNameUseOpt)
	{
		this.copyStream = copyStream;
		Vector<Header> headers = new Vector<Header>();
		HeaderParser.parseInto(headers, headerString);
		// Base64 is always handled. Quoted-printable is handled only when decodeQp is set;
		// otherwise the bytes pass through unchanged.
		String contentEncoding = HeaderUtil.get(headers, "Content-Transfer-Encoding").toLowerCase();
		if (contentEncoding.equals("base64"))
		{
			base64Encoder = new Base64Encoder();
		}
		else if (decodeQp && contentEncoding.equals("quoted-printable"))
		{
			qpEncoder = new QpEncoder();
		}
		contentType = HeaderUtil.get(headers, "Content-Type");
		boolean fileNameSpecified = false;
		boolean fileNameChanged = false;
		boolean fileNameDuplicated = false;
		String fileName = HeaderUtil.get(headers, "Content-Disposition");
		fileName = getFileNameParam(fileName);
		fileNameSpecified = StrUtil.hasText(fileName);
		// fileNameUseOpt chooses the fallbacks. 2 tries the part's own Content-Type filename and
		// then name parameters, 1 tries the outer headers, and -1 tries both in that order. A
		// failure inside a fallback is ignored.
		if (!fileNameSpecified && (fileNameUseOpt == 2 || fileNameUseOpt == -1))
		{
			try
			{
				fileName = HeaderUtil.get(headers, "Content-Type");
				fileName = getFileNameParam(fileName);
				if (!StrUtil.hasText(fileName))
				{
					fileName = getParam(HeaderUtil.get(headers, "Content-Type"), "name");
				}
				fileNameSpecified = StrUtil.hasText(fileName);
			}
			catch (Throwable t)
			{
			}
		}
		if (!fileNameSpecified && StrUtil.hasText(outerHeaderString)
				&& (fileNameUseOpt == 1 || fileNameUseOpt == -1))
		{
			try
			{
				Vector<Header> outerHeaders = new Vector<Header>();
				HeaderParser.parseInto(outerHeaders, outerHeaderString);
				fileName = HeaderUtil.get(outerHeaders, "Content-Disposition");
				fileName = getFileNameParam(fileName);
				if (!StrUtil.hasText(fileName))
				{
					fileName = getParam(HeaderUtil.get(outerHeaders, "Content-Type"), "name");
				}
				fileNameSpecified = StrUtil.hasText(fileName);
			}
			catch (Throwable t)
			{
			}
		}
		String orgFileName = fileName;
		String orgClean = sanitizeFileName(fileName);
		if (fileNameSpecified)
		{
			// Set when sanitizing changed the name; the handler is told of this.
			fileNameChanged = orgFileName.equals(orgClean) ? false : true;
		}

		if (root.length() > 0)
		{
			File rootDir = new File(root);
			rootDir.mkdirs();
		}

		String fullPath = "";
		String fileExt = "";
		if (contentType.toLowerCase().indexOf("x12") > -1)
		{
			fileExt = ".x12";
		}
		else if (contentType.toLowerCase().indexOf("edifact") > -1)
		{
			fileExt = ".edifact";
		}
		else if (contentType.toLowerCase().indexOf("xml") > -1)
		{
			fileExt = ".xml";
		}
		else
		{
			fileExt = ".edi";
		}
		// The extension starts at the first dot, so "a.b.edi" gives the base "a" and the extension
		// ".b.edi". A name with no dot, or with a leading dot, is kept whole with no extension.
		if (orgClean != null && !orgClean.equals(""))
		{
			int extIndex = 0;
			if ((extIndex = orgClean.indexOf(".")) > 0)
			{
				fullPath = PathUtil.resolve(root, orgClean.substring(0, extIndex));
				fileExt = orgClean.substring(extIndex);
			}
			else
			{
				fullPath = PathUtil.resolve(root, orgClean);
				fileExt = "";
			}
		}
		else
		{
			// Without a usable name, a millisecond timestamp is used together with the extension
			// chosen from the content type.
			fullPath = PathUtil.resolve(root, DateUtil.formatNow("yyyy-MM-dd-HH-mm-ss-SSS"));
		}
		decodedName = orgClean;
		// Certificate exchange parts are neither stored nor reported to the handler
		if (contentType.toLowerCase().indexOf("application/ediint-cert-exchange+xml") > -1)
		{
			decodedName = "";
			root = "";
			handler = null;
			outStream = null;
		}
		// A stream the caller gives is used first. Otherwise a unique file is created under root,
		// or, when there is no root, the data is held in memory.
		if (outStream != null)
		{
			this.outStream = outStream;
		}
		else if (!root.equals(""))
		{
			try
			{
				this.fileName = createUniqueFile(fullPath, fileExt);
				this.outStream = new FileOutputStream(this.fileName);
				String newFileName = fullPath + fileExt;
				// Set when createUniqueFile had to add a -duplicate- suffix.
				fileNameDuplicated = !this.fileName.equals(newFileName);
			}
			catch (Exception ex)
			{
				throw new MimeException(304, MimeException.messageOf(ex));
			}
		}
		else
		{
			this.outStream = new ByteArrayOutputStream();
		}
		try
		{
			if (handler != null && handler instanceof NotifyingHandler)
			{
				((NotifyingHandler) handler).onPartInfo(decodedName, contentType,
						fileNameSpecified, fileNameChanged, fileNameDuplicated);
			}
		}
		catch (MimeException me)
		{
			// Abort!
			try
			{
				this.outStream.close();
			}
			catch (IOException ex)
			{
			}
			try
			{
				// The file created above is removed, so a part the handler rejects leaves nothing
				// on disk before its exception is rethrown.
				if (StrUtil.hasText(this.fileName))
				{
					File file = new File(this.fileName);
					if (file.exists())
					{
						file.delete();
					}
				}
			}
			catch (Exception ex)
			{
			}
			throw me;
		}
	}

	public void setRaw(boolean value)
	{
		raw = value;
	}

	@Override
	public void write(int b) throws IOException
	{
		// The buffer is flushed only when it is full and another byte arrives, so a full buffer
		// stays pending until then or until flush.
		if (bufferPos >= buffer.length)
		{
			flushBuffer();
		}
		buffer[bufferPos++] = (byte) b;
	}

	@Override
	public void write(byte[] b) throws IOException
	{
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int offset, int length) throws IOException
	{
		int pos = 0;
		while (pos < length)
		{
			if (bufferPos >= buffer.length)
			{
				flushBuffer();
			}
			int size = Math.min(buffer.length - bufferPos, length - pos);
			System.arraycopy(b, offset, buffer, bufferPos, size);
			bufferPos += size;
			offset += size;
			pos += size;
		}
	}

	private void flushBuffer() throws IOException
	{
		byte[] encoded = null;
		int encodeLength = 0;
		// Run the data through the active transfer-encoding codec, if any...
		if (base64Encoder != null)
		{
			encoded = base64Encoder.encode(buffer, 0, bufferPos);
			encodeLength = encoded.length;
		}
		else if (qpEncoder != null)
		{
			encoded = qpEncoder.encode(buffer, 0, bufferPos);
			encodeLength = encoded.length;
		}
		else
		{
			encoded = buffer;
			encodeLength = bufferPos;
		}
		// Write through the buffer if doing copy...
		if (copyStream != null)
		{
			// In raw mode the copy gets the same codec output as the target; otherwise it gets the
			// bytes exactly as they were written.
			if (raw)
			{
				copyStream.write(encoded, 0, encodeLength);
			}
			else
			{
				copyStream.write(buffer, 0, bufferPos);
			}
		}
		outStream.write(encoded, 0, encodeLength);
		// Reset only after both writes succeed, so if a write throws, the chunk stays in the
		// buffer.
		bufferPos = 0;
	}

	@Override
	public void flush() throws IOException
	{
		flushBuffer();
		if (copyStream != null)
		{
			copyStream.flush();
		}
		outStream.flush();
	}

	@Override
	public void close() throws IOException
	{
		Exception flushError = null;
		try
		{
			flush();
		}
		catch (Exception ex)
		{
			flushError = ex;
		}
		// Captured after the flush, so content holds every byte written. For a file target or a
		// caller's stream, content stays empty.
		if (outStream instanceof ByteArrayOutputStream)
		{
			content = ((ByteArrayOutputStream) outStream).toByteArray();
		}
		if (copyStream != null)
		{
			copyStream.close();
		}
		outStream.close();
		// Both streams are closed before a flush failure is rethrown.
		if (flushError instanceof IOException)
		{
			throw (IOException) flushError;
		}
		else if (flushError != null)
		{
			throw (RuntimeException) flushError;
		}
	}

	private String getFileNameParam(String keyValueList)
	{
		return getParam(keyValueList, "filename");
	}

	private String getParam(String keyValueList, String key)
	{
		// Text up to the first semicolon, the disposition or media type, is dropped. For example,
		// "attachment; filename=a.edi" leaves " filename=a.edi" for the lookup.
		String list = keyValueList;
		int index = list.indexOf(";");
		if (index > 0)
		{
			list = list.substring(index + 1);
		}
		return ParamParser.lookup(ParamParser.parse(list), key);
	}

	private String createUniqueFile(String fullPath, String fileExt) throws IOException
	{
		String fileName = fullPath + fileExt;
		File file = new File(fileName);
		// Tries fullPath plus the extension first, then -duplicate-1, -duplicate-2 and so on.
		// createNewFile claims each name, so later calls see it as taken.
		if (file.exists() || !file.createNewFile())
		{
			for (int x = 1; x <= Integer.MAX_VALUE; x++)
			{
				fileName = fullPath + "-duplicate-" + x + fileExt;
				file = new File(fileName);
				if (!file.exists() && file.createNewFile())
				{
					break;
				}
			}
		}
		return fileName;
	}

	private String sanitizeFileName(String name)
	{
		StringEditor editor = new StringEditor();
		editor.set(name);
		int index1 = editor.indexOfChar('\\');
		int index2 = editor.indexOfChar('/');
		// Everything up to the last backslash or slash is cut, then ? < > : * | and double quotes
		// are removed. For example, "C:\in\re:port?.edi" becomes "report.edi".
		int lastIndex = index1 > index2 ? index1 : index2;
		if (lastIndex >= 0)
		{
			editor.removeBefore(lastIndex + 1);
		}
		editor.replace("?", "");
		editor.replace("<", "");
		editor.replace(">", "");
		editor.replace(":", "");
		editor.replace("*", "");
		editor.replace("|", "");
		editor.replace("\"", "");
		return editor.result();
	}
}
