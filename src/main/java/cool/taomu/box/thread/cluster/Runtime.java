/*
 * Pulls Java-serialized tasks from the Redis list "globalQueue" and runs them on a fixed-size
 * thread pool. main obtains this object from Guice so the "redis" data source is injected. It may
 * override the pool size from the first argument, then calls execute, which never returns. Each
 * pass waits for a task, wraps it in a TaomuRunnable and submits it, and TaomuRunsPolicy handles
 * tasks the full pool refuses.
 */
package cool.taomu.box.thread.cluster;

import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import cool.taomu.box.inter.IDataSource;
import cool.taomu.box.ioc.ann.Binder;
import cool.taomu.box.ioc.ann.Binders;
import cool.taomu.box.ioc.entity.Scope;
import cool.taomu.box.ioc.guice.TaomuGuiceModule;
import cool.taomu.box.thread.cluster.entity.TaskEntity;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;

import redis.clients.jedis.Jedis;

@Binders(@Binder(bind = IDataSource.class, to = RedisDataSource.class, named = "redis", in = Scope.SINGLETON))
public class Runtime {

	private int coreSize = java.lang.Runtime.getRuntime().availableProcessors();

	@Named("redis")
	@Inject
	private IDataSource ds;

	public void execute(BlockingQueue<Runnable> workQueue) {
		TaomuRunsPolicy policy = new TaomuRunsPolicy(this.ds);
		ThreadPoolExecutor threadPool = 
				new ThreadPoolExecutor(coreSize, coreSize, 60, 
						TimeUnit.SECONDS, workQueue, policy);
		
		while (true) {
			try (Jedis jedis = (Jedis) this.ds.resource()) {
				// A timeout of 0 makes brpop wait indefinitely; element 1 of the reply is the
				// popped value, and element 0 is the list name.
				byte[] taskEntityBytes = jedis.brpop(0, "globalQueue".getBytes()).get(1);
				TaskEntity taskEntity = SerializationUtils.deserialize(taskEntityBytes);
				TaomuRunnable taomuRunnable = new TaomuRunnable(taskEntity);

				threadPool.execute(taomuRunnable);
			}
		}
	}

	public static void main(String[] args) {
		Runtime runtime = Guice.createInjector(new TaomuGuiceModule().build(Runtime.class)).getInstance(Runtime.class);
		// This runs after injection but before execute, so an argument of "8" gives 8 threads and
		// 8 queue slots.
		runtime.coreSize = args.length > 0 ? Integer.parseInt(args[0]) : runtime.coreSize;
		runtime.execute(new ArrayBlockingQueue<Runnable>(runtime.coreSize));
	}

}
