// Stand-in for TeamTalk 5's dk.bearware.ChannelType: the bits of Channel.uChannelType.
package dk.bearware;

public interface ChannelType {
    int CHANNEL_PERMANENT = 0x01;
    int CHANNEL_SOLO_TRANSMIT = 0x02;
    int CHANNEL_CLASSROOM = 0x04;
    int CHANNEL_OPERATOR_RECVONLY = 0x08;
    int CHANNEL_NO_VOICEACTIVATION = 0x10;
    int CHANNEL_NO_RECORDING = 0x20;
}
