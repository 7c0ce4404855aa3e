/*
 * Runs Runnables either on the Android main thread or on a freshly started background thread.
 * getMain and getSub hand out shared instances. execute asks the instance's buildExecutor for a
 * new Executor on every call and passes the task to it. The main variant posts to a Handler on the
 * main looper; the sub variant starts a new HandlerThread for each task and stops it once the task
 * has run.
 */
package com.quadania.mobileappsdk.http.httpservice;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ZTHandler {

  private static MainZTHandler mainZTHandler;
  private static SubThreadZTHandler subThreadZTHandler;

  public static synchronized ZTHandler getMain(){
    if (mainZTHandler==null){
      mainZTHandler = new MainZTHandler();
    }
    return mainZTHandler;
  }

  public static synchronized ZTHandler getSub(String threadName){
    // Only one sub handler is kept, and asking for a different name replaces it. For example,
    // getSub("a"), then getSub("b"), then getSub("a") builds three instances.
    if (subThreadZTHandler==null||!subThreadZTHandler.subThreadName.equals(threadName)){
      subThreadZTHandler = new SubThreadZTHandler(threadName);
    }
    return subThreadZTHandler;
  }



  static class MainZTHandler extends ZTHandler{

    @Override
      public Executor buildExecutor() {
        return new MainThreadExecutor();
      }

      static class MainThreadExecutor implements Executor{
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
          mHandler.post(runnable);
        }
      }
  }

  static class SubThreadZTHandler extends ZTHandler{

    private String subThreadName;

    public SubThreadZTHandler(String subThreadName) {
      this.subThreadName = subThreadName;
    }

    @Override
    public Executor buildExecutor() {
      // Every call starts a new thread under the same name, so two tasks never share a thread.
      HandlerThread subThread = new HandlerThread(subThreadName);
      subThread.start();
      return new SubThreadExecutor(subThread);
    }

    //每次执行都新建子线程，任务执行完后自动退出
    class SubThreadExecutor implements Executor{

      private Handler mHandler;
      private HandlerThread mSubThread;

      public SubThreadExecutor(HandlerThread handlerThread) {
        this.mSubThread = handlerThread;
        // getLooper waits until the started thread has its looper ready, which is why
        // buildExecutor starts the thread before building this.
        this.mHandler = new Handler(mSubThread.getLooper());
      }

      @Override
      public void execute(Runnable runnable) {
        AutoExitRunnable autoExitRunnable = new AutoExitRunnable(mSubThread,runnable);
        mHandler.post(autoExitRunnable);
      }
    }
  }

  private class AutoExitRunnable implements Runnable{

    private Runnable runnable;
    private HandlerThread subThread;

    public AutoExitRunnable(HandlerThread subThread,Runnable runnable) {
      this.runnable = runnable;
      this.subThread = subThread;
    }

    @Override
    public void run() {
      runnable.run();   //执行runnable
      // This is reached only if the task returns normally; quit ends the looper so the thread
      // exits.
      subThread.quit(); //执行完runnable，退出当前线程
    }
  }


  public void execute(Runnable runnable){
    buildExecutor().execute(runnable);
  }

  /**
   * The base class has no executor, so execute works only on the two subclasses, which override
   * this.
   */
  public Executor buildExecutor() {
    return null;
  }
}
