/*
 * Runs one file upload on an AsyncTask background thread and reports the outcome on the main
 * thread. The background path checks the network and cancellation, reuses a URL already stored in
 * the task info, calculates slices and sha, then calls a precheck endpoint. The precheck reply
 * picks an instant hit, a single-request upload, or a sliced upload followed by a finish call.
 * TaskState is shared with the caller's thread: each network step re-reads it after its request
 * returns, so a cancel() stops the steps that follow. Progress goes through publishProgress to the
 * progress listener, and onPostExecute sets the final state, calls the upload listener and then
 * drops both listeners.
 */
package com.dortefen.wos.api;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.dortefen.wos.WError;
import com.dortefen.wos.WFilePathInfo;
import com.dortefen.wos.WUploadManager;
import com.dortefen.wos.model.BaseResponse;
import com.dortefen.wos.model.ChunkInfo;
import com.dortefen.wos.model.UploadPart;
import com.dortefen.wos.model.UploadTaskInfo;
import com.dortefen.wos.util.ApiUtils;
import com.dortefen.wos.util.FileUtils;
import com.dortefen.wos.util.HttpClient;
import com.dortefen.wos.util.NetworkUtils;
import com.dortefen.wos.util.TimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个上传任务
 */
public class WUploader {

	/**
	 * An AsyncTask can execute only once, so start() launches it only while its status is PENDING,
	 * and this uploader cannot be run a second time.
	 */
	private UploadTask uploadTask;

	private UploadTaskInfo taskInfo;
	/**
	 * State shared between the caller's thread (cancel and the is* queries) and the background
	 * thread, which also calls its slice calculation and file upload methods.
	 */
	private TaskState taskState;
	private WUploadManager.OnUploadListener uploadListener;
	private WUploadManager.OnUploadProgressListener progressListener;


	/**
	 * A null taskInfo is rejected because every request builds its URL and parameters from it;
	 * either listener may be null and is checked before each use.
	 */
	public WUploader(UploadTaskInfo taskInfo, WUploadManager.OnUploadListener uploadListener, WUploadManager.OnUploadProgressListener progressListener) {
		if (taskInfo == null) {
			throw new IllegalArgumentException("WFileUploadTaskInfo不能为空！");
		}
		this.taskInfo = taskInfo;
		this.uploadTask = new UploadTask();
		this.taskState = new TaskState();
		this.uploadListener = uploadListener;
		this.progressListener = progressListener;
	}


	/**
	 * synchronized so that two concurrent calls cannot both see PENDING and execute the task
	 * twice. It returns the task id whether or not this call started the task; the thread pool
	 * executor lets several uploaders run side by side.
	 */
	public synchronized String start() {
		if (uploadTask.getStatus() == AsyncTask.Status.PENDING) {
			uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			log("开始上传任务，taskId:" + getTaskId());
			taskState.setState(TaskState.STATE_RUNNING);
		} else {
			log("上传任务已经在执行中，taskId:" + getTaskId());
		}
		return this.getTaskId();
	}


	/**
	 * Returns false only for a finished task, and true otherwise, including when the task is
	 * already canceled or failed. Only a task in none of those states is set to CANCELED. The
	 * request in flight is not interrupted here; each background step checks the state once its
	 * request returns and then stops with cancelledError.
	 */
	public boolean cancel() {
		if (taskState.getState() == TaskState.STATE_FINISH) {
			log("取消上传任务失败，当前任务状态为完成，taskId:" + getTaskId());
			return false;
		} else if (taskState.getState() == TaskState.STATE_CANCELED) {
			log("取消上传任务失败，当前任务状态为取消，taskId:" + getTaskId());
		} else if (taskState.getState() == TaskState.STATE_FAILED) {
			log("取消上传任务失败，当前任务状态为失败，taskId:" + getTaskId());
		} else {
			log("取消上传任务成功，taskId:" + getTaskId());
			taskState.setState(TaskState.STATE_CANCELED);
		}
		return true;
	}


	public boolean isRunning() {
		return taskState.isRunning();
	}


	public boolean isFinish() {
		return taskState.isFinish();
	}


	public boolean isCanceled() {
		return taskState.isCanceled();
	}


	public boolean isTaskOver() {
		return taskState.isTaskOver();
	}


	public String getTaskId() {
		return taskInfo.getTaskId();
	}


	protected ChunkInfo getUploadInfo() {
		return taskInfo.getChunkInfo();
	}


	protected WFilePathInfo getFilePathInfo() {
		return taskInfo.getFilePathInfo();
	}


	/**
	 * Sends the file size, slice size, the locally calculated parts as JSON and the expiry hours,
	 * and parses the reply into a PrecheckResult. A cancel is checked only after the POST returns,
	 * so a canceled task yields cancelledError even if the request itself succeeded. On HTTP
	 * failure, the error parsed from the body is used first; -1001 is the fallback.
	 */
	private Result<WError, PrecheckResult> precheck() {
		String url = getUploadUrl();
		Map<String, String> param = new LinkedHashMap<>();
		param.put("op", "upload_precheck");
		param.put("filesize", String.valueOf(taskInfo.getFileSize()));
		// A single upload sends "0" as the slice size; otherwise the task's own slice size is
		// sent.
		String slice = taskInfo.isSingleUpload() ? "0" : String.valueOf(taskInfo.getSliceSize());
		param.put("slice_size", slice);
		param.put("uploadparts", partsToJson(getUploadInfo().getUploadParts()));
		param.put("ttl", String.valueOf(getFilePathInfo().getWosFileExpireOfHour()));
		param.put(WosConfig.COMMON_PARAM_KEY, WosConfig.getCommonParamValue());
		Map<String, String> header = new HashMap<>();
		ApiUtils.addTokenHeader(header, getFilePathInfo().getWosToken());

		HttpClient.HttpResult result = HttpClient.post(WosConfig.requestContext, url, param, header);
		if (taskState.isCanceled()) {
			log("上传任务被取消，停止预检接口向下执行");
			return new Result<>(cancelledError(), null);
		}
		if (result.status == HttpClient.HttpResult.HttpStatus.FAILURE) {
			WError error = ApiUtils.parseError(result.body);
			if (error == null) {
				error = new WError(-1001, "预检接口请求失败." + result.toString());
			}
			return new Result<>(error, null);
		} else {
			PrecheckResult response = null;
			try {
				response = parsePrecheck(result.body);
			} catch (JSONException e) {
				e.printStackTrace();
				WError error = new WError(-2002, "预检接口json数据解析失败！");
				return new Result<>(error, null);
			}
			// The body parsed, but the server's code is not success, so its code and message
			// become the error.
			if (!response.isSuccess()) {
				return new Result<>(new WError(response.code, response.msg), null);
			}
			return new Result<>(WError.Success(), response);
		}
	}


	/**
	 * Uploads the parts returned by precheck in list order and stops at the first failed part.
	 * finishParts is called only when every part succeeded. Before the loop, the first part's
	 * offset is reported with a total of -1, which the callback in runUpload replaces with the
	 * file size. For example, if the server lists parts starting at offset 4194304 of a
	 * 10000000-byte file, progress starts at 4194304/10000000.
	 */
	private Result<WError, FinishResult> uploadMultipart(PrecheckResult preResponse, ProgressCallback callback)
			throws IOException, JSONException {
		if (preResponse.uploadParts == null || preResponse.uploadParts.isEmpty()) {
			WError error = new WError(-1003, "uploadParts is empty.");
			return new Result<>(error, null);
		}

		boolean failed = false;
		WError error = null;

		// 续传位置
		ArrayList<UploadPart> parts = preResponse.uploadParts;
		// The empty check above guarantees that get(0) has an element; its offset is the point
		// from which the server expects the data.
		UploadPart part = parts.get(0);
		if (callback != null) {
			if (WosConfig.debugEnabled) {
				Log.d("[WUpload]", "大文件上传，确定续传位置：" + part.getOffset());
			}
			callback.onProgress(part.getOffset(), -1);
		}

		int count = preResponse.uploadParts.size();
		for (int i = 0; i < count; i++) {
			UploadPart uploadPart = preResponse.uploadParts.get(i);
			error = uploadSlice(preResponse.session, uploadPart, callback);
			if (!error.isSuccess()) {
				failed = true;
				break;
			}
		}

		if (failed) {
			return new Result<>(error, null);
		} else {
			return finishParts(preResponse.session, getFilePathInfo());
		}
	}


	/**
	 * Sends the bytes from the part's offset for its length, along with the session, the offset
	 * and the part's sha. Progress for this range goes through a SliceProgress built for the part.
	 * A successful HTTP reply whose body is not valid JSON throws JSONException, which runUpload
	 * turns into -2002.
	 */
	private WError uploadSlice(String session, UploadPart part, ProgressCallback callback)
			throws JSONException {
		SliceProgress progress = new SliceProgress(this, callback, part);

		String path = getFilePathInfo().getFilePath();
		String url = getUploadUrl();
		Map<String, String> param = new HashMap<>();
		param.put("op", "upload_slice_data");
		param.put("session", session);
		param.put("offset", String.valueOf(part.getOffset()));
		param.put("sha", part.getSha());
		param.put(WosConfig.COMMON_PARAM_KEY, WosConfig.getCommonParamValue());

		Map<String, String> header = new HashMap<>();
		ApiUtils.addTokenHeader(header, getFilePathInfo().getWosToken());
		header.put("ChunkedStreamingMode", String.valueOf(262144));

		HttpClient.HttpResult result = taskState.uploadFileRange(WosConfig.requestContext, url, param, header, path,
				part.getOffset(), part.getLength(), progress);
		if (taskState.isCanceled()) {
			log("上传任务被取消，停止分片上传接口向下执行");
			return cancelledError();
		}
		if (result.status == HttpClient.HttpResult.HttpStatus.FAILURE) {
			WError error = ApiUtils.parseError(result.body);
			if (error == null) {
				error = new WError(-1001, "分片上传接口请求失败." + result.toString());
			}
			return error;
		} else {
			JSONObject jsonObject = new JSONObject(result.body);
			BaseResponse response = new BaseResponse();
			ApiUtils.parseResponse(response, jsonObject);
			if (!response.isSuccess()) {
				return new WError(response.code, response.msg);
			}
			return WError.Success();
		}
	}


	/**
	 * Re-reads the file size from disk instead of using taskInfo; a result of -1 from FileUtils is
	 * treated as a missing file (-2000). Otherwise it posts upload_slice_finish with the session
	 * and parses the final URL from the reply.
	 */
	private Result<WError, FinishResult> finishParts(String session, WFilePathInfo pathInfo) {
		long filesize = FileUtils.getFileSize(pathInfo.getFilePath());
		if (filesize == -1) {
			WError error = new WError(-2000,
					"文件不存在或无效！path:" + pathInfo.getFilePath());
			return new Result<>(error, null);
		}

		String url = getUploadUrl();
		Map<String, String> param = new HashMap<>();
		param.put("op", "upload_slice_finish");
		param.put("session", session);
		param.put("filesize", String.valueOf(filesize));
		param.put(WosConfig.COMMON_PARAM_KEY, WosConfig.getCommonParamValue());

		Map<String, String> header = new HashMap<>();
		ApiUtils.addTokenHeader(header, getFilePathInfo().getWosToken());

		HttpClient.HttpResult result = HttpClient.post(WosConfig.requestContext, url, param, header);
		if (taskState.isCanceled()) {
			log("上传任务被取消，停止结束上传分片接口向下执行");
			return new Result<>(cancelledError(), null);
		}
		if (result.status == HttpClient.HttpResult.HttpStatus.FAILURE) {
			WError error = ApiUtils.parseError(result.body);
			if (error == null) {
				error = new WError(-1001, "结束上传分片接口请求失败." + result.toString());
			}
			return new Result<>(error, null);
		} else {
			FinishResult response = null;
			try {
				response = parseFinish(result.body);
				if (!response.isSuccess()) {
					return new Result<>(new WError(response.code, response.msg), null);
				}
				return new Result<>(WError.Success(), response);
			} catch (JSONException e) {
				WError error = new WError(-2002,
						"结束上传分片接口json数据解析失败！" + e.getMessage());
				return new Result<>(error, null);
			}
		}
	}


	/**
	 * Uploads the whole file in one request. The file must exist, and a sha must come from
	 * precheck or from the local calculation; an empty sha fails with -2004 before any request is
	 * made. insertOnly is sent as "1" or "0".
	 */
	private Result<WError, FinishResult> uploadSimple(PrecheckResult preResponse, ProgressCallback callback) {
		String path = getFilePathInfo().getFilePath();
		if (!FileUtils.exists(path)) {
			WError error = new WError(-2000,
					"文件不存在！path:" + path);
			return new Result<>(error, null);
		}

		String sha = resolveSha(preResponse);
		if (TextUtils.isEmpty(sha)) {
			WError error = new WError(-2004,
					"获取sha失败！path:" + path);
			return new Result<>(error, null);
		}

		String url = getUploadUrl();
		Map<String, String> param = new HashMap<>();
		param.put("op", "upload");
		param.put("sha", sha);
		param.put("insertOnly", getFilePathInfo().isInsertOnly() ? "1" : "0");
		param.put("ttl", String.valueOf(getFilePathInfo().getWosFileExpireOfHour()));
		param.put(WosConfig.COMMON_PARAM_KEY, WosConfig.getCommonParamValue());

		Map<String, String> header = new HashMap<>();
		ApiUtils.addTokenHeader(header, getFilePathInfo().getWosToken());
		header.put("ChunkedStreamingMode", String.valueOf(262144));

		// The callback receives progress for the whole file; a total of -1 from it becomes the
		// file size in runUpload.
		HttpClient.HttpResult result = taskState.uploadFile(WosConfig.requestContext, url, param, header, path, callback);
		if (taskState.isCanceled()) {
			log("上传任务被取消，停止简单上传接口向下执行");
			return new Result<>(cancelledError(), null);
		}
		if (result.status == HttpClient.HttpResult.HttpStatus.FAILURE) {
			WError error = ApiUtils.parseError(result.body);
			if (error == null) {
				error = new WError(-1001, "简单上传接口请求失败." + result.toString());
			}
			return new Result<>(error, null);
		} else {
			try {
				FinishResult response = parseFinish(result.body);
				if (!response.isSuccess()) {
					return new Result<>(new WError(response.code, response.msg), null);
				}
				return new Result<>(WError.Success(), response);
			} catch (JSONException e) {
				e.printStackTrace();
				WError error = new WError(-2002,
						"简单上传接口json数据解析失败!" + e.getMessage());
				return new Result<>(error, null);
			}
		}
	}


	/**
	 * Prefers the first part's sha from the server's precheck reply. It falls back to the local
	 * sha only when the local calculation is done and produced one, so the result may still be
	 * null or empty.
	 */
	private String resolveSha(PrecheckResult precheckResult) {
		String sha = precheckResult.getFirstSha();
		if (TextUtils.isEmpty(sha)) {
			if (WosConfig.debugEnabled) {
				Log.w("[WUpload]", "预检结果未找到sha!!!");
			}
			// 预检结果没有sha时，使用本地计算的sha
			ChunkInfo uploadInfo = getUploadInfo();
			if (uploadInfo.isCalculated() && uploadInfo.hasSha()) {
				sha = uploadInfo.getSha();
			}
		}
		return sha;
	}


	/**
	 * A response that is not successful returns early, without reading data. allhit is read with
	 * getInt and uploadparts with getJSONArray, so either field missing throws JSONException. A
	 * missing slice_size defaults to 0, which later selects the simple upload.
	 */
	private PrecheckResult parsePrecheck(String json) throws JSONException {
		PrecheckResult result = new PrecheckResult();
		JSONObject jsonObject = new JSONObject(json);
		ApiUtils.parseResponse(result, jsonObject);
		if (!result.isSuccess()) {
			return result;
		}
		JSONObject data = jsonObject.getJSONObject("data");
		result.allhit = data.getInt("allhit");
		if (result.isInstantHit()) {
			String url = data.optString("access_url", "");
			String oUrl = data.optString("url", "");
			String sha2 = data.optString("sha2", "");
			// An instant hit needs at least one of the two URLs; if both are empty, hitUrl stays
			// null and code and msg are overwritten, so precheck's isSuccess check returns them as
			// the error.
			if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(oUrl)) {
				result.hitUrl = new WUploadManager.WosUrl(url, oUrl, sha2, result.isInstantHit());
			} else {
				result.code = -1;
				result.msg = "error!!allhit == 1，but url/access_url is empty!";
			}
			return result;
		}
		result.sliceSize = data.optInt("slice_size", 0);
		result.session = data.optString("session");
		result.uploadParts = new ArrayList<>();
		// 将uploadParts转换成java对象
		JSONArray parts = data.getJSONArray("uploadparts");
		int count = parts.length();
		for (int i = 0; i < count; i++) {
			JSONObject partJson = parts.getJSONObject(i);
			result.uploadParts.add(new UploadPart(partJson));
		}
		return result;
	}


	/**
	 * Each URL field and sha2 defaults to an empty string when absent. This uses the
	 * three-argument WosUrl constructor, while an instant hit passes its hit flag as well.
	 */
	private FinishResult parseFinish(String json) throws JSONException {
		FinishResult result = new FinishResult();
		JSONObject jsonObject = new JSONObject(json);
		ApiUtils.parseResponse(result, jsonObject);
		if (!result.isSuccess()) {
			return result;
		}
		JSONObject data = jsonObject.getJSONObject("data");
		String url = data.optString("access_url", "");
		String oUrl = data.optString("url", "");
		String sha2 = data.optString("sha2", "");
		result.wosUrl = new WUploadManager.WosUrl(url, oUrl, sha2);
		return result;
	}


	/**
	 * Joins host, appId, bucket and fileId with slashes. For example, host "H" is normalised to
	 * "H/", and appId "1", bucket "b" and fileId "f" then give "H/1/b/f".
	 */
	private String getUploadUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(getApiHost());
		builder.append(getFilePathInfo().getAppId());
		builder.append("/");
		builder.append(getFilePathInfo().getBucket());
		builder.append("/");
		builder.append(getFilePathInfo().getFileId());
		return builder.toString();
	}


	/**
	 * A null or blank host falls back to the default host, which is used as returned. A custom
	 * host gets a trailing slash so that the path joined in getUploadUrl stays separated.
	 */
	private String getApiHost() {
		String apiHost = getFilePathInfo().getApiHost();
		if (apiHost == null || "".equals(apiHost.trim())) {
			apiHost = WosConfig.getDefaultApiHost();
		} else {
			if (!apiHost.endsWith("/")) {
				apiHost += "/";
			}
		}
		return apiHost;
	}


	/**
	 * Each part's own toJson is placed into one JSON array, and the array is returned as a string;
	 * an empty list gives "[]".
	 */
	private String partsToJson(ArrayList<UploadPart> uploadParts) {
		int count = uploadParts.size();
		JSONArray array = new JSONArray();
		for (int i = 0; i < count; i++) {
			array.put(uploadParts.get(i).toJson());
		}
		return array.toString();
	}


	protected static WError cancelledError() {
		return new WError(WUploadManager.ERROR_CANCELLED, "上传任务被取消");
	}

	/**
	 * A null error counts as not failed, so a null from calculateSlices lets the upload continue.
	 */
	private boolean isFailed(WError error) {
		return error != null && error.isFail();
	}


	private void log(String msg) {
		if (WosConfig.debugEnabled) {
			Log.d("[WUpload]", msg);
		}
	}


	/**
	 * doInBackground runs on a pool thread, while onProgressUpdate and onPostExecute run on the
	 * main thread. As an inner class, it reads and clears the outer uploader's fields.
	 */
	class UploadTask extends AsyncTask<String, Long, Result<WError, FinishResult>> {
		@Override
		protected Result<WError, FinishResult> doInBackground(String... params) {
			return runUpload(params);
		}


		@Override
		protected void onProgressUpdate(Long... values) {
			reportProgress(values);
		}


		@Override
		protected void onPostExecute(Result<WError, FinishResult> result) {
			handleResult(result);
		}


		/**
		 * The steps run in this order: network check, cancel check, reuse of a stored URL, slice
		 * calculation, precheck, then one of three branches. Each failure returns early with its
		 * error and a null value.
		 */
		protected Result<WError, FinishResult> runUpload(String... params) {
			// 检查网络
			if (!NetworkUtils.isNetworkAvailable()) {
				return new Result<>(new WError(-1004, "网络不可用"), null);
			}
			if (taskState.isCanceled()) {
				return new Result<>(cancelledError(), null);
			}

			// handleResult stores the URL of a successful upload in taskInfo. Running the same
			// taskInfo again therefore returns here, marked as an instant hit, with no request
			// made.
			WUploadManager.WosUrl hit = taskInfo.getWosUrl();
			if (hit != null && hit.isValidUrl()) {
				hit.setAllhit(true);
				if (WosConfig.debugEnabled) {
					Log.d("[WUpload]", "发现此文件已经上传成功，直接返回!path:" + getFilePathInfo().getFilePath());
				}
				return new Result<>(WError.Success(), new FinishResult(hit));
			}

			long shaStart = 0;
			if (WosConfig.debugEnabled) {
				shaStart = TimeUtils.now();
			}
			// 计算sha和分片结果
			WError error = null;
			try {
				error = taskState.calculateSlices(taskInfo);
			} catch (IOException e) {
				error = new WError(-2003, "计算分片抛出IO异常！" + e.getMessage());
				if (WosConfig.debugEnabled) {
					e.printStackTrace();
				}
			}
			if (isFailed(error)) {
				return new Result<>(error, null);
			}

			if (WosConfig.debugEnabled) {
				Log.v("[WUpload]", "sha计算耗时：" + (TimeUtils.now() - shaStart) + "ms.");
			}
			Result<WError, PrecheckResult> result = precheck();
			error = result.error;
			PrecheckResult preCheckResponse = result.value;
			if (isFailed(error)) {
				return new Result<>(error, null);
			}

			// 秒传
			if (preCheckResponse.isInstantHit()) {
				if (WosConfig.debugEnabled) {
					Log.d("[WUpload]", "当前上传文件命中秒传！path:" +
							getFilePathInfo().getFilePath() + ";taskId:" + getTaskId());
				}
				// error here is the success value from precheck, so the instant hit is reported as
				// a success.
				return new Result<>(error, new FinishResult(preCheckResponse.hitUrl));
			}

			final long fileSize = taskInfo.getFileSize();
			Result<WError, FinishResult> interResult = null;
			// 简单上传
			if (preCheckResponse.isSimpleUpload()) {
				interResult = uploadSimple(preCheckResponse,
						new ProgressCallback() {
							@Override
							public void onProgress(long current, long total) {
								// A total of -1 arrives when uploadMultipart reports its starting
								// offset; it is replaced with the file size captured above.
								if (total == -1) {
									total = fileSize;
								}
								publishProgress(current, total);
							}
						});
				// 大文件分片上传
			} else {
				try {
					interResult = uploadMultipart(preCheckResponse,
							new ProgressCallback() {
								@Override
								public void onProgress(long current, long total) {
									if (total == -1) {
										total = fileSize;
									}
									publishProgress(current, total);
								}
							});
				} catch (IOException e) {
					interResult = new Result<>(new WError(-2003,
							"大文件上传抛出IO异常！" + e.getMessage()), null);
					if (WosConfig.debugEnabled) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					interResult = new Result<>(new WError(-2002,
							"大文件上传json解析异常！"), null);
					if (WosConfig.debugEnabled) {
						e.printStackTrace();
					}
				}
			}
			return interResult;
		}


		/**
		 * Progress is dropped when there is no listener or the task is canceled. Until the state
		 * is FINISH, a value equal to the total is lowered by 5, so a listener never sees
		 * completion before success: a running 1000/1000 is reported as 995/1000.
		 */
		protected void reportProgress(Long... values) {
			if (progressListener == null || isCanceled()) {
				return;
			}
			long current = values[0];
			long total = values[1];
			// 任务未完成时不报告100%
			if (!isFinish() && current == total) {
				current -= 5L;
			}
			progressListener.onUploadProgress(getTaskId(), current, total);
		}


		/**
		 * Treated as failure if the error is null or not a success, or if the task was canceled. A
		 * canceled state is kept rather than overwritten with FAILED, and a null error becomes
		 * -2006 before the callback. On success, the state becomes FINISH and the URL is stored in
		 * taskInfo for reuse. Both listeners are then cleared so that no later callback reaches
		 * them.
		 */
		protected void handleResult(Result<WError, FinishResult> result) {
			if (WosConfig.debugEnabled) {
				Log.d("[WUpload]", "上传结果:" + result.error);
			}

			if (result.error == null || !result.error.isSuccess() || isCanceled()) {
				// 失败
				if (!isCanceled()) {
					taskState.setState(TaskState.STATE_FAILED);
				}
				if (uploadListener != null) {
					if (result.error == null) {
						result.error = new WError(-2006, "");
					}
					uploadListener.onUploadFailed(getTaskId(), result.error);
				}
			} else {
				// 成功
				taskState.setState(TaskState.STATE_FINISH);
				taskInfo.setWosUrl(result.value.wosUrl);
				final long fileSize = taskInfo.getFileSize();
				publishProgress(fileSize, fileSize);

				if (uploadListener != null) {
					uploadListener.onUploadSuccess(getTaskId(), result.value.wosUrl);
				}
			}

			uploadListener = null;
			progressListener = null;
		}
	}


	/**
	 * Pairs an error with a value. The error is expected to be non-null, but a null is only logged
	 * in debug builds, not rejected.
	 */
	private static class Result<K, V> {
		K error;
		V value;


		Result(K error, V value) {
			if (error == null && WosConfig.debugEnabled) {
				Log.e("[WUpload]", "请保证error不为null!");
			}
			this.error = error;
			this.value = value;
		}
	}


	/**
	 * Holds the precheck reply: the allhit flag, the slice size, the session, the parts to upload,
	 * and hitUrl, which is set only for an instant hit.
	 */
	private static class PrecheckResult extends BaseResponse {
		int allhit;

		int sliceSize;
		String session;
		ArrayList<UploadPart> uploadParts;
		WUploadManager.WosUrl hitUrl;


		/**
		 * Returns null when there are no parts, which makes resolveSha fall back to the locally
		 * calculated sha.
		 */
		public String getFirstSha() {
			if (uploadParts == null || uploadParts.isEmpty()) {
				return null;
			}
			return uploadParts.get(0).getSha();
		}


		/**
		 * Only an allhit of exactly 1 counts as an instant hit; any other value goes on to an
		 * upload.
		 */
		public boolean isInstantHit() {
			return allhit == 1;
		}

		/**
		 * Any slice size of zero or below, including the default 0 for a missing field, selects
		 * the single-request upload.
		 */
		public boolean isSimpleUpload() {
			return (sliceSize <= 0);
		}

	}


	/**
	 * Wraps the final URL. The one-argument constructor is used for a stored or instant-hit URL
	 * that needs no reply to parse.
	 */
	private static class FinishResult extends BaseResponse {
		WUploadManager.WosUrl wosUrl;


		FinishResult() {
		}


		FinishResult(WUploadManager.WosUrl hitUrl) {
			wosUrl = hitUrl;
		}

	}
}
