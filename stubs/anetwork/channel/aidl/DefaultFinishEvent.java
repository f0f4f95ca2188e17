// Stand-in for the Alibaba networking SDK's DefaultFinishEvent (anetwork.channel.aidl), which can't be had here.
package anetwork.channel.aidl;

public class DefaultFinishEvent {
}
