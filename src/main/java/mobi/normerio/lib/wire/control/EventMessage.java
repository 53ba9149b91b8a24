/*
 * Read-only control message holding an event type, code and details text, set once in the
 * constructor.
 */
package mobi.normerio.lib.wire.control;

public final class EventMessage extends ControlMessage {
	
	private int eventType;
	
	private int code;
	
	private String details;
	
	public EventMessage(int eventType, int code, String details){
		this.eventType = eventType;
		
		this.code =code;
		
		// Null details become empty, so getDetails never returns null.
		if(details == null)
			this.details ="";
		else
			this.details = details;
	}
	
	public int getEventType(){
		return eventType;
	}
	
	public int getCode(){
		return code;
	}
	
	public String getDetails(){
		return details;
	}

}
