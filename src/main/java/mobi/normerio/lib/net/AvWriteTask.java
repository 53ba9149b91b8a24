/*
 * Runnable that writes one protobuf server message on the transport its owner holds at the moment
 * it runs, not when it was queued; it skips the write when no transport exists and discards any
 * thrown error.
 */
package mobi.normerio.lib.net;

import mobi.raltetec.wire.control.ControlProto;

final class AvWriteTask implements Runnable {
	private ControlProto.ProtoBufMessage message;
	private ServerConnection owner;

	AvWriteTask(ServerConnection owner,ControlProto.ProtoBufMessage msg) {
		this.owner = owner;
		this.message = msg;
	}

	@Override
	public void run() {
		if(this.owner.transport == null) {
			return;
		}
		try {
			this.owner.transport.writeMessage(this.message);
		} catch(Throwable t) {
		}
	}
}
