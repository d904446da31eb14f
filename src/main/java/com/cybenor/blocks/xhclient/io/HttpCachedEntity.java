package com.cybenor.blocks.xhclient.io;

import com.cybenor.blocks.xhclient.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Read-Only cached entity.
 */
public class HttpCachedEntity {

	/**
	 * Validity is fixed at construction from these fields; the fields are public, but changing
	 * them later does not update valid.
	 */
	public String eTag = null;
	public String contentType = null;
	public byte[] content = null;
	public String digestAlgorithm;
	public boolean valid;
	
	/**
	 * Constructs a cached entity base on an input stream.
	 * 
	 * @param eTag
	 * @param contentType
	 * @param content
	 * @throws IOException
	 */
	public HttpCachedEntity(String eTag, String digestAlgorithm, String contentType, InputStream content) throws IOException {
		this(eTag, digestAlgorithm, contentType, readAndClose(content));
	}

	/**
	 * Base constructor for most rapid instantiation.
	 * 
	 * @param eTag
	 * @param contentType
	 * @param content
	 */
	public HttpCachedEntity(String eTag, String digestAlgorithm, String contentType, byte[] content) {
		this.eTag = eTag;
		this.digestAlgorithm = digestAlgorithm;
		this.contentType = contentType;
		this.content = content;
		
		String _tmp = null;
		// Null ETag or content means invalid. With no algorithm, any entry is valid. Otherwise the
		// ETag must equal the content digest as lowercase hex wrapped in double quotes, compared
		// ignoring case. An unknown algorithm yields just the two quote characters to compare
		// against.
		if(eTag != null && content != null){
			if(digestAlgorithm != null){
				_tmp = null;
				byte[] digest = null;
				try{
					MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
					md.update(content);
					digest = md.digest();
				}catch(Throwable t){}
				if(digest != null) _tmp = Tools.toHexString(digest);
				_tmp = new StringBuilder("\"")
									.append(_tmp != null ? _tmp.trim().toLowerCase(Locale.getDefault()) : "")
									.append("\"").toString();
				this.valid = this.eTag.equalsIgnoreCase(_tmp);
			}else{
				this.valid = true;
			}
		}else{
			this.valid = false;
		}
	}

	private static byte[] readAndClose(InputStream in){
		byte[] data = null;
		if(in != null){
			try{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int nRead;
				byte[] read = new byte[1024];

				// Only -1 ends the loop; a zero-length read continues it.
				while((nRead = in.read(read)) >= 0){
					out.write(read, 0, nRead);
				}

				if(out != null){
					try{	out.close();		}catch(Exception e1){/*ignore*/}
					data = out.toByteArray();
				}
			}catch(Throwable t){ /*Ignore*/ }
			// The stream is closed even when reading fails. A failure leaves data null, which
			// makes the entity invalid.
			try{ in.close(); }catch(Throwable t){/*ignore*/}
		}
		return data;
	}

	/**
	 * Deserialize the cache entry from the stored version in disk.
	 * 
	 * @param data byte array containing the stored version.
	 * @return a HttpCachedEntity instance, or null if it cannot be build
	 */
	public static HttpCachedEntity deserialize(byte []data){
		HttpCachedEntity entity = null;
		DataInputStream in = null;
		if(data != null){
			try{
				in = new DataInputStream(new ByteArrayInputStream(data));
				if(in.available() > 0){
					String eTag = null;
					String algorithm = null;
					String contentType = null;
					int size = 0;
					byte[] content = null;

					// Each string field is an int length followed by writeUTF data. Zero means the
					// field is absent and no UTF data follows. This must mirror serialize.
					if(in.readInt() > 0){
						eTag = in.readUTF();
					}
					if(in.readInt() > 0){
						algorithm = in.readUTF();
					}
					if(in.readInt() > 0){
						contentType = in.readUTF();
					}
					size = in.readInt();
					// Content is an int byte count followed by the raw bytes.
					if(size > 0){
						content = new byte[size];
						in.read(content);
					}

					// Validity is recomputed from the stored fields, not stored itself.
					entity = new HttpCachedEntity(eTag, algorithm, contentType, content);
				}
			}catch(Throwable t){/*ignore*/}
			if(in !=null) try{ in.close(); }catch(Throwable t){}
		}
		return entity;
	}

	/**
	 * Gets the entity's contents as a new stream.
	 * 
	 * @return the entity's contents.
	 */
	public InputStream getContent() {
		// Returns a new stream on every call. content must be non-null.
		return new ByteArrayInputStream(this.content);
	}


	/**
	 * Gets the entity's content type.
	 * 
	 * @return the entity's content type.
	 */
	public String getContentType() {
		return contentType;
	}


	/**
	 * Gets the entity tag
	 * 
	 * @return the entity tag
	 */
	public String getETag(){
		return eTag;
	}

	/**
	 * Queries whether the contents can be considered valid
	 * 
	 * @return true if the contents can be used
	 */
	public boolean isValid(){
		return valid;
	}

	/**
	 * Serialize the current entity into a byte array
	 * @return a byte array with the serialized data.
	 */
	public byte[] serialize(){
		byte[] data = null;
		DataOutputStream out = null;
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();

			out = new DataOutputStream(buffer);

			// The length only marks presence; the reader checks it for > 0. An empty string is
			// therefore written as absent and reads back as null.
			int valueSize = eTag != null ? eTag.length() : 0;
			out.writeInt(valueSize);
			if(valueSize > 0)out.writeUTF(eTag);

			valueSize = digestAlgorithm != null ? digestAlgorithm.length() : 0;
			out.writeInt(valueSize);
			if(valueSize > 0)out.writeUTF(digestAlgorithm);

			valueSize = contentType != null ? contentType.length() : 0;
			out.writeInt(valueSize);
			if(valueSize > 0)out.writeUTF(contentType);

			valueSize = content != null ? content.length : 0;
			out.writeInt(valueSize);
			if(valueSize > 0) out.write(content);

			data = buffer.toByteArray();
		} catch (Throwable e) {
			// Nothing here
		}finally{
			if(out != null) try{out.close();}catch(Throwable t){/*ignore*/}
		}
		return data;
	}
}
