/*
 * Counts ticks on a background thread and hands each tick number to a listener on the thread that
 * built the timer. The worker sleeps interval ms, checks the shared stopped flag, then posts a
 * message whose arg1 is the tick index from 1. The constructor runs init before start2 can be
 * used, and start2 starts the thread only once.
 */
package util2;

import android.os.Handler;
import android.os.Message;

public class TickTimer{
	protected Thread thread;
	protected TickListener listener;
	protected boolean stopped;
	protected Handler handler;
	protected int interval;
	protected int count;
	protected Runnable task;

	public TickTimer(int interval, int count, TickListener listener){
		this.interval = interval;
		this.count = count;
		this.listener = listener;
		init();
	}

	public synchronized void stop(){
		stopped = true;
	}

	protected void init(){
		// With count 0 the loop sends nothing and the thread ends at once.
		if(count >= 0){
			task = new Runnable(){
				public void run(){
					for(int i = 1; i <= count; i ++){
						try{
							Thread.sleep(interval);
						} catch(Throwable e){
							e.printStackTrace();
						}
						if(isStopped()){
							return;
						}
						Message msg = handler.obtainMessage();
						msg.arg1 = i;
						msg.what = 0x1111;
						handler.sendMessage(msg);
					}
				}
			};
		}else{
			// A negative count ticks until stopped
			task = new Runnable(){
				public void run(){
					int i = 0;
					for(;;){
						i ++;
						try{
							Thread.sleep(interval);
						} catch(Throwable e){
							e.printStackTrace();
						}
						if(isStopped()){
							return;
						}
						Message msg = handler.obtainMessage();
						msg.arg1 = i;
						msg.what = 0x1111;
						handler.sendMessage(msg);
					}
				}
			};
		}
		handler = new Handler(){
			public void handleMessage(	Message msg){
				// Checked again because a message may already be queued when stop is called.
				if(msg.what == 0x1111 && !stopped){
					listener.onTick(msg.arg1);
				}
			}
		};
	}

	public synchronized boolean isStopped(){
		return stopped;
	}

	public void start2(){
		if(thread == null){
			thread = new Thread(task);
			thread.start();
		}
	}

	public interface TickListener{
		void onTick(int progress);
	}
}
