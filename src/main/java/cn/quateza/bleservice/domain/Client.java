/*
 * Links a remote caller's binder token to its device-info and scan callbacks; when that process
 * dies, binderDied sets both callbacks to null.
 */
package cn.quateza.bleservice.domain;

import android.os.IBinder;
import android.support.annotation.NonNull;

import cn.quateza.bleservice.IDeviceInfoCallback;
import cn.quateza.bleservice.IScanCallback;

public class Client implements IBinder.DeathRecipient {
	 final IBinder token;
	 public IDeviceInfoCallback deviceInfoCallback;
	 public IScanCallback scanCallback;
	 
	 public Client(@NonNull final IBinder token){
		 this.token = token;
	 }

	 public IBinder getToken(){
		 return this.token;
	 }

	 @Override
	 public void binderDied()  {
		this.deviceInfoCallback  = null;
		this.scanCallback = null;
	 }
	 
}
