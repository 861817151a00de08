/*
 * Creates RxJava's standard schedulers through the RxJavaPlugins init hooks, so any registered
 * hook can replace each one. Each callable returns a scheduler from its own holder class, so a
 * holder builds its scheduler only when its callable runs. getSingle passes its scheduler through
 * the plugin hook on every call; getTrampoline returns the shared trampoline instance directly.
 */
package rx.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.ComputationScheduler;
import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.NewThreadScheduler;
import io.reactivex.internal.schedulers.SingleScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;

public final class RxSchedulers {

	/**
	 * Set once when the class loads; the init hook runs the callable or hands it to a registered
	 * handler.
	 */
	static final Scheduler singleScheduler = RxJavaPlugins.initSingleScheduler(new SingleCallable());

	static final Scheduler computationScheduler = RxJavaPlugins.initComputationScheduler(new ComputationCallable());

	static final Scheduler ioScheduler = RxJavaPlugins.initIoScheduler(new IoCallable());

	/**
	 * Taken straight from the trampoline instance, with no init hook.
	 */
	static final Scheduler trampolineScheduler = TrampolineScheduler.instance();

	static final Scheduler newThreadScheduler = RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());

	public static Scheduler getSingle() {
		// The hook is applied on each call, so a handler set later still affects the scheduler
		// returned.
		return RxJavaPlugins.onSingleScheduler(singleScheduler);
	}

	public static Scheduler getTrampoline() {
		return trampolineScheduler;
	}

	static final class SingleCallable implements Callable<Scheduler> {
		@Override
		public Scheduler call() throws Exception {
			return SingleHolder.scheduler;
		}
	}

	static final class ComputationCallable implements Callable<Scheduler> {
		@Override
		public Scheduler call() throws Exception {
			return ComputationHolder.scheduler;
		}
	}

	static final class IoCallable implements Callable<Scheduler> {
		@Override
		public Scheduler call() throws Exception {
			return IoHolder.scheduler;
		}
	}

	static final class NewThreadCallable implements Callable<Scheduler> {
		@Override
		public Scheduler call() throws Exception {
			return NewThreadHolder.scheduler;
		}
	}

	/**
	 * Holder classes load only when first touched, so each scheduler is created only when its
	 * callable is invoked.
	 */
	static final class SingleHolder {
		static final Scheduler scheduler = new SingleScheduler();
	}

	static final class ComputationHolder {
		static final Scheduler scheduler = new ComputationScheduler();
	}

	static final class IoHolder {
		static final Scheduler scheduler = new IoScheduler();
	}

	static final class NewThreadHolder {
		static final Scheduler scheduler = new NewThreadScheduler();
	}
}
