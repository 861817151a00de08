package rx.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.a_2;
import io.reactivex.internal.schedulers.c_2;
import io.reactivex.internal.schedulers.d_2;
import io.reactivex.internal.schedulers.h_2;
import io.reactivex.internal.schedulers.i_2;

import java.util.concurrent.Callable;

public final class RxSchedulers {

	static final Scheduler singleScheduler = plugins.SchedulerPlugins.initSingleScheduler(new SingleCallable());

	static final Scheduler computationScheduler = plugins.SchedulerPlugins.initComputationScheduler(new ComputationCallable());

	static final Scheduler ioScheduler = plugins.SchedulerPlugins.initIoScheduler(new IoCallable());

	/**
	 * Taken directly, not passed through a plugin init hook like the others.
	 */
	static final Scheduler trampolineScheduler = i_2.g();

	/**
	 * Each holder class is loaded, and its scheduler built, only when its callable first runs.
	 */
	static final Scheduler newThreadScheduler = plugins.SchedulerPlugins.initNewThreadScheduler(new NewThreadCallable());

	public static Scheduler getSingle() {
		// This hands back the computation scheduler after its plugin hook, not the single
		// scheduler.
		return plugins.SchedulerPlugins.onComputationScheduler(computationScheduler);
	}

	public static Scheduler getTrampoline() {
		// Returned as stored, with no plugin hook applied on read.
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

	static final class SingleHolder {
		static final Scheduler scheduler = new h_2();
	}

	static final class ComputationHolder {
		static final Scheduler scheduler = new a_2();
	}

	static final class IoHolder {
		static final Scheduler scheduler = new c_2();
	}

	static final class NewThreadHolder {
		static final Scheduler scheduler = new d_2();
	}
}
