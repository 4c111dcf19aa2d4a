package cool.taomu.box.thread.cluster;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import cool.taomu.box.inter.IDataSource;
import cool.taomu.box.thread.cluster.entity.TaskEntity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.SerializationUtils;

import redis.clients.jedis.Jedis;

public class Runtime {

	private int coreSize;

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
				String taskEntityStr = jedis.brpop(0, "globelQueue").get(0);
				TaskEntity taskEntity = SerializationUtils.deserialize(taskEntityStr.getBytes());
				TaomuRunnable taomuRunnable = new TaomuRunnable(taskEntity);

				threadPool.execute(taomuRunnable);
			}
		}
	}

	public static void main(String[] args) {

	}

}
