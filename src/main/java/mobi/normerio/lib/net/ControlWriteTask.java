/*
 * Runnable that writes one ControlMessage on the owner's transport as read at run time; a null
 * transport skips the write and any thrown error is discarded.
 */
package mobi.normerio.lib.net;

import mobi.normerio.lib.wire.control.ControlMessage;

final class ControlWriteTask implements Runnable {
	private ControlMessage message;
	private ServerConnection owner;

	ControlWriteTask(ServerConnection owner, ControlMessage msg) {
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
