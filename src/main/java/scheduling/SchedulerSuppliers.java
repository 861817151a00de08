package scheduling;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * Default RxJava schedulers. They come from RxJava's Schedulers, which builds each lazily and
 * passes it through the RxJavaPlugins hooks, so a hook can replace it.
 */
public final class SchedulerSuppliers {
    /**
     * The hook runs on every call, so a replacement installed later still takes effect.
     */
    public static Scheduler computation() {
        return Schedulers.computation();
    }

    /**
     * Every call builds a new scheduler around the executor; nothing is cached.
     */
    public static Scheduler fromExecutor(Executor executor) {
        return new ExecutorScheduler(executor, false, false);
    }

    public static Scheduler single() {
        return Schedulers.single();
    }

}
