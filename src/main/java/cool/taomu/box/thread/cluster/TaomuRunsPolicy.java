/*
 * Handles tasks that the thread pool refuses. A TaomuRunnable is serialized and pushed back onto
 * its task's Redis queue so a worker can pop it again. If Redis fails, and for any other non-null
 * Runnable, it falls back to CallerRunsPolicy, which runs the task on the submitting thread unless
 * the pool is shut down.
 */
package cool.taomu.box.thread.cluster;

import cool.taomu.box.inter.IDataSource;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.Jedis;

public class TaomuRunsPolicy extends ThreadPoolExecutor.CallerRunsPolicy {

	private final static Logger LOG = LoggerFactory
			.getLogger(TaomuRunsPolicy.class);

	private IDataSource ds;

	public TaomuRunsPolicy(IDataSource ds) {
		this.ds = ds;
	}

	protected void _rejectedExecution(TaomuRunnable r, ThreadPoolExecutor executor) {
		LOG.info("TaomuTask当前被拒绝任务为:{}", r.getTask().getMain_class());
		// 放回任务所属队列，失败时在调用线程中执行
		try (Jedis jedis = (Jedis) this.ds.resource()) {
			byte[] bytes = r.getTask().getBytes();
			// lpush adds at the left while the worker's brpop takes from the right, so the
			// returned task waits behind those already queued.
			jedis.lpush(r.getTask().getQueue().getBytes(), bytes);
		} catch (Exception e2) {
			LOG.info("网络异常：",e2);
			super.rejectedExecution(r, executor);
		}
	}

	protected void _rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		LOG.info("当前被拒绝任务为:{}", r.toString());
		// 转为单线程执行
		super.rejectedExecution(r, executor);
	}

	@Override
	public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
		if(r instanceof TaomuRunnable) {
			_rejectedExecution((TaomuRunnable)r,executor);
			return;
		} else if(r != null){
			_rejectedExecution(r,executor);
			return;
		} else {
			throw new IllegalArgumentException("Unhandled parameter types: " + Arrays.<Object>asList(r, executor).toString());
		}
	}
}
