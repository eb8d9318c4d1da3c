/*
 * Cycles a ViewSwitcher through items from a ViewAdapter on a timer. start() posts message 10086
 * to a SwitchHandler, which calls showNext and then reposts itself after the interval. showNext
 * and showPrevious move position with wrap-around, let the adapter fill the hidden child, attach a
 * click listener and notify OnSwitchListenner before the switch animates. pauseView and restart
 * only gate the switching, so the timer keeps running while paused. startNewGroup queues new data,
 * which the adapter swaps in on its next item lookup. Call setFactory and setViewAdapter before
 * start; destoryView stops the timer.
 */
package com.torsavel.postop.paitent.android.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewSwitcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的定时切换View控件
 */
public class MyViewSwicher extends ViewSwitcher {

	private final String TAG = MyViewSwicher.class.getSimpleName();
	/**
	 * Created on the first start() and dropped by destoryView. Its interval is fixed when it is
	 * created, so setSwitchDuration only affects a handler created later.
	 */
	private SwitchHandler swichHandler;
	/**自动切换间隔时长*/
    private int switchDuration = 2000;
    private ViewAdapter adapter;
    private int position = -1;
    private boolean isPaused;
    private Context context;
    private OnItemClickListener onItemClickListener;
    private OnSwitchListenner onSwitchListener;
    private boolean hasStarted;

    /**
     * Holds the switcher weakly, so a pending message does not keep the view alive. Once the view
     * is gone, the loop stops posting.
     */
    private static class SwitchHandler extends Handler {
         private WeakReference<MyViewSwicher> mOuter;
         private final int duration;

        SwitchHandler(MyViewSwicher outer,int switchDuration) {
            this.mOuter = new WeakReference<>(outer);
            // A zero or negative interval falls back to 2000 ms.
            if(switchDuration>0){
               this.duration=switchDuration;
            }else{
               this.duration=2000;
            }

        }

        @Override
        public synchronized void handleMessage(Message msg) {
            if(msg != null ){
               if(msg.what==10086){
                   // Clearing queued ticks first keeps a single chain running, for example when
                   // start() has been called twice.
                   this.removeMessages(10086);
                   if (mOuter.get() != null) {
                       mOuter.get().showNext();
                       Message msgg = obtainMessage();
                       msgg.what=10086;
                       this.sendMessageDelayed(msgg, duration);
                   }
               }
            }
            super.handleMessage(msg);
        }
    }

    public MyViewSwicher(Context context) {
        this(context, null);
    }

    public MyViewSwicher(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyViewSwicher setSwitchDuration(int duration) {
        this.switchDuration = duration;
        return this;
    }

    /**
     *  判断是否已经开始启动
     * @return
     */
    public boolean getStartStatus() { return this.hasStarted;}

    /**
     * 恢复自动切换
     */
    public void restart(){
        this.isPaused=false;
    }
    /**
     * 停止自动切换
     */
    public void pauseView() {
        // The handler is not stopped: ticks still arrive, and showNext ignores them until
        // restart().
        this.isPaused = true;
    }

    public MyViewSwicher setViewAdapter(ViewAdapter adapter) {
        this.adapter = adapter;
        return this;
    }

    public MyViewSwicher setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public MyViewSwicher setOnSwitchListener(OnSwitchListenner listener){
        this.onSwitchListener=listener;
        return this;
    }

    /**
     * init swicher
     */
    public void start() {
        // Reuses the handler if one exists, clears pending ticks, resets position to -1 and posts
        // a tick at once, so the first item appears without waiting an interval.
        if (this.swichHandler == null) {
            this.swichHandler = new SwitchHandler(this,switchDuration);
        }
        this.swichHandler.removeMessages(10086);
        this.swichHandler.removeCallbacks(null);
        this.position=-1;
        Message msg = this.swichHandler.obtainMessage(10086);
        msg.what=10086;
        this.hasStarted=true;
        this.swichHandler.sendMessage(msg);
    }

    /**
     * 插入一批数据，在适当的时候自动无延时过度到这些数据页面中
     * 具体的切换次数由获取点来决定，调用该方法后会在当前动作完成后自动切换，
     * 此处你需要考虑到自己传入数据的格式。
     * @param mNextGroupData
     */
    public <T> void startNewGroup(@NonNull List<T> mNextGroupData) {
        if(adapter==null){
            throw new NullPointerException("You should init ViewAdapter before do this step!");
        }
        // Resetting position makes the next switch show index 0 of the new group.
        this.position=-1;
        adapter.setNextGroupData(mNextGroupData);
    }

    /**
     * ViewSwitcher accepts at most two children and setFactory adds two, so any existing children
     * are removed first.
     */
    @Override
    public final void setFactory(ViewSwitcher.ViewFactory factory) {
        removeAllViews();
        super.setFactory(factory);
    }

    @Override
    public void showNext() {
       if(!isPaused){
          if(this.adapter!=null){
                // Wraps to 0 after the last index: with 3 items, position 2 goes to 0. getCount is
                // read before getItem can swap in a queued group.
                position = position < adapter.getCount() - 1 ? (position + 1) : (position = 0);
                // The adapter fills the hidden child, which becomes visible on super.showNext(),
                // and a fresh click listener replaces the previous one.
                adapter.setView(position, super.getNextView(), this.adapter.getItem(position)).setOnClickListener(new OnClickListener());
                if(onSwitchListener!=null){
                    onSwitchListener.onSwitchListenner(position,this.adapter.getItem(position));
                }
                super.showNext();
            }
       }

    }



    /**
     * Removes pending ticks and drops the handler, so the next start() builds a new one with the
     * current interval. hasStarted stays true.
     */
    public void destoryView() {
        if (this.swichHandler != null) {
            this.swichHandler.removeMessages(10086);
            this.swichHandler.removeCallbacks(null);
            this.swichHandler=null;
        }
    }

    @Override
    public void showPrevious() {
        if(!isPaused && this.adapter!=null && this.adapter.getCount()>0){
            // Steps back with wrap-around, so from 0 it moves to the last index. Unlike showNext,
            // this requires a non-empty adapter.
            position = position > 0 ? (position - 1) : (position = adapter.getCount() - 1);
            adapter.setView(position, super.getNextView(), this.adapter.getItem(position)).setOnClickListener(new OnClickListener());
            if(onSwitchListener!=null){
                onSwitchListener.onSwitchListenner(position,this.adapter.getItem(position));
            }
            super.showPrevious();
        }
    }

    //判断是否有点击事件
    @Override
    public boolean hasOnClickListeners() {
        return super.hasOnClickListeners();
    }

    /**
     * Holds the current item list and an optional queued group. A subclass binds an item to a view
     * in setView.
     */
    public abstract static class ViewAdapter<T> {
        private List<T> mNextGroupData;
        private List<T> mCurrentGroupData = new ArrayList<>();

        public ViewAdapter(List<T> datas) {
            if (datas != null) {
                mCurrentGroupData = datas;
            }
        }

        /**
         * A null list leaves an empty current list.
         */
        protected void setData(List<T> datas) {
            mCurrentGroupData = new ArrayList<>();
            if (datas != null) {
                mCurrentGroupData = datas;
            }
        }

        protected void setNextGroupData(List<T> datas) {
            mNextGroupData = datas;
        }

        protected abstract View setView(int position, View convertView, T item);

        private T getItem(int position) {
            T data = null;
            if (position < 0) {
                position = 0;
            }
            // A non-empty queued group replaces the current one on the first lookup after it was
            // set. An empty queued group stays waiting.
            if (this.mNextGroupData != null && this.mNextGroupData.size() > 0) {
                this.mCurrentGroupData = mNextGroupData;
                this.mNextGroupData = null;
            }
            if (this.mCurrentGroupData.size() != 0) {
                // Positions past the end wrap by modulo, so position 3 on a two-item list returns
                // item 1. An empty list yields null, and negative positions read index 0.
                data = position < mCurrentGroupData.size() ? mCurrentGroupData.get(position) : mCurrentGroupData.get(position % mCurrentGroupData.size());
            }
            return data;
        }

        private int getCount() {
            return this.mCurrentGroupData.size();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    /**
     * Reports the position at click time, which is the item most recently switched in. It looks
     * the item up again, and that lookup can swap in a queued group.
     */
    private class OnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, adapter.getItem(position));
            }
        }
    }

    /**
     * 切换监听事件
     */
     public interface OnSwitchListenner{
        void onSwitchListenner(int position,Object item);
    }

}
