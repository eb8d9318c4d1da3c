package com.torsavel.postop.paitent.android.ui.acitivty.qr.zxing.common;

import android.os.AsyncTask;

/**
 * Abstraction over AsyncTask.execute().
 */
public interface AsyncTaskExecInterface {
  
  <T> void execute(AsyncTask<T,?,?> task, T... args);
  
}
