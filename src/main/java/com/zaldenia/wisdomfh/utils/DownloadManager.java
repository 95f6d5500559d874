package com.zaldenia.wisdomfh.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.zaldenia.wisdomfh.db.DownloadInfo;
import com.zaldenia.wisdomfh.net.NetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the guide packages and their downloads. A download runs to the package's save path and
 * resumes a partial file; its state and progress are kept on the package, and the screen's
 * callback is told of each step.
 */
public class DownloadManager {

	private List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();

	public List<DownloadInfo> getDownloadInfoList() {
		return downloadInfoList;
	}

	public void setDownloadInfoList(List<DownloadInfo> downloadInfoList) {
		this.downloadInfoList = downloadInfoList;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/** Starts the download, or goes on with it where the partial file ends. */
	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callBack) throws DbException {
		HttpHandler<File> handler = new HttpUtils().download(info.getDownloadUrl(),
				info.getFileSavePath(), info.isAutoResume(), info.isAutoRename(),
				new ManagerCallBack(info, callBack));
		info.setHandler(handler);
		info.setState(HttpHandler.State.LOADING);
	}

	/** Pauses the download; the partial file stays for resuming. */
	public void stopDownload(DownloadInfo info) throws DbException {
		if (info.getHandler() != null) {
			info.getHandler().cancel();
		}
		info.setState(HttpHandler.State.CANCELLED);
	}

	/** Stops the package's download and deletes what it has downloaded and unpacked. */
	public void removeDownload(int srcId) throws DbException {
		for (DownloadInfo info : downloadInfoList) {
			if (info.getSrcId() == srcId) {
				stopDownload(info);
				info.setHandler(null);
				info.setProgress(0);
			}
		}
		delete(new File(NetHelper.SAVE_PATH + srcId));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	/**
	 * Keeps the package's state and progress, then hands each step on to the base callback.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {

		private final DownloadInfo downloadInfo;
		private RequestCallBack<File> baseCallBack;

		private ManagerCallBack(DownloadInfo downloadInfo, RequestCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		@Override
		public void setUserTag(Object userTag) {
			super.setUserTag(userTag);
			if (baseCallBack != null) {
				baseCallBack.setUserTag(userTag);
			}
		}

		@Override
		public void onStart() {
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			downloadInfo.setState(HttpHandler.State.LOADING);
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			downloadInfo.setState(HttpHandler.State.SUCCESS);
			if (baseCallBack != null) {
				baseCallBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			downloadInfo.setState(HttpHandler.State.FAILURE);
			if (baseCallBack != null) {
				baseCallBack.onFailure(error, msg);
			}
		}

		@Override
		public void onCancelled() {
			downloadInfo.setState(HttpHandler.State.CANCELLED);
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}
	}
}
