package unnamed;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.datatransport.Priority;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Queues reports on a single worker thread and tracks a step value that rises while the queue is full.
 */
public final class RateLimiter {

  public final double maxCapacity;
  public final double refillRate;
  public final long intervalMillis;
  public final ReportSender sender;
  public final ReportUploader uploader;

  public final long creationTime;

  public final ArrayBlockingQueue<Runnable> queue;
  public final ThreadPoolExecutor executor;
  public final int maxSize;
  public int tokens;
  public long lastUpdateTime;


  /**
   * Initializes the rate limiter.
   *
   * @param maxCapacity    the queue capacity
   * @param refillRate     the stored refill rate
   * @param intervalMillis the length of one step in milliseconds
   * @param reportSender   the sender the reports are handed to
   * @param reportUploader the uploader
   */
  @SuppressLint("ThreadPoolCreation")
  public RateLimiter(double maxCapacity, double refillRate, long intervalMillis,
      ReportSender reportSender, ReportUploader reportUploader) {
    this.maxCapacity = maxCapacity;
    this.refillRate = refillRate;
    this.intervalMillis = intervalMillis;
    this.sender = reportSender;
    this.uploader = reportUploader;

    this.creationTime = SystemClock.elapsedRealtime();

    double capacity = this.maxCapacity;
    // Capacity is truncated, so 10.7 gives a queue of 10; below 1, ArrayBlockingQueue throws
    // IllegalArgumentException.
    maxSize = (int) capacity;
    queue = new ArrayBlockingQueue<>(maxSize);
    // One worker thread is fed from the bounded queue; with the worker busy and the queue full,
    // execute is rejected.
    executor = new ThreadPoolExecutor(1, 1,
        0L,
        TimeUnit.MILLISECONDS,
        queue
    );

    this.tokens = 0;
    this.lastUpdateTime = 0;
  }

  /**
   * Moves the step value by whole intervals: up while the queue is full, capped at 100, and down
   * otherwise, floored at 0. With a 60000 ms interval, 150000 ms elapsed gives 2 steps.
   * lastUpdateTime advances only when the value changes, so partial intervals keep adding up. An
   * interval of 0 throws ArithmeticException.
   */
  public final int refillTokens() {
    if (lastUpdateTime == 0) {
      this.lastUpdateTime = System.currentTimeMillis();
    }
    int minutesPassed = (int) ((System.currentTimeMillis() - lastUpdateTime) / intervalMillis);
    int newTokens;
    if (queue.size() == maxSize) {
      newTokens = Math.min(100, this.tokens + minutesPassed);
    } else {
      newTokens = Math.max(0, tokens - minutesPassed);
    }
    if (this.tokens != newTokens) {
      this.tokens = newTokens;
      this.lastUpdateTime = System.currentTimeMillis();
    }
    return newTokens;
  }


  /**
   * Hands the report straight to the sender at HIGHEST priority. The sender must be a
   * ReportSenderImpl or the cast throws ClassCastException.
   */
  public final void enqueueReport(final ReportWithSession report, final TaskCompletionSource tcs) {
    Log.isLoggable("FirebaseCrashlytics", Log.DEBUG);

    long TWO_SECONDS = 2 * 1000L;
    // True only during the first two seconds after this limiter was built.
    boolean isOldReport =
        (SystemClock.elapsedRealtime() - creationTime) < TWO_SECONDS;

    //Here we send the report to the sender to process the report
    ((ReportSenderImpl) this.sender)
        .send(
            new SendRequest(report.report, Priority.HIGHEST, null),
            new UploadCallback(
                this, tcs, isOldReport, report)
        );
  }

  /**
   * Starts a flush on a new thread and waits up to two seconds for it to finish.
   */
  @SuppressLint({"DiscouragedApi", "ThreadPoolCreation"})
  public void flushScheduledReportsIfAble() {
    final CountDownLatch uploadLatch = new CountDownLatch(1);
    Thread thread = new Thread(
        new Runnable() {
          @Override
          public void run() {
            uploader.flush(true);
            // Not reached if flush throws, in which case the caller waits out the full two
            // seconds.
            uploadLatch.countDown();
          }
        });
    thread.start();

    // Wait up to two seconds, ignoring interrupts but restoring the flag afterwards
    boolean interrupted = false;
    try {
      long remainingNanos = TimeUnit.SECONDS.toNanos(2L);
      long deadline = System.nanoTime() + remainingNanos;
      while (true) {
        try {
          // The result is ignored, so a timeout and a finished flush look the same to the caller,
          // and the flush thread keeps running after a timeout.
          uploadLatch.await(remainingNanos, TimeUnit.NANOSECONDS);
          return;
        } catch (InterruptedException e) {
          interrupted = true;
          // After an interrupt only the time left to the original deadline is waited; once that is
          // negative, await returns at once.
          remainingNanos = deadline - System.nanoTime();
        }
      }
    } finally {
      if (interrupted) {
        Thread.currentThread().interrupt();
      }
    }
  }
}
