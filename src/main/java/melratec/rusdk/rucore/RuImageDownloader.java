/*
 * Starting a task launches one daemon worker thread that takes queued URLs and downloads them one
 * at a time, so results come back in the order the URLs were added. Each image is fetched over
 * HTTP, decoded, scaled to the task's fixed size and sent to the listener as raw pixels. A non-200
 * status, data that cannot be decoded or any exception is reported as a failure message for that
 * URL instead. Listener calls run on the worker thread, not the caller's.
 */
package melratec.rusdk.rucore;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

// downloads images on a background thread and hands their pixels (ARGB_8888, width*height*4 bytes) to a listener
public class RuImageDownloader
{
	public interface RuImageDownloaderListener
	{
		void onDownloadImageSuccess(String url, int width, int height, byte[] image);
		void onDownloadImageFailure(String url, String message);
	}

	public static RuDownloadImagesTask startTask(RuImageDownloaderListener listener, int width, int height)
	{
		RuDownloadImagesTask task = new RuDownloadImagesTask(listener, width, height);
		task.start();
		return task;
	}

	public static class RuDownloadImagesTask extends Thread
	{
		private final LinkedBlockingQueue<String> m_urls = new LinkedBlockingQueue<String>();
		private final RuImageDownloaderListener m_listener;
		private final int m_width;
		private final int m_height;

		RuDownloadImagesTask(RuImageDownloaderListener listener, int width, int height)
		{
			m_listener = listener;
			m_width = width;
			m_height = height;
			// Being a daemon lets the process exit while this thread waits for URLs.
			setDaemon(true);
		}

		public void addImages(String[] urls)
		{
			// Any thread may call this, since the blocking queue does the hand-off; a null array
			// or a null URL throws here.
			m_urls.addAll(Arrays.asList(urls));
		}

		@Override
		public void run()
		{
			try
			{
				while (true)
				{
					// take blocks while the queue is empty; interrupting the thread ends the loop
					// and the task.
					download(m_urls.take());
				}
			}
			catch (InterruptedException e) {}
		}

		private void download(String url)
		{
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				try
				{
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					{
						m_listener.onDownloadImageFailure(url, "HTTP " + connection.getResponseCode());
						return;
					}
					InputStream is = connection.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					if (bitmap == null)
					{
						m_listener.onDownloadImageFailure(url, "Image could not be decoded");
						return;
					}
					Bitmap scaled = Bitmap.createScaledBitmap(bitmap, m_width, m_height, true).copy(Bitmap.Config.ARGB_8888, false);
					// Four bytes per ARGB_8888 pixel, so a 64x64 task fills 16384 bytes.
					ByteBuffer pixels = ByteBuffer.allocate(m_width * m_height * 4);
					scaled.copyPixelsToBuffer(pixels);
					m_listener.onDownloadImageSuccess(url, m_width, m_height, pixels.array());
				}
				finally
				{
					connection.disconnect();
				}
			}
			catch (Exception e)
			{
				m_listener.onDownloadImageFailure(url, e.toString());
			}
		}
	}
}
