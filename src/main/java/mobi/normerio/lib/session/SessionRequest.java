/*
 * Requests a call session for a recipient through CallHandler, sending the caller's CountryNumber
 * from ClientApp. requestSession returns 3 when no response arrives, 2 when the server declines
 * and 1 on success, the same values that SessionStateCodes lists.
 */
package mobi.normerio.lib.session;

import com.talkray.arcvoice.client.ClientApp;
import mobi.normerio.app.ptt.client.CallHandler;
import mobi.normerio.lib.phone.CountryNumber;
import mobi.raltetec.wire.control.ControlProto;

public final class SessionRequest {

    private int sessionId;
    private String host;
    private int destPort;

    public int requestSession(String recipient) {

        CallHandler sessionHandler = new CallHandler();
        CountryNumber countryNumber=ClientApp.INSTANCE.getCountryNumber();
        mobi.normerio.lib.wire.control.SessionRequest sessionRequest = new mobi.normerio.lib.wire.control.SessionRequest(countryNumber, recipient);
        final ControlProto.SessionResponse resp = sessionHandler.sendRequest(sessionRequest);

        if (resp == null) {
            return 3;
        }
        if (!resp.getProceed()) {
            return 2;
        }

        // Only a success stores these values; after a 2 or 3 result the getters return values from
        // an earlier success or the field defaults.
        sessionId = resp.getSessionId();
        host = resp.getUdpServer();
        destPort = resp.getDestPort();
        return 1;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getHost() {
        return host;
    }

    public int getDestPort() {
        return destPort;
    }
}
