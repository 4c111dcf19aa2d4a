/*
 * Checks the rejection handler for cluster tasks. A rejected task normally goes back, unexecuted,
 * onto its own Redis queue. When Redis is unreachable, the task runs on the calling thread
 * instead.
 */
package cool.taomu.box.thread.cluster;

import static org.junit.jupiter.api.Assertions.*;

import com.google.inject.Guice;
import com.google.inject.Key;
import com.google.inject.name.Names;

import cool.taomu.box.inter.IDataSource;
import cool.taomu.box.ioc.guice.TaomuGuiceModule;
import cool.taomu.box.thread.cluster.entity.TaskEntity;
import cool.taomu.box.thread.cluster.entity.TaskEntity.ScriptType;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

public class TaomuRunsPolicyTest {

	/**
	 * Only passed to rejectedExecution; no task is ever submitted to it.
	 */
	private final ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS, new SynchronousQueue<>());

	@Test
	public void rejectedTaskGoesBackToItsQueue() {
		IDataSource ds = Guice.createInjector(new TaomuGuiceModule().build(Runtime.class))
				.getInstance(Key.get(IDataSource.class, Names.named("redis")));
		TaskEntity task = RuntimeTest.task(ScriptType.Groovy, "Job#run", "back");
		task.setQueue("testQueue");
		try (Jedis jedis = (Jedis) ds.resource()) {
			jedis.del("testQueue");
			new TaomuRunsPolicy(ds).rejectedExecution(new TaomuRunnable(task), pool);
			// Round-trips the task through Java serialization; an equal uuid shows the same task
			// came back to testQueue.
			TaskEntity back = SerializationUtils.deserialize(jedis.rpop("testQueue".getBytes()));
			assertEquals(task.getUuid(), back.getUuid());
		}
		assertFalse(RuntimeTest.DONE.contains("back"));
	}

	@Test
	public void rejectedTaskRunsInCallerWhenRedisFails() {
		// Port 1 makes every connection attempt fail, forcing the fallback path; the lambda fits
		// IDataSource's single method.
		new TaomuRunsPolicy(() -> new Jedis("localhost", 1))
				.rejectedExecution(new TaomuRunnable(RuntimeTest.task(ScriptType.Groovy, "Job#run", "caller")), pool);
		assertTrue(RuntimeTest.DONE.contains("caller"));
	}
}
