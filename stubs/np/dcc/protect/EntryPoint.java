// Stand-in for the DCC protector's runtime (the dex-to-native protector), which can't be had here.
package np.dcc.protect;

/**
 * Stand-in for the DCC protector's runtime, which can't be had here. The real stub(index) loads the protector's native
 * library and binds the native methods of the protected class numbered index to their compiled bodies. Nothing can be
 * bound here and nothing replaces those bodies: each native method of a protected class throws UnsatisfiedLinkError.
 */
public class EntryPoint {

    public static void stub(int classIndex) {
    }
}
