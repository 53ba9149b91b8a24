/*
 * Sends per-session UDP control datagrams: a heartbeat or hangup request is built, wrapped in a
 * control Envelope, and turned into a datagram by SecondaryCipher.buildPacket together with the
 * session id. The datagram goes out through the shared UdpTransport, and send failures reach the
 * caller as IOException.
 */
package mobi.normerio.lib.net;

import java.io.IOException;
import java.net.DatagramPacket;

import mobi.normerio.lib.phone.CountryNumber;
import mobi.normerio.lib.session.UdpTransport;
import mobi.normerio.lib.net.transport.SecondaryCipher;
import mobi.raltetec.wire.control.ControlProto;
import mobi.normerio.lib.util.VoiceUtils;

public final class HeartbeatSender {
    /**
     * Number captured once at construction and used for heartbeats; hangups fetch the current
     * number on every call instead.
     */
    private CountryNumber phone;

    public HeartbeatSender() {
        phone = com.talkray.arcvoice.client.ClientApp.INSTANCE.getPhone();
    }

    public void sendHeartbeat(int sessionId, boolean audioInUse) throws IOException {
       UdpTransport.INSTANCE.send(buildHeartbeatPacket(sessionId, audioInUse, phone));
    }

    public void sendHangup(int sessionId) throws IOException {
        CountryNumber countryNumber = com.talkray.arcvoice.client.ClientApp.INSTANCE.getPhone();
        UdpTransport.INSTANCE.send(buildHangupPacket(sessionId, countryNumber));
    }

    private DatagramPacket buildHeartbeatPacket(int id, boolean audioInUse, CountryNumber phone) {
        ControlProto.HeartbeatRequest.HeartbeatRequestBuilder bld = ControlProto.HeartbeatRequest.newBuilder();
        bld.setClientId(VoiceUtils.toProto(phone));
        bld.setSpeaking(audioInUse);
        ControlProto.HeartbeatRequest req = bld.build();
        ControlProto.Envelope.EnvelopeBuilder env = ControlProto.Envelope.newBuilder();
        env.setHeartbeat(req);
        // The session id is passed to the packet builder beside the envelope, not inside the
        // request.
        return SecondaryCipher.buildPacket(id, env.build());
    }

    private DatagramPacket buildHangupPacket(int id, CountryNumber number) {
        ControlProto.HangupRequest.HangupRequestBuilder bld = ControlProto.HangupRequest.newBuilder();
        bld.setClientId(VoiceUtils.toProto(number));
        ControlProto.HangupRequest req = bld.build();
        ControlProto.Envelope.EnvelopeBuilder env = ControlProto.Envelope.newBuilder();
        env.setHangup(req);
        return SecondaryCipher.buildPacket(id, env.build());
    }
}
