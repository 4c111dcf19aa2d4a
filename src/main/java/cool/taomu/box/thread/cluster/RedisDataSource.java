/*
 * Hands out pooled Redis connections; each resource() call borrows a Jedis that the caller must
 * close to return it.
 */
package cool.taomu.box.thread.cluster;

import cool.taomu.box.inter.IDataSource;

import redis.clients.jedis.JedisPool;

/**
 * Redis 连接池，地址由系统属性 redis.host、redis.port 设置
 */
public class RedisDataSource implements IDataSource {

	private final JedisPool pool = new JedisPool(System.getProperty("redis.host", "localhost"),
			Integer.getInteger("redis.port", 6379));

	@Override
	public Object resource() {
		return pool.getResource();
	}
}
