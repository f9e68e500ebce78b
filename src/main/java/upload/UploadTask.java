/*
 * Uploads size bytes over FTP from a RAM buffer or a temporary file, while updating the shared
 * SpeedTester's counters, timestamps and listeners. It connects and logs in, chooses passive or
 * active data mode and binary type, then writes full buffer-sized chunks followed by one remainder
 * chunk. Listeners get progress after each full chunk and once after the loop unless the transfer
 * is cancelled, and onComplete receives the final snapshot. Timeouts and other I/O errors mark the
 * transfer failed, notify listeners and finish it. The finally block then resets failed, completes
 * the tester and closes any file.
 */
package upload;

import app.network3.ActivityMode;
import app.network3.StorageType;
import app.network3.TransferDirection;
import ftp.FtpClient;
import ftp.ReplyField;
import data.StreamerDatabaseClient;
import progress.TransferListener;
import storage.TransferBuffers;
import streams.SocketStream;
import timing.TransferTimer;
import util.TransferHelper;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

public final class UploadTask implements Runnable {

	public final SpeedTester transfer;
	public final URL url;
	public final String user;
	public final String password;
	public final int size;
	public final String uriString;

	public UploadTask(
			SpeedTester transfer,
			URL url,
			String user,
			String password,
			int size,
			String uriString) {

		this.transfer = transfer;
		this.url = url;
		this.user = user;
		this.password = password;
		this.size = size;
		this.uriString = uriString;
	}

	@Override
	public final void run() {

		final SpeedTester transfer = this.transfer;
		SocketStream stream = null;
		FtpClient ftpClient = new FtpClient();
		TransferBuffers buffers = new TransferBuffers();
		RandomAccessFile file = null;
		byte[] bytes = null;

		try {

			String host = url.getHost();
			// A URL without an explicit port makes getPort return -1, so the standard FTP control
			// port 21 is used.
			int port = (url.getPort() != -1) ? url.getPort() : 21;

			ftpClient.connect(port, host);
			ftpClient.login(user, password);

			// The cast assumes the tester's session is an FtpSession. Its mode, storage and
			// bufferSize drive the rest of the run.
			FtpSession ftpBean = (FtpSession) transfer.session;

			// 2 selects the local passive data connection mode, 0 the local active one
			if (ftpBean.mode == ActivityMode.PASSIVE) {
				ftpClient.dataConnectionMode = 2;
				ftpClient.passiveHost = null;
				ftpClient.passivePort = -1;
			} else {
				ftpClient.dataConnectionMode = 0;
				ftpClient.passiveHost = null;
				ftpClient.passivePort = -1;
			}

			String type = "I";

			// binary file type once the server accepts TYPE I
			if (StreamerDatabaseClient.matchesType(
					ftpClient.getReply(ReplyField.TYPE, type))) {

				ftpClient.fileType = 2;
			}

			// Keeps bytes non-null when file storage is used instead of a RAM buffer.
			bytes = new byte[0];

			if (ftpBean.storage == StorageType.RAM_STORAGE) {
				bytes = buffers.allocate(size);
			} else {
				file = buffers.openFile(size);
				file.seek(0);
			}

			transfer.stream = ftpClient.openStream(url.getPath());
			stream = (SocketStream) transfer.stream;

			List<TransferListener> listeners = transfer.listeners;
			TransferTimer timer = transfer.timer;

			// When openStream yields no stream, the else branch reports the URI together with the
			// last reply code.
			if (stream != null) {
				transfer.sent = 0;
				transfer.sentTotal = 0;

				int bufSize = ftpBean.bufferSize;
				// Example: size 10000 and bufSize 4096 give 2 full chunks and a 1808-byte
				// remainder. A bufSize of 0 throws ArithmeticException, which neither catch
				// handles, though finally still runs.
				int chunks = size / bufSize;
				int remainder = size % bufSize;

				int i = 0;

				transfer.startNanos = System.nanoTime();
				transfer.lastNanos = System.nanoTime();
				transfer.endNanos = 0L;
				timer.getClass();
				timer.getClass();

				while (i < chunks) {
					// transfer.sent is the read offset, so each chunk continues where the previous
					// one ended.
					byte[] chunk = TransferHelper.readChunk(ftpBean.storage, bytes, file, transfer.sent, bufSize);
					transfer.stream.write(chunk, 0, bufSize);

					transfer.sent += bufSize;
					transfer.sentTotal += bufSize;
					timer.getClass();

					// A cancelled transfer keeps writing but skips the progress update and the
					// listener calls.
					boolean cancelled = transfer.cancelled;

					if (!cancelled) {
						transfer.update(TransferDirection.UPLOAD);

						for (int index = 0; index < listeners.size(); ++index) {
							listeners.get(index).onProgress();
						}
					}

					++i;
				}

				// The remainder write makes no progress call of its own; the single update after
				// the loop covers it.
				if (remainder != 0) {
					byte[] chunk = TransferHelper.readChunk(ftpBean.storage, bytes, file, transfer.sent, remainder);
					transfer.stream.write(chunk, 0, remainder);

					transfer.sent += remainder;
					transfer.sentTotal += remainder;
					timer.getClass();
				}

				boolean cancelled = transfer.cancelled;

				if (!cancelled) {
					transfer.update(TransferDirection.UPLOAD);

					for (int index = 0; index < listeners.size(); ++index) {
						TransferListener listener = listeners.get(index);
						UploadProgress.fraction.floatValue();
						listener.onProgress();
					}
				}

				// endNanos is stamped before the stream is closed, so closing time is outside the
				// measured duration.
				transfer.endNanos = System.nanoTime();
				transfer.stream.close();

				transfer.cancelled = false;
				timer.getClass();
				transfer.finish();

				// The snapshot returned by this update is the one handed to every onComplete
				// listener.
				ConnectChecker snapshot = transfer.update(TransferDirection.UPLOAD);

				for (int index = 0; index < listeners.size(); ++index) {
					listeners.get(index).onComplete(snapshot);
				}
			} else {
				transfer.cancelled = false;
				// 24 is only the initial capacity; the builder grows as the text is appended.
				StringBuilder sb = new StringBuilder(24);
				sb.append("cant create stream from uri ").append(uriString).append(" with reply code : ");
				sb.append(ftpClient.replyCode);
				String msg = sb.toString();

				TransferHelper.reportError(transfer.session, false, listeners, msg);
			}
		} catch (SocketTimeoutException ex) {
			transfer.cancelled = false;
			transfer.failed = true;

			TransferHelper.reportFailure("Error occurred while writing to socket", transfer.listeners, false);
			transfer.abort();
			transfer.finish();
		} catch (IOException ex) {
			transfer.cancelled = false;
			transfer.failed = true;

			TransferHelper.reportError(transfer.session, false, transfer.listeners, ex.getMessage());
			transfer.finish();
		} finally {
			transfer.failed = false;
			SpeedTester.complete(transfer, ftpClient);
			// Only file storage opens a file. The buffers are released only if close succeeds,
			// because release follows close in the same try.
			if (file != null) {
				try {
					file.close();
					buffers.release();
				} catch (IOException ignored) {
					// errors while closing the temporary file are ignored
				}
			}
		}
	}
}
