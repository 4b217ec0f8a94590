// Stand-in for the NGA ad SDK factory: hands out the one shared NGASDK.
package cn.alletia.nga;

public class NGASDKFactory {
    private static final NGASDK SDK = new NGASDK();

    public static NGASDK getNGASDK() {
        return SDK;
    }
}
