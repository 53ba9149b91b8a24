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
