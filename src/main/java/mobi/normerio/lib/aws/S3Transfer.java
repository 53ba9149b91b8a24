package mobi.normerio.lib.aws;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import mobi.normerio.lib.im.PendingMessage;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Static http method helper for dealing with Amazon S3
 */
public final class S3Transfer {
	public Descriptors.FileDescriptor schema;
	public ExtensionRegistry.ExtensionInfo registry;

	/**
	 * Downloads file from the specified url to the destination path
	 * 
	 * @param urlt
	 *            the url to download from
	 * @param path
	 *            the destination path
	 * @return true if successful
	 * @throws MalformedURLException
	 * @throws FileNotFoundException
	 * @throws Exception
	 */
	public static boolean downloadFile(String urlt, String path) throws FileNotFoundException,Exception {
		// Parsing first makes a malformed address fail before any connection is opened.
		URL url = null;
		try {
			url = new URL(urlt);
		} catch (MalformedURLException e3) {
			throw e3;
		}
		URLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		try {
			// The cast assumes an http or https address; other schemes throw ClassCastException,
			// which is rethrown to the caller.
			connection = (HttpURLConnection) new URL(urlt).openConnection();
				((HttpURLConnection) connection).setRequestProperty(
						"Connection", "close");
				((HttpURLConnection) connection).setRequestProperty(
						"User-Agent", "AcmeAndroidClient");
				((HttpURLConnection) connection).setRequestProperty(
						"Content-Type", "application/octet-stream");
				((HttpURLConnection) connection).setRequestMethod("GET");
			connection.setDoInput(true);

			connection.connect();
			int responseCode = ((HttpURLConnection) connection)
					.getResponseCode();
			// Any status other than 200, including other 2xx codes, reports failure without
			// creating the destination file.
			if (responseCode != 200) {
				return false;
			}
			File f = new File(path);
			// The destination is truncated or created only after a 200 response.
			output = new FileOutputStream(f);

			input = new BufferedInputStream(
					((HttpURLConnection) connection).getInputStream(), 8192);
			int count = 0;
			
			byte data[] = new byte[1024];
			// Reads until end of stream; a read of 0 would also end the loop.
			while ((count = input.read(data)) > 0) {
				output.write(data, 0, count);
			}
			input.close();
			output.close();
			
			
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			// The streams of a failed copy are closed before the error goes on.
			if (input != null) input.close();
			if (output != null) output.close();
			throw e;
		}

		catch (Exception e) {
			throw e;
		}

		// True means a 200 response whose whole body was copied to the path.
		return true;
	}

	/**
	 * Uploads the file located at {@code path} to Amazon S3 at
	 * {@code url}
	 * 
	 * @param path
	 *            the file path
	 * @param url
	 *            the url
	 * @return true if successful
	 */
	public static boolean uploadFromPath(String path, String url,
			boolean redundancy, PendingMessage mctl,boolean logProgress) {
		File f = new File(path);
		// Wraps the path without checking it; a missing file surfaces as an I/O failure inside
		// putEntity.
		return uploadFile(f, url, redundancy, mctl,logProgress);
	}

	/**
	 * Uploads {@code file} to Amazon S3 at {@code url}
	 * 
	 * @param file
	 *            a reference to the {@link File} to be uploaded
	 * @param url
	 *            the url at which the file should live
	 * @return true if successful
	 */
	public static boolean uploadFile(File file, String url, boolean redundancy,
			PendingMessage mctl,boolean logProgress) {
		AbstractHttpEntity entity = new ProgressFileEntity(file,
				"application/octet-stream", mctl,logProgress);
		// Returns false on any failure, never throws.
		return putEntity(url, redundancy, entity);
	}

	/**
	 * Put request helper
	 * 
	 * @param url
	 *            url to put to
	 * @param entity
	 *            the entity to be put at the specified url
	 * @param reducedRedundancy
	 *            true if this put should mark the file as reduced redundancy
	 * @return true if successful
	 */
	public static boolean putEntity(String url, boolean reducedRedundancy,
			HttpEntity entity) {
		// Parsed only to reject malformed addresses early; the parsed value is not used
		// afterwards.
		URL aurl = null;
		try {
			aurl = new URL(url);
		} catch (MalformedURLException e3) {
			return false;
		}
		HttpPut request = new HttpPut(url);
		request.setHeader("Connection", "close");
		request.setHeader("User-Agent", "ChatterAndroidClient");
		request.setHeader("Content-Type", "application/octet-stream");
		if (reducedRedundancy)
			request.setHeader("x-amz-storage-class", "REDUCED_REDUNDANCY");
		request.setEntity(entity);
		// A new client per call, so no connections are shared between uploads.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpResponse response;
		try {
			response = client.execute(request);
			int responseCode = response.getStatusLine().getStatusCode();

			// Reading the response body consumes the entity.
			EntityUtils.toString(response.getEntity(), "UTF-8");

			// Only exactly 200 counts as success.
			return responseCode == 200;

		} catch (ClientProtocolException e) {
			return false;
		} catch (IOException e) {
			return false;
		}

		catch (Exception e) {
			return false;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

}
