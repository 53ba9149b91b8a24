/*
 * Fills ControlProto's static descriptor and field-accessor-table fields once the protobuf runtime
 * has built the file descriptor, producing tables of the kind GeneratedMessage uses for reflective
 * field access. It walks the file's top-level message types by index, 0 through 77. For each, it
 * stores the descriptor, then a table that pairs the listed names with that descriptor's fields by
 * position and resolves accessors on the given message and builder classes. Indices and name lists
 * follow declaration order in the proto file, so adding, moving or reordering messages or fields
 * there means changing the matching lines here.
 */
package mobi.raltetec.wire.control;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.GeneratedMessage;

/**
 * The protobuf runtime takes an instance of this assigner when it builds the file descriptor and
 * calls assignDescriptors once, passing the finished FileDescriptor as root.
 */
final class ControlDescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
    @Override
    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
        // Stored before anything else, since each later line fetches message types through
        // ControlProto.getDescriptor() rather than from root directly.
        ControlProto.descriptor = root;
        // getMessageTypes returns only the file's top-level messages, in declaration order, so
        // index 0 is whichever message is declared first; nested types are reached through their
        // parent's descriptor, not this list.
        ControlProto.ProtoBufMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(0);
        // These 51 names are paired with index 0's fields by position. The table prefixes each one
        // to find generated methods by name, such as getRandomPadding on the message class and
        // setRandomPadding on the builder class. Case and spelling must match those methods
        // exactly; a name with no matching method makes this constructor throw a RuntimeException,
        // which ends assignDescriptors before any later type is set.
        ControlProto.ProtoBufMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ProtoBufMessageDescriptor,
                new String[] { "RandomPadding", "TimeStamp", "Version", "RegisterReqM",
                        "RegisterRespS", "SessionReqM", "SessionRespS", "KeepAliveReqM",
                        "KeepAliveRespS", "JoinSessionS", "EndSessionS", "JoinSessionAckM",
                        "JoinSessionHash", "ChatMessage", "ChatMessageAck", "StorageReqM",
                        "StorageRespS", "ChatMessageServerAck", "TypingIndicator",
                        "SessionStateReqM", "SessionStateRespS", "ActiveSessionQueryM",
                        "ActiveSessionAnswerS", "ProfileUrlReqM", "ProfileUrlRespS",
                        "ProfileMgmtReq", "ProfileMgmtResp", "ChatroomInviteM", "ChatroomInviteS",
                        "ChatroomInviteAckS", "ChatroomInviteAckM", "ChatroomLeaveM",
                        "ChatroomLeaveS", "ChatroomLeaveAckS", "ChatroomLeaveAckM",
                        "ChatroomSyncReqM", "ChatroomSyncRespS", "ChatroomState",
                        "ChatroomUpgradeReqM", "ChatroomUpdateName", "ChatroomUpgradeAckS",
                        "ChatroomChatMessage", "ChatroomTypingIndicator", "ChatroomSessionReqM",
                        "ChatroomSessionStateReqM", "ChatroomSessionStateRespS",
                        "ChatroomJoinSessionS", "ChatroomActiveSessionAnswerS", "PairingReq",
                        "PairingResp", "EventM" },
                ControlProto.ProtoBufMessage.class, ControlProto.ProtoBufMessage.ServerMessageBuilder.class);
        // Index 1 is the second top-level declaration; inserting a message ahead of it in the
        // proto file shifts this and every later index by one, and each get call would then fetch
        // its neighbour's descriptor.
        ControlProto.RoutingInfoDescriptor = ControlProto.getDescriptor().getMessageTypes().get(1);
        // The table is given the descriptor field assigned on the line above; if the two
        // statements were swapped, it would be built from whatever that static field held
        // beforehand.
        ControlProto.RoutingInfoTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.RoutingInfoDescriptor, new String[] { "Source", "Destinations",
                        "GlobalizedDestinations" },
                ControlProto.RoutingInfo.class, ControlProto.RoutingInfo.RoutingInfoBuilder.class);
        // Each of these get calls throws IndexOutOfBoundsException if the file declares fewer
        // top-level messages than the index asks for.
        ControlProto.ChatroomRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(2);
        // The trailing comma inside the braces adds no element, so the array still holds exactly
        // two names, one for each field.
        ControlProto.ChatroomRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomRequestDescriptor, new String[] { "Source", "ChatroomId", },
                ControlProto.ChatroomRequest.class, ControlProto.ChatroomRequest.ChatroomRequestBuilder.class);
        // SessionResponse's descriptor is fetched purely by position, as the fourth top-level
        // declaration; moving the message in the proto file changes which descriptor this index
        // returns.
        ControlProto.SessionResponseDescriptor = ControlProto.getDescriptor().getMessageTypes().get(3);
        // Name i goes with field i, so these six names list index 3's fields in declaration order;
        // swapping two fields in the proto file without swapping their names here would pair each
        // name with the other field.
        ControlProto.SessionResponseTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.SessionResponseDescriptor, new String[] { "Proceed", "SessionId",
                        "UdpServer", "DestPort", "MediaPort", "UnknownPeers" },
                ControlProto.SessionResponse.class, ControlProto.SessionResponse.SessionResponseBuilder.class);
        ControlProto.PhoneNumberRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(4);
        // For a repeated field the table looks up list forms built from the same name, such as
        // getXxxList, getXxxCount and addXxx, rather than a single getter, so one plain name per
        // field serves either kind.
        ControlProto.PhoneNumberRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.PhoneNumberRequestDescriptor, new String[] { "CountryCode",
                        "PhoneNumber" }, ControlProto.PhoneNumberRequest.class,
                ControlProto.PhoneNumberRequest.PhoneNumberRequestBuilder.class);
        ControlProto.LoginRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(5);
        // Eighteen names, again in field order; each is copied with its exact case because the
        // table builds method names by putting a prefix in front of it.
        ControlProto.LoginRequestTable = new GeneratedMessage.FieldAccessorTable(ControlProto.LoginRequestDescriptor,
                new String[] { "MagicNumber", "MyNumber", "DeviceId", "DeviceManufacturer",
                        "DeviceModel", "DeviceProduct", "DeviceBuildId", "DeviceBrand",
                        "DeviceCategory", "AppType", "ClientVersion", "ClientVersionCode",
                        "PushToken", "C2DmRegistrationId", "DisplayName", "Email", "AuthToken",
                        "GcmRegistrationId" },
                ControlProto.LoginRequest.class, ControlProto.LoginRequest.LoginRequestBuilder.class);
        ControlProto.StatusMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(6);
        // Ok comes first and TempNumber second, matching the order of index 6's fields.
        ControlProto.StatusMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.StatusMessageDescriptor, new String[] { "Ok", "TempNumber" },
                ControlProto.StatusMessage.class, ControlProto.StatusMessage.StatusMessageBuilder.class);
        ControlProto.FriendRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(7);
        ControlProto.FriendRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.FriendRequestDescriptor, new String[] { "Requester", "Requestee" },
                ControlProto.FriendRequest.class, ControlProto.FriendRequest.FriendRequestBuilder.class);
        ControlProto.FriendResponseDescriptor = ControlProto.getDescriptor().getMessageTypes().get(8);
        // Starts with the same two names as FriendRequest, yet the tables are independent: each
        // resolves its names against its own message and builder classes, so a shared name carries
        // no link between them.
        ControlProto.FriendResponseTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.FriendResponseDescriptor, new String[] { "Requester", "Requestee",
                        "Ok" }, ControlProto.FriendResponse.class, ControlProto.FriendResponse.FriendResponseBuilder.class);
        ControlProto.ClientStatusReportDescriptor = ControlProto.getDescriptor().getMessageTypes().get(9);
        // The table reads one name per descriptor field, so a list shorter than the field list
        // would run past its end while the table is built; these ten names cover index 9.
        ControlProto.ClientStatusReportTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ClientStatusReportDescriptor, new String[] { "Alive",
                        "TotalSRtimeouts", "InvitesSent", "SessId", "ProcId", "AdRequestCount",
                        "AdSucceessCount", "AdFailureCount", "AdDisplayCount", "AdClickCount" },
                ControlProto.ClientStatusReport.class, ControlProto.ClientStatusReport.ClientStatusReportBuilder.class);
        ControlProto.HeartbeatAckDescriptor = ControlProto.getDescriptor().getMessageTypes().get(10);
        // Alive is also the first name at index 9; names and positions are checked per message,
        // not across messages.
        ControlProto.HeartbeatAckTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.HeartbeatAckDescriptor, new String[] { "Alive", "Seq",
                        "DisplayTopAd", "DisplayBottomAd" },
                ControlProto.HeartbeatAck.class, ControlProto.HeartbeatAck.HeartbeatAckBuilder.class);
        ControlProto.SessionInviteDescriptor = ControlProto.getDescriptor().getMessageTypes().get(11);
        // Seven names for index 11; the lists at indices 12 and 50 keep the same seven-slot shape.
        ControlProto.SessionInviteTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.SessionInviteDescriptor, new String[] { "SessionId", "Requester",
                        "GroupList", "ConnectProtocol", "ServerHost", "ServerPort", "MediaPort" },
                ControlProto.SessionInvite.class, ControlProto.SessionInvite.SessionInviteBuilder.class);
        ControlProto.ChatroomSessionInviteDescriptor = ControlProto.getDescriptor().getMessageTypes().get(12);
        // Differs from the index 11 list only in the third name, ChatroomId in place of GroupList;
        // the other six names sit at the same positions.
        ControlProto.ChatroomSessionInviteTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomSessionInviteDescriptor, new String[] { "SessionId",
                        "Requester", "ChatroomId", "ConnectProtocol", "ServerHost", "ServerPort",
                        "MediaPort" },
                ControlProto.ChatroomSessionInvite.class,
                ControlProto.ChatroomSessionInvite.ChatroomSessionInviteBuilder.class);
        ControlProto.CallNoticeDescriptor = ControlProto.getDescriptor().getMessageTypes().get(13);
        // Three names for index 13, resolved on the CallNotice message and builder classes passed
        // as the last two arguments; passing another message's classes would point every lookup at
        // that message's methods instead.
        ControlProto.CallNoticeTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.CallNoticeDescriptor, new String[] { "SessionId", "Caller", "Callee" },
                ControlProto.CallNotice.class, ControlProto.CallNotice.CallNoticeBuilder.class);
        ControlProto.SessionEndDescriptor = ControlProto.getDescriptor().getMessageTypes().get(14);
        // A one-element array; the trailing comma adds nothing after SessionId.
        ControlProto.SessionEndTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.SessionEndDescriptor, new String[] { "SessionId", },
                ControlProto.SessionEnd.class, ControlProto.SessionEnd.SessionEndBuilder.class);
        ControlProto.ChatMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(15);
        // Twenty-two names for index 15, with To as the third; the fields of this message must
        // appear in the proto file in the same order as listed.
        ControlProto.ChatMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatMessageDescriptor, new String[] { "MsgId", "From", "To",
                        "Message", "MediaType", "Url", "PreviewUrl", "Length", "PreviewSize",
                        "AttachmentSize", "PreviewExt", "AttachmentExt", "Location", "BrowserUrl",
                        "BrowserPreviewUrl", "LiveAvatarUrl", "SpecialFlag",
                        "IgnoringUnknownMediaType", "IsWallPost", "SenderDisplayName",
                        "AttachedMsgId", "Resend" },
                ControlProto.ChatMessage.class, ControlProto.ChatMessage.ChatMessageBuilder.class);
        ControlProto.ChatroomMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(16);
        // The same twenty-two names as index 15 except the third, ChatroomId instead of To;
        // editing one of these two lists does not change the other, so a field added to both
        // messages needs a name added to both.
        ControlProto.ChatroomMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomMessageDescriptor, new String[] { "MsgId", "From",
                        "ChatroomId", "Message", "MediaType", "Url", "PreviewUrl", "Length",
                        "PreviewSize", "AttachmentSize", "PreviewExt", "AttachmentExt", "Location",
                        "BrowserUrl", "BrowserPreviewUrl", "LiveAvatarUrl", "SpecialFlag",
                        "IgnoringUnknownMediaType", "IsWallPost", "SenderDisplayName",
                        "AttachedMsgId", "Resend" },
                ControlProto.ChatroomMessage.class, ControlProto.ChatroomMessage.ChatroomMessageBuilder.class);
        ControlProto.LocationMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(17);
        // Latitude pairs with field 0 and Longitude with field 1; the trailing comma adds no third
        // entry.
        ControlProto.LocationMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.LocationMessageDescriptor, new String[] { "Latitude", "Longitude", },
                ControlProto.LocationMessage.class, ControlProto.LocationMessage.LocationMessageBuilder.class);
        ControlProto.TypingIndicatorDescriptor = ControlProto.getDescriptor().getMessageTypes().get(18);
        ControlProto.TypingIndicatorTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.TypingIndicatorDescriptor, new String[] { "From", "To", },
                ControlProto.TypingIndicator.class, ControlProto.TypingIndicator.TypingIndicatorBuilder.class);
        ControlProto.ChatroomTypingIndicatorDescriptor = ControlProto.getDescriptor().getMessageTypes()
                .get(19);
        // Index 19 comes from the lookup split across the two lines above; From and ChatroomId go
        // with its fields in that order.
        ControlProto.ChatroomTypingIndicatorTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomTypingIndicatorDescriptor, new String[] { "From",
                        "ChatroomId" },
                ControlProto.ChatroomTypingIndicator.class,
                ControlProto.ChatroomTypingIndicator.ChatroomTypingIndicatorBuilder.class);
        ControlProto.ChatDeliveryAckDescriptor = ControlProto.getDescriptor().getMessageTypes().get(20);
        // MsgId, From and To match the first three names at index 15 only by name; positions are
        // counted in this message alone.
        ControlProto.ChatDeliveryAckTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatDeliveryAckDescriptor, new String[] { "MsgId", "From", "To" },
                ControlProto.ChatDeliveryAck.class, ControlProto.ChatDeliveryAck.ChatDeliveryAckBuilder.class);
        ControlProto.ChatAckDescriptor = ControlProto.getDescriptor().getMessageTypes().get(21);
        // A single name, so the table resolves accessors for one field of index 21.
        ControlProto.ChatAckTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatAckDescriptor, new String[] { "MsgId" }, ControlProto.ChatAck.class,
                ControlProto.ChatAck.ChatAckBuilder.class);
        ControlProto.ServerUrlRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(22);
        ControlProto.ServerUrlRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ServerUrlRequestDescriptor, new String[] { "ClientId", "UrlCount" },
                ControlProto.ServerUrlRequest.class, ControlProto.ServerUrlRequest.ServerUrlRequestBuilder.class);
        ControlProto.UrlResponseDescriptor = ControlProto.getDescriptor().getMessageTypes().get(23);
        // GetUrl, PutUrl and BrowserGetUrl in field order; the table turns GetUrl into method
        // names such as getGetUrl.
        ControlProto.UrlResponseTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.UrlResponseDescriptor, new String[] { "GetUrl", "PutUrl",
                        "BrowserGetUrl" },
                ControlProto.UrlResponse.class, ControlProto.UrlResponse.UrlResponseBuilder.class);
        ControlProto.UrlPairsResponseDescriptor = ControlProto.getDescriptor().getMessageTypes().get(24);
        // UseS3Rrs is kept in exactly this form because the accessor lookup puts get or set
        // directly in front of it.
        ControlProto.UrlPairsResponseTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.UrlPairsResponseDescriptor, new String[] { "UrlPairs", "UseS3Rrs" },
                ControlProto.UrlPairsResponse.class, ControlProto.UrlPairsResponse.UrlPairsResponseBuilder.class);
        ControlProto.AvatarRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(25);
        // ClientId heads this list and those at indices 22, 26, 27, 28, 42 and 43; each table
        // binds it to the ClientId accessors of its own message only.
        ControlProto.AvatarRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.AvatarRequestDescriptor, new String[] { "ClientId" },
                ControlProto.AvatarRequest.class, ControlProto.AvatarRequest.AvatarRequestBuilder.class);
        ControlProto.AvatarUpdateDescriptor = ControlProto.getDescriptor().getMessageTypes().get(26);
        ControlProto.AvatarUpdateTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.AvatarUpdateDescriptor, new String[] { "ClientId", "AvatarPutUrl",
                        "TimePutUrl" },
                ControlProto.AvatarUpdate.class, ControlProto.AvatarUpdate.AvatarUpdateBuilder.class);
        ControlProto.CustomAvatarRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(27);
        ControlProto.CustomAvatarRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.CustomAvatarRequestDescriptor, new String[] { "ClientId",
                        "CustomizeAvatar" },
                ControlProto.CustomAvatarRequest.class, ControlProto.CustomAvatarRequest.CustomAvatarRequestBuilder.class);
        ControlProto.ClientIdRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(28);
        ControlProto.ClientIdRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ClientIdRequestDescriptor, new String[] { "ClientId" },
                ControlProto.ClientIdRequest.class, ControlProto.ClientIdRequest.ClientIdRequestBuilder.class);
        ControlProto.SessionMembersMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(29);
        // SessionMembers is also the first name at index 31, where the list adds InCall as a
        // second name.
        ControlProto.SessionMembersMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.SessionMembersMessageDescriptor, new String[] { "SessionMembers" },
                ControlProto.SessionMembersMessage.class,
                ControlProto.SessionMembersMessage.SessionMembersMessageBuilder.class);
        ControlProto.ChatroomIdRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(30);
        ControlProto.ChatroomIdRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomIdRequestDescriptor, new String[] { "ChatroomId" },
                ControlProto.ChatroomIdRequest.class, ControlProto.ChatroomIdRequest.ChatroomIdRequestBuilder.class);
        ControlProto.SessionMembersInCallDescriptor = ControlProto.getDescriptor().getMessageTypes().get(31);
        // InCall follows SessionMembers here; index 32 pairs the same InCall name with ChatroomId
        // instead.
        ControlProto.SessionMembersInCallTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.SessionMembersInCallDescriptor, new String[] { "SessionMembers",
                        "InCall" },
                ControlProto.SessionMembersInCall.class,
                ControlProto.SessionMembersInCall.SessionMembersInCallBuilder.class);
        ControlProto.ChatroomInCallDescriptor = ControlProto.getDescriptor().getMessageTypes().get(32);
        ControlProto.ChatroomInCallTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomInCallDescriptor, new String[] { "ChatroomId", "InCall" },
                ControlProto.ChatroomInCall.class, ControlProto.ChatroomInCall.ChatroomInCallBuilder.class);
        ControlProto.SessionMemberMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(33);
        // SessionMember, singular, for index 33, unlike the SessionMembers name at indices 29 and
        // 31; the lookup uses each string exactly as written.
        ControlProto.SessionMemberMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.SessionMemberMessageDescriptor, new String[] { "SessionMember" },
                ControlProto.SessionMemberMessage.class,
                ControlProto.SessionMemberMessage.SessionMemberMessageBuilder.class);
        ControlProto.ActiveSessionsDescriptor = ControlProto.getDescriptor().getMessageTypes().get(34);
        ControlProto.ActiveSessionsTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ActiveSessionsDescriptor, new String[] { "ActiveSessions" },
                ControlProto.ActiveSessions.class, ControlProto.ActiveSessions.ActiveSessionsBuilder.class);
        ControlProto.ActiveChatroomSessionsDescriptor = ControlProto.getDescriptor().getMessageTypes().get(35);
        ControlProto.ActiveChatroomSessionsTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ActiveChatroomSessionsDescriptor,
                new String[] { "ActiveChatroomSessions" },
                ControlProto.ActiveChatroomSessions.class,
                ControlProto.ActiveChatroomSessions.ActiveChatroomSessionsBuilder.class);
        ControlProto.EventMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(36);
        // EventType, EventValue and EventString pair with index 36's fields in that order.
        ControlProto.EventMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.EventMessageDescriptor, new String[] { "EventType", "EventValue",
                        "EventString" },
                ControlProto.EventMessage.class, ControlProto.EventMessage.EventMessageBuilder.class);
        ControlProto.GlobalizedNumberMessageDescriptor = ControlProto.getDescriptor().getMessageTypes()
                .get(37);
        ControlProto.GlobalizedNumberMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.GlobalizedNumberMessageDescriptor, new String[] { "GlobalizedNumber" },
                ControlProto.GlobalizedNumberMessage.class,
                ControlProto.GlobalizedNumberMessage.GlobalizedNumberMessageBuilder.class);
        ControlProto.EnvelopeDescriptor = ControlProto.getDescriptor().getMessageTypes().get(38);
        // Ten names for index 38, opening with HeadRandomPadding and closing with
        // TailRandomPadding; a field added between them in the proto file needs its name inserted
        // at the same position here, not appended.
        ControlProto.EnvelopeTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.EnvelopeDescriptor, new String[] { "HeadRandomPadding", "Heartbeat",
                        "Hangup", "AllMembers", "WebrtcOffer", "WebrtcAnswer", "IceCandidate",
                        "P2PLinkStatus", "ChatroomId", "TailRandomPadding" },
                ControlProto.Envelope.class, ControlProto.Envelope.EnvelopeBuilder.class);
        ControlProto.PeerEnvelopeDescriptor = ControlProto.getDescriptor().getMessageTypes().get(39);
        // PeerEnvelope reuses several Envelope names at other positions, WebrtcOffer being fifth
        // there and fourth here, which works because each table counts positions within its own
        // message.
        ControlProto.PeerEnvelopeTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.PeerEnvelopeDescriptor, new String[] { "HeadRandomPadding",
                        "Heartbeat", "PeerAddress", "WebrtcOffer", "WebrtcAnswer", "IceCandidate",
                        "P2PLinkStatus", "TailRandomPadding" },
                ControlProto.PeerEnvelope.class, ControlProto.PeerEnvelope.PeerEnvelopeBuilder.class);
        ControlProto.IceCandidateMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(40);
        // Four names for index 40 in field order; a field added to this message needs its name at
        // the matching position.
        ControlProto.IceCandidateMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.IceCandidateMessageDescriptor, new String[] { "Id", "Label",
                        "Candidate", "SequenceNumber" },
                ControlProto.IceCandidateMessage.class, ControlProto.IceCandidateMessage.IceCandidateMessageBuilder.class);
        ControlProto.DataRateReportDescriptor = ControlProto.getDescriptor().getMessageTypes().get(41);
        ControlProto.DataRateReportTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.DataRateReportDescriptor, new String[] { "ReceivedOK",
                        "ReceivedDataRate" },
                ControlProto.DataRateReport.class, ControlProto.DataRateReport.DataRateReportBuilder.class);
        ControlProto.HeartbeatRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(42);
        // Speaking is also second at index 45; the two tables resolve it on different classes.
        ControlProto.HeartbeatRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.HeartbeatRequestDescriptor, new String[] { "ClientId", "Speaking" },
                ControlProto.HeartbeatRequest.class, ControlProto.HeartbeatRequest.HeartbeatRequestBuilder.class);
        ControlProto.HangupRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(43);
        // One name for index 43; the Hangup name in the index 38 list is resolved separately, on
        // the Envelope classes.
        ControlProto.HangupRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.HangupRequestDescriptor, new String[] { "ClientId" },
                ControlProto.HangupRequest.class, ControlProto.HangupRequest.HangupRequestBuilder.class);
        ControlProto.MembersStatusDescriptor = ControlProto.getDescriptor().getMessageTypes().get(44);
        // ActiveMembers then InactiveMembers, in index 44's field order.
        ControlProto.MembersStatusTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.MembersStatusDescriptor, new String[] { "ActiveMembers",
                        "InactiveMembers" },
                ControlProto.MembersStatus.class, ControlProto.MembersStatus.MembersStatusBuilder.class);
        ControlProto.SpeakingStatusDescriptor = ControlProto.getDescriptor().getMessageTypes().get(45);
        ControlProto.SpeakingStatusTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.SpeakingStatusDescriptor, new String[] { "MemberId", "Speaking" },
                ControlProto.SpeakingStatus.class, ControlProto.SpeakingStatus.SpeakingStatusBuilder.class);
        ControlProto.ChatroomMembersDescriptor = ControlProto.getDescriptor().getMessageTypes().get(46);
        // MagicNumber also leads the list at index 5, but each table looks it up only on its own
        // message and builder.
        ControlProto.ChatroomMembersTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomMembersDescriptor, new String[] { "MagicNumber", "Members",
                        "ChatroomId" },
                ControlProto.ChatroomMembers.class, ControlProto.ChatroomMembers.ChatroomMembersBuilder.class);
        ControlProto.ServerAddressDescriptor = ControlProto.getDescriptor().getMessageTypes().get(47);
        // Host and Port pair with index 47's fields; the lists at 11, 12 and 50 use ServerHost and
        // ServerPort, separate names on separate messages.
        ControlProto.ServerAddressTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ServerAddressDescriptor, new String[] { "Host", "Port" },
                ControlProto.ServerAddress.class, ControlProto.ServerAddress.ServerAddressBuilder.class);
        ControlProto.P2PInfoDescriptor = ControlProto.getDescriptor().getMessageTypes().get(48);
        // Four names for index 48, ending with TailRandomPadding, which also ends the lists at
        // indices 38 and 39.
        ControlProto.P2PInfoTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.P2PInfoDescriptor, new String[] { "Type", "Info", "P2Pvalue",
                        "TailRandomPadding" },
                ControlProto.P2PInfo.class, ControlProto.P2PInfo.P2PInfoBuilder.class);
        ControlProto.PushNotificationDescriptor = ControlProto.getDescriptor().getMessageTypes().get(49);
        // ChatroomJoinSessionS is the twelfth name here and the forty-seventh at index 0; a
        // position only counts within one message's list.
        ControlProto.PushNotificationTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.PushNotificationDescriptor, new String[] { "Join", "JoinHash",
                        "MissedCall", "MissedCallHash", "MissedChat", "MissedChatHash",
                        "FriendJoined", "SysMsg", "PushChatroomInviteHash",
                        "ChatroomPushMissedChat", "ChatroomPushMissedCall",
                        "ChatroomJoinSessionS" },
                ControlProto.PushNotification.class, ControlProto.PushNotification.PushNotificationBuilder.class);
        ControlProto.GroupSessionInviteDescriptor = ControlProto.getDescriptor().getMessageTypes().get(50);
        // Same seven-slot shape as index 11, with GroupHash third where that list has GroupList.
        ControlProto.GroupSessionInviteTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.GroupSessionInviteDescriptor, new String[] { "SessionId", "Requester",
                        "GroupHash", "ConnectProtocol", "ServerHost", "ServerPort", "MediaPort" },
                ControlProto.GroupSessionInvite.class, ControlProto.GroupSessionInvite.GroupSessionInviteBuilder.class);
        ControlProto.MultiCallRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(51);
        // Caller leads this list and those at indices 52 and 53; only the second name, Callees,
        // GroupHash or ChatroomId, differs between the three.
        ControlProto.MultiCallRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.MultiCallRequestDescriptor, new String[] { "Caller", "Callees" },
                ControlProto.MultiCallRequest.class, ControlProto.MultiCallRequest.MultiCallRequestBuilder.class);
        ControlProto.GroupCallRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(52);
        ControlProto.GroupCallRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.GroupCallRequestDescriptor, new String[] { "Caller", "GroupHash" },
                ControlProto.GroupCallRequest.class, ControlProto.GroupCallRequest.GroupCallRequestBuilder.class);
        ControlProto.ChatroomCallRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(53);
        ControlProto.ChatroomCallRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomCallRequestDescriptor, new String[] { "Caller", "ChatroomId" },
                ControlProto.ChatroomCallRequest.class, ControlProto.ChatroomCallRequest.ChatroomCallRequestBuilder.class);
        ControlProto.MessageReceiptDescriptor = ControlProto.getDescriptor().getMessageTypes().get(54);
        // Three names for index 54; the lists at 55 and 56 have two each, both starting with
        // Sender.
        ControlProto.MessageReceiptTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.MessageReceiptDescriptor, new String[] { "MsgId", "Sender",
                        "Receivers" },
                ControlProto.MessageReceipt.class, ControlProto.MessageReceipt.MessageReceiptBuilder.class);
        ControlProto.GroupReceiptDescriptor = ControlProto.getDescriptor().getMessageTypes().get(55);
        ControlProto.GroupReceiptTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.GroupReceiptDescriptor, new String[] { "Sender", "GroupHash" },
                ControlProto.GroupReceipt.class, ControlProto.GroupReceipt.GroupReceiptBuilder.class);
        ControlProto.ChatroomReceiptDescriptor = ControlProto.getDescriptor().getMessageTypes().get(56);
        ControlProto.ChatroomReceiptTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomReceiptDescriptor, new String[] { "Sender", "ChatroomId" },
                ControlProto.ChatroomReceipt.class, ControlProto.ChatroomReceipt.ChatroomReceiptBuilder.class);
        ControlProto.FriendInfoDescriptor = ControlProto.getDescriptor().getMessageTypes().get(57);
        // Friend, FriendName and Destination for index 57, matched by position.
        ControlProto.FriendInfoTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.FriendInfoDescriptor, new String[] { "Friend", "FriendName",
                        "Destination" },
                ControlProto.FriendInfo.class, ControlProto.FriendInfo.FriendInfoBuilder.class);
        ControlProto.MessageTextDescriptor = ControlProto.getDescriptor().getMessageTypes().get(58);
        ControlProto.MessageTextTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.MessageTextDescriptor, new String[] { "Message" }, ControlProto.MessageText.class,
                ControlProto.MessageText.MessageTextBuilder.class);
        ControlProto.UnregisteredMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(59);
        // Six names for index 59; TimeStamp is fourth here but second at index 0, and each list is
        // matched against its own message.
        ControlProto.UnregisteredMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.UnregisteredMessageDescriptor, new String[] { "FromDisplayName",
                        "From", "To", "TimeStamp", "ChatToUnregisteredUser",
                        "CallToUnregisteredUser" },
                ControlProto.UnregisteredMessage.class, ControlProto.UnregisteredMessage.UnregisteredMessageBuilder.class);
        ControlProto.MediaMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(60);
        // MediaType and Message are the fifth and fourth names at indices 15 and 16, but first and
        // second here.
        ControlProto.MediaMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.MediaMessageDescriptor, new String[] { "MediaType", "Message" },
                ControlProto.MediaMessage.class, ControlProto.MediaMessage.MediaMessageBuilder.class);
        ControlProto.EmptyMessageDescriptor = ControlProto.getDescriptor().getMessageTypes().get(61);
        // The name array is empty, so the table resolves no accessors; this holds only while index
        // 61 declares no fields, since any field would need a name here.
        ControlProto.EmptyMessageTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.EmptyMessageDescriptor, new String[] {}, ControlProto.EmptyMessage.class,
                ControlProto.EmptyMessage.EmptyMessageBuilder.class);
        ControlProto.TimeStampedDestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(62);
        // Dest then TimeStamp for index 62's two fields.
        ControlProto.TimeStampedDestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.TimeStampedDestDescriptor, new String[] { "Dest", "TimeStamp" },
                ControlProto.TimeStampedDest.class, ControlProto.TimeStampedDest.TimeStampedDestBuilder.class);
        ControlProto.ChatroomInviteDescriptor = ControlProto.getDescriptor().getMessageTypes().get(63);
        // Five names for index 63; index 64 shares the first four and ends with CurrentState
        // instead of Name.
        ControlProto.ChatroomInviteTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomInviteDescriptor, new String[] { "MsgId", "ChatroomId",
                        "From", "Invitee", "Name" },
                ControlProto.ChatroomInvite.class, ControlProto.ChatroomInvite.ChatroomInviteBuilder.class);
        ControlProto.ChatroomInviteAckDescriptor = ControlProto.getDescriptor().getMessageTypes().get(64);
        ControlProto.ChatroomInviteAckTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomInviteAckDescriptor, new String[] { "MsgId", "ChatroomId",
                        "From", "Invitee", "CurrentState" },
                ControlProto.ChatroomInviteAck.class, ControlProto.ChatroomInviteAck.ChatroomInviteAckBuilder.class);
        ControlProto.ChatroomJoinAckDescriptor = ControlProto.getDescriptor().getMessageTypes().get(65);
        // MsgId and ChatroomId open every list from index 63 through 70, so those two names fill
        // the first two field slots in each of those messages.
        ControlProto.ChatroomJoinAckTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomJoinAckDescriptor, new String[] { "MsgId", "ChatroomId",
                        "Success", "CurrentState" },
                ControlProto.ChatroomJoinAck.class, ControlProto.ChatroomJoinAck.ChatroomJoinAckBuilder.class);
        ControlProto.ChatroomLeaveDescriptor = ControlProto.getDescriptor().getMessageTypes().get(66);
        // Two names for index 66; index 67 adds From as a third.
        ControlProto.ChatroomLeaveTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomLeaveDescriptor, new String[] { "MsgId", "ChatroomId" },
                ControlProto.ChatroomLeave.class, ControlProto.ChatroomLeave.ChatroomLeaveBuilder.class);
        ControlProto.ChatroomLeaveAckDescriptor = ControlProto.getDescriptor().getMessageTypes().get(67);
        ControlProto.ChatroomLeaveAckTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomLeaveAckDescriptor, new String[] { "MsgId", "ChatroomId",
                        "From" },
                ControlProto.ChatroomLeaveAck.class, ControlProto.ChatroomLeaveAck.ChatroomLeaveAckBuilder.class);
        ControlProto.ChatroomSyncRequestDescriptor = ControlProto.getDescriptor().getMessageTypes().get(68);
        // CurrentState is fourth here and fifth at index 64; each position is counted only inside
        // its own list.
        ControlProto.ChatroomSyncRequestTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomSyncRequestDescriptor, new String[] { "MsgId", "ChatroomId",
                        "From", "CurrentState" },
                ControlProto.ChatroomSyncRequest.class, ControlProto.ChatroomSyncRequest.ChatroomSyncRequestBuilder.class);
        ControlProto.ChatroomUpgradeDescriptor = ControlProto.getDescriptor().getMessageTypes().get(69);
        ControlProto.ChatroomUpgradeTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomUpgradeDescriptor, new String[] { "MsgId", "ChatroomId",
                        "Success" },
                ControlProto.ChatroomUpgrade.class, ControlProto.ChatroomUpgrade.ChatroomUpgradeBuilder.class);
        ControlProto.ChatroomUpdateDescriptor = ControlProto.getDescriptor().getMessageTypes().get(70);
        ControlProto.ChatroomUpdateTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomUpdateDescriptor, new String[] { "MsgId", "ChatroomId" },
                ControlProto.ChatroomUpdate.class, ControlProto.ChatroomUpdate.ChatroomUpdateBuilder.class);
        ControlProto.ChatroomIdOnlyDescriptor = ControlProto.getDescriptor().getMessageTypes().get(71);
        ControlProto.ChatroomIdOnlyTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomIdOnlyDescriptor, new String[] { "ChatroomId" },
                ControlProto.ChatroomIdOnly.class, ControlProto.ChatroomIdOnly.ChatroomIdOnlyBuilder.class);
        ControlProto.ChatroomStateDescriptor = ControlProto.getDescriptor().getMessageTypes().get(72);
        // ChatroomState here is the message type at index 72; the ChatroomState name in index 0's
        // list names a field of that message, and the two are set up independently.
        ControlProto.ChatroomStateTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomStateDescriptor, new String[] { "ChatroomId", "State",
                        "Success" },
                ControlProto.ChatroomState.class, ControlProto.ChatroomState.ChatroomStateBuilder.class);
        ControlProto.ChatroomMembersVersionDescriptor = ControlProto.getDescriptor().getMessageTypes().get(73);
        // Four names for index 73, with VersionId third and Name last.
        ControlProto.ChatroomMembersVersionTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomMembersVersionDescriptor, new String[] { "ChatroomId",
                        "Members", "VersionId", "Name" },
                ControlProto.ChatroomMembersVersion.class,
                ControlProto.ChatroomMembersVersion.ChatroomMembersVersionBuilder.class);
        ControlProto.ChatroomNameDescriptor = ControlProto.getDescriptor().getMessageTypes().get(74);
        // The trailing comma after Name leaves a two-element array.
        ControlProto.ChatroomNameTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomNameDescriptor, new String[] { "ChatroomId", "Name", },
                ControlProto.ChatroomName.class, ControlProto.ChatroomName.ChatroomNameBuilder.class);
        ControlProto.ChatroomCreateDescriptor = ControlProto.getDescriptor().getMessageTypes().get(75);
        // ChatroomId, Members and Name match index 73's list minus VersionId; the two tables are
        // still built separately.
        ControlProto.ChatroomCreateTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomCreateDescriptor, new String[] { "ChatroomId", "Members",
                        "Name" },
                ControlProto.ChatroomCreate.class, ControlProto.ChatroomCreate.ChatroomCreateBuilder.class);
        ControlProto.ChatroomSessionStateDescriptor = ControlProto.getDescriptor().getMessageTypes().get(76);
        // Success is second here but third at index 72.
        ControlProto.ChatroomSessionStateTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomSessionStateDescriptor, new String[] { "ChatroomId",
                        "Success", "CurrentState" },
                ControlProto.ChatroomSessionState.class,
                ControlProto.ChatroomSessionState.ChatroomSessionStateBuilder.class);
        // Index 77 is the last message type handled; a message appended to the proto file would
        // need its own descriptor and table pair at index 78.
        ControlProto.ChatroomMessageInfoDescriptor = ControlProto.getDescriptor().getMessageTypes().get(77);
        // Six names for the final type, ending with IsMe.
        ControlProto.ChatroomMessageInfoTable = new GeneratedMessage.FieldAccessorTable(
                ControlProto.ChatroomMessageInfoDescriptor, new String[] { "MsgId", "ChatroomId",
                        "From", "FromName", "ChatroomTitle", "IsMe" },
                ControlProto.ChatroomMessageInfo.class,
                ControlProto.ChatroomMessageInfo.ChatroomMessageInfoBuilder.class);
        // Returning null tells the protobuf runtime that no extension registry is needed to
        // re-parse the file's options, so the descriptors and tables set above are this method's
        // only effect.
        return null;
    }
}
