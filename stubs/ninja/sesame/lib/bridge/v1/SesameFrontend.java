// Stand-in for the Sesame bridge library, which no registry serves: there is no Sesame app here,
// so it is never connected.
package ninja.sesame.lib.bridge.v1;

public final class SesameFrontend {
    public static boolean isConnected() {
        return false;
    }
}
