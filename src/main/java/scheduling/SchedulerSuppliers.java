package scheduling;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.schedulers.ExecutorScheduler;
import io.reactivex.rxjava3.internal.schedulers.a_2;
import io.reactivex.rxjava3.internal.schedulers.d_2;
import io.reactivex.rxjava3.internal.schedulers.e_2;
import io.reactivex.rxjava3.internal.schedulers.i_2;
import io.reactivex.rxjava3.internal.schedulers.j_2;

import java.util.concurrent.Executor;

import app.function.ThrowingSupplier;
import hooks.RxSchedulerHooks;

/**
 * Default RxJava schedulers. Each is created lazily and passed through RxSchedulerHooks, so a hook
 * can replace it.
 */
public final class SchedulerSuppliers {
    static final Scheduler computation;
    static final Scheduler io;
    static final Scheduler newThread;
    static final Scheduler single;
    static final Scheduler trampoline;

    static final class ComputationSupplier implements ThrowingSupplier<Scheduler> {
        ComputationSupplier() {
        }

        public Scheduler get() {
            return ComputationHolder.instance;
        }
    }

    static final class IoSupplier implements ThrowingSupplier<Scheduler> {
        IoSupplier() {
        }

        public Scheduler get() {
            return IoHolder.instance;
        }
    }

    static final class NewThreadSupplier implements ThrowingSupplier<Scheduler> {
        NewThreadSupplier() {
        }

        public Scheduler get() {
            return NewThreadHolder.instance;
        }
    }

    static final class SingleSupplier implements ThrowingSupplier<Scheduler> {
        SingleSupplier() {
        }

        public Scheduler get() {
            return SingleHolder.instance;
        }
    }

    /**
     * Holder classes: a scheduler is built only when its holder is first touched. That happens
     * inside the supplier's get, so if a hook never calls get, the default is never created.
     */
    static final class NewThreadHolder {
        static final Scheduler instance = new e_2();
    }

    static final class SingleHolder {
        static final Scheduler instance = new d_2();
    }

    static final class IoHolder {
        static final Scheduler instance = new a_2();
    }

    static final class ComputationHolder {
        static final Scheduler instance = new i_2();
    }

    static {
        // The hooks receive the supplier rather than a scheduler, which keeps creation lazy.
        // Trampoline gets no init hook.
        ThrowingSupplier<Scheduler> computation2 = new ComputationSupplier();
        computation = RxSchedulerHooks.initComputation(computation2);
        ThrowingSupplier<Scheduler> io2 = new IoSupplier();
        io = RxSchedulerHooks.initIo(io2);
        ThrowingSupplier<Scheduler> single2 = new SingleSupplier();
        single = RxSchedulerHooks.initSingle(single2);
        trampoline = j_2.c();
        ThrowingSupplier<Scheduler> newThread2 = new NewThreadSupplier();
        newThread = RxSchedulerHooks.initNewThread(newThread2);
    }

    /**
     * The hook runs on every call, so a replacement installed later still takes effect.
     */
    public static Scheduler computation() {
        return RxSchedulerHooks.onComputation(computation);
    }

    /**
     * Every call builds a new scheduler around the executor; nothing is cached.
     */
    public static Scheduler fromExecutor(Executor executor) {
        return new ExecutorScheduler(executor, false, false);
    }

    public static Scheduler single() {
        return RxSchedulerHooks.onSingle(single);
    }

}
