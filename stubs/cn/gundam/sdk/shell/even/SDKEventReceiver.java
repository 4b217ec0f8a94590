// Stand-in for the UC game SDK event receiver: the app subclasses it and marks its handlers with @Subscribe.
package cn.gundam.sdk.shell.even;

public class SDKEventReceiver {
}
