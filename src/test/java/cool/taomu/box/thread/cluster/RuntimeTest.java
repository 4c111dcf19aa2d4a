/*
 * Exercises the cluster Runtime against a Redis on localhost:6379. Tasks serialized into the
 * globalQueue list are picked up by a worker and run as Groovy or JavaScript, and each records its
 * payload in the shared DONE list. Further tests check that execute keeps its thread running
 * without main, and that TaomuRunnable refuses blank scripts. They also check that TaomuRunnable
 * does not run tasks of an unsupported type or with a main_class lacking a method part.
 */
package cool.taomu.box.thread.cluster;

import static org.junit.jupiter.api.Assertions.*;

import com.google.inject.Guice;

import cool.taomu.box.ioc.guice.TaomuGuiceModule;
import cool.taomu.box.thread.cluster.entity.TaskEntity;
import cool.taomu.box.thread.cluster.entity.TaskEntity.ScriptType;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

public class RuntimeTest {

	/**
	 * Thread-safe because scripts add to it from worker threads while the test thread reads it;
	 * static so scripts can reach it by class name.
	 */
	public static final List<String> DONE = new CopyOnWriteArrayList<>();

	static TaskEntity task(ScriptType type, String mainClass, String payload) {
		TaskEntity task = new TaskEntity();
		task.setScriptType(type);
		task.setMain_class(mainClass);
		task.setScript("class Job { void run(String p) { " + RuntimeTest.class.getName() + ".DONE.add(p) } }");
		task.setPayload(payload);
		return task;
	}

	@Test
	public void workerRunsPushedTasks() throws Exception {
		try (Jedis jedis = new Jedis("localhost", 6379)) {
			jedis.del("globalQueue");
			// Runs in a daemon thread so the endless worker does not keep the JVM alive after the
			// test.
			Thread worker = new Thread(() -> Runtime.main(new String[] { "2" }));
			worker.setDaemon(true);
			worker.start();
			jedis.lpush("globalQueue".getBytes(), task(ScriptType.Groovy, "Job#run", "a").getBytes());
			jedis.lpush("globalQueue".getBytes(), task(ScriptType.Groovy, "Job#run", "b").getBytes());
			TaskEntity js = task(ScriptType.JavaScript, "Job#run", "c");
			js.setScript("function Job() {} Job.prototype.run = function(p) { Java.type('" + RuntimeTest.class.getName() + "').DONE.add(p) }");
			jedis.lpush("globalQueue".getBytes(), js.getBytes());
		}
		// Polls up to 100 times at 100 ms, about ten seconds, until all three payloads arrive.
		for (int i = 0; i < 100 && !DONE.containsAll(List.of("a", "b", "c")); i++) {
			Thread.sleep(100);
		}
		assertTrue(DONE.containsAll(List.of("a", "b", "c")), DONE.toString());
	}

	@Test
	public void executeStartsWithoutMain() throws Exception {
		Runtime runtime = Guice.createInjector(new TaomuGuiceModule().build(Runtime.class)).getInstance(Runtime.class);
		Thread worker = new Thread(() -> runtime.execute(new ArrayBlockingQueue<Runnable>(1)));
		worker.setDaemon(true);
		worker.start();
		worker.join(1000);
		assertTrue(worker.isAlive());
	}

	@Test
	public void badTasksAreRefusedOrLogged() {
		TaskEntity empty = task(ScriptType.Groovy, "Job#run", "empty");
		empty.setScript(" ");
		assertEquals("script 不能为空",
				assertThrows(IllegalArgumentException.class, () -> new TaomuRunnable(empty).run()).getMessage());
		new TaomuRunnable(task(ScriptType.Jython, "Job#run", "jython")).run();
		new TaomuRunnable(task(ScriptType.Groovy, "Job", "noMethod")).run();
		assertFalse(DONE.contains("jython") || DONE.contains("noMethod"));
	}
}
