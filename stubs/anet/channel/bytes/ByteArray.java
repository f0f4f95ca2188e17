// Stand-in for the Alibaba networking SDK's ByteArray (anet.channel.bytes), which can't be had here.
package anet.channel.bytes;

public class ByteArray {
}
