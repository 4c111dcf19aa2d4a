package cool.taomu.box.thread.cluster;

import static org.junit.jupiter.api.Assertions.*;

import cool.taomu.box.thread.cluster.entity.TaskEntity;
import cool.taomu.box.thread.cluster.entity.TaskEntity.ScriptType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

public class RuntimeTest {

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
			Thread worker = new Thread(() -> Runtime.main(new String[] { "2" }));
			worker.setDaemon(true);
			worker.start();
			jedis.lpush("globalQueue".getBytes(), task(ScriptType.Groovy, "Job#run", "a").getBytes());
			jedis.lpush("globalQueue".getBytes(), task(ScriptType.Groovy, "Job#run", "b").getBytes());
		}
		for (int i = 0; i < 100 && DONE.size() < 2; i++) {
			Thread.sleep(100);
		}
		assertTrue(DONE.containsAll(List.of("a", "b")), DONE.toString());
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
