/*
 * Serializable description of one script task that travels through Redis as Java-serialized bytes.
 * getBytes produces those bytes, and the worker loop turns them back with
 * SerializationUtils.deserialize. Every field, the script text included, goes into them. Each new
 * instance gets a random UUID, and a task targets "globalQueue" unless a queue name is given.
 */
package cool.taomu.box.thread.cluster.entity;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang3.SerializationUtils;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtend.lib.annotations.ToString;
import org.eclipse.xtext.xbase.lib.Pure;
import org.eclipse.xtext.xbase.lib.util.ToStringBuilder;

@Accessors
@ToString
public final class TaskEntity implements Serializable {

	private String uuid;

	/**
	 * main_class#main_method
	 */
	private String main_class;

	public enum ScriptType {
		None, Groovy, JavaScript, Jython, JRuby, Bsh
	}

	public enum DeplyType {
		None, Deply, Redeployment
	}

	/**
	 * The rejection policy pushes a refused task back to the list with this name, but the worker
	 * loop in Runtime pops only "globalQueue".
	 */
	private String queue = "globalQueue";

	private DeplyType deplyType = DeplyType.None;

	private ScriptType scriptType = ScriptType.None;

	private String script;

	private String payload;

	public TaskEntity(String queue) {
		// Calling this() first keeps the UUID generation before the queue name is replaced.
		this();
		this.queue = queue;
	}

	public void setQueue(String newQueueName) {
		this.queue = newQueueName;
	}

	public byte[] getBytes() {
		return SerializationUtils.serialize(this);
	}

	public TaskEntity() {
		uuid = UUID.randomUUID().toString();
	}

	@Pure
	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	@Pure
	public String getMain_class() {
		return main_class;
	}

	public void setMain_class(String main_class) {
		this.main_class = main_class;
	}

	@Pure
	public String getQueue() {
		return queue;
	}

	@Pure
	public DeplyType getDeplyType() {
		return deplyType;
	}

	public void setDeplyType(DeplyType deplyType) {
		this.deplyType = deplyType;
	}

	@Pure
	public ScriptType getScriptType() {
		return scriptType;
	}

	public void setScriptType(ScriptType scriptType) {
		this.scriptType = scriptType;
	}

	@Pure
	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	@Pure
	public String getPayload() {
		return payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	@Override
	@Pure
	public String toString() {
		ToStringBuilder b = new ToStringBuilder(this);
		b.add("uuid", uuid);
		b.add("main_class", main_class);
		b.add("queue", queue);
		b.add("deplyType", deplyType);
		b.add("scriptType", scriptType);
		b.add("script", script);
		b.add("payload", payload);
		return b.toString();
	}
}
