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
			StringBuilder append = new StringBuilder();
			append.append("Transport is NULL..message dropped: ");
			append.append(this.message.getClass().toString());
			append.toString();
			return;
		}
		try {
			this.owner.transport.writeMessage(this.message);
		} catch(Throwable t) {
			StringBuilder append2 = new StringBuilder();
			append2.append("Failed to write message: ");
			append2.append(this.message.getClass().toString());
			append2.toString();
		}
	}
}
