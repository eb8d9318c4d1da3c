/*
 * Downloads voice-message audio one file at a time, from a queue kept in static fields.
 * startUnLoadVoice reloads the queue of undownloaded voice messages from the database and starts
 * the chain when nothing is in flight. startDownLoading takes the head of the queue and saves it
 * under the voice cache. On success it stores the path, an estimated duration and an MD5 in the
 * database, broadcasts a sync and moves on to the next entry. getInstance must run first, because
 * the success callback broadcasts through the static context that only the constructor sets.
 */
package com.torsavel.postop.paitent.android.business.chat.util;

import android.content.Context;
import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torsavel.postop.paitent.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.paitent.android.business.html.Http2Service;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.dao.CommDBDAO;
import com.torsavel.postop.sdk.android.business.html.HttpResultTool;
import com.torsavel.postop.sdk.android.tool.FileTool;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager {
	/**
	 * Static, so it is shared by every caller; the constructor overwrites it, and the constructor
	 * runs only once through getInstance.
	 */
	private static Context ct;

	public static final int DOWNLOAD_STATUS_UNLOAD = 0;
	public static final int DOWNLOAD_STATUS_PAUSE = 1;
	public static final int DOWNLOAD_STATUS_LOADING = 2;
	public static final int DOWNLOAD_STATUS_LOADED = 3;
	static HttpHandler mHttpHandler;
	private static int errorNum = 0;
	/**
	 * Pending queue. It is replaced wholesale by each database reload and consumed from the front
	 * by startDownLoading.
	 */
	private static ArrayList<ChatMessageDomain> unLoadVoice;
	private static DownloadManager instance;
	/**
	 * Message currently being fetched, or null when idle; a non-null value keeps startUnLoadVoice
	 * from starting a second chain.
	 */
	private static ChatMessageDomain donwLoading;

	public DownloadManager(Context ct) {
		this.ct = ct;
		unLoadVoice = new ArrayList<ChatMessageDomain>();
	}

	public static synchronized DownloadManager getInstance(Context ct) {
		if (instance == null) {
			instance = new DownloadManager(ct);
		}
		return instance;
	}

	protected static void startUnLoadVoice() {
		unLoadVoice = (ArrayList<ChatMessageDomain>) CommDBDAO.getInstance().getMsgUnLoadVoice();
		// If a download is already running, its message is taken out of the freshly loaded list so
		// it is not fetched twice, and the running chain picks up the rest when it finishes.
		if (unLoadVoice.size() != 0) {
			if (donwLoading != null) {
				ChatMessageDomain delMsg = null;
				for (ChatMessageDomain tempMsg : unLoadVoice) {
					if(tempMsg.MessageId.equals(donwLoading.MessageId)){
						delMsg = tempMsg;
						break;
					}
				}
				if(delMsg != null){
					unLoadVoice.remove(delMsg);
				}
			} else{
				startDownLoading();
			}
		}
	}

	private static void startDownLoading() {
		if (unLoadVoice != null && unLoadVoice.size() > 0) {
			donwLoading = unLoadVoice.get(0);
			unLoadVoice.remove(donwLoading);
			// Cancels any previous request so that only one handler and one callback chain are
			// live at a time.
			if (mHttpHandler != null) {
				mHttpHandler.cancel();
			}
			// The millisecond timestamp makes the file name unique, so a retried message gets a
			// new file rather than reusing a partial one.
			final String filePath = PathUtil.CACHEVOICE + "/"
					+ System.currentTimeMillis() + ".amr";
			mHttpHandler = HttpResultTool.baseDownload(
					donwLoading.FileUrl, filePath, Http2Service.getHeader(),
					new RequestCallBack<File>() {
						@Override
						public void onSuccess(
								ResponseInfo<File> responseInfo) {
							if (donwLoading != null) {
								donwLoading.FilePath = filePath;
								donwLoading.FileIsDownload = 1;
								// Estimates seconds from the byte size divided by 650, with a
								// floor of 1. A 3250-byte file gives 5; a 400-byte file gives 1
								// through the clamp.
								int duration = (int) Math.ceil(FileTool
										.getFileSize(donwLoading.FilePath) / 650L);
								if (duration < 1) {
									duration = 1;
								}
								donwLoading.Duration = duration;
								try {
									donwLoading.FileExt = FileTool
											.getFileMD5(filePath);
								} catch (Exception e) {
									e.printStackTrace();
								}
								CommDBDAO.getInstance().updateVoiceMsgStatus(
										donwLoading);
								// Tells chat screens to reload so the now-playable voice message
								// shows up.
								ct.sendBroadcast(new Intent(
										IMChattingHelper.INTENT_ACTION_SYNC_MESSAGE));
								donwLoading = null;
								startDownLoading();
							} else {
								startDownLoading();
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							// errorNum counts failures since the chain last stopped, not per
							// message. While the count is 3 or less, the failed message goes to
							// the back of the queue and the next one starts. On the fourth failure
							// the chain stops and the count goes back to 0.
							errorNum++;
							if (donwLoading != null && errorNum <= 3) {
								unLoadVoice.add(donwLoading);
								donwLoading = null;
								startDownLoading();
							} else {
								donwLoading = null;
								errorNum = 0;
							}
						}
					});
		}
	}
}
