/*
 * Shows an upgrade dialog, then either installs a cached APK or downloads a new one while
 * reporting progress in an ongoing notification. The confirm listener built in UpdateApk checks,
 * in order, whether a download is already running, then the SD card, free space, a cached file and
 * the network, and finally starts HttpResultTool.baseDownload. The download callbacks post what
 * codes 0 (progress), 1 (done) and 2 (failure) to MyHandler, which updates the notification,
 * re-verifies the file and launches the system installer. The notification manager, notification,
 * handler and the running-download flag are static and shared by all instances, so startNotice
 * must run before any progress message arrives.
 */
package com.torsavel.postop.paitent.android.business.akpupdate;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torsavel.postop.paitent.android.R;
import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;
import com.torsavel.postop.paitent.android.domain.base.UpdateAPPDomain;
import com.torsavel.postop.paitent.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.business.html.HttpResultTool;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.MD5Tool;
import com.torsavel.postop.sdk.android.tool.NetworkTool;
import com.torsavel.postop.sdk.android.view.MyToast;

import java.io.File;

public class ApkUpdate {
	private Context mContext;
	String TAG="ApkUpdate";
	/**
	 * Static, and replaced by each constructor call, so the most recently built ApkUpdate decides
	 * which handler and manager every download uses.
	 */
	private static NotificationManager nm;
	private static Notification notification;
	private static MyHandler myHandler;
	private HttpHandler baseDownload;
	/**
	 * Set to 10 in the constructor and reused as the notify/cancel id and as the PendingIntent
	 * request code.
	 */
	int notificationId=0;
	/**
	 * Despite its name, this is true while a download is running; it is set before the request
	 * starts and cleared on success or failure.
	 */
	private static boolean cancelUpdate=false;

	public ApkUpdate(Context context) {
		this.mContext = context;
		// The no-argument Handler binds to the constructing thread's Looper, so build this class
		// on a thread that has one, such as the main thread.
		myHandler=new MyHandler();
		nm = (NotificationManager) this.mContext
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notificationId=10;//主要是区分通知
	}

	/**
	 * Builds the update dialog. When forceUpdate is set, confirming starts the download
	 * but keeps the dialog open and does not call the cancel callback.
	 */
	public Dialog UpdateApk(final UpdateAPPDomain mDomain,final View.OnClickListener cancleOnclick) {
		String title="升级提示";
		if(!TextUtils.isEmpty(mDomain.releaseTitle))title=mDomain.releaseTitle;
		final boolean isForce=mDomain.forceUpdate;
		return getDialogUploadApkDialog(mContext, title, mDomain.releaseNote,isForce, cancleOnclick, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// A second tap during a running download only shows a toast, so two downloads
				// never write the same file at once.
				if(cancelUpdate){
					MyToast.showTost(mContext, "正在更新,请稍后");
					return;
				}
				if(!FileTool.isSDExist()){
					MyToast.showTost(mContext, "SD卡不存在，请检查SD卡");
					if(cancleOnclick!=null)cancleOnclick.onClick(view);
					return;
				}
				// The check uses whatever unit FileTool.getSDAvailaleSpace returns; anything below
				// 10 aborts and also runs the cancel callback.
				if(FileTool.getSDAvailaleSpace()<10){
					MyToast.showTost(mContext, "SD卡剩余存储空间不足");
					if(cancleOnclick!=null)cancleOnclick.onClick(view);
					return;
				}
				
				// The same releaseTitle and URL always map to the same cached path, which is what
				// lets a previous download be found and reused.
				final String filePath=getFilePath(mDomain.href, mDomain.releaseTitle);
				
				// A cached file with this app's package name, matching signatures and a version newer
				// than the installed one is installed directly, with no new download.
				if(checkApkExsit(filePath)){
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
					if(cancleOnclick!=null)cancleOnclick.onClick(view);
					return;
				}else if(!NetworkTool.NetworkAvailable(mContext)){
					MyToast.showTost(mContext, "当然无网络无法下载");
					if(cancleOnclick!=null)cancleOnclick.onClick(view);
					return;
				}else {
					// Set before the request is made so that a quick second tap is already
					// rejected.
					cancelUpdate=true;
					startNotice();
					baseDownload =HttpResultTool.baseDownload(mDomain.href.trim(), filePath, null, new RequestCallBack<File>() {

						@Override
						public void onFailure(HttpException error, String errorMsg) {
							Message msg = Message.obtain();
							msg.what = 2;
							myHandler.sendMessage(msg);
							cancelUpdate=false;
						}

						@Override
						public void onLoading(long totalLength, long loadLength,
								boolean isUploading) {
							super.onLoading(totalLength, loadLength, isUploading);
							// Skips progress when the server gives no length, which also avoids
							// dividing by zero.
							if(totalLength<=0)return;
							Message msg = Message.obtain();
							// The multiplication happens in long before dividing, e.g. 5,242,880
							// of 10,485,760 bytes gives 524,288,000 / 10,485,760 = 50.
							msg.arg1 = (int) ((loadLength * 100) / totalLength);
							msg.what = 0;
							LogHelper.sys("--onLoading--"+msg.arg1);
							myHandler.sendMessage(msg);
						}

						@Override
						public void onSuccess(
								ResponseInfo<File> responseInfo) {
							Message msg = Message.obtain();
							// The handler gets the planned path, not responseInfo's result, and
							// checks that file itself.
							msg.obj = new File(filePath);
							msg.what = 1;
							myHandler.sendMessage(msg);
							cancelUpdate=false;
						}

					});
					MyToast.showTost(mContext,(mContext!=null?mContext.getString(R.string.app_name):"术康")+"升级中,请稍后...");
					if(cancleOnclick!=null&&!isForce)cancleOnclick.onClick(view);
				}
			}
		});
	}
	
	/**
	 * Creates a non-clearable ongoing notification at 0%; MyHandler later edits this same static
	 * object, so it must exist before case 0 runs.
	 */
	protected void startNotice() {
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText ="术康开始下载";
		notification.when = System.currentTimeMillis();
		notification.defaults=Notification.DEFAULT_LIGHTS;
		notification.flags=Notification.FLAG_NO_CLEAR|Notification.FLAG_ONGOING_EVENT;
		notification.setLatestEventInfo(mContext, "术康", "0%", null);
		nm.notify(notificationId, notification); 
	}
	
	/**
	 * Shows the AlertDialog first, then replaces its window content with the custom layout. Back
	 * and outside touches are disabled, so only the two buttons close it.
	 */
	public static Dialog getDialogUploadApkDialog(Context context, String title,String info, final boolean isForce, final View.OnClickListener cancleOnClickListener, final View.OnClickListener okOnClickListener) {

		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		Window view = dialog.getWindow();
		view.setContentView(R.layout.dialog_upload_apk);
		TextView tv_msg_info=((TextView)view.findViewById(R.id.tv_msg_info));
		TextView tv_title=((TextView)view.findViewById(R.id.tv_title));
		if(info!=null)
			tv_msg_info.setText(info);
		if(title!=null)
			tv_title.setText(title);
		else view.findViewById(R.id.rl_title).setVisibility(View.GONE);
		View tv_ok = view.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (okOnClickListener != null) okOnClickListener.onClick(v);
				// With a forced update the dialog stays open after confirm; cancel below always
				// dismisses.
				if (!isForce) dialog.dismiss();
			}
		});
		View tv_cancle = view.findViewById(R.id.tv_cancle);
		tv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancleOnClickListener != null) cancleOnClickListener.onClick(v);
				dialog.dismiss();
			}
		});

		return dialog;
	}
	
	
	/**
	 * Creates the cache directory if needed and names the file by the MD5 of verName plus the
	 * URL's file name. If the hash is empty, a timestamp is used, so that path never matches a
	 * later call and the cache is never hit.
	 */
	public String getFilePath(String apkUrl,String verName){
		if(!FileTool.isExist(PathUtil.CACHEAPK))FileTool.mkdirFile(PathUtil.CACHEAPK);
		String tempName=MD5Tool.getMD5(verName+FileTool.GetFileName(apkUrl));
		if(TextUtils.isEmpty(tempName))tempName=""+System.currentTimeMillis();
		String fileName=tempName+".apk";
		return PathUtil.CACHEAPK+File.separator+fileName;
	}
	
	public boolean checkApkExsit(String filePath) {
		// Short-circuits in order: file exists, same package and signatures, then a strictly
		// higher versionCode.
		return FileTool.isExist(filePath)&&checkApkRight(filePath)&&isNewerThanInstalled(filePath);
	}
	
	private boolean isNewerThanInstalled(String filePath){
		try {
			PackageManager pm = mContext.getPackageManager();
			// getPackageArchiveInfo returns null for an unparseable file, which gives false, as
			// does any exception.
			PackageInfo info = pm.getPackageArchiveInfo(filePath, 0);
			PackageInfo current = pm.getPackageInfo(mContext.getPackageName(), 0);
			// An equal versionCode is not treated as newer, so the same version is downloaded
			// again instead of reinstalled.
			return info!=null&&info.versionCode>current.versionCode;
		} catch (Exception e) {
			return false;
		}
	}
	
	public boolean checkApkRight(String filePath){
		boolean isRight=false;
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES|PackageManager.GET_SIGNATURES);
			if(info!=null&&mContext.getPackageName().equals(info.packageName)){
				PackageInfo current = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
				isRight=sameSignatures(info.signatures, current.signatures);
			}
		} catch (Exception e) {}
		return isRight;
		
	}
	
	private static boolean sameSignatures(Signature[] archive, Signature[] installed){
		// Counts must match and be non-empty, and every archive signature must appear among the
		// installed ones; for example, archive [A] against installed [A, B] fails on length alone.
		if(archive==null||installed==null||archive.length==0||archive.length!=installed.length)return false;
		for(Signature a:archive){
			boolean found=false;
			for(Signature b:installed){
				if(a!=null&&a.equals(b)){found=true;break;}
			}
			if(!found)return false;
		}
		return true;
	}
	
	public void cancleNotification(){
		if(nm!=null)
			nm.cancel(notificationId);
	}
	
	/**
	 * 安装应用
	 * @param file
	 */
	private void Instanll(File file, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	/**
	 * Runs on the constructing thread's Looper, so notification and toast updates from download
	 * callbacks happen there.
	 */
	class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg!=null){
				switch (msg.what) {
				case 0:
					String name=(mContext!=null?mContext.getString(R.string.app_name):"术康");
					notification.setLatestEventInfo(mContext,name+"正在下载", msg.arg1 + "%", null);  
					nm.notify(notificationId, notification);  
					break;
				case 1:
					File apk=(File) msg.obj;
					// Re-checks package and signatures after download; a file that fails is
					// deleted, so the next attempt downloads it again.
					if(apk==null||!checkApkRight(apk.getPath())){
						if(apk!=null)apk.delete();
						MyToast.showTost(mContext, "下载失败");
						cancleNotification();
						break;
					}
					Intent notificationIntent = new Intent(mContext, MainTabActivity.class);
					// Tapping the completion notification would open MainTabActivity, but the
					// notification is canceled right after being posted.
					PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationId,notificationIntent, 0);
					notification.setLatestEventInfo(mContext, "术康下载完成", "100%", contentIntent);
					nm.notify(notificationId, notification);		
					cancleNotification();
					// No version check here, unlike the cached path; the installer is launched for
					// any file that passed the signature check.
					Instanll((File) msg.obj, mContext);
					break;
				case 2:
					MyToast.showTost(mContext, "下载失败");
					cancleNotification();
					break;
				default:
					break;
				}
			}
		}
	}
}
