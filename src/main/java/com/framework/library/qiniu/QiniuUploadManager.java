/*
 * Uploads local files to object storage in two steps on a cached thread pool: each submitted
 * QiniuUpload first gets an upload token from the app's Qiniu service, then has its file put with
 * that token's key. The QiniuUpload object carries state between the steps, since the token is
 * stored on it before upload() reads it back. Every outcome reaches the upload's
 * QiniuUploadCallback through YiMiBaController.MainHandler, and success with a key is reported
 * only for HTTP status 200.
 */
package com.framework.library.qiniu;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.mivitra.yimiba.common.bean.QiniuToken;
import com.mivitra.yimiba.common.bean.QiniuUpload;
import com.mivitra.yimiba.common.listener.ServiceListener;
import com.mivitra.yimiba.common.utils.Constants;
import com.mivitra.yimiba.logic.YiMiBaController;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public class QiniuUploadManager {
	
	private static final String TAG = QiniuUploadManager.class.getName();
	private ThreadPoolExecutor threadPool;
	
	public QiniuUploadManager() {
		// A cached pool starts threads on demand, so submitted uploads run at the same time rather
		// than queueing; the cast holds because newCachedThreadPool builds a ThreadPoolExecutor.
		threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	}
	
	public void submitTask(final QiniuUpload qiniuUpload) {
		// Returns at once; the caller learns the result only through the upload's callback.
		threadPool.submit(new UploadTask(qiniuUpload));
	}
	
	private class UploadTask implements Runnable {
		private QiniuUpload qiniuUpload;
		
		public UploadTask(QiniuUpload qiniuUpload) {
			this.qiniuUpload = qiniuUpload;
		}
		
		@Override
		public void run() {
			try {
				YiMiBaController controller = YiMiBaController.getInstance();
				// The token is requested per upload type and file name, and the listener below
				// decides whether the actual upload runs.
				controller.getServiceManager().getQiniuService().getToken(this.qiniuUpload.getType(), this.qiniuUpload.getLocalFile().getName(), new ServiceListener() {

					@Override
					public void serviceBefore(boolean needLoadView, int actionType,Object actionArg) {
					}

					@Override
					public void serviceSuccess(int actionType, Object bandObj,Object returnObj) {
						// Any result that is not a QiniuToken, including null, ends as a failure
						// callback instead of an upload.
						if (returnObj != null && returnObj instanceof QiniuToken) {
							QiniuToken qiniuToken = (QiniuToken) returnObj;
							// Stored on the shared QiniuUpload so that upload() can read both the
							// key and the token from it.
							qiniuUpload.setQiniuToken(qiniuToken);
							upload();
						} else {
							YiMiBaController.MainHandler.post(new Runnable() {
								
								@Override
								public void run() {
									qiniuUpload.getCallback().completionCallback(false, null);
								}
							});
						}
					}

					@Override
					public void serviceFailure(int actionType, int errorCode,Object returnObj) {
						YiMiBaController.MainHandler.post(new Runnable() {
							
							@Override
							public void run() {
								qiniuUpload.getCallback().completionCallback(false, null);
							}
						});
					}
				});
			} catch (Exception e) {
				// Exceptions thrown while requesting the token are printed and reported as a
				// failure with a null key.
				e.printStackTrace();
				YiMiBaController.MainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						qiniuUpload.getCallback().completionCallback(false, null);
					}
				});
			}
		}
		
		private void upload() {
			// Each task builds its own UploadManager, pinned to one fixed upload host over plain
			// HTTP.
			UploadManager uploadManager = new UploadManager(new Configuration.Builder()
					.zone(new FixedZone(new String[] { Constants.QINIU_UPLOAD_HOST })).useHttps(false).build());
			// The object key comes from the token response, not from the local file name; the
			// trailing null passes no upload options.
			uploadManager.put(qiniuUpload.getLocalFile(), qiniuUpload.getQiniuToken().getKey(), qiniuUpload
					.getQiniuToken().getToken(), new UpCompletionHandler() {
				@Override
				public void complete(final String key, final ResponseInfo info,
						final JSONObject json) {
					YiMiBaController.MainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// Only status 200 counts as success, and then the key reported by the
							// SDK is handed on; every other status gives false and null.
							if (info.statusCode == 200) {
								qiniuUpload.getCallback().completionCallback(true, key);
							} else {
								qiniuUpload.getCallback().completionCallback(false, null);
							}
						}
					});
				}
			}, null);
		}
	}
	
	public interface QiniuUploadCallback {
		public void completionCallback(boolean isSuccess, String key);
	}
}
